/*
 * Shows the result of a raffle as a popup. A null or empty list of asset ids gives a "raffle over"
 * message with an announcer image and an OK button. A non-empty list gives one tile per won asset
 * and a button that opens the inventory. The constructor picks the title with the same emptiness
 * test that addMainContainer uses to pick the body, so the two always match. click then turns the
 * chosen button id into either closing this popup or opening the inventory and closing this popup
 * and the main raffle popup.
 */
package com.draviria.animaltown.feature.raffle;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

public class RaffleRewardPopup extends PopUp {

    List<String> assetIdList;
    String title;

    public RaffleRewardPopup(List<String> assetIdList) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_RAFFLE_REWARD_POPUP);
        this.assetIdList = assetIdList;
        // The popup registers itself as its own listener before adding it, so clicks on the
        // buttons built below reach click in this class.
        this.setListener(this);

        this.addListener(getListener());

        title = UiText.RAFFLE_REWARD_POPUP_TITLE.getText();

        // The title starts as the generic popup title and changes to the congratulation text only
        // when at least one asset id is present.
        if ((assetIdList != null) && (assetIdList.size() > 0)) {
            title = UiText.RAFFLE_CONGRATULATION.getText();
        }

        initializeLayout();
    }

    private void initializeLayout() {
        // Both title offsets are measured back from the popup's own height and width, so they
        // follow the size of the medium background.
        initTitleAndCloseButton(title, (int) (getHeight() - AssetConfig.scale(63)),
                                (int) (getWidth() - AssetConfig.scale(10)), UiAsset.CLOSE_BUTTON_SMALL, true,
                                LabelStyleName.RATE_APP_POPUP_TITLE, false);
        addMainContainer();
    }

    private void addMainContainer() {
        // The body panel sits at scaled (50, 80) from the popup's origin, with the second
        // coordinate written as 70 + 10.
        Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        announcement.setX(AssetConfig.scale(50));
        announcement.setY(AssetConfig.scale(70 + 10));
        this.addActor(announcement);

        IWidgetId widgetId;
        String mainButtonText;

        // No rewards: the body becomes an announcer image and a wrapped, centred message 200
        // scaled units wide, and the main button gets the OKAY id.
        if ((assetIdList == null) || (assetIdList.size() == 0)) {

            TextureAsset textureAsset = TextureAsset
                    .get("ui/quest/quest_tasks/panda.png", 0, 0, 177, 260, false);
            TextureAssetImage announcer = new TextureAssetImage(textureAsset);
            announcer.setScale(0.88f);

            // The negative top pad pulls the 0.88-scaled announcer image upward in its cell.
            announcement.addImage(announcer).padTop(AssetConfig.scale(-30)).padLeft(AssetConfig.scale(25)).left();

            Label overText = new Label(UiText.RAFFLE_OVER_TEXT.getText(),
                                       KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));

            overText.setWrap(true);
            overText.setAlignment(Align.center);
            announcement.add(overText).width(AssetConfig.scale(200));
            announcement.align(Align.left);
            widgetId = WidgetId.OKAY;
            mainButtonText = UiText.OKAY.getText() + "!";
        } else {
            // Each reward is drawn as a 120 by 120 scaled tile.
            int chickletWidth = (int) AssetConfig.scale(120);
            int chickletHeight = (int) AssetConfig.scale(120);

            Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE);

            for (String assetId : assetIdList) {
                Asset asset = AssetHelper.getAsset(assetId);

                VerticalContainer con = new VerticalContainer(chickletWidth, chickletHeight);
                con.addImage(UiAsset.RAFFLE_CHICKLET_ASSET_BG).size(chickletWidth, chickletHeight);

                // The market image gets the same size as the tile background and a negative top
                // pad equal to the tile height, so it is drawn over the background instead of
                // stacking below it.
                con.addImage(new TextureAssetImage(asset.getMarketTextureAsset(), Asset
                        .getDefaultMarketAsset(), true)).size(chickletWidth, chickletHeight)
                        .padTop(-chickletHeight);
                con.addLabel(asset.name, labelStyle);

                // Tiles are added in list order with a spacing of 10, so a repeated asset id
                // produces a repeated tile.
                announcement.add(con).space(10);
            }
            widgetId = WidgetId.VIEW_INVENTORY;
            mainButtonText = UiText.RAFFLE_VIEW_INVENTORY_TEXT.getText();
        }

        Cell<TransformableButton> buttonLarge = addTextButton(UiAsset.BUTTON_LARGE, widgetId, mainButtonText, KiwiGame
                .getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN)).padBottom(AssetConfig.scale(20));
        // The main button is disabled away from the default location or on a neighbor's location;
        // the close button from the title bar is not touched here.
        if (Config.CURRENT_LOCATION != GameLocation.DEFAULT || FixedStage.isNeighborLocation()) {
            buttonLarge.getWidget().disable();
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The base class sees every click before the id is checked here.
        super.click(widgetId);
        switch ((WidgetId) widgetId) {
            case OKAY:
                this.stash(true);
                break;
            // The inventory is opened first, then this popup is stashed, then the main raffle
            // popup is looked up by its widget id and stashed too if it is open.
            case VIEW_INVENTORY:
                KiwiGame.uiStage.initializeInventoryCombined(false);
                this.stash(true);
                RafflePopup rafflePopup = (RafflePopup) PopupGroup.getInstance().findPopUp(WidgetId.MG_RAFFLE_MAIN_POPUP);
                if (rafflePopup != null) {
                    rafflePopup.stash(true);
                }
        }
    }

}
