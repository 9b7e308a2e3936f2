package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * An extra item granted when a quest completes: itemType is "collectable" or "resource", itemId
 * names the item.
 */
@DatabaseTable(tableName = "quest_special_rewards")
public class QuestSpecialReward extends VerifiableDaoEnabled<QuestSpecialReward, Integer> {
	@DatabaseField(columnName = "quest_special_reward_id", id = true)
	public int id;
	@DatabaseField(columnName = "quest_id")
	public String questId;
	@DatabaseField(columnName = "item_type")
	public String itemType;
	@DatabaseField(columnName = "item_id")
	public String itemId;
	@DatabaseField
	public int quantity;

	@Override
	public String getMD5HashString() {
		return id + questId + itemType + itemId + quantity;
	}
}
