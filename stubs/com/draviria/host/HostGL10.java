// Host stand-in for the device's OpenGL ES (the renderer under Robolectric), used only by the Robolectric
// runs: nothing is drawn. glGetString answers the stand-in's names; every other call does nothing and
// answers zero.
package com.draviria.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class HostGL10 implements InvocationHandler {

    /** The GL10 that the renderer stand-in hands to libGDX's AndroidGraphics. */
    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                new HostGL10());
    }

    /** The stand-in's answer to glGetString, for the GL10 and for libGDX's GL20 alike. */
    public static String getString(int name) {
        switch (name) {
        case GL10.GL_VENDOR:
            return "host stand-in";
        case GL10.GL_RENDERER:
            return "host stand-in renderer";
        case GL10.GL_VERSION:
            return "OpenGL ES 2.0 host stand-in";
        case GL10.GL_EXTENSIONS:
            return "GL_OES_texture_npot";
        default:
            return null;
        }
    }

    public Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        if (method.getName().equals("glGetString")) {
            return getString((Integer) args[0]);
        }
        return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
    }
}
