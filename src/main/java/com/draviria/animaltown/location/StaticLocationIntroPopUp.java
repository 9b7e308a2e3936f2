/*
 * Shows a popup titled with the upper-cased location name, with a close button and a VISIT button.
 * check runs only at home and scans the placed actors for entry points; it queues at most one
 * popup per call and marks that location as shown. On VISIT, click closes the popup and starts the
 * location only when both of its files are already on disk; otherwise their downloads are queued
 * and nothing starts this time.
 */
package com.draviria.animaltown.location;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Introduces a static location once the player owns its entry point: the location's name and a
 * VISIT button that travels there. Each location is introduced once.
 */
public class StaticLocationIntroPopUp extends PopUp {

    /**
     * Each location gets its own boolean preference, named with this prefix followed by the
     * location name.
     */
    private static final String SHOWN_PREFERENCE_PREFIX = "static_location_intro_";

    private final String location;

    public StaticLocationIntroPopUp(String location) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);
        this.location = location;
        initTitleAndCloseButton(Utility.toUpperCase(location), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN),
                UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(8));
        row();
        addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.VISIT.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().padBottom(AssetConfig.scale(22));
        // The popup is its own listener, so its buttons' clicks come to click below.
        setListener(this);
    }

    /**
     * Queues the popup for the first owned entry point whose location was not introduced yet.
     * Nothing is shown away from home.
     */
    public static void check() {
        if (Config.CURRENT_LOCATION != GameLocation.DEFAULT || KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
            return;
        }
        for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
            if (actor.userAsset == null) {
                continue;
            }
            String assetId = actor.userAsset.getAsset().id;
            if (!assetId.startsWith(Config.STATIC_LOCATION_ENTRY_POINT_ASSET_PREFIX)) {
                continue;
            }
            // The location name is the third underscore-separated piece of the id, so an id such
            // as "x_y_lake" gives "lake". Ids with fewer than three pieces are skipped.
            String[] parts = assetId.split("_");
            if (parts.length < 3) {
                continue;
            }
            String location = parts[2];
            if (!User.getBooleanPreference(SHOWN_PREFERENCE_PREFIX + location, false)) {
                // The flag is set before the popup is queued, so a later check does not queue the
                // same location again, however the popup is closed.
                User.setPreference(SHOWN_PREFERENCE_PREFIX + location, true);
                PopupGroup.getInstance().addPopUp(new StaticLocationIntroPopUp(location));
                // Only the first match is queued; other new entry points wait for later calls.
                return;
            }
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
                stash(false);
                // If a file is missing, assetsDownloaded has already queued its download and the
                // location does not start.
                if (StaticLocationAssetsDownloader.assetsDownloaded(location)) {
                    KiwiGame.deviceApp.checkAndStartStaticLocation(location);
                }
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Declares the mid button texture as the asset this popup needs before it shows.
        setRequiredAsset(UiAsset.BUTTON_MID.getAsset());
    }
}
