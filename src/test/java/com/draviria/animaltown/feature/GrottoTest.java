package com.draviria.animaltown.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.TowerTypeActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.host.GameHost;

/**
 * The grotto of the pearl challenge: once the server starts the challenge for the player, its
 * grotto stands in the town and its quest icon shows with the others; a tap opens the grotto game, and finding the level's pearls pays the
 * streak reward row (120 silver) on the HUD and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GrottoTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void theGrottoOpensAndItsFoundPearlsPayTheStreakReward() throws Exception
	{
		host.startInTown();
		// The first quest played (the hut, the rocks, then its icon): the pumpkin and oak quests follow it.
		assertTrue(host.tapActor("hut"));
		host.frames(200);
		String rocks = GameHost.townActor("rocks_large").getName();
		assertTrue(host.tapActor(rocks));
		for (int i = 0; i < 3000 && KiwiGame.gameStage.getRoot().findActor(rocks) != null; i++)
		{
			host.frames(1);
		}
		host.frames(60);
		assertTrue(host.tapActor("quest_icon"));
		for (int i = 0; i < 20 && Quest.isActiveQuest("q001_first_harvest"); i++)
		{
			host.frames(60);
			assertTrue(host.screen(), host.tapActor("quest_intro_next_button") || host.closeTopPopUp());
		}
		// At level 3 the server starts the grotto: the player finds it on the next start, with its
		// quest icon among the other two, each on the screen and opening its quest by a tap.
		host.restartAtLevel(3);
		assertEquals(3, QuestUI.questQueue.getChildren().size);
		for (int n = 0; n < 3; n++)
		{
			Actor icon = QuestUI.questQueue.getChildren().get(n);
			Actor button = ((Group) icon).findActor("quest_icon") != null ? ((Group) icon).findActor("quest_icon") : ((Group) icon).findActor("challenge_icon");
			Vector2 top = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight()));
			Vector2 middle = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
			assertTrue(top.y <= GameHost.HEIGHT && middle.y > 0);
			KiwiGame.uiStage.stageToScreenCoordinates(middle);
			host.tap(middle.x, middle.y);
			host.frames(30);
			assertNotNull(PopupGroup.getInstance().getCurrentPopUp());
			for (int i = 0; i < 5 && PopupGroup.getInstance().getCurrentPopUp() != null && (host.tapActor("quest_intro_next_button") || host.closeTopPopUp()); i++)
			{
				host.frames(30);
			}
		}
		assertTrue(host.screen(), GameHost.townActor("sw_tower_grotto") instanceof TowerTypeActor);
		assertTrue(host.tapActor("sw_tower_grotto"));
		host.frames(60);
		assertNotNull(host.screen(), PopupGroup.getInstance().findPopUp(WidgetId.GROTTO_PEARL));

		// The pearls lie where the level put them: the player opens oysters until the level is done.
		int silver = User.getResourceCount(Resource.SILVER);
		for (int cell = 0; cell < 9 && PopupGroup.getInstance().findPopUp(WidgetId.GROTTO_LEVEL_COMPLETE) == null; cell++)
		{
			assertTrue(host.screen(), host.tapActor("punch:" + cell / 3 + "X" + cell % 3));
			host.frames(60);
		}
		assertNotNull(host.screen(), PopupGroup.getInstance().findPopUp(WidgetId.GROTTO_LEVEL_COMPLETE));
		for (int i = 0; i < 300 && host.getServer().resourceCount("1", "silver") != silver + 120; i++)
		{
			host.frames(1);
		}
		assertEquals(silver + 120, User.getResourceCount(Resource.SILVER));
		assertEquals(silver + 120, host.getServer().resourceCount("1", "silver"));
	}
}
