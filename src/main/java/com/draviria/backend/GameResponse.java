package com.draviria.backend;

/**
 * One parsed server reply. jsonObject carries the payload in the type the request asked for;
 * action is filled in on the client before the notifier sees the reply.
 */
public class GameResponse<T> {
	public String itemId;
	public T jsonObject;
	public boolean failed;
	public ServerAction action;

	@Override
	public String toString() {
		return "[GameResponse action: " + action + ", failed: " + failed + ", itemId: " + itemId + "]";
	}
}
