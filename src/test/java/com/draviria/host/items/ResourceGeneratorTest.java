package com.draviria.host.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.actors.ResourceGeneratorActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

/** The windmill: its contract popup starts a production for silver, and the axes made are collected. */
@RunWith(RobolectricTestRunner.class)
public class ResourceGeneratorTest extends TownItemPlay
{
	@Test
	public void aWindmillProducesAxesThatAreCollected() throws Exception
	{
		boot();
		Actor mill = actor("sw_resource_generator_mill");
		assertTrue(mill instanceof ResourceGeneratorActor);
		int axes = User.getResourceCount(Resource.AXE);
		assertTrue(host.tapActor(mill.getName()));
		assertTrue(host.screen(), host.tapActor("yes_button"));
		host.frames(300);
		assertEquals(2500 - 30, User.getResourceCount(Resource.SILVER));

		pass(61);
		// The ready callout shows the first reward's region of the resource pack (0-axe).
		TextureAssetImage callout = (TextureAssetImage) ((ResourceGeneratorActor) mill).activityStatus.calloutContainer.getChildren().peek();
		assertTrue(callout.isLoaded());
		assertTrue(host.tapActor(mill.getName()));
		host.frames(200);
		assertEquals(axes + 3, User.getResourceCount(Resource.AXE));
		assertEquals(axes + 3, serverCount("axe"));
	}
}
