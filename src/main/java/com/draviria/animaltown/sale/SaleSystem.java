/*
 * Decides which timed sales, mini-games and feature pop-ups are live for the player, and records
 * each one's window on a shared enum constant. check runs once per session and levelCheck runs on
 * level up; both reload the valid features-and-sales list and queue their work through
 * KiwiGame.setRunnable. Each entry is tested against its time window, level, quest, app version,
 * install time and payer flag. A passing bundle sale goes to BundleSalePopup, and any other entry
 * goes to activateFeature, which stores the window on its FeatureClass constant and reflectively
 * calls that class's static trigger. The is...On helpers read those stored windows. Pre-program
 * players instead get windows built from the level timestamp kept in the "pre_programmed_sale"
 * preference, which SaleSystemNetwork reports to and requests from the server.
 */
package com.draviria.animaltown.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.actors.SpecialDebrisActor;
import com.draviria.animaltown.actors.SpinTheWheelActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterHudIcon;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterPopUp;
import com.draviria.animaltown.feature.flickNwin.FlickNWinHUDIcon;
import com.draviria.animaltown.feature.flickNwin.FlickNWinPopUp;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxController;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxHudIcon;
import com.draviria.animaltown.feature.punch.PunchGameHUDIcon;
import com.draviria.animaltown.feature.punch.PunchPopup;
import com.draviria.animaltown.feature.raffle.RaffleHUDIcon;
import com.draviria.animaltown.feature.raffle.RafflePopup;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonController;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonHudIcon;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.location.StaticLocationIntroPopUp;
import com.draviria.animaltown.minigame.CrystalBall.CrystalBallHUDIcon;
import com.draviria.animaltown.minigame.CrystalBall.CrystalBallPopup;
import com.draviria.animaltown.minigame.DiceGame.DiceGameHudIcon;
import com.draviria.animaltown.minigame.DiceGame.DiceGamePopup;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;
import com.draviria.animaltown.minigame.ThreeDoorGame.ThreeDoorChoicePopup;
import com.draviria.animaltown.minigame.ThreeDoorGame.ThreeDoorGameHudIcon;
import com.draviria.animaltown.minigame.memory.MemoryGameHUDIcon;
import com.draviria.animaltown.minigame.memory.MemoryGameIntroPopUp;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketHUDIcon;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketPopup;
import com.draviria.animaltown.ui.popups.GoldenSeedSalePopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.sale.AssetAxeSaleHUDIcon;
import com.draviria.animaltown.ui.sale.AssetAxeSalePopup;
import com.draviria.animaltown.ui.sale.BaseSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BaseSalePopUp;
import com.draviria.animaltown.ui.sale.BundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.ui.sale.GoldenSeedSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperAxeSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperAxeSalePopup;
import com.draviria.animaltown.ui.sale.LostCargoSaleHudIcon;
import com.draviria.animaltown.ui.sale.ProgressiveSaleHUDIcon;
import com.draviria.animaltown.ui.sale.SpinTheWheelHudIcon;
import com.draviria.animaltown.ui.sale.VideoAdsHudIcon;
import com.draviria.animaltown.ui.sale.VideoAdsPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameServerNotifier;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SaleSystem {
    /**
     * Set true at the end of check and also inside getUserFeatureAndSale; while it is true, check
     * returns at once. Only disposeOnFinish or setCheckedAtGameStart clears it.
     */
    public static boolean checkedAtGameStart = false;
    /**
     * Cache of valid features and sales. check, levelCheck and getFeatureFromId always replace it
     * with a fresh load; getFeatureAndSaleList reloads it only when it is null or empty.
     */
    public static List<FeaturesAndSale> featureAndSaleList = new ArrayList<FeaturesAndSale>();
    /**
     * Name of the no-argument static method that activateFeature looks up on each feature class.
     */
    private static String FEATURE_TRIGGER_METHOD_NAME = "checkandActivate";
    /**
     * Epoch time at which the player reached the pre-program start level, parsed from the
     * "pre_programmed_sale" preference. A value of 0 means it is not known yet.
     */
    static long preProgramTriggerReachedTime = 0;
    public static int preProgramTriggerLevel = 0;
    /**
     * Level-up activations whose start offset was sent to the server. Each entry holds the feature
     * id and its computed start time; disposeOnFinish clears the list.
     */
    public static List<UserFeaturesAndSale> activatedFeatureAndSales = new ArrayList<UserFeaturesAndSale>();
    long currentEpochTime = Utility.getCurrentEpochTimeOnServer();


    /**
     * Maps each FeaturesAndSale.featureName to the class whose static checkandActivate starts the
     * feature, plus its HUD icon class. Callers find a constant with valueOf(featureName), so
     * names must match exactly or valueOf throws IllegalArgumentException. Enum constants are
     * single instances, so the window and extra-info fields act as global state that lasts until
     * dispose.
     */
    public enum FeatureClass {

        lost_cargo(LostCargoSalePopUp.class, LostCargoSaleHudIcon.class),
        golden_seed(GoldenSeedSalePopup.class, GoldenSeedSaleHUDIcon.class),
        progressive_sale(ProgressiveSalePopUp.class, ProgressiveSaleHUDIcon.class),
        helper_axe_sale(HelperAxeSalePopup.class, HelperAxeSaleHUDIcon.class),
        asset_axe_sale(AssetAxeSalePopup.class, AssetAxeSaleHUDIcon.class),
        scratchoff_ticket_sale(ScratchOffTicketPopup.class, ScratchOffTicketHUDIcon.class),
        premium_asset_helper_sale(BaseSalePopUp.class, BaseSaleHUDIcon.class),
        memory_mini_game(MemoryGameIntroPopUp.class, MemoryGameHUDIcon.class),
        spin_wheel(SpinTheWheelPopup.class, SpinTheWheelHudIcon.class),
        three_door(ThreeDoorChoicePopup.class, ThreeDoorGameHudIcon.class),
        punch_mini_game(PunchPopup.class, PunchGameHUDIcon.class),
        bundle_sale_1(BundleSalePopup.class, BundleSaleHUDIcon.class),
        dice_game(DiceGamePopup.class, DiceGameHudIcon.class),
        crystal_ball(CrystalBallPopup.class, CrystalBallHUDIcon.class),
        /**
         * These constants have a null HUD class, so clearSaleSystemTimers never matches them.
         */
        special_debris(SpecialDebrisActor.class, null),
        pie_baker(PieBakerActor.class, null),
        flick_n_win_mini_game(FlickNWinPopUp.class, FlickNWinHUDIcon.class),
        raffle_mini_game(RafflePopup.class, RaffleHUDIcon.class),
        mystery_box(MysteryBoxController.class, MysteryBoxHudIcon.class),
        bonus_center(BonusCenterPopUp.class, BonusCenterHudIcon.class),
        video_ads(VideoAdsPopUp.class, VideoAdsHudIcon.class),
        sale_balloon(SaleBalloonController.class, SaleBalloonHudIcon.class);

        /**
         * Window set by setFeatureClassProperties. When both values are 0 the feature is treated
         * as idle, and activateFeature only acts then.
         */
        private long endTime;
        private long startTime;
        private  String extraInfo;
        private String extraInfo2;
        private Class clazz;
        private Class hudClazz;

        public Class getHudClass(){
            return hudClazz;
        }

        public void setExtraInfo(String value){
            if(value == null)extraInfo = value;
            else extraInfo = value;
        }

        public void setExtraInfo2(String value){
            if(value == null)extraInfo2 = value;
            else extraInfo2 = value;
        }

        public String getExtraInfo(){
            return extraInfo;
        }

        public String getExtraInfo2(){
            return extraInfo2;
        }

        public void setStartTime(long time){
            startTime = time;
        }

        public void setEndTime(long time){
            endTime = time;
        }

        public long getStartTime(){
            return startTime;
        }

        public long getEndTime(){
            return endTime;
        }
        FeatureClass(Class clazz, Class hudClazz) {
            this.clazz = clazz;
            this.hudClazz = hudClazz;
        }

        FeatureClass(Class clazz){
            this.clazz = clazz;

        }

        public Class getFeatureClass() {
            return clazz;
        }

        /**
         * Zeroes the window so that isFeatureOn returns false and activateFeature may run again.
         * The extra info becomes an empty string rather than null.
         */
        public void dispose(){
            startTime = endTime = 0;
            extraInfo = extraInfo2 =  "";
        }

        /**
         * Both ends are inclusive, and a 0 at either end means off. For example, with start 100
         * and end 200 it returns true at 100 and at 200, and false at 201.
         */
        public boolean isFeatureOn() {
            long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
            return startTime != 0 && endTime != 0 && (startTime <= currentEpochTime && currentEpochTime <= endTime);
        }
    }

    public static int getPreProgramTriggerLevel() {
        // Re-reads the game parameter on every call rather than caching it.
        preProgramTriggerLevel = GameParameter.preProgramTriggerParamValue;
        return preProgramTriggerLevel;
    }

    public static List<FeaturesAndSale> getFeatureAndSaleList() {
        // An empty valid list is never cached, so it is reloaded on each call.
        if (featureAndSaleList == null || featureAndSaleList.size() == 0) {
            featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
        }
        return featureAndSaleList;
    }

    /**
     * Guards stop the check when the system is disabled, it has already run, the player is away
     * from the default location or visiting a neighbor, a forced guided task is pending, or the XP
     * level is below 2.
     */
    public static void check() {
        if (!Config.SALE_SYSTEM_ENABLED) {
            return;
        }

        if (checkedAtGameStart || Config.CURRENT_LOCATION != GameLocation.DEFAULT || KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage || KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() || User.currentLevelMap.get(DbResource.Resource.XP).level < 2) {
            return;
        }

        PlayerSegmentationSaleSystem.check();

        String time = User.getPreference("pre_programmed_sale", "0");
        // Long.parseLong throws NumberFormatException if the stored preference is not numeric; the
        // default "0" means the timestamp is unknown.
        preProgramTriggerReachedTime = Long.parseLong(time);

        if (preProgramTriggerReachedTime == 0) {
            // When the pre-program timestamp is unknown, it is requested from the server and the
            // reply goes to SalesUserNotifier.
            SalesUserNotifier notifier = SalesUserNotifier.getInstance();
            SaleSystemNetwork.getLevelTimeStamp(Config.getPreProgramstartLevel(), notifier);
        }
        featureAndSaleList = AssetHelper.getValidFeaturesAndSale();

        EventLogger.PLAYER_SEGMENTATION.info("Sale system: check called and got features and sales list");
        // The runnable reads the static featureAndSaleList when it runs, so a reload that happens
        // in between is what it iterates.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                for (FeaturesAndSale featuresAndSale : featureAndSaleList) {
                    checkAndActivateFeature(featuresAndSale);
                }
                RafflePopup.check();
                BonusCenterPopUp.check();
                StaticLocationIntroPopUp.check();
                SaleBalloonController.check();
            }
        });

        // LIVE_OPS players always get the jackpot check. PRE_PROGRAM players get it only when
        // GameParameter.showJackpotToPreProgUser is set.
        if (PlayerSegmentationSaleSystem.getUserState() == PlayerSegmentationSaleSystem.UserState.LIVE_OPS){
            JackpotRewardPopup.check();
        }else if(PlayerSegmentationSaleSystem.getUserState() == PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM && GameParameter.showJackpotToPreProgUser){
            JackpotRewardPopup.check();

        }

        // The flag is set right after the work is queued, so a second call made before the
        // runnable runs still returns early.
        checkedAtGameStart = true;
        refreshMarketFeaturedSection();

    }

    /**
     * Queues a refresh of only the market's featured category.
     */
    public static void refreshMarketFeaturedSection() {
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                KiwiGame.uiStage.market.refreshWidget(new ArrayList(Arrays.asList(Config.AssetCategoryName.FEATUREDS.getName())));
            }
        });


    }

    /**
     * Applies the same guards as check except the enable flag and checkedAtGameStart, all inside a
     * queued runnable. Each feature is then queued as its own runnable, with newLevel captured as
     * a final.
     */
    public static void levelCheck(final int newLevel) {
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                if (Config.CURRENT_LOCATION != GameLocation.DEFAULT || KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage || KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() || User.currentLevelMap.get(DbResource.Resource.XP).level < 2) {
                    return;
                }
                String time = User.getPreference("pre_programmed_sale", "0");
                preProgramTriggerReachedTime = Long.parseLong(time);

                if (preProgramTriggerReachedTime == 0) {
                    SalesUserNotifier notifier = SalesUserNotifier.getInstance();
                    SaleSystemNetwork.getLevelTimeStamp(Config.getPreProgramstartLevel(), notifier);
                }
                EventLogger.PLAYER_SEGMENTATION.info("sale system: level check called");
                featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
                for (final FeaturesAndSale featuresAndSale : featureAndSaleList) {
                    KiwiGame.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            checkAndActivateFeatureAtLevelUp(featuresAndSale, newLevel);
                        }
                    });
                }
                refreshMarketFeaturedSection();
            }
        });


    }

    /**
     * Returns true while now is before the trigger time plus the duration. For example, with the
     * trigger at 1000 and duration 3 times unit 3600, it stays true through 11799. Every call
     * rewrites the "is_pre_program" preference.
     */
    public static boolean isPreProgramUser() {
        boolean retVal = false;
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        String time = User.getPreference("pre_programmed_sale", "0");
        preProgramTriggerReachedTime =  Long.parseLong(time);
        long preProgramDuration = GameParameter.preProgramDuration * GameParameter.preProgramDurationTimeUnit;
        if (preProgramTriggerReachedTime != 0 && currentEpochTime < preProgramTriggerReachedTime+preProgramDuration) {
            retVal = true;
        }
        User.setPreference("is_pre_program", retVal);
        return retVal;
    }

    /**
     * Handles only features with no fixed window (both special times 0) and only for pre-program
     * players. It scans the comma-separated triggerLevel and acts on the first entry equal to
     * newLevel, then returns. Integer.parseInt throws on an entry that is not numeric or carries
     * spaces.
     */
    public static void checkAndActivateFeatureAtLevelUp(FeaturesAndSale featuresAndSale, final int newLevel) {

        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();

        long startTime = featuresAndSale.getSpecialTime("startTime");
        long endTime = featuresAndSale.getSpecialTime("endTime");
        if (startTime != 0 || endTime != 0 || !isPreProgramUser()) return;


                int featureMinLevel = featuresAndSale.minLevel;
                if (newLevel < featureMinLevel)  return;

                String[] level = featuresAndSale.triggerLevel.split(",");
                for (int k = 0; k <=level.length-1; k++) {
                    if (newLevel == Integer.parseInt(level[k])) {
                        long deltaTime = featuresAndSale.getDeltaTime();
                        long leveltriggerOffsetTime = featuresAndSale.getLeveltriggerOffsetTime();
                        // Example: now 5000, offset 600 and delta 3600 give start 5600 and end
                        // 9200. The server receives 600, and nothing activates yet because now is
                        // before the start. With an offset of 0, the start is now and the feature
                        // activates immediately.
                        long triggerStartTime = currentEpochTime + leveltriggerOffsetTime;
                        long triggerEndTime = triggerStartTime + deltaTime;

                        // This always equals leveltriggerOffsetTime, so the server call and the
                        // record depend only on that offset being non-negative.
                        long deltaOffsetTime = triggerStartTime - currentEpochTime;
                        if (deltaOffsetTime >= 0) {
                            SaleSystemNetwork.setSalestartTime(featuresAndSale, deltaOffsetTime);
                            UserFeaturesAndSale toAdd = new UserFeaturesAndSale();
                            toAdd.setFeaturesAndSaleId(featuresAndSale.id);
                            toAdd.setStartTime(triggerStartTime);
                            activatedFeatureAndSales.add(toAdd);
                        }
                        if (currentEpochTime >= triggerStartTime && currentEpochTime < triggerEndTime) {
                            EventLogger.PLAYER_SEGMENTATION.info("sale system: activating feature/sale id " + featuresAndSale.id);
                            if (!checkAndActivateSpecialFeature(featuresAndSale, triggerStartTime, triggerEndTime, true)) {
                                activateFeature(featuresAndSale, triggerStartTime, triggerEndTime, true);
                            }
                        }
                        return;
                    }
                }
    }

    /**
     * Has two paths. The first is a fixed window, which is half-open here (start <= now < end),
     * unlike isFeatureOn. The second, for PRE_PROGRAM players, uses a stored user start time plus
     * the feature's delta. A feature whose times are both 0 fails the first test, because now < 0
     * is false.
     */
    public static void checkAndActivateFeature(FeaturesAndSale featuresAndSale) {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();

        boolean featureActivated = false;

        long startTime = featuresAndSale.getSpecialTime("startTime");
        long endTime = featuresAndSale.getSpecialTime("endTime");

        if (startTime <= currentEpochTime && currentEpochTime < endTime) {
            int featureMinLevel = featuresAndSale.minLevel;

            if (User.getLevel(DbResource.Resource.XP) < featureMinLevel) return;
            // activateForBoth equal to 0 keeps the feature away from pre-program players.
            if (featuresAndSale.activateForBoth == 0 && PlayerSegmentationSaleSystem.getUserState()== PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM) return;

            String quest_id = featuresAndSale.quest;
            if (quest_id != null && !quest_id.equalsIgnoreCase("")) {
                if (!Quest.isActiveQuest(quest_id)) {
                    return;
                }
            }
            // Empty entries are ignored, so a list made only of empty entries passes. Otherwise
            // the user's app version must equal one trimmed entry; for example, "1.2, 1.3" accepts
            // "1.3".
            String[] appVersion = featuresAndSale.appVersion.split(",");
            boolean appVersionVerified = true;
            for (String appV : appVersion) {
                if (!appV.equalsIgnoreCase("")) {
                    appVersionVerified = false;
                    if (User.getUserPreferences().getAppVersion().equals(appV.trim())) {
                        appVersionVerified = true;
                        break;
                    }
                }
            }

            boolean installCheck = false;
            // Meeting either bound is enough: creation at or after installAfterTime, or at or
            // before installBeforeTime.
            if (Long.parseLong(User.getPreference(Config.APP_CREATION_TIME)) >= featuresAndSale.getSpecialTime("installAfterTime")
                    || Long.parseLong(User.getPreference(Config.APP_CREATION_TIME)) <= featuresAndSale.getSpecialTime("installBeforeTime")) {
                installCheck = true;
            }

            if (appVersionVerified && installCheck) {
                // Bundle sales are handled and consumed by checkAndActivateSpecialFeature.
                // featureActivated is set on the other path whatever activateFeature returns.
                if (!checkAndActivateSpecialFeature(featuresAndSale, startTime, endTime, true)) {
                    activateFeature(featuresAndSale, startTime, endTime, true);
                    featureActivated = true;
                }
            }
        } else if (PlayerSegmentationSaleSystem.getUserState() == PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM) {
            UserFeaturesAndSale userFeaturesAndSale = getUserFeatureAndSale(featuresAndSale.id);
            if (userFeaturesAndSale != null) {
                startTime = userFeaturesAndSale.getStartTime();
                endTime = startTime + featuresAndSale.getDeltaTime();
                if (startTime <= currentEpochTime && currentEpochTime < endTime) {
                    EventLogger.PLAYER_SEGMENTATION.info("sale system: activating features/sales with id" + featuresAndSale.id);
                    if (!checkAndActivateSpecialFeature(featuresAndSale, startTime, endTime, true)) {
                        activateFeature(featuresAndSale, startTime, endTime, true);
                        featureActivated = true;
                    }
                } else if (Utility.getCurrentEpochTimeOnServer() > endTime) {
                    EventLogger.PLAYER_SEGMENTATION.info("sale system: deactivating features/sales with id" + featuresAndSale.id);
                    SaleSystemNetwork.setSaleEndTime(featuresAndSale);
                }
            }
        } else {
            return;
        }

        // Deactivation runs only when nothing was activated and exactly one of these holds: a
        // start time exists, or the player is pre-program. For example, a fixed sale with start
        // 100 for a non-pre-program player gives true ^ false, so it deactivates. Short-circuiting
        // skips isPreProgramUser, and its preference write, when a feature was activated.
        if (!featureActivated && (startTime > 0) ^ isPreProgramUser()){
            deactivateFeature(featuresAndSale);
        }

    }

    /**
     * Acts only for spin_wheel, which re-places the wheel actor, and scratchoff_ticket_sale, which
     * reruns its check. Other names do nothing.
     */
    private static void deactivateFeature(FeaturesAndSale featuresAndSale) {
        if (featuresAndSale.featureName.equals("spin_wheel"))
            SpinTheWheelActor.place();
        if (featuresAndSale.featureName.equals("scratchoff_ticket_sale"))
            ScratchOffTicketPopup.checkandActivate();
    }

    /**
     * Linear search by id that returns null when the list is null or has no match. As a side
     * effect it sets checkedAtGameStart, so a later check returns early.
     */
    private static UserFeaturesAndSale getUserFeatureAndSale(int featureAndSaleID) {
        checkedAtGameStart = true;
        if (User.userFeaturesAndSales != null) {
            for (UserFeaturesAndSale sale : User.userFeaturesAndSales) {
                if (sale.getFeaturesAndSaleId() == featureAndSaleID) {
                    return sale;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Acts only when the constant's window is 0/0. A failed payer check leaves the result false.
     * Any exception is swallowed, printed only in DEBUG, and returns false. Examples are an
     * unknown featureName from valueOf, or NoSuchMethodException because getDeclaredMethod sees
     * only methods declared on that exact class.
     */
    public static boolean activateFeature(FeaturesAndSale featuresAndSale, long startTime, long endTime, boolean checkPayer) {
        boolean result = false;
        try {
            if ((FeatureClass.valueOf(featuresAndSale.featureName)).getStartTime() == 0 && (FeatureClass.valueOf(featuresAndSale.featureName)).getEndTime() == 0) {

                if (checkPayer && !checkPayerFlagValidation(featuresAndSale)) {}
                else {
                    // Properties are stored before the reflective call, so if invoke throws, the
                    // window stays set and later calls skip this feature until dispose.
                    setFeatureClassProperties(featuresAndSale, startTime, endTime);
                    Class clazz = (FeatureClass.valueOf(featuresAndSale.featureName)).getFeatureClass();
                    EventLogger.K_LIFECYCLE.info("Feature Class : " + clazz);
                    // Each feature class exposes a static trigger method, called reflectively
                    Method featureTriggerMethod = clazz.getDeclaredMethod(FEATURE_TRIGGER_METHOD_NAME);
                    // invoke with a null target works only for a static method; an instance method
                    // throws NullPointerException here.
                    featureTriggerMethod.invoke(null);
                    result  = true;
                }
            }
        } catch (Exception e) {
            if (Config.DEBUG) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Copies the window and both extra-info strings onto the shared enum constant. An unknown name
     * throws IllegalArgumentException, and nothing here catches it.
     */
    public static void setFeatureClassProperties(FeaturesAndSale featuresAndSale, long startTime, long endTime) {
        FeatureClass.valueOf(featuresAndSale.featureName).setStartTime(startTime);
        FeatureClass.valueOf(featuresAndSale.featureName).setEndTime(endTime);
        FeatureClass.valueOf(featuresAndSale.featureName).setExtraInfo(featuresAndSale.extraInfo);
        FeatureClass.valueOf(featuresAndSale.featureName).setExtraInfo2(featuresAndSale.extraInfo2);
    }

    public static boolean isSpecialFeatureAndSale(FeaturesAndSale featuresAndSale) {
        // Matches any name containing "bundle_sale", for example bundle_sale_1.
        return featuresAndSale.featureName.contains("bundle_sale");

    }

    /**
     * Returns true for every bundle sale, even when the payer check fails or the popup does not
     * open, so callers then skip activateFeature. The window is stored only when
     * BundleSalePopup.checkandActivate returns true. Every other feature returns false.
     */
    public static boolean checkAndActivateSpecialFeature(FeaturesAndSale featuresAndSale, long startTime, long endTime, boolean checkPayer) {
        boolean result = false;
        if (isSpecialFeatureAndSale(featuresAndSale)) {
            if (checkPayer && !checkPayerFlagValidation(featuresAndSale)) {result = true;}
            else {
                if (featuresAndSale.featureName.contains("bundle_sale")) {
                    String planName = featuresAndSale.extraInfo;
                    if (BundleSalePopup.checkandActivate(planName, endTime)) {
                        setFeatureClassProperties(featuresAndSale, startTime, endTime);
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * isPayer 0 admits only non-payers, 1 admits everyone, and 2 admits only in-app payers. Any
     * other value, or a mismatch, returns false.
     */
    private static boolean checkPayerFlagValidation(FeaturesAndSale featuresAndSale) {
        boolean result = true;
        switch (featuresAndSale.isPayer) {
            case 0:

                if (!User.isInAppPayer())
                    return result;
                break;
            case 1:
                return result;
            case 2:
                if (User.isInAppPayer())
                    return result;
                break;
        }
        return false;
    }

    public static FeaturesAndSale getFeatureFromId(int featureID) {
        // Reloads the cache on every call before doing a linear search by id; returns null if
        // nothing matches.
        featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
        FeaturesAndSale sale;
        for (Iterator<FeaturesAndSale> iterator = featureAndSaleList.iterator(); iterator.hasNext(); ) {
            sale = iterator.next();
            if (sale.id == featureID)
                return sale;
        }
        return null;
    }

    public static boolean isResourceSaleOn() {
        boolean result = false;
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        // Half-open window from GameParameter. Inside it, the result is false only when a best
        // discounted item exists and its sale percentage is 0.
        if (currentEpochTime - GameParameter.resourceSaleStartTime >= 0 && currentEpochTime - GameParameter.resourceSaleEndTime < 0) {
            PlanItem item = PlanItem.getBestDiscountedItem();
            if (item == null || item.getSalePercentage() != 0) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isHolidayOn() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        // Same half-open test, start <= now < end, against the holiday parameters.
        return currentEpochTime - GameParameter.holidayStartTime >= 0 && currentEpochTime - GameParameter.holidayEndTime < 0;
    }

    public static boolean isSpinTheWheelOn() {
        // This and the similar helpers below read the inclusive window that activateFeature stored
        // on the constant.
        return (FeatureClass.spin_wheel).isFeatureOn();
    }

    public static boolean isThreeDoorOn() {
        return (FeatureClass.three_door).isFeatureOn();
    }

    public static boolean isProgressiveSaleOn() {
        return (FeatureClass.progressive_sale).isFeatureOn();

    }

    public static boolean isMiniGameOn() {
        return (FeatureClass.memory_mini_game).isFeatureOn();

    }

    public static boolean isBogoSaleOn() {
        Utility.getCurrentEpochTimeOnServer();
        // Needs a bogo category name that AssetHelper resolves to an existing category.
        return GameParameter.bogocategory != null && GameParameter.bogocategory != "" && AssetHelper.getAssetCategory(GameParameter.bogocategory) != null;
    }

    public static boolean isAssetSaleOn() {
        return (FeatureClass.premium_asset_helper_sale).isFeatureOn();

    }

    public static boolean isGoldenSeedSaleOn() {
        return (FeatureClass.golden_seed).isFeatureOn();
    }

    public static boolean isLostCargoOn() {
        return (FeatureClass.lost_cargo).isFeatureOn();
    }

    public static boolean isAnyAssetOnSale() {
        boolean result = false;
        // Within the premium sale, the result is false only when the valid sale asset list is
        // non-null and empty.
        if (isAssetSaleOn()) {
            List<Asset> saleAssets = BaseSalePopUp.getAllValidSaleAssets();
            if (saleAssets == null || saleAssets.size() != 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Thin wrappers over ServerApi that pass null for the remaining callback arguments.
     */
    public static class SaleSystemNetwork {

        /**
         * Stores the current time locally only for the pre-program start level, but reports every
         * level's timestamp to the server.
         */
        public static void setLevelTimeStamp(int level) {
            long currentTime = Utility.getCurrentEpochTimeOnServer();
            if (level == Config.getPreProgramstartLevel()) {
                preProgramTriggerReachedTime = currentTime;
                User.setPreference("pre_programmed_sale", Long.toString(preProgramTriggerReachedTime));
            }
            ServerApi.SalesAndFeatureServerApi.setLevelTimeStamp(level, currentTime, null, null);
        }

        public static void getLevelTimeStamp(int level, GameServerNotifier notifier) {
            ServerApi.SalesAndFeatureServerApi.getLevelTimeStamp(level, notifier, null);
        }

        /**
         * startTimeDelta is the offset from now, which checkAndActivateFeatureAtLevelUp computes.
         */
        public static void setSalestartTime(FeaturesAndSale featuresAndSale, long startTimeDelta) {
            ServerApi.SalesAndFeatureServerApi.setSalestartTime(featuresAndSale, startTimeDelta, null, null);
        }

        public static void setSaleEndTime(FeaturesAndSale featuresAndSale) {
            ServerApi.SalesAndFeatureServerApi.setSaleEndTime(featuresAndSale, null, null);
        }

    }

    public static boolean isTapjoySaleOn() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        // Same half-open window test, using the GameParameter getters.
        return currentEpochTime - GameParameter.getTapJoySaleStartTime() >= 0 && currentEpochTime - GameParameter.getTapJoySaleEndTime() < 0;
    }

    public static void setCheckedAtGameStart(boolean value){
        checkedAtGameStart = value;
    }

    /**
     * Disposes every constant whose HUD class equals hudClass, which clears its window so
     * activateFeature can run for it again.
     */
    public static void clearSaleSystemTimers(Class hudClass){
        for(FeatureClass val : FeatureClass.values()){
            if (val.getHudClass() == null) continue;
            if (val.getHudClass() != null && val.getHudClass().equals(hudClass)){
                val.dispose();
            }
        }
    }

    /**
     * Resets all enum windows, the cache, the start flag, the bundle-shown flag and the activation
     * list, so check can run in full again.
     */
    public static void disposeOnFinish() {
        FeatureClass[] feilds = FeatureClass.values();
        for (FeatureClass f : feilds) {
            f.dispose();
        }
        checkedAtGameStart = false;
        featureAndSaleList.clear();
        BundleSalePopup.nonPayerBundleSaleShown = false;
        activatedFeatureAndSales.clear();
    }

    @Deprecated
    public static void disableSale() {
        // Zeroes saleEndTime and, when both parameters exist, copies the start value into the end
        // parameter so the two match.
        GameParameter.saleEndTime = 0;
        GameParameter startParam = AssetHelper.getGameParameter(GameParameter.GameParam.SALE_START_TIME.getKey());
        if (startParam != null) {
            GameParameter endParam = AssetHelper.getGameParameter(GameParameter.GameParam.SALE_END_TIME.getKey());
            if (endParam != null)
                endParam.value = startParam.value;
        }
    }
}
