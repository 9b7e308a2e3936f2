package com.draviria.core.ui.view.button;

import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;

/**
 * Text button with an icon before its text, the icon scaled by the given factors.
 */
public class IconButton extends IntlTextButton {

    public IconButton(String text, TextButtonStyle style, String name, BaseUiAsset iconAsset, float iconScaleX,
                      float iconScaleY, boolean translate) {
        super(text, style, translate);
        setName(name);
        TextureAssetImage icon = new TextureAssetImage(iconAsset);
        // The icon goes first, then the label.
        clearChildren();
        add(icon).width(iconAsset.getWidth() * iconScaleX).height(iconAsset.getHeight() * iconScaleY);
        add(getLabel());
    }
}
