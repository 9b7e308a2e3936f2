package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.util.List;

/**
 * A reel of the slots mini game, with the symbols it shows and the resource a spin stakes.
 */
@DatabaseTable(tableName = "slot_machines")
public class SlotMachine extends VerifiableDaoEnabled<SlotMachine, Integer> {

	@DatabaseField(columnName = "slot_machine_id", id = true)
	public int id;

	@DatabaseField
	public String name;

	/**
	 * Comma-separated symbol names.
	 */
	@DatabaseField
	public String symbols;

	/**
	 * Id of the resource that a spin of this machine stakes.
	 */
	@DatabaseField
	public String resource;

	public DbResource.Resource getResource() {
		return DbResource.Resource.findResource(resource);
	}

	public static List<SlotMachine> getAllSlotMachines() {
		return AssetHelper.getAll(SlotMachine.class);
	}

	@Override
	public String getMD5HashString() {
		return id + name + symbols + resource;
	}
}
