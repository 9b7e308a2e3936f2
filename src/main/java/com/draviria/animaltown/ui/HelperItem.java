package com.draviria.animaltown.ui;

import com.draviria.animaltown.actors.HelperActor;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;

/**
 * A helper in a list of helpers; helpers with more outfits are listed first.
 */
public class HelperItem extends Container {

	private final HelperActor helperActor;

	public HelperItem(IClickListener listener, HelperActor helperActor) {
		super(listener);
		this.helperActor = helperActor;
	}

	/**
	 * How many outfits the player has bought for the helper, the default one included.
	 */
	public int getHelperOutfitCount() {
		return helperActor.purchasedOutfits == null ? 0 : helperActor.purchasedOutfits.size();
	}
}
