/*
 * Runs contracts for a store building that is tied to the trail sweeper maps. A tap opens the
 * contract popup when canContract allows it. Picking a number of days stores it as the contract
 * level, looks up the ZCONTRACT state and its cost, and tries the transition; if the attempt
 * fails, the contract level is reset. The transition override moves the user asset to the target
 * state and then either syncs at once, or checks preconditions and deducts the cost, or rolls back
 * to the previous state. Finishing an upgrade adds unlocked trail sweeper maps, and the store can
 * never be sold.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.trailsweeper.TSContractPopUp;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TrailSweeperGeneralStoreActor extends  ContractActor{

    public TrailSweeperGeneralStoreActor(String craftitem, TextureAsset asset, TextureAsset sticker, UserAsset userAsset, TileActor primaryTile, boolean hasExtraTile) {
        super(craftitem, asset, sticker, userAsset, primaryTile, hasExtraTile);
    }

    @Override
    protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards,int previousLevel) {
        //custom   code: after completion of upgrade, add the trailsweeper maps
        super.afterStateTransition(prevState, currentState, specialRewards,previousLevel);
        // prevState is the state just left, so maps are added only when the finished activity was
        // an upgrade, after the base class has applied the transition.
        if(prevState.getActivity().isUpgrade())
        {
                TrailSweeper.getInstance().findAnyUnlockedMapAndAddToParentGroup();
                TrailSweeper.addMapsNotVisibleInMapSelectionPopup();
        }
    }

     @Override
    public void tap(float x, float y, int count) {
        super.tap(x, y, count);
        // The base tap handling runs first, and the contract popup is offered only while
        // canContract() is true.
        if(canContract())
            checkAndAddContractPopUp(this);

    }

    @Override
    public void showContractPopUp() {
         // Reuses a popup already registered under CONTRACT_POPUP, so repeated taps do not build
         // another instance; either way it is then added to the popup group.
         PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.CONTRACT_POPUP);
        if (popUp == null)
            popUp = new TSContractPopUp(this, 1);
        PopupGroup.getInstance().addPopUp(popUp);
    }

    @Override
     protected void hideContractPopup()
    {
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.CONTRACT_POPUP);
        if (popUp != null)
        {
            // The contract popup and any open trail sweeper popups are all stashed before a
            // contract starts.
            popUp.stash();
        }
        removeTSPopupsIfAny();
    }
    /**
     * Shared by hideContractPopup and the transition override; each lookup may find nothing, and
     * that popup is then skipped.
     */
    private void removeTSPopupsIfAny() {
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_MAP_POPUP);
        if(popUp!=null)
            popUp.stash();

        PopUp upCustomizationPU = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_SELECTION_POP);
        if (upCustomizationPU != null)
            upCustomizationPU.stash();
    }


     @Override
     public void checkAndStartSpecifiedStateTransition(int noOfDays) {
         hideContractPopup();
         // The target is whichever state the asset maps to the ZCONTRACT activity, and the cost
         // scales with the chosen days.
         AssetState targetState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
         Map<IGameItem, Integer> stateCost = getContractCost(noOfDays);
         // The level is stored before the attempt and reset when the overload returns false; for
         // example, choosing 3 days sets level 3, and a failed precondition check undoes it.
         userAsset.setContractLevel(noOfDays);
         if (!super.checkAndStartSpecifiedStateTransition(targetState, stateCost)) {
             userAsset.resetContractLevel();
         }
    }

    @Override

    public boolean checkAndStartSpecifiedStateTransition(AssetState targetState, Map<IGameItem, Integer> stateCost) {
        boolean success = false;
        removeTSPopupsIfAny();
        // A running transition is cancelled first so the asset is not moved while another change
        // is in progress.
        if (isTransitioning) {
            cancelStateTransition(null);
        }
        // Saved so the failure branch can restore the flag it overwrites below.
        final boolean oldCanTransition = canTransition;
        userAsset.moveToSpecifiedState(targetState);
        canTransition = userAsset.canTransition();
        // If the new state allows no further transition, the change is synced straight away and
        // counts as success, and stateCost is not charged on this path.
        if (!canTransition) {
            syncStateChange(targetState, null); // in case state has changed, but has not expensive preconditions
            startStateTransitionIfAny();
            success =  true;
        }
        else if (checkPreConditionsAndStartStateTransition(false)) {
            // Charging happens only after preconditions pass. Collectables are reduced one at a
            // time, tagged with the asset id, while resources are collected as negative amounts;
            // for example, a cost of 50 of a resource becomes -50.
            Map<DbResource.Resource, Integer> userResourceChangeAmount = new HashMap<DbResource.Resource, Integer>();
            Set<IGameItem> keys = stateCost.keySet();
            for(IGameItem itemkey : keys){
                if(itemkey.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
                    try {
                        Map<String, String> extraInfo = new HashMap<String, String>();
                        extraInfo.put("asset_id", userAsset.getAsset().id);
                        User.reduceCollectableCount( (Collectable) itemkey, stateCost.get(itemkey), null, false,extraInfo);
                    } catch(User.NegativeCountException e){
                        // A NegativeCountException is only printed; the loop continues and the
                        // method still reports success.
                        e.printStackTrace();
                    }
                }
                else if(itemkey.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
                    DbResource resource = (DbResource) itemkey;
                    userResourceChangeAmount.put(resource.getResource(), -stateCost.get(itemkey));
                }
            }
            // All resource deductions are applied in a single update after the loop.
            User.updateResourceCount(userResourceChangeAmount);
            success = true;

        }
        else {
            // On failure, canTransition and the previous state are restored and any pending
            // transition is restarted; returning false makes the days-based overload reset the
            // contract level.
            canTransition = oldCanTransition;
            userAsset.moveToSpecifiedState(userAsset.getPreviousState());
            startStateTransitionIfAny();
        }
        return success;
    }

    @Override
    public boolean canBeSold() {
        return false;
    }

    @Override
    public boolean isSellableCategory() {
        return false;
    }
}
