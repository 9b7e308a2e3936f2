/*
 * Builds the popup from a mix of table layout and absolute placement. The title row and update
 * button go through the table. The description box and announcer image are placed by scaled
 * coordinates. The popup is its own click listener, and only UPDATE_BUTTON acts: it sends the
 * player to the store page for the app's package name, and nothing stashes the popup. The
 * protected constructor and the overridable initTitle let a subclass reuse this layout with
 * another id and other texts.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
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

/**
 * Tells the player that this version can no longer be played. It has no close button: its one
 * button opens the game's page in the store, and the popup stays.
 */
public class GameUpdateForcedPopup extends PopUp implements IClickListener {

    public GameUpdateForcedPopup() {
        this(WidgetId.GAME_UPDATE_POPUP_FORCED, UiText.GAME_UPDATE_FORCED_TITLE.getText(), UiText.GAME_UPDATE_FORCED_DESC.getText());
    }

    protected GameUpdateForcedPopup(WidgetId widgetId, String title, String description) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        // Called from the constructor, so a subclass override runs before that subclass's own
        // fields are initialised.
        initTitle(title);
        Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        // Set by coordinates and added with addActor rather than add, so the table layout does not
        // move it.
        announcement.setX(AssetConfig.scale(194));
        announcement.setY(AssetConfig.scale(80));
        addActor(announcement);

        Label promptLabel = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
        promptLabel.setAlignment(Align.center, Align.center);
        promptLabel.setWrap(true);
        // With wrap on, the preferred width of 300 scaled units is the width that long
        // descriptions break at.
        announcement.add(promptLabel).center().expand().padBottom(AssetConfig.scale(15)).prefWidth(AssetConfig.scale(300));

        TextureAssetImage placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        // Drawn at 80% of its size; the negative x places it slightly left of the popup's origin.
        placeHolder.setScaleX(0.8f);
        placeHolder.setScaleY(0.8f);
        placeHolder.setX(AssetConfig.scale(-12));
        placeHolder.setY(AssetConfig.scale(63));
        addActor(placeHolder);

        // Unlike the two actors above, the button is placed by the table, at bottom right with
        // scaled padding.
        addTextButton(UiAsset.BUTTON_MID, WidgetId.UPDATE_BUTTON, UiText.UPDATE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_FORCED_POPUP_BUTTON), true).expand().bottom().right().padRight(AssetConfig.scale(110)).padBottom(AssetConfig.scale(22));
        setListener(this);
    }

    /**
     * The title row; a subclass that can be dismissed adds its close button here.
     */
    protected void initTitle(String title) {
        Container titleTable = new Container();
        titleTable.addLabel(title, KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE), true).expand().center();
        add(titleTable).expand().fillX().top().padTop(AssetConfig.scale(10));
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getAsset(), UiAsset.BUTTON_MID.getAsset());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case UPDATE_BUTTON:
                // The popup is not stashed and has no close button, so it stays after the store
                // opens; all other ids fall to the empty default.
                KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
                break;
            default:
                break;
        }
    }
}
