package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.esotericsoftware.tablelayout.Cell;

/**
 * Medium popup with a title, an announcer at the left, a brown text box that the subclass fills in
 * initializeContent(), and one button (YES_BUTTON) that closes it.
 */
public abstract class GenericSmallPopUp extends PopUp {
    protected Container announcement;
    protected TextureAssetImage character;

    public GenericSmallPopUp(WidgetId widgetId, String title, UiAsset announcer, String buttonText) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_TITLE), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(8));

        // Absolute position inside the medium background, clear of the announcer at the left.
        announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        announcement.setX(AssetConfig.scale(194));
        announcement.setY(AssetConfig.scale(80));
        addActor(announcement);

        character = new TextureAssetImage(announcer);
        character.setScaleX(0.8f);
        character.setScaleY(0.8f);
        character.setX(AssetConfig.scale(-12));
        character.setY(AssetConfig.scale(63));
        addActor(character);

        addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().right().padRight(AssetConfig.scale(110)).padBottom(AssetConfig.scale(22));
        setListener(this);
    }

    /**
     * Fills the text box; the subclass calls it after super(), once its own fields are set.
     */
    public abstract void initializeContent();

    /**
     * Puts a centred, wrapping text in the text box.
     */
    protected Cell addPrompt(String text, LabelStyleName style) {
        return addPrompt(text, KiwiGame.getSkin().getStyle(style));
    }

    protected Cell addPrompt(String text, Label.LabelStyle style) {
        Label promptLabel = new Label(text, style);
        promptLabel.setAlignment(Align.center, Align.center);
        promptLabel.setWrap(true);
        return announcement.add(promptLabel).prefWidth(AssetConfig.scale(290));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
            case CLOSE_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getAsset(), UiAsset.BUTTON_MID.getAsset());
    }
}
