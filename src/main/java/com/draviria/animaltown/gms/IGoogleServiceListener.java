package com.draviria.animaltown.gms;

import com.draviria.core.ui.basic.IWidgetId;

/**
 * The game's way into Google Play games services: sign-in state, the settings buttons that sign
 * in or out and open the achievements, and achievement updates.
 */
public interface IGoogleServiceListener {

    public boolean isSignedIn();

    public void onSignOut();

    public void signOut();

    public void onClick(IWidgetId id);

    /**
     * Updates a target of the service, such as an achievement, by an action with its data and
     * value.
     */
    public void notify(Object target, Object action, String data, int value);
}
