package com.draviria.events;

import com.draviria.backend.Utility;
import com.draviria.util.Utilities;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

/**
 * Sends BI events one after another on its own thread, so the caller never waits for the events
 * server.
 */
public class LogSender {
	private static final int URL_TIMEOUT = 30 * 1000;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * POSTs the pairs to eventsURL.
	 */
	public void process(final String eventsURL, final List<NameValuePair> nameValuePairs) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Utilities.logEvent(nameValuePairs, eventsURL);
			}
		});
	}

	/**
	 * Requests a URL that already carries the event in its query.
	 */
	public void processURL(final String url) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Utility.getContentFromUrl(url, URL_TIMEOUT);
			}
		});
	}
}
