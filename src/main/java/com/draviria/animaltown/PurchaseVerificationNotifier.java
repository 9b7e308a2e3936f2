/*
 * A lazy singleton that receives the server's replies to purchase verification calls. Any reply,
 * whatever it contains, posts a runnable through KiwiGame that stashes the waiting popup. A
 * failure increments the shared Config counter and, while the counter is below the limit and a
 * timer exists, schedules the same verification call on KiwiGame's timer after the polling
 * interval. Nothing in this class resets the counter, so the limit covers all failures counted in
 * Config.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GenericGameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.TimerTask;

/**
 * Receives the server's answer to a purchase verification call. An answer closes the waiting
 * popup; the server applies what it verified, the client grants nothing itself. A failed call is
 * repeated after the polling interval, a few times at most.
 */
public class PurchaseVerificationNotifier extends GenericGameServerNotifier {

    /**
     * With the counter starting at 0, the first and second failures schedule a retry and the third
     * does not.
     */
    private static final int MAX_VERIFICATION_CALLS = 3;
    private static PurchaseVerificationNotifier instance;

    public static synchronized PurchaseVerificationNotifier getInstance() {
        if (instance == null) {
            instance = new PurchaseVerificationNotifier();
        }
        return instance;
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        EventLogger.PURCHASE_VERIFICATION.debug("verification answered: " + response);
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BasePopUp popup = PopupGroup.getInstance().findPopUp(WidgetId.VERIFICATION_WAIT_POPUP);
                // findPopUp gives null when the popup has already been closed, in which case
                // nothing is stashed.
                if (popup != null) {
                    popup.stash(false);
                }
            }
        }, true);
    }

    @Override
    public void onGameServerRequestFailure() {
        // The counter is incremented before the comparison, so the limit is checked against the
        // count that includes this failure.
        Config.CURRENT_INAPP_VERIFICATION_CALLS_COUNT++;
        EventLogger.PURCHASE_VERIFICATION.error("verification call failed, attempt " + Config.CURRENT_INAPP_VERIFICATION_CALLS_COUNT);
        // Without a timer object, no retry is scheduled.
        if (Config.CURRENT_INAPP_VERIFICATION_CALLS_COUNT < MAX_VERIFICATION_CALLS && KiwiGame.getTimerObject() != null) {
            KiwiGame.getTimerObject().schedule(new TimerTask() {
                @Override
                public void run() {
                    ServerApi.takeActionForPurchaseVerification(ServerAction.PURCHASE_PLAN, null, true);
                }
            }, GameParameter.inappValidationPoolingInverval * 1000L);
        }
    }

    public static void disposeOnFinish() {
        // The next call to getInstance creates a new notifier.
        instance = null;
    }
}
