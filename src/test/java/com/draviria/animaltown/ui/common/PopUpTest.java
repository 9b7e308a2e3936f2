package com.draviria.animaltown.ui.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.draviria.animaltown.TestKiwiGame;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.TestMainGame;

@RunWith(RobolectricTestRunner.class)
public class PopUpTest
{
	/**
	 * A game popup without the skin's styles, which need graphics.
	 */
	public static class Plain extends PopUp
	{
		public Plain(WidgetId widgetId)
		{
			super(widgetId);
		}

		@Override
		protected void initializeDefaultLayout()
		{
		}

		@Override
		protected void pushRequiredTextureAssets()
		{
		}
	}

	/**
	 * A fresh popup group over the engine's test game; off the render thread a close waits for
	 * the popup's next act.
	 */
	public static PopupGroup freshPopupGroup() throws Exception
	{
		TestMainGame.install();
		Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] { Input.class }, new TestMainGame());
		Field instance = PopupGroup.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return PopupGroup.getInstance();
	}

	private PopupGroup group;

	@Before
	public void setUp() throws Exception
	{
		TestKiwiGame.install();
		group = freshPopupGroup();
	}

	@After
	public void tearDown()
	{
		PopUpMetaData.setCanOverride(WidgetId.QUEST_INTRO_POPUP, false);
		Gdx.input = null;
		TestKiwiGame.uninstall();
	}

	@Test
	public void onlyPopupsMarkedToOverrideShowOverAnOpenPopup()
	{
		Plain map = new Plain(WidgetId.TRAIL_SWEEPER_MAP_POPUP);
		assertTrue(group.addPopUp(map));
		Plain intro = new Plain(WidgetId.QUEST_INTRO_POPUP);
		assertFalse(group.addPopUp(intro));
		assertSame(map, group.getCurrentPopUp());
		intro.stash(false);
		intro.act(0);

		// While the map is open, quest intros are marked to show over it; the other quest popups still wait.
		PopUpMetaData.setCanOverride(WidgetId.QUEST_INTRO_POPUP, true);
		Plain nextIntro = new Plain(WidgetId.QUEST_INTRO_POPUP);
		assertTrue(group.addPopUp(nextIntro));
		assertSame(nextIntro, group.getCurrentPopUp());
		assertFalse(group.addPopUp(new Plain(WidgetId.QUEST_COMPLETE_POPUP)));

		nextIntro.stash(false);
		nextIntro.act(0);
		assertSame(map, group.getCurrentPopUp());
	}

	/** A popup that the player opens from the popup on screen shows at once above it; the first is on top again when it closes. */
	@Test
	public void aPopupOpenedFromAPopupShowsAboveItAndReturnsToIt()
	{
		Plain settings = new Plain(WidgetId.SETTINGS_POPUP);
		assertTrue(group.addPopUp(settings));
		Plain language = new Plain(WidgetId.LANGUAGE_SETTINGS_POPUP);
		assertTrue(group.addPopUp(language));
		assertSame(language, group.getCurrentPopUp());

		language.stash(false);
		language.act(0);
		assertSame(settings, group.getCurrentPopUp());
	}
}
