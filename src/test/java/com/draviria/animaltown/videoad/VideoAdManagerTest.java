/*
 * Checks how VideoAdManager picks an ad network and rewards watched ads. Setup wraps the device
 * application in a proxy that keeps provider priorities in a map keyed by provider name and
 * forwards every other call to the wrapped device. It then clears the manager's static singleton
 * by reflection, so each test starts with a fresh instance; teardown clears it again and resets
 * the ad limit. Tests register Network clients whose availability they switch, and shown counters
 * record which one played.
 */
package com.draviria.animaltown.videoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.videoad.VideoAdManager.VideoAdProviders;

@RunWith(RobolectricTestRunner.class)
public class VideoAdManagerTest
{
	/**
	 * A network whose ads the test makes available; AndroidGame gives every network priority 1.
	 */
	private static class Network extends BaseVideoAdClient
	{
		final VideoAdProviders provider;
		boolean available = true;
		/**
		 * Counts showAd calls, so a test can tell which client played.
		 */
		int shown;

		Network(VideoAdProviders provider)
		{
			// Every client gets the same priority 1 here, so any order the tests depend on comes
			// from the device's priorities per provider name.
			super(1);
			this.provider = provider;
		}

		public VideoAdProviders getProvider()
		{
			return provider;
		}

		public boolean isAdAvailable()
		{
			return available;
		}

		public void showAd()
		{
			shown++;
		}
	}

	private VideoAdManager manager;

	@Before
	public void setUp() throws Exception
	{
		TestKiwiGame.install();
		// The device keeps the providers' priorities as AndroidGame does, by provider name.
		final IDeviceApplication device = KiwiGame.deviceApp;
		final Map<String, Integer> priorities = new HashMap<String, Integer>();
		KiwiGame.deviceApp = (IDeviceApplication) Proxy.newProxyInstance(IDeviceApplication.class.getClassLoader(),
				new Class<?>[] { IDeviceApplication.class }, new InvocationHandler()
				{
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
					{
						if (method.getName().equals("setVideoAdProviderPrioriy"))
						{
							return priorities.put((String) args[0], (Integer) args[1]);
						}
						if (method.getName().equals("getVideoAdProviderPrioriy"))
						{
							// An unset provider reads as -1 instead of null, so the call always
							// returns a number.
							return priorities.containsKey(args[0]) ? priorities.get(args[0]) : -1;
						}
						// Any other method goes to the wrapped device with the same arguments.
						return method.invoke(device, args);
					}
				});
		resetInstance();
		manager = VideoAdManager.getInstance();
	}

	@After
	public void tearDown() throws Exception
	{
		resetInstance();
		GameParameter.maxVideoAdCount = 1;
		TestKiwiGame.uninstall();
	}

	private static void resetInstance() throws Exception
	{
		// Setting the singleton to null makes getInstance build a new manager with none of the
		// networks added by earlier tests.
		Field instance = VideoAdManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void adsPlayFromTheNetworkThatTheGameParametersPutFirst()
	{
		// Raised to 5 so the count limit does not stop the two ads below.
		GameParameter.maxVideoAdCount = 5;
		Network colony = new Network(VideoAdProviders.ADCOLONY);
		Network flurry = new Network(VideoAdProviders.ADFLURRY);
		Network secondColony = new Network(VideoAdProviders.ADCOLONY);
		manager.add(colony);
		manager.add(flurry);
		manager.add(secondColony);
		// Flurry gets 1 and AdColony 2, and flurry plays first, so the lower number is asked
		// first.
		KiwiGame.deviceApp.setVideoAdProviderPrioriy(VideoAdProviders.ADFLURRY.getName(), 1);
		KiwiGame.deviceApp.setVideoAdProviderPrioriy(VideoAdProviders.ADCOLONY.getName(), 2);

		assertTrue(manager.showAd());
		assertEquals(1, flurry.shown);
		assertEquals(0, colony.shown);

		// A network without an ad is passed over; a second client of a network was never added.
		flurry.available = false;
		assertTrue(manager.showAd());
		assertEquals(1, colony.shown);
		colony.available = false;
		assertFalse(manager.canShowAd());
		assertFalse(manager.showAd());
		assertEquals(0, secondColony.shown);
	}

	@Test
	public void eachWatchedAdIsRewardedUntilTheBuildingsLimit()
	{
		// With a limit of 2 and one ad already watched, exactly one more ad can play.
		GameParameter.maxVideoAdCount = 2;
		Network colony = new Network(VideoAdProviders.ADCOLONY);
		manager.add(colony);
		// One ad was already watched at the video ad building.
		manager.initialize("video_craftitem", 1);
		assertTrue(manager.newVideoAdAvailabe());

		assertTrue(manager.showAd());
		// Completing the ad credits videoAdRewardCount of the reward collectable and uses up the
		// last allowed ad, so no further ad can be shown.
		manager.onVideoAdCompleted(colony);
		assertEquals(GameParameter.videoAdRewardCount, User.getCollectableCount(GameParameter.videoAdCollectable));
		assertFalse(manager.canShowAd());
		assertFalse(manager.showAd());
		assertEquals(1, colony.shown);
	}
}
