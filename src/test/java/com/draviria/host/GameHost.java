// The start's host: AndroidGame under Robolectric with the host stand-ins (device EGL, renderer frames,
// libGDX natives) and the game server's stand-in on this machine. It does what a player's finger and eyes
// would: frames, taps, drags, the back key, and a listing of what the stages show.
package com.draviria.host;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LoadingScreen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.host.server.GameServerStandIn;
import com.velvivia.skullislandalpha.AndroidGame;

import java.net.BindException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

public class GameHost {
	/** The port that the build properties (data/buildenv.properties) name. */
	public static final int SERVER_PORT = 18080;
	public static final int WIDTH = 800;
	public static final int HEIGHT = 480;

	private GameServerStandIn server;
	private ActivityController<AndroidGame> controller;
	private AndroidGame activity;
	private HostRenderer renderer;

	public AndroidGame start() throws Exception {
		GdxNativesLoader.disableNativesLoading = true;
		// The JVM of the test class before may still be closing its server on the same port.
		for (int wait = 0; server == null; wait++) {
			try {
				server = new GameServerStandIn(SERVER_PORT);
			} catch (BindException e) {
				if (wait == 60) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
		server.start();
		// The device has a mounted SD card with 1 GB free, where the game keeps its assets.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		// Its media player plays any sound file: one second long, ready at once.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		activity = controller.get();
		renderer = new HostRenderer((AndroidGraphics) activity.getGraphics());
		renderer.start(WIDTH, HEIGHT);
		return activity;
	}

	public GameServerStandIn getServer() {
		return server;
	}

	/** Draws n frames, running what the main thread has queued and what the game's threads finished. */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			ShadowLooper.idleMainLooper();
			renderer.frames(1);
		}
	}

	/** Runs frames until the boot state is reached or the frames run out; true when it was reached. */
	public boolean framesUntil(KiwiGame.GState state, int maxFrames) {
		for (int i = 0; i < maxFrames && KiwiGame.gState != state; i++) {
			frames(1);
		}
		return KiwiGame.gState == state;
	}

	/** Starts the game and waits for the town, as {@link #inTown()}. */
	public void startInTown() throws Exception {
		start();
		inTown();
	}

	/** Waits for the town after a start, closing the first-use intro that a new user's first start shows over it. */
	public void inTown() {
		if (!framesUntil(KiwiGame.GState.ALL_LOADED, 1500)) {
			throw new AssertionError("boot stopped at " + KiwiGame.gState);
		}
		frames(120);
		if (tapActor("fue_okay_button")) {
			frames(60);
		}
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/**
	 * Taps the screen point over the centre of the named visible actor (the ui stage first), or else of the first town
	 * actor of the asset of that id (named by the game as the asset id and a counter); false when none is shown.
	 */
	public boolean tapActor(String name) {
		Stage[] stages = { KiwiGame.uiStage, KiwiGame.gameStage };
		for (Stage stage : stages) {
			Actor actor = stage == null ? null : findVisible(stage.getRoot(), name);
			actor = actor == null && stage != null && stage == KiwiGame.gameStage ? townActor(stage.getRoot(), name) : actor;
			if (actor != null) {
				// A town actor may be passed over for a moment (a walking citizen, a flying bird): wait as a player would.
				for (int i = 0; i < 300 && stage == KiwiGame.gameStage && coveredBy(actor) != null; i++) {
					if (i == 0) {
						System.out.println("tapActor waits: " + name + " is covered by " + coveredBy(actor));
					}
					frames(1);
				}
				// A town actor under the HUD's icons or off the screen: the player pans the town to bring it clear of them.
				for (int i = 0; i < 4 && stage == KiwiGame.gameStage && (coveredBy(actor) != null || offScreen(actor)); i++) {
					Vector2 at = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
					float dx = Math.max(-200, Math.min(200, 620 - at.x));
					float dy = Math.max(-150, Math.min(150, 240 - at.y));
					if (Math.abs(dx) + Math.abs(dy) < 40) {
						break;
					}
					Vector2 from = panPoint(dx, dy);
					if (from == null) {
						break;
					}
					drag(from.x, from.y, from.x + dx, from.y + dy);
				}
				Vector2 free = stage == KiwiGame.gameStage ? freePoint(actor) : null;
				Vector2 point = stage.stageToScreenCoordinates(actor.localToStageCoordinates(free != null ? free : new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
				System.out.println(String.format("tap %.0f %.0f", point.x, point.y));
				tap(point.x, point.y);
				return true;
			}
		}
		return false;
	}

	/** What covers the town actor from a finger (the ui, or another town actor) where its centre is, when no other part of it shows; or null. */
	private static String coveredBy(Actor actor) {
		return freePoint(actor) != null ? null : coveredBy(actor, new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	/** The actor's point, its centre first, that nothing covers from a finger, as a player taps the part that shows; null when it is all covered. */
	private static Vector2 freePoint(Actor actor) {
		float[] parts = { 0.5f, 0.25f, 0.75f };
		for (float x : parts) {
			for (float y : parts) {
				Vector2 local = new Vector2(actor.getWidth() * x, actor.getHeight() * y);
				if (coveredBy(actor, local) == null) {
					return local;
				}
			}
		}
		return null;
	}

	private static String coveredBy(Actor actor, Vector2 local) {
		Vector2 point = KiwiGame.gameStage.stageToScreenCoordinates(actor.localToStageCoordinates(local.cpy()));
		Vector2 ui = KiwiGame.uiStage.screenToStageCoordinates(point.cpy());
		Vector2 town = KiwiGame.gameStage.screenToStageCoordinates(point.cpy());
		Actor hit = KiwiGame.gameStage.hit(town.x, town.y, true);
		Actor over = KiwiGame.uiStage.hit(ui.x, ui.y, true);
		over = over == null && hit != null && !hit.isDescendantOf(actor) ? hit : over;
		return over == null ? null : over.getClass().getSimpleName() + " " + over.getName();
	}

	/** Whether the centre of the town actor lies off the screen or at its very edge, where no finger reaches it. */
	private static boolean offScreen(Actor actor) {
		Vector2 at = KiwiGame.gameStage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		return at.x < 20 || at.x > WIDTH - 20 || at.y < 20 || at.y > HEIGHT - 20;
	}

	/** A screen point that no actor of either stage takes, from where a drag by (dx, dy) stays on the screen; null when none. */
	private static Vector2 panPoint(float dx, float dy) {
		for (int x = 20; x < WIDTH; x += 20) {
			for (int y = 60; y < 440; y += 20) {
				Vector2 ui = KiwiGame.uiStage.screenToStageCoordinates(new Vector2(x, y));
				Vector2 town = KiwiGame.gameStage.screenToStageCoordinates(new Vector2(x, y));
				if (x + dx > 0 && x + dx < WIDTH && y + dy > 0 && y + dy < HEIGHT && KiwiGame.uiStage.hit(ui.x, ui.y, true) == null
						&& KiwiGame.gameStage.hit(town.x, town.y, true) == null) {
					return new Vector2(x, y);
				}
			}
		}
		return null;
	}

	/** Taps the buy button of the shop's item of that widget name, waiting until its tile is laid out (its art loads first). */
	public void tapBuy(String shopItem) {
		Actor button = null;
		for (int i = 0; i < 3000 && button == null; i++) {
			Group tile = (Group) KiwiGame.uiStage.getRoot().findActor(shopItem);
			button = tile == null ? null : tile.findActor("shop_buy_button");
			frames(button == null ? 1 : 0);
		}
		Vector2 point = KiwiGame.uiStage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
		tap(point.x, point.y);
		frames(30);
	}

	/** Taps the close button of the popup on top (its OK, or the first-use intro's, when it has none); false when no popup shows. */
	public boolean closeTopPopUp() {
		BasePopUp top = PopupGroup.getInstance().getCurrentPopUp();
		Actor close = top == null ? null : top.findActor("close_button");
		close = close == null && top != null ? top.findActor("yes_button") : close;
		close = close == null && top != null ? top.findActor("fue_okay_button") : close;
		if (close == null) {
			return false;
		}
		Vector2 point = KiwiGame.uiStage.stageToScreenCoordinates(close.localToStageCoordinates(new Vector2(close.getWidth() / 2, close.getHeight() / 2)));
		tap(point.x, point.y);
		frames(30);
		return true;
	}

	/** The first town actor of the asset of that id, as the game names it (the asset id and a counter), or null. */
	public static Actor townActor(String assetId) {
		return townActor(KiwiGame.gameStage.getRoot(), assetId);
	}

	private static Actor townActor(Group group, String assetId) {
		for (Actor actor : group.getChildren()) {
			Actor found = actor instanceof Group ? townActor((Group) actor, assetId) : null;
			if (found != null || (actor.isVisible() && actor.getName() != null && actor.getName().matches(Pattern.quote(assetId) + "\\d+"))) {
				return found != null ? found : actor;
			}
		}
		return null;
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frames(1);
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(2);
	}

	public void back() {
		AndroidInput input = (AndroidInput) activity.getInput();
		View view = ((AndroidGraphics) activity.getGraphics()).getView();
		input.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		input.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(2);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		View view = ((AndroidGraphics) activity.getGraphics()).getView();
		((AndroidInput) activity.getInput()).onTouch(view, event);
		event.recycle();
	}

	/** The visible actors of both stages: class, name, position, size and text, one a line. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		// The loading screen draws its own group, on no stage, until boot hides it.
		LoadingScreen loading = KiwiGame.loadingScreen;
		if (loading != null && loading.group != null && !"INACTIVE".equals(String.valueOf(loading.currentState))) {
			out.append("== loading screen\n");
			list(loading.group, 1, out);
		}
		list("game stage", KiwiGame.gameStage, out);
		list("ui stage", KiwiGame.uiStage, out);
		return out.toString();
	}

	private static void list(String title, Stage stage, StringBuilder out) {
		out.append("== ").append(title).append(stage == null ? " (none)" : "").append('\n');
		if (stage != null) {
			for (Actor actor : stage.getActors()) {
				list(actor, 1, out);
			}
		}
	}

	private static void list(Actor actor, int depth, StringBuilder out) {
		if (!actor.isVisible()) {
			return;
		}
		for (int i = 0; i < depth; i++) {
			out.append("  ");
		}
		out.append(actor.getClass().getSimpleName());
		if (actor.getName() != null) {
			out.append(" '").append(actor.getName()).append('\'');
		}
		out.append(String.format(" at (%.0f, %.0f) size %.0fx%.0f", actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight()));
		if (actor.getScaleX() != 1) {
			out.append(String.format(" scale %.2f", actor.getScaleX()));
		}
		if (actor instanceof Label) {
			out.append(" text \"").append(((Label) actor).getText()).append('"');
		} else if (actor instanceof TextButton) {
			out.append(" text \"").append(((TextButton) actor).getText()).append('"');
		}
		out.append('\n');
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				list(child, depth + 1, out);
			}
		}
	}

	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	/** Leaves the game as a player does (pause, stop, destroy), with frames drawn meanwhile as the GL thread would. */
	public void leave() {
		try {
			whileDrawing(() -> controller.pause().stop().destroy());
		} finally {
			controller = null;
		}
	}

	/** Runs an activity's lifecycle step while frames go on being drawn, as the GL thread would: libGDX waits for a frame to pause. */
	private void whileDrawing(Runnable step) {
		final AtomicBoolean done = new AtomicBoolean();
		Thread glFrames = new Thread(() -> {
			while (!done.get()) {
				renderer.frames(1);
			}
		});
		glFrames.start();
		try {
			step.run();
		} finally {
			done.set(true);
			try {
				glFrames.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The store's referrer broadcast after an install; the device then runs the services that its receivers start. */
	public void installReferrer(String referrer) {
		shadowOf(activity.getApplication()).clearStartedServices();
		activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(activity.getPackageName()).putExtra("referrer", referrer));
		runStartedServices();
	}

	/** Runs each service that the game started, as the device would (an IntentService's work on its own thread). */
	@SuppressWarnings("unchecked")
	public void runStartedServices() {
		ShadowLooper.idleMainLooper();
		for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
			try {
				Class<?> type = Class.forName(intent.getComponent().getClassName());
				if (IntentService.class.isAssignableFrom(type)) {
					Robolectric.buildIntentService((Class<IntentService>) type, intent).create().handleIntent();
				} else if (Service.class.isAssignableFrom(type)) {
					Robolectric.buildService((Class<Service>) type, intent).create().startCommand(0, 1);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts AndroidGame again in the same run, leaving it first if it still runs, with the same server. */
	public AndroidGame restart() {
		if (controller != null) {
			leave();
		}
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		activity = controller.get();
		renderer = new HostRenderer((AndroidGraphics) activity.getGraphics());
		renderer.start(WIDTH, HEIGHT);
		return activity;
	}

	/**
	 * The player reaches that level, earning the xp that it lacks (a reward that the server hears of), then leaves and
	 * starts the game again, finding what the server started for the level (its challenges); the popups that
	 * the level-ups and the start show are closed (the top one first: it may cover another's buttons).
	 */
	public void restartAtLevel(final int level) {
		Gdx.app.postRunnable(() -> {
			Map<DbResource.Resource, Integer> xp = User.getNewResourceDifferenceMap();
			int lacking = AssetHelper.getLevelObject(level, DbResource.Resource.XP, true).minQuantity - User.getResourceCount(DbResource.Resource.XP);
			xp.put(DbResource.Resource.XP, Math.max(0, lacking));
			User.updateResourceCount(xp);
			User.addResourceCountFromMinigame(xp, new HashMap<String, String>());
		});
		for (int i = 0; i < 900 && User.getLevel(DbResource.Resource.XP) < level; i++) {
			frames(1);
		}
		frames(100);
		restart();
		inTown();
		for (int i = 0; i < 20 && (tapActor("close_button") || closeTopPopUp()); i++) {
			frames(10);
		}
	}

	/** The player leaves the game (home key): the activity pauses and stops; the renderer draws the frame in which libGDX pauses. */
	public void background() {
		whileDrawing(() -> controller.pause().stop());
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The device's clock moves on by the given seconds while the game is away. The game reads the JVM's clock,
	 * which the host cannot move, so the times that it stored (epoch seconds under names ending in "Time":
	 * the close time, the last notification shown, the daily counters' starts) move back as much instead,
	 * and so do those that the server stand-in stores (the daily bonus's); then the alarms due by then go
	 * off and the services that they start run.
	 */
	public void later(int seconds) {
		SharedPreferences prefs = activity.getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			if (entry.getKey().endsWith("Time") && String.valueOf(entry.getValue()).matches("\\d{10}")) {
				editor.putString(entry.getKey(), String.valueOf(Long.parseLong((String) entry.getValue()) - seconds));
			}
		}
		editor.commit();
		server.later(seconds);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + seconds * 1000L) {
				alarms.fireAlarm(alarm);
			}
		}
		runStartedServices();
	}

	/** The first visible actor of that name under the group, as the player sees it (hidden ones keep their names). */
	private static Actor findVisible(Group group, String name) {
		for (Actor child : group.getChildren()) {
			if (child.isVisible()) {
				Actor found = name.equals(child.getName()) ? child : child instanceof Group ? findVisible((Group) child, name) : null;
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types text into the open text input dialog (Gdx.input.getTextInput) and presses OK; false when none is open. */
	public boolean type(String text) {
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			return false;
		}
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		frames(2);
		return true;
	}

	/** Waits until the game has switched to that location and loaded its town; false if it did not within 1500 frames. */
	public boolean switchedTo(GameLocation location) {
		for (int i = 0; i < 1500 && !(Config.CURRENT_LOCATION == location && KiwiGame.gState == KiwiGame.GState.ALL_LOADED); i++) {
			frames(1);
		}
		frames(120);
		return Config.CURRENT_LOCATION == location;
	}
}
