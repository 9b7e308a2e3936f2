/*
 * A small confirmation popup that keeps the actor it was opened for. YES stashes the popup and
 * then calls cancelStateTransition(null) on that actor. CLOSE only stashes it, and any other id is
 * ignored.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Asks whether to abandon the task that an actor is running. Confirming cancels its state
 * transition, which gives back what the task cost.
 */
public class AbandonTaskPopup extends GenericSmallPopUp {
    private PlaceableActor activeActor;

    public AbandonTaskPopup(PlaceableActor actor) {
        super(WidgetId.ABANDON_TASK_POPUP, UiText.ABANDON_TASK_TITLE.getText(), UiAsset.ABANDON_TASK_ANNOUNCER, UiText.ABANDON_TASK_CONFIRM_BUTTON_TEXT.getText());
        this.activeActor = actor;
        // Called explicitly once the actor is stored, to add the prompt under the superclass's
        // title and announcer.
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(UiText.ABANDON_TASK_TEXT.getText(), LabelStyleName.EVERYONE_BUSY_POPUP_DESC);
    }

    public PlaceableActor getActiveActor() {
        return activeActor;
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast requires every id delivered here to be a WidgetId; any other IWidgetId
        // implementation throws a ClassCastException.
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
                // The popup is stashed before the actor's transition is cancelled.
                stash(false);
                activeActor.cancelStateTransition(null);
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }
}
