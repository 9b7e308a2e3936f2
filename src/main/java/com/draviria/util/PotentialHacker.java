package com.draviria.util;

/**
 * Why a user is flagged as a potential hacker. The ordinal is stored, and 0 (NONE) means the user
 * is not flagged.
 */
public enum PotentialHacker {
	NONE, ROOT_USER, FREEDOM_USER
}
