package com.draviria.Log;

/**
 * Lowest level that Log writes; a message below the set level is dropped.
 */
public enum LOG_LEVEL {
	DEBUG, INFO, ERROR
}
