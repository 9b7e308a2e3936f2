/*
 * Offers the contract whose id is the actor's level, read once at construction. That level is used
 * for the "#" in the title and again when YES is pressed. YES starts the contract only if
 * allPreConditionsCompleted returns true, and the popup is stashed either way. The protected
 * constructor lets a subclass reuse this behaviour under another widget id.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Offers the contract of a building's current level. Starting it checks the contract's costs,
 * which open the jam or complete-asset popup when something is missing.
 */
public class ContractPopUp extends GenericSmallPopUp {
    protected ContractActor actor;
    private int contractId;

    public ContractPopUp(ContractActor actor) {
        this(actor, WidgetId.CONTRACT_POPUP);
    }

    protected ContractPopUp(ContractActor actor, WidgetId widgetId) {
        super(widgetId, UiText.CONTRACT.getText().replace("#", Integer.toString(actor.getLevel())), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.START_CONTRACT.getText());
        this.actor = actor;
        // Captured once, so a level change while the popup is open does not change which contract
        // YES starts.
        this.contractId = actor.getLevel();
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(IntlTranslation.getTranslation(actor.userAsset.getAsset().name), LabelStyleName.BOLD_24_WHITE);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
                // When the preconditions are not all met, nothing starts here, but the popup still
                // closes.
                if (actor.allPreConditionsCompleted(contractId)) {
                    actor.checkAndStartSpecifiedStateTransition(contractId);
                }
                stash(false);
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }
}
