package com.draviria.host.items;

import static org.junit.Assert.assertNotNull;

import java.time.Duration;

import org.junit.After;
import org.robolectric.shadows.ShadowSystemClock;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.host.GameHost;

/**
 * What the town item tests share: a new user booted into the starting town (its first-use intro
 * closed), time let pass as on a device left alone, and the town's actor of an asset. One boot a test
 * class, as the game keeps its statics from one boot to the next.
 */
public abstract class TownItemPlay
{
	protected final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	protected void boot() throws Exception
	{
		host.startInTown();
	}

	protected void pass(int seconds)
	{
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		host.frames(10);
	}

	/** The town's actor of the asset, named by the game as the asset id and a counter. */
	protected static Actor actor(String assetId)
	{
		Actor actor = GameHost.townActor(assetId);
		assertNotNull("no actor of " + assetId, actor);
		return actor;
	}

	/** The new user's count of a resource on the server stand-in. */
	protected int serverCount(String resource)
	{
		return host.getServer().resourceCount("1", resource);
	}
}
