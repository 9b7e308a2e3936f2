// The start's host: AndroidGame under Robolectric with the host stand-ins (device EGL, renderer frames,
// libGDX natives) and the game server's stand-in on this machine. It does what a player's finger and eyes
// would: frames, taps, drags, the back key, and a listing of what the stages show.
package com.draviria.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LoadingScreen;
import com.draviria.host.server.GameServerStandIn;
import com.velvivia.skullislandalpha.AndroidGame;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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
		server = new GameServerStandIn(SERVER_PORT);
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

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/** Taps the screen point over the centre of the named actor (the ui stage first); false when none is shown. */
	public boolean tapActor(String name) {
		Stage[] stages = { KiwiGame.uiStage, KiwiGame.gameStage };
		for (Stage stage : stages) {
			Actor actor = stage == null ? null : stage.getRoot().findActor(name);
			if (actor != null) {
				Vector2 point = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
				System.out.println(String.format("tap %.0f %.0f", point.x, point.y));
				tap(point.x, point.y);
				return true;
			}
		}
		return false;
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
}
