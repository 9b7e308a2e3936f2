/*
 * Tests RaidNetworkManager against the ServerCalls recorder, which keeps the URLs sent for each
 * server action. setUp opens a game database, sets the user id preference and stores one Kraken
 * row that needs 3 feed. The test creates a kraken from that row, feeds it past its need, and
 * counts the status and reward requests that go out. The manager is used only through static
 * methods, so tearDown disposes it before the server and the game it used are uninstalled.
 */
package com.draviria.animaltown.feature.Raid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.backend.ServerCalls;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

@RunWith(RobolectricTestRunner.class)
public class RaidNetworkManagerTest
{
	private ServerCalls server;

	@Before
	public void setUp() throws Exception
	{
		TestKiwiGame.install().openGameDb(RaidNetworkManagerTest.class);
		server = ServerCalls.install();
		User.setPreference("kiwi_user_id_007", "42");
		User.resetUserId();
		// With a need of 3, two feeds of 2 cross the need on the second call.
		Kraken kraken = new Kraken();
		kraken.id = "kraken_1";
		kraken.requiredFeed = 3;
		kraken.maxPeopleSeeing = 4;
		AssetHelper.getDao(Kraken.class).create(kraken);
	}

	@After
	public void tearDown()
	{
		RaidNetworkManager.disposeOnFinish();
		ServerCalls.uninstall();
		TestKiwiGame.uninstall();
	}

	@Test
	public void feedingFillsTheKrakenReportsItFedAndAsksForItsRewardsOnce()
	{
		// An unknown kraken id yields null and sends no create call, since exactly one create call
		// is counted after both calls.
		assertNull(RaidNetworkManager.createKraken("no_such_kraken", "raid_challenge", 0));
		UserKraken kraken = RaidNetworkManager.createKraken("kraken_1", "raid_challenge", 9999);
		assertEquals(1, server.urls(ServerAction.CREATE_KRAKEN).size());

		RaidNetworkManager.feed(2);
		assertEquals(UserKraken.Status.ACTIVE, kraken.getStatus());
		assertTrue(server.urls(ServerAction.UPDATE_KRAKEN_STATUS).isEmpty());
		// More than it needs: it is fed, counted up to its need, and the status goes out once.
		RaidNetworkManager.feed(2);
		// 2 + 2 is 4, but the count stops at the need of 3.
		assertEquals(3, kraken.getFed());
		assertEquals(UserKraken.Status.FED, kraken.getStatus());
		RaidNetworkManager.feed(1);
		assertEquals(3, kraken.getFed());
		assertEquals(1, server.urls(ServerAction.UPDATE_KRAKEN_STATUS).size());
		assertTrue(server.urls(ServerAction.UPDATE_KRAKEN_STATUS).get(0).contains("status=fed"));
		// Then it asks for the rewards that the server holds for the fed kraken's challenge, once.
		assertEquals(1, server.urls(ServerAction.GET_PENDING_REWARDS).size());
		assertTrue(server.urls(ServerAction.GET_PENDING_REWARDS).get(0).contains("challenge_id=raid_challenge"));
	}
}
