package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.DefaultScheduledPopup;
import com.draviria.core.ui.popup.ISchedule;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Opens the popups that the HUD, the menu key and the daily bonus ask for.
 */
public class PopUpCallOuts {

    /** Milliseconds between the bonus being due and the slot machine opening. */
    private static final long BONUS_POPUP_DELAY = 2000;

    public static void showSettings() {
        if (!isSettingsActive()) {
            PopupGroup.getInstance().addPopUp(new SettingsPopUp());
        }
    }

    public static boolean isSettingsActive() {
        return PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP) != null;
    }

    public static void stashSettings() {
        PopUp settings = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
        if (settings != null) {
            settings.stash(false);
        }
    }

    /**
     * The daily bonus is due: stamps the bonus and play times, sends them to the server, and
     * schedules the bonus slot machine.
     */
    public static void initializeBonusPopUpTimer() {
        long now = Utility.getCurrentEpochTimeOnServer();
        User.userDailyBonus.setLastBonusShowedTime(now);
        User.userDailyBonus.setLastAppPlayedTime(now);
        ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE, User.userDailyBonus, null, true);
        PopupGroup.getInstance().schedulePopup(new DefaultScheduledPopup(new ISchedule() {
            @Override
            public BasePopUp getPopupInstance() {
                return new MiniGameSlotsPopup();
            }
        }, BONUS_POPUP_DELAY, WidgetId.MINI_GAME_SLOTS_POPUP.getName()));
    }
}
