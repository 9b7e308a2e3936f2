package com.draviria.events;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One BI event as name/value pairs with its priority: 2 for exception events, 1 for the others.
 * The priority is sent with the event.
 */
public class EventData {
	private final int priority;
	private final List<NameValuePair> nameValuePairs;

	public EventData(int priority, List<NameValuePair> nameValuePairs) {
		this.priority = priority;
		this.nameValuePairs = nameValuePairs;
	}

	public List<NameValuePair> getPayLoad() {
		List<NameValuePair> payLoad = new ArrayList<NameValuePair>(nameValuePairs);
		payLoad.add(new BasicNameValuePair("priority", "" + priority));
		return payLoad;
	}
}
