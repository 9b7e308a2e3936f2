package com.velvivia.skullislandalpha;

import android.view.View;

/**
 * Keeps the game in immersive mode: when the system bars come back (a swipe from the edge), the game
 * hides them again. AndroidGame loads this class by name, so older SDKs never load it.
 */
public class KiwiAndroidVisibilityListener {

    public void createListener(final AndroidGame game) {
        game.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                game.useImmersiveMode(true);
            }
        });
    }
}
