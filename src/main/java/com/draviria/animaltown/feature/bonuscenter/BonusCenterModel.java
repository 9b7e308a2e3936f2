package com.draviria.animaltown.feature.bonuscenter;

import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.sale.SaleSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * The features the bonus center gathers: every feature or sale whose window is on now.
 */
public class BonusCenterModel {
	private static List<FeaturesAndSale> features = new ArrayList<FeaturesAndSale>();

	public static void populateFeatureMetaData() {
		features.clear();
		for (FeaturesAndSale featuresAndSale : SaleSystem.getFeatureAndSaleList()) {
			try {
				if (SaleSystem.FeatureClass.valueOf(featuresAndSale.featureName).isFeatureOn()) {
					features.add(featuresAndSale);
				}
			} catch (IllegalArgumentException e) {
				// a feature name this version does not know
			}
		}
	}

	public static List<FeaturesAndSale> getFeatures() {
		return features;
	}

	public static void disposeOnFinish() {
		features.clear();
	}
}
