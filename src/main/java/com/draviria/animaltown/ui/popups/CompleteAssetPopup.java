/*
 * Builds a title, a list of cost lines showing held and needed counts, and a complete (or start
 * contract) button. The button is disabled unless every positive cost is held in full. The cost
 * list chosen in the constructor is kept, and click reuses it. For a contract on a ContractActor,
 * the actor's own check starts the work. Otherwise each positive cost is deducted from the user,
 * and then the actor's state transition starts. CLOSE only stashes the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.List;

/**
 * Lists the collectables that finishing a building, or a contract when contractId is above 0,
 * takes, with how many of each the player holds. When all are held, its button uses them and
 * starts the work.
 */
public class CompleteAssetPopup extends PopUp {
    private PlaceableActor actor;
    private int contractId;
    /**
     * The same list is shown in the constructor and deducted in click, so the counts charged match
     * the counts displayed.
     */
    private List<AssetStateCollectable> collectables;

    public CompleteAssetPopup(PlaceableActor actor, CustomSkin skin, int contractId) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMPLETE_ASSET_POPUP);
        this.actor = actor;
        this.contractId = contractId;
        // A contractId above 0 takes the ZCONTRACT activity's collectables for that contract. A
        // value of 0 or below takes the cost of the actor's current state.
        collectables = contractId > 0
                ? actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT).getAllCollectables(contractId)
                : actor.getCollectableCost(actor.userAsset.getState());

        initTitleAndCloseButton(IntlTranslation.getTranslation(actor.userAsset.getAsset().name), skin.getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, false).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(8));
        row();
        VerticalContainer list = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        boolean allHeld = true;
        for (AssetStateCollectable cost : collectables) {
            // Costs of zero or less are neither listed nor counted toward allHeld.
            if (cost.quantity <= 0) {
                continue;
            }
            int held = User.getCollectableCount(cost.getCollectable().getId());
            // One short collectable keeps allHeld false. For example, costs of 5 planks (2 held)
            // and 3 nails (4 held) give false, so the button ends up disabled.
            allHeld &= held >= cost.quantity;
            // For example "Plank 2/5".
            list.add(new Label(IntlTranslation.getTranslation(cost.getCollectable().getName()) + " " + held + "/" + cost.quantity, skin.getStyle(LabelStyleName.NORMAL_24_WHITE))).padTop(AssetConfig.scale(4));
        }
        add(list).expand();
        row();
        String buttonText = contractId > 0 ? UiText.START_CONTRACT.getText() : UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText();
        addTextButton(UiAsset.BUTTON_LARGE, WidgetId.COMPLETE_ASSET_BUTTON, buttonText, skin.getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).bottom().padBottom(AssetConfig.scale(15));
        // The button is added first and disabled afterwards, so it still shows when costs are
        // missing.
        if (!allHeld) {
            disableButton(WidgetId.COMPLETE_ASSET_BUTTON);
        }
        setListener(this);
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM.getAsset(), UiAsset.BUTTON_LARGE.getAsset());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case COMPLETE_ASSET_BUTTON:
                stash(false);
                // With contractId above 0 but an actor that is not a ContractActor, the else
                // branch runs. It deducts the contract's collectables and starts the generic
                // transition.
                if (contractId > 0 && actor instanceof ContractActor) {
                    ((ContractActor) actor).checkAndStartSpecifiedStateTransition(contractId);
                } else {
                    for (AssetStateCollectable cost : collectables) {
                        if (cost.quantity > 0) {
                            try {
                                // Each positive cost is deducted on its own. A
                                // NegativeCountException is printed, and the loop goes on to the
                                // next cost.
                                User.reduceCollectableCount(cost.getCollectable(), cost.quantity, false);
                            } catch (User.NegativeCountException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs after the deduction loop, even if some deduction threw.
                    actor.startStateTransition(null);
                }
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }
}
