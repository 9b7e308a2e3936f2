package com.draviria.animaltown.feature.grotto;

/**
 * The boosts a player can use on a grotto grid.
 */
public enum PowerUp {
	REVEAL_ONE, REVEAL_THREE, TWO_MOVES, CLEAR_ROW, REVEAL_TWO
}
