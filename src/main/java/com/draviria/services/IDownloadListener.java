package com.draviria.services;

/**
 * The game's listener for asset downloads, registered with Utilities.initDownloadManagerConfig.
 */
public interface IDownloadListener {
}
