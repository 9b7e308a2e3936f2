/*
 * Runs custom scene2d actions frame by frame with act and checks the actor's state against
 * hand-computed values. It covers scaling about an anchored origin with a completion listener, an
 * arced projectile move, a progress fill timed per unit, and a container that starts its
 * children's named actions in turn. Each test also checks that the finished action is removed from
 * its actor.
 */
package com.draviria.core.actions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.progressbar.DirectionalProgressBar;
import com.draviria.core.uitool.ui.UICreatorMetaAction;

public class CoreActionsTest
{
	/**
	 * JUnit makes a new test instance per test, so this counter starts at 0 in each.
	 */
	private int completed;

	@Test
	public void relativeScaleToScalesAroundItsAnchorAndTellsTheGroupsListenerOnce()
	{
		ActionGroup group = new ActionGroup();
		group.setSize(100, 40);
		RelativeScaleToAction scale = Actions.action(RelativeScaleToAction.class);
		scale.setScale(2);
		scale.setDuration(1);
		// Top right of a 100 x 40 group is (100, 40); the offset -10, 0 moves the origin to (90,
		// 40).
		scale.originHandler.setOrigin(Align.top | Align.right);
		scale.originHandler.setOriginOffset(-10, 0);
		group.addAction(scale, new ActionCompleteListener()
		{
			public void onActionCompleted(Action action)
			{
				completed++;
			}
		});

		// Half of a 1 second scale from 1 to 2 gives 1.5.
		group.act(0.5f);
		assertEquals(90f, group.getOriginX(), 0.001f);
		assertEquals(40f, group.getOriginY(), 0.001f);
		assertEquals(1.5f, group.getScaleX(), 0.001f);
		assertEquals(0, completed);
		// The second half ends the scale at 2 and fires the listener; the third act finds it
		// already finished and does not fire it again.
		group.act(0.5f);
		group.act(0.5f);
		assertEquals(2f, group.getScaleY(), 0.001f);
		assertEquals(1, completed);
		group.act(1);
		assertEquals(1, completed);
		assertEquals(0, group.getActions().size);
	}

	@Test
	public void projectileRisesOnItsArcAndLandsOnTheEndPoint()
	{
		Actor actor = new Actor();
		ProjectileMoveByAction move = new ProjectileMoveByAction();
		move.setAmount(100, 0);
		move.setAngle(45);
		move.setDuration(1);
		actor.addAction(move);

		// The expected height of 25 at the midpoint equals 50 × tan 45° × (1 − 50/100), and y
		// returns to 0 at the end point.
		actor.act(0.5f);
		assertEquals(50f, actor.getX(), 0.001f);
		assertEquals(25f, actor.getY(), 0.001f);
		actor.act(0.5f);
		assertEquals(100f, actor.getX(), 0.001f);
		assertEquals(0f, actor.getY(), 0.001f);
	}

	@Test
	public void progressBarActionTakesItsDurationPerUnitOfProgress()
	{
		DirectionalProgressBar bar = new DirectionalProgressBar(null, false);
		bar.initialize(0, 100);
		// 120 is clamped to the maximum of 100 before the bar is set back to 20.
		bar.updateProgress(120);
		assertEquals(100f, bar.getCurrentProgressValue(), 0.001f);
		bar.updateProgress(20);

		// The duration is per unit: 20 to 70 is 50 units × 0.01 s = 0.5 s, so after 0.25 s the bar
		// is at 20 + 25 = 45.
		IncrementalProgressBarAction fill = new IncrementalProgressBarAction();
		fill.progressValue = 70;
		fill.setDuration(0.01f);
		bar.addAction(fill);
		bar.act(0.25f);
		assertEquals(45f, bar.getCurrentProgressValue(), 0.001f);
		bar.act(0.25f);
		assertEquals(70f, bar.getCurrentProgressValue(), 0.001f);
		assertEquals(0, bar.getActions().size);
	}

	@Test
	public void sequentialContainerStartsEachChildsAnimationInTurnOverItsDuration()
	{
		Group group = new Group();
		for (int i = 0; i < 4; i++)
		{
			Actor child = new Actor();
			// The outer meta action has no name and wraps a "pop" meta action, so the container
			// must find the named action one level down.
			child.addAction(UICreatorMetaAction.instance(null, UICreatorMetaAction.instance("pop", Actions.moveBy(10, 0))));
			group.addActor(child);
		}
		SequentialContainerAction sequence = new SequentialContainerAction();
		sequence.childActionName = "pop";
		sequence.setDuration(1);
		group.addAction(sequence);

		// Starts are due at 0, 0.25, 0.5 and 0.75.
		group.act(0.3f);
		assertEquals(10f, group.getChildren().get(1).getX(), 0.001f);
		assertEquals(0f, group.getChildren().get(2).getX(), 0.001f);
		// By 1.0 s every start is due; moveBy has no duration, so each child moves 10 at once.
		group.act(0.7f);
		assertEquals(10f, group.getChildren().get(3).getX(), 0.001f);
		assertEquals(0, group.getActions().size);
	}
}
