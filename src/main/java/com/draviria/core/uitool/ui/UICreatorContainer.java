package com.draviria.core.uitool.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.SpriteAssetType;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;

/**
 * Container of a layout made with the UI tool. Its data (UICreatorContainerData) is applied to
 * it; layouts with scroll panes make their elements' cells in addScrollPaneCell. The game gives
 * the default widget ids of the tool's buttons through setUiCreatorHelper.
 */
public class UICreatorContainer extends Container {

    /**
     * Gives the widget id of a tool button that its data names no id for.
     */
    public interface IUICreatorHelper {
        IWidgetId getDefaultButtonWidgetId(String buttonName);
    }

    private static IUICreatorHelper uiCreatorHelper;

    private UICreatorDataProvider.UICreatorContainerData data;
    private TextureAssetImage loaderImage;

    public UICreatorContainer(IWidgetId widgetId) {
        super(widgetId);
    }

    public static void setUiCreatorHelper(IUICreatorHelper helper) {
        uiCreatorHelper = helper;
    }

    public static IUICreatorHelper getUiCreatorHelper() {
        return uiCreatorHelper;
    }

    public static TextureAsset getTextureAsset(String imagePath, boolean checkTransparent) {
        return TextureAsset.get(imagePath, checkTransparent);
    }

    public static CoreDrawable getUIDrawable(String imagePath, boolean checkTransparent) {
        return new BaseAssetDrawable(getTextureAsset(imagePath, checkTransparent));
    }

    public static TextureAssetImage getLoaderImage() {
        return new TextureAssetImage(SpriteAsset.getCached(SpriteAssetType.GENERAL_LOADER_SPINNER));
    }

    public void setData(UICreatorDataProvider.UICreatorContainerData data) {
        this.data = data;
    }


    /**
     * The popup this layout is shown in, or null.
     */
    public BasePopUp getPopup() {
        return getParentPopUp();
    }

    /**
     * Shows the loader image in the middle of the container, or takes it away.
     */
    public void setShowLoaderImage(boolean show) {
        if (show) {
            if (loaderImage == null) {
                loaderImage = getLoaderImage();
            }
            if (loaderImage.getParent() != this) {
                addActor(loaderImage);
            }
            loaderImage.setPosition((getWidth() - loaderImage.getWidth()) / 2, (getHeight() - loaderImage.getHeight()) / 2);
        } else if (loaderImage != null) {
            removeActor(loaderImage);
        }
    }

    /**
     * Makes a new element of the scroll pane and its cell; a layout with scroll panes overrides
     * this. Here there is no element to make, so null.
     */
    public Cell addScrollPaneCell(ScrollPane scrollPane) {
        return null;
    }
}
