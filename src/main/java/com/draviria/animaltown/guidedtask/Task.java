/*
 * Drives one guided task step. activate turns the task's target (an asset, all border assets, a
 * resource widget, an asset category or a named widget) into actors, picks up to quantity of them
 * in the order given by sorting their distance from the origin, saves each picked actor's state
 * and, for directed tasks, attaches a pointer. It then focuses the lowest target and starts the
 * narration. update is called on progress: it removes one target per call and reports completion
 * once no pointers remain. While the task is forced, onTouchDown strips touch focus from
 * everything except the targets and a few allowed widgets.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.StageTouchFocus;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.BaseClickListener;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Task {

    private boolean isActivated = false;
    /**
     * Keys of this map are the live target set read by update, getAllActors and the touch
     * handling. It is filled only for directed tasks, so an undirected non-resource task has no
     * targets and its first update returns true.
     */
    protected Map<Actor, GuidedTaskDirectedPointer> directedPointerMap = new HashMap<Actor, GuidedTaskDirectedPointer>();
    /**
     * The state each picked actor had when it was picked; hasStateChanged compares against it.
     */
    protected Map<Actor, Object> stateMap = new HashMap<Actor, Object>();
    /**
     * Index of the next description line to show; -1 turns the narration container off instead.
     */
    protected int currentDescriptionIndex = 0;
    /**
     * Running total of the amounts passed to update, used only by resource tasks.
     */
    protected int actualQuantity = 0;
    public GuidedTask guidedTask;
    /**
     * Both the highest number of actors picked and the resource amount a resource task needs.
     */
    protected int quantity;

    private Set<Actor> activeActors = new HashSet<Actor>();
    /**
     * For expansion tasks, every candidate border actor, picked or not. getFocusActors adds them
     * to the focus set, and any call to remove clears the whole set.
     */
    private Set<Actor> activeBorderActors = new HashSet<Actor>();

    public Task(GuidedTask guidedTask, int quantity) {
        this.guidedTask = guidedTask;
        this.quantity = quantity;
    }

    /**
     * Distances are stored in a HashMap keyed by actor, so an actor returned twice is counted
     * once.
     */
    private void setActorsForAsset(Asset asset, boolean transitionActor) {
        List<PlaceableActor> actorList = UserAsset.getActors(asset, transitionActor);
        HashMap<PlaceableActor, Float> distanceMap = new HashMap<PlaceableActor, Float>();

        for (PlaceableActor placeableActor : actorList) {
            distanceMap.put(placeableActor, placeableActor.distanceFromOrigin());
        }
        setActiveActorsAndPointer(distanceMap);
    }

    /**
     * The actors of all the given assets go into one map, so the pick below is made across all of
     * them together.
     */
    private void setActorsForAsset(List<Asset> assetList, boolean transitionActor) {
        HashMap<PlaceableActor, Float> distanceMap = new HashMap<PlaceableActor, Float>();
        for (Asset asset : assetList) {
            List<PlaceableActor> actorList = UserAsset.getActors(asset, transitionActor);
            for (PlaceableActor placeableActor : actorList) {
                distanceMap.put(placeableActor, placeableActor.distanceFromOrigin());
            }
        }
        setActiveActorsAndPointer(distanceMap);
    }

    /**
     * User assets that are in transition are skipped, and nothing is picked when the category
     * lookup returns null.
     */
    private void setActorsForAssetCategory(AssetCategory assetCategory) {
        List<UserAsset> userAssets = UserAsset.getUserAssetForCategory(assetCategory);
        if (userAssets != null) {
            List<PlaceableActor> placeableActors = new ArrayList<PlaceableActor>();
            for (UserAsset userAsset : userAssets) {
                if (!userAsset.isInTransition()) {
                    placeableActors.add(userAsset.getAssociatedActor());
                }
            }
            HashMap<PlaceableActor, Float> distanceMap = new HashMap<PlaceableActor, Float>();

            for (PlaceableActor placeableActor : placeableActors) {
                distanceMap.put(placeableActor, placeableActor.distanceFromOrigin());
            }
            setActiveActorsAndPointer(distanceMap);
        }
    }

    /**
     * i counts only picked actors. For an expansion task, an actor is picked only if isValidForFUE
     * passes. With quantity 2 and the first sorted candidate invalid, the second and third valid
     * candidates are taken. A quantity of 0 picks nothing.
     */
    private void setActiveActorsAndPointer(HashMap<PlaceableActor, Float> distanceMap) {

        int i = 0;

        boolean isExpansionQuest = false;
        if (guidedTask != null && guidedTask.getActivityTaskType() != null) {
            if (guidedTask.getActivityTaskType().equals(ActivityTaskType.EXPANSION)) {
                isExpansionQuest = true;
            }
        }

        for (Map.Entry<PlaceableActor, Float> entry : Utility.entriesSortedByValues(distanceMap)) {
            if (i < quantity) {
                if (isExpansionQuest) {
                    if (entry.getKey().isValidForFUE()) {
                        stateMap.put(entry.getKey(), getCurrentState(entry.getKey()));
                        addPointer(entry.getKey());
                        i++;
                    }
                } else {
                    stateMap.put(entry.getKey(), getCurrentState(entry.getKey()));
                    addPointer(entry.getKey());
                    i++;
                }

            } else {
                break;
            }
        }
        if (isExpansionQuest && distanceMap != null) {
            activeBorderActors.addAll(distanceMap.keySet());
        }
    }

    /**
     * Switches on the base activity type; any type other than asset activity or expansion gives a
     * null state.
     */
    private Object getCurrentState(Actor actor) {

        Object state = null;
        switch (guidedTask.getBaseActivityTaskType()) {
            case ASSET_ACTIVITY:
            case EXPANSION:
                PlaceableActor pActor = (PlaceableActor) actor;
                state = pActor.userAsset.getState();
                break;
        }
        return state;
    }

    /**
     * Switches on the plain activity type rather than the base type. Asset and expansion tasks
     * compare the saved state with the current state using equals, resource tasks never count as
     * changed, and every other type counts as changed by default.
     */
    protected boolean hasStateChanged(Actor actor) {

        boolean stateChanged = true;
        ActivityTaskType taskType = guidedTask.getActivityTaskType();
        switch (taskType) {
            case ASSET_ACTIVITY:
            case EXPANSION:
                Object previousState = stateMap.get(actor);
                Object currentState = getCurrentState(actor);

                if (previousState.equals(currentState)) {
                    stateChanged = false;
                }
                break;
            case RESOURCE_ACTIVITY:
                stateChanged = false;
        }
        return stateChanged;
    }

    /**
     * The parameter shadows the quantity field: here it is the amount gained, while this.quantity
     * is the target. At most one actor is removed per call.
     */
    public boolean update(int quantity) {
        Set<Actor> taskActors = getAllActors();
        for (Actor actor : taskActors) {
            if (hasStateChanged(actor)) {
                // Returning right after the remove keeps the key-set view from being changed while
                // the loop is still walking it.
                this.remove(actor);
                return directedPointerMap.isEmpty();
            }
        }

        // Example: with this.quantity 5, calls with 2 and 2 return false, and a third call with 1
        // brings the total to 5, which no longer falls short, so the call goes on.
        if (guidedTask.getActivityTaskType() == ActivityTaskType.RESOURCE_ACTIVITY) {
            actualQuantity = actualQuantity + quantity;
            if (this.quantity > actualQuantity) {
                return false;
            }
        }

        // The break after removing the first actor stops iteration over a key set that has just
        // been changed; which actor comes first depends on HashMap order.
        if (!taskActors.isEmpty()) {
            for (Actor actor : taskActors) {
                this.remove(actor);
                break;
            }
        }
        return directedPointerMap.isEmpty();
    }

    /**
     * Returns HashMap's key-set view, not a copy, so it changes as targets are removed.
     */
    public Set<Actor> getAllActors() {
        return directedPointerMap.keySet();
    }

    /**
     * Default pointers go into the main guided task group, placed to the right of their actor.
     */
    protected GuidedTaskDirectedPointer getFreePointer() {
        return getFreePointer(GuidedTaskGroup.mainGroup, RelativePosition.RIGHT);
    }

    /**
     * An actor that already has a pointer keeps it. Placeable actors are also flagged so their FUE
     * callout shows.
     */
    protected void addPointer(Actor actor) {
        if (guidedTask.isDirected) {
            if (directedPointerMap.get(actor) == null) {
                GuidedTaskDirectedPointer taskPointer = getFreePointer();
                directedPointerMap.put(actor, taskPointer);
            }
            activeActors.add(actor);
            if (actor instanceof PlaceableActor) {
                ((PlaceableActor) actor).showCallOutFue = true;
            }
        }
    }

    /**
     * A new pointer is created on each call; since it has no parent yet, it is added to the group,
     * and it is activated before being returned.
     */
    protected GuidedTaskDirectedPointer getFreePointer(Group pointerGroup, RelativePosition relativePosition) {

        GuidedTaskDirectedPointer pointer = new GuidedTaskDirectedPointer(relativePosition);
        if (pointer.getParent() != pointerGroup) {
            pointerGroup.addActor(pointer);
        }
        pointer.activate();
        return pointer;
    }

    /**
     * Clearing activeBorderActors on any removal means expansion borders stop joining the focus
     * set after the first target is removed.
     */
    protected void remove(Actor actor) {

        stateMap.remove(actor);
        GuidedTaskDirectedPointer taskPointer = directedPointerMap.get(actor);
        if (taskPointer != null) {
            directedPointerMap.remove(actor);
            taskPointer.remove();
        }

        activeActors.remove(actor);
        activeBorderActors.clear();
    }

    /**
     * For directed tasks the actor's pointer is hidden in edit mode, when the actor is not
     * touchable or when pointers are disabled for it, and activated otherwise; either way it is
     * moved to the actor. Undirected tasks return null.
     */
    public GuidedTaskDirectedPointer attachPointer(Actor actor) {
        GuidedTaskDirectedPointer pointer = null;
        if (guidedTask.isDirected) {
            pointer = directedPointerMap.get(actor);
            if (KiwiGame.gameStage.editMode || (!Utility.isActorTouchable(actor)) || GuidedTask
                    .isPointerDisabled(actor)) {
                //hide the pointer
                pointer.setVisible(false);
            } else {
                pointer.activate();
            }
            //update the pointer location
            pointer.attach(actor);
        }
        return pointer;
    }

    protected void updateNarrationContainer() {
        String[] gDescription = guidedTask.getDescriptionList();
        if (gDescription != null && currentDescriptionIndex < gDescription.length && currentDescriptionIndex != -1) {
            KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer
                    .setNarrationText(gDescription[currentDescriptionIndex]);
            KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.setNarrator(guidedTask.narratorName);
            currentDescriptionIndex++;
        }
        if (currentDescriptionIndex == -1) {
            KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.deactivate();
        }
    }

    private void initializeUi() {
        GuidedTaskGroup.refreshUi();
        KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.activate();
        updateNarrationContainer();
    }

    /**
     * Always returns true. Base types not listed in the switch add no targets.
     */
    public boolean activate() {
        boolean disableNarratorContainer = false;
        switch (guidedTask.getBaseActivityTaskType()) {
            case ASSET_ACTIVITY:
            case SINK_ACTIVITY:
                Asset asset = (Asset) guidedTask.getTarget();
                setActorsForAsset(asset, false);
                break;
            case EXPANSION:
                // Expansion passes true for transition actors, unlike the asset cases, which pass
                // false.
                List<Asset> assetList = AssetHelper.getAllBorderAssets();
                setActorsForAsset(assetList, true);
                break;
            case RESOURCE_ACTIVITY:
                DbResource.Resource resource = (DbResource.Resource) guidedTask.getTarget();
                // The resource's doober widget is found by adding the resource name as a suffix to
                // the DOOBER id.
                Actor actor = KiwiGame.uiStage.getWidget(WidgetId.DOOBER.setSuffix(resource.getName()));
                if (actor != null) {
                    addPointer(actor);
                }
                break;
            case CATEGORY_ACTIVITY:
                AssetCategory assetCategory = (AssetCategory) guidedTask.getTarget();
                setActorsForAssetCategory(assetCategory);
                // Neighbor gifts at the player's own village make the task unforced and hide the
                // narration once activation ends.
                if (assetCategory.equals(Config.AssetCategoryName.NEIGHBOR_GIFTS, false) && !KiwiGame.isVisitingNeighbor &&
                    !KiwiGame.isNeighborVillage) {
                    guidedTask.setForced(false);
                    disableNarratorContainer = true;
                }
                break;
            case ASSET_INSPECT:
                setActorsForAsset((Asset) guidedTask.getTarget(), false);
                break;
            case MINI_GAME_ACTIVITY:
                String widgetName = (String) guidedTask.getTarget();
                Actor widget = KiwiGame.uiStage.getWidget(widgetName);
                if (widget != null) {
                    addPointer(widget);
                } else {
                    // If the UI stage has no widget with this name, the game stage is searched
                    // using the lowercase name.
                    widget = KiwiGame.gameStage.getRoot().findActor(widgetName.toLowerCase());
                    if (widget != null) {
                        addPointer(widget);
                    }
                }
                break;
        }

        //focus the lowest task actor
        Set<Actor> taskActors = getAllActors();
        Actor focusActor = null;
        // Keeps the target with the smallest y, and the first one seen on a tie; with no targets,
        // focus gets null.
        for (Actor targetActor : taskActors) {
            if (focusActor == null) {
                focusActor = targetActor;
            }
            if (targetActor.getY() < focusActor.getY()) {
                focusActor = targetActor;
            }
        }

        GuidedTaskGroup.focus(focusActor);
        initializeUi();
        isActivated = true;
        // This must come after initializeUi, which turns the narration container on.
        if (disableNarratorContainer) {
            KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.deactivate();
        }
        return true;
    }

    protected void activateNextWidget() {

    }

    public boolean isActivated() {
        return isActivated;
    }

    /**
     * Only forced tasks handle the touch, and they always return true. With no targets, focus is
     * cancelled on the fluid stage, and on the fixed stage only while no popup is open. While a
     * popup is open, the loop stops at the first target outside it, and cancels the fluid stage's
     * focus first. A target on the touched stage goes through the selective cancelTouchFocus;
     * otherwise the whole stage's focus is cancelled.
     */
    public boolean onTouchDown(Stage stage, int pointer, int button) {
        if (guidedTask.isForced()) {
            PopUp currentPopup = (PopUp) PopupGroup.getInstance().getCurrentPopUp();

            Set<Actor> allActors = getAllActors();
            if (allActors.isEmpty()) {
                Class<? extends Stage> stageClass = stage.getClass();
                if (stageClass == FluidStage.class || (currentPopup == null && stageClass == FixedStage.class)) {
                    stage.cancelTouchFocus();
                }
            }

            for (Actor actor : allActors) {
                //if any dialog/popup is appeared then handle all the interaction during the popup
                if (currentPopup != null) {
                    if (!currentPopup.isAscendantOf(actor)) {
                        if (stage instanceof FluidStage) {
                            stage.cancelTouchFocus();
                        }
                        break;
                    }
                }

                //if the touch is for current stage
                if (stage.equals(actor.getStage())) {
                    cancelTouchFocus(actor, pointer, button);
                } else {
                    stage.cancelTouchFocus();
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * With several listeners it returns the first BaseClickListener, or null if there is none.
     * With exactly one it returns that listener whatever its type, and with none it returns null.
     */
    private EventListener getListener(Actor actor) {
        Array<EventListener> listeners = actor.getListeners();

        EventListener listener = null;
        if (listeners.size > 1) {
            for (int j = 0; j < listeners.size; j++) {
                if (listeners.get(j) instanceof BaseClickListener) {
                    listener = listeners.get(j);
                    break;
                }
            }
        } else if (listeners.size > 0) {
            listener = listeners.get(0);
        }
        return listener;
    }

    /**
     * Sorts every touch focus on the actor's stage, walking the SnapshotArray between begin and
     * end. Focuses on scroll panes, on close or return buttons matched by name, or on other
     * targets are removed and saved. Focuses on the actor's own focus group are saved too, unless
     * the actor is transitioning or being removed outside a speed-up task. Other listeners that
     * are not click listeners are dropped. The stage-wide cancel then hits only what is left in
     * place, and the saved focuses are added back with the same pointer and button.
     */
    private void cancelTouchFocus(Actor actor, int pointer, int button) {
        Array<Actor> tempActors = getFocusActors(actor);
        tempActors.add(actor);

        if (actor.getStage() != null) {
            boolean isCurrentActorTransitioning = false;
            if (actor instanceof PlaceableActor) {
                isCurrentActorTransitioning = ((PlaceableActor) actor).isTransitioning;
                if (actor instanceof BorderActor) {
                    isCurrentActorTransitioning |= ((BorderActor) actor).isBeingRemovedInExpansion;
                }
            }

            Array<MyTouchFocus> temp = new Array<MyTouchFocus>();
            SnapshotArray<StageTouchFocus> currentTouchFocus = StageTouchFocus.of(actor.getStage());
            StageTouchFocus[] focuses = currentTouchFocus.begin();
            for (int i = 0, n = currentTouchFocus.size; i < n; i++) {
                StageTouchFocus focus = focuses[i];
                Actor focusActor = focus.getListenerActor();
                if (focusActor != null) {
                    String focusActorname = null;
                    // A null name is swapped for an empty string so equalsIgnoreCase can be called
                    // on it.
                    if (focusActor.getName() == null) {
                        focusActorname = "";
                    } else {
                        focusActorname = focusActor.getName();
                    }

                    if ((focusActor instanceof ScrollPane) || focusActorname.equalsIgnoreCase(WidgetId.CLOSE_BUTTON
                            .getName()) || focusActorname.equalsIgnoreCase(WidgetId.RETURN_BUTTON.getName())
                            || (focusActor != actor && getAllActors().contains(focusActor))) {
                        temp.add(new MyTouchFocus(focus.getListener(), focus.getListenerActor(), focus.getTarget()));
                        focusActor.getStage().removeTouchFocus(focus.getListener(), focusActor, focus.getTarget(),
                                pointer, button);

                    } else if (tempActors.contains(focusActor, true)) {
                        if (isCurrentActorTransitioning && guidedTask != null && !guidedTask.getActivityTaskType()
                                .equals(ActivityTaskType.SPEED_UP)) {
                            if (focus.getListener() != null && !(focus.getListener() instanceof ClickListener)) {
                                focusActor.getStage().removeTouchFocus(focus.getListener(), focusActor, focus
                                        .getTarget(), pointer, button);
                            }
                        } else {
                            temp.add(new MyTouchFocus(focus.getListener(), focus.getListenerActor(), focus.getTarget()));
                            focusActor.getStage().removeTouchFocus(focus.getListener(), focusActor, focus.getTarget(),
                                    pointer, button);
                        }
                    } else {
                        if (focus.getListener() != null && !(focus.getListener() instanceof ClickListener)) {
                            focusActor.getStage().removeTouchFocus(focus.getListener(), focusActor, focus.getTarget(),
                                    pointer, button);
                        }
                    }
                }
            }
            currentTouchFocus.end();
            actor.getStage().cancelTouchFocus();

            //Add back again
            for (MyTouchFocus focus : temp) {
                focus.listenerActor.getStage()
                        .addTouchFocus(focus.listener, focus.listenerActor, focus.target, pointer, button);
            }
            temp.clear();
        }
    }

    /**
     * Only placeable actors get a list; other actors get an empty one, and cancelTouchFocus adds
     * the actor itself afterwards. Despite its name, the flag ends true only when the actor is
     * neither transitioning nor being removed. Only then does an expansion task add its border
     * actors and show their callouts. Each listed actor that has an activity status is given the
     * full list.
     */
    protected Array<Actor> getFocusActors(Actor actor) {

        Array<Actor> tempActors = new Array<Actor>();

        boolean isCurrentActorTransitioning = true;
        if (actor instanceof PlaceableActor) {
            tempActors.add(actor);
            isCurrentActorTransitioning &= !((PlaceableActor) actor).isTransitioning;

            if (actor instanceof BorderActor) {
                isCurrentActorTransitioning &= !((BorderActor) actor).isBeingRemovedInExpansion;
            }
            if (guidedTask.getActivityTaskType().equals(ActivityTaskType.EXPANSION) && isCurrentActorTransitioning) {
                for (Actor border : activeBorderActors) {
                    ((PlaceableActor) border).showCallOutFue = true;
                    tempActors.add(border);
                }
            }
            for (Actor temp : tempActors) {
                if ((((temp instanceof PlaceableActor) && (((PlaceableActor) temp).activityStatus != null)))) {
                    ((PlaceableActor) temp).activityStatus.addFueFocusActors(tempActors);
                }
            }
        }

        return tempActors;
    }

    /**
     * Holds the listener, listener actor and target of a removed touch focus so it can be
     * registered again after the stage-wide cancel.
     */
    public class MyTouchFocus {
        EventListener listener;
        Actor listenerActor;
        Actor target;


        public MyTouchFocus(EventListener listener, Actor listenerActor, Actor target) {
            this.listener = listener;
            this.listenerActor = listenerActor;
            this.target = target;
        }
    }
}
