package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The heads-up display along the bottom of the screen. It slides down out of sight while a popup
 * is open and slides back up once no popup is visible.
 */
public class HudBase extends Container {

    private boolean slidDown = false;

    public HudBase(int width, int height) {
        super(width, height);
    }

    public void slideDown() {
        if (slidDown) {
            return;
        }
        slidDown = true;
        clearActions();
        addAction(Actions.moveTo(Config.HUD_BASE_X, Config.HUD_BASE_Y - getHeight(), Config.HUD_HIDE_DURATION), null);
    }

    public void slideUp() {
        if (!slidDown) {
            return;
        }
        slidDown = false;
        clearActions();
        addAction(Actions.moveTo(Config.HUD_BASE_X, Config.HUD_BASE_Y, Config.HUD_HIDE_DURATION), null);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (slidDown && !PopupGroup.getInstance().hasVisiblePopup()) {
            slideUp();
        }
    }
}
