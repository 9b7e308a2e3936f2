/*
 * Payout row for one slot machine, tied by slotMachineId, whose fields also feed the verification
 * hash.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * What a combination of symbols on a slot machine pays.
 */
@DatabaseTable(tableName = "slot_payouts")
public class SlotPayout extends VerifiableDaoEnabled<SlotPayout, Integer> {

	@DatabaseField(columnName = "slot_payout_id", id = true)
	public int id;

	@DatabaseField(columnName = "slot_machine_id")
	public int slotMachineId;

	@DatabaseField
	public String combination;

	@DatabaseField
	public String reward;

	@DatabaseField
	public int quantity;

	@Override
	public String getMD5HashString() {
		// The empty string makes this text joining from the start. Without it id + slotMachineId
		// would add numerically: id 3 and machine 12 would give 15 instead of "312".
		return id + "" + slotMachineId + combination + reward + quantity;
	}
}
