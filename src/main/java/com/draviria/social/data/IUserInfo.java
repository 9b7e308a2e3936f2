package com.draviria.social.data;

/**
 * The player's details, registered with Utilities.setUserInfo.
 */
public interface IUserInfo {
}
