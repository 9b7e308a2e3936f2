/*
 * Builds one shop tab for an asset category and keeps the cell of its single button, so the shop
 * can reach that button later, for instance to clear its checked state when another tab is picked.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.utility.UiUtility;

/**
 * A shop category tab: one text button whose widget id ends with the category id.
 */
public class ShopCategory extends Container {
    private AssetCategory assetCategory;
    private Cell<TransformableButton> buttonCell;

    public ShopCategory(CustomSkin skin, AssetCategory assetCategory, IClickListener listener) {
        super(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(assetCategory.id));
        setListener(listener);
        // Must be set before intializeContent runs, since the button's picture, id and label all
        // come from the category.
        this.assetCategory = assetCategory;
        intializeContent(skin);
    }

    private void intializeContent(CustomSkin skin) {
        // The style is looked up by the subcategory's category box name.
        TextButton.TextButtonStyle style = UiUtility.cloneTextButtonStyle(skin.getStyle(ShopSubCategory.CATEGORY_BOX_STYLE, TextButton.TextButtonStyle.class));
        buttonCell = addTextButton(new UiAsset(assetCategory.getMarketCategoryAsset()), WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(assetCategory.id), assetCategory.name, style);
    }

    public Cell<TransformableButton> getButtonCell() {
        return buttonCell;
    }

    /**
     * Shows the tab unselected again.
     */
    public void resetStyleChecked() {
        // Only the checked flag changes; buttonCell is never null here because the constructor
        // always builds the content first.
        buttonCell.getWidget().getButton().setChecked(false);
    }
}
