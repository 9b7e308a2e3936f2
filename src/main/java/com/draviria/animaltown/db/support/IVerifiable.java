package com.draviria.animaltown.db.support;

/**
 * A database row that can tell whether its stored verifier still matches its content.
 */
public interface IVerifiable {

	boolean isVerified();
}
