/*
 * Downloads one URL into one file with the AsyncTask lifecycle. onPreExecute calls the start
 * callback, doInBackground streams the response to the destination, and it returns the path on
 * success or null with the reason left in error. onPostExecute then reports the path or the error.
 * The listener must be set before execute for the start callback to reach it.
 */
package com.draviria.animaltown.common;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file in the background: execute(url, destinationPath). The listener hears of the
 * start, and of the saved file's path or the error, on the main thread.
 */
public class DownloadFileAsyncTask extends AsyncTask<String, Integer, String> {

	public interface OnFileDownloadListener {
		public void onDownloadStart();

		public void onDownloadError(String error);

		public void onDownloadComplete(String path);
	}

	private OnFileDownloadListener listener;
	/**
	 * The reason for a null result, written on the background thread and read in onPostExecute. A
	 * failure while closing the streams sets it even after a successful copy, but the path is then
	 * non-null, so the listener is told of success and this text goes unused.
	 */
	private String error;

	/**
	 * The context is the caller's; the download needs nothing from it.
	 */
	public DownloadFileAsyncTask(Context context) {
	}

	public void setOnLoadListener(OnFileDownloadListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onDownloadStart();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String url = params[0];
		String path = params[1];
		// Checked before any connection is opened, so a missing destination costs no network
		// request.
		if (path == null) {
			error = "No download destination";
			return null;
		}
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.connect();
			// Any status but 200 counts as failure: a 404 gives "Server answered 404", and because
			// this check comes first, no file is created.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				error = "Server answered " + connection.getResponseCode();
				return null;
			}
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				// Cancellation is checked once per buffer, so the download stops within one
				// 8192-byte read and the partly written file stays on disk; after cancel,
				// AsyncTask calls onCancelled rather than onPostExecute, so the listener hears
				// neither result.
				if (isCancelled()) {
					error = "Canceled";
					return null;
				}
				out.write(buffer, 0, read);
			}
			return path;
		} catch (IOException e) {
			error = e.toString();
			return null;
		} finally {
			// Runs on every exit, including the early returns, so the connection is released
			// whether the copy finished, failed or was cancelled.
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				error = e.toString();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String path) {
		// Without a listener the result is dropped; a null path always means failure, reported
		// with the message doInBackground stored.
		if (listener == null) {
			return;
		}
		if (path != null) {
			listener.onDownloadComplete(path);
		} else {
			listener.onDownloadError(error);
		}
	}
}
