package com.draviria.social.data;

/**
 * A friend from a social network or the device's contacts who may be invited as a neighbor.
 */
public class SocialFriend extends SocialUser {
	public boolean installed;
	public boolean androidDevice;

	public boolean getInstalled() {
		return installed;
	}
}
