/*
 * Presents a building's next level. The constructor titles the popup with the level after the
 * actor's current one. If that level is matured it adds an upgrade button, otherwise a label about
 * the unlock level. On the upgrade button, the cost of the upgrade state at the next level is
 * looked up and each resource in it is offered to JamPopup. The first resource for which
 * JamPopup.show returns true ends the click; if none does, the actor starts the state transition
 * with that cost.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.Map;

/**
 * Offers a building's next level. Before the player's XP level allows it, it says when; after, its
 * button pays the upgrade's cost and starts the upgrade.
 */
public class UpgradeBuildingPopUp extends PopUp {
    private UpgradeableActor actor;

    public UpgradeBuildingPopUp(UpgradeableActor actor, CustomSkin skin) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.UPGRADE_BUILDING_POPUP);
        this.actor = actor;
        // A building at level 2, for example, is titled with level 3.
        int nextLevel = actor.getLevel() + 1;
        initTitleAndCloseButton(UiText.UPGRADE_TO_LEVEL.getText() + " " + nextLevel, skin.getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, false).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(8));
        row();
        VerticalContainer content = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        Label nameLabel = new Label(IntlTranslation.getTranslation(actor.userAsset.getAsset().name), skin.getStyle(LabelStyleName.NORMAL_24_WHITE));
        nameLabel.setWrap(true);
        nameLabel.setAlignment(Align.center, Align.center);
        content.add(nameLabel).width(AssetConfig.scale(300)).expand();
        add(content).expand();
        row();
        actor.isNextLevelExist();
        // Only a matured next level gets the button; otherwise no click can reach UPGRADE_BUTTON.
        if (actor.isNextLevelMatured()) {
            addTextButton(UiAsset.BUTTON_MID, WidgetId.UPGRADE_BUTTON, UiText.UPGRADE.getText(), skin.getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).bottom().padBottom(AssetConfig.scale(15));
        } else {
            add(new Label(UiText.UNLOCK_ASSET_AT_LEVEL.getText(), skin.getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN))).bottom().padBottom(AssetConfig.scale(15));
        }
        setListener(this);
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getAsset(), UiAsset.BUTTON_MID.getAsset());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case UPGRADE_BUTTON:
                // The popup is stashed before the cost checks, so it is gone whether or not the
                // upgrade starts.
                stash(false);
                AssetState upgradeState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.UPGRADE);
                Map<IGameItem, Integer> cost = actor.getStateCost(upgradeState, actor.getLevel() + 1);
                for (IGameItem item : cost.keySet()) {
                    // Only resource items are checked here; other item types in the cost pass
                    // straight on to the transition call.
                    if (item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)
                            && JamPopup.show(actor.userAsset.getAsset(), ((DbResource) item).getResource(), cost.get(item), JamPopup.JamPopupSource.MARKET, "", "", false)) {
                        return;
                    }
                }
                // The same cost map that was checked is handed to the actor together with the
                // upgrade state.
                actor.checkAndStartSpecifiedStateTransition(upgradeState, cost);
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }
}
