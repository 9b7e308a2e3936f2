package com.draviria.animaltown.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Draws of the reward and debris pickers: shares of the weights' sum when normalized, chances out
 * of one otherwise.
 */
public class DistributedProbabilityModelTest
{
	private static final int DRAWS = 20000;

	/**
	 * How often each index (the last slot for -1) was drawn, as shares of all draws.
	 */
	private static float[] shares(DistributedProbabilityModel model, int size)
	{
		float[] shares = new float[size + 1];
		for (int i = 0; i < DRAWS; i++)
		{
			int index = model.getNextIndex();
			shares[index < 0 ? size : index] += 1f / DRAWS;
		}
		return shares;
	}

	@Test
	public void normalizedWeightsAlwaysDrawAnIndexInProportion()
	{
		float[] shares = shares(new DistributedProbabilityModel(Arrays.asList(2f, 0f, 6f, -3f), true), 4);
		assertEquals(0.25f, shares[0], 0.02f);
		assertEquals(0f, shares[1], 0f);
		assertEquals(0.75f, shares[2], 0.02f);
		// A negative weight counts as none, and some index is always drawn.
		assertEquals(0f, shares[3], 0f);
		assertEquals(0f, shares[4], 0f);
	}

	@Test
	public void chancesOutOfOneLeaveTheRestUndrawn()
	{
		float[] shares = shares(new DistributedProbabilityModel(Arrays.asList(0.1f, 0.3f), false), 2);
		assertEquals(0.1f, shares[0], 0.02f);
		assertEquals(0.3f, shares[1], 0.02f);
		assertEquals(0.6f, shares[2], 0.02f);
		assertEquals(-1, new DistributedProbabilityModel(Arrays.asList(0f, 0f), true).getNextIndex());
		assertEquals(-1, new DistributedProbabilityModel(Collections.<Float> emptyList(), true).getNextIndex());
	}
}
