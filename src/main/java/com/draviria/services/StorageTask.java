package com.draviria.services;

import android.content.Context;
import android.content.Intent;

/**
 * The start intent for a storage service: which storage operation it should run.
 */
public class StorageTask extends Intent {
	public static final String STORAGE_OPERATION_KEY = "storage_operation";

	public enum STORAGE_OPERATION {
		INITIALIZE_ASSETS_FOLDER, FLUSH_REMOVING_DOWNLOADED_ENTRIES
	}

	public StorageTask(Context context, STORAGE_OPERATION operation, Class<?> serviceClass) {
		super(context, serviceClass);
		putExtra(STORAGE_OPERATION_KEY, operation.name());
	}
}
