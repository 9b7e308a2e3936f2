package com.draviria.animaltown.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.RaidActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.host.GameHost;

/**
 * The kraken raid: once the server starts the raid challenge for the player, its dock stands in
 * the town. The first tap plays the intro, which shows the fishing popup with only its cast button
 * to tap; the next taps open the fishing, and the kraken fed with its three fish pays the reward
 * that the server holds for it (150 silver) on the HUD and the server, once.
 */
@RunWith(RobolectricTestRunner.class)
public class RaidTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void theDockOpensTheFishingAndAFedKrakenPaysItsReward() throws Exception
	{
		host.startInTown();
		// At level 4 the server starts the raid: the player finds it on the next start.
		host.restartAtLevel(4);
		assertTrue(host.screen(), GameHost.townActor("sw_raid_dock") instanceof RaidActor);

		// The intro: the fishing shows with only its cast button to tap, and the cast ends the intro.
		assertTrue(host.tapActor("sw_raid_dock"));
		host.frames(60);
		BasePopUp fishing = PopupGroup.getInstance().findPopUp(WidgetId.RAID_FISHING_POPUP);
		assertNotNull(host.screen(), fishing);
		int silver = User.getResourceCount(Resource.SILVER);
		tapIn(fishing, "yes_button");
		assertNull(host.screen(), PopupGroup.getInstance().findPopUp(WidgetId.RAID_FISHING_POPUP));
		for (int i = 0; i < 20 && (host.closeTopPopUp() || host.tapActor("quest_intro_next_button")); i++)
		{
			host.frames(10);
		}

		// Two more fish feed the kraken.
		assertTrue(host.tapActor("sw_raid_dock"));
		host.frames(60);
		fishing = PopupGroup.getInstance().findPopUp(WidgetId.RAID_FISHING_POPUP);
		assertNotNull(host.screen(), fishing);
		tapIn(fishing, "yes_button");
		assertEquals(silver, User.getResourceCount(Resource.SILVER));
		tapIn(fishing, "yes_button");
		for (int i = 0; i < 300 && host.getServer().resourceCount("1", "silver") != silver + 150; i++)
		{
			host.frames(1);
		}
		assertEquals(silver + 150, User.getResourceCount(Resource.SILVER));
		assertEquals(silver + 150, host.getServer().resourceCount("1", "silver"));
		try (InputStream pending = new URL("http://127.0.0.1:" + GameHost.SERVER_PORT + "/userKrakens/getPendingRewards?user_id=1&challenge_id=challenge_23_raid").openStream())
		{
			assertTrue(new String(pending.readAllBytes(), StandardCharsets.UTF_8).contains("\"rewards\":[]"));
		}
	}

	/** Taps the popup's widget of that name. */
	private void tapIn(BasePopUp popup, String name)
	{
		Actor button = popup.findActor(name);
		Vector2 point = KiwiGame.uiStage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
		host.tap(point.x, point.y);
		host.frames(30);
	}
}
