/*
 * Static coordinator for a pie-baker challenge. initialize binds PieCalculator.pieBakerQuest to
 * the first challenge quest when its first task is of type PIE_BAKER, then sets up the property
 * and calculator helpers. Tapping the actor goes through showPieBakerPopup, which either opens
 * PieBakerPopup or runs the GUE quest, depending on the cached isPieBakerGueActive flag. Upgrade
 * items are built lazily from collectables in display order. Temporary boosts write shared
 * PiePlate and PieBakerProperties state and restart the popup timers. disposeOnFinish clears the
 * cached flag, engagement time and item list so they are rebuilt for the next challenge.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.PieBakerEnergyItem;
import com.draviria.animaltown.feature.piebaker.PieBakerHelperItem;
import com.draviria.animaltown.feature.piebaker.PieBakerPopup;
import com.draviria.animaltown.feature.piebaker.PieBakerProperties;
import com.draviria.animaltown.feature.piebaker.PieBakerSocialProperties;
import com.draviria.animaltown.feature.piebaker.PieBakerSpecialItem;
import com.draviria.animaltown.feature.piebaker.PieCalculator;
import com.draviria.animaltown.feature.piebaker.PiePlate;
import com.draviria.animaltown.feature.piebaker.UpgradeItem;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class PieBakerActor extends AnimationActor {
    
    /**
     * Built on first use by getUpgradeItemList and set to null by disposeOnFinish; refreshUi
     * iterates this field directly, so it must be built before that call.
     */
    public static List<UpgradeItem> upgradeItemList;
    /**
     * Keyed by display order, so iteration runs from lowest order up. This map is static and is
     * cleared and refilled on each fetch.
     */
    private static Map<Integer, String> sortedItemList = new TreeMap<Integer, String>();
    /**
     * Shared generator used by resetCherry to pick the next cherry recurrence time.
     */
    public static Random random = new Random();
    public static String PIE_BAKER_GUE = "pie_baker_gue";
    public static String PIE_BAKER_ENERGY_GUE = "pie_baker_energy_gue";
    /**
     * Set to the current epoch time each time showPieBakerPopup runs, and back to 0 by
     * disposeOnFinish.
     */
    public static long pieEngageStartTime = 0l;
    /**
     * Three-state cache: 0 means not yet evaluated, -1 means the popup may open directly, 1 means
     * the GUE path is taken; isPieBakerGUEActive computes it once and disposeOnFinish returns it
     * to 0.
     */
    public static int isPieBakerGueActive = 0;
    
    
    
    /**
     * Result of getItemType; ITEMS is the fallback for any id that matches none of the other
     * checks.
     */
    public enum PieUpgradeItem {
        BEN, TAD, ABERNATHY, DOUBLE_CHERRY, ITEMS
    }
    
    public enum TempBoostType {
        CHERRY, ENERGY
    }
    
    /**
     * Casts the first quest task to ChallengeTask, so the first challenge quest must have at least
     * one task of that class; gameStart additionally repopulates the user's team challenges.
     */
    public static void initialize(boolean gameStart){
        Quest quest = Quest.getFirstChallengeQuest();
        
        if (quest != null) {
            // Skips all setup when the cached quest already has this id, so repeated calls for the
            // same challenge do nothing and only a new challenge id triggers re-initialization.
            if (PieCalculator.pieBakerQuest == null || !PieCalculator.pieBakerQuest.id.equals(quest.id)) {
                // Pie Baker type challenge check
                ChallengeTask task = (ChallengeTask)quest.getQuestTasks().get(0);
                if (task.getType().equals(ChallengeTask.ChallengeType.PIE_BAKER)) {
                    PieCalculator.pieBakerQuest = quest;
                    PieBakerProperties.initialize(getPieBakerAssetId());
                    PieBakerSocialProperties.initialize();
                    PieCalculator.initialize();
                    if(gameStart){
                        User.populateTeamChallenges(User.userDataWrapper.teamChallenges, true);
                    }
                }
            }
        }
    }
    
    /**
     * The sale system's trigger when the pie_baker feature starts: sets up the pie baker.
     */
    public static void checkandActivate() {
        initialize(false);
    }

    /**
     * Resolves quest id, then challenge, then its limited asset id; the first challenge quest is
     * dereferenced without a null check, so one must exist.
     */
    public static String getPieBakerAssetId(){
        String questId = Quest.getFirstChallengeQuest().id;
        Challenge challenge = AssetHelper.getChallengeById(questId);
        return challenge.getLimitedChallengeAsset().id;
    }
    
    public static void refreshUi(){
        for (UpgradeItem upgradeItem  : upgradeItemList) {
            upgradeItem.refreshUi();
        }
    }
    
    /**
     * The source is stored before the GUE check, because the GUE branch overwrites it with "auto";
     * the pause duration is zeroed and the engagement start time recorded on either branch.
     */
    public static void showPieBakerPopup(String source) {
        PieBakerPopup.popupSource = source; 
        resetGamePauseDuration();
        pieEngageStartTime = Utility.getCurrentEpochTime();
        if (isPieBakerGUEActive() == -1) {
            PopupGroup.getInstance().addPopUp(PieBakerPopup.getInstance());    
        } else {
            PieBakerPopup.popupSource = "auto";
            showPieBakerGUE();
        }
    }
    public static void resetGamePauseDuration(){
        KiwiGame.pauseDuration = 0;
    }
    
    /**
     * On the first call, a preference string containing the current quest id (a substring match)
     * yields -1; otherwise the preference is emptied, every owned upgrade collectable is removed
     * through resetBoosts, and the result is 1. With no challenge quest the result is -1; later
     * calls return the cached value.
     */
    public static int isPieBakerGUEActive () {
        
        if (isPieBakerGueActive == 0) {
            String str = User.getUserPreferences().getString(PIE_BAKER_GUE, "");
            Quest quest = Quest.getFirstChallengeQuest();
            if (quest != null) {
                if (str.contains(quest.id)) {
                    isPieBakerGueActive = -1;
                } else {
                    User.getUserPreferences().put(PIE_BAKER_GUE, "");
                    resetBoosts();
                    isPieBakerGueActive = 1;
                }
            } else {
                isPieBakerGueActive = -1;
            }
        }
        return isPieBakerGueActive;
        
    }
    
    /**
     * Builds the list only while the field is null, so it is created once per challenge until
     * disposeOnFinish clears it.
     */
    public static List<UpgradeItem> getUpgradeItemList() {
        if(upgradeItemList==null){
            upgradeItemList = fetchUpgradeItems();
        }
        return upgradeItemList;
    }
    
    public static void setUpgradeItemList(List<UpgradeItem> upgradeItemList) {
        PieBakerActor.upgradeItemList = upgradeItemList;
    }
    
    public PieBakerActor(String name, TextureAsset asset, TextureAsset fallbackAsset, UserAsset uAsset, TileActor baseTile, boolean isFlipped) {
        super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
    }
    /**
     * Outside edit mode and outside a neighbor's village, pending challenge GUE quests take
     * priority and open the challenge info tab; otherwise the popup opens only while the pie-baker
     * quest is active. In edit mode or a neighbor village the default tap runs.
     */
    @Override
    public void tap(float x, float y, int count) {
        if(!KiwiGame.gameStage.editMode && !KiwiGame.isNeighborVillage) {
            ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
            if(activeModeHud != null && activeModeHud.challengeHud != null && !ChallengeHudContainer.getActiveChallengeGUEQuests().isEmpty()){
                activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
                return;
            }
            if (PieCalculator.pieBakerQuest != null && PieCalculator.pieBakerQuest.isActiveQuest()) {
                showPieBakerPopup( Config.POPUP_SOURCE_ISO_ASSET);
            }
        }else {
            super.tap(x, y, count);
        }
    }
    
    /**
     * Returns the first active quest flagged as a pie-baker GUE quest, or null when none is
     * active.
     */
    public static Quest getPieBakerGUEInActiveQuest(){
        Quest gueQuest = null;
        for (Quest quest : Quest.activeQuests) {
            if(quest.isPieBakerGUEQuest()){
                gueQuest = quest;
                break;
            }
        }
        return gueQuest;
    }
    
    /**
     * Same search as getPieBakerGUEInActiveQuest but for the energy GUE quest; null when none is
     * active.
     */
    public static Quest getEnergyGUEInActiveQuest(){
        Quest gueQuest = null;
        for (Quest quest : Quest.activeQuests) {
            if(quest.isEnergyGUEQuest()){
                gueQuest = quest;
                break;
            }
        }
        return gueQuest;
    }
    
    /**
     * Does nothing without an active GUE quest; otherwise it first reports the PIE_BAKER_GUE game
     * event to quest tasks and then lets the quest show its description popup.
     */
    public static void showPieBakerGUE(){
        Quest gueQuest = getPieBakerGUEInActiveQuest();
        if(gueQuest!=null){
            QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, PieBakerActor.PIE_BAKER_GUE);
            gueQuest.checkAndShowPopupDesc();
        }
    }
    
    /**
     * Clears the cherry timers and places the plate's cherry at -1, -1 in the PLAIN state.
     */
    public static void resetCherry() {
        PieBakerProperties.timeSinceLastCherry = 0.0f;
        PieBakerProperties.cherryDisplayStartTime = 0l;
        PiePlate.cherryX = -1;
        PiePlate.cherryY = -1;
        PiePlate.cherryState = PiePlate.CherryState.PLAIN;
        // nextInt gives a value from 0 up to cherryFrequency minus one, and it throws when
        // cherryFrequency is not positive.
        PieBakerProperties.cherryRecurrenceTime = random.nextInt(PieBakerProperties.cherryFrequency);
    }
    
    /**
     * Each boost's timer end is startTime plus duration, in the same units as startTime; for
     * example, a start of 1000 with a duration of 300 restarts the popup timer to end at 1300.
     */
    public static void addTempBoost(TempBoostType tempBoostType, long startTime, long duration) {
        switch (tempBoostType) {
            case CHERRY :
                PieBakerProperties.cherryTempBoostStartTime = startTime;
                PiePlate.cherryState = PiePlate.CherryState.CHERRY_PARTICLES;
                PieBakerPopup.getInstance().restartCherryBoostTimer(PieBakerProperties.cherryTempBoostStartTime +duration);
                break;
            // Unlike the cherry boost, the energy boost also adds a glow to the plate, and it sets
            // the boost state before recording the start time.
            case ENERGY :
                PiePlate.energyBoostState = PiePlate.EnergyBoostState.BOOST_ACTIVE;
                PieBakerProperties.energyTempBoostStartTime = startTime;
                PiePlate.addGlow();
                PieBakerPopup.getInstance().restartEnergyBoostTimer(PieBakerProperties.energyTempBoostStartTime +duration);
                break;
        }
    }
    
    /**
     * Reapplies every boost stored in PieCalculator.boostList with its original applied time, so
     * the timers end where they would have; a null list is skipped.
     */
    public static void addLastSessionBoostContainers() {
        if(PieCalculator.boostList != null){
            for (PieCalculator.TempPieBoost boost : PieCalculator.boostList) {
                addTempBoost(boost.type, boost.appliedTime, boost.duration);   
            }
        }
        
    }

    /**
     * Checks substrings in a fixed order and the first match wins, so an id containing both "ben"
     * and "tad" is classified as BEN. pieBakerQuest must be set, because its first task is read
     * before any check.
     */
    public static PieUpgradeItem getItemType(String id) {
        PieUpgradeItem type = null;
        ChallengeTask task=(ChallengeTask)PieCalculator.pieBakerQuest.getQuestTasks().get(0);

        if (id.contains("ben")) {
            type = PieUpgradeItem.BEN;
        }
        else if (id.contains("tad")) {
            type = PieUpgradeItem.TAD;
        }
        else if (id.contains("abernathy")) {
            type = PieUpgradeItem.ABERNATHY;
        }
        else if (id.contains("double_"+task.getType().getSubType())) {
            type = PieUpgradeItem.DOUBLE_CHERRY;
        }
        else {
            type = PieUpgradeItem.ITEMS;
        }
        
        return type;
    }
   
    /**
     * All three item kinds share the PIE_BAKER_SLOT1 dimensions; the ben, tad and abernathy
     * helpers map to the same class.
     */
    private static UpgradeItem getUpgradeItem(Collectable collectable) {
        UpgradeItem upgradeItem = null;
        
        switch (getItemType(collectable.id)) {
            case BEN :
            case TAD :
            case ABERNATHY : {
                upgradeItem = new PieBakerHelperItem(UiAsset.PIE_BAKER_SLOT1.getWidth(),
                                                     UiAsset.PIE_BAKER_SLOT1.getHeight(), collectable);
                break;
            }
                
            case DOUBLE_CHERRY : {
                upgradeItem = new PieBakerSpecialItem(UiAsset.PIE_BAKER_SLOT1.getWidth(),
                                                      UiAsset.PIE_BAKER_SLOT1.getHeight(), collectable);
                break;
            }
                
            case ITEMS : {
                upgradeItem = new PieBakerEnergyItem(UiAsset.PIE_BAKER_SLOT1.getWidth(),
                                                     UiAsset.PIE_BAKER_SLOT1.getHeight(), collectable);
                break;
            }
        }
        
        return upgradeItem;
    }
    
    /**
     * The glow container is added to the target with a rotating image centered in it, and it is
     * returned hidden so the caller decides when to show it.
     */
    public static Container addGlowImage(float x, float y, float width, float height, float scale,
                                Container toAddContainer) {
        Container glowContainer = new Container(width, height);
        toAddContainer.addActor(glowContainer);
        PopUp.addRotatingImage(glowContainer, scale, glowContainer.getX() + glowContainer.getWidth() / 2,
                glowContainer.getY() + glowContainer.getHeight() / 2);
        glowContainer.setVisible(false);
        return glowContainer;

    }
    
    /**
     * The locally built list is only returned; getUpgradeItemList is what stores it in the static
     * field.
     */
    public static List<UpgradeItem> fetchUpgradeItems(){
        List<UpgradeItem> upgradeItemList;
        List<Collectable> itemList = AssetHelper.getCollectableFromGrade(Config.PIE_BAKER_ITEM_GRADE);
        // Entries are re-read by id from the sorted map, so collectables that share a display
        // order yield one item, and the list can be shorter than itemList.
        sortedItemList = sortCollectablesInDisplayOrder(itemList);
        upgradeItemList = new ArrayList<UpgradeItem>(itemList.size());
        Iterator it1 = sortedItemList.entrySet().iterator();
        Map.Entry pairs;
        while (it1.hasNext()) {
            pairs = (Map.Entry) it1.next();
            Collectable collectable = AssetHelper.getPieBakerCollectableById((String) pairs.getValue());
            UpgradeItem upgradeItem = getUpgradeItem(collectable);
            upgradeItemList.add(upgradeItem);
        }
        return upgradeItemList;
    }
    
    /**
     * Fills and returns the shared static map itself, not a copy, clearing it first so items from
     * an earlier fetch do not remain.
     */
    private static Map<Integer, String> sortCollectablesInDisplayOrder(List<Collectable> collectableList){
        sortedItemList.clear();
        for(Collectable collectable : collectableList){
            // A later collectable with the same display order replaces the earlier id under that
            // key.
            sortedItemList.put(collectable.getDisplayOrder(), collectable.id);
        }
        return sortedItemList;
    }

    

    /**
     * Charges one ENERGY resource and credits energy_collectable up to its configured maxCount,
     * tagging the credit with the session, source, mini-game and refill parameters. The deduction
     * goes into resourcesDifference before the credit call, and updateResourceCount then applies
     * that map. The energy boost starts last.
     */
    public static void deductRefillAndCreditEnergy(String source, String subCategory, String miniGameId){
        int neededEnergyCount = Collectable.findById("energy_collectable").maxCount;
        DbResource.Resource res = DbResource.Resource.ENERGY;
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        resourcesDifference.put(res, -1);
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("session_id", "" + Utility.getCurrentEpochTime());
        extraParams.put("minigame_source", source);
        extraParams.put("minigame_id", miniGameId);
        extraParams.put("category", "refill");
        extraParams.put("sub_category", subCategory);
        extraParams.put("mode", "purchased");
        extraParams.put("activity_type", "invest");
        User.addCollectableCountFromMinigame(AssetHelper.getCollectableById("energy_collectable"), neededEnergyCount, true, resourcesDifference, extraParams);
        User.updateResourceCount(resourcesDifference);
        updateMainPopup();
    }
    
    /**
     * Starts a boost only from the PLAIN state, so a running energy boost is not restarted; the
     * boost is started both on screen and in PieCalculator's list so the two stay paired.
     */
    public static void updateMainPopup(){
        if(PiePlate.energyBoostState==PiePlate.EnergyBoostState.PLAIN){
            PieBakerActor.addTempBoost(PieBakerActor.TempBoostType.ENERGY, Utility.getCurrentEpochTimeOnServer(), PieBakerProperties.energyBoostDuration);
            PieCalculator.addTempBoost(new PieCalculator.TempPieBoost(TempBoostType.ENERGY));
        }
    }

    /**
     * With enough of the resource, it is deducted (0 - resQty) and the collectable is credited
     * with quantity under the team_challenge mini-game tags. Otherwise JamPopup shows the
     * shortfall and nothing changes; for example, resQty 5 with only 3 owned opens JamPopup.
     */
    public static void updateResources(Collectable collectable, int quantity, DbResource.Resource resource, int resQty) {
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        if (User.getResourceCount(resource) >= resQty) {
            resourcesDifference.put(resource, 0 - resQty);

            Map<String, String> extraParams = new HashMap<String, String>();
            extraParams.put("session_id", "" + Utility.getCurrentEpochTime());
            extraParams.put("minigame_id", "team_challenge");
            extraParams.put("minigame_source", PieCalculator.pieBakerQuest.id);
            extraParams.put("mode", "purchased");
            extraParams.put("activity_type", "invest");
            extraParams.put("collectable_id", collectable.id);
            User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(collectable.id), quantity, resourcesDifference, extraParams);
            User.updateResourceCount(resourcesDifference);
        } else {
            JamPopup.show(null, resource, resQty, JamPopup.JamPopupSource.PIE_BAKER, "", "");
        }
    }

    /**
     * True only when the first challenge quest is an active pie-baker challenge and the GUE check
     * returns -1.
     */
    public static boolean isPieBakingStarted() {
        boolean result = true;
        Quest quest = Quest.getFirstChallengeQuest();
        boolean isPieBakerChallengeActive = false;
        
        if (quest != null) {
            ChallengeTask task = (ChallengeTask)quest.getQuestTasks().get(0);    
            if (task.getType().equals(ChallengeTask.ChallengeType.PIE_BAKER)) {
                
                if (quest.isActiveQuest()) {
                    isPieBakerChallengeActive = true;
                } else {
                    isPieBakerChallengeActive = false;
                }
            } else {
                isPieBakerChallengeActive = false;
            }
        }
        // On its first call isPieBakerGUEActive can clear the preference and reset boosts, so this
        // check is not free of side effects.
        if (isPieBakerGUEActive() != -1 || isPieBakerChallengeActive == false) {
            result =  false;
        }

        return result;
    }
    /**
     * Removes the full owned count of each upgrade collectable, building the item list if needed;
     * a NegativeCountException is printed and the loop continues with the next item.
     */
    public static void resetBoosts(){
        for (UpgradeItem upgradeItem : getUpgradeItemList()) {
            int count = User.getCollectableCount(upgradeItem.collectable.id);
            if(count>0){
                try {
                    User.reduceCollectableCount(upgradeItem.collectable, count, true);
                } catch (User.NegativeCountException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * PieCalculator.pieBakerQuest is left set, so initialize still skips setup if the same quest
     * comes back; the next GUE check and item fetch are recomputed.
     */
    public static void disposeOnFinish() {
        isPieBakerGueActive = 0;
        pieEngageStartTime = 0l;
        upgradeItemList = null;
    }
}
