package com.draviria.animaltown.feature.grotto;

/**
 * A cell of a grotto grid held as one value, x * 10 + y, so that adding two values adds their
 * coordinates: a pattern cell plus its anchor gives the cell on the grid.
 */
public class Position {
	private static final int BASE = 10;

	private final int value;

	public Position(int value) {
		this.value = value;
	}

	public static Position getFromXY(int x, int y) {
		return new Position(x * BASE + y);
	}

	public int getValue() {
		return value;
	}

	public int getX() {
		return value / BASE;
	}

	public int getY() {
		return value % BASE;
	}

	/**
	 * The "rowXcol" suffix of the grid block at this cell.
	 */
	public String getWidgetSuffix() {
		return getX() + "X" + getY();
	}
}
