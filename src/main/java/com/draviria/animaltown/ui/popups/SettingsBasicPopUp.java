package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;

/**
 * Full-screen base of the settings popups: the settings window drawn behind the content, which the
 * subclass lays out under its title.
 */
public class SettingsBasicPopUp extends PopUp {
    protected TextureAssetImage windowBg;

    public SettingsBasicPopUp(WidgetId widgetId) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        windowBg = new TextureAssetImage(UiAsset.SETTINGS_WINDOW_BG);
        // Centred horizontally, 20 scaled units above the bottom edge.
        windowBg.setX((getWidth() - windowBg.getWidth()) / 2);
        windowBg.setY(AssetConfig.scale(20));
        addActor(windowBg);
        setListener(this);
    }

    /**
     * Lays out the content inside the window; a subclass that fills it calls this itself.
     */
    protected void initializeContents() {
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.SETTINGS_WINDOW_BG.getAsset());
    }
}
