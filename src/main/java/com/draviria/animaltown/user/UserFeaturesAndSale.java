package com.draviria.animaltown.user;

/**
 * When a feature or sale (by its features_and_sales id) was started for this user.
 */
public class UserFeaturesAndSale {
	private int featuresAndSaleId;
	private long startTime;

	public int getFeaturesAndSaleId() {
		return featuresAndSaleId;
	}

	public void setFeaturesAndSaleId(int featuresAndSaleId) {
		this.featuresAndSaleId = featuresAndSaleId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
