package com.draviria.animaltown.user;

/**
 * The count of one collectable the user holds, as the server sends it.
 */
public class UserCollectable {
	public String collectableId;
	public int count;
}
