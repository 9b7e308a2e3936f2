package com.draviria.animaltown.util;

import java.util.List;
import java.util.Random;

/**
 * Draws an index from a list of weights. Normalized, the weights are shares of their sum and an
 * index is always drawn; otherwise they are chances out of 1, and what they leave over draws
 * nothing (-1).
 */
public class DistributedProbabilityModel {

	private static final Random random = new Random();
	private final float[] cumulative;
	private final float total;

	public DistributedProbabilityModel(List<Float> probabilities, boolean normalize) {
		cumulative = new float[probabilities == null ? 0 : probabilities.size()];
		float sum = 0f;
		for (int i = 0; i < cumulative.length; i++) {
			Float p = probabilities.get(i);
			sum += (p == null || p < 0) ? 0f : p;
			cumulative[i] = sum;
		}
		total = normalize ? sum : 1f;
	}

	public int getNextIndex() {
		if (total <= 0f) {
			return -1;
		}
		float draw = random.nextFloat() * total;
		for (int i = 0; i < cumulative.length; i++) {
			if (draw < cumulative[i]) {
				return i;
			}
		}
		return -1;
	}
}
