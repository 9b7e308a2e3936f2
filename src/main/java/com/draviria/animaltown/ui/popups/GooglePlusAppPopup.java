/*
 * Shows a small popup inviting the player to the Google +1 image button and logs an analytics
 * event, tagged with the current XP level, when it is built and on each button press. The
 * constructor builds the layout and logs SHOWN. In click, the +1 image button logs its own event
 * and then falls through into the YES handling, which hides the popup, logs OKAY_AND_PLUS_ONE,
 * sets the "kiwigplus" preference and calls intentSender.rateApp. The static
 * showGooglePlusAppPopUp decides from two preferences and a level schedule whether to open it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.events.EventManager;

public class GooglePlusAppPopup  extends GenericSmallPopUp {

    public GooglePlusAppPopup() {
        // The title comes from the rate-app popup text, while the description label added in
        // initializeContent uses the Google +1 text.
        super(WidgetId.GOOGLE_PLUS_APP_POPUP, UiText.RATE_APP_POPUP_TITLE.getText(), UiAsset.GOOGLE_PLUS_1_ANNOUNCER, "OK");
        initializeContent();
        // log the bi event for popup showed
        int xpLevel = User.getLevel(DbResource.Resource.XP);
        EventManager.logGooglePlus1Event(xpLevel, Config.GooglePlus_BI_Events.SHOWN.getName());
    }

    @Override
    public void initializeContent() {
        Label label = new Label(UiText.GOOGLE_PLUS1_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        label.setX(AssetConfig.scale(26));
        label.setY(AssetConfig.scale(60));
        announcement.addActor(label);
        announcement.setListener(this);
        // The image button has empty text; its id SOCIAL_GOOGLE_PLUS1_BUTTON is what click
        // matches, and the top padding places it below the description label.
        announcement.addTextButton(UiAsset.GOOGLE_PLUS_1_IMAGE, WidgetId.SOCIAL_GOOGLE_PLUS1_BUTTON, "", buttonStyle, true).expandX().bottom().padTop(AssetConfig.scale(145));

        character.setX(AssetConfig.scale(-5));
        character.setY(AssetConfig.scale(-40));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case SOCIAL_GOOGLE_PLUS1_BUTTON :
                // log the bi event for button pressed
                int xpLevel = User.getLevel(DbResource.Resource.XP);
                EventManager.logGooglePlus1Event(xpLevel, Config.GooglePlus_BI_Events.GOOGLE_PLUS_IMAGE_CLICKED.getName());
                // no break here because of fall-through to handle popup close and bi event
            case YES_BUTTON :
                stash(false);
                xpLevel = User.getLevel(DbResource.Resource.XP);
                EventManager.logGooglePlus1Event(xpLevel, Config.GooglePlus_BI_Events.OKAY_AND_PLUS_ONE.getName());
                // Once this preference is true, showGooglePlusAppPopUp returns before any level
                // check, so the popup is not offered again.
                User.setPreference("kiwigplus", true);
                KiwiGame.intentSender.rateApp();
                break;
            // Closing only hides the popup, with no event and no preference change, so later
            // levels can offer it again.
            case CLOSE_BUTTON :
                stash(false);
                break;
        }
    }

    public static void showGooglePlusAppPopUp(int xpLevel) {
        if (!User.getBooleanPreference("kiwigplus")) {
             if (User.getBooleanPreference("kiwi_rated_app_007")) {
                 int start = AssetHelper.getGooglePlusPopupStartLevel();
                 int skip = AssetHelper.getGooglePlusPopupRecurringLevel();
                 // With start 10 and skip 5, levels 10, 15 and 20 open the popup, while 12 and any
                 // level below 10 do not.
                 if (xpLevel >= start && (xpLevel-start)%skip == 0) {
                     GooglePlusAppPopup.get();
                 }
             }
        }
    }

    public static GooglePlusAppPopup get() {
        return get(GooglePlusAppPopup.class, WidgetId.GOOGLE_PLUS_APP_POPUP);
    }
}
