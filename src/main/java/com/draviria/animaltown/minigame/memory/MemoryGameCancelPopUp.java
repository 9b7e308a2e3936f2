/*
 * Confirmation popup shown over the memory mini-game when the player asks to quit. The constructor
 * stores the main popup and UI resource, then builds the layout: a title and close button, a brown
 * panel holding a wrapped prompt, a character image, and yes and no buttons. click routes the
 * answer. Yes pauses mini-game sound, stashes this popup and the main memory popup, and flags the
 * game's textures as disposable. No or close stashes only this popup and sets the static
 * allowActToExecute flag on MemoryGameMainPopUp to true.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;

public class MemoryGameCancelPopUp extends GenericMiniGamePopup {
    protected MemoryGameMainPopUp memoryPopup;
    protected MemoryGameUIResource uiResource;
    protected VerticalContainer announcement;
    protected TextureAssetImage character;
    
    /**
     * The fields are assigned before initializeContent runs because that method reads uiResource
     * for its label and button styles.
     */
    public MemoryGameCancelPopUp(WidgetId widgetId, MemoryGameMainPopUp memoryPopup, MemoryGameUIResource uiResource, String miniGameFlag, String miniGameAssetLoaded) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId, miniGameFlag, miniGameAssetLoaded);
        this.memoryPopup = memoryPopup;
        this.uiResource = uiResource;
        initializeContent();
    }
    
    public void initializeContent() {
        initTitleAndCloseButton(UiText.MEMORY_GAME_CANCEL_POPUP_TITLE.getText(), (int)(getHeight()  - AssetConfig.scale(62)), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL,  uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE), false);
        announcement = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        announcement.setWidth(AssetConfig.scale(430));
        announcement.setHeight(AssetConfig.scale(238));
        // Centres the panel horizontally, then shifts it left by scaled 3; with a popup width of
        // 600 and a panel width of 430, x = 85 - 3 = 82.
        announcement.setX((getWidth() - announcement.getWidth())/2 - AssetConfig.scale(3));
        announcement.setY(AssetConfig.scale(80));
        addActor(announcement);
        character = new TextureAssetImage(UiAsset.MEMORY_BEFORE_INTRO_POPUP);
        character.setScale(0.6f, 0.6f);
        character.setX(AssetConfig.scale(80));
        character.setY(AssetConfig.scale(80));
        addActor(character);
        // The left pad is (2/3 of popup width - button width) / 2, which centres the button in the
        // popup's left two thirds; width 600 and button 100 give (400 - 100) / 2 = 150. The
        // negative bottom pad equals the button height.
        Cell<TransformableButton> yesButtonCell =  addTextButton(UiAsset.BUTTON_SMALL, WidgetId.YES_BUTTON, UiText.YES.getText(),
                KiwiGame.getSkin().getStyle(uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE)))
                .bottom().padBottom(-UiAsset.BUTTON_SMALL.getHeight()).left().padLeft((int)((getWidth() * 2.0f / 3.0f) - UiAsset.BUTTON_SMALL.getWidth())/2);
        // Pads the first cell inside the button, which lifts the caption slightly; the no button
        // gets the same pad.
        yesButtonCell.getWidget().getButton().getCells().get(0).padBottom(AssetConfig.scale(6));
        
        // Mirrors the yes button, padded from the right edge with the same formula, but with a
        // bottom pad of scaled 20.
        Cell<TransformableButton> noButtonCell =   addTextButton(UiAsset.BUTTON_SMALL, WidgetId.NO_BUTTON, UiText.NO.getText(), 
                KiwiGame.getSkin().getStyle(uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE)))
                .bottom().padBottom(AssetConfig.scale(20)).right().padRight((int)((getWidth() *2.0f /3.0f)- UiAsset.BUTTON_SMALL.getWidth())/2);
        noButtonCell.getWidget().getButton().getCells().get(0).padBottom(AssetConfig.scale(6));
        Label promptCancel = new Label(UiText.MEMORY_GAME_CANCEL_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));       
        promptCancel.setAlignment(Align.center, Align.center);
        promptCancel.setWrap(true);
        // Only getWidth is cast, so integer division follows: a panel width of 430 gives 430 * 2 /
        // 3 = 286, minus scaled 20. Right alignment puts the text beside the character image on
        // the left.
        announcement.add(promptCancel).expand().right().width((int)announcement.getWidth() * 2 / 3 - AssetConfig.scale(20)).padRight(AssetConfig.scale(5));
    }
    
    /**
     * Left empty, so this popup pushes no textures of its own.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        
    }

    /**
     * Only YES_BUTTON, CLOSE_BUTTON and NO_BUTTON are handled; any other id falls through without
     * effect.
     */
    @SuppressWarnings("incomplete-switch")
    @Override
    public void click(IWidgetId widgetId) {
        switch((WidgetId) widgetId){
        case YES_BUTTON:
            AssetConfig.soundManager.pauseMiniGameSound(true,true);
            stash(false);
            memoryPopup.stash(true);
            // Leaving the game marks its tile, result, countdown and treasure chest textures as
            // disposable.
            UiAsset.TILE_USED.getAsset().setAsDisposableAsset();
            UiAsset.MINI_GAME_FINISHED.getAsset().setAsDisposableAsset();
            UiAsset.WRONG_BLOCK_IMAGE.getAsset().setAsDisposableAsset();
            UiAsset.MINI_GAME_COUNT_DOWN_3.getAsset().setAsDisposableAsset();
            UiAsset.MINI_GAME_COUNT_DOWN_2.getAsset().setAsDisposableAsset();
            UiAsset.MINI_GAME_COUNT_DOWN_1.getAsset().setAsDisposableAsset();
            UiAsset.MINI_GAME_COUNT_DOWN_GO.getAsset().setAsDisposableAsset();
            UiAsset.TREASURE_CHEST_WOOD.getAsset().setAsDisposableAsset();
            UiAsset.TREASURE_CHEST_BRONZE.getAsset().setAsDisposableAsset();
            UiAsset.TREASURE_CHEST_SILVER.getAsset().setAsDisposableAsset();
            UiAsset.TREASURE_CHEST_GOLD.getAsset().setAsDisposableAsset();
            UiAsset.TREASURE_CHEST_PLATINUM.getAsset().setAsDisposableAsset();
            UiAsset.TREASURE_CHEST_EBONY.getAsset().setAsDisposableAsset();
            break;
        case CLOSE_BUTTON:
        case NO_BUTTON:
            // Back to the running game: let the main popup act again
            stash(false);
            // The flag is static, so the change reaches the main popup without a reference to it.
            MemoryGameMainPopUp.allowActToExecute = true;
            break;
        }
    }
}
