/*
 * An animated placeable whose state transition is paid for with resources, where each set of sink
 * parameters can be tied to a quest task. sinkParamsExtraMap holds four per-task values: the state
 * that charges the cost, the cost string, the reward string and the state that throws rewards. The
 * head of questTaskList picks the active entry, and the null key is used when the list is empty.
 * afterPlace fills the default null entry, and populateCostMaps turns the active cost into
 * resourceCostMap. Helper arrival deducts that cost, cancelling refunds it, and reaching the
 * reward state throws the rewards and moves on to the next quest task.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.ExploreSinkerPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SinkActor extends AnimationActor {

	/**
	 * Outer key is the parameter kind, inner key is the quest task; null as the inner key holds
	 * the asset's default parameters.
	 */
	protected Map<SinkParamsWithQuestTask, Map<QuestTask, String>> sinkParamsExtraMap = new HashMap<SinkParamsWithQuestTask, Map<QuestTask, String>>();
	/**
	 * Derived from the active cost string. Always clear it before calling populateCostMaps,
	 * because that method only adds entries.
	 */
	protected Map<DbResource.Resource, Integer> resourceCostMap = new HashMap<DbResource.Resource, Integer>();
	protected Map<String, Integer> collectableCostMap = new HashMap<String, Integer>();
	protected List<QuestTask> questTaskList = null;
	/**
	 * Set from the part after '@' in a cost value, for example 1 from "axe:1@1"; it keeps its last
	 * value when later costs have no '@'.
	 */
	int costCnt;
	protected enum SinkParamsWithQuestTask {
		SINK_STATE, REWARD_STATE, SINK_COST, SINK_REWARDS
	}

	private static final String SINK_EXPANSION_INDEX = "sinkExpansionCount";

	/**
	 * When the preference is missing, 0 is stored and returned, so later reads find a value.
	 */
	protected static int getSinkExpansionIndex() {
		int i = 0;
		String sinkExpansionIndex = User.getPreference(SINK_EXPANSION_INDEX);
		if (sinkExpansionIndex == null) {
			setSinkExpansionIndex(0);
		} else {
			i = Integer.parseInt(sinkExpansionIndex);
		}
		return i;
	}

	protected static void setSinkExpansionIndex(int expansionIndex) {
		User.setPreference(SINK_EXPANSION_INDEX, expansionIndex);
	}

	public SinkActor(String id,
						TextureAsset tileSheet,
						TextureAsset fxSheet, UserAsset userAsset,
						TileActor tile,
						boolean reverseTile) {
		super(id, tileSheet, fxSheet, userAsset, tile, reverseTile);
	}

	@Override
	public void afterPlace(UserAsset userAsset) {
		super.afterPlace(userAsset);
		initializeSinkParams();
	}

	/**
	 * Recomputes the default parameters from the asset's definition and stores them under the null
	 * quest task.
	 */
	public void initializeSinkParams() {
		clearCostMaps();
		Activity sinkActivity = AssetHelper
				.getActivity(Config.DEFAULT_SINK_ACTIVITY);
		String sinkState = AssetHelper.getAssetState(userAsset.getAsset().id,
				sinkActivity.id).state;
		List<AssetCost> aCosts = userAsset.getAsset().getCosts();
		String cost = "";
		if (aCosts != null) {
			// Each cost is prepended, so the list order is reversed. For example, costs wood:5
			// then stone:2 give "stone:2|wood:5|".
			for (AssetCost aCost : aCosts) {
				cost = aCost.getResource().getAbsoluteName() + ":"
						+ aCost.quantity + "|" + cost;
			}
		}
		// An asset with no costs still needs one axe.
		if (cost.equals("")) {
			cost = "axe:1";
		}
		// Hot balloons always use this cost; the "@1" suffix sets costCnt to 1 in
		// populateCostMaps.
		if(this instanceof HotBalloonActor){
			cost="axe:1@1";
		}
		populateSinkParams(sinkState, cost, "",
				"", null);

	}

	/**
	 * Adding the same quest task twice overwrites its four values but lists it twice in
	 * questTaskList. The cost maps are rebuilt from the head of the list, so a newly added task
	 * does not change the cost while an earlier one is pending.
	 */
	public void populateSinkParams(String sinkState, String cost,
			String rewards, String rewardState, QuestTask questTask) {
		clearOtherThanSinkParam();
		Map<QuestTask, String> questTaskCost = sinkParamsExtraMap
				.get(SinkParamsWithQuestTask.SINK_COST);
		Map<QuestTask, String> questTaskReward = sinkParamsExtraMap
				.get(SinkParamsWithQuestTask.SINK_REWARDS);
		Map<QuestTask, String> questTaskRewardState = sinkParamsExtraMap
				.get(SinkParamsWithQuestTask.REWARD_STATE);
		Map<QuestTask, String> questTaskSinkState = sinkParamsExtraMap
				.get(SinkParamsWithQuestTask.SINK_STATE);

		// The four inner maps are created lazily on the first call.
		if (questTaskCost == null) {
			questTaskCost = new HashMap<QuestTask, String>();
			sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_COST,
					questTaskCost);
		}
		if (questTaskReward == null) {
			questTaskReward = new HashMap<QuestTask, String>();
			sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_REWARDS,
					questTaskReward);
		}
		if (questTaskRewardState == null) {
			questTaskRewardState = new HashMap<QuestTask, String>();
			sinkParamsExtraMap.put(SinkParamsWithQuestTask.REWARD_STATE,
					questTaskRewardState);
		}
		if (questTaskSinkState == null) {
			questTaskSinkState = new HashMap<QuestTask, String>();
			sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_STATE,
					questTaskSinkState);
		}

		// A null questTask is stored under the null key, which is the default entry.
		questTaskCost.put(questTask, cost);
		questTaskReward.put(questTask, rewards);
		questTaskRewardState.put(questTask, rewardState);
		questTaskSinkState.put(questTask, sinkState);

		if (questTaskList == null) {
			questTaskList = new ArrayList<QuestTask>();
		}
		if (questTask != null) {
			questTaskList.add(questTask);
		}
		populateCostMaps();
	}

	protected void populateCostMaps() {
		Map<QuestTask, String> questTaskCost = sinkParamsExtraMap
				.get(SinkParamsWithQuestTask.SINK_COST);

		QuestTask questTaskForCompletion = null;
		if (questTaskList != null && questTaskList.size() > 0) {
			questTaskForCompletion = questTaskList.get(0);
		}

		// Uses the head quest task, or the null default entry when no quest task is pending.
		String cost = questTaskCost.get(questTaskForCompletion);
		Map<String, String> costMap = Utility.decodeString(cost);

		for (String item : costMap.keySet()) {
			// Keys containing the collectable suffix are skipped, so only plain resources reach
			// resourceCostMap.
			if (!item.contains(Config.COLLECTABLE_SUFFIX)) {
				// a value of the form "count@extra" also carries costCnt after the '@'
				String str = costMap.get(item);
				String cnt = costMap.get(item);
				int idx = str.indexOf("@");
				// idx > 0 means an '@' follows at least one digit. For "1@1", cnt becomes "1" and
				// costCnt becomes 1.
				if (idx > 0) {
					cnt = str.substring(0, idx);
					String str2 = str.substring((idx + 1), str.length());
					costCnt = Integer.parseInt(str2);
				}
				// Zero counts are not stored, so they never show up as cost entries.
				if (Integer.parseInt(cnt) > 0)
					resourceCostMap.put(DbResource.findByResourceId(item),
							Integer.parseInt(cnt));
			}
		}
	}

	@Override
	public  boolean checkPreConditionsOnly(boolean startTransition) {
		boolean result = false;
		boolean checkForBasicConditions = super.checkPreConditionsOnly(startTransition);
		if (checkForBasicConditions) {
			// The base conditions must pass and a helper must be free near the base tile;
			// otherwise "everyone busy" is shown and the check returns false.
			HelperActor helper = Helper.getNearestFreeHelper(getBasePrimaryTile());
			if (helper == null) {
				PopupGroup.getInstance().addPopUp(new EveryonebusyPopup());
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean checkPreConditionsAndStartStateTransition(boolean startStateTransition) {
		if (!checkPreConditionsOnly(startStateTransition)) {
			return false;
		}

		 QuestTask questTaskForCompletion = null;
		if (questTaskList != null && questTaskList.size() > 0) {
			questTaskForCompletion = questTaskList.get(0);
		}
		Map<QuestTask, String> questTaskSinkState = sinkParamsExtraMap
				.get(SinkParamsWithQuestTask.SINK_STATE);
		// Applies only when no helper is assigned yet, the caller asked to start, and the asset is
		// in the active task's sink state. In that case this method never starts the transition
		// itself and returns false.
		if (Helper.getAssignedHelper(this) == null
				&& startStateTransition
				&& userAsset.getState().state
						.equals(questTaskSinkState.get(questTaskForCompletion))) {
				if(this instanceof HotBalloonActor){
					// A hot balloon pays directly once it has enough resources. Other sinks open
					// the explore popup with the cost map.
					if (checkAndShowJamPopUp()){
						deductCostsAndStartStateTransition();
						activityStatus.setVisible(true);
					}
				} 
				else{
					 ExploreSinkerPopUp.get(this, resourceCostMap);
				}
				return false;
		} else {
			// In the last state, the transition starts with no resource change.
			if (userAsset.getState().name.equals(AssetState.LAST_STATE_NAME)) {
				startStateTransition(null);
				return true;
			}
			return super.checkPreConditionsAndStartStateTransition(startStateTransition);
		}
	}

	/**
	 * With false, the sink branch above is skipped, so the call falls through to the normal
	 * transition. The cost is then deducted as negative counts from getResourceCostMap(-1).
	 */
	public void deductCostsAndStartStateTransition() {
			for (String s : collectableCostMap.keySet()) {
			}
		checkPreConditionsAndStartStateTransition(false);
		User.updateResourceCount(getResourceCostMap(-1));
	}

	@Override
	public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> resourcesDifference) {
		// The incoming difference is ignored. The negative cost is charged only when the asset
		// sits in the active sink state, and null is passed otherwise.
		resourcesDifference = null;
		QuestTask task = null;
		if (questTaskList != null && questTaskList.size() > 0) {
			task = questTaskList.get(0);
		}
		Map<QuestTask, String> questTaskSinkState = sinkParamsExtraMap
				.get(SinkParamsWithQuestTask.SINK_STATE);
		if (userAsset.getState().state
				.equals(questTaskSinkState.get(task))) {
			resourcesDifference = getResourceCostMap(-1);
		}

		super.helperReached(helper, resourcesDifference);
	}

	@Override
	protected void afterStateTransition(AssetState prevState,
			AssetState currentState,
			Map<DbResource.Resource, Integer> resourcesDifference, int newLevel) {
		// The incoming difference is replaced by a fresh map, which holds only thrown rewards when
		// a quest task completes.
		resourcesDifference = User.getNewResourceDifferenceMap();
		QuestTask task = null;
		if (questTaskList != null && questTaskList.size() > 0) {
			task = questTaskList.get(0);
		}
		Map<QuestTask, String> questTaskRewardState = sinkParamsExtraMap
				.get(SinkParamsWithQuestTask.REWARD_STATE);
		// Reaching the last state bumps the stored expansion index. A completed quest task below
		// resets it to 0 within the same call.
		if (userAsset.getState().isLastState()) {
			setSinkExpansionIndex(getSinkExpansionIndex() + 1);
		}
		if (shouldThrowRewards()) {
			// Rewards are thrown only in the active task's reward state. The null default entry
			// throws rewards but is never removed, because task is null.
			if (userAsset.getState().state.equals(questTaskRewardState.get(task))) {
				resourcesDifference = throwQuestDrivenItems();
				if (questTaskList != null && questTaskList.size() > 0) {
					task = questTaskList.get(0);
				}
				if (task != null) {
					QuestTask.notifyAction(ActivityTaskType.SINK_ACTIVITY,
							userAsset.getAsset(), userAsset.getState()
									.getActivity(), task);
					// The completed task is removed from all four parameter maps and from the head
					// of the list. The cost maps are then rebuilt for the next task, or for the
					// default entry when none remain.
					sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST)
							.remove(task);
					sinkParamsExtraMap
							.get(SinkParamsWithQuestTask.SINK_REWARDS).remove(
									task);
					sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE)
							.remove(task);
					sinkParamsExtraMap
							.get(SinkParamsWithQuestTask.REWARD_STATE).remove(
									task);
					questTaskList.remove(0);
					clearCostMaps();
					populateCostMaps();
					setSinkExpansionIndex(0);
				}
			}
		}
		super.afterStateTransition(prevState, currentState, resourcesDifference, newLevel);
	}

	protected Map<DbResource.Resource, Integer> throwQuestDrivenItems() {
		Map<DbResource.Resource, Integer> resourcesDifference2 = User.getNewResourceDifferenceMap();
		Map<QuestTask, String> questTaskReward = sinkParamsExtraMap
				.get(SinkParamsWithQuestTask.SINK_REWARDS);
		QuestTask questTaskForCompletion = null;
		if (questTaskList != null && questTaskList.size() > 0) {
			questTaskForCompletion = questTaskList.get(0);
		}
		String reward = questTaskReward.get(questTaskForCompletion);
		Map<String, String> rewardsMap = Utility.decodeString(reward);
		Set<Doober> doobers = new HashSet<Doober>();

		for (String item : rewardsMap.keySet()) {
			IGameItem gameItem = AssetHelper.getIGameItem(item);
			int quantity = Integer.parseInt(rewardsMap.get(item));
			// A resource reward goes into the returned difference, and happiness is also added to
			// this asset's own happiness count. Every item with a doober, resource or not, is
			// popped out.
			if (gameItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
				if(((DbResource) gameItem).getResource().equals(DbResource.Resource.HAPPINESS)){
					userAsset.addHappinessCount(quantity);	
				}	

				resourcesDifference2.put(
						((DbResource) gameItem).getResource(), quantity);
			}
			Doober doober = Doober.getDoober(gameItem, quantity);

			if (doober != null) {
				doobers.add(doober);
			}
		}
		popOutDoobers(doobers);
		return resourcesDifference2;
	}

	@Override
	public void cancelStateTransition(Map<DbResource.Resource, Integer> resourcesDifference) {
		resourcesDifference = null;
		Map<QuestTask, String> questTaskSinkState = sinkParamsExtraMap
				.get(SinkParamsWithQuestTask.SINK_STATE);
		QuestTask task = null;
		if (questTaskList != null && questTaskList.size() > 0) {
			task = questTaskList.get(0);
		}
		if (userAsset.getState().state
				.equals(questTaskSinkState.get(task))) {
			// Cancelling in the sink state returns the cost as a positive difference.
			resourcesDifference = getResourceCostMap(1);
		}
		super.cancelStateTransition(resourcesDifference);
		resetStateAnimations(userAsset.getState());
	}

	/**
	 * A multiplier of -1 deducts and 1 refunds. For example, axe→1 with -1 gives axe→-1.
	 */
	protected Map<DbResource.Resource, Integer> getResourceCostMap(int multiplier) {
		Map<DbResource.Resource, Integer> resourcesDifference = User
				.getNewResourceDifferenceMap();
		for (DbResource.Resource res : resourceCostMap.keySet()) {
			resourcesDifference.put(res,
					resourceCostMap.get(res) * multiplier);
		}
		return resourcesDifference;
	}

	private void clearCostMaps() {
		resourceCostMap.clear();
		collectableCostMap.clear();
	}

	/**
	 * Clears only the derived cost maps; sinkParamsExtraMap is left untouched.
	 */
	private void clearOtherThanSinkParam() {
		resourceCostMap.clear();
		collectableCostMap.clear();
	}
	
	public boolean checkAndShowJamPopUp(){
		// Shows a jam popup for the first resource that is short, then returns false, so at most
		// one popup appears. An empty cost map returns true.
		for(DbResource.Resource res : resourceCostMap.keySet()){
				if(User.getResourceCount(res) < resourceCostMap.get(res)){
					JamPopup.show(userAsset.getAsset(),res, resourceCostMap.get(res), JamPopup.JamPopupSource.RESOURCE_SINK, "", "");
				return false;
				}
			}
		return true;
	} 
	
	/**
	 * Returns true here; subclasses in this package can override it to stop rewards being thrown.
	 */
	boolean shouldThrowRewards() {
		return true;
	}

}
