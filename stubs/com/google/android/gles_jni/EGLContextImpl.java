// Host stand-in for the device's EGL context (device EGL under Robolectric), used only by the Robolectric
// runs: it stands ahead of android-all's class, whose GL binding needs the device's native library.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

    /** The handle is that of the device's context; the stand-in has none to keep. */
    public EGLContextImpl(long handle) {
    }

    /** No GL binding stands behind the stand-in's context; the renderer stand-in hands libGDX its GL10. */
    @Override
    public GL getGL() {
        return null;
    }
}
