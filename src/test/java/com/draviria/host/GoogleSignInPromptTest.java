package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;

/**
 * The Google sign-in prompt shows once, when the level-up popup of its level (4) closes; signing in
 * there ends in the dialog that asks for Google Play services, which this device lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInPromptTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void thePromptShowsOnceAtItsLevelAndSignInAsksForPlayServices() throws Exception
	{
		host.startInTown();
		Gdx.app.postRunnable(() -> User.updateResourceCount(DbResource.Resource.XP, 60));
		host.frames(120);
		// The level-up popup, then the offers that level 2 starts, each closed.
		for (int i = 0; i < 12 && !host.screen().contains("'social_connect_widget'"); i++)
		{
			assertTrue(host.screen(), host.closeTopPopUp());
		}
		assertTrue(host.screen(), host.screen().contains("'social_connect_widget'"));
		// Its bear shows at its art's size, scaled 0.62.
		assertTrue(host.screen(), host.screen().contains("size 256x256 scale 0.62"));

		assertTrue(host.tapActor("google_sign_in"));
		host.frames(30);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("Google Play services", shadowOf(dialog).getTitle().toString());
		assertFalse(host.screen().contains("'social_connect_widget'"));

		// The next level-up does not prompt again.
		Gdx.app.postRunnable(() -> User.updateResourceCount(DbResource.Resource.XP, 40));
		host.frames(120);
		assertTrue(host.tapActor("yes_button"));
		host.frames(60);
		assertFalse(host.screen().contains("'social_connect_widget'"));
	}
}
