/*
 * Drives the popup group singleton with test popups whose override, block and priority answers
 * each test sets, then checks which popup shows, which waits in the queue and when scheduled
 * popups appear. setUp installs TestMainGame, then clears the group's static instance by
 * reflection, so getInstance builds a fresh group for each test. Popups close through deactivate
 * followed by act(0), so a close takes effect without a render loop.
 */
package com.draviria.core.ui.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.utility.TestMainGame;

public class PopupGroupTest
{
	/**
	 * A widget id that holds a name and the actor it is set to; it never reports a close button.
	 */
	private static class Id implements IWidgetId
	{
		private final String name;
		private Actor actor;

		Id(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		public String getSuffix()
		{
			return "";
		}

		public Actor getActor()
		{
			return actor;
		}

		public void setActor(Actor actor)
		{
			this.actor = actor;
		}

		public boolean isCloseButton()
		{
			return false;
		}
	}

	/**
	 * A popup that lets others over it only when overridable.
	 */
	private static class TestPopUp extends BasePopUp
	{
		/**
		 * What canBeOverridden answers for every incoming id; false until a test sets it.
		 */
		boolean overridable;
		/**
		 * What isUnblocked answers; when true, the test expects the popup to stack over a top that
		 * cannot be overridden.
		 */
		boolean unblocked;

		TestPopUp(String name)
		{
			super(new Id(name));
		}

		/**
		 * Gives the popup a fixed priority and returns it, so a popup can be made and ranked in
		 * one expression.
		 */
		TestPopUp withPriority(final int priority)
		{
			setMetaData(new IPopupMetaData()
			{
				public int getPriority()
				{
					return priority;
				}
			});
			return this;
		}

		/**
		 * Off the render thread a close waits for the popup's next act.
		 */
		void close(boolean kill)
		{
			deactivate(kill);
			act(0);
		}

		protected void pushRequiredTextureAssets()
		{
		}

		protected void initializeDefaultLayout()
		{
		}

		public boolean canBeOverridden(IWidgetId newPopupWidgetId)
		{
			return overridable;
		}

		public boolean canOverride()
		{
			return true;
		}

		public boolean isUnblocked()
		{
			return unblocked;
		}
	}

	private PopupGroup group;

	@Before
	public void setUp() throws Exception
	{
		TestMainGame.install();
		Field instance = PopupGroup.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Without this reset, the singleton would keep the popups of the previous test.
		instance.set(null, null);
		group = PopupGroup.getInstance();
	}

	@Test
	public void aPopupThatCannotShowOverTheCurrentOneWaitsUntilItCloses()
	{
		TestPopUp first = new TestPopUp("first");
		TestPopUp waiting = new TestPopUp("waiting");
		assertTrue(group.addPopUp(first));
		// Refused because first cannot be overridden and waiting is not unblocked, yet it stays
		// findable as a queued popup.
		assertFalse(group.addPopUp(waiting));
		assertSame(first, group.getCurrentPopUp());
		assertSame(waiting, group.findPopUp(waiting.getWidgetId()));

		// An unblocked popup, or one over an overridable popup, is stacked on top.
		TestPopUp over = new TestPopUp("over");
		over.unblocked = true;
		assertTrue(group.addPopUp(over));
		// Set only after over is shown, so top is judged against over's new answer.
		over.overridable = true;
		TestPopUp top = new TestPopUp("top");
		assertTrue(group.addPopUp(top));
		assertSame(top, group.getCurrentPopUp());

		// Closing the top shows the one below; the queue waits until no popup is left.
		top.close(true);
		assertSame(over, group.getCurrentPopUp());
		over.close(true);
		first.close(true);
		// Waiting shows only once all three stacked popups have closed.
		assertSame(waiting, group.getCurrentPopUp());
		assertTrue(waiting.isVisible());
		assertFalse(first.isVisible());
		assertSame(group, waiting.getGroup().getParent());
	}

	@Test
	public void queuedPopupsShowByPriorityAndAKilledOneLeavesTheQueue()
	{
		TestPopUp first = new TestPopUp("first");
		TestPopUp low = new TestPopUp("low");
		TestPopUp high = new TestPopUp("high").withPriority(5);
		TestPopUp dropped = new TestPopUp("dropped").withPriority(9);
		group.addPopUp(first);
		group.addPopUp(low);
		// Low has no priority, high has 5 and dropped has 9; dropped would rank first but is
		// killed while it is queued.
		group.addPopUp(high);
		group.addPopUp(dropped);
		dropped.close(true);
		assertNull(group.findPopUp(dropped.getWidgetId()));

		first.close(true);
		// High, at priority 5, shows before low, although low was queued first.
		assertSame(high, group.getCurrentPopUp());
		high.close(true);
		assertSame(low, group.getCurrentPopUp());
		low.close(true);
		assertFalse(group.hasPopup());
	}

	@Test
	public void scheduledPopupShowsAfterItsDelayWhenNoPopupIsShowing()
	{
		final TestPopUp gift = new TestPopUp("gift");
		ISchedule makeGift = new ISchedule()
		{
			public BasePopUp getPopupInstance()
			{
				return gift;
			}
		};
		ISchedule makeOther = new ISchedule()
		{
			public BasePopUp getPopupInstance()
			{
				return new TestPopUp("other");
			}
		};
		group.schedulePopup(new DefaultScheduledPopup(makeGift, 1000, "gift"));
		// A second schedule of the same name is dropped while the first waits.
		group.schedulePopup(new DefaultScheduledPopup(makeOther, 0, "gift"));
		// Half a second in, the gift is not yet due, and the dropped zero-delay schedule shows
		// nothing.
		group.act(0.5f);
		assertFalse(group.hasPopup());

		TestPopUp shown = new TestPopUp("shown");
		group.addPopUp(shown);
		// The delay has run out by now, but the gift waits while another popup shows.
		group.act(0.6f);
		assertSame(shown, group.getCurrentPopUp());

		shown.close(true);
		group.act(0);
		assertSame(gift, group.getCurrentPopUp());
		gift.close(true);
		// Nothing more appears, since the second gift schedule was dropped.
		group.act(1);
		assertFalse(group.hasPopup());
	}
}
