/*
 * Connects the game to Google Play Games. The constructor builds a GooglePlayGameHelper and
 * registers this object as its listener, so sign-in outcomes arrive through onSignInFailed and
 * onSignInSucceeded, which toggle the achievements button on the settings popup when that popup is
 * open. UI clicks routed to onClick start sign-in, sign-out or the achievements screen. notify
 * forwards achievement increments and unlocks to the Games API only while signed in. The hosting
 * activity passes its activity results to onActivityResult, which hands them to the helper.
 */
package com.draviria.gms;

import android.content.Intent;

import com.velvivia.skullislandalpha.AndroidGame;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.gms.IGoogleServiceListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.SettingsPopUp;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class AndroidGoogleServiceManager implements IGoogleServiceListener, GooglePlayGameHelper.GameHelperListener {

    /**
     * Created once in the constructor and used by every other method, so it is not null after
     * construction.
     */
    private GooglePlayGameHelper helper = null;
    private AndroidGame game = null;
    /**
     * Request code used when opening the achievements screen; its result reaches onActivityResult
     * like any other.
     */
    static final int RC_UNUSED = 9003;
    public static final String SIGN_SUCCESSFUL_KEY = "google_play_sign_in_successful";

    public AndroidGoogleServiceManager(AndroidGame androidGame){
        this.game = androidGame;
        // 1 requests the games client only
        helper = new GooglePlayGameHelper(game, 1);
        // Registers this object as the listener, so the helper reports sign-in outcomes through
        // onSignInFailed and onSignInSucceeded.
        helper.setup(this);
    }

    @Override
    public void onSignInFailed() {
        // The error dialog appears only when the helper holds a sign-in error; a failure without
        // one only updates the button below.
        if(helper.hasSignInError())
        {
            game.createDialog(UiText.GOOGLE_SIGN_IN_ERROR_TITLE.getText(), UiText.GOOGLE_SIGN_IN_ERROR_MESSAGE.getText());
        }
        // The button is touched only if a popup group exists and the settings popup is found in
        // it; otherwise nothing changes.
        if(PopupGroup.getInstance(false) != null){
            SettingsPopUp settingsPopUp = (SettingsPopUp)PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
            if(settingsPopUp != null) {
                settingsPopUp.disableGoogleAchievementButton();
            }
        }
    }

    @Override
    public void onSignInSucceeded() {
        if(PopupGroup.getInstance(false) != null){
            SettingsPopUp settingsPopUp = (SettingsPopUp)PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
            if(settingsPopUp != null) {
                settingsPopUp.enableGoogleAchievementPopupButton();
            }
        }
    }

    /**
     * Forwards every activity result to the helper unchanged, whatever its request code.
     */
    public void onActivityResult(int request, int response, Intent data) {
        helper.onActivityResult(request, response, data);
    }

    @Override
    public void onSignOut() {
    }

    /**
     * Only disables the achievements button; the helper itself is signed out through the
     * GOOGLE_SIGN_OUT click.
     */
    @Override
    public void signOut() {
        if(PopupGroup.getInstance(false) != null){
            SettingsPopUp settingsPopUp = (SettingsPopUp)PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
            if(settingsPopUp != null) {
                settingsPopUp.disableGoogleAchievementButton();
            }
        }
    }

    @Override
    public void onClick(IWidgetId id) {
        // Callers must pass a WidgetId; any other IWidgetId type throws ClassCastException here.
        WidgetId widgetId = (WidgetId) id;
        switch (widgetId) {
        case GOOGLE_ACHIEVEMENTS:
            if (isSignedIn()) {
                // The achievements screen opens only while signed in; clicks while signed out are
                // ignored.
                game.startActivityForResult(Games.Achievements.getAchievementsIntent(helper.getApiClient()), RC_UNUSED);
            }
            break;
        case GOOGLE_SIGN_IN:
            // Sign-in begins only when the Play services check passes; otherwise the check has
            // already shown the update dialog.
            if (isGooglePlayServicesAvailable()) {
                helper.beginUserInitiatedSignIn();
            } 
            break;
        case GOOGLE_SIGN_OUT:
            helper.signOut();
            break;
        default:
            break;
        }

    }

    /**
     * Returns true only for SUCCESS. SERVICE_MISSING shows the update dialog with true, any other
     * failing status shows it with false, and both return false.
     */
    private boolean isGooglePlayServicesAvailable() {
        boolean result = true;
        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(game);
        if (statusCode != ConnectionResult.SUCCESS) {
            if (statusCode == ConnectionResult.SERVICE_MISSING) {
                game.showGoogleServicesUpdateDialogPopup(true);
            } else {
                game.showGoogleServicesUpdateDialogPopup(false);
            }
            result = false;
        }
        return result;
    }


    @Override
    public void notify(Object target, Object action, String data, int value) {
        // target must be a Config.GoogleServiceTarget; only ACHIEVEMENTS is handled and other
        // targets are ignored.
        switch ((Config.GoogleServiceTarget) target) {
        case ACHIEVEMENTS:
            // Calls made while signed out are dropped, not queued: an increment by 3 sent before
            // sign-in is lost. data is the achievement id and value the step count; actions other
            // than INCREMENT and UNLOCK do nothing.
            if (helper.isSignedIn()) {
                if(action == Config.GoogleServiceAction.INCREMENT) {
                    Games.Achievements.increment(helper.getApiClient(), data, value);
                } else if(action == Config.GoogleServiceAction.UNLOCK) {
                    Games.Achievements.unlock(helper.getApiClient(), data);
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Checks if a user is signed in.
     *
     * @return true if a user is logged in, otherwise false
     */
    @Override
    public boolean isSignedIn() {
        return helper.isSignedIn();
    }

    /**
     * Get the game helper in order to access its methods.
     *
     * @return A reference to the {@code GooglePlayGameHelper} instance.
     */
    public GooglePlayGameHelper getHelper() {
        return this.helper;
    }
}
