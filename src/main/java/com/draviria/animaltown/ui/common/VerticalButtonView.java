package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

/**
 * A button whose icon sits above its text. The whole view is the button: a tap anywhere on it
 * reaches the listener with the view's widget id.
 */
public class VerticalButtonView extends VerticalContainer {

    public VerticalButtonView(BaseUiAsset buttonAsset, BaseUiAsset iconAsset, String text, IClickListener listener,
            CustomSkin skin, IWidgetId widgetId, boolean translate) {
        super(buttonAsset, widgetId);
        setListener(listener);
        addListener(getListener());
        setTouchable(Touchable.enabled);
        add(new TextureAssetImage(iconAsset));
        addLabel(text, skin.getStyle(LabelStyleName.BOLD_14_WHITE), translate);
    }
}
