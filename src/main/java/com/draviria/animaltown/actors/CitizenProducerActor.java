/*
 * Handles a building that spawns its citizen. When a transition's next activity is the citizen
 * trigger activity, or on setup if the state is already past it, it creates a citizen actor on its
 * own base tile and sets it waving. It also starts the continuous animations of every animation
 * actor tied to the same citizen. With no trigger activity configured, reaching the last state
 * spawns a ship instead. Later transitions can set the existing citizen waving again, and delete
 * removes the citizen and resets those animations.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.NewCitizenPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.DefaultScheduledPopup;
import com.draviria.core.ui.popup.ISchedule;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CitizenProducerActor extends AnimationActor {

    private Citizen citizen;
    private HashMap<PopUp, Long> pendingNewCitizenPopups;

    protected CitizenActor producedCitizenActor;

    public CitizenProducerActor(String name, TextureAsset defaultAsset, TextureAsset defaultBackupAsset, UserAsset userAsset, TileActor baseTileActor, boolean isFlipped) {
        super(name, defaultAsset, defaultBackupAsset, userAsset, baseTileActor, isFlipped);
    }

    public Citizen getCitizen() {
        // Looked up lazily from the user asset's asset. A null result is not cached, so the lookup
        // repeats until it succeeds.
        if (this.citizen == null) {
            this.citizen = Citizen.getCitizen(userAsset.getAsset());
        }

        return this.citizen;
    }

    @Override
    public void delete() {
        // Only runs when a citizen was produced: the citizen actor leaves the stage and the
        // associated animations are reset, undoing what produceCitizen started.
        if (producedCitizenActor != null) {
            KiwiGame.gameStage.removeActor(producedCitizenActor);

            Set<PlaceableActor> allAssociatedActor = getCitizen().getAllAssociatedActors();
            for (PlaceableActor placeableActor : allAssociatedActor) {
                if (placeableActor instanceof AnimationActor) {
                    AnimationActor animationActor = (AnimationActor) placeableActor;
                    animationActor.resetAnimations();
                }
            }
        }
        super.delete();
    }

    /**
     * Places the citizen back on this building's tile before setting WAVING, so each wave begins
     * at the producer.
     */
    protected void setCitizenWaving() {
        if (producedCitizenActor != null) {
            producedCitizenActor.placeOn(getBasePrimaryTile());
            producedCitizenActor.setState(ActionActorComponent.ActionActorState.WAVING);
        }
    }

    /**
     * Returns true only when getCitizen is non-null and initialize returned an actor.
     * producedCitizenActor holds whatever initialize returned, null included.
     */
    public boolean produceCitizen(Class targetClass) {
        boolean hasProducedCitizen = false;
        if ((getCitizen() != null)) {
            producedCitizenActor = getCitizen().initialize(this, getBasePrimaryTile(), targetClass);

            if (producedCitizenActor != null) {
                setCitizenWaving();

                Set<PlaceableActor> allAssociatedActor = getCitizen().getAllAssociatedActors();
                for (PlaceableActor placeableActor : allAssociatedActor) {
                    if (placeableActor instanceof AnimationActor) {
                        AnimationActor animationActor = (AnimationActor) placeableActor;
                        animationActor.initializeContinuousAnimations();
                    }
                }

                hasProducedCitizen = true;
            }
        }
        return hasProducedCitizen;
    }

    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
        // A building whose current state is already after the trigger state gets its citizen here,
        // without the new-citizen popup.
        AssetState citizenTriggerState = userAsset.getAsset().getStateFromActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
        AssetState currentState = userAsset.getState();
        if (currentState.isAfter(citizenTriggerState)) {
            produceCitizen(CitizenActor.class);
        }
    }

    @Override
    protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialResources,
            int dummyCount) {
        super.afterStateTransition(prevState, currentState, specialResources, dummyCount);
        Activity citizenTriggerActivity = getCitizenTriggerActivity();

        // With no citizen yet: without a trigger activity, the last state spawns a ShipActor; with
        // one, a transition whose next activity is the trigger spawns a CitizenActor.
        if (producedCitizenActor == null) {
            if ((citizenTriggerActivity == null && currentState.isLastState())
                    || (citizenTriggerActivity != null && citizenTriggerActivity.isNextActivity(prevState))) {

                Class targetClass = CitizenActor.class;
                if (citizenTriggerActivity == null) {
                    targetClass = ShipActor.class;
                }

                if (getCitizen() != null) {
                    // Read before producing, so the popup decision uses whether the citizen was
                    // unlocked before this production.
                    boolean isNewCitizen = !getCitizen().isUnlocked();
                    if (produceCitizen(targetClass)) {
                        if (isNewCitizen && !targetClass.equals(ShipActor.class)) {
                            // Only non-ship citizens that were locked get the popup. It is built
                            // by getPopupInstance rather than here, and scheduled with
                            // Config.NEW_CITIZEN_POPUP_DELAY.
                            PopupGroup.getInstance().schedulePopup(new DefaultScheduledPopup(new ISchedule() {
                                @Override
                                public BasePopUp getPopupInstance() {
                                    return new NewCitizenPopup(getCitizen(), userAsset.getAsset());
                                }
                            }, Config.NEW_CITIZEN_POPUP_DELAY, WidgetId.NEW_ANIMAL_CITIZEN_POPUP.getName()));
                        }
                    }
                }
            }
        } else {
            // With a citizen already out, a transition whose next activity is the waving activity
            // sets it waving again.
            Activity citizenWavingActivity = Activity.findActivity(Config.CITIZEN_WAVING_ACTIVITY);
            if (citizenWavingActivity.isNextActivity(prevState)) {
                setCitizenWaving();
            }
        }
    }

    public HashMap<PopUp, Long> getPendingNewCitizenPopups() {
        return pendingNewCitizenPopups;
    }

    /**
     * Overridable by subclasses; returning null switches afterStateTransition to the ship path,
     * while initializeStateTransitions still reads the config activity directly.
     */
    protected Activity getCitizenTriggerActivity() {
        return Activity.findActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
    }

}
