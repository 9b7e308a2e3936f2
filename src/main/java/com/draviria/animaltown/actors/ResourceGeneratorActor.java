/*
 * A contract building that produces resources, with its own contract popup and a collectable check
 * before the completion popup. It also keeps a per-contract counter inside one user preference
 * string of "c<id>:<count>;" entries. afterStateTransition increments the entry keyed by the
 * asset's contract level whenever the state being left has a post-contract activity, then lets the
 * superclass handle the transition.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.MaxLimitPopup;
import com.draviria.animaltown.ui.popups.ResourceGeneratorContractPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.Map;

public class ResourceGeneratorActor  extends ContractActor{
	private static final String CURRENT_CONTRACT_COUNT = "contractCount";
	public static String RESOURCE_GENERATOR_ASSET_PREFIX = "sw_resource_generator";
	public ResourceGeneratorActor(String name, TextureAsset asset, TextureAsset fallbackAsset, UserAsset uAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
	}
	
	
	@Override
	protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards, int rewardsLevel) {
		// Counts only transitions out of a post-contract state, before the superclass applies the
		// rewards.
		if (prevState.getActivity().isPostContract()) {
			incrementCurrentContractCount(userAsset.getContractLevel());
		}
		super.afterStateTransition(prevState, currentState, specialRewards, rewardsLevel);
	}
	
	@Override
	protected void showContractPopUp() {
		// An existing popup is reused; a new one is built only when none is found.
		PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.RESOURCE_GENERATOR_CONTRACT_POPUP);
		if (popUp == null) {
			popUp = new ResourceGeneratorContractPopUp(this);
		}
		popUp.activate();
	}
	
	@Override
	protected void showCompleteAssetPopup(int contractId, Map<IGameItem, Integer> costMap, IGameItem item) {
		// When the required amount of the item is more than the user holds, a "not enough" popup
		// is shown with '#' in its text replaced by the item's translated name.
		if (costMap.get(item) > User.getCollectableCount(item.getId())) {
			PopupGroup.getInstance().addPopUp(new MaxLimitPopup(IntlTranslation.getTranslation(UiText.NOT_ENOUGH_TITLE.getText()), IntlTranslation.getTranslation(UiText.NOT_ENOUGH_COLLECTABLE.getText()).replace("#", IntlTranslation.getTranslation(item.getName()))));
		}else {
			PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin(), contractId));
		}
	}
	 
	
	@Override
	protected void hideContractPopup() {
		PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.RESOURCE_GENERATOR_CONTRACT_POPUP);
		if (popUp != null) {
			popUp.stash();
		}
		// A video ad popup that is open is stashed along with the contract popup.
		PopUp videoAdPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.VIDEO_AD_POPUP);
		if (videoAdPopUp != null) {
			videoAdPopUp.stash();
		}
	}
	
	/**
	 * Example: with the preference "c3:2;c5:7;" and id 5, the search finds "c5:", reads from the
	 * colon to the next ';' and returns 7. The colon in the search key keeps id 1 from matching
	 * "c12:". A missing preference or entry gives 0.
	 */
	private static int getCurrentContractCount(int contractId) {
		String preference = User.getPreference(CURRENT_CONTRACT_COUNT);
		int count = 0;
		if (preference == null) {  
			count = 0;
		}else {
			int startIndex = preference.indexOf("c" + contractId + ":");
			if (startIndex < 0) {
				return 0;
			}
			int colonIndex = preference.indexOf(":", startIndex);
			int semicolonIndex = preference.indexOf(";", colonIndex);
			String countText = preference.substring(colonIndex + 1, semicolonIndex);
			count = Integer.parseInt(countText);
		}
		return count;
	}
	
	/**
	 * @return count after increment
	 */
	private static int incrementCurrentContractCount(int contractId) {
		int currentContractCount = getCurrentContractCount(contractId);
		String preference = User.getPreference(CURRENT_CONTRACT_COUNT);
		if (preference == null) {  
			preference = "";
		}
		// Example: id 3 at count 2 rewrites "c3:2" as "c3:3". replaceFirst reads oldStr as a
		// regex, but it holds only letters, digits and a colon.
		String oldStr = "c" + contractId + ":" + currentContractCount;
		String newStr = "c" + contractId + ":" + (currentContractCount + 1);
		// A count of 0 means no entry was found, so a new "c<id>:1;" entry is appended.
		if (currentContractCount > 0) {
			preference = preference.replaceFirst(oldStr,  newStr);
			
		}else {
			preference += newStr + ";";
		}
		User.setPreference(CURRENT_CONTRACT_COUNT, preference);
		
		return(currentContractCount + 1);
	}
	
	
	
	@Override
	protected void showNextActivityCallout() {
		if(activityStatus != null && userAsset.getNextActivity() != null){
			// A post-contract next activity gets a callout with empty text instead of the
			// superclass callout.
			if (userAsset.getNextActivity().isPostContract()) {
				activityStatus.showCallout(userAsset.getNextActivity(), "");
			}
			else {
				super.showNextActivityCallout();
			}
		}
	}
	
	@Override
	public TextureAsset getCalloutTexture()
	{
		// Uses the first reward of the post-contract state at the current contract level; with no
		// rewards there is no callout texture.
		AssetState postContractState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
		List<AssetStateReward> rewards = postContractState.getAllRewards(userAsset.getContractLevel());
		return rewards != null && rewards.size() > 0 ? PackedAsset.get("resource", "0-" + rewards.get(0).getResource().getAbsoluteName(),"0-" + rewards.get(0).getResource().getAbsoluteName()) : null;
	}
	
}
