package com.draviria.animaltown.videoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.VideoAdActor;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * The video ads feature: when its window starts, the video ad building is placed on the coast; a tap
 * on it asks the ad networks, which have no ad here, so the player is told to check back soon.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdsFeatureTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void videoAdBuildingIsPlacedAndHasNoAd() throws Exception
	{
		host.startAtLevel2();
		VideoAdActor building = find(KiwiGame.gameStage.getRoot());
		assertNotNull(host.screen(), building);
		assertTrue(building.userAsset.getAsset().id.equals("sw_video_ad"));
		assertTrue(host.tapActor(building.getName()));
		host.frames(30);
		assertNotNull(host.popup(WidgetId.NO_VIDEO_AD_POPUP));
		host.closePopups();

		// Trips to the snow and to the lagoon and back keep the device's building out of the town's
		// saved assets: the next start's count agrees with the server's, and the town stays the same.
		int items = KiwiGame.gameStage.placeableActorsList.size();
		assertTrue(host.tapActor("sw_portal_snow"));
		host.frames(30);
		assertTrue(host.tapActor("yes_button"));
		assertTrue(host.switchedTo(GameLocation.SNOW));
		comeHomeTo(items);
		host.closePopups();
		assertTrue(host.tapActor("static_entry_lagoon"));
		host.frames(30);
		host.closePopups();
		host.runStartedServices();
		host.frames(30);
		assertTrue(host.tapActor("static_entry_lagoon"));
		assertTrue(host.switchedTo(GameLocation.STATIC));
		comeHomeTo(items);
		host.restart();
		host.inTown();
		assertEquals(items, KiwiGame.gameStage.placeableActorsList.size());
		assertNotNull(find(KiwiGame.gameStage.getRoot()));
	}

	/** The HUD's switch button brings the player home, to a town of as many items as before. */
	private void comeHomeTo(int items)
	{
		assertTrue(host.tapActor("hud_switch_location_button"));
		assertTrue(host.switchedTo(GameLocation.DEFAULT));
		assertEquals(items, KiwiGame.gameStage.placeableActorsList.size());
	}

	private static VideoAdActor find(Actor actor)
	{
		if (actor instanceof VideoAdActor)
		{
			return (VideoAdActor) actor;
		}
		if (actor instanceof Group)
		{
			for (Actor child : ((Group) actor).getChildren())
			{
				VideoAdActor found = find(child);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
