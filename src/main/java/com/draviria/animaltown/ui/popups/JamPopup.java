package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Shown when the player lacks a resource for something. Its button opens the market's shop for
 * that resource, remembering where the shortage came from.
 */
public class JamPopup extends GenericSmallPopUp {

    /**
     * Where the shortage happened; its name goes with the purchase that follows.
     */
    public enum JamPopupSource {
        AXE_GENERATOR, CONTRACT_PURCHASE, EXPANSION, INVENTORY_COLLECTABLE, LOST_CARGO, MARKET,
        MEMORY_GAME_START, PIE_BAKER, QUEST_SKIP, RESOURCE_SINK, SOCIAL_BUY_SLOT, SPEED_UP;

        public String getName() {
            return Utility.toLowerCase(name());
        }
    }

    private DbResource.Resource resource;
    private int missing;
    private JamPopupSource source;

    public JamPopup(DbResource.Resource resource, int missing, JamPopupSource source) {
        super(WidgetId.JAM_POPUP, UiText.JAM_POPUP_TITLE.getText().replace("#", Utility.toUpperCase(resource.getAbsoluteName())), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.INVENTORY_BUY.getText());
        this.resource = resource;
        this.missing = missing;
        this.source = source;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        // For example "+15 gold" above the question.
        Label missingLabel = new Label("+" + missing + " " + resource.getAbsoluteName(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        missingLabel.setAlignment(Align.center, Align.center);
        announcement.add(missingLabel).prefWidth(AssetConfig.scale(290));
        announcement.row();
        addPrompt(UiText.JAM_POPUP_QUESTION.getText(), LabelStyleName.EVERYONE_BUSY_POPUP_DESC).padTop(AssetConfig.scale(8));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
                stash(false);
                Shop shop = KiwiGame.uiStage.market;
                shop.initResourceShop(resource, source.getName());
                PopupGroup.getInstance().addPopUp(shop);
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }

    public static boolean show(Asset asset, DbResource.Resource resource, int quantity, JamPopupSource source, String questId, String activityName) {
        return show(asset, resource, quantity, source, questId, activityName, true);
    }

    /**
     * Shows the popup when the player holds less than quantity of resource and returns whether it
     * did. With no resource given and checkAssetCost set, the asset's own costs are checked and the
     * first one the player cannot pay is shown.
     */
    public static boolean show(Asset asset, DbResource.Resource resource, int quantity, JamPopupSource source, String questId, String activityName, boolean checkAssetCost) {
        if (resource == null && checkAssetCost && asset != null) {
            for (AssetCost cost : asset.getCosts()) {
                int price = cost.getCostAfterAnyDiscount();
                if (price > 0 && User.getResourceCount(cost.getResource()) < price) {
                    resource = cost.getResource();
                    quantity = price;
                    break;
                }
            }
        }
        if (resource == null || User.getResourceCount(resource) >= quantity) {
            return false;
        }
        PopupGroup.getInstance().addPopUp(new JamPopup(resource, quantity - User.getResourceCount(resource), source));
        return true;
    }
}
