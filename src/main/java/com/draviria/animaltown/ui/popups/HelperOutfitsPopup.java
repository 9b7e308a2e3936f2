package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.animaltown.actors.WardrobeActor;

/**
 * The wardrobe's popup: it names the helpers' costume shop and the outfit that they wear.
 */
public class HelperOutfitsPopup extends GenericSmallPopUp {
    private String description;

    public HelperOutfitsPopup(WardrobeActor wardrobe) {
        super(WidgetId.HELPER_OUTFITS_POPUP, UiText.HELPER_COSTUMES.getText(), UiAsset.SOCIAL_ANNOUNCER, UiText.OKAY.getText());
        this.description = UiText.HELPER_WARDROBE.getText() + "\n" + UiText.PURCHASED_OUTFITS.getText() + ": " + UiText.DEFAULT_OUTFIT_NAME.getText();
        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label promptLabel = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        announcement.add(promptLabel).prefWidth(AssetConfig.scale(290));
    }
}
