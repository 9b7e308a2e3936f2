/*
 * Reward row for a quest, found by questId, whose fields also feed the verification hash.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A resource amount granted when a quest completes.
 */
@DatabaseTable(tableName = "quest_rewards")
public class QuestReward extends VerifiableDaoEnabled<QuestReward, Integer> {
	@DatabaseField(columnName = "quest_reward_id", id = true)
	public int id;
	@DatabaseField(columnName = "quest_id")
	public String questId;
	@DatabaseField(columnName = "resource_id")
	public String resourceId;
	@DatabaseField
	public int quantity;

	public DbResource.Resource getResource() {
		// Resolved from the stored id on each call; nothing is cached.
		return DbResource.findByResourceId(resourceId);
	}

	@Override
	public String getMD5HashString() {
		// questId is text, so the sum is text joining from its first step: id 7, quest "q1",
		// resource "coins" and quantity 50 give "7q1coins50".
		return id + questId + resourceId + quantity;
	}
}
