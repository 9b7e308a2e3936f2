package com.draviria.host.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.GoldenSeedActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

/**
 * The ripe golden seed: a tap harvests it for its drawn reward, shown in its reward popup, and it is gone; the
 * popup takes the taps on its body.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldenSeedTest extends TownItemPlay
{
	@Test
	public void aRipeGoldenSeedPaysItsRewardWhenTapped() throws Exception
	{
		boot();
		Actor seed = actor("sw_golden_seed_sunflower");
		assertTrue(seed instanceof GoldenSeedActor);
		int gold = User.getResourceCount(Resource.GOLD);
		assertTrue(host.tapActor(seed.getName()));
		host.frames(100);
		String screen = host.screen();
		assertTrue(screen, screen.contains("GoldenSeedRewardPopup"));
		assertEquals(gold + 2, User.getResourceCount(Resource.GOLD));
		assertEquals(gold + 2, serverCount("gold"));
		assertNull(KiwiGame.gameStage.getRoot().findActor(seed.getName()));

		// A tap on the popup's body, over the ready hut, reaches nothing in the town; once it is closed, the hut pays.
		Actor hut = actor("hut");
		Vector2 point = KiwiGame.gameStage.stageToScreenCoordinates(hut.localToStageCoordinates(new Vector2(hut.getWidth() / 2, hut.getHeight() / 2)));
		int silver = User.getResourceCount(Resource.SILVER);
		host.tap(point.x, point.y);
		host.frames(150);
		assertEquals(silver, User.getResourceCount(Resource.SILVER));
		assertTrue(host.screen().contains("GoldenSeedRewardPopup"));
		assertTrue(host.closeTopPopUp());
		host.tap(point.x, point.y);
		host.frames(150);
		assertTrue(User.getResourceCount(Resource.SILVER) > silver);
	}
}
