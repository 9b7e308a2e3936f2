/*
 * Checked exception that carries only a message, with no cause.
 */
package com.draviria.backend;

public class GameServerException extends Exception {
	private static final long serialVersionUID = 1L;

	public GameServerException(String message) {
		super(message);
	}
}
