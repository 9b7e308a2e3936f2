package com.draviria.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.Quest;

/**
 * A new user's first play opens with the first-use intro when the first quest starts, and closes with
 * the outro when that quest completes.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstUseTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void theFirstQuestIsFramedByTheIntroAndTheOutro() throws Exception
	{
		host.start();
		assertTrue("boot stopped at " + KiwiGame.gState, host.framesUntil(KiwiGame.GState.ALL_LOADED, 1500));
		host.frames(120);
		assertTrue(host.screen(), host.screen().contains("FUEIntroPopUp 'welcome_screen_pop_up'"));
		assertTrue(host.tapActor("fue_okay_button"));
		host.frames(60);
		assertFalse(host.screen().contains("'welcome_screen_pop_up'"));
		assertFalse(host.screen().contains("'fue_outro_popup'"));

		// The player reads the first quest; its completion (its tasks are played in QuestChainTest) ends the first play.
		assertTrue(host.tapActor("quest_icon"));
		host.frames(60);
		for (int i = 0; i < 3 && host.tapActor("quest_intro_next_button"); i++)
		{
			host.frames(60);
		}
		assertTrue(host.tapActor("close_button"));
		host.frames(60);
		Gdx.app.postRunnable(() -> {
			for (Quest quest : new ArrayList<Quest>(Quest.activeQuests))
			{
				if (quest.id.equals("q001_first_harvest"))
				{
					quest.questCompleted(false);
				}
			}
		});
		host.frames(120);
		assertTrue(host.screen(), host.screen().contains("FUEOutroPopUp 'fue_outro_popup'"));
		assertFalse(host.screen().contains("'welcome_screen_pop_up'"));
	}
}
