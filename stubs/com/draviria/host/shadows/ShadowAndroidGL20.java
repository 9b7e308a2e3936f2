// Host stand-in for the answers of libGDX's AndroidGL20 natives (the renderer under Robolectric), used only
// by the Robolectric runs: each created or generated object gets a new name, shaders compile and programs
// link, and glGetString answers as the stand-in GL10 does. Every other call draws nothing.
package com.draviria.host.shadows;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.GL20;
import com.draviria.host.HostGL10;

@Implements(value = AndroidGL20.class, isInAndroidSdk = false)
public class ShadowAndroidGL20 {

    private static int lastName;

    @Implementation
    protected int glCreateShader(int type) {
        return newName();
    }

    @Implementation
    protected int glCreateProgram() {
        return newName();
    }

    @Implementation
    protected void glGenTextures(int n, IntBuffer textures) {
        newNames(n, textures);
    }

    @Implementation
    protected void glGenBuffers(int n, IntBuffer buffers) {
        newNames(n, buffers);
    }

    @Implementation
    protected void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GL20.GL_COMPILE_STATUS ? GL20.GL_TRUE : 0);
    }

    @Implementation
    protected void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GL20.GL_LINK_STATUS ? GL20.GL_TRUE : 0);
    }

    @Implementation
    protected String glGetString(int name) {
        return HostGL10.getString(name);
    }

    private static synchronized int newName() {
        return ++lastName;
    }

    private static void newNames(int n, IntBuffer names) {
        for (int i = 0; i < n; i++) {
            names.put(names.position() + i, newName());
        }
    }
}
