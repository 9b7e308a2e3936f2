package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Art that the apk lacks is fetched on demand from the asset server that the build properties name:
 * the Google sign-in prompt's announcer (data/questintro/bear.png) is downloaded by the storage
 * service into the device's asset storage, and the prompt's image then loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetDownloadTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void theMissingAnnouncerIsDownloadedFromTheAssetServerAndDrawn() throws Exception
	{
		host.startInTown();
		Gdx.app.postRunnable(() -> User.updateResourceCount(DbResource.Resource.XP, 60));
		host.frames(120);
		// The level-up popup, then the offers that level 2 starts, each closed.
		for (int i = 0; i < 12 && PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET) == null; i++)
		{
			assertTrue(host.screen(), host.closeTopPopUp());
		}
		File bear = new File(AssetConfig.assetStorage.getAbsoluteAssetPath("data/questintro/bear.png"));
		assertFalse(bear.exists());
		Group prompt = PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET);
		assertEquals(0, loadedImages(prompt));

		// The device runs the download that the game started; the image tries its art again within 5 s.
		host.runStartedServices();
		host.frames(420);
		assertTrue(bear.exists());
		assertEquals(1, loadedImages(prompt));
	}

	private static int loadedImages(Group popup)
	{
		int loaded = 0;
		for (Actor actor : popup.getChildren())
		{
			loaded += actor instanceof TextureAssetImage && ((TextureAssetImage) actor).isLoaded() ? 1 : 0;
		}
		return loaded;
	}
}
