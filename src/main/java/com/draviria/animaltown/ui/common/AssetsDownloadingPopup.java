/*
 * Builds the whole popup in its constructor: a title row with the loading title and the small
 * close button, then on the next row a small brown box holding the wrapped, centred loading
 * message, into which the loading actor is also added. The assets name is kept only to add to the
 * popup's show and close events.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * Tells the player that the art of a location or feature is still being downloaded, with the
 * loading spinner. The name of what is awaited goes into the popup's events.
 */
public class AssetsDownloadingPopup extends PopUp {

    private final String assetsName;

    public AssetsDownloadingPopup(String assetsName) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);
        this.assetsName = assetsName;
        // Passing true asks for the title text to be translated, and the scaled padding keeps the
        // close button away from the background's top right edge.
        initTitleAndCloseButton(UiText.LOADING_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, true)
                .padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(8));
        VerticalContainer messageContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        IntlLabel messageLabel = new IntlLabel(UiText.LOADING_SCREEN_MESSAGE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), true);
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);
        messageContainer.add(messageLabel).width(AssetConfig.scale(300)).expand();
        // Ends the message's row so a cell added to the box next starts on a row below the
        // message.
        messageContainer.row();
        addLoadingActor(messageContainer);
        // Starts a new popup row so the message box sits under the title row instead of beside it.
        row();
        add(messageContainer).expand().padBottom(AssetConfig.scale(30));
    }

    @Override
    public String getEventPayloadOnShow() {
        // Show and close carry the same suffix, so one asset set's two events match; for the name
        // "farm" the suffix is "_farm", and a null name gives "_null".
        return "_" + assetsName;
    }

    @Override
    public String getEventPayloadOnClose() {
        return "_" + assetsName;
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
