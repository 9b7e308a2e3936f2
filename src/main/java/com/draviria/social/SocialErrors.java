package com.draviria.social;

/**
 * An error reported by a social network.
 */
public class SocialErrors extends Exception {
	private static final long serialVersionUID = 1L;

	public SocialErrors(String message) {
		super(message);
	}
}
