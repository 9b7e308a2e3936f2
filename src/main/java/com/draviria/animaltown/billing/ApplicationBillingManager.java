package com.draviria.animaltown.billing;

import com.draviria.billing.BaseAppBillingManager;

/**
 * The game's billing manager, one per process; the store client is handed in by the activity.
 */
public class ApplicationBillingManager extends BaseAppBillingManager {

    private static ApplicationBillingManager instance;

    private ApplicationBillingManager() {
    }

    public static synchronized ApplicationBillingManager getInstance() {
        if (instance == null) {
            instance = new ApplicationBillingManager();
        }
        return instance;
    }
}
