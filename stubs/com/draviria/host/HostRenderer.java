// Host stand-in for the device's renderer thread (the renderer under Robolectric), used only by the
// Robolectric runs: no GL thread runs there, so this drives libGDX's AndroidGraphics on the calling thread
// as that thread would, with the stand-in GL10: the surface is created and sized (libGDX calls the
// listener's create() and resize() there), then each frame is paced at 60 a second and drawn (render()).
package com.draviria.host;

import javax.microedition.khronos.opengles.GL10;

import android.os.SystemClock;

import com.badlogic.gdx.backends.android.AndroidGraphics;

public class HostRenderer {

    private static final long FRAME_MILLIS = 16;

    private final AndroidGraphics graphics;
    private final GL10 gl = HostGL10.create();

    public HostRenderer(AndroidGraphics graphics) {
        this.graphics = graphics;
    }

    public void start(int width, int height) {
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, width, height);
    }

    /** Under Robolectric, SystemClock.sleep moves the clock that libGDX reads on by one frame. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            SystemClock.sleep(FRAME_MILLIS);
            graphics.onDrawFrame(gl);
        }
    }
}
