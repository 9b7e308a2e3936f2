package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Shows what a tapped asset is, when a quest task asks the player to inspect it.
 */
public class InspectableAssetPopup extends GenericSmallPopUp {
    private AssetState state;

    public InspectableAssetPopup(AssetState state) {
        super(WidgetId.INSPECTABLE_ASSET_POPUP, IntlTranslation.getTranslation(state.getAsset().name), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.OKAY.getText());
        this.state = state;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(IntlTranslation.getTranslation(state.name), LabelStyleName.RATE_APP_POPUP_DESC);
    }

    /**
     * Counts the inspection for the quest tasks that wait for it, and shows the popup only if one
     * did.
     */
    public static void show(AssetState state) {
        if (state != null && AssetInspectTask.notifyAction(state.getAsset())) {
            PopupGroup.getInstance().addPopUp(new InspectableAssetPopup(state));
        }
    }
}
