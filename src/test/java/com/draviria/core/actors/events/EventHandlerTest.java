/*
 * Checks how EventHandler turns an event's type and "key:value" data into an event object. Known
 * types need their required keys, with values that parse. An unknown or null type gives null, and
 * a bad event throws a GdxRuntimeException whose message names the fault. In debug mode a bad
 * event comes back instead as an event named after that message.
 */
package com.draviria.core.actors.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.assets.SkeletalAsset;

@RunWith(RobolectricTestRunner.class)
public class EventHandlerTest
{
	/**
	 * A singleton, so the debug mode set in one test must be reset in tearDown.
	 */
	private final EventHandler handler = EventHandler.getInstance();

	@After
	public void tearDown()
	{
		handler.setDebugMode(false);
	}

	private void assertRejected(String type, String data, String message)
	{
		try
		{
			handler.getEventObject("pop", type, data);
			fail(type + " " + data);
		}
		catch (GdxRuntimeException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}

	@Test
	public void eventDataNeedsItsRequiredKeysWithValuesThatParse()
	{
		// Keys are matched regardless of case, and ';' as well as ',' separate pairs with spaces
		// around them.
		SkeletalAsset.IEventObject tween = handler.getEventObject("pop", "tween", "Duration: 0.5 ; TWEEN:Quad.INOUT");
		assertEquals("pop", tween.getName());
		assertNotNull(handler.getEventObject("shake", "camerashake", "duration:1,stage:allstage,axis:xy,minshift:2"));
		// An unknown or missing type is not an error outside debug mode; it yields null.
		assertNull(handler.getEventObject("pop", "unknown", "duration:1"));
		assertNull(handler.getEventObject("pop", null, "duration:1"));

		// Each message is checked by prefix only, so text after the first words may change.
		assertRejected("tween", "tween:Quad.IN", "duration not present");
		assertRejected("tween", "duration:soon,tween:Quad.IN", "Unable to parse duration");
		assertRejected("tween", "duration:1", "tween not present");
		assertRejected("tween", "duration:1,tween:Wobble.IN", "Unable to parse tween");
		assertRejected("camerashake", "duration:1,axis:x", "stage not present");
		assertRejected("camerashake", "duration:1,stage:uistage", "axis not present");
		assertRejected("camerashake", "duration:1,stage:uistage,axis:x,maxshift:big", "Unable to parse maxShift");
	}

	@Test
	public void debugModeTurnsABrokenEventIntoANamedErrorEvent()
	{
		handler.setDebugMode(true);
		assertEquals("Error : tween not present in data : pop", handler.getEventObject("pop", "tween", "duration:1").getName());
		// A null type is reported as an empty type.
		assertEquals("Error : type is empty for : pop", handler.getEventObject("pop", null, "duration:1").getName());
	}
}
