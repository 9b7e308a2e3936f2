package com.draviria.animaltown.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.feature.jackpot.JackpotWinnerWidget;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.host.GameHost;

/**
 * The jackpot: from level 2 the game start asks for the player's jackpot reward, which the reward
 * popup shows with the jackpot's winners; the player's own winner tile takes no visit, another
 * winner's tile visits that town, and OK pays the reward of the game parameters on the HUD and the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class JackpotTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void theJackpotPaysItsRewardAndShowsItsWinners() throws Exception
	{
		host.startAtLevel2();
		// Another winner of the same jackpot, and both players' Kiwi profiles.
		send("users/new?device_id=device2");
		send("kiwicommunitykiwiusers/new?user_id=2&name=bobby_beaver&profile_pic_id=panda");
		send("jackpot/fetch_user_reward?user_id=2&jackpot_id=23500&jackpot_reward=gold:25");
		send("kiwicommunitykiwiusers/new?user_id=1&name=hanna_hippo&profile_pic_id=bearcub");

		// The next start shows the reward that is still to collect.
		List<JackpotWinnerWidget> winners = showReward();
		assertEquals(host.screen(), 2, winners.size());

		// The player's own tile takes no visit: the popup stays. Bobby's tile visits his town.
		host.click(winners.get(0), WidgetId.SOCIAL_VISIT_BUTTON);
		assertNotNull(host.popup(WidgetId.JACKPOT_REWARD_POPUP));
		assertFalse(KiwiGame.isNeighborVillage);
		host.click(winners.get(1), WidgetId.SOCIAL_VISIT_BUTTON);
		assertNull(host.popup(WidgetId.JACKPOT_REWARD_POPUP));
		for (int i = 0; i < 600 && host.ui(WidgetId.HUD_RETURN_HOME_BUTTON) == null; i += 10)
		{
			host.frames(10);
		}
		host.frames(200);
		assertTrue(KiwiGame.isNeighborVillage);
		assertTrue(host.tapActor("hud_return_home_button"));
		for (int i = 0; i < 600 && KiwiGame.isNeighborVillage; i += 10)
		{
			host.frames(10);
		}

		// Still to collect at the next start: OK pays it.
		showReward();
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		host.click(host.popup(WidgetId.JACKPOT_REWARD_POPUP), WidgetId.YES_BUTTON);
		assertEquals(gold + 25, User.getResourceCount(DbResource.Resource.GOLD));
		host.frames(300);
		assertEquals(gold + 25, host.serverCount("gold"));
	}

	/** The player starts the game again: the jackpot's reward popup on top, with its winner tiles. */
	private List<JackpotWinnerWidget> showReward()
	{
		host.leave();
		host.restart();
		assertTrue(host.framesUntil(KiwiGame.GState.ALL_LOADED, 1500));
		for (int i = 0; i < 600 && host.popup(WidgetId.JACKPOT_REWARD_POPUP) == null; i += 10)
		{
			host.frames(10);
		}
		for (int i = 0; i < 20 && PopupGroup.getInstance().getCurrentPopUp() != host.popup(WidgetId.JACKPOT_REWARD_POPUP); i++)
		{
			host.closeTopPopUp();
		}
		String screen = host.screen();
		assertTrue(screen, screen.contains("25 gold"));
		List<JackpotWinnerWidget> winners = new ArrayList<JackpotWinnerWidget>();
		collect(host.popup(WidgetId.JACKPOT_REWARD_POPUP), winners);
		return winners;
	}

	private static void send(String path) throws Exception
	{
		new URL("http://127.0.0.1:" + GameHost.SERVER_PORT + "/" + path).openStream().close();
	}

	private static void collect(Actor actor, List<JackpotWinnerWidget> found)
	{
		if (actor instanceof JackpotWinnerWidget)
		{
			found.add((JackpotWinnerWidget) actor);
		}
		else if (actor instanceof Group)
		{
			for (Actor child : ((Group) actor).getChildren())
			{
				collect(child, found);
			}
		}
	}
}
