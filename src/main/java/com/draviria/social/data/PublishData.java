package com.draviria.social.data;

/**
 * A story to post on the player's social network feed.
 */
public class PublishData {
	public String messsage;
}
