/*
 * Writes small skeleton JSON files with single quotes swapped for double, reads them at scale 2,
 * and checks the resulting poses and events. World transforms are computed only by
 * updateWorldTransform. Every check after posing a bone or applying an animation therefore calls
 * it first. Animation.apply takes the previous and current time, the loop flag and an optional
 * event list. Events are expected to fire when their time lies after the previous time and up to
 * the current one. Names that point to no bone, slot, event or timeline type make the read fail.
 */
package com.draviria.core.assets.skeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class SkeletonJsonTest
{
	/**
	 * Root at the origin; arm 10 along the root, turned 90°; hand 4 along the arm with scaleX 2.
	 * The "step" event defaults int to 1 and string to "dust"; its second key overrides int with
	 * 2.
	 */
	private static final String SKELETON = "{"
			+ "'bones': ["
			+ " {'name': 'root'},"
			+ " {'name': 'arm', 'parent': 'root', 'x': 10, 'rotation': 90},"
			+ " {'name': 'hand', 'parent': 'arm', 'x': 4, 'scaleX': 2}"
			+ "],"
			+ "'slots': [{'name': 'armSlot', 'bone': 'arm'}],"
			+ "'events': {'step': {'int': 1, 'string': 'dust'}},"
			+ "'animations': {'walk': {"
			+ " 'bones': {"
			+ "  'root': {'translate': [{'time': 0, 'x': 0, 'y': 0}, {'time': 1, 'x': 20, 'y': -10}]},"
			+ "  'arm': {'rotate': [{'time': 0, 'angle': 170}, {'time': 1, 'angle': -170}]}"
			+ " },"
			+ " 'events': [{'time': 0.25, 'name': 'step'}, {'time': 0.75, 'name': 'step', 'int': 2}]"
			+ "}}}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SkeletonData read(String json) throws IOException
	{
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(json.replace('\'', '"').getBytes("UTF-8"));
		out.close();
		// No attachment loader is given, and none of these skeletons has attachments.
		SkeletonJson reader = new SkeletonJson(null);
		// Positions and translations are multiplied by 2, so the arm's x of 10 reads as 20.
		reader.setScale(2);
		return reader.readSkeletonData(new FileHandle(file));
	}

	@Test
	public void childBonesArePosedThroughTheirScaledAndRotatedParents() throws IOException
	{
		SkeletonData data = read(SKELETON);
		assertEquals(2, data.findBoneIndex("hand"));
		assertEquals(1f, data.findAnimation("walk").getDuration(), 0.0001f);

		Skeleton skeleton = new Skeleton(data);
		skeleton.updateWorldTransform();
		Bone arm = skeleton.findBone("arm");
		// The arm sits at (20, 0), 2 × 10 along the unrotated root.
		assertEquals(20f, arm.getWorldX(), 0.001f);
		assertEquals(0f, arm.getWorldY(), 0.001f);
		// The hand lies 8 along the arm, which points up.
		Bone hand = skeleton.findBone("hand");
		assertEquals(20f, hand.getWorldX(), 0.001f);
		assertEquals(8f, hand.getWorldY(), 0.001f);
		// M10 of the hand is sin 90° × scaleX 2 = 2, since it inherits the arm's turn.
		assertEquals(2f, hand.getM10(), 0.001f);
	}

	@Test
	public void animationInterpolatesKeysTurnsTheShortWayAndHoldsTheLastKey() throws IOException
	{
		SkeletonData data = read(SKELETON);
		Skeleton skeleton = new Skeleton(data);
		Animation walk = data.findAnimation("walk");

		// At 0.5 the translate is halfway to (20, −10), that is (10, −5), then scaled to (20,
		// −10).
		walk.apply(skeleton, 0, 0.5f, false, null);
		skeleton.updateWorldTransform();
		Bone root = skeleton.getRootBone();
		assertEquals(20f, root.getWorldX(), 0.001f);
		assertEquals(-10f, root.getWorldY(), 0.001f);
		// 170 to -170 goes through 180, so the arm (set up at 90) points down.
		Bone arm = skeleton.findBone("arm");
		// Halfway from 170 along the short way is 180, added to the setup's 90 gives 270, so M10
		// is sin 270° = −1.
		assertEquals(-1f, arm.getM10(), 0.001f);
		assertEquals(40f, arm.getWorldX(), 0.001f);
		// The hand hangs 8 below the arm: −10 − 8 = −18.
		assertEquals(-18f, skeleton.findBone("hand").getWorldY(), 0.001f);

		// Past the 1 second duration with no loop the last key holds: 20 × 2 = 40.
		walk.apply(skeleton, 0.5f, 3f, false, null);
		skeleton.updateWorldTransform();
		assertEquals(40f, root.getWorldX(), 0.001f);

		// Setup pose discards the animation, returning root to 0 and the arm to 90° (M10 of 1).
		skeleton.setToSetupPose();
		skeleton.updateWorldTransform();
		assertEquals(0f, root.getWorldX(), 0.001f);
		assertEquals(1f, arm.getM10(), 0.001f);
	}

	@Test
	public void eventsFireOnceInTheirWindowAndAgainAfterALoopWraps() throws IOException
	{
		SkeletonData data = read(SKELETON);
		Skeleton skeleton = new Skeleton(data);
		Animation walk = data.findAnimation("walk");
		Array<Event> events = new Array<Event>();

		walk.apply(skeleton, 0, 0.5f, false, events);
		assertEquals(1, events.size);
		assertEquals(1, events.get(0).getInt());
		assertEquals("dust", events.get(0).getString());

		events.clear();
		// The window (0.5, 0.75] includes its end, so the key at 0.75 fires here with int 2.
		walk.apply(skeleton, 0.5f, 0.75f, false, events);
		assertEquals(1, events.size);
		assertEquals(2, events.get(0).getInt());

		events.clear();
		// An empty window (0.75, 0.75] fires nothing, so the same key is not fired twice.
		walk.apply(skeleton, 0.75f, 0.75f, false, events);
		assertEquals(0, events.size);

		events.clear();
		// Looping wraps 1.3 to 0.3; only the 0.25 key lies in the wrapped range, and it fires
		// once.
		walk.apply(skeleton, 0.8f, 1.3f, true, events);
		assertEquals(1, events.size);
		assertEquals(1, events.get(0).getInt());
	}

	@Test
	public void namesThatPointNowhereAreRejected() throws IOException
	{
		assertRejected("{'bones': [{'name': 'arm', 'parent': 'root'}]}", "Parent bone not found: root");
		assertRejected("{'bones': [{'name': 'root'}], 'slots': [{'name': 's', 'bone': 'leg'}]}", "Slot bone not found: leg");
		// A timeline for a bone that does not exist fails even with an empty timeline map.
		assertRejected("{'bones': [{'name': 'root'}], 'animations': {'a': {'bones': {'leg': {}}}}}", "Bone not found: leg");
		assertRejected("{'bones': [{'name': 'root'}], 'animations': {'a': {'bones': {'root': {'shear': [{'time': 0}]}}}}}",
				"Invalid timeline type for a bone: shear");
		// With no 'events' section, any event key in an animation fails.
		assertRejected("{'animations': {'a': {'events': [{'time': 0, 'name': 'boom'}]}}}", "Event not found: boom");
	}

	private void assertRejected(String json, String message) throws IOException
	{
		try
		{
			read(json);
			fail("read " + json);
		}
		catch (GdxRuntimeException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}
}
