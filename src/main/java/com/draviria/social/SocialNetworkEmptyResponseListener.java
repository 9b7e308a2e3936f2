package com.draviria.social;

/**
 * Callback for a social network request whose result carries no data of its own.
 */
public interface SocialNetworkEmptyResponseListener {
	public void onSuccess(Object result);

	public void onError(Exception e);

	public void onError(SocialErrors error);

	public void onComplete();
}
