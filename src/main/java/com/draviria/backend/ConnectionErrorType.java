package com.draviria.backend;

/**
 * Why a server request failed, as handed to NetworkMonitor.blockOnConnectionError.
 */
public enum ConnectionErrorType {
	NO_ERROR, NETWORK, SERVER_NO_RESPONSE, SERVER_IMPROPER_RESPONSE, MULTI_DEVICE_CONNECTION
}
