/*
 * Keeps the connection error state in the shared KiwiGame.connectionErrorType field, where
 * NO_ERROR means healthy, and asks the device app whether a network is present.
 * blockOnConnectionError records the error type and shows one MessagePopup, choosing the
 * multi-device text or the generic network text. hideConnectionErrorPopup clears the error and
 * stashes that popup, so the two calls are meant to alternate.
 */
package com.draviria.animaltown.backend;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.MessagePopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Keeps the game's connection error state. A failed request blocks play with a network error
 * popup, which goes away once a request succeeds again.
 */
public class NetworkMonitorImpl implements NetworkMonitor {

    /**
     * The popup now on screen, or null; at most one exists at a time.
     */
    private PopUp errorPopup;

    @Override
    public boolean isNetworkConnected() {
        return KiwiGame.deviceApp.isNetworkConnected();
    }

    @Override
    public boolean isConnectionError() {
        return KiwiGame.connectionErrorType != ConnectionErrorType.NO_ERROR;
    }

    @Override
    public void blockOnConnectionError(ConnectionErrorType errorType) {
        KiwiGame.connectionErrorType = errorType;
        KiwiGame.connectionErrorTypeForBI = errorType.toString();
        // While a popup is already shown, later errors only update the stored type, so a
        // MULTI_DEVICE_CONNECTION error arriving after a generic one still leaves the generic text
        // on screen.
        if (errorPopup == null) {
            String description = errorType == ConnectionErrorType.MULTI_DEVICE_CONNECTION
                    ? UiText.MULTI_DEVICE_CONNECTION_DESC.getText() : UiText.POPUP_NETWORK_ERROR_DESC.getText();
            errorPopup = new MessagePopup(UiText.POPUP_NETWORK_ERROR_TITLE.getText(), description);
            PopupGroup.getInstance().addPopUp(errorPopup);
        }
    }

    @Override
    public void hideConnectionErrorPopup() {
        // The error is cleared even when no popup was shown, so isConnectionError returns false
        // after this call in every case.
        KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
        if (errorPopup != null) {
            errorPopup.stash();
            errorPopup = null;
        }
    }
}
