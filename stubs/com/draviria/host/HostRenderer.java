// Host stand-in for the device's renderer thread (the renderer under Robolectric), used only by the
// Robolectric runs: no GLSurfaceView thread runs there, so this drives libGDX's AndroidGraphics from a
// thread named as the device names its GL thread, with the stand-in GL10: the surface is created and
// sized (libGDX calls the listener's create() and resize() there), then each frame is paced at 60 a
// second and drawn (render()). The caller waits for each step, so the main thread's looper can be run
// between frames.
package com.draviria.host;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.microedition.khronos.opengles.GL10;

import android.os.SystemClock;

import com.badlogic.gdx.backends.android.AndroidGraphics;

public class HostRenderer {

    private static final long FRAME_MILLIS = 16;

    private final AndroidGraphics graphics;
    private final GL10 gl = HostGL10.create();
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "GLThread 1");
            thread.setDaemon(true);
            return thread;
        }
    });

    public HostRenderer(AndroidGraphics graphics) {
        this.graphics = graphics;
    }

    public void start(final int width, final int height) {
        onGlThread(new Runnable() {
            @Override
            public void run() {
                graphics.onSurfaceCreated(gl, null);
                graphics.onSurfaceChanged(gl, width, height);
            }
        });
    }

    /**
     * Under Robolectric, SystemClock.sleep moves the clock that libGDX reads on by one frame; the real
     * sleep lets the game's worker threads, which run on the real clock, go on as far as on a device.
     */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            SystemClock.sleep(FRAME_MILLIS);
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            onGlThread(new Runnable() {
                @Override
                public void run() {
                    graphics.onDrawFrame(gl);
                }
            });
        }
    }

    private void onGlThread(Runnable step) {
        try {
            glThread.submit(step).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        }
    }
}
