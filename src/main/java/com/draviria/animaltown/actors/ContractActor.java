/*
 * Drives a building whose contract work runs through the state tied to the ZCONTRACT activity.
 * Tapping it in its last state opens the contract popup outside edit mode and neighbor villages.
 * Choosing a contract id builds a cost map from that state's collectables and resources, stores
 * the id as the asset's contract level, and starts the transition. The level is cleared if the
 * start fails, if the transition is cancelled from the contract state, or once a post-contract
 * state is left. While a level is set, getLevel reports it.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.ContractPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractActor extends CitizenProducerActor {

	public ContractActor(String name,TextureAsset asset, TextureAsset fallbackAsset,
	                     UserAsset uAsset, TileActor baseTile,boolean isFlipped) {
		super(name,asset, fallbackAsset, uAsset,baseTile,isFlipped);
	}

	@Override
	protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards,int rewardsLevel) {
		super.afterStateTransition(prevState, currentState, specialRewards,rewardsLevel);
		// Once the post-contract state has been left, the contract is done, so the stored level is
		// cleared and getLevel falls back to the base level.
		if (prevState.getActivity().isPostContract()) {
			userAsset.resetContractLevel();
		}
	}

	@Override
	public void startStateTransition(Map<DbResource.Resource, Integer> stateTransitionCost) {
		// Only when the asset is idle and already sitting in the contract state is the current
		// state synced before the new transition begins.
		if (!userAsset.isInTransition() && userAsset.getState() != null
				&& AssetHelper.getActivity(Config.ActivityName.ZCONTRACT.getName()).equals(userAsset.getState().getActivity())) {
			syncStateChange(userAsset.getState(), null);
		}
		super.startStateTransition(stateTransitionCost);
	}

	@Override
	public void cancelStateTransition(Map<DbResource.Resource, Integer> resourcesDifference) {
		super.cancelStateTransition(resourcesDifference);
		
		AssetState cState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
		AssetState target = userAsset.getAsset().getLastState();
		// Cancelling while in the contract state clears the chosen contract and sends the asset
		// back to its last state with no cost.
		if(userAsset.getState().id == cState.id){
			userAsset.resetContractLevel();
			checkAndStartSpecifiedStateTransition(target, null);
		}
		
	}

	@Override
	public void tap(float x, float y, int count) {
		super.tap(x, y, count);
		if (canContract()) {
			checkAndAddContractPopUp(this);
		}
	}

	public boolean canContract() {
		return userAsset.getState().isLastState();
	}

	public void checkAndAddContractPopUp(final ContractActor actor) {
		// The actor argument is not read; the check runs on this instance.
		if (this.canContract() && !KiwiGame.gameStage.editMode && !KiwiGame.isNeighborVillage) {
			showContractPopUp();
		}
	}

	protected void showContractPopUp() {
		PopUp contractPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.CONTRACT_POPUP);

		// An existing contract popup is reused; a new one is built only when none is found.
		if (contractPopUp == null) {
			contractPopUp = new ContractPopUp(this);
		}
		PopupGroup.getInstance().addPopUp(contractPopUp);
	}

	@Override
	protected void showNextActivityCallout() {
		if(activityStatus != null && userAsset.getNextActivity() != null) {
			if (userAsset.getNextActivity().isPostContract()) {
				// The callout image comes from the first reward collectable at the current
				// contract level. It falls back to the default callout when there are no rewards
				// or no inventory texture exists for that reward.
				List<AssetStateRewardCollectable> rewards = userAsset.getState().getRewardCollectables(userAsset.getContractLevel());
				if (rewards.size() > 0) {
					String imgPath = Config.ASSET_FOLDER_DOOBERS + "/" + ((Collectable) rewards.get(0).getReward()).id + "_inventory.png";
					if (!TextureAsset.exists(imgPath)) {
						imgPath = Config.ASSET_FOLDER_DOOBERS + "/callout_default.png";
					}
					activityStatus.showCallout(userAsset.getNextActivity(), imgPath);
				} else {
					activityStatus.showCallout(userAsset.getNextActivity(), Config.ASSET_FOLDER_DOOBERS + "/callout_default.png");
				}
			} else {
				super.showNextActivityCallout();
			}
		}
	}

	/**
	 * Collectables go in first, then resources, and entries with zero quantity are skipped. A null
	 * list adds nothing. For example, collectables (A,2),(B,0) and resource gold 50 give {A:2,
	 * gold:50}; a repeated key keeps its last quantity.
	 */
	protected Map<IGameItem, Integer> getContractCost(int contractId) {
		AssetState state = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
		Map<IGameItem, Integer> costMap = new HashMap<>();

		List<AssetStateCollectable> requiredCollectables = state.getAllCollectables(contractId);
		if (requiredCollectables != null) {
			for (AssetStateCollectable cost : requiredCollectables) {
				if (cost.quantity > 0) {
					costMap.put(cost.getCollectable(), cost.quantity);
				}
			}
		}
		List<AssetStateCost> assetStateCosts = state.getAllCosts(contractId);
		if (assetStateCosts != null) {
			for (AssetStateCost resCost : assetStateCosts) {
				if (resCost.quantity > 0) {
					costMap.put(resCost.resource, resCost.quantity);
				}
			}
		}
		return costMap;
	}

	public boolean allPreConditionsCompleted(int contractId) {
		boolean allMet = false;

		// Returns false while a transition is running. Resources are checked before collectables,
		// and the first unmet item stops the check.
		if (!isTransitioning) {
			Map<IGameItem, Integer> costMap = getContractCost(contractId);
			for (IGameItem item : costMap.keySet()) {
				if (item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE) && costMap.get(item) > 0) {
					// A shown jam popup means the resource is still missing
					if (JamPopup.show(userAsset.getAsset(), ((DbResource) item).getResource(), costMap.get(item), JamPopup.JamPopupSource.CONTRACT_PURCHASE, "", "", false)) {
						return allMet;
					}
				}
			}
			for (IGameItem item : costMap.keySet()) {
				// Every entry in the cost map has a positive quantity, so any collectable opens
				// the completion popup and returns false.
				if (item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) && costMap.get(item) > 0) {
					showCompleteAssetPopup(contractId, costMap, item);
					return allMet;
				}
			}
			allMet = true;
		}
		return allMet;
	}

	public void checkAndStartSpecifiedStateTransition(int contractId) {
		hideContractPopup();
		AssetState target = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
		Map<IGameItem, Integer> costMap = getContractCost(contractId);
		// The level is stored before the transition starts so it is set while the transition runs,
		// and it is rolled back if the start is refused.
		userAsset.setContractLevel(contractId);
		if (!super.checkAndStartSpecifiedStateTransition(target, costMap)) {
			userAsset.resetContractLevel();
		}
	}

	@Override
	public int getLevel() {
		// Zero means no contract is chosen. For example, a contract level of 3 reports 3, and 0
		// reports the base level.
		return userAsset.getContractLevel() == 0 ? super.getLevel() : userAsset.getContractLevel();
	}

	protected void showCompleteAssetPopup(int contractId, Map<IGameItem, Integer> costMap, IGameItem item) {
		PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin(), contractId));
	}

	protected void hideContractPopup() {
		PopUp contractPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.CONTRACT_POPUP);
		if (contractPopUp != null) {
			contractPopUp.stash();
		}
	}

}
