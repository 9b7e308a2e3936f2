/*
 * Holds one server request's action, url, optional notifier and optional reflected type, filled in
 * by constructors that only assign fields.
 */
package com.draviria.backend;

import java.lang.reflect.Type;

public class ServerRequestParam {
	public String url;
	public ServerAction action;
	public GameServerNotifier notifier;
	/**
	 * Stays null unless the four-argument constructor supplies it.
	 */
	public Type type;
	
	public ServerRequestParam(ServerAction action, String url, GameServerNotifier notifier) {
		this.action = action;
		this.url = url;
		this.notifier = notifier;
	}
	
	public ServerRequestParam(ServerAction action, String url, GameServerNotifier notifier, Type t) {
		this.action = action;
		this.url = url;
		this.notifier = notifier;
		this.type = t;
	}

	public ServerRequestParam(ServerAction action, String url) {
		// Delegates with a null notifier, so type also stays null.
		this(action, url, null);
	}
}
