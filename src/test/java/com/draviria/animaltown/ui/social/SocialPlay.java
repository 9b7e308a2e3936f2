package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.host.GameHost;

/**
 * The social tests' common start: a new user booted into the town and raised to level 6 (the social
 * window opens from level 5), with the social window opened from the HUD's pull-out menu.
 */
final class SocialPlay
{
	private SocialPlay()
	{
	}

	static void bootAtLevel6(GameHost host) throws Exception
	{
		host.startInTown();
		Gdx.app.postRunnable(() -> User.updateResourceCount(DbResource.Resource.XP, 160));
		host.frames(30);
		closePopups(host);
	}

	/**
	 * Boots at level 6 as Hanna (Kiwi ID hanna_hippo), with Bobby (bobby_beaver, user 2) a neighbour who
	 * invited her, and opens the social window.
	 */
	static void openWithNeighborBobby(GameHost host) throws Exception
	{
		bootAtLevel6(host);
		otherPlayer("2", "bobby_beaver");
		send("kiwicommunitykiwiusers/new?user_id=1&name=hanna_hippo&profile_pic_id=bearcub");
		send("neighbors/invite_default?user_id=2&to_network_user_ids=hanna_hippo");
		openSocialWindow(host);
		host.frames(60);
	}

	/** Closes the popups that show (the first-use intro, the level-up and the offers that come with it), each by its close button. */
	static void closePopups(GameHost host)
	{
		for (int i = 0; i < 20 && PopupGroup.getInstance().getCurrentPopUp() != null; i++)
		{
			host.closeTopPopUp();
		}
	}

	/** A request to the server stand-in, as another player's device would send it; the reply's text. */
	static String send(String path) throws Exception
	{
		return new String(new URL("http://127.0.0.1:" + GameHost.SERVER_PORT + "/" + path).openStream().readAllBytes(), "UTF-8");
	}

	/** Frames until the stand-in's reply to path holds the text (the client sends its actions a second or so later); true when it does. */
	static boolean serverUntil(GameHost host, String path, String text) throws Exception
	{
		for (int i = 0; i < 300 && !send(path).contains(text); i += 10)
		{
			host.frames(10);
		}
		return send(path).contains(text);
	}

	/** Another player on the stand-in, registered with this Kiwi ID. */
	static void otherPlayer(String userId, String kiwiId) throws Exception
	{
		send("users/new?device_id=device" + userId);
		send("kiwicommunitykiwiusers/new?user_id=" + userId + "&name=" + kiwiId + "&profile_pic_id=panda");
	}

	/** Frames until the screen shows the text (a server reply takes a second or two to come back); the screen. */
	static String until(GameHost host, String text)
	{
		String screen = host.screen();
		for (int i = 0; i < 300 && !screen.contains(text); i += 10)
		{
			host.frames(10);
			screen = host.screen();
		}
		return screen;
	}

	/** Taps the centre of the n-th (from 0) shown actor of that name, or of that class when name is null, on the ui stage. */
	static void tapNth(GameHost host, String name, Class<?> type, int n)
	{
		List<Actor> found = new ArrayList<Actor>();
		collect(KiwiGame.uiStage.getRoot(), name, type, found);
		Actor actor = found.get(n);
		Vector2 point = KiwiGame.uiStage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		host.tap(point.x, point.y);
	}

	private static void collect(Actor actor, String name, Class<?> type, List<Actor> found)
	{
		if (name != null ? name.equals(actor.getName()) : type.isInstance(actor))
		{
			found.add(actor);
		}
		if (actor instanceof Group)
		{
			for (Actor child : ((Group) actor).getChildren())
			{
				collect(child, name, type, found);
			}
		}
	}

	static String openSocialWindow(GameHost host)
	{
		assertTrue(host.tapActor("hud_vertical_toggle_button"));
		host.frames(60);
		assertTrue(host.tapActor("hud_social_button"));
		host.frames(120);
		return host.screen();
	}
}
