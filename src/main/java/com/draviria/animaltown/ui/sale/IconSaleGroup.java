/*
 * Draws a discount number and its suffix as one centred label inside a rotated group.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;

/**
 * The discount written on a sale banner, such as "30%\nOFF!", turned by a given angle.
 */
public class IconSaleGroup extends Group {
	private final Label discountLabel;
	/**
	 * The suffix is kept so that updateDiscount writes the same format as the constructor; for
	 * example, 30 and "%\nOFF!" give "30%\nOFF!".
	 */
	private final String suffix;

	private IconSaleGroup(int discount, String suffix, LabelStyleName style, float rotation) {
		this.suffix = suffix;
		discountLabel = new Label(discount + suffix, KiwiGame.getSkin().getStyle(style));
		discountLabel.setAlignment(Align.center, Align.center);
		addActor(discountLabel);
		// The rotation applies to the group, so the label turns with it.
		setRotation(rotation);
	}

	/**
	 * The int rotation is widened to the float that the constructor takes.
	 */
	public static IconSaleGroup getIconSaleGroup(int discount, String suffix, LabelStyleName style, int rotation) {
		return new IconSaleGroup(discount, suffix, style, rotation);
	}

	public void updateDiscount(int discount) {
		discountLabel.setText(discount + suffix);
	}
}
