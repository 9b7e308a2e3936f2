package com.draviria.animaltown.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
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
 * The jackpot: from level 2 the game start asks for the player's jackpot reward, which takes part; once
 * the jackpot has its players the server draws its winners, and a drawn player's reward popup shows the
 * reward that the server holds with the winners; the player's own winner tile takes no visit, another
 * winner's tile visits that town, and OK pays the reward on the HUD and the server. A player not drawn
 * gets no reward.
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
		// Three more players take part (the last fills the jackpot, whose draw picks the player and Bobby).
		for (int user = 2; user <= 4; user++)
		{
			send("users/new?device_id=device" + user);
		}
		send("kiwicommunitykiwiusers/new?user_id=2&name=bobby_beaver&profile_pic_id=panda");
		send("kiwicommunitykiwiusers/new?user_id=1&name=hanna_hippo&profile_pic_id=bearcub");
		for (int user = 2; user <= 4; user++)
		{
			assertFalse(send("jackpot/fetch_user_reward?user_id=" + user + "&jackpot_id=23500").contains("quantity"));
		}
		assertTrue(send("jackpot/fetch_user_reward?user_id=2&jackpot_id=23500").contains("\"quantity\":25"));
		assertFalse(send("jackpot/fetch_user_reward?user_id=3&jackpot_id=23500").contains("quantity"));
		send("jackpot/calculate_rewards?user_id=3&jackpot_id=23500");
		assertEquals(5, host.getServer().resourceCount("3", "gold"));

		// The next start shows the reward that is still to collect.
		List<JackpotWinnerWidget> winners = showReward();
		assertEquals(host.screen(), 2, winners.size());

		// The player's own tile takes no visit: the popup stays. Bobby's tile visits his town.
		tapVisit(winners.get(0));
		assertNotNull(host.popup(WidgetId.JACKPOT_REWARD_POPUP));
		assertFalse(KiwiGame.isNeighborVillage);
		tapVisit(winners.get(1));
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
		assertTrue(host.tapActor(WidgetId.YES_BUTTON.getName()));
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
		// The town shows once the loading screen's progress has run out.
		for (int i = 0; i < 600 && !"INACTIVE".equals(String.valueOf(KiwiGame.loadingScreen.currentState)); i += 10)
		{
			host.frames(10);
		}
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

	/** Taps the visit button of the winner's tile. */
	private void tapVisit(JackpotWinnerWidget winner)
	{
		Actor button = winner.findActor(WidgetId.SOCIAL_VISIT_BUTTON.getName());
		Vector2 point = KiwiGame.uiStage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
		host.tap(point.x, point.y);
		host.frames(30);
	}

	/** Another player's request to the server stand-in; its answer. */
	private static String send(String path) throws Exception
	{
		try (InputStream in = new URL("http://127.0.0.1:" + GameHost.SERVER_PORT + "/" + path).openStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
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
