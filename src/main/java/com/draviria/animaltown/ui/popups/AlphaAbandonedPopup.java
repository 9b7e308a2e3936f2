/*
 * Builds a popup telling the player that the alpha build is abandoned, with a title, a wrapped
 * description in a brown window, an announcer image and a single button. The popup acts as its own
 * click listener. Pressing the button, which shares the popup's ABANDONING_ALPHA_POPUP id, asks
 * the platform intent sender to open the beta package named in Config.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class AlphaAbandonedPopup extends PopUp implements IClickListener {
    Label promptLabel;

    public AlphaAbandonedPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.ABANDONING_ALPHA_POPUP);
        initTitleContainer(UiText.ALPHA_ABANDONED_TITLE.getText(), LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);
        // The window and the announcer image are placed at fixed scaled coordinates with addActor
        // instead of table cells, so the table layout does not move them.
        Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        announcement.setX(AssetConfig.scale(194));
        announcement.setY(AssetConfig.scale(80));
        addActor(announcement);

        promptLabel = new Label(UiText.ALPHA_ABANDONED_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
        promptLabel.setAlignment(Align.center, Align.center);
        promptLabel.setWrap(true);
        // Wrapping needs a width to break lines at, and the preferred width of 300 scaled units
        // supplies it.
        announcement.add(promptLabel).center().expand().padBottom(AssetConfig.scale(15)).prefWidth(AssetConfig.scale(300));

        Image placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        placeHolder.setScaleX(0.8f);
        placeHolder.setScaleY(0.8f);
        placeHolder.setX(AssetConfig.scale( -12));
        placeHolder.setY(AssetConfig.scale( 63));
        addActor(placeHolder);

        // Expanding the cell and anchoring it bottom-right puts the button in the lower right
        // corner, 110 and 22 scaled units in from the edges.
        Cell<TransformableButton> nextButtonCell = addTextButton(UiAsset.BUTTON_MID, WidgetId.ABANDONING_ALPHA_POPUP, UiText.THANKS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_FORCED_POPUP_BUTTON), true).expand().bottom().right().padRight(AssetConfig.scale(110)).padBottom(AssetConfig.scale(22));
        ((TextButton) nextButtonCell.getWidget().getButton()).getCells().get(0);

        // Registering this popup as the listener routes the button's id to click below.
        setListener(this);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    private void initTitleContainer(String labelText, LabelStyleName labelStyleName) {
        Container titleAndCloseTable = new Container();

        titleAndCloseTable.addLabel(labelText, KiwiGame.getSkin().getStyle(labelStyleName),true).expand().center();
        add(titleAndCloseTable).expand().fillX().top().padTop(AssetConfig.scale( 10));
    }
    @Override
    public void click(IWidgetId widgetId) {
        // Any other id is ignored, and the popup is not stashed here after the redirect.
        switch ((WidgetId) widgetId) {
            case ABANDONING_ALPHA_POPUP:
                    KiwiGame.intentSender.goToGame(Config.SKULL_APP_BETA_PACKAGE_NAME);
                break;
            default:
                break;
        }
    }
}
