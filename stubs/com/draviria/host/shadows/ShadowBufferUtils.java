// Host stand-in for libGDX's BufferUtils natives (libGDX natives under Robolectric), used only by the
// Robolectric runs, where libGDX 0.9.9 has no native library: direct buffers in the platform's byte order,
// and the copy that meshes and shaders make, done in Java.
package com.draviria.host.shadows;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.utils.BufferUtils;

@Implements(value = BufferUtils.class, isInAndroidSdk = false)
public class ShadowBufferUtils {

    @Implementation
    protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
        return ByteBuffer.allocateDirect(numBytes).order(ByteOrder.nativeOrder());
    }

    /** The garbage collector frees a direct buffer once nothing holds it. */
    @Implementation
    protected static void freeMemory(ByteBuffer buffer) {
    }

    /** Copies numFloats floats from src, starting at offset, to the start of dst. */
    @Implementation
    protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
        FloatBuffer floats;
        if (dst instanceof ByteBuffer) {
            floats = ((ByteBuffer) dst).duplicate().order(ByteOrder.nativeOrder()).clear().asFloatBuffer();
        } else {
            floats = ((FloatBuffer) dst).duplicate().clear();
        }
        floats.put(src, offset, numFloats);
    }
}
