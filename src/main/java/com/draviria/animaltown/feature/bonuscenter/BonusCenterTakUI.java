/*
 * A single shared list is kept and rebuilt on each getInstance call: the model is refilled from
 * the sale system and one bold label is added per feature that is on now.
 */
package com.draviria.animaltown.feature.bonuscenter;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.core.ui.basic.VerticalContainer;

/**
 * The bonus center's list of the features that are on, one line each.
 */
public class BonusCenterTakUI extends VerticalContainer {
	private static BonusCenterTakUI instance;

	public static BonusCenterTakUI getInstance() {
		if (instance == null) {
			instance = new BonusCenterTakUI();
		}
		// Refreshed on every call, not only on creation, so features that started or ended since
		// the last call show correctly.
		instance.refresh();
		return instance;
	}

	private void refresh() {
		// Cleared first so that rows from an earlier refresh are not repeated.
		clear();
		BonusCenterModel.populateFeatureMetaData();
		for (FeaturesAndSale featuresAndSale : BonusCenterModel.getFeatures()) {
			addLabel(featuresAndSale.featureName, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), false);
			row();
		}
	}

	public static void disposeOnFinish() {
		instance = null;
	}
}
