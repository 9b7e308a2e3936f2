/*
 * Builds one shop sub-category button from an AssetSubCategory. The constructor registers the
 * click listener, then lays out a text button that shows the sub-category's market asset and name
 * in the shared category menu style. The resulting cell is kept so callers can adjust its layout
 * through getButtonCell.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.core.utility.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;

public class ShopSubCategory extends Container {
    public static String CATEGORY_BOX_STYLE = "shop_category_menu";
    private AssetSubCategory assetSubCategory;
    private Cell<TransformableButton> buttonCell;

    public ShopSubCategory(CustomSkin skin, AssetSubCategory assetSubCategory, IClickListener listener) {
        // Suffixing the widget id with the sub-category id gives each sub-category's container a
        // distinct id.
        super(WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(assetSubCategory.id));
        setListener(listener);
        this.assetSubCategory = assetSubCategory;
        intializeContent(assetSubCategory, skin, listener);
    }

    private void intializeContent(AssetSubCategory assetSubCategory, CustomSkin skin, IClickListener listener) {
        TextButton.TextButtonStyle style = UiUtility.cloneTextButtonStyle(skin.getStyle(CATEGORY_BOX_STYLE, TextButton.TextButtonStyle.class));
        // Works on the result of cloneTextButtonStyle rather than the skin's own style object, and
        // the inner button also gets its own suffixed id.
        buttonCell = addTextButton(new UiAsset(this.assetSubCategory.getMarketCategoryAsset()), WidgetId.MARKET_SUB_CATEGORY_BUTTON_INNER.setSuffix(assetSubCategory.id), this.assetSubCategory.name, style);
        ((CustomDisablingTextButton) buttonCell.getWidget().getCells().get(0).getWidget()).invalidate();
        ((CustomDisablingTextButton) buttonCell.getWidget().getCells().get(0).getWidget()).getCells().get(0).bottom();
    }

    public Cell<TransformableButton> getButtonCell() {
        return buttonCell;
    }
}
