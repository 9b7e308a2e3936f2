// Host stand-in for the device's EGL (device EGL under Robolectric), used only by the Robolectric runs: it
// stands ahead of android-all's class, whose methods are native. The display has one config, RGBA8888 with
// a 16-bit depth buffer for OpenGL ES 2.0, and every call succeeds.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Answers every EGL10 call at once, with no device behind it: one shared display, config, surface
 * and context are handed out, and each call reports success.
 */
public class EGLImpl implements EGL10 {

    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_RENDERABLE_TYPE = 0x3040;

    private static final EGLDisplay DISPLAY = new EGLDisplay() {
    };
    private static final EGLConfig CONFIG = new EGLConfig() {
    };
    private static final EGLSurface SURFACE = new EGLSurface() {
    };
    private static final EGLContext CONTEXT = new EGLContextImpl(1);

    public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size,
            int[] num_config) {
        // The attribute list is ignored and the one config is always returned, unlike real EGL,
        // which returns only matching configs.
        return eglGetConfigs(display, configs, config_size, num_config);
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config) {
        if (configs != null && config_size > 0) {
            configs[0] = CONFIG;
        }
        num_config[0] = 1;
        return true;
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        switch (attribute) {
        case EGL_RED_SIZE:
        case EGL_GREEN_SIZE:
        case EGL_BLUE_SIZE:
        case EGL_ALPHA_SIZE:
            value[0] = 8;
            break;
        case EGL_DEPTH_SIZE:
            value[0] = 16;
            break;
        case EGL_RENDERABLE_TYPE:
            value[0] = EGL_OPENGL_ES2_BIT;
            break;
        default:
            value[0] = 0;
        }
        return true;
    }

    public EGLDisplay eglGetDisplay(Object native_display) {
        return DISPLAY;
    }

    public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
        if (major_minor != null) {
            major_minor[0] = 1;
            major_minor[1] = 4;
        }
        return true;
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context,
            int[] attrib_list) {
        return CONTEXT;
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list) {
        return SURFACE;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object native_pixmap,
            int[] attrib_list) {
        return SURFACE;
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window,
            int[] attrib_list) {
        return SURFACE;
    }

    public EGLContext eglGetCurrentContext() {
        return CONTEXT;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return DISPLAY;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return SURFACE;
    }

    public int eglGetError() {
        return EGL_SUCCESS;
    }

    public String eglQueryString(EGLDisplay display, int name) {
        return name == EGL_EXTENSIONS ? "" : "1.4 host stand-in";
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        // Returns true without writing value, unlike real EGL, which stores the queried attribute
        // in value[0]; eglQuerySurface does the same.
        return true;
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return true;
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return true;
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap) {
        return true;
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
