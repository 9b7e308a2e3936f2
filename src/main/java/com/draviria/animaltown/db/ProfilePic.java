package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.TextureAsset;

/**
 * A picture a player can take as profile picture, with the gender it shows.
 */
@DatabaseTable(tableName = "profile_pics")
public class ProfilePic extends BaseDaoEnabled<ProfilePic, String> {

	@DatabaseField(columnName = "profile_pic_id", id = true)
	public String id;

	@DatabaseField
	public String gender;

	@DatabaseField(columnName = "background_image")
	public String backgroundImage;

	public String getId() {
		return id;
	}

	/**
	 * The picture's frame, "social/<background_image>".
	 */
	public UiAsset getBackgroundAsset() {
		return new UiAsset(TextureAsset.get("social/" + backgroundImage, false));
	}
}
