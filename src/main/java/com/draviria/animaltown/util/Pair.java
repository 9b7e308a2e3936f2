package com.draviria.animaltown.util;

/**
 * A changeable pair of a left and a right value.
 */
public class Pair<L, R> {

	private L l;
	private R r;

	public Pair(L l, R r) {
		this.l = l;
		this.r = r;
	}

	public L getL() {
		return l;
	}

	public void setL(L l) {
		this.l = l;
	}

	public R getR() {
		return r;
	}

	public void setR(R r) {
		this.r = r;
	}
}
