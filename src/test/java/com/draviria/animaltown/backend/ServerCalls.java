/*
 * Swaps ServerApi's sync manager for a dynamic proxy whose handler keeps each request it is given
 * instead of sending it. Tests call install before the code under test and uninstall afterwards,
 * then read the requests for one action through urls.
 */
package com.draviria.animaltown.backend;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.draviria.backend.ServerRequestParam;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;

/**
 * Keeps the requests that ServerApi hands to the sync manager instead of sending them.
 */
public class ServerCalls implements InvocationHandler
{
	public final List<ServerRequestParam> sent = new ArrayList<ServerRequestParam>();

	public static ServerCalls install()
	{
		ServerCalls calls = new ServerCalls();
		ServerApi.setSyncManager((ServerSyncManager) Proxy.newProxyInstance(ServerSyncManager.class.getClassLoader(),
				new Class<?>[] { ServerSyncManager.class }, calls));
		return calls;
	}

	public static void uninstall()
	{
		ServerApi.setSyncManager(null);
	}

	/**
	 * The urls of the requests sent for the action, in order.
	 */
	public List<String> urls(Object action)
	{
		List<String> urls = new ArrayList<String>();
		for (ServerRequestParam request : sent)
		{
			// Compared by identity, so the action passed in must be the very object the request
			// holds.
			if (request.action == action)
			{
				urls.add(request.url);
			}
		}
		return urls;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		if (method.getName().equals("execute"))
		{
			// Only execute is recorded. Its first argument is cast to ServerTask, and that task's
			// serverRequest is what gets kept.
			sent.add(((ServerTask) args[0]).serverRequest);
		}
		// Int-returning methods answer 0, since a proxy returning null for a primitive return type
		// would throw. Every other method, execute included, answers null.
		return method.getReturnType() == int.class ? 0 : null;
	}
}
