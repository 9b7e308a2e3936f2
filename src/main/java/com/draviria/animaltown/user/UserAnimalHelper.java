package com.draviria.animaltown.user;

/**
 * The user's saved record of one animal helper: which helper it is, where it stands, its outfits
 * and the user asset it is working on (0 while free).
 */
public class UserAnimalHelper {
	public long id;
	public String helperId;
	public int xpos;
	public int ypos;
	public int activeOutfitId;
	/**
	 * Comma-separated outfit ids, for example "1,3".
	 */
	public String purchasedOutfits;
	public long userAssetId = 0;

	public UserAnimalHelper(long id) {
		this.id = id;
	}

	public int getActiveOutfit() {
		return activeOutfitId;
	}

	public String getPurchasedOutfits() {
		return purchasedOutfits;
	}

	public void assign(UserAsset userAsset) {
		userAssetId = userAsset.id;
	}

	public void free() {
		userAssetId = 0;
	}
}
