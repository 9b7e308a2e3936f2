package com.draviria.animaltown.ui.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.host.GameHost;

/**
 * A new user plays the quests through: the first quest (harvest the hut, clear the rocks), the guided
 * oak-tree quest, whose narration and pointer lead to the tree, and the bush quest, each completed with
 * its reward on the HUD and the server, the portal quest, done by exploring the snow through the
 * portal, and the wishing well quest that it started, done by a wish at the well; the
 * player levels up on the way, and once the last quest is done the all-quests-complete popup shows.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestChainTest
{
	private final GameHost host = new GameHost();
	private final List<String> shownPopups = new ArrayList<String>();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void newUserPlaysTheQuestsToTheirEnd() throws Exception
	{
		host.start();
		assertTrue("boot stopped at " + KiwiGame.gState, host.framesUntil(KiwiGame.GState.ALL_LOADED, 1500));
		host.frames(120);
		clickThrough();

		// The first quest: harvest the hut and clear the large rocks.
		assertTrue(host.tapActor(GameHost.townActor("hut").getName()));
		host.frames(200);
		clear("rocks_large");
		int silver = User.getResourceCount(Resource.SILVER);
		playQuest("q001_first_harvest");
		assertTrue(User.getResourceCount(Resource.SILVER) >= silver + 50);
		assertEquals(User.getResourceCount(Resource.SILVER), host.getServer().resourceCount(User.getUserId(), "silver"));

		// The guided quest: the narration and a pointer lead to the grown oak tree.
		assertTrue(Quest.isActiveQuest("q21_oak_wood"));
		String screen = host.screen();
		assertTrue(screen, screen.contains("Tap it to gather its wood!"));
		assertTrue(screen, screen.contains("GuidedTaskDirectedPointer"));
		int gold = User.getResourceCount(Resource.GOLD);
		assertTrue(host.tapActor(GameHost.townActor("oak_tree").getName()));
		host.frames(100);
		assertFalse(host.screen().contains("Tap it to gather its wood!"));
		playQuest("q21_oak_wood");

		// The tree's XP makes 10: level 2, its popup and its rewards, on the server too.
		assertEquals(2, User.getLevel(Resource.XP));
		assertTrue(shownPopups.toString(), shownPopups.contains("XpPopUpAsync"));
		assertEquals(gold + 1, User.getResourceCount(Resource.GOLD));
		assertEquals(gold + 1, host.getServer().resourceCount(User.getUserId(), "gold"));

		// The bush quest, the portal quest, the wishing well quest, then the pumpkin quest completed for gold: no quest is left.
		clear("bush");
		playQuest("q21_clear_bush");
		clickThrough();
		// The portal quest: the player explores the snow through the portal and comes home.
		assertTrue(host.tapActor("sw_portal_snow"));
		host.frames(30);
		assertTrue(tapInPopup("yes_button"));
		assertTrue(host.switchedTo(GameLocation.SNOW));
		assertTrue(host.tapActor("hud_switch_location_button"));
		assertTrue(host.switchedTo(GameLocation.DEFAULT));
		assertEquals(2, User.getLevel(Resource.XP));
		silver = User.getResourceCount(Resource.SILVER);
		playQuest("q23_explore_snow");
		assertEquals(silver + 60, User.getResourceCount(Resource.SILVER));
		assertEquals(silver + 60, host.getServer().resourceCount(User.getUserId(), "silver"));
		// The wishing well quest, which the portal quest started: a wish at the well for the task's cost
		// (30 silver) pays the task's 100 silver when the helper's work is done.
		assertTrue(Quest.isActiveQuest("q19_wishing_well"));
		silver = User.getResourceCount(Resource.SILVER);
		assertTrue(host.tapActor(GameHost.townActor("wishing_well").getName()));
		host.frames(30);
		assertTrue(tapInPopup("yes_button"));
		host.frames(300);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
		host.frames(200);
		playQuest("q19_wishing_well");
		assertEquals(silver + 70, User.getResourceCount(Resource.SILVER));
		assertEquals(silver + 70, host.getServer().resourceCount(User.getUserId(), "silver"));
		assertTrue(tapQuestIcon("q002_grow_pumpkins"));
		host.frames(60);
		tapInPopup("quest_intro_next_button");
		tapInPopup("quest_task_main_button");
		clickThrough();
		assertTrue(shownPopups.toString(), shownPopups.contains("AllQuestsCompletePopup"));
		assertFalse(Quest.isQuestSystemActivated());
	}

	/** Taps the debris of that asset; the helper walks to it and it breaks. */
	private void clear(String assetId)
	{
		String name = GameHost.townActor(assetId).getName();
		assertTrue(host.tapActor(name));
		for (int i = 0; i < 3000 && KiwiGame.gameStage.getRoot().findActor(name) != null; i++)
		{
			host.frames(1);
		}
		assertNull(name + " did not break", KiwiGame.gameStage.getRoot().findActor(name));
		host.frames(60);
	}

	/** Opens the quest from its icon and clicks through its intro, task list, outro and completion. */
	private void playQuest(String questId)
	{
		clickThrough();
		assertTrue(questId, tapQuestIcon(questId));
		host.frames(60);
		clickThrough();
		assertFalse(questId, Quest.isActiveQuest(questId));
	}

	private boolean tapQuestIcon(String questId)
	{
		QuestIcon icon = findQuestIcon(KiwiGame.uiStage.getRoot(), questId);
		return icon != null && tap(icon.findActor("quest_icon"));
	}

	private static QuestIcon findQuestIcon(Group group, String questId)
	{
		for (Actor actor : group.getChildren())
		{
			if (actor instanceof QuestIcon && ((QuestIcon) actor).quest.id.equals(questId))
			{
				return (QuestIcon) actor;
			}
			if (actor instanceof Group)
			{
				QuestIcon icon = findQuestIcon((Group) actor, questId);
				if (icon != null)
				{
					return icon;
				}
			}
		}
		return null;
	}

	/** Until no popup is left: NEXT on a quest dialog or the first-use intro, else the close button, else the popup's own button. */
	private void clickThrough()
	{
		for (int i = 0; i < 20; i++)
		{
			host.frames(60);
			BasePopUp popup = PopupGroup.getInstance().getCurrentPopUp();
			if (popup == null)
			{
				return;
			}
			shownPopups.add(popup.getClass().getSimpleName());
			if (popup instanceof QuestTaskListUI)
			{
				// The task list shows its announcer's own art (each quest's is the panda's), not the default.
				TextureAssetImage announcer = (TextureAssetImage) ((QuestTaskListUI) popup).announcerImage;
				assertEquals("data/questtasks/panda.png", announcer.getBackedAsset().getFileName());
				assertTrue(announcer.getWidth() > 0);
			}
			if (popup instanceof QuestComplete)
			{
				// The announcer and each reward's icon show at their art's size.
				assertImagesSized(popup.getGroup());
			}
			assertTrue(shownPopups.toString(), tapInPopup("quest_intro_next_button") || tapInPopup("fue_okay_button") || tapInPopup("close_button") || tapInPopup("yes_button"));
		}
	}

	private static void assertImagesSized(Group group)
	{
		for (Actor actor : group.getChildren())
		{
			if (actor instanceof TextureAssetImage)
			{
				assertTrue(actor.toString(), actor.getWidth() > 0 && actor.getHeight() > 0);
			}
			else if (actor instanceof Group)
			{
				assertImagesSized((Group) actor);
			}
		}
	}

	private boolean tapInPopup(String name)
	{
		BasePopUp popup = PopupGroup.getInstance().getCurrentPopUp();
		assertNotNull(popup);
		return tap(popup.getGroup().findActor(name));
	}

	private boolean tap(Actor actor)
	{
		if (actor == null)
		{
			return false;
		}
		Vector2 point = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		host.tap(point.x, point.y);
		host.frames(30);
		return true;
	}
}
