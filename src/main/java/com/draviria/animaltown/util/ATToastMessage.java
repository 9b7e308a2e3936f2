package com.draviria.animaltown.util;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.core.assets.AssetConfig;

/**
 * A short message shown near the bottom of the screen that fades out by itself. A new message
 * replaces the one still showing.
 */
public class ATToastMessage {

	private static final float SHOW_DURATION = 2f;
	private static final float FADE_DURATION = 0.5f;
	private static Label toast;

	public static void displayMessage(String message) {
		if (toast != null) {
			toast.remove();
		}
		toast = new Label(message, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		toast.pack();
		toast.setPosition((Config.UI_VIEWPORT_WIDTH - toast.getWidth()) / 2f, AssetConfig.scale(60));
		toast.addAction(Actions.sequence(Actions.delay(SHOW_DURATION), Actions.fadeOut(FADE_DURATION), Actions.removeActor()));
		KiwiGame.uiStage.addActor(toast);
	}

	public static void disposeOnFinish() {
		toast = null;
	}
}
