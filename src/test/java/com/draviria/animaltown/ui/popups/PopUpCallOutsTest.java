/*
 * Checks PopUpCallOuts' settings helpers against a fresh PopupGroup: isSettingsActive follows
 * whether a SETTINGS_POPUP is in the group, showSettings keeps the open one on top instead of
 * adding another, and stashSettings closes it once the popup acts.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.ui.common.PopUpTest;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

@RunWith(RobolectricTestRunner.class)
public class PopUpCallOutsTest
{
	private PopupGroup group;

	@Before
	public void setUp() throws Exception
	{
		// The test game is installed first; freshPopupGroup then clears the PopupGroup singleton,
		// so no popup from an earlier test is current.
		TestKiwiGame.install();
		group = PopUpTest.freshPopupGroup();
	}

	@After
	public void tearDown()
	{
		// freshPopupGroup set Gdx.input to a proxy; clearing it keeps that input out of later
		// tests.
		Gdx.input = null;
		TestKiwiGame.uninstall();
	}

	@Test
	public void theMenuKeyOpensNoSecondSettingsAndStashingClosesTheOpenOne()
	{
		assertFalse(PopUpCallOuts.isSettingsActive());
		PopUpTest.Plain settings = new PopUpTest.Plain(WidgetId.SETTINGS_POPUP);
		group.addPopUp(settings);
		assertTrue(PopUpCallOuts.isSettingsActive());

		PopUpCallOuts.showSettings();
		assertSame(settings, group.getCurrentPopUp());

		PopUpCallOuts.stashSettings();
		// stashSettings alone does not finish the close; the popup's act(0) does, after which the
		// group has no current popup.
		settings.act(0);
		assertFalse(PopUpCallOuts.isSettingsActive());
		assertNull(group.getCurrentPopUp());
	}
}
