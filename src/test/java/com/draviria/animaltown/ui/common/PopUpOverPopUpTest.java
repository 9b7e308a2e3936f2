package com.draviria.animaltown.ui.common;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.TestKiwiGame;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * A popup that the player opens from the popup on screen shows at once above it, and the first
 * one is on top again when it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PopUpOverPopUpTest
{
	private PopupGroup group;

	@Before
	public void setUp() throws Exception
	{
		TestKiwiGame.install();
		group = PopUpTest.freshPopupGroup();
	}

	@After
	public void tearDown()
	{
		Gdx.input = null;
		TestKiwiGame.uninstall();
	}

	@Test
	public void aPopupOpenedFromAPopupShowsAboveItAndReturnsToIt()
	{
		PopUpTest.Plain settings = new PopUpTest.Plain(WidgetId.SETTINGS_POPUP);
		assertTrue(group.addPopUp(settings));
		PopUpTest.Plain language = new PopUpTest.Plain(WidgetId.LANGUAGE_SETTINGS_POPUP);
		assertTrue(group.addPopUp(language));
		assertSame(language, group.getCurrentPopUp());

		language.stash(false);
		language.act(0);
		assertSame(settings, group.getCurrentPopUp());
	}
}
