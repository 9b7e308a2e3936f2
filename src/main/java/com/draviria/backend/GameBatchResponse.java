package com.draviria.backend;

/**
 * The reply to a batch POST: gameResponses[i] answers the request sent as u_i. It is a
 * GameResponse itself because a diff URL is read as a batch also on the single-request path.
 */
public class GameBatchResponse<T> extends GameResponse<T> {
	public GameResponse<T>[] gameResponses;
}
