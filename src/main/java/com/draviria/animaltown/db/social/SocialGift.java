package com.draviria.animaltown.db.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.util.Utility;

/**
 * A gift that neighbours can send each other: quantity of the resource or collectable "name".
 */
@DatabaseTable(tableName = "social_gifts")
public class SocialGift extends VerifiableDaoEnabled<SocialGift, Integer> {

	public enum SocialGiftType {
		RESOURCE, COLLECTABLE;

		public String getName() {
			return Utility.toLowerCase(name());
		}
	}

	@DatabaseField(columnName = "social_gift_id", id = true)
	public int id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String type;

	@DatabaseField
	public int quantity;

	/**
	 * Hours a sent gift waits to be accepted.
	 */
	@DatabaseField(columnName = "expiry_time")
	public int expiryTime;

	@DatabaseField
	public int available = -1;

	@Override
	public String getMD5HashString() {
		return id + name + type + quantity;
	}
}
