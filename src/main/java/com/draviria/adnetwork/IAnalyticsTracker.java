package com.draviria.adnetwork;

/**
 * The analytics tracker the device application hands to the game.
 */
public interface IAnalyticsTracker {
}
