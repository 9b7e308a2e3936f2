/*
 * Reads a workshop's craft items back from the bundled game database and checks their parsed
 * costs. setUp opens the database through TestKiwiGame, adds two collectables, and writes two rows
 * each into craftitems and asset_craftitems. The test then fetches the rows by asset id and
 * compares each item's required items by id. tearDown's uninstall closes the databases again
 * before the next test.
 */
package com.draviria.animaltown.crafting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;

@RunWith(RobolectricTestRunner.class)
public class CraftitemTest
{
	@Before
	public void setUp() throws Exception
	{
		TestKiwiGame.install().openGameDb(CraftitemTest.class);
		// Only plank and bench get collectable rows. stone_collectable is left without one, so the
		// bench's listed cost of four stones must drop out.
		for (String id : new String[] { "plank_collectable", "bench_collectable" })
		{
			Collectable collectable = new Collectable();
			collectable.id = id;
			AssetHelper.getDao(Collectable.class).createIfNotExists(collectable);
		}
		AssetHelper.getDao(Craftitem.class).executeRaw("INSERT INTO craftitems (craftitem_id, item, quantity, required_items) VALUES "
				+ "('bench', 'bench_collectable', 1, 'gold:30, plank_collectable:2, stone_collectable:4'), ('coins', 'gold', 50, 'plank_collectable')");
		AssetHelper.getDao(AssetCraftitem.class).executeRaw("INSERT INTO asset_craftitems (asset_craftitem_id, asset_id, craftitem_id) VALUES "
				+ "(1, 'bench_workshop', 'bench'), (2, 'bench_workshop', 'coins')");
	}

	@After
	public void tearDown()
	{
		TestKiwiGame.uninstall();
	}

	/**
	 * Keys each cost by item id so assertions can look it up by string. If two game items shared
	 * an id, the later entry would overwrite the earlier.
	 */
	private static Map<String, Integer> byId(Map<IGameItem, Integer> items)
	{
		Map<String, Integer> byId = new HashMap<String, Integer>();
		for (Map.Entry<IGameItem, Integer> item : items.entrySet())
		{
			byId.put(item.getKey().getId(), item.getValue());
		}
		return byId;
	}

	@Test
	public void aWorkshopsItemsCostTheirListedItemsLeavingOutUnknownOnes()
	{
		Map<String, Craftitem> items = new HashMap<String, Craftitem>();
		for (AssetCraftitem assetCraftitem : AssetHelper.getAssetCraftitems("bench_workshop"))
		{
			Craftitem craftitem = assetCraftitem.getCraftitem();
			items.put(craftitem.id, craftitem);
		}
		Craftitem bench = items.get("bench");
		assertTrue(bench.isCollectable());
		Map<String, Integer> benchCost = byId(bench.getRequiredGameItems());
		// The bench lists three items, but only gold:30 and plank_collectable:2 survive.
		// stone_collectable:4 names no known collectable.
		assertEquals(2, benchCost.size());
		assertEquals(Integer.valueOf(30), benchCost.get("gold"));
		assertEquals(Integer.valueOf(2), benchCost.get("plank_collectable"));

		// A resource is made; an item listed without a count costs one.
		Craftitem coins = items.get("coins");
		// The coins row makes gold, which has no collectable row, so isCollectable answers false.
		assertFalse(coins.isCollectable());
		assertEquals(Integer.valueOf(1), byId(coins.getRequiredGameItems()).get("plank_collectable"));
	}
}
