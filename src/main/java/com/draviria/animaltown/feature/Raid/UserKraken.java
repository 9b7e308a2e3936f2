package com.draviria.animaltown.feature.Raid;

/**
 * A kraken met by the player in a raid challenge, with how much it has been fed.
 */
public class UserKraken {

	public enum Status {
		ACTIVE, FED, EXPIRED;

		public String getName() {
			return name().toLowerCase();
		}
	}

	private final long user_kraken_id;
	private final String challenge_id;
	private final Kraken kraken;
	private Status status = Status.ACTIVE;
	private int fed;

	public UserKraken(long userKrakenId, String challengeId, Kraken kraken) {
		this.user_kraken_id = userKrakenId;
		this.challenge_id = challengeId;
		this.kraken = kraken;
	}

	public long getUser_kraken_id() {
		return user_kraken_id;
	}

	public String getChallenge_id() {
		return challenge_id;
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * Feeding counts up to the kraken's need; the kraken is fed once it is reached.
	 */
	public void feed(int amount) {
		if (status != Status.ACTIVE) {
			return;
		}
		fed = Math.min(kraken.requiredFeed, fed + amount);
		if (fed >= kraken.requiredFeed) {
			status = Status.FED;
		}
	}

	public void expire() {
		if (status == Status.ACTIVE) {
			status = Status.EXPIRED;
		}
	}

	public int getFed() {
		return fed;
	}

	public Kraken getKraken() {
		return kraken;
	}
}
