/*
 * Runs one server request held in a ServerRequestParam: executeTask lets the request's notifier
 * rewrite the url, passes action, notifier, url and response type to takeActionWithURL, and logs
 * the elapsed nanoseconds. takeActionWithURL falls back to GenericGameServerNotifier.notifier when
 * no notifier is given. It has GameServer.parseResponse build a GameResponse, stamps the action on
 * it and hands it to GameServer.notifySuccess. A null url or a null response ends the call with no
 * notification.
 */
package com.draviria.backend;

import com.draviria.Log.Log;

import java.lang.reflect.Type;

public class ServerTask extends BaseServerTask
{
	public ServerRequestParam	serverRequest;
	private Runnable			wrapperTask	= null;

	public ServerTask( ServerRequestParam param )
	{
		serverRequest = param;
	}

	public void executeTask()
	{
		long t1 = System.nanoTime();
		Log.d( "KIWI:BACKEND", "\n\n\n\n Communicating with server: Action: " + serverRequest.action.toString() );
		// With a null url nothing is sent, but the timing log below still runs.
		if ( serverRequest.url != null )
		{
			if ( serverRequest.notifier == null )
			{
				takeActionWithURL( serverRequest.action, serverRequest.notifier, serverRequest.url, null, serverRequest.type );
			}
			else
			{
				// The rewritten url is stored back on the request, so the profiler log and
				// toString show the url that was actually used.
				serverRequest.url = serverRequest.notifier.updateUserAssetIdInUrl( serverRequest.url );
				takeActionWithURL( serverRequest.action, serverRequest.notifier, serverRequest.url, null, serverRequest.type );
			}
		}
		long t2 = System.nanoTime();
		Log.d( "KIWI_PROFILER", "Running action url: " + serverRequest.url + " took " + (t2 - t1) + " nanoseconds (including retries)" );
	}

	@Override
	public Runnable getWrapperTask()
	{
		return wrapperTask;
	}

	@Override
	public void setWrapperTask( Runnable wrapperTask )
	{
		this.wrapperTask = wrapperTask;
	}

	public GameServerNotifier getNotifier()
	{
		return serverRequest.notifier;
	}

	public String toString()
	{
		return " [ServerTask:: action: " + serverRequest.action + ", url: " + serverRequest.url + " ] ";
	}

	public static void takeActionWithURL( ServerAction action, GameServerNotifier notifier, String url,
			String batchUrlData )
	{
		takeActionWithURL( action, notifier, url, batchUrlData, null );
	}

	public static void takeActionWithURL( ServerAction action, GameServerNotifier notifier, String url,
			String batchUrlData, Type type )
	{
		if ( notifier == null )
		{
			notifier = GenericGameServerNotifier.notifier;
		}

		if ( url != null )
		{
			GameResponse response = GameServer.parseResponse( url, notifier, type );
			if ( response != null )
			{
				response.action = action;
				GameServer.notifySuccess( notifier, response );
			}
		}
	}
}
