package com.draviria.animaltown.db.support;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A row carrying a hash_verifier column: the md5 of getMD5HashString(), so that a row edited
 * outside the game no longer verifies.
 */
public abstract class VerifiableDaoEnabled<T, ID> extends BaseDaoEnabled<T, ID> implements IVerifiable {

	@DatabaseField(columnName = "hash_verifier")
	protected String hashVerifier;

	/**
	 * The fields that the verifier covers, joined into one string.
	 */
	public abstract String getMD5HashString();

	public void createOrUpdateVerifier() {
		hashVerifier = md5(getMD5HashString());
	}

	@Override
	public boolean isVerified() {
		return hashVerifier != null && hashVerifier.equals(md5(getMD5HashString()));
	}

	/**
	 * Lower-case hex md5 of the string's UTF-8 bytes.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
