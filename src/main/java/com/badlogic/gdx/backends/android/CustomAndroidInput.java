package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.Application;

import android.content.Context;

/**
 * The game's input on libGDX's Android backend. AndroidGame builds it in its own initialize(),
 * on the view of its AndroidGraphics.
 */
public class CustomAndroidInput extends AndroidInput {
    public CustomAndroidInput(Application activity, Context context, Object view, AndroidApplicationConfiguration config) {
        super(activity, context, view, config);
    }
}
