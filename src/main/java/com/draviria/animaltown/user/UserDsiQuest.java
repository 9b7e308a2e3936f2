package com.draviria.animaltown.user;

/**
 * The user's own timing of a quest series (quests whose id starts like qId): actual start, user
 * start and user end times.
 */
public class UserDsiQuest {
	public String qId;
	public String ast;
	public String ust;
	public String uet;
}
