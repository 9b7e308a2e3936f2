/*
 * Lays itself out in the constructor, with no state kept afterwards. A title row in the bold brown
 * style with the small close button sits at the top, padded by a scaled 10 above and 8 at the
 * right. On the next row is a small brown box holding the message, wrapped and centred within a
 * scaled width of 300, with a scaled 30 below.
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
 * A plain popup with a title, a message and the close button.
 */
public class MessagePopup extends PopUp {

    public MessagePopup(String title, String message) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);
        initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, true)
                .padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(8));
        VerticalContainer messageContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        IntlLabel messageLabel = new IntlLabel(message, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), true);
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);
        // The fixed width gives the wrapping label a line length to break at; without it the
        // message would not wrap inside the box.
        messageContainer.add(messageLabel).width(AssetConfig.scale(300)).expand();
        // Starts a new popup row so the message box goes under the title row.
        row();
        add(messageContainer).expand().padBottom(AssetConfig.scale(30));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
