// The start: runs AndroidGame under Robolectric (GameSession) and reads a player's commands on standard
// input: tap X Y, tapActor NAME, drag X1 Y1 X2 Y2, type TEXT, back, wait N (frames), screen, restart (leave the game and start
// it again), later SECONDS (time passes while the game is away), pass SECONDS (time passes while it runs), quit.
package com.draviria.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

public class GameStart {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(GameSession.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class GameSession {
		@Test
		public void play() throws Exception {
			GameHost host = new GameHost();
			try {
				host.start();
				host.frames(1);
				System.out.println("started; commands: tap X Y, tapActor NAME, drag X1 Y1 X2 Y2, type TEXT, back, wait N, screen, restart, later SECONDS, pass SECONDS, quit");
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				String line;
				while ((line = in.readLine()) != null) {
					String[] word = line.trim().split("\\s+");
					if (word[0].isEmpty()) {
						continue;
					}
					switch (word[0]) {
					case "tap":
						host.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
						break;
					case "tapActor":
						if (!host.tapActor(word[1])) {
							System.out.println("no actor " + word[1]);
						}
						break;
					case "drag":
						host.drag(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]), Float.parseFloat(word[4]));
						break;
					case "type":
						if (!host.type(line.trim().substring(4).trim())) {
							System.out.println("no text input open");
						}
						break;
					case "back":
						host.back();
						break;
					case "wait":
						host.runStartedServices();
						host.frames(Integer.parseInt(word[1]));
						break;
					case "screen":
						System.out.print(host.screen());
						break;
					case "restart":
						host.restart();
						break;
					case "later":
						host.later(Integer.parseInt(word[1]));
						break;
					case "pass":
						ShadowSystemClock.advanceBy(Duration.ofSeconds(Integer.parseInt(word[1])));
						host.frames(10);
						break;
					case "quit":
						return;
					default:
						System.out.println("unknown command: " + line);
					}
					System.out.println("ok (state " + com.draviria.animaltown.KiwiGame.gState + ")");
				}
			} finally {
				host.stop();
			}
		}
	}
}
