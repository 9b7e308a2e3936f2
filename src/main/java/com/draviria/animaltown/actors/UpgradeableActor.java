/*
 * Gives a building levels that rise when an upgrade activity finishes. Completing the upgrade
 * raises the user asset level by one and clears the cached next-level data. Whether a next level
 * exists is read lazily from the min_game_level property of the following level and cached in one
 * field, which also feeds the XP maturity check. The upgrade icon is built once, placed relative
 * to the actor, and then shown or deactivated based on that check; it is drawn with the activity
 * status outside edit mode.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.Map;

public class UpgradeableActor extends PlaceableActor {

    /**
     * Cache where -1 means not looked up yet, 0 means no next level, and a positive value is the
     * XP level the next level requires; isNextLevelMatured reads it as is, without filling it.
     */
    private int minXpLevelForNextLevelUp = -1;
    public Container upgradeButton = null;

    public UpgradeableActor(String craftitem, TextureAsset asset, TextureAsset sticker, UserAsset userAsset, TileActor primaryTile, boolean hasExtraTile) {
        super(craftitem, asset, sticker, userAsset, primaryTile, hasExtraTile);
    }

    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> stateTransitionCost) {	// transition not initiated from here, so we have to only apply the new state visually
        // Upgrades are not started from here, so when the state is already the upgrade activity
        // and no transition is running, the new state is only applied visually before the base
        // start.
        if(!userAsset.isInTransition() && AssetHelper.getActivity(Config.ActivityName.UPGRADE.getName()).equals(userAsset.getState().getActivity()))
        {
            syncStateChange(userAsset.getState(), null); // in case state has changed, but expensive preconditions have not yet been checked
        }
        super.startStateTransition(stateTransitionCost);
    }

    @Override
    protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards, int previousLevel) {
        // The incoming previousLevel is replaced by the level read before the increment, so the
        // base class gets the pre-upgrade level; for example, 2 is passed while the user asset
        // becomes level 3.
        previousLevel = getLevel();
        if (prevState.getActivity().isUpgrade()) {
            userAsset.setLevel(userAsset.getLevel() + 1);
            // Clearing the cache makes the next isNextLevelExist call look up the new level plus
            // one.
            resetNextMatureLevelForUpgrade();
        }
        super.afterStateTransition(prevState, currentState, specialRewards,previousLevel);
    }

    public boolean isNextLevelMatured(){
        return minXpLevelForNextLevelUp <= User.getLevel(DbResource.Resource.XP);
    }
    public void resetNextMatureLevelForUpgrade(){
        minXpLevelForNextLevelUp = -1;
    }
    public boolean isNextLevelExist(){
        boolean status = false;
        // Cached values answer without a database lookup: positive means true, and 0 means false.
        if(minXpLevelForNextLevelUp>0){
            status = true;
        }
        else if(minXpLevelForNextLevelUp==0){
            status = false;
        }
        else {
            String assetId = userAsset.getAsset().id;
            // The property comes from the level after the current one; at level 2, the
            // min_game_level of level 3 is read.
            int level = getLevel()+1;
            String property = "min_game_level";
            List<AssetProperty> propertyData = AssetProperty.getValue(assetId, level, property);
            // No row means there is no next level, and caching 0 stops later calls from querying
            // again.
            if(propertyData==null || propertyData.size()==0)
            {
                status = false;
                minXpLevelForNextLevelUp = 0;
            }
            else
            {
                status = true;
                // Only the first row is used, and its value must parse as an int or a
                // NumberFormatException is thrown.
                minXpLevelForNextLevelUp = Integer.parseInt(propertyData.get(0).value);
            }

        }
        return status;
    }

    public static void showUpgradePopUp(UpgradeableActor asset) {
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.UPGRADE_BUILDING_POPUP);
        // Reuses a registered upgrade popup and builds one only if none exists, then activates it.
        if (popUp == null)
            popUp = new UpgradeBuildingPopUp(asset, KiwiGame.getSkin());

        popUp.activate();

    }

    public boolean isUpgradable(){
        // Without a user asset the actor is never upgradable, and no lookup is done.
        return userAsset == null ? false:isNextLevelExist();
    }

    public void checkAndAddUpgradeIcon(){
        if(isUpgradable()){
            // The button is created and given its listener only once; later calls just reposition
            // and activate it.
            if(upgradeButton == null) {
                upgradeButton = KiwiGame.gameStage.createUpgradeButton(this);
                upgradeButton.setRequiredAsset(getAsset());
                upgradeButton.setListener(this);
                upgradeButton.addListener(upgradeButton.getListener());
            }
            // Placed near the right edge, with a quarter-width inset, and centred vertically. With
            // x 100, width 200 and button width 40, it gets 100 + 160 - 10 = 250; with y 50,
            // height 100 and button height 20, it gets 50 + 40 = 90.
            upgradeButton.setX( getX() + ((getWidth() - upgradeButton.getWidth()) - (upgradeButton.getWidth()/4)));
            upgradeButton.setY(getY() + (getHeight() - upgradeButton.getHeight())/2 );
            upgradeButton.activate();
        } else{
            deactiveUpgradeIcon();
        }
    }

    public void deactiveUpgradeIcon(){
        if(upgradeButton != null) {
            upgradeButton.deactivate();
        }
    }

    @Override
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
        super.drawActivityStatus(batch, parentAlpha);
        // The icon is hidden while the stage is in edit mode, even if it is visible.
        if(upgradeButton != null && upgradeButton.isVisible() && !KiwiGame.gameStage.editMode)
            upgradeButton.draw(batch, parentAlpha);
    }



}
