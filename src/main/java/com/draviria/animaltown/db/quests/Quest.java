/*
 * Holds one quest row from the "quests" table together with the game's runtime quest state, kept
 * in static collections that every Quest shares: active quests, quests waiting on a start time or
 * an unlock, initialized quests keyed by id, and outros or completions that are put off. activate
 * moves a quest into activeQuests, fills its set of pending tasks and activates those tasks. Each
 * finished task reports back through notifyQuestTaskCompletion, and once the set is empty
 * questCompleted grants rewards, reports to the server and sets the status of each dependent
 * quest. activateDependentQuest then reads those statuses to decide which dependents to activate.
 * Special (time-limited), bundled, locked, hibernating and team-challenge quests are told apart by
 * their times, bundle id or id text.
 */
package com.draviria.animaltown.db.quests;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.PieBakerProperties;
import com.draviria.animaltown.feature.piebaker.PieBakerSocialProperties;
import com.draviria.animaltown.feature.piebaker.PieCalculator;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.TeamChallengeComparator;
import com.draviria.animaltown.tapjoy.TapjoyEventManager;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupDescPopup;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlUtils;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "quests")
public class Quest extends BaseDaoEnabled<Quest, String> {
	/**
	 * Primary key, and the only field used by equals and hashCode. Prefixes and substrings of this
	 * id decide whether the quest counts as a challenge, minigame, locked, hibernate or GUE quest.
	 */
	@DatabaseField(columnName = "quest_id", id = true)
	public String id;	
	/**
	 * An empty or null value means the quest belongs to no content bundle; see isBundledQuest and
	 * setStatusForDependentQuests.
	 */
	@DatabaseField(columnName = "bundle_id")
	public String bundleid;	
	@DatabaseField
	public String name;
	@DatabaseField(dataType = DataType.LONG_STRING)
	public String description;
	/**
	 * Changed at runtime by activate, addToConditionalQuest and the visibility setters, so after
	 * load it may differ from the stored column.
	 */
	@DatabaseField(columnName="visible")
	private boolean visible;
	@DatabaseField
	private int priority;
	@DatabaseField(columnName="quest_icon")
	public String questIcon;
	@DatabaseField(columnName="quest_announcer")
	private String questAnnouncer;
	@DatabaseField(columnName="quest_outro_announcer")
	private String questOutroAnnouncer;
	@DatabaseField(columnName = "quest_dialog_announcer")
	public String questDialogAnnouncer;
	@DatabaseField(columnName = "quest_dialog_outro_announcer")
	public String questDialogOutroAnnouncer;
	@DatabaseField(columnName="quest_complete_text")
	public String questCompleteText;
	@DatabaseField(columnName="subtitle")
	public String subtitle;
	@DatabaseField(columnName="finished_description", dataType = DataType.LONG_STRING)
	public String finishedDescription;
	@DatabaseField(columnName="dsi")
	public int dsi;
	/**
	 * Runtime lifecycle state. It is not stored in the quests table; setStatus can push it to the
	 * server.
	 */
	private QuestStatus status = QuestStatus.NONINITIALIZED;
	/**
	 * These three columns are read through specialTimesMap using the field-name constants below,
	 * not directly, so a rename must also update ACTUAL_START_TIME, USER_START_TIME and
	 * USER_END_TIME.
	 */
	@DatabaseField(columnName="actual_start_time")
	public String actualStartTime = null;
	@DatabaseField(columnName="user_start_time")
	public String userStartTime = null;
	@DatabaseField(columnName="user_end_time")
	public String userEndTime = null;
	/**
	 * Raw column value; getDeltaEndTime multiplies it by 3600 before it is compared with how long
	 * ago the user end time was.
	 */
	@DatabaseField(columnName="delta_end_time")
	private int deltaEndTime = 0;
	
	@DatabaseField(columnName="special_description", dataType = DataType.LONG_STRING)
	public String specialDescription = "";
	@DatabaseField(columnName="special_gold_cost")
	public String specialGoldCost = ""; 
	/**
	 * Filled lazily by getDependentQuestsList and then cached for the life of this instance.
	 */
	private List<Quest> dependentQuestList;
	public static final QuestComparator questComparator = new QuestComparator(); 
	private List<QuestTask> questTasks;
	private UiAsset iconAsset;
	private UiAsset announcerAsset; 
	private List<QuestReward> rewards;
	private List<QuestSpecialReward> specialRewards;
	/**
	 * Ids of the quests that must complete before this one; compared against
	 * numberOfDependsOnQuestCompleted in setStatusForDependentQuests.
	 */
	private List<String> dependsOnQuestIdList;
	/**
	 * Counts how many prerequisites have completed. It is raised on the instance kept in
	 * initializedQuests so that the count builds up across several prerequisite completions.
	 */
	private int numberOfDependsOnQuestCompleted = 0;
	public static final String ACTUAL_START_TIME = "actualStartTime";
	public static final String USER_START_TIME = "userStartTime";
	public static final String USER_END_TIME = "userEndTime";
	public long actualExpiryTime = 0; // not stored in db
	
	/**
	 * Set once activate has run the task activation; forceComplete uses it to choose between
	 * finishing the tasks and completing the quest directly.
	 */
	private boolean questTasksActivated = false;
	/**
	 * True while the invisible precursor of a locked quest is still present. A locked dependent
	 * then waits in conditionalActiveQuests instead of being activated.
	 */
	public boolean questLockStatus = false; // not stored in db
	/**
	 * Snapshot written by setOriginalVisible and restored by restoreOldVisible.
	 */
	boolean visibleOriginal = false; // not stored in db
	boolean visibleSupported = false; // not stored in db
	private IQuestUI questUI;
	/**
	 * Tasks not yet finished. Because it is a set, a repeated or unknown task passed to
	 * notifyQuestTaskCompletion changes nothing.
	 */
	private Set<QuestTask> pendingQuestTasks = new HashSet<QuestTask>();
	/**
	 * Quests currently in play. contains and remove match by id, because equals compares only ids.
	 */
	public static List<Quest> activeQuests = new ArrayList<Quest>(); 
	public static List<Quest> conditionalActiveQuests = new ArrayList<Quest>(); //quests waiting for their user start time or unlock
	/**
	 * Quests known but not yet active, keyed by quest id. Dependents are taken from here so their
	 * prerequisite counts carry over between completions.
	 */
	public static Map<String, Quest> initializedQuests = new HashMap<String, Quest>();
	/**
	 * Completed quests whose outro popup is held back, mapped to the System.currentTimeMillis
	 * value at the moment they were queued.
	 */
	public static Map<Quest, Long> pendingOutroQuests = new HashMap<Quest, Long>();
	/**
	 * Visible quests that finished before the user had seen them; questCompleted leaves their
	 * status unchanged so that a later call can run the completion.
	 */
	public static List<Quest> pendingCompletionQuests = new ArrayList<Quest>();
	public static long globalLeQuestDeltaEndTime = -1L;
	private StringToEpochMap specialTimesMap;
	public Quest() {
		// The no-argument constructor builds the map that resolves the three special time fields
		// by name; getSpecialTime depends on it.
		specialTimesMap = new StringToEpochMap(this, ACTUAL_START_TIME, USER_START_TIME, USER_END_TIME);
	}
	
	/**
	 * The outro announcer defaults to the intro announcer. The UI is created here eagerly, while
	 * instances built with the no-argument constructor get it lazily from getQuestUI.
	 */
	public Quest(String id,String name,String description,boolean visible,int priority,String questIcon,String questAnnouncer) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.visible = visible;
		this.priority = priority;
		this.questIcon = questIcon;
		this.questAnnouncer  = questAnnouncer;
		this.questOutroAnnouncer = questAnnouncer;
		this.dependsOnQuestIdList = AssetHelper.getDependsOnQuests(this.id);
		questUI = new QuestUI(this, KiwiGame.getSkin());
	}
	
	public void showIntro(){
		getQuestUI().showQuestIntroPopup();
	}
	
	public boolean isTeamFormationGUEQuest(){
		return id.contains(Config.TEAM_FORMATION_GUE);
	}
	public boolean isTeamActivityStartedGUEQuest(){
		return id.contains(Config.TEAM_ACTIVITY_STARTED_GUE);
	}
	
	/**
	 * Both bounds are inclusive and both checks are false for quests without special times, since
	 * isSpecialQuest is tested first.
	 */
	public boolean isBetweenActualandUserStartTime (){
		return isSpecialQuest() && getSpecialTime(ACTUAL_START_TIME) <= Utility.getCurrentEpochTimeOnServer() && getSpecialTime(USER_START_TIME) >= Utility.getCurrentEpochTimeOnServer();
	}
	public boolean isBetweenUserStartandUserEndTime(){
		return isSpecialQuest() && getSpecialTime(USER_START_TIME) <= Utility.getCurrentEpochTimeOnServer() && getSpecialTime(USER_END_TIME) >= Utility.getCurrentEpochTimeOnServer();
	}
	public void onQuestComplete() {}
	
	/** Force completes team challenge GUE quests that no longer apply to the current challenge state. */
	private boolean checkAndCompleteTeamChallengesGUE(){
		boolean isCompleted = true;
		Quest challengeQuest = Quest.getFirstChallengeQuest();
		if(isChallengeGUEQuest()){
			if(!isFirstChallengeGUEQuest()){
				// Applies only to GUE quests that are not the first in their chain. With no
				// current challenge quest, or with one that is no longer active and with neither
				// GUE in-progress flag set, the quest has no purpose left and is force completed.
				if(challengeQuest == null ||
						(!challengeQuest.isActiveOrConditionalActiveQuest() & !Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS & !Config.TEAM_FORMATION_GUE_IN_PROGRESS)){
					forceComplete(false);
				}else if(challengeQuest.isActiveOrConditionalActiveQuest()){
					// While a challenge is running, an activity-started GUE quest is dropped
					// during the window between actual and user start, and a team-formation GUE
					// quest is dropped during the window between user start and user end, each
					// only when its own in-progress flag is clear.
					if(isTeamActivityStartedGUEQuest() && challengeQuest.isBetweenActualandUserStartTime() && !Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS && !isFirstChallengeGUEQuest()){
						forceComplete(false);
					}else if(isTeamFormationGUEQuest() && challengeQuest.isBetweenUserStartandUserEndTime() && !Config.TEAM_FORMATION_GUE_IN_PROGRESS && !isFirstChallengeGUEQuest()){
						forceComplete(false);
					}else{
						isCompleted = false;
					}
				}else{
					isCompleted = false;
				}
			}else{
				isCompleted = false;
			}
		}else{
			isCompleted = false;
		}
		return isCompleted;
	}
	
	/**
	 * Returns true only when the quest was force completed, either by the team challenge GUE check
	 * or because its target popup could not be created. In every other case it returns false,
	 * whether or not a popup description was shown.
	 */
	public boolean checkAndShowPopupDesc() {
		boolean isCompleted = true;
		isCompleted = checkAndCompleteTeamChallengesGUE();
		if(!isCompleted){
			isCompleted = false;
			if (isPopupDescQuest()) {
				// A popup-description quest keeps its settings in its first task, whose activity
				// task is cast to PopupDescTask.
				QuestTask questTask = getQuestTasks().get(0);
				PopupDescTask popupDescTask = (PopupDescTask) questTask.getActivityTaskType().getActivityTask(questTask.taskActivity);
				String[] args = new String[]{};
				// popupArgs is a comma-separated list; for example "a,b" becomes {"a","b"}, and a
				// null or empty value leaves an empty array.
				if(popupDescTask.popupArgs != null && !popupDescTask.popupArgs.equals("")){
					args = popupDescTask.popupArgs.split(",");
				}
				PopUp popup = null;
				
				//check for null or key like "background"
				if (popupDescTask.popupClass != null && !popupDescTask.popupClass.equals("") && !popupDescTask.popupClass.equals("background")) {
					// Class names ending in SocialWidget reuse the HUD's existing social widget
					// instead of creating a popup. popupArgs here holds the WidgetId name of the
					// tab to open.
					if(popupDescTask.popupClass.endsWith("SocialWidget")){
						popup = KiwiGame.uiStage.activeModeHud.getSocialWidget();
						//open the social tab corresponding popupArgs which has the widgetId name
						KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.getValue(popupDescTask.popupArgs));
						//remove the guided task directed pointer if any
						Actor ptr = popup.findActor(WidgetId.GUIDED_TASK_DIRECTED_POINTER.getName());
						if(ptr != null){
							popup.removeActor(ptr);
						}
						//remove the popupdesc if any
						if(popup.findActor(WidgetId.POPUP_DESC_POPUP.getName()) != null){
							popup.removeActor(popup.findActor(WidgetId.POPUP_DESC_POPUP.getName()));
						}
					}else{
						popup = (PopUp)PopupGroup.createPopup(popupDescTask.popupClass, args);
					}
					// When the named popup class cannot be built the quest cannot be guided, so it
					// is completed at once and the caller is told through the true result.
					if(popup == null) {
						forceComplete(false);
						return true;
					}
					
					popup.darkenPopup(popupDescTask.highlightedWidgets, 0.5f);
					if(questTask.linkToMarket){
						popup.addDirectedPointer(popupDescTask.getTargetId(), PopupDescPopup.getPointerDirection(this));
					}
					popup.addDirectedPointers(popupDescTask.pointedWidgets);
					
					// The description overlay is attached at the popup's origin only when the
					// quest has description text.
					if(description != null && !description.equals("")){
						PopUp popupDesc = new PopupDescPopup(this, popup, popupDescTask.popupClass);
						popupDesc.setX(0f);
						popupDesc.setY(0f);
						popup.addActor(popupDesc);
					}
					popup.enableTouchForActor(popupDescTask.getTargetId());
				}else {
					// With no target popup, the description is shown on its own as a popup with no
					// host.
					PopupGroup.getInstance().addPopUp(new PopupDescPopup(this, null, popupDescTask.popupClass));
				}
			}
			isCompleted = false;
		}
		return isCompleted;
	}

	/**
	 * Returns false for a quest without tasks; only the first task's type is checked.
	 */
	public boolean isPopupDescQuest() {
		QuestTask questTask = null;
		boolean flag = false;
		if (getQuestTasks() != null && getQuestTasks().size() > 0) {
			questTask = getQuestTasks().get(0);
		}
		if (questTask != null && questTask.getActivityTaskType() == ActivityTaskType.POPUP_DESC) {
			flag = true;
		}
		return flag;
	}
	
	public boolean isClientSideQuest() {
		return isPieBakerGUEQuest();
	}
	
	/**
	 * Created lazily because instances loaded by the ORM do not build their UI in a constructor.
	 */
	public IQuestUI getQuestUI(){
		if(this.questUI == null){
			this.questUI = new QuestUI(this, KiwiGame.getSkin());
		}
		return this.questUI;
	}
	
	public int getPriority(){
		return this.priority;
	}
	
	public QuestStatus getStatus(){
		return this.status;
	}
	
	/**
	 * Passing true sends the new state with QUEST_UPDATE_STATE; passing false changes only the
	 * local value.
	 */
	public void setStatus(QuestStatus qStatus, boolean updateOnServer) {
		this.status = qStatus;
		if (updateOnServer) {
			ServerApi.takeAction(ServerAction.QUEST_UPDATE_STATE, this, 0L, true);
		}
	}
	
	public void setNumberOfDependsOnQuestCompleted(int count){
		numberOfDependsOnQuestCompleted = count;
	}

	public int getNumDependsOnQuestCompleted(){
		return numberOfDependsOnQuestCompleted;
	}
	
	/**
	 * Ids starting with "challenge" load their tasks from the challenge task source instead of the
	 * quest task source. The list is cached once it is non-null.
	 */
	public List<QuestTask> getQuestTasks(){
		if(null==questTasks){
			if(id.startsWith("challenge")){
				questTasks = AssetHelper.getChallengeTaskFC(id);
			}else{
				questTasks = AssetHelper.getQuestTaskFC(this);
			}
		}
		return questTasks;
	}
	
	public List<QuestReward> getRewards(){
		if(null==rewards){
			rewards = AssetHelper.getQuestRewardFC(this);
		}
		return rewards;
	}
	
	public List<QuestSpecialReward> getSpecialRewards() {
		if (null == specialRewards) {
			specialRewards = AssetHelper.getQuestSpecialRewardFC(this);
		}
		return specialRewards;
	}
	
	public String getQuestAnnouncer(){
		return questAnnouncer;
	}
	
	public String getQuestOutroAnnouncer(){
	    return questOutroAnnouncer;
	}
		
	public UiAsset getIconAsset() {
		if (iconAsset == null) {
			String imagePath = Config.QUEST_ICON_FOLDER + questIcon + ".png";
			iconAsset = UiAsset.getUiAsset(imagePath,Config. QUEST_ICON_DEFAULT,0,0,Config.QUEST_ICON_IMAGE_WIDTH,Config.QUEST_ICON_IMAGE_HEIGHT, false);
		}
		return iconAsset;
	}
	
	public UiAsset getAnnouncerIconAsset() {
		if (announcerAsset == null) {
			String imagePath = Config.QUEST_ICON_FOLDER + getQuestAnnouncer() + ".png";
			announcerAsset = UiAsset.getUiAsset(imagePath,Config.QUEST_ANNOUNCER_DEFAULT,0,0,Config.QUEST_ICON_IMAGE_WIDTH,Config.QUEST_ICON_IMAGE_HEIGHT, false);
		}
		return announcerAsset;
	}
	
	/**
	 * Completion fires when the last pending task is removed. If the set was never filled, for
	 * example because the quest was not activated, the first notification completes the quest.
	 */
	public void notifyQuestTaskCompletion(QuestTask questTask, boolean actualExpired) {
		pendingQuestTasks.remove(questTask);
		if (pendingQuestTasks.isEmpty()) {
			questCompleted(actualExpired);
		}
	}
	
	public List<String> getDependsOnQuestIdList() {
		// An empty result is not cached and is looked up again on each call.
		if (dependsOnQuestIdList == null || dependsOnQuestIdList.size() == 0) {
			dependsOnQuestIdList = AssetHelper.getDependsOnQuests(id);
		}
		return dependsOnQuestIdList;
	}
	
	public int getDependsOnQuestCount() {
		return getDependsOnQuestIdList() != null ? getDependsOnQuestIdList().size() : 0;
	}
	
	/**
	 * Stops at the first GUIDED task whose activity task is a GuidedTask that reports itself as
	 * forced.
	 */
	public boolean hasForcedGuidedTasks(){
		boolean isForcedGuidedTask = false;
		for (QuestTask task : getQuestTasks()) {
			IActivityTask activityTask = task.getActivityTaskType().getActivityTask(task.taskActivity);
			if (task.getActivityTaskType() == ActivityTaskType.GUIDED && activityTask instanceof GuidedTask) {
				isForcedGuidedTask = isForcedGuidedTask || ((GuidedTask)activityTask).isForced();
				if(isForcedGuidedTask){
					break;
				}
			}
		}
		return isForcedGuidedTask;
	}
	
	public boolean hasGuidedTasks(){
		boolean isGuidedTask = false;
		for (QuestTask task : getQuestTasks()) {
			if (task.getActivityTaskType() == ActivityTaskType.GUIDED) {
				isGuidedTask = true;
				break;
			}
		}
		return isGuidedTask;
	}
	
	public void activate(boolean isGameStart) {
		activate(true, isGameStart);
	}

	public void activate(boolean sendNotification, boolean isGameStart) {
		activate(sendNotification, true, isGameStart);
	}

	/**
	 * Returns true only when this call added the quest to activeQuests; a quest that is already
	 * active is left untouched and the call returns false. Activation first removes the quest from
	 * conditionalActiveQuests, so a locked or time-waiting quest moves cleanly into play.
	 */
	public boolean activate(boolean sendNotification, boolean activateQuestTasks, boolean isGameStart) {
		
		boolean questActive = false;
		EventLogger.QUESTS.info("Activating Quest : " + id);
		removeFromConditionalQuest(this);
		if(addToActiveQuest(this)){
			questActive = true;
			KiwiGame.uiStage.getGuidedTaskGroup().onQuestActivation(this);
			// dont show for minigame quests or challenge quests
			if (!isVisible() && !isMinigameQuest() && !isChallengeQuest()) {
				showIntro();
			}
			PopUp popup = (PopUp) PopupGroup.getInstance().getCurrentPopUp();
			// Trail sweeper intros show either while a TRAIL_SWEEPER_ popup is open and the
			// feature is enabled, or when the quest has guided tasks at a supported location;
			// either way the quest is marked as seen.
			if ((GameParameter.trailSweeperEnabled && isTrailSweeperQuest() && isVisible() && popup!=null && popup.getName().startsWith("TRAIL_SWEEPER_")) || (isTrailSweeperQuest() && hasGuidedTasks() && isLocationSupported())) { // show intro for trail sweeper quests
				showIntro();
				User.addToSeenQuests(this);
			}
			// A quest with no tasks completes at once and then activates its dependents directly,
			// because no task will ever report completion for it.
			if (getQuestTasks() == null || getQuestTasks().isEmpty()) {
				questCompleted(false);
				activateDependentQuest();
			} else {
				pendingQuestTasks.addAll(getQuestTasks());
			}
			if (activateQuestTasks) {
				// At the default location the quest keeps its stored visibility. Elsewhere it
				// stays visible only if at least one task reported itself visible when activated.
				boolean visible = activateQuestTasks(sendNotification);
				if((visible || Config.CURRENT_LOCATION == GameLocation.DEFAULT)){
					visible = true;
				}else{
					visible = false;
				}
				this.questTasksActivated = true;
				this.visible = this.visible && visible;
			}
			// During game start the quest queue UI is not refreshed here.
			if (!isGameStart && isVisible()) {
				getQuestUI().populateQuestQueueUI();
			}
			KiwiGame.uiStage.market.onActiveQuestModification(this, true);
			// The quest is active now and no longer waits in initializedQuests.
			removeFromInitializedQuest(id);
			if (id.equals("hot_balloon_start_quest")) {
				QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "hot_balloon_active");
			}
			// Client-side quests are not reported to the server, so their start is logged as a BI
			// event instead.
			if(isClientSideQuest()){
				Map<String, String> properties = new HashMap<String, String>();
				properties.put("quest_id", id);
				EventManager.logBIEvent("start_quest", User.getLevel(DbResource.Resource.XP), properties);
			}
			
			// Challenge setup runs only while the challenge's user end time is still in the
			// future. Outside game start the zoomed asset is also saved to user preferences.
			if (isChallengeQuest() && isActiveQuest()) {
				getChallenge().initialize(this);
				if (!isGameStart) {
					PieBakerActor.initialize(isGameStart);
				}
				// back up the zoomed asset
				if (!isGameStart) {
					User.getUserPreferences().put(GameParameter.GameParam.ZOOMED_ASSET.name(), GameParameter.zoomedAsset);	
				}
			}
		}
		return questActive;
	}
	
	public void setVisible(boolean isVisible) {
		visible = isVisible;
	}
	
	public void setOriginalVisible() {
		visibleOriginal = visible;
	}
	
	public void restoreOldVisible() {
		visible = visibleOriginal;
	}
	
	public void setVisibleAsSupported() {
		visible = isLocationSupported();
	}
	
	/**
	 * Returns true when any task's activate reports true; every task is activated even after one
	 * returns true.
	 */
	public boolean activateQuestTasks(boolean sendNotification) {
		boolean visible = false;
		for (QuestTask questTask : getQuestTasks()) {
			if (questTask.activate(sendNotification)) {
				visible = true;
			}
		}
		return visible;
	}
	
	public void activateQuestTasksOnRestore() {
		for (QuestTask questTask : getQuestTasks()) {
			questTask.activateOnRestore();
		}
	}
	
	/**
	 * Expects each dependent's status to have been set by setStatusForDependentQuests, which
	 * questCompleted calls before this runs.
	 */
	public void activateDependentQuest() {
		for (Quest dependentQuest : getDependentQuestsList()) {
			switch (dependentQuest.status) {
			case ACTIVATED:
			case FORCE_ACTIVATED:
				if (dependentQuest.isLockedQuest()) {
					dependentQuest.updateDependentLockStatus();
				}
				// A locked dependent stays in conditionalActiveQuests until updateLockedStatusFlag
				// unlocks it after its precursor completes.
				if(!dependentQuest.questLockStatus) {
					//If not locked quest Active quest
					dependentQuest.activate(false);
					if (KiwiGame.uiStage.secondRenderComplete) {
						dependentQuest.checkAndShowPopupDesc();
					}
				} else {
					// inactive locked quest should not be in activeQuest
					addToConditionalQuest(dependentQuest, false);
				}
				if(dependentQuest.isChallengeQuest()) {
					TeamChallenge.onChallengeActivation(dependentQuest, false);
				}
				break;
			// A dependent whose window has already closed is completed as actually expired, which
			// grants no rewards.
			case ACTUAL_EXPIRED:
				dependentQuest.questCompleted(true);
				break;
			case PRE_ACTIVATED:
				showHudIconIfAny();
				break;
			default:
				break;
			}
			if(dependentQuest.isChallengeQuest()){
				KiwiGame.uiStage.activeModeHud.resetSocialWidget();
			}
		}
	}
		
	public void showHudIconIfAny() {
		if(this.isVisible()){
			getQuestUI().populateQuestQueueUI();
		}
	}
	
	/**
	 * True as soon as any dependent quest has a forced guided task.
	 */
	public boolean isNextQuestForced(){
		boolean flag = false;
		for (Quest dependentQuest : getDependentQuestsList()) {
			flag = dependentQuest.hasForcedGuidedTasks();
			if(flag){
				break;
			}
		}
		return flag;
	}
	
	public boolean isNextQuestGuided(){
		boolean flag = false;
		for (Quest dependentQuest : getDependentQuestsList()) {
			flag = dependentQuest.hasGuidedTasks();
			if(flag){
				break;
			}
		}
		return flag;
	}
	
	public boolean isSeen() {
		if (User.getSeenQuests().contains(id)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Synchronized so that two task completions arriving together cannot run the reward and server
	 * steps twice. A quest that is already COMPLETED only logs, and USER_EXPIRED or
	 * READY_FOR_ACTUAL_EXPIRY quests are ignored.
	 */
	public synchronized void questCompleted(boolean actualExpired) {
		if(QuestStatus.COMPLETED == status ) {
			Gdx.app.debug(getClass().getName(), "Quest was already completed !!!!!. Being called two times");
		} else if (!getStatus().equals(QuestStatus.USER_EXPIRED) && !getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY)) {
			Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			// A visible quest the user has not seen yet is only queued; its status stays unchanged
			// so that a later call runs the full completion.
			if (isVisible() && !isSeen()) {
				addToPendingCompletionQuests(this);
			} else {
				// The quest leaves activeQuests before any rewards or dependent statuses are
				// handled.
				removeFromActiveQuests(this);
				KiwiGame.deviceApp.checkWebView("questcomplete"+id,true);
				// Completing the invisible precursor of a locked quest unlocks and activates the
				// matching locked quest.
				if(id.contains(Config.INVISIBLE_PREFIX_LOCKED_QUEST)) {
					updateLockedStatusFlag(this);
				}
				KiwiGame.uiStage.getGuidedTaskGroup().onQuestComplete(this); 
				onQuestComplete();
				
				if(isVisible()){
					getQuestUI().populateQuestQueueUI();
				} else if (isMinigameQuest()) {
					getQuestUI().populateQuestQueueUI();
				}
				if(isVisible()){
					Achievement.notifyGooglePlayAchievementsIncrements("quest_complete_key", null, null, 1);
					TapjoyEventManager.getInstance().sendEventToTapjoy("quest_completed",null);
				}
				
				// Normal completion grants special rewards, sets dependent statuses, shows or
				// queues the outro, grants boosted rewards and informs the server. An actual
				// expiry skips all of that.
				if(!actualExpired){
					for (QuestSpecialReward specialReward : getSpecialRewards()) {
						if(specialReward.quantity > 0) {
							if(Utility.toLowerCase(specialReward.itemType).equals("collectable")) {
								Map<String, String> properties = new HashMap<String, String>();
								properties.put("quest_id", this.id);
								User.addCollectableCount(Collectable.findById(specialReward.itemId), specialReward.quantity, null, properties);
							}
							if(Utility.toLowerCase(specialReward.itemType).equals("resource")) {
								Map<String, String> properties = new HashMap<String, String>();
								properties.put("quest_id", this.id);
								Map<DbResource.Resource, Integer> diff = User.getNewResourceDifferenceMap();
								// The resource enum is looked up from the upper-cased itemId, so
								// an itemId that names no resource makes valueOf throw
								// IllegalArgumentException.
								DbResource.Resource res = DbResource.Resource.valueOf(IntlUtils.StringUtility.toUpperCase(specialReward.itemId));
								diff.put(res,1);
								User.updateResourceCount(diff);
								User.addResourceCountFromMinigame(diff, properties);
							}
						}
					}
					//Set status Activated or Pre-Activated here itself
					setStatusForDependentQuests();
					//Show Quest Outro Pop-ups
					if(getQuestUI().hasQuestOutroPopup() && !visible && hasGuidedTasks()){
						addToPendingOutroQuests(this);
					}else{
						getQuestUI().showQuestOutroPopup();
					}
					// The status becomes COMPLETED only after the dependents were handled, and
					// before the server update below reads this quest.
					status = QuestStatus.COMPLETED;
					for (QuestReward reward : getRewards()) {
						UserAsset.BoostData data = UserAsset.getBoost(reward.getResource());
						int quantity =  reward.quantity;
						// An active boost adds a percentage with integer division. For example, a
						// reward of 50 with a 20% boost gives 50 + 1000/100 = 60, while a reward
						// of 7 with a 10% boost stays 7 because 70/100 is 0.
						if (data != null && data.endTime > Utility.getCurrentEpochTimeOnServer()) {
							quantity += (data.amount * reward.quantity) / 100;	
						}
						if(quantity > 0) {
							resourcesDifference.put(reward.getResource(), quantity);
						}
					}
					// Server-side quests send their rewards and dependents with QUEST_UPDATE;
					// client-side quests only log a BI event.
					if(!isClientSideQuest()) {
						ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, getDependentQuestsList(), resourcesDifference, true);
					} else {
						Map<String, String> properties = new HashMap<String, String>();
						properties.put("quest_id", this.id);
						EventManager.logBIEvent("complete_quest", User.getLevel(DbResource.Resource.XP), properties);
					}
					// Finishing the last pie baker GUE quest resets the baker to its default pie
					// rate and records the current challenge id under the PIE_BAKER_GUE
					// preference, both locally and on the server.
					if (isPieBakerGUELastQuest()) {
						PieBakerActor.isPieBakerGueActive = -1;
						PieBakerSocialProperties.updateUserSocialProperties(0L, PieBakerProperties.DEFAULT_PIE_PER_SEC, Utility
								.getCurrentEpochTimeOnServer(), PieCalculator.pieBakerQuest.id);
						ServerApi.addUserPreferencesOnServer(PieBakerActor.PIE_BAKER_GUE,getFirstChallengeQuest().id, true);
						User.setPreference(PieBakerActor.PIE_BAKER_GUE, getFirstChallengeQuest().id);
					}
					QuestSeries.checkAndComplete(this);
					KiwiGame.tapjoyInstance.displayTapjoyFeatureWall(id);
					
					// The local resource counts are applied only after the server action has been
					// queued.
					User.updateResourceCount(resourcesDifference);
					if (isVisible()) {
						QuestTask.notifyAction(ActivityTaskType.QUEST_STATUS, QuestStatusTask.DEFAULT_TARGET, QuestStatus.COMPLETED);
					}
				} else {
					// An actual expiry gives no rewards and sends an empty dependent list, so the
					// dependents are neither counted nor activated.
					status = QuestStatus.ACTUAL_EXPIRED;
					if(!isClientSideQuest()) {
						ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, new ArrayList<Quest>(), resourcesDifference, true);
					}
				}
			}
		}
	}
	
	private static void addToPendingOutroQuests(Quest quest) {
		pendingOutroQuests.put(quest, System.currentTimeMillis());		
	}
	
	private static void addToPendingCompletionQuests(Quest quest) {
		pendingCompletionQuests.add(quest);		
	}

	/**
	 * Dependents are the quests listing this one as a prerequisite; the list is fetched once and
	 * cached.
	 */
	private List<Quest> getDependentQuestsList() {
		if(null==dependentQuestList){
			dependentQuestList = AssetHelper.getDependentQuests(id);
		}
		return dependentQuestList;
	}
	
	/**
	 * Called on normal completion. It raises each dependent's prerequisite count, and once every
	 * prerequisite is done it picks the starting status from the special times, then the bundle
	 * state, and otherwise uses ACTIVATED.
	 */
	private void setStatusForDependentQuests() {
		for (Quest dependentQuest : getDependentQuestsList()) {
			// The copy in initializedQuests is used when there is one, so that a dependent with
			// two prerequisites reaches a count of 1 after the first and 2 after the second; until
			// then it stays INITIALIZED.
			Quest quest =initializedQuests.get(dependentQuest.id);
			if (quest == null) {
				initializedQuests.put(dependentQuest.id, dependentQuest);
				quest = dependentQuest;
			}
			// A visible minigame quest passes its visibility on to its dependents.
			if(isMinigameQuest() && visible) {
				quest.setVisible(true);
			}
			quest.numberOfDependsOnQuestCompleted += 1;
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			if (quest.numberOfDependsOnQuestCompleted >= quest.getDependsOnQuestIdList().size()) {
				if (quest.isSpecialQuest()) {
					// A quest completed while force activated passes FORCE_ACTIVATED on to its
					// special dependents and skips the time checks.
					if(getStatus().equals(QuestStatus.FORCE_ACTIVATED)){
						quest.status = QuestStatus.FORCE_ACTIVATED;
						continue;
					}
					// Check for start and end time
					if(currentTime - quest.getSpecialTime(ACTUAL_START_TIME) < 0) {
						quest.status = QuestStatus.PRE_ACTUAL_START;
						addToInitializedQuest(quest); //Just add to check for User Start Time
						continue;
					}
					// PRE_ACTIVATED state
					if(currentTime - quest.getSpecialTime(USER_START_TIME) < 0) {
						quest.status = QuestStatus.PRE_ACTIVATED;
						addToConditionalQuest(quest, false);
						continue;
					}
					// ACTUAL_EXPIRED
					if(currentTime - quest.getSpecialTime(USER_END_TIME) >= 0){ //Checking on End time
						quest.status = QuestStatus.ACTUAL_EXPIRED;
						removeFromInitializedQuest(quest.id);
						continue;
					}
			    }
				// A special quest that is inside its window also reaches this bundle check. A
				// bundle that is neither live nor expired leaves the quest waiting as
				// PRE_ACTUAL_START.
				if(quest.bundleid != null && !quest.bundleid.equals("")) {
					//Check for bundle
					if(ContentBundle.isLiveBundle(quest.bundleid)){// Status must be on ACTIVATED
						quest.status = QuestStatus.ACTIVATED;
						continue;
					}else if(ContentBundle.isExpiredBundle(quest.bundleid)){
						quest.status = QuestStatus.ACTUAL_EXPIRED;
						removeFromInitializedQuest(quest.id);
						continue;
					}
					quest.status = QuestStatus.PRE_ACTUAL_START;
					continue;
				}
				// If No special Time Check for Status
				quest.status = QuestStatus.ACTIVATED;	
			} else {
				quest.status = QuestStatus.INITIALIZED;
			}
		}
	}
	
	
	
	/**
	 * When tasks were never activated, the quest completes directly. Otherwise each task is
	 * finished, and the quest itself is not completed here.
	 */
	public void forceComplete(boolean actualExpired) {
		if (!questTasksActivated) {
			questCompleted(actualExpired);
		} else {
			for (QuestTask questTask : getQuestTasks()) {
				// A task whose target the current location cannot support is finished as actually
				// expired instead of being force finished.
				if(!Config.CURRENT_LOCATION.isSupported(questTask.activityTask.getTargetId(),questTask.getActivityTaskType())){
					questTask.finishOnActualExpired();
				}
				else{
					questTask.forceFinishQuestTask(true, actualExpired);
				}
			}
		}
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	@Deprecated
	public static void activateInitialQuests() {
		List<Quest> initialQuests = AssetHelper.getFirstQuests();
		for (Quest quest : initialQuests) {
			quest.activate(true);
		}
	}
	
	public static void removeFromActiveQuests(Quest quest) {
		activeQuests.remove(quest);
		KiwiGame.uiStage.market.onActiveQuestModification(quest, false);
	}
	
	/**
	 * Returns false on a duplicate, so the same id is never listed twice.
	 */
	public static boolean addToActiveQuest(Quest quest) {
		boolean questAdded = false;
		if (!activeQuests.contains(quest)) {
			activeQuests.add(quest);
			questAdded = true;
		}
		return questAdded;
	}
	
	/**
	 * Matches ids without regard to case and skips null entries; for example "Quest_A" matches
	 * "quest_a".
	 */
	public static boolean isActiveQuest(String questId) {
		for(Quest quest: activeQuests) {
			if(quest != null)
			if(quest.id.toLowerCase().equalsIgnoreCase(questId.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns false when the quest is already waiting. Outside the default location the quest
	 * becomes invisible; at the default location its visibility is unchanged.
	 */
	public static boolean addToConditionalQuest(Quest quest, boolean isGameStart)
	{
		boolean questAdded = true;
		boolean isInvisibleQuest = false; 
		if (!conditionalActiveQuests.contains(quest)) {
			// Despite its name, this holds the quest's visibility from before the location check
			// below.
			isInvisibleQuest = quest.visible;
			if(Config.CURRENT_LOCATION != GameLocation.DEFAULT){
				quest.visible = false;
			}
			quest.visible = quest.visible && isInvisibleQuest ? true : false;
			conditionalActiveQuests.add(quest);
			if(!isGameStart) {
				quest.showHudIconIfAny();
			}
		}
		else {
			questAdded = false;
		}
		return questAdded;
	}
	
	private static void removeFromConditionalQuest(Quest quest)
	{
		conditionalActiveQuests.remove(quest);
	}

	public static void addToInitializedQuest(Quest quest) {
		initializedQuests.put(quest.id, quest);
	}

	private static void removeFromInitializedQuest(String id) {
		initializedQuests.remove(id);
	}
	
	/**
	 * At the default location every quest is supported. Elsewhere a quest needs at least one task
	 * whose target the location supports, and a quest without tasks is unsupported.
	 */
	public boolean isLocationSupported(){
		boolean retVal = true;
		if(Config.CURRENT_LOCATION != GameLocation.DEFAULT){
			List<QuestTask> currentTasks = getQuestTasks();
			if(currentTasks == null || currentTasks.isEmpty()){
				return false;
			}
			else{
				// supported as soon as any task target is supported at the current location
				for (QuestTask questTask : currentTasks) {
					ActivityTaskType activityTaskType = questTask.getActivityTaskType();
					IActivityTask activityTask = activityTaskType.getActivityTask(questTask.taskActivity);
					if(Config.CURRENT_LOCATION.isSupported(activityTask.getTargetId(),activityTaskType)){
						return true;
					}
				}
				return false;
			}
		}
		return retVal;
	}
	/**
	 * Clears every shared quest collection, so quests must be set up and activated again
	 * afterwards.
	 */
	public static void disposeOnFinish() {
		activeQuests.clear();
		initializedQuests.clear();
		pendingOutroQuests.clear();
		pendingCompletionQuests.clear();
		conditionalActiveQuests.clear();
		for (QuestDialog.DiffWidth width : QuestDialog.DiffWidth.values()) {
			
		}
		QuestDialog.DiffWidth.disposeOnFinish();
	}
	
	public static void disposeOnVisitingLocation() {
		disposeOnFinish();
	}

	/**
	 * Hash from the id alone, for example 31 * 1 + id.hashCode(), which keeps it consistent with
	 * equals for use in the shared lists and maps.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Two Quest instances with the same id are equal, which is what lets the shared collections
	 * find a quest loaded as a separate object.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Quest other = (Quest) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public boolean isStartedIfSpecialQuest() {
		if(isSpecialQuest()) {
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			if(currentTime >= getSpecialTime(USER_START_TIME)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Any positive special time makes the quest special; for example a quest with only a user end
	 * time set counts.
	 */
	public boolean isSpecialQuest() {
		return getSpecialTime(ACTUAL_START_TIME) > 0 || getSpecialTime(USER_START_TIME) > 0 || getSpecialTime(USER_END_TIME) > 0;
	}

	public boolean isMinigameQuest() {
		return id.endsWith("_mg");
	}
	public boolean isHibernateQuest() {
		return Utilities.toLowerCase(id).startsWith(Config.HIBERNATE_QUEST_PREFIX);
	}
	public boolean showFBbanner() {
		String toLower = Utilities.toLowerCase(id);
		return 	toLower.startsWith(Config.HIBERNATE_QUEST_PREFIX +"fb_") ||
				toLower.startsWith( "fb_") ||
				toLower.startsWith( "lt_fb_");
	}
	public boolean isLockedQuest() {
		return Utilities.toLowerCase(id).contains(Config.LOCKED_QUEST_SUBSTRING);
	}
	
	// moves facebook quests between activated and hibernate states based on elapsed time and display count
	public void updateHibernateStatus() {
		// Ids containing the locked substring are first checked for an unfinished invisible
		// precursor in the user's quests; without one the quest is simply activated.
		boolean checkForForceActivate = false;
		if (id.contains(Config.LOCKED_QUEST_SUBSTRING)) {
			checkForForceActivate = true;
		}
		if (checkForForceActivate) {
			int index = id.indexOf(Config.LOCKED_QUEST_SUBSTRING);
			String questIdBeforeIndex = id.substring(0, index);
			String precursorQuestId = id.replace(questIdBeforeIndex + Config.LOCKED_QUEST_SUBSTRING, Config.INVISIBLE_PREFIX_LOCKED_QUEST);
			for (UserQuest userQuest : User.userDataWrapper.userQuests) {
				if (Utilities.toLowerCase(userQuest.getQuestId()).equals(precursorQuestId) && AssetHelper.getQuest(userQuest.getQuestId()) != null) {
					questLockStatus = true;
				}
			}
		}
		if (!questLockStatus && checkForForceActivate) {
			setStatus(QuestStatus.ACTIVATED, true);
		} else {
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			String currentTimeStr = currentTime + "";
			// Missing preference timestamps start at the current time, so a new quest begins a
			// full active period.
			long lastActiveTime = Long.parseLong(IUserPrefs.LAST_ACTIVE_TIME.getPrefsValue(id, "0"));
			long lastHibernateTime = Long.parseLong(IUserPrefs.LAST_HIBERNATE_TIME.getPrefsValue(id, "0"));
			if (lastActiveTime == 0) {
				IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(id, currentTimeStr);
				lastActiveTime = currentTime;
			}
			if (lastHibernateTime == 0) {
				IUserPrefs.LAST_HIBERNATE_TIME.setPrefsValue(id, currentTimeStr);
				lastHibernateTime = currentTime;
			}
			int activateCount = Integer.parseInt(IUserPrefs.DISPLAY_COUNT.getPrefsValue(id, "0"));
			// In either state, being shown more than fbQuestActivateCount times resets the counter
			// and expires the quest for good.
			switch (status) {
			case ACTIVATED:
				if (activateCount > GameParameter.fbQuestActivateCount) {
					activateCount = 0;
					IUserPrefs.DISPLAY_COUNT.setPrefsValue(id, activateCount + "");
					setStatus(QuestStatus.ACTUAL_EXPIRED, true);
					break;
				}
				// An activated quest hibernates once activeFbDuration has passed since the last
				// hibernate timestamp.
				if (currentTime - lastHibernateTime > GameParameter.activeFbDuration) {
					setStatus(QuestStatus.HIBERNATE, true);
					IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(id, currentTimeStr);
				}
				break;
			case HIBERNATE:
				if (activateCount > GameParameter.fbQuestActivateCount) {
					activateCount = 0;
					IUserPrefs.DISPLAY_COUNT.setPrefsValue(id, activateCount + "");
					setStatus(QuestStatus.ACTUAL_EXPIRED, true);
					break;
				}
				// A hibernating quest is activated again after hibernateFbDuration since it was
				// last active. Each reactivation adds one to the display count and resets both
				// timestamps.
				if (currentTime - lastActiveTime > GameParameter.hibernateFbDuration
						&& Integer.parseInt(IUserPrefs.DISPLAY_COUNT.getPrefsValue(id, "0")) <= GameParameter.fbQuestActivateCount) {
					setStatus(QuestStatus.ACTIVATED, true);
					activateCount++;
					IUserPrefs.DISPLAY_COUNT.setPrefsValue(id, activateCount + "");
					IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(id, currentTimeStr);
					IUserPrefs.LAST_HIBERNATE_TIME.setPrefsValue(id, currentTimeStr);
				}
				break;
			default:
				break;
			}
		}
	}
	
	public boolean isStaticLocationQuest() {
		return id.startsWith("port_royal_2_02_ship_pr");
	}
	public boolean isBonusCenterQuest(){
		return id.startsWith(Config.BONUS_CENTER_QUEST_PREFIX);
	}	
	public boolean isChallengeQuest(){
		return id.startsWith("challenge");
	}
	public Challenge getChallenge() {
		return AssetHelper.getChallengeById(id);
	}
	/**
	 * && binds tighter than ||, so the old-flow flag only gates "team_challenge_gue1"; the two
	 * newer first ids match whatever the flag is.
	 */
	public boolean isFirstChallengeGUEQuest(){
		boolean result = GameParameter.enableOldTeamChallengesFlow && id.equals("team_challenge_gue1")
				|| id.equals(Config.TEAM_FORMATION_GUE+"1")
				|| id.equals(Config.TEAM_ACTIVITY_STARTED_GUE+"1");
		return result;
	}
	public boolean isLastChallengeGUEQuest(){
		boolean result = GameParameter.enableOldTeamChallengesFlow && id.equals("team_challenge_gue12")
				|| id.equals(Config.TEAM_FORMATION_GUE+"11")
				|| id.equals(Config.TEAM_ACTIVITY_STARTED_GUE+"10");
		return result;
	}
	public boolean isChallengeGUEQuest() {
		return (GameParameter.enableOldTeamChallengesFlow && id.contains("team_challenge_gue")) 
				|| id.contains(Config.TEAM_FORMATION_GUE) || id.contains(Config.TEAM_ACTIVITY_STARTED_GUE);
	}
	public boolean isEnergyGUEQuest() {
		return id.contains("energy_gue");
	}
	public boolean isPieBakerGUEQuest() {
		return id.contains(PieBakerActor.PIE_BAKER_GUE);
	}
	
	/**
	 * The last pie baker GUE quest is the one with no dependents.
	 */
	public boolean isPieBakerGUELastQuest() {
		return isPieBakerGUEQuest() && getDependentQuestsList().isEmpty();
	}
	
	/**
	 * Looks for the first challenge quest in activeQuests, then in conditionalActiveQuests,
	 * skipping user-expired ones. Team challenges are then walked in sorted order: a matching one,
	 * or the first one when nothing was found, supplies the quest.
	 */
	public static Quest getFirstChallengeQuest() {
		Quest challengeQuest = null;
		if(GameParameter.teamChallengeEnabled){
			for (Quest quest : activeQuests) {
				if(quest.isChallengeQuest() && !quest.isUserExpiredQuest()){
					challengeQuest = quest;
					break;
				}
			}
			if(challengeQuest == null){
				for (Quest quest : conditionalActiveQuests) {
					if(quest.isChallengeQuest() && !quest.isUserExpiredQuest()){
						challengeQuest = quest;
						break;
					}
				}
			}
			// The copy lets entries be removed from TeamChallenge.teamChallenges while this loop
			// runs.
			List<TeamChallenge> challenges = new ArrayList<TeamChallenge>(); 
			for(TeamChallenge challenge : TeamChallenge.teamChallenges.values()){
				challenges.add(challenge);
			}
			Collections.sort(challenges, new TeamChallengeComparator());
			for (TeamChallenge teamChallenge : challenges) {
				if(challengeQuest == null || challengeQuest.id.equals(teamChallenge.challengeId)){
					challengeQuest = AssetHelper.getQuest(teamChallenge.challengeId);
				}else{
					//Stale team challenge: mark it ACTUAL_EXPIRED until team challenges get updated from server
					UserChallenge userChallenge = UserChallenge.getUserChallengebyId(teamChallenge.challengeId);
					// A team challenge that does not match is expired only when its user challenge
					// is EXPIRED, BOOST_EXPIRED or BOOST_REWARDED; then it is reported once and
					// removed from the map.
					if(userChallenge != null && (userChallenge.status.equals(UserChallenge.UserChallengeStatus.EXPIRED.getName())
							|| userChallenge.status.equals(UserChallenge.UserChallengeStatus.BOOST_EXPIRED.getName())|| userChallenge.status.equals(UserChallenge.UserChallengeStatus.BOOST_REWARDED.getName()))){
						teamChallenge.status = Utilities.toLowerCase(TeamChallenge.TeamChallengeStatus.ACTUAL_EXPIRED.getName());
						ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_SET_STATUS, teamChallenge, null, null 
								, null, true, true);
						//Remove the entry:To prevent sending ACTUAL_EXPIRED to the server again
						TeamChallenge.teamChallenges.remove(teamChallenge.challengeId);
					}
				}
			}
		}
		return challengeQuest;
	}
	
	public static List<Quest> getChallengeQuests() {
		List<Quest> challengeQuests = new ArrayList<Quest>();
		for (Quest quest : activeQuests) {
			if (quest.isChallengeQuest()) {
				challengeQuests.add(quest);
			}
		}
		for (Quest quest : conditionalActiveQuests) {
			if (quest.isChallengeQuest()) {
				challengeQuests.add(quest);
			}
		}
		return challengeQuests;
	}
	
	/**
	 * Membership in either list counts only while the user end time is strictly in the future.
	 */
	public boolean isActiveOrConditionalActiveQuest() {
		return activeQuests.contains(this) && getSpecialTime(USER_END_TIME) > Utility.getCurrentEpochTimeOnServer()
				|| conditionalActiveQuests.contains(this) && getSpecialTime(USER_END_TIME) > Utility.getCurrentEpochTimeOnServer();
	}
	
	public boolean isActiveQuest() {
		return activeQuests.contains(this) && getSpecialTime(USER_END_TIME) > Utility.getCurrentEpochTimeOnServer();
	}
	
	public boolean isUserExpiredQuest() {
		return Utility.getCurrentEpochTimeOnServer() - getSpecialTime(USER_END_TIME) > 0;
	}
	
	/**
	 * Like isUserExpiredQuest, but with a margin: the current time must be more than 100 past the
	 * user end time.
	 */
	public boolean isUserExpiredTimePassed() {
		return Utility.getCurrentEpochTimeOnServer() - getSpecialTime(USER_END_TIME) > 100;
	}
	
	/**
	 * For example, with a delta of 2 the quest counts as actually expired once the current time is
	 * more than 7200 past the user end time.
	 */
	public boolean isActualExpiredQuest() {
		long timediff = Utility.getCurrentEpochTimeOnServer() - getSpecialTime(USER_END_TIME);
		return timediff > getDeltaEndTime();
	}
	/**
	 * Checks the second underscore-separated part of the id: "halloween_01_build" is first,
	 * "halloween_1" is not, and non-special quests never are.
	 */
	public boolean isFirstSpecialQuest() {
		if(isSpecialQuest()){
			String[] splited = id.split("_");
			if(splited != null && splited.length >= 2){
				if(splited[1].equals("01")){
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean hasSpecialIntroPopUp() {
		PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, id);
		if (def != null) {
			return true;
		}
		return false;
	}
	public static HashMap<String,Quest> getInitializedQuestMap(){
		return (HashMap<String, Quest>) initializedQuests;
	}
	/**
	 * Reads the value held in the field named by key, through the map the no-argument constructor
	 * built.
	 */
	public long getSpecialTime(String key){
		return specialTimesMap.getValue(key);
	}
	
	/**
	 * For example, a stored value of 3 gives 10800.
	 */
	public long getDeltaEndTime() {
		return deltaEndTime* 60 * 60;
	}

	/**
	 * Tasks are restored first so that their completion state is current. Every task must be
	 * complete, and an empty task list counts as complete.
	 */
	public void checkAndComplete() {
		activateQuestTasksOnRestore();
		List<QuestTask> questTasks = getQuestTasks();
		boolean allCompleted = true;
		for(QuestTask questTask: questTasks){
			if(!questTask.isCompleted()){
				allCompleted = false;
			}
		}
		if(allCompleted) {
			questCompleted(false);
		}
	}
	/**
	 * Matching quests are gathered first because questCompleted removes quests from activeQuests,
	 * which would break a loop running over that list.
	 */
	public static void onBundleExpire(ContentBundle bundle) {
		List<Quest> expiredQuests = new ArrayList<Quest>();
		
		for(Quest activeQuest : activeQuests) {
			if(activeQuest.bundleid != null && activeQuest.bundleid.equals(bundle.id)) {
				expiredQuests.add(activeQuest);
			}   
		}
		
		for(Quest expiredQuest : expiredQuests) {
			expiredQuest.questCompleted(true);
		}
	}
	public boolean isBundledQuest() {
		return bundleid != null && !bundleid.equals("");
	}
	
	/**
	 * Only the active, initialized and conditional collections count; the pending outro and
	 * completion lists are ignored.
	 */
	public static boolean isQuestSystemActivated() {
		return (activeQuests.size() > 0 || initializedQuests.size() > 0 || conditionalActiveQuests.size() > 0);
	}
	/**
	 * Special times win over bundles, so a bundled quest with special times reports "le".
	 */
	public String getType(){
		return isSpecialQuest() ? QuestType.LE.getName() : isBundledQuest() ? QuestType.BUNDLE.getName() : QuestType.REGULAR.getName();
	}
	
	public enum QuestType {
		LE, BUNDLE, REGULAR;
		public String getName() {
			return Utility.toLowerCase(name());
		}
	}
	
	/**
	 * Sets questLockStatus when the precursor is active or still initialized. It never clears the
	 * flag; updateLockedStatusFlag does that.
	 */
	public void updateDependentLockStatus() {
		int index = id.indexOf(Config.LOCKED_QUEST_SUBSTRING);
		String questIdBeforeIndex = id.substring(0, index);
		String precursorQuestId = id.replace(questIdBeforeIndex + Config.LOCKED_QUEST_SUBSTRING, Config.INVISIBLE_PREFIX_LOCKED_QUEST);
		int qInWorldSize = activeQuests.size();
		Quest quest;
		for (int k = 0; k < qInWorldSize; k++) {
			quest = activeQuests.get(k);
			if (Utilities.toLowerCase(quest.id).equals(precursorQuestId)) { // non locked quest exists
				questLockStatus = true;
				return;
			}
		}
		
		// Here the precursor id is looked up as a key exactly as built, without lower-casing.
		boolean lockCheck = initializedQuests.containsKey(precursorQuestId);
		if (lockCheck) {
			questLockStatus = true;
		}
	}
	/**
	 * Inverse of the mapping in updateDependentLockStatus. The last conditional quest whose
	 * lower-cased id contains the mapped id is unlocked and activated with its tasks.
	 */
	private static void updateLockedStatusFlag(Quest quest) {
		String precursorQuestId = quest.id.replace(Config.INVISIBLE_PREFIX_LOCKED_QUEST, Config.LOCKED_QUEST_SUBSTRING);
		Quest relatedQuest = null, temp;
		int qInWorldSize = conditionalActiveQuests.size();
		for (int k = 0; k < qInWorldSize; k++) {
			temp = conditionalActiveQuests.get(k);
			// When several conditional quests contain the mapped id, the last one in the list
			// wins.
			if (Utilities.toLowerCase(temp.id).contains(precursorQuestId)) { 
				relatedQuest = temp;
			}
		}
		if (relatedQuest != null) {
			relatedQuest.questLockStatus = false;
			// Activated with no notification, with its tasks, and outside game start.
			boolean questActivated = relatedQuest.activate(false, true, false);
			if (questActivated) {
				// Tasks of the completed precursor that already show progress are sent to the
				// server, unless the precursor is client side.
				for (QuestTask questTask : quest.getQuestTasks()) {
					if (questActivated && questTask.currentQuantity > 0) {
						if(!quest.isClientSideQuest()) {
							ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, questTask, null, true);
						}
					}
				}
			}
		}
	}
	
	/**
	 * True for quests that are not locked by id, or whose lock flag is clear.
	 */
	public boolean isNotLockedQuest() {
		return !questLockStatus || !id.contains(Config.LOCKED_QUEST_SUBSTRING);
	}
	
	/**
	 * Uses the first task's target. A limited-edition premium asset that is not yet shown sets
	 * Shop.refreshCategory to its lower-cased category id.
	 */
	public void refreshLEAssetCategory() {
		QuestTask questTask = getQuestTasks().get(0);
		ActivityTaskType activityTaskType = questTask.getActivityTaskType();
		IActivityTask activityTask = activityTaskType.getActivityTask(questTask.taskActivity);
		if(activityTask != null) {
			questTask.activityTask = activityTask;
			Object target = questTask.activityTask.getTarget();
			if(target instanceof Asset) {
				if(((Asset)target).isLEPremiumAsset()) {
					if(!GameParameter.showPremiumAsset) {
						Shop.refreshCategory = Utility.toLowerCase(((Asset)target).getAssetCategory().id);
					}
				}
			}
		}
		// For challenge quests the challenge's limited asset runs last, so its category replaces
		// any set above.
		if(isChallengeQuest()) {
			Asset challnegeLEAsset = getChallenge().getLimitedChallengeAsset(); 
			if (challnegeLEAsset != null) {
				Shop.refreshCategory = Utility.toLowerCase(challnegeLEAsset.getAssetCategory().id);
			}
		}
	}
	
	public boolean isTrailSweeperQuest() {
		return id.startsWith("trail_sweeper") || id.startsWith("LE_trail_sweeper");
	}
	
    /**
     * Each constant names a chain of client quests whose ids start with the lower-cased constant
     * name. A user preference under the constant name records the challenge id for which the chain
     * was finished.
     */
    public static enum QuestSeries {
        RAID_FISHING_GUE_CLIENTQUEST, RAID_FISHING_GUE2_CLIENTQUEST;
        /**
         * For example, RAID_FISHING_GUE_CLIENTQUEST gives "raid_fishing_gue_clientquest_1".
         */
        public Quest getFirstQuest() {
            return AssetHelper.getQuest(Utility.toLowerCase(this.name()) + "_1");
        }

        /**
         * Returns true only when it starts the chain; it needs a current challenge quest.
         */
        public boolean checkAndActivateQuestSeries() {
            Quest challengeQuest = getFirstChallengeQuest();
            if (challengeQuest != null) {
                String str = User.getUserPreferences().getString(this.name(), "");
                // A preference that lacks the current challenge id means the chain has not run for
                // this challenge, so the preference is cleared locally and on the server, and the
                // first quest is activated.
                if (!str.contains(challengeQuest.id)) {
                    User.getUserPreferences().put(this.name(), "");
                    ServerApi.addUserPreferencesOnServer(this.name(), "", true);
                    Quest quest = getFirstQuest();// Activating the first
                                                  // GUE Quest
                    quest.activate(true);
                    if (quest.isPopupDescQuest()) {
                        quest.checkAndShowPopupDesc();
                    }
                    return true;
                }
            }
            return false;
        }

        public boolean isLastQuest(Quest quest) {
            return quest.getDependentQuestsList().isEmpty();
        }

        /**
         * Called from questCompleted. When the completed quest is the last of a chain, the current
         * challenge id is stored so that checkAndActivateQuestSeries does not start the chain
         * again for this challenge.
         */
        public static void checkAndComplete(Quest quest) {
            Quest challengeQuest = getFirstChallengeQuest();
            if (challengeQuest != null) {
                for (QuestSeries questSeries : values()) {
                    if (quest.id.startsWith(Utility.toLowerCase(questSeries.name()))
                            && questSeries.isLastQuest(quest)) {
                        User.setPreference(questSeries.name(), challengeQuest.id);
                        ServerApi.addUserPreferencesOnServer(questSeries.name(), challengeQuest.id, true);
                    }
                }
            }
        }
    }
}
