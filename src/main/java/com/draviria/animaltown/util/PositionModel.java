/*
 * Maps grid positions to an index into a list of choices, either spread evenly or weighted by
 * percentages. The weighted constructor turns the weights into cumulative thresholds.
 * getIndexForPositionWithPercentage then hashes x and y into a number below 100 and picks the
 * first threshold that covers it. The other constructors leave the weights null, and lookups fall
 * back to a modulo over indexList's size.
 */
package com.draviria.animaltown.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositionModel {
	private List<Integer> indexPercentageList;
	private List<Integer> indexPercentageStepList;
	private List<Integer> indexList;
	private static Map<Integer, Integer> hashmap = new HashMap<Integer, Integer>();

	public PositionModel(int numberOfIndices) {
		indexList = new ArrayList<Integer>();
		for (int k = 0; k < numberOfIndices; k++) {
			indexList.add(k);
		}
	}

	public PositionModel(List<Integer> indexList) {
		this.indexList = indexList;
	}

	public PositionModel(List<Integer> indexList, List<Integer> indexPercentageList) {
		this.indexList = indexList;
		this.indexPercentageList = indexPercentageList;
		indexPercentageStepList = new ArrayList<Integer>();
		// cumulative percentage thresholds, one per index
		Float sum = 0F;
		// With weights 20,20,20,20,5,5,5,5 the thresholds become 20,40,60,80,85,90,95,100.
		for (Integer indexPercentage : this.indexPercentageList) {
			sum += indexPercentage;
			indexPercentageStepList.add(sum.intValue());
		}

	}

	public int getLinearIndexForPosition(int pos, int step) {
		int index = 1;
		if (indexPercentageList == null) {
			int k = indexList.size();
			// Adding k before the second modulo keeps negative positions in range: pos -3 with k 4
			// gives -3/2 = -1, -1 % 4 = -1, then (-1+4) % 4 = 3.
			index = (((pos / 2) % k) + k) % k;
		}
		return index;
	}

	public int getIndexForPosition(int x, int y) {
		int index = (int) ((((31 * Math.pow((x + 13), 2) + (5 * x) + (y * 7) + 68) / (Math.abs(x) + Math.abs(y)) + 2)));
		// When weights are present the hash is discarded and the result is always 1.
		index = ((indexPercentageList == null) ? index % indexList.size() : 1);
		return index;
	}

	public int getIndexForPositionWithPercentage(int x, int y) {
		if (indexPercentageStepList != null) {
			int posNumber = (int) ((((31 * Math.pow((x + 1), 2) + (1 * x) + (y) + 2077) / (Math.abs(x) + Math.abs(y) + 1)))) % 100;
			for (Integer indexPercentageStep : indexPercentageStepList) {
				if (posNumber > indexPercentageStep) {
					continue;
				} else {
					// With the thresholds above, a number of 50 stops at 60 and returns its
					// position, 2; indexOf gives the first position holding that value.
					return indexPercentageStepList.indexOf(indexPercentageStep);
				}
			}
			return 0;
		} else {
			return getIndexForPosition(x, y);
		}
	}

	public static void main(String[] args) {

		Integer[ ] iArray= {0, 1, 2, 3,4,5,6,7};
		Integer[ ] iArray1= {20, 20, 20, 20,5,5,5,5};
		PositionModel p = new PositionModel(Arrays.asList(iArray),Arrays.asList(iArray1));

		for (int i = 1; i < 13; i += 2) {
			for (int j = 1; j < 13; j += 2) {
				System.out.println("pos: [" + (i) + "," + (j) + "]: " + p.getIndexForPositionWithPercentage((i), (j)));

			}
		}

		System.out.println("");
	}
}
