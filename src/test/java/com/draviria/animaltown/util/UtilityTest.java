/*
 * Checks static helpers of Utility and User with a test game installed for each test. Server time
 * comes from the session start plus the test's elapsed time. Database files are copied to a path
 * whose folder does not exist yet. Comma-separated key:value cost texts are parsed, durations are
 * turned into timer texts, and profanity is checked word by word. The profane word map is static
 * state on User, so teardown replaces it with an empty map.
 */
package com.draviria.animaltown.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.user.User;

/**
 * The game's server clock, the copy of database files and the text rules of Utility.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private TestKiwiGame game;

	@Before
	public void setUp() throws Exception
	{
		game = TestKiwiGame.install();
	}

	@After
	public void tearDown()
	{
		User.profaneWordsMap = new HashMap<String, String>();
		TestKiwiGame.uninstall();
	}

	@Test
	public void theServerClockRunsOnFromTheSessionStartWithTheDevicesElapsedTime()
	{
		game.startSessionAt(1500000000L);
		// startSessionAt takes seconds: 1500000000 s plus 90500 ms of elapsed time is
		// 1500000090500 ms, and the seconds reading drops the 500 ms remainder, giving 1500000090.
		assertEquals(1500000000L, Utility.getCurrentEpochTimeOnServer());
		game.elapsedTime += 90500;
		assertEquals(1500000090500L, Utility.getCurrentEpochTimeMillisOnServer());
		assertEquals(1500000090L, Utility.getCurrentEpochTimeOnServer());
	}

	@Test
	public void aDatabaseFileIsCopiedIntoANewFolderAndAMissingOneIsReported() throws Exception
	{
		File source = folder.newFile("brightwood34.sqlite");
		FileOutputStream out = new FileOutputStream(source);
		out.write(new byte[20000]);
		out.close();
		// The databases folder does not exist yet, so the copy has to create it; the 20000 written
		// bytes check that the whole file arrives.
		File target = new File(folder.getRoot(), "databases/service_brightwood34.sqlite");
		assertTrue(Utility.copyDataBaseAbsoluteToAbsolute(source.getPath(), target.getPath()));
		assertEquals(20000, target.length());
		// A missing source makes the copy return false instead of throwing.
		assertFalse(Utility.copyDataBaseAbsoluteToAbsolute(new File(folder.getRoot(), "none.sqlite").getPath(), target.getPath() + "2"));
	}

	@Test
	public void costTextsAreReadAsKeyValuePairs()
	{
		// Pairs split on commas and colons: broken has no colon and :5 has an empty key, so both
		// are dropped, and the space after a comma does not end up in the key.
		Map<String, String> cost = Utility.decodeString("axe:3, shell_collectable:1@1,broken,:5");
		assertEquals(2, cost.size());
		assertEquals("3", cost.get("axe"));
		assertEquals("1@1", cost.get("shell_collectable"));
		assertTrue(Utility.decodeString("").isEmpty());
	}

	@Test
	public void timersShowHoursOnlyFromAnHourOn()
	{
		// 3725000 ms is 1 h 2 min 5 s, shown with unpadded hours; 3599999 ms falls just short of
		// an hour and shows 59:59; a negative duration shows 00:00.
		assertEquals("1:02:05", Utility.getTimeTextFromDuration(3725000L));
		assertEquals("59:59", Utility.getTimeTextFromDuration(3599999L));
		assertEquals("00:00", Utility.getTimeTextFromDuration(-5000L));
	}

	@Test
	public void aTextIsProfaneWhenOneOfItsWordsIsListed()
	{
		Map<String, String> words = new HashMap<String, String>();
		words.put("darn", "darn");
		User.profaneWordsMap = words;
		// DARN matches despite its case and the hyphen next to it, while Darnley is a different
		// word; a null text passes.
		assertTrue(User.isProfane("My DARN-town"));
		assertFalse(User.isProfane("Darnley Farm"));
		assertEquals("pass", Utility.isTextProfane(null, words));
	}
}
