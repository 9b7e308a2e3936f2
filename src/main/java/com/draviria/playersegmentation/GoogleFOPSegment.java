package com.draviria.playersegmentation;

/**
 * The player segment for Google first-purchase offers. It keeps no state between sessions, so
 * there is nothing to reset on finish.
 */
public class GoogleFOPSegment {
	public static void disposeOnFinish() {
	}
}
