package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * A button with its text on the left and a value (such as a total cost) on the right. The whole
 * view is the button: a tap anywhere on it reaches the listener with the view's widget id.
 */
public class HorizontalButtonViewNew extends Container {

    private final Label totalValueLabel;

    public HorizontalButtonViewNew(BaseUiAsset buttonAsset, IWidgetId widgetId, String totalValue, String text,
            IClickListener listener, int valuePadLeft) {
        super(buttonAsset, widgetId);
        setListener(listener);
        addListener(getListener());
        setTouchable(Touchable.enabled);
        addLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN), true).expandX();
        Cell<Label> totalValueCell = addLabel(totalValue, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN), false);
        totalValueCell.padLeft(AssetConfig.scale(valuePadLeft)).padRight(AssetConfig.scale(15));
        totalValueLabel = totalValueCell.getWidget();
    }

    public void updateTotalValueLabel(String totalValue) {
        totalValueLabel.setText(totalValue);
    }
}
