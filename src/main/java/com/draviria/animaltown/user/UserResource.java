package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.util.Utility;

/**
 * The amount of one resource the user holds, as the server sends it.
 */
public class UserResource {
	private String resourceId;
	public int quantity;

	/**
	 * Throws IllegalArgumentException for a resource id the game does not know.
	 */
	public DbResource.Resource getResource() {
		return DbResource.Resource.valueOf(Utility.toUpperCase(resourceId));
	}
}
