/*
 * Builds query-string URLs for game actions and sends them to the game backend. Nearly every
 * public entry point checks ServerConfig.SEND_ACTION_TO_SERVER, builds its URL from the current
 * user's state plus the action's own fields, and usually ends with
 * finalUrlWithResourcesAndTimestamp. It then hands the URL to makeCallToServer, which drops
 * certain requests while a neighbour's village is shown, counts the calls it lets through, and
 * picks the async path (a ServerTask on syncManager) or the sync path
 * (ServerTask.takeActionWithURL). Calls that must not join the batch go through
 * singleOutUrlInBatch, which switches single-URL mode on and off while holding
 * changeBatchModeLock. Shared static state includes the referrer fields, loaded once per reset,
 * and serverCallCount, which triggers a periodic absolute resource push unless the disable counter
 * is raised.
 */
package com.draviria.animaltown.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.PurchaseVerificationNotifier;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.crafting.CraftActor;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.Raid.UserKraken;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.GameAsyncTaskNotifier;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.PlanPurchaseGameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerRequestParam;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.draviria.core.assets.AssetConfig;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerApi {
    /**
     * Executes async requests in makeAsyncCallToServer and answers getPendingActions. It is set
     * through setSyncManager. Single-URL mode is switched on KiwiGame.serverSyncManager instead,
     * which is a separate reference, so the two must point at the same manager for the mode to
     * affect these tasks.
     */
    private static ServerSyncManager syncManager;

    /**
     * Latch for initializeReferrerDetails. While it is true, the utm fields and the attribution id
     * keep the values already loaded. resetReferrerDetails clears it so the next URL builder
     * reloads them from preferences.
     */
    private static boolean isInitialised = false;
    /**
     * The utm fields start empty and are filled only by initializeReferrerDetails. Each builder
     * that concatenates them calls that method first, so a URL built right after a reset still
     * carries freshly read values.
     */
    private static String utmSource = "";
    private static String utmCampaign = "";
    private static String utmMedium = "";
    private static String utmContent = "";
    private static String utmOther = "";
    private static String fbAttributionId;
    /**
     * Counts the calls that got past the neighbour-visit filter in makeCallToServer.
     * sendAbsResourcesToServer fires when it reaches 20, and the absolute-resource
     * takeAction(action, async) sets it back to 0. It is a plain static int, so it is not
     * synchronised across threads.
     */
    private static int serverCallCount = 0;
    /**
     * Nesting counter. disableSendingAbsResources adds one and enableSendingAbsResources removes
     * one, never going below zero. Any nonzero value blocks canSendAbsResources, and the value is
     * added to the axe count when absolute resources are finally sent.
     */
    private static int sendAbsResourcesDisableCount = 0;
    /**
     * Held by diffCall, singleOutUrlInBatch and makeChunkDiffCall around their on, send, off
     * sequence on single-URL mode. Without it, one caller switching the mode off could end another
     * caller's single-URL window midway.
     */
    private static Object changeBatchModeLock = new Object();

    /**
     * makeCallToServer drops these actions completely while KiwiGame.isNeighborVillage or
     * KiwiGame.isVisitingNeighbor is set. Moving or flipping objects in someone else's village is
     * therefore never reported.
     */
    private static List<ServerAction> ignoreActionsOnVisit = Arrays.asList(ServerAction.DRAG,ServerAction.FLIP);

    /**
     * Must be called before any async request. Until then, makeAsyncCallToServer only logs and
     * reports an exception instead of sending, and getPendingActions dereferences a null manager.
     */
    public static void setSyncManager(ServerSyncManager _syncManager) {
        syncManager = _syncManager;
    }

    /**
     * Reads utm source, campaign, medium, content and other from the user's referrer preferences,
     * and the attribution id from user preferences. It does this at most once between resets, so
     * repeated URL builds in one session don't hit preferences each time.
     */
    public static void initializeReferrerDetails() {
        if (isInitialised == false) {
            isInitialised = true;
            utmSource = User.getReferrerPreference("utm_source");
            utmCampaign = User.getReferrerPreference("utm_campaign");
            utmMedium = User.getReferrerPreference("utm_medium");
            utmContent = User.getReferrerPreference("utm_content");
            utmOther = User.getReferrerPreference("utm_other");
            fbAttributionId = User.getUserPreferences().getFBAttributionId();
        }
    }

    /**
     * The next call to initializeReferrerDetails will re-read every referrer field. Use this after
     * the stored referrer preferences change.
     */
    public static void resetReferrerDetails() {
        isInitialised = false;
    }

    // appends the server epoch time so that every diff url is distinct
    public static void diffCall(String url, GameServerNotifier notifier) {
        url = url + "&timestamp=" + Utility.getCurrentEpochTimeOnServer();
        // Under the lock the steps are: turn single-URL mode on, flush the queued batch actions,
        // queue the diff request, and turn batch mode back on. Because the flush comes first,
        // everything queued before the diff is handed over ahead of it. The lock stops a
        // concurrent singleOutUrlInBatch from flipping the mode back early.
        synchronized (changeBatchModeLock) {
            KiwiGame.serverSyncManager.setSingleURLMode(true);
            KiwiGame.serverSyncManager.flushPendingActions(true);
            makeAsyncCallToServer(ServerAction.RESOURCES_DIFF, url, notifier);
            KiwiGame.serverSyncManager.setSingleURLMode(false);
        }
    }

    /**
     * Central dispatcher used by nearly every takeAction. It filters neighbour visits, routes the
     * URL to the async or sync path, and counts the call. batchUrlData is only passed on the sync
     * path. The notifier receives the server response and may be null when no one listens.
     */
    private static void makeCallToServer(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData, boolean async) {

        // Only checked while the player is inside another user's village. At home every action
        // passes straight through to the send step.
        if(KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor){
            if(ignoreActionsOnVisit.contains(action))
                return;
            if (KiwiGame.visitingNeighbor != null) {
                String neighborUserId = Long.toString(KiwiGame.visitingNeighbor.userId);
                // The added "&" makes the match require a delimiter on both sides. For neighbour
                // 42, "...&user_id=42" becomes "...&user_id=42&", which matches "&user_id=42&" and
                // is dropped. "...&user_id=421&" does not match. The "?" form catches user_id as
                // the first query parameter.
                String checkUrl = url + "&";
                if(checkUrl.contains("?user_id="+neighborUserId+"&") || checkUrl.contains("&user_id="+neighborUserId+"&"))
                    return;
            }
        }

        if (async) {
            makeAsyncCallToServer(action, url, notifier);
        } else {
            makeSyncCallToServer(action, url, notifier, batchUrlData);
        }
        // Counted whenever the filter was passed, even if the async path found no syncManager and
        // sent nothing. sendAbsResourcesToServer reads this count.
        serverCallCount++;
    }

    /**
     * Periodic full resource push. It runs only when no disable is pending, the UI stage shows no
     * doobers, and at least 20 counted calls have accumulated. With a count of 19 nothing happens.
     * At 20 an async SEND_RESOURCES_TO_SERVER is queued, and that call resets the count to 0.
     */
    public static void sendAbsResourcesToServer() {
        if (canSendAbsResources()) {
            if (serverCallCount >= 20) {
                ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
            }
        }
    }

    /**
     * Wraps the action, URL and notifier in a ServerRequestParam inside a new ServerTask and
     * passes it to syncManager.execute. In debug mode the logged nanosecond figure covers only how
     * long execute took to return, not the round trip.
     */
    private static void makeAsyncCallToServer(ServerAction action, String url, GameServerNotifier notifier) {
        long t1 = 0;
        long t2 = 0;
        if (ServerConfig.DEBUG_MODE) {
            t1 = System.nanoTime();
        }
        if (syncManager != null) {
            syncManager.execute(new ServerTask(new ServerRequestParam(action, url, notifier)));
        } else {
            Gdx.app.debug(ServerApi.class.getName(), "ERROR: syncManager is NULL. Can't make the call to the server");
            AndroidCustomLogger.getInstance().handleException(new Exception("syncManager is Null"), LogEventType.SERVER_SYNC_MANAGER);
        }
        if (ServerConfig.DEBUG_MODE) {
            t2 = System.nanoTime();
            Gdx.app.debug("AT_PROFILER", "action: " + action + " async execute took " + (t2 - t1) + " nanoseconds");
        }
    }

    /**
     * Sync path: logs a debug-mode warning, then runs ServerTask.takeActionWithURL on the calling
     * thread with the optional batch data.
     */
    private static void makeSyncCallToServer(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData) {
        warnSyncCall();
        takeActionWithURL(action, url, notifier, batchUrlData);
    }

    //Start of all ServerAPi.takeAction methods
    @Deprecated
    public static boolean takeAction(ServerAction action, PlaceableActor actor, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        // Same as the full overload with no extra parameters. An empty map is created there before
        // the URL is built.
        return takeAction(action, actor, resourceDifferences, async, null);
    }
    //this takes asset actors are request parameters
    @Deprecated
    public static boolean takeAction(ServerAction action, PlaceableActor actor, Map<DbResource.Resource, Integer> resourceDifferences,
            boolean async, Map<String, String> extraParams) {
        // When sending is switched off, this overload reports true. Callers continue as if the
        // action had been sent, whereas the UserAsset overloads return false in the same case.
        if (!ServerConfig.SEND_ACTION_TO_SERVER)
            return true;

        // The grid position sent to the server comes from the actor's base primary tile. When the
        // actor has no tile, nothing is sent, an error is logged, and false is returned.
        TileActor basePrimaryTile = actor.getBasePrimaryTile();
        if (basePrimaryTile != null ) {

            // -1 tells actionURL to leave out contract_id. A contract actor whose state runs the
            // contract activity sends 0 on ACTIVITY_CANCEL, and otherwise sends its contract
            // level, e.g. level 3 on ACTIVITY_START gives contract_id=3. An actor whose previous
            // state ran the post-contract activity also sends 0.
            int contractLevel = -1;
            if (actor instanceof ContractActor) {
                if((actor.userAsset.getState() != null) && AssetHelper.getActivity(Config.ActivityName.ZCONTRACT.getName()).equals(actor.userAsset.getState().getActivity())) {
                    if(action.equals(ServerAction.ACTIVITY_CANCEL))
                        contractLevel = 0;
                    else
                        contractLevel = actor.userAsset.getContractLevel();
                }else if((actor.userAsset.getPreviousState() != null) && AssetHelper.getActivity(Config.ActivityName.POSTCONTRACT.getName()).equals(actor.userAsset.getPreviousState().getActivity()))
                    contractLevel = 0;
            }
            
            if(extraParams == null)
                extraParams = new HashMap<String, String>();

            // A craft actor records its chosen craft item id on its user asset. The item is also
            // passed on so that ACTIVITY_START, ACTIVITY_CANCEL and SPEED_UP URLs carry craftitem
            // and craftitem_name.
            Craftitem craftitem = null;
            if(actor instanceof CraftActor){
                craftitem = ((CraftActor) actor).getCraftitem();
                if(craftitem != null)
                    actor.userAsset.setCraftitem(craftitem.id);
            }

            String url;
            // Stays -1 unless a lost-cargo actor starts an activity that is a break. In that case
            // it counts the lost-cargo assets that are breaking and in transition, or are in their
            // last state, then adds one for this asset. With two such assets already present,
            // num_assets_inuse=3.
            int num_assets_inuse = -1;
            if (actor instanceof LostCargoActor && action.equals(ServerAction.ACTIVITY_START)) {
                UserAsset temp;
                Iterator<UserAsset> it = UserAssetRenderer.lostCargoAssetList.iterator();
                if (actor.userAsset.getState().getActivity().isBreak()) {
                    num_assets_inuse = 0 ;
                    while (it.hasNext()) {
                        temp = it.next();
                        if ((temp.getState().getActivity().isBreak() && (temp.isInTransition() == true))
                                || (temp.getState().isLastState())) {
                            num_assets_inuse++;
                        }
                    }
                    num_assets_inuse++;
                }
            }

            url = actionURL(action,
                            User.getUserId(),
                            actor.userAsset,
                            basePrimaryTile.isoX,
                            basePrimaryTile.isoY,
                            resourceDifferences,
                            actor.getElapsedTime(),
                            contractLevel,
                            craftitem,
                            num_assets_inuse,
                            extraParams);
            // Neighbour gifts and every SPEED_UP are sent alone through singleOutUrlInBatch.
            // Everything else joins the normal batch. In both cases the actor itself serves as the
            // response notifier.
            if (actor instanceof NeighborGiftActor || action.equals(ServerAction.SPEED_UP)) {
                singleOutUrlInBatch(action, url, actor, null, async);
            } else {
                makeCallToServer(action, url, actor, null, async);
            }
            return true;
        } else {
            Gdx.app.error("ServerApi", "Base primary tile is null : " + action + " " + actor);
            return false;
        }
    }

    //this takes userAsset are request parameters
    public static boolean takeAction(ServerAction action, UserAsset userAsset, Map<DbResource.Resource, Integer> resourceDifference, boolean async,
            Map<String, String> extraParams) {
        // Builds the same URL as the actor overload, but takes the position from the asset's
        // stored x and y, sends elapsed time 0, and omits contract, craft item and the in-use
        // count (-1). No notifier is attached, and false is returned only when sending is
        // disabled.
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return false;
        }
        String url;
        url = actionURL(action, User.getUserId(), userAsset, userAsset.x, userAsset.y, resourceDifference, 0, -1, null, -1, extraParams);
        makeCallToServer(action, url, null, null, async);
        return true;
    }

    //this takes userAsset are request parameters
    public static boolean takeAction(ServerAction action, UserAsset userAsset, Map<DbResource.Resource, Integer> resourceDifference, boolean async) {
        // Same as the overload above without extra parameters, so actionURL appends nothing after
        // its action-specific fields besides friend_id and the resource/timestamp suffix.
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return false;
        }
        String url;
        url = actionURL(action, User.getUserId(), userAsset, userAsset.x, userAsset.y, resourceDifference, 0,-1, null, -1);
        makeCallToServer(action, url, null, null, async);
        return true;
    }

    //this does not take any asset actor/UserAsset/Recurrent event, just passes the current user id to server
    public static void takeResetExpansionAction(ServerAction action, boolean async, String location) {
        // Only the user id, plus the location when one is given. The result is not passed through
        // finalUrlWithResourcesAndTimestamp, so it has no timestamp or resource fields.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url;
            if (location == null)
                url = ServerConfig.RESET_USER_EXPANSION_URL + "user_id=" + User.getUserId();
            else
                url = ServerConfig.RESET_USER_EXPANSION_URL + "user_id=" + User.getUserId() + "&location=" + location;
            makeCallToServer(action, url, null, null, async);
        }
    }

    /**
     * Border-object expansion. expansionActionURL lists the border actors added and deleted by the
     * expansion, and the primary actor receives the server response.
     */
    public static void takeAction(ServerAction action, BorderActor primaryActor, List<BorderActor> addedList, List<BorderActor> deletedList,
            Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url;
            url = expansionActionURL(action, User.getUserId(), primaryActor, addedList, deletedList, resourceDifferences);
            makeCallToServer(action, url, primaryActor, null, async);
        }
    }

    //this takes userExpandable userExpansions as request parameters
    public static void takeAction(ServerAction action, String existingUserExpansionsString, List<UserExpansion> addedList,
            List<UserExpansion> deletedList, Map<DbResource.Resource, Integer> resourceDifferences, boolean async, BorderActor actorInExpansion) {
        // Expansion by grid cells. userExpansionActionURL copies the caller's existing-expansions
        // string into the URL unchanged and lists added and deleted cells as coordinates.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url;
            url = userExpansionActionURL(action, User.getUserId(), existingUserExpansionsString, addedList, deletedList, resourceDifferences,actorInExpansion);
            makeCallToServer(action, url, null, null, async);
        }
    }

    //No need to sync resources here. Will only save the registration id and not change any resources.
    public static void takeAction(ServerAction action, String registrationId) {
        // Requires both the push-registration flag and the general send flag. The registration id,
        // device id, android id and app version are sent unencoded, always on the async path.
        if (Config.GCM_ENABLED) {
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                String url;
                url = ServerConfig.GCM_REGISTRATION_URL + "user_id=" + User.getUserId() + "&registration_id=" + registrationId + "&is_gcm=1"
                        + "&device_id=" + User.getUserPreferences().getDeviceId() + "&android_id="
                        + User.getUserPreferences().getAndroidId() + "&app_version=" + User.getUserPreferences().getAppVersion();
                makeCallToServer(action, url, null, null, true);
            }
        }
    }

    /**
     * Builds one URL per team-challenge action. teamChallenge is dereferenced for the team cases
     * and userTeamInvite for the invite cases, so each must be non-null for its actions. An
     * unlisted action prints an error and returns without sending anything.
     */
    public static void takeAction(ServerAction action, TeamChallenge teamChallenge, GameServerNotifier notifier, UserTeamInvite userTeamInvite, Challenge challenge, boolean async,
            boolean sendInBatch) {
        String url;

        switch (action) {
            case SOCIAL_TEAM_LOCK:
                url = ServerConfig.SOCIAL_TEAM_LOCK_URL + "team_id=" + teamChallenge.teamId + "&challenge_id=" + teamChallenge.challengeId
                        + "&team_scores=" + teamChallenge.getMemberScoreString() + "&lock_flag=" + teamChallenge.lockedFlag + "&status=" + teamChallenge.status + appendCommonFields();
                break;
            case SOCIAL_TEAM_CREATE:
                url = ServerConfig.SOCIAL_TEAM_CREATE_URL + "team_id=" + teamChallenge.teamId + "&member_scores=" + teamChallenge.getMemberScoreString()
                        + "&lock_flag=" + teamChallenge.lockedFlag + "&status=" + teamChallenge.status + "&network_source=kiwi" + "&challenge_id=" + teamChallenge.challengeId + "&required_count=" + teamChallenge.requiredCount + appendCommonFields();
                // invited_team is added only when this team is created from an invite.
                if(userTeamInvite!= null)
                    url = url + "&invited_team=true";
                break;
            case SOCIAL_RANDOM_TEAM_JOIN:
                url = ServerConfig.SOCIAL_RANDOM_TEAM_JOIN_URL + "team_id=" + teamChallenge.teamId + "&challenge_id=" + teamChallenge.challengeId
                        + "&required_count=" + teamChallenge.requiredCount + appendCommonFields();
                break;
            case SOCIAL_TEAM_INVITE:
                url = ServerConfig.SOCIAL_TEAM_INVITE_URL + "team_id=" + teamChallenge.teamId + "&challenge_id=" + teamChallenge.challengeId
                        + "&from_user_id=" + userTeamInvite.fromUserId + "&to_user_id=" + userTeamInvite.toUserId
                        + "&game_id=" + Config.GAME_ID + "&network_source=kiwi" + appendCommonFields();
                break;
            case SOCIAL_TEAM_INVITE_ACCEPT:
                url = ServerConfig.SOCIAL_TEAM_INVITE_ACCEPT_URL + "team_invite_id=" + userTeamInvite.id
                        + "&from_user_id=" + userTeamInvite.fromUserId + "&to_user_id=" + userTeamInvite.toUserId
                        + "&network_source=kiwi" + "&status=" + userTeamInvite.status + "&challenge_id=" + userTeamInvite.challengeId + appendCommonFields();
                if(teamChallenge != null)
                    url = url + "&challenge_id=" + teamChallenge.challengeId;
                break;
            case SOCIAL_TEAM_INVITE_REJECT:
                url = ServerConfig.SOCIAL_TEAM_INVITE_REJECT_URL + "team_invite_id=" + userTeamInvite.id
                        + "&from_user_id=" + userTeamInvite.fromUserId + "&to_user_id=" + userTeamInvite.toUserId
                        + "&network_source=kiwi" + "&status=" + userTeamInvite.status
                        + "&challenge_id=" + userTeamInvite.challengeId + appendCommonFields();
                break;
            case SOCIAL_TEAM_CHALLENGE_SET_STATUS:
                // max_items is the required quantity of the first task of the quest with the
                // challenge's id, or -1 when no such quest exists. rank_tier is looked up by
                // AssetHelper from the challenge id and the team's rank.
                Quest quest = AssetHelper.getQuest(teamChallenge.challengeId);
                int max_items = (quest != null)? quest.getQuestTasks().get(0).requiredQuantity : -1;
                url = ServerConfig.SOCIAL_TEAM_CHALLENGE_SET_STATUS_URL + "team_id=" + teamChallenge.teamId + "&challenge_id=" + teamChallenge.challengeId
                + "&rank=" + teamChallenge.rank + "&max_items=" + max_items
                + "&rank_tier="+ AssetHelper.getRankTier(teamChallenge.challengeId,teamChallenge.rank)
                + "&score="+ teamChallenge.getTotalScore()+ "&status="+teamChallenge.status
                + appendCommonFields();
                if(challenge!=null){
                    url += "&is_team_challenge="+challenge.isTeamChallenge;
                }
                break;
            default:
                System.err.println("Undefined Action - " + action);
                return;
        }
        // The season is the current one, or else the most recently ended one. With no season of
        // either kind, the parameter is sent with an empty value, as "&season=".
        String currentSeason = "";
        Season season = Season.currentSeason();
        if (season == null) { /* no ongoing season*/
            season = Season.lastEndedSeason();
        }
        if (season != null) {
            currentSeason = season.id;
        }
        url = url + "&season=" + currentSeason;
        // The caller decides whether the request joins the pending batch (sendInBatch true) or
        // goes out alone through singleOutUrlInBatch.
        if(sendInBatch)
            makeCallToServer(action, url, notifier, null, async);
        else
            singleOutUrlInBatch(action, url, notifier, null, async);
    }

    //fetches the player ratings around the given rank for the given season
    public static void takeAction(ServerAction action, GameServerNotifier notifier, String tier, long rank, boolean before,String seasonId, boolean async) {
        // before selects PRS_BEFORE_COUNT entries above the player, otherwise PRS_AFTER_COUNT
        // entries below. A URL never carries both. last_position is sent only for a positive rank,
        // e.g. rank 150 gives "&last_position=150", and tier only when non-null. The request
        // always goes out alone.
        if (!ServerConfig.SEND_ACTION_TO_SERVER)
            return;
        String url = ServerConfig.PLAYER_RATING_AROUND_ME_URL + "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&season="+ seasonId ;
        if (before) {
            url = url + "&before=" + Config.PRS_BEFORE_COUNT;
        } else {
            url = url + "&after=" + Config.PRS_AFTER_COUNT;
        }
        if (rank > 0) {
            url = url + "&last_position=" + rank;
        }
        if (tier != null) {
            url = url + "&tier=" + tier;
        }
        url = finalUrlWithResourcesAndTimestamp(url, action, null);
        singleOutUrlInBatch(action, url, notifier, null, async);
    }

    //this does not take any asset actor/UserAsset/Recurrent event, just passes the current user id and current user_challenge to server
    public static void takeAction(ServerAction action, UserChallenge userChallenge, String reward, String amount) {
        // reward and amount go into the URL exactly as given, without encoding. The call always
        // uses the async path.
        String url = ServerConfig.USER_CHALLENGE_UPDATE_URL + "&team_id="+ userChallenge.teamId + "&challenge_id=" + userChallenge.challengeId
                   + "&status=" + userChallenge.status + "&reward="+reward + "&amount="+amount + appendCommonFields();
        makeCallToServer(action, url, null, null, true);
    }

    //sends the start of a trade contract
    public static void takeAction(ServerAction action, TradeActor actor , int contractId) {
        // Only TRADE_CONTRACT_START is handled. Any other action returns without sending. The
        // trade actor appends its own contract details through buildBiInfoUrl for the given
        // contract id.
        if (!ServerConfig.SEND_ACTION_TO_SERVER || !ServerAction.TRADE_CONTRACT_START.equals(action))
            return;
        String url = ServerConfig.TRADE_CONTRACT_START_URL + "user_id=" + User.getUserId();
        url += "&asset_id=" + actor.userAsset.getAsset().id +
               "&payer_flag=" +  User.getPreference("kiwi_payer_flag_007") +
               "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() ;
        url += actor.buildBiInfoUrl(contractId);
        makeCallToServer(action, url, null, null, true);
    }



    //Generic url for anything. Includes fields which are mostly common
    public static String appendCommonFields(){
        // Starts with "&", so the result can be appended directly after existing query parameters.
        // It adds neither a timestamp nor resource fields.
        return "&user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+
               "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
    }


    /**
     * Bulk move or flip of a non-empty set. The first element returned by the set's iterator
     * becomes the notifier. Other actions and empty sets send nothing, and makeCallToServer drops
     * both actions during a neighbour visit.
     */
    public static void takeAction(ServerAction action, Set<PlaceableActor> actors, boolean async) {
        String url;
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            if(ServerAction.DRAG.equals(action) && actors.size() > 0){
                PlaceableActor primaryActor = actors.iterator().next();
                // Besides building the URL, dragActionURL writes each actor's current tile
                // coordinates back into its user asset's x and y.
                url = dragActionURL(action, User.getUserId(),actors);
                makeCallToServer(action, url, primaryActor, null, async);
            }
            else if(ServerAction.FLIP.equals(action) && actors.size() > 0){
                PlaceableActor primaryActor = actors.iterator().next();
                url = flipActionURL(action, User.getUserId(),actors);
                makeCallToServer(action, url, primaryActor, null, async);
            }
        }
    }

    public static void takeAction(ServerAction action, com.draviria.animaltown.db.Plan plan, String orderId, String origin, String assetId, String questId, String activityId,
                                  Map<DbResource.Resource, Integer> resourceDifferences, String packageName, String purchaseToken, String notificationId, String developerPayload,
                                  long purchaseTime, long nonce, String iapVersion, boolean async, Map<String, String>... extraParams) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            // Store-verified purchase. The plan purchase URL is followed by the store's package
            // name, token, nonce, notification id, purchase time, payload and IAP version. Only
            // the first extraParams map is read, and its keys and values are appended unencoded.
            // PlanPurchaseGameServerNotifier handles the response.
            String url = planPurchaseURL(action, User.getUserId(), plan,  orderId, origin, assetId, questId, activityId, resourceDifferences);
            url += "&packageName=" + packageName + "&purchaseToken="+ purchaseToken + "&nonce=" + nonce;
            url += "&notificationId=" + notificationId + "&purchaseTime=" + purchaseTime;
            url += "&devPayload=" + developerPayload + "&iap_version=" + iapVersion;

            if(extraParams != null && extraParams.length > 0){
                Map<String, String> params = extraParams[0];
                for(String param : params.keySet()){
                    url += "&";
                    url += param+"=";
                    url += params.get(param);
                }
            }
            makeCallToServer(action, url, PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier, null, async);
        }
    }

    public static void takeAction(ServerAction action, com.draviria.animaltown.db.Plan plan, String orderId, String origin, String assetId, String questId, String activityId,
            Map<DbResource.Resource, Integer> resourceDifferences, boolean async, Map<String, String>... extraPrms) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            // Purchase without a store receipt. A prefix made of the current milliseconds and the
            // user id stands in for the order id and token. With millis 1000, user "u5" and
            // orderId "X", this gives order_id "1000u5orIdX" and purchaseToken "1000u5pt". A null
            // or empty first map is skipped.
            String epochString = Long.toString(System.currentTimeMillis());
            String uniqueString = epochString + User.getUserId();
            String url = planPurchaseURL(action, User.getUserId(), plan, uniqueString+"orId"+orderId, origin, assetId, questId, activityId, resourceDifferences);
            url +=  "&purchaseToken="+ uniqueString+"pt";
            if(extraPrms != null && extraPrms.length > 0) {
                Map<String, String> extraParams = extraPrms[0];
                if(extraParams != null && extraParams.size()>0) {
                    for(Map.Entry<String, String> entry:extraParams.entrySet()){
                        url += "&"+entry.getKey() + "="+entry.getValue();
                    }
                }
            }
            makeCallToServer(action, url, PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier, null, async);
        }
    }
    /**
     * Writes game id, XP level, payer flag, purchase mode and the verification switch into the
     * given map, overwriting any caller values under those keys. The caller's map is modified; a
     * new one is created only for null. The map is then turned into query parameters by
     * addBasicDataAndExtraParam.
     */
    public static void takeActionForPurchaseVerification(ServerAction action, Map<String, String> extraPrms, boolean async) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            if(extraPrms == null) {
                extraPrms = new HashMap<String, String>();
            }
            extraPrms.put("game_id", Config.GAME_ID);
            extraPrms.put("level_xp", "" + User.getLevel(DbResource.Resource.XP));
            extraPrms.put("payer_flag", User.getPreference("kiwi_payer_flag_007"));
            extraPrms.put("purchase_mode", "inapp");
            extraPrms.put("verification_enabled", "" + GameParameter.verifyAndProcessInappTransactionEnabled);
            String url = addBasicDataAndExtraParam(ServerConfig.PURCHASE_VERIFICATION_URL, extraPrms);
            makeCallToServer(action, url, PurchaseVerificationNotifier.getInstance(), null, async);
        }
    }

    //adds the asset items of the plan to the inventory and sends an add call for each of them
    public static void takeAction(ServerAction action, com.draviria.animaltown.db.Plan plan) {
        // Sends one call per unit of every asset plan item, each time putting a fresh copy into
        // the local inventory. Resource items in the plan are not handled here.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            List<PlanItem> planitems = plan.getPlanItems();
            // Counts asset plan items that need an extra inventory slot: there is no free slot
            // (capacity collectable minus occupied slots ≤ 0) and there is no inventory list for
            // that asset yet. It is counted once per plan item, not per unit. With capacity 5,
            // occupied 5 and two new asset types, the count is 2.
            int addInventoryCount = 0;
            for (PlanItem planitem : planitems) {
                Object item = planitem.getItem();
                if (item instanceof Asset) {
                    Asset temp =  (Asset)item;
                    if(User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0 && UserAsset.getInventoryUserAssetList(temp) == null){
                        addInventoryCount++;
                    }
                    for(int i=0; i<planitem.getQuantity(); i++){
                        Map<DbResource.Resource, Integer> resourcesDiffernce = User.getNewResourceDifferenceMap();//per asset, resource differnece map is required
                        UserAsset newUserAsset = new UserAsset(temp.getFirstState(), 0 , 0);
                        newUserAsset.setInventoryItem(true);
                        newUserAsset.addUserAssetToInventory();// add asset to inventory arraylist, but will be sent to the server inside asset add URL
                        // The reward list for the new asset's state at its level feeds two places.
                        // HAPPINESS is stored on the asset itself, and every other resource is put
                        // in this unit's difference map, where put keeps only the last quantity
                        // seen for a resource.
                        Collection<AssetStateReward> rewards = newUserAsset.getState().getAllRewards(newUserAsset.getLevel());
                        AssetStateReward reward_temp;
                        if (rewards != null) {
                            for (Iterator<AssetStateReward> rewardIterator = rewards.iterator(); rewardIterator.hasNext();) {
                                reward_temp = rewardIterator.next();
                                if (reward_temp.getResource().equals(DbResource.Resource.HAPPINESS)) {
                                    newUserAsset.setHappiness(reward_temp.quantity);
                                } else {
                                    resourcesDiffernce.put(reward_temp.getResource(), reward_temp.quantity);
                                }
                            }
                        }
                        // Position 0,0 is sent because the asset starts in the inventory and is
                        // not placed on the map. Each unit travels as its own async call under the
                        // given action.
                        String url = actionURL(action, User.getUserId(), newUserAsset, newUserAsset.x, newUserAsset.y, resourcesDiffernce, 0, -1, null, -1);
                        makeCallToServer(action, url, null, null, true);
                    }
                }
            }
            // Raises the inventory capacity locally by the counted slots and reports the change
            // with COLLECTABLE_UPDATE, sending both diff and new total. This happens only when the
            // capacity collectable already exists. With capacity 5 and 2 counted slots, the call
            // sends count 7 and diff 2.
            if(addInventoryCount > 0 && User.getCollectables().containsKey("inventorycollectable")){
                int oldCount = User.getCollectableCount("inventorycollectable");
                int newCount = oldCount+addInventoryCount;
                User.getCollectables().put("inventorycollectable", newCount);
                takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", addInventoryCount, newCount, null, true, null);
            }
        }
    }

    public static void takeAction(ServerAction action, long helperNumericId, String outfitId) {
        // The action chooses between the purchase-and-equip and the equip-only outfit URL. Both
        // carry the helper's numeric id and the outfit id, and neither is given a timestamp.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = null;
            if (action == ServerAction.HELPER_OUTFIT_PURCHASE_AND_UPDATE)
                url = purchaseAndUpdateOutfitURL(action, User.getUserId(), helperNumericId, outfitId);
            else if (action == ServerAction.HELPER_OUTFIT_UPDATE)
                url = updateOutfitURL(action, User.getUserId(), helperNumericId, outfitId);

            makeCallToServer(action, url, null, null, true);
        }
    }

    //This is for purchasing bogo item(1 item)
    private static String bogoPurchaseURL(ServerAction action, String userId, int level, int ratio, String category, String asset1, String asset2, int cost) {
        // Single-item buy-one-get-one purchase. The level passed in is the XP level, the two asset
        // ids and the ratio are sent as given, and the resource map is always null, so only the
        // timestamp and hacker flag are added.
        String url = ServerConfig.PURCHASE_BOGO_ITEMS + "user_id=" + userId + "&level=" + level + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&assetcategory=" + category + "&asset1=" + asset1 + "&asset2=" + asset2+"&ratio="+ratio+ "&cost=" + cost;

        return finalUrlWithResourcesAndTimestamp(url, action, null);
    }
    public static void takeAction(ServerAction action, int cost, String asset1, String asset2, String category, int ratio) {
        // Builds the single-item buy-one-get-one URL from the current XP level and the given
        // assets, category, ratio and cost. It always uses the async path.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = bogoPurchaseURL(action, User.getUserId(), User.getLevel(DbResource.Resource.XP), ratio, category,asset1,asset2, cost);
            makeCallToServer(action, url, null, null, true);
        }
    }

    /**
     * Older purchase path that starts from a store product id. Resource plan items become the
     * resource difference. Any other item causes one plan.assetPlansPurchase call, and the request
     * is then forwarded to the receipt-less purchase overload.
     */
    @Deprecated
    public static void takeAction(ServerAction action, String planProductId, String orderId, String developerPayload, boolean async) {
        if (action == ServerAction.PURCHASE_PLAN && ServerConfig.SEND_ACTION_TO_SERVER) {
            com.draviria.animaltown.db.Plan plan = AssetHelper.getPlansWithProductId(planProductId);
            int size = plan.getPlanItems().size();
            PlanItem[] planItems = plan.getPlanItems().toArray(new PlanItem[size]);

            Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            boolean nonresourceItems = false;
            for(int i=0; i<size; i++){//handle The reward assets in the plan
                Object item = planItems[i].getItem();
                if(item instanceof DbResource)
                    resourcesDifference.put(planItems[i].getDBResource().getResource(), planItems[i].getQuantity());//resources
                else
                    nonresourceItems = true;
            }
            if (nonresourceItems) {
                plan.assetPlansPurchase(nonresourceItems, false, async);
            }
            // A limit of -1 keeps trailing empty fields, and exactly four are required: origin,
            // asset id, quest id, activity id. "shop,a1,," splits into ["shop","a1","",""]. A
            // plain split would drop the two empties, leave length 2, and fall back to four empty
            // strings.
            String[] devPayload = developerPayload.split(",",-1);
            if(devPayload.length != 4)
                devPayload = new String[]{"","","",""};
            takeAction(action, plan, orderId, devPayload[0], devPayload[1], devPayload[2], devPayload[3], resourcesDifference, async);
        }
    }



    public static void takeAction(ServerAction action, com.draviria.animaltown.db.Plan plan,
                                  String orderId, String failureReason, Map<DbResource.Resource, Integer> resourceDifferences, String iapVersion, boolean async) {
        // When there is no plan, the failure is still reported, with id -1, cost -1 and name
        // "unknown". The failure reason and IAP version go in unencoded.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            int planId = -1;
            double planCost = -1;
            String planName = "unknown";
            if (plan != null) {
                planId = plan.id;
                planCost = plan.getActualCost();
                planName = plan.name;
            }
            String url = planPurchaseFailureURL(action, User.getUserId(), planId, orderId, planCost, planName, failureReason, iapVersion, resourceDifferences);
            makeCallToServer(action, url, null, null, async);
        }
    }

    public static void takeAction(ServerAction action, QuestTask questTask, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        // The action chooses between the task progress URL and the task skip URL. Both add the
        // resource difference when the action requires resource sync.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = "";
            if (action == ServerAction.QUEST_TASK_UPDATE)
                url = questTaskUpdateURL(action, User.getUserId(), questTask, resourceDifferences);
            else if (action == ServerAction.QUEST_TASK_SKIP)
                url = questTaskSkipURL(action, User.getUserId(), questTask, resourceDifferences);
            makeCallToServer(action, url, null, null, async);
        }
    }

    public static void takeAction(ServerAction action, ChallengeTask challengeTask, Map<DbResource.Resource, Integer> resourceDifferences, TeamChallenge teamChallenge, Challenge challenge, boolean async) {
        // Team challenge progress. challengeTask, teamChallenge and challenge are all dereferenced
        // by teamChallengeUpdateURL, so none may be null.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = teamChallengeUpdateURL(action, User.getUserId(), challengeTask, resourceDifferences, teamChallenge, challenge);
            makeCallToServer(action, url, null, null, async);
        }
    }

    public static void updateUserSocialProperties(Map<String, String> extraParams, boolean async) {
        // The null second argument makes Java pick the Map overload of getUrl. That adds level, HD
        // flag and payer flag after the pairs. Caller entries are then appended unencoded, and the
        // request always uses the async path.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            ServerAction action = ServerAction.USER_SOCIAL_PROPERTIES_UPDATE;
            String url = getUrl(action, null, "level_xp", User.getLevel(DbResource.Resource.XP));
            if(extraParams !=null && extraParams.size()>0) {
                for(Map.Entry<String, String> entry:extraParams.entrySet()){
                    url += "&"+entry.getKey() + "="+entry.getValue();
                }
            }
            makeCallToServer(action, url, null, null, true);
        }
    }

    public static void takeAction(ServerAction action, String season, int newTrophyCount, int oldTrophyCount, int delta, String challengeId, boolean sendOldTrophyCount, boolean async) {
        // Reports a rating change with new rating, delta, season and challenge id. old_rating is
        // added only when sendOldTrophyCount is set. The call goes out async.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = ServerConfig.PLAYER_RATING_UPDATE_URL + "user_id=" + User.getUserId() + "&new_rating=" + newTrophyCount + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                         + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&season="+ season + "&delta="+delta + "&challenge_id=" + challengeId;
            if (sendOldTrophyCount)
                url = url + "&old_rating=" + oldTrophyCount;
            url = finalUrlWithResourcesAndTimestamp(url, action, null);
            makeCallToServer(action, url, null, null, true);
        }
    }

    public static void takeAction(ServerAction action, UserSeason userSeason, boolean async) {
        // Season status for the user, with season id and status, finished with timestamp and
        // hacker flag. The call goes out async.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = ServerConfig.UPDATE_USER_SEASON_STATUS_URL + "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                    + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&season="+ userSeason.seasonId
                    + "&status=" + userSeason.status;
            url = finalUrlWithResourcesAndTimestamp(url, action, null);
            makeCallToServer(action, url, null, null, true);
        }
    }

    public static void takeAction(ServerAction action, Map<String,List<Long>> toUsers, TeamChallenge teamChallenge) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            // Builds to_users as network:id,id with entries joined by "::". {"a":[1,2],"b":[3]}
            // gives "&to_users=a:1,2::b:3", in the map's iteration order. An empty map gives no
            // to_users parameter at all.
            String url = "";
            for(Map.Entry<String,List<Long>> entry : toUsers.entrySet()){
                url += entry.getKey()+":";
                for(Long userId : entry.getValue()){
                    url += userId+",";
                }
                url = url.substring(0,url.length()-1)+"::"; //remove last comma {","}, add colon {":"} after each networkType
            }
            if(url.length()>0){
                url = "&to_users="+url.substring(0,url.length()-2);//remove last added "::"
            }
            url = finalUrlWithResourcesAndTimestamp(ServerConfig.TEAM_INVITE_ALL_NEIGHBORS_URL + "team_id=" + teamChallenge.teamId + "&challenge_id=" + teamChallenge.challengeId
            + "&from_user_id=" + User.getUserId() + "&game_id=" + Config.GAME_ID + "&network_source=kiwi" + appendCommonFields() + url, action, null);
            makeCallToServer(action, url, null, null, true);
        }
    }

    public static void takeAction(ServerAction action, String season, int after, int before, boolean async) {
        // after and before are added only when positive, so both, one or neither can appear. This
        // differs from the ranked overload, which always sends exactly one of them.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = ServerConfig.PLAYER_RATING_AROUND_ME_URL + "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                    + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&season="+ season;
            if (after > 0)
                url = url + "&after=" + after;
            if (before > 0)
                url = url + "&before=" + before;
            url = finalUrlWithResourcesAndTimestamp(url, action, null);
            makeCallToServer(action, url, null, null, true);
        }
    }

    public static void takeAction(ServerAction action, Quest quest, List<Quest> dependentQuests, Map<DbResource.Resource, Integer> resourcesDifference, boolean async) {
        // Only QUEST_UPDATE builds a URL. It carries the quest and its dependent quests, with the
        // task ids of each dependent.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = null;
            if (action == ServerAction.QUEST_UPDATE)
                url = questUpdateURL(action, User.getUserId(), quest, dependentQuests, resourcesDifference);
            makeCallToServer(action, url, null, null, async);
        }
    }

    public static void takeAction(ServerAction action, Quest quest, Map<DbResource.Resource, Integer> resourcesDifference, boolean async) {
        // QUEST_SKIP and QUEST_FORCE_UPDATE_STATE each use their own builder. Both include
        // referrer fields and the resource difference when the action requires resource sync.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = null;
            if (action == ServerAction.QUEST_SKIP)
                url = questSkipURL(action, User.getUserId(), quest, resourcesDifference);
            else if (action == ServerAction.QUEST_FORCE_UPDATE_STATE)
                url = leQuestForceUpdateState(action, User.getUserId(), quest, resourcesDifference);

            makeCallToServer(action, url, null, null, async);
        }
    }

    public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> resourcesDifference, Map<String,String> extraParams,  boolean async) {
        // Generic feature resource update. Caller pairs are appended unencoded, the visited
        // neighbour's id is added during a visit, and is_nbr_village is sent as 1 or 0 in every
        // case.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = ServerConfig.FEATURE_RESOURCE_UPDATE + "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+AssetConfig.getHDFlagExt()+"&level_xp=" + User.getLevel(DbResource.Resource.XP);
            if (extraParams != null && extraParams.size() > 0) {
                for(Map.Entry<String, String> entry : extraParams.entrySet()){
                    url += "&"+entry.getKey()+"="+entry.getValue();
                }
            }
            if (KiwiGame.visitingNeighbor != null) {
                url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
            }
            url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
            url = finalUrlWithResourcesAndTimestamp(url, action, resourcesDifference);
            makeCallToServer(action, url, null, null, async);
        }
    }


    public static void takeAction(ServerAction action, Map<String,String> extraParams, GameServerNotifier notifier, boolean async, JackpotPopup.JackpotAction jAction) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            // The jackpot action picks the fetch, reward or user-data URL; the default assignment
            // equals FETCH. No timestamp or resources are added, and the request always goes out
            // alone.
            String url = ServerConfig.JACKPOT_DATA_URL;
            switch (jAction) {
                case FETCH: url = ServerConfig.JACKPOT_DATA_URL; break;
                case REWARD: url = ServerConfig.JACKPOT_CALCULATE_REWARDS; break;
                case USER_DATA: url = ServerConfig.JACKPOT_USER_DATA; break;
            }
            url += "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+AssetConfig.getHDFlagExt()+"&level_xp=" + User.getLevel(DbResource.Resource.XP);
            if (extraParams != null && extraParams.size() > 0) {
                for(Map.Entry<String, String> entry : extraParams.entrySet()){
                    url += "&"+entry.getKey()+"="+entry.getValue();
                }
            }
            if (KiwiGame.visitingNeighbor != null) {
                url += "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
            }
            url += "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
            singleOutUrlInBatch(action, url, notifier, null, async);
        }
    }
    public static void takeAction(ServerAction action, Quest quest, long expiryTime, boolean async) {
        // These two builders return the URL without resource fields or timestamp. Quest state or
        // expiry time is sent with the quest's current status name.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = null;
            if (action == ServerAction.QUEST_UPDATE_STATE)
                url = questUpdateStateURL(action, User.getUserId(), quest);
            else if (action == ServerAction.QUEST_ACTUAL_EXPIRY_TIME)
                url = questSetActualExpiryTime(action, User.getUserId(), quest, expiryTime);

            makeCallToServer(action, url, null, null, async);
        }
    }

    public static void takeAction(ServerAction action, HelperActor helper, PlaceableActor workActor,
            Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        // Helper actions. animalHelperURL returns null for actions it does not list, and otherwise
        // appends resources and timestamp.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = animalHelperURL(action, helper, workActor, resourceDifferences);
            makeCallToServer(action, url, null, null, async);
        }
    }
    /**
     * For hitting all the relevant calls which will require resource sync.
     *
     * @param levelString
     * @param level_type
     * @param newLevel
     * @param resourceDifferences
     */
    public static void takeAction(ServerAction action, String levelString, String level_type, int newLevel, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        // Level change. It loads referrer details and device, ad id and tracking fields, then
        // finishes the URL. The player's own social profile, when present, is appended after the
        // timestamp, with the user name as the profile reports it for the server.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            initializeReferrerDetails();

            UserPreference prefs = KiwiGame.deviceApp.getPreference();
            String googleId = prefs.getADID();
            String googlePlayServicesVersion = prefs.getGooglePlayServicesVersion();
            boolean isLimitTrackingEnabled = prefs.getIsLimitTrackingEnabled();
            String url = ServerConfig.UPDATE_LEVEL_URL + "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&level_id=" + levelString
                    + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&level_type=" + level_type + "&new_level=" + newLevel + "&utm_source=" + utmSource + "&utm_campaign="
                    + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                    "&device_id=" + prefs.getDeviceId() + "&android_id=" + prefs.getAndroidId() + //device/user details
                    "&app_version=" + prefs.getAppVersion()+ "&adid=" + googleId +
                    "&is_limit_track_enabled=" +isLimitTrackingEnabled+ "&play_services_version=" +googlePlayServicesVersion;

            url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
            SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
            if(socialUser != null){
                url += "&"+"kiwi_user_id="+socialUser.networkUserId+"&kiwi_user_name="+socialUser.getNetworkUserNameForServer()+"&picture="+socialUser.picture;
            }
            makeCallToServer(action, url, null, null, async);
        }
    }

    public static void takeAction(ServerAction action, UserDailyBonus bonus, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = dailyBonusUpdateURL(action, User.getUserId(), bonus, resourceDifferences);
            makeCallToServer(action, url, null, null, async);
        }
    }

    public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            // The two actions are handled independently. The rate-app reward goes through
            // makeCallToServer with resources and timestamp.
            if (action == ServerAction.RATEAPP_RESOURCE_UPDATE) {
                String url = ServerConfig.RATE_APP_UPDATE_RESOURCE_URL + "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
                url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
                makeCallToServer(action, url, null, null, async);
            }

            // Exchange goes straight to the async or sync sender, skipping makeCallToServer. It is
            // never filtered during a neighbour visit, never counted in serverCallCount, and
            // carries no timestamp.
            if (action == ServerAction.SEND_EXCHANGE_RESOURCES) {
                String url = sendExchangeResourcesToServerURL(resourceDifferences);
                if (async) {
                    makeAsyncCallToServer(action, url, null);
                } else {
                    makeSyncCallToServer(action, url, null,null);
                }
            }
        }
    }

    public static void takeAction(ServerAction action, Citizen animalCitizen, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        // Only CITIZEN_UNLOCKED builds a URL, including referrer fields and whether this is a
        // first-time play.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = "";
            if (action == ServerAction.CITIZEN_UNLOCKED) {
                initializeReferrerDetails();
                url = finalUrlWithResourcesAndTimestamp(ServerConfig.UNLOCKED_CITIZEN_URL + "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                                                        + "&animal_citizen_id=" + animalCitizen.id + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&utm_source="
                                                        + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time="
                                                        + KiwiGame.deviceApp.isFirstTimePlay(), action, resourceDifferences);
            }
            makeCallToServer(action, url, null, null, async);
        }
    }

    public static void takeAction(ServerAction action,String collectableId, int diffCount, int count, Map<DbResource.Resource, Integer> resourceDifferences, boolean async, Map<String,String> extraParams) {
        // Both collectable actions share the same parameters and differ only in base URL. count is
        // the new total and diff_count the change, e.g. 5 → 7 gives count=7&diff_count=2. Visit
        // fields come before resources and timestamp.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = "";
            if (action == ServerAction.COLLECTABLE_UPDATE || action == ServerAction.MINIGAME_COLLECTABLE_UPDATE) {
                if (action == ServerAction.COLLECTABLE_UPDATE)
                    url = ServerConfig.COLLECTABLE_UPDATE_URL;
                if (action == ServerAction.MINIGAME_COLLECTABLE_UPDATE)
                    url = ServerConfig.MINIGAME_COLLECTABLE_UPDATE_URL;
                url += "user_id=" + User.getUserId() + "&collectable_id=" + collectableId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&count="+ count + "&diff_count="+ diffCount + AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
                if (extraParams != null && extraParams.size() > 0) {
                    for(Map.Entry<String, String> entry : extraParams.entrySet()){
                        url += "&"+entry.getKey()+"="+entry.getValue();
                    }
                }

                if (KiwiGame.visitingNeighbor != null) {
                    url += "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
                }
                url += "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
                url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
            }
            makeCallToServer(action, url, null, null, async);
        }
    }

    public static void takeAction(ServerAction action, Plan plan, String origin, UserAsset userAsset, Map<DbResource.Resource, Integer> resourceDifferences) {

        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            // max_regenerate_count is the quantity of the plan's first item. The call always goes
            // out async.
            String url = ServerConfig.UPDATE_MAX_REGENERATE_COUNT_URL + "user_id=" + User.getUserId() + "&user_asset_id=" + userAsset.id + "&max_regenerate_count=" + plan.getPlanItems().get(0).getQuantity()
                    + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+"&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt()+ "&asset_id=" + userAsset.getAsset().id;
            String finalurl = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
            makeCallToServer(action, finalurl, null, null, true);
        }
    }

    /**
     * Sends a slot machine spin with its wager and reward.
     *
     * @param action
     * @param slotMachine
     * @param wager
     * @param reward
     * @param resourceDifferences
     */
    public static void takeAction(ServerAction action, SlotMachine slotMachine, int wager, DbResource.Resource reward, int rewardQuantity, Map<DbResource.Resource, Integer> resourceDifferences) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            // Slot spin with wager, reward resource and quantity, plus referrer fields. It always
            // goes out async.
            String url = mgSlotsSpinActionURL(action, slotMachine, wager, reward, rewardQuantity, resourceDifferences);
            makeCallToServer(action, url, null, null, true);
        }
    }
    //end of all take action methods

    private static String getUrl(ServerAction action, Object... params) {
        // Values are URL-encoded but keys are not, and each key gets "&" prefixed. The loop stops
        // at length-1, so an unmatched trailing key is ignored: ("a",1,"b") adds only "&a=1". The
        // URL ends with a nanoTime timestamp, which keeps repeated URLs distinct.
        String url = ServerConfig.SERVER_BASE_URL + action.path + "user_id=" + User.getUserId();
        for (int i = 0; i < params.length - 1; i += 2) {
            url += "&" + params[i] + "=" + encodeParamValue(params[i + 1]); // turning params into http query params
        }
        url += "&url_timestamp=" + System.nanoTime();
        return url;
    }

    private static String encodeParamValue(Object value) {
        // String.valueOf turns null into "null", and a CommaList into its comma-joined form, so
        // [5,6] becomes "5%2C6". UTF-8 is a charset every Java platform must support, so the
        // raw-text fallback is not reached in practice.
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }


    /**
     * Chosen when the second argument is a Map or a bare null, because Java prefers this more
     * specific overload. It appends level, HD flag and payer flag after getUrl's timestamp.
     * Resource fields follow only for actions that require resource sync and a non-null map.
     */
    private static String getUrl(ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences, Object... params) {
        String url = getUrl(action, params);
        url = url + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007"); // again, always add these params
        if (ServerAction.requireResourceSync(action) && resourceDifferences != null) { // resource sync
            url += "&" + resourceString(resourceDifferences);
        }
        return url;
    }

    public static String finalUrlWithResourcesAndTimestamp(String url, ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences) {
        // Order: resources (only for sync-requiring actions with a map), then the nanoTime
        // timestamp, then the potential-hacker preference when user preferences are loaded.
        // Resource fields use the lower-case resource names produced by resourceString.
        if (ServerAction.requireResourceSync(action) && resourceDifferences != null) {
            url = url + "&" + resourceString(resourceDifferences);
        }
        url = url + "&url_timestamp=" + System.nanoTime();
        if(User.getUserPreferences() != null){
            url = url + "&potential_hacker="+User.getUserPreferences().getString(com.draviria.util.Config.POTENTIAL_HACKER);
        }
        return url;
    }

    public static String finalUrlWithCollectablesAndTimestamp(String url, ServerAction action, Map<Collectable, Integer> collectableDifferences) {
        // Unlike the resource variant, this does not consult the action and adds no
        // potential-hacker field. Collectables are sent as indexed id and quantity pairs.
        if (collectableDifferences != null) { // Collectable sync
            url = url + "&" + collectableString(collectableDifferences);
        }
        url = url + "&url_timestamp=" + System.nanoTime();
        return url;
    }

    public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences, String communityNetwork, List<String> friendsList, List<String> giftsList,
            boolean async) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            // Social action. socialActionUrl provides the base, and this method adds resources for
            // sync-requiring actions plus the timestamp.
            String url = finalUrlWithResourcesAndTimestamp(socialActionUrl(action, communityNetwork, friendsList, giftsList), action, resourceDifferences);
            makeCallToServer(action, url, null, null, async);
        }
    }

    public static void takeAction(ServerAction action, GameServerNotifier notifier, boolean newSession, boolean async) {
        // RESOURCES_DIFF uses the resource update URL. Any other action uses the rewards URL, and
        // both carry the new-session flag and device details.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = "";
            if (action == ServerAction.RESOURCES_DIFF) {
                url = resourceUpdateURL(action, newSession);
            } else {
                url = rewardsUpdateURL(action, newSession);
            }
            makeCallToServer(action, url, notifier, null, async);
        }
    }

    public static void takeAction(ServerAction action, boolean async) {
        // Gated by Config.SEND_ABS_RESOURCES_TO_SERVER rather than the general send flag. The
        // counter is reset before anything else, even when the request is then dropped. The call
        // bypasses makeCallToServer, so it does its own looser neighbour check on "user_id=<id>"
        // as a substring and is not counted.
        if (Config.SEND_ABS_RESOURCES_TO_SERVER) {
            serverCallCount = 0;
            String url = sendAbsResourcesToServerURL();
            if(KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor){
                String neighborUserId = Long.toString(KiwiGame.visitingNeighbor.userId);
                if(url.contains("user_id="+neighborUserId))
                    return;
            }
            if (async) {
                makeAsyncCallToServer(action, url, null);
            } else {
                makeSyncCallToServer(action, url, null, null);
            }
        }
    }

    public static void takeAction(ServerAction action, String email, String deviceId, int targetGame, String gameAction, String rewards) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            // The two cross-promotion actions each build their own URL on the base server address.
            // Any other action returns without sending, and the rest always goes out async.
            String url = "";
            String user_id = User.getUserId();
            if (action == ServerAction.XPROMO_SOURCE_UPDATE) {
                url = ServerConfig.SERVER_BASE_URL + "/xapppromo/trigger_action?user_id=" + user_id + "&email=" + email + "&device_id=" + deviceId + "&target_game_id=" + targetGame
                        + "&action=" + gameAction + "&resources=" + rewards + "&user_id=" + user_id + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
            } else if (action == ServerAction.XPROMO_CREDIT_SOURCE) {
                url = ServerConfig.SERVER_BASE_URL + "/kiwirewards/give_incentive_to_source?email=" + email + "&device_id=" + deviceId + "&action=" + gameAction + "&user_id=" + user_id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt();
            } else {
                return;
            }
            makeCallToServer(action, url, null, null, true);
        }
    }

    private static void takeActionWithURL(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData) {
        // Sync sending also honours the send flag. The URL and batch data go to ServerTask
        // together with the notifier.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            ServerTask.takeActionWithURL(action, notifier, url, batchUrlData);
        }
    }

    private static String actionURL(ServerAction action, String userId, UserAsset userAsset, int xPos, int yPos,
            Map<DbResource.Resource, Integer> resourceDifferences, long elapsedTime, int contractId, Craftitem craftitem, int num_assets_inuse) {
        // Overload without extra parameters; behaves like the full builder with null extras.
        return  actionURL(action, userId, userAsset, xPos, yPos, resourceDifferences, elapsedTime, contractId, craftitem,num_assets_inuse, null);
    }
    private static String actionURL(ServerAction action, String userId, UserAsset userAsset, int xPos, int yPos,
                                    Map<DbResource.Resource, Integer> resourceDifferences, long elapsedTime, int contractId, Craftitem craftitem, int num_assets_inuse, Map<String,String> extraParams) {
        // Loads referrer details first, because several cases include the utm fields.
        initializeReferrerDetails();

        // The fallback ids apply when the user asset has no asset. The state name falls back to
        // empty for SPEED_UP's state field.
        String assetId = (userAsset.getAsset() != null)?userAsset.getAsset().id:"thicket";
        String category_id = (userAsset.getAsset() != null) ? userAsset.getAsset().getAssetCategory().id : "bgs";
        String asset_state_name = (userAsset.getState() != null) ? userAsset.getState().name : "";
        String url = "";
        String inventory_flag;
        switch (action) {
            case ADD:
                url = ServerConfig.ADD_ASSET_URL + "user_id=" + userId + "&asset_id=" + assetId + "&user_asset_id=" + userAsset.id
                        + "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0")
                        + "&asset_category=" + category_id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&asset_state_id=" + userAsset.getState().id
                        + "&epic_debris=" + (!userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.DEBRIS, false)) + "&xpos=" + xPos + "&ypos=" + yPos
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount;
                break;

            case PURCHASE:
                url = ServerConfig.PURCHASE_ASSET_URL + "user_id=" + userId + "&asset_id=" + assetId + "&user_asset_id=" + userAsset.id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_state_id=" +  userAsset.getState().id
                        + "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount + "&xpos=" + xPos + "&ypos=" + yPos + "&flip_status=" + (userAsset.getAssociatedActor().isFlipped() ? 1 : 0)
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&utm_source=" + utmSource + "&utm_campaign="
                        + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                        + "&asset_category=" + category_id
                        + "&sale_source=" + Asset.SaleSource.MARKET.getName();
                break;

            case SELL:
                url = ServerConfig.SELL_ASSET_URL + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&level=" + userAsset.getLevel() + "&asset_id=" + assetId + "&user_asset_id=" + userAsset.id + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt() + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content="
                        + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&asset_category=" + category_id;
                break;

            case INVENTORY:
                inventory_flag = (userAsset.isInventoryItem() ? "1" : "0");
                url = ServerConfig.INVENTORY_ASSET_URL + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")  + "&asset_id=" + assetId +
                        "&inventory_flag=" + inventory_flag + "&xpos=" + xPos + "&ypos=" + yPos + "&isFlipped=" + (userAsset.getFlipStatus() ? "1" : "0")
                        + "&user_asset_id=" + userAsset.id + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt()
                        + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time="
                        + KiwiGame.deviceApp.isFirstTimePlay();
                break;

            case DRAG:
                url = ServerConfig.DRAG_ASSET_URL + "user_id=" + userId + "&user_asset_x_y=" + userAsset.id + "_" + xPos + "_" + yPos + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
                break;

            case CHANGE_ASSET_STATE:
                url = ServerConfig.UPDATE_ASSET_URL + "user_id=" + userId + "&asset_id=" + assetId + "&user_asset_id=" + userAsset.id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_state_id=" + userAsset.getState().id + "&state_id=" + userAsset.getState().state
                        + "&level=" + userAsset.getLevel() + "&prev_activity_id=" + userAsset.getPreviousActivityId() + "&prev_time_taken=" + userAsset.getPreviousActivityTime() + "&xpos=" + xPos + "&ypos=" + yPos
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&asset_category=" + category_id;

                // contract_id is included unless it is -1. For a trade actor with contract id 0,
                // the trade's contract details, built from the asset's contract level, are
                // appended as well.
                if(contractId != -1) {
                    url = url + "&contract_id=" + contractId;
                    if (userAsset.associatedActor instanceof TradeActor  && contractId == 0) {
                        url += ((TradeActor)userAsset.associatedActor).buildBiInfoUrl(userAsset.getContractLevel());
                    }
                }
                break;

            case ACTIVITY_START:
                url = ServerConfig.UPDATE_ASSET_ACTIVITY_URL + "user_id=" + userId + "&asset_id=" + assetId + "&user_asset_id=" + userAsset.id
                        + "&xpos=" + xPos + "&ypos=" + yPos + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&activity_id="
                        + userAsset.getAssetStateActivityName() + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt()
                        + "&level=" + userAsset.getLevel() + "&asset_category=" + category_id + "&num_assets_inuse=" + num_assets_inuse;
                    if(craftitem != null)
                        url+= "&craftitem=" + craftitem.id + "&craftitem_name=" + craftitem.item;
                if(contractId != -1) {
                    url = url + "&contract_id=" + contractId;
                }
                break;

            case ACTIVITY_CANCEL:
                url = ServerConfig.CANCEL_ASSET_ACTIVITY_URL + "user_id=" + userId + "&asset_id=" + assetId + "&user_asset_id=" + userAsset.id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&activity_id=" + userAsset.getAssetStateActivityName()
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&level=" + userAsset.getLevel() + "&asset_category=" + category_id;
                if(craftitem != null)
                    url+= "&craftitem=" + craftitem.id + "&craftitem_name=" + craftitem.item;
                if(contractId != -1)
                    url = url + "&contract_id=" + contractId;
                break;

            // Event sent to Server on removing an asset permanently
            case DELETE:
                url = ServerConfig.DELETE_ASSET_URL + "user_id=" + userId + "&user_asset_id=" + userAsset.id + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
                break;

            case HARVEST_AND_REMOVE:
                url = ServerConfig.DELETE_ASSET_URL + "user_id=" + userId + "&user_asset_id=" + userAsset.id + "&asset_id=" + assetId + "&asset_category="
                        + userAsset.getAsset().getAssetCategory().id + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
                break;

            case AUTO_GENERATED_ACTOR_CLEAR:
                url = ServerConfig.AUTO_GENERATED_ACTOR_CLEAR_URL + "user_id=" + userId + "&user_asset_id=" + userAsset.id + "&asset_id=" + assetId + "&asset_category="
                        + userAsset.getAsset().getAssetCategory().id + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
                break;

            case ADD_HAPPINESS:
                url = ServerConfig.ADD_HAPPINESS_ASSET_URL + "user_id=" + userId + "&user_asset_id=" + userAsset.id + "&happiness=" + userAsset.getHappinessCount()
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
                break;

            case SPEED_UP:
                url = ServerConfig.SPEED_UP_ASSET_URL + "user_id=" + userId + "&asset_id=" + assetId + "&user_asset_id=" + userAsset.id
                        + "&asset_category=" + category_id + "&level=" + userAsset.getLevel() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&activity_id=" + userAsset.getAssetStateActivityName() + "&time_taken=" + elapsedTime + "&level_xp="
                        + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
                        + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&state=" + asset_state_name;
                    if(craftitem != null)
                        url+= "&craftitem=" + craftitem.id + "&craftitem_name=" + craftitem.item;
                if(contractId != -1)
                    url = url + "&contract_id=" + contractId;
                break;

            case ADD_SALE_ASSET:
                url = ServerConfig.ADD_SALE_ASSET + "user_id=" + userId + "&asset_id=" + assetId + "&user_asset_id=" + userAsset.id
                        + "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0")
                        + "&happiness=" + userAsset.getHappinessCount()
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&asset_state_id=" + userAsset.getState().id
                        + "&epic_debris=" + (!userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.DEBRIS, false)) + "&xpos=" + xPos + "&ypos=" + yPos
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount;
                break;

            // An action not listed here prints an error and returns null before any visit, extra
            // or timestamp fields are added.
            default:
                System.err.println("Undefined Action - " + action);
                return null;
        }
        // During a neighbour visit, the neighbour's user id is added as friend_id so the server
        // knows whose village the action happened in.
        if(KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
            url += "&friend_id=" + KiwiGame.visitingNeighbor.userId;
        }

        // Caller pairs are appended unencoded and after the action fields. A key that repeats one
        // of those fields appears twice in the URL.
        if(extraParams !=null && extraParams.size()>0) {
            for(Map.Entry<String, String> entry:extraParams.entrySet()){
                url += "&"+entry.getKey() + "="+entry.getValue();
            }
        }
        return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
    }

    private static String purchaseAndUpdateOutfitURL(ServerAction action, String userId,long helperNumericId, String purchasedOutfitId) {
        String url = ServerConfig.PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT + "user_id=" + userId + "&user_animal_helper_id=" + helperNumericId + "&outfit_id=" + purchasedOutfitId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        return url;
    }

    private static String updateOutfitURL(ServerAction action, String userId,long helperNumericId, String updatedOutfitId) {
        String url = ServerConfig.UPDATE_ANIMAL_HELPER_OUTFIT + "user_id=" + userId + "&user_animal_helper_id=" + helperNumericId + "&outfit_id=" + updatedOutfitId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        return url;
    }

    private static String expansionActionURL(ServerAction action, String userId, BorderActor primaryActor, List<BorderActor> addedList,
            List<BorderActor> deletedList, Map<DbResource.Resource, Integer> resourcesDiff) {
        // Each border expansion is reported with a fixed 2*2 dimension and 4 unlocked tiles. The
        // location is the lower-cased name of the current location.
        String dimension = "2*2";
        int tilesUnlocked = 4;

        String currentLocation = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
        String url = ServerConfig.EXPANSION_URL + "user_id=" + userId + "&asset_id=&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&level_xp=" +
                    User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&dimension=" + dimension + "&tiles_unlocked=" + tilesUnlocked + "&utm_source=" + utmSource +
                    "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent +  "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()+ "&location=" + currentLocation;

        String deletedAssetsUrl = "";
        // Deleted border assets are sent as colon-joined user asset ids with the leading colon
        // stripped: ids 11 and 12 give "&deleted=11:12". The parameter is left out when the list
        // is empty.
        for (Iterator<BorderActor> itr = deletedList.iterator(); itr.hasNext();) {
            BorderActor borderActor = itr.next();
            deletedAssetsUrl = deletedAssetsUrl + ":" + borderActor.userAsset.id;
        }
        if (deletedAssetsUrl.length() >= 1)
            url = url + "&deleted=" + deletedAssetsUrl.substring(1);

        String addedAssetsUrl = "";
        // Each added entry is assetId_stateId_x_y_userAssetId, with tile coordinates truncated to
        // int. Entries are colon-joined, and the parameter is left out when the list is empty.
        for (Iterator<BorderActor> itr = addedList.iterator(); itr.hasNext();) {
            BorderActor borderActor = itr.next();
            addedAssetsUrl = addedAssetsUrl + ":" + borderActor.userAsset.getAsset().id + "_" + borderActor.userAsset.getState().id
                    + "_" + (int) borderActor.getBasePrimaryTile().isoX + "_" + (int) borderActor.getBasePrimaryTile().isoY + "_" + borderActor.userAsset.id;
        }

        if (addedAssetsUrl.length() >= 1)
            url = url + "&added=" + addedAssetsUrl.substring(1);

        return finalUrlWithResourcesAndTimestamp(url, action, resourcesDiff);
    }



    private static String userExpansionActionURL(ServerAction action, String userId,  String existingString, List<UserExpansion> addedList, List<UserExpansion> deletedList,
                                                 Map<DbResource.Resource, Integer> resourcesDiff, BorderActor actorInExpansion) {
        // Uses the same fixed dimension and tile count as border expansion, but lists expanded
        // cells by coordinates instead of assets.
        String dimension = "2*2";
        int tilesUnlocked = 4;

        String currentLocation = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
        String url = ServerConfig.USER_EXPANSION_URL + "user_id=" + userId + "&payer_flag="+ User.getPreference("kiwi_payer_flag_007") + "&level_xp=" +
                User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&dimension=" + dimension + "&tiles_unlocked=" + tilesUnlocked + "&utm_source=" + utmSource +
                "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent +  "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()+ "&location=" + currentLocation;
        // The caller's existing-expansions string is inserted unchanged, and Integer.MAX_VALUE is
        // sent as max_integer_value.
        url = url + "&existing=" + existingString;
        url = url +"&max_integer_value="+ Integer.MAX_VALUE;
        String deletedAssetsUrl = "";
        String dele_Add = "";
        if (deletedList != null) {
            // Cells are x_y with coordinates truncated to int, so cells (3,4) and (5,6) give
            // "3_4:5_6". A null list is treated as empty, and its parameter is omitted.
            for (UserExpansion userexpansion: deletedList) {
                deletedAssetsUrl = deletedAssetsUrl + ":" + (int)userexpansion.x + "_" + (int)userexpansion.y;
            }
        }
        if (deletedAssetsUrl.length() >= 1){
            url = url + "&deleted=" + deletedAssetsUrl.substring(1);
            dele_Add = deletedAssetsUrl.substring(1);
        }


        String addedAssetsUrl = "";
        if (addedList != null) {
            for (UserExpansion userexpansion : addedList) {
                addedAssetsUrl = addedAssetsUrl + ":" + (int)userexpansion.x + "_" + (int)userexpansion.y;
            }
        }
        if (addedAssetsUrl.length() >= 1){
            url = url + "&added=" + addedAssetsUrl.substring(1);
            dele_Add = dele_Add + "&added=" + addedAssetsUrl.substring(1) +"$";
        }else{
            dele_Add = dele_Add +"$";
        }

        // The border actor's tile is appended as "$borderactor=(x,y)", using "$" rather than "&"
        // as its separator, and only when the actor has a tile.
        if(actorInExpansion != null && actorInExpansion.getBasePrimaryTile()!=null){
            url += "$borderactor=("+(int)actorInExpansion.getBasePrimaryTile().isoX+","+
                    (int)actorInExpansion.getBasePrimaryTile().isoY+")";
        }


        return finalUrlWithResourcesAndTimestamp(url, action, resourcesDiff);
    }

    private static String dragActionURL(ServerAction action, String userId, Set<PlaceableActor> actors) {
        // Each actor becomes id_x_y and entries are joined by ":", e.g. id 7 at (3,4) and id 9 at
        // (5,6) give "7_3_4:9_5_6". substring(1) assumes a non-empty set, which the caller checks.
        String userAssetXY = "";
        for(PlaceableActor actor: actors){
            userAssetXY = userAssetXY + ":" + actor.userAsset.id + "_" + (int)actor.getBasePrimaryTile().isoX + "_" + (int)actor.getBasePrimaryTile().isoY;
            actor.userAsset.x = (int) actor.getBasePrimaryTile().isoX;
            actor.userAsset.y = (int) actor.getBasePrimaryTile().isoY;
        }
        return finalUrlWithResourcesAndTimestamp(ServerConfig.DRAG_ASSET_URL + "user_id=" + User.getUserId()+"&user_asset_x_y=" + userAssetXY.substring(1), action, null);
    }

    private static String flipActionURL(ServerAction action, String userId, Set<PlaceableActor> actors) {
        // Each actor becomes id_1 when flipped or id_0 otherwise, colon-joined, e.g. "7_1:9_0".
        // Like drag, it needs a non-empty set for substring(1).
        String userAssetFlipStatus = "";
        for(PlaceableActor actor: actors){
            userAssetFlipStatus = userAssetFlipStatus + ":" + actor.userAsset.id + "_" + (actor.isFlipped() ? 1 : 0);
        }
        return finalUrlWithResourcesAndTimestamp(ServerConfig.BULK_FLIP_ASSET_URL + "user_id=" + User.getUserId()+
                "&user_asset_flip_status=" + userAssetFlipStatus.substring(1), action, null);
    }



    private static String planPurchaseURL(ServerAction action, String userId, com.draviria.animaltown.db.Plan plan, String orderId, String source, String assetId, String questId, String activityId, Map<DbResource.Resource, Integer> resourceDifferences) {
        // Building the URL also logs a purchase event with the plan's actual cost on the device
        // app, so each call records one event. Device, ad id and tracking fields are included.
        initializeReferrerDetails();
        KiwiGame.deviceApp.logFBPurchaseEvent(plan.getActualCost());

        String url = ServerConfig.PURCHASE_PLAN_URL + "user_id=" + User.getUserId() + "&plan_id=" + plan.id + "&cost=" + plan.getActualCost()
                + "&plan_name=" + plan.name + "&order_id=" + orderId + "&source=" + source + "&asset_id=" +  assetId
                + "&quest_id=" + questId + "&activity_id=" + activityId + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&utm_source=" + utmSource + "&utm_campaign="
                + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                + "&apk_version="+User.getUserPreferences().getAppVersion()+"&android_id="
                +User.getUserPreferences().getAndroidId()+"&device_id="+User.getUserPreferences().getDeviceId()+"&plan_type="+plan.getType()+"&purchase_mode=inapp"+ "&product_id="+plan.productIdentificationNumber+"&adid="+KiwiGame.deviceApp.getPreference().getADID()+
                "&is_limit_track_enabled="+KiwiGame.deviceApp.getPreference().getIsLimitTrackingEnabled()+"&play_services_version="+KiwiGame.deviceApp.getPreference().getGooglePlayServicesVersion();

        return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
    }

    private static String planPurchaseFailureURL(ServerAction action, String userId, int planId, String orderId, double cost, String planName, String failureReason, String iapVersion, Map<DbResource.Resource, Integer> resourceDifferences) {

        // Failure report with the plan's id, cost and name (or placeholders), the failure reason,
        // and device and app version details.
        String url = ServerConfig.PURCHASE_PLAN_FAILURE_URL + "user_id=" + User.getUserId() + "&plan_id=" + planId + "&cost=" + cost
                + "&plan_name=" + planName + "&order_id=" + orderId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&failure_reason=" + failureReason
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt()+ "&apk_version="+User.getUserPreferences().getAppVersion()+"&android_id="
                +User.getUserPreferences().getAndroidId()+"&device_id="+User.getUserPreferences().getDeviceId()+"&iap_version="+iapVersion;

        return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
    }

    /**
     * required fields: user_id, quest_id, current_count, completed(bool), required_count,
     * optional fields: resources are required only when any resource is collected in that quest.
     */
    public static String questTaskUpdateURL(ServerAction action, String userId, QuestTask qTask, Map<DbResource.Resource, Integer> resourceDifferences) {
        // completed is sent as 1 or 0. required_count and current_count come straight from the
        // task, so the server receives progress as raw numbers.
        String url = ServerConfig.QUEST_TASK_UPDATE_URL + "user_id=" + userId + "&quest_task_id=" + qTask.getId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
              + "&required_count=" + qTask.requiredQuantity + "&current_count=" + qTask.currentQuantity
              + "&completed=" + (qTask.isCompleted() ? 1 : 0) + "&quest_id=" + qTask.getQuestId() + "&level_xp=" + User.getLevel(DbResource.Resource.XP) +AssetConfig.getHDFlagExt();
        return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
    }


    public static String teamChallengeUpdateURL(ServerAction action, String userId, ChallengeTask challengeTask, Map<DbResource.Resource, Integer> resourceDifferences, TeamChallenge teamChallenge,
          Challenge challenge) {
        // Reports the challenge task's progress together with the team's status and id. The
        // challenge id is taken from the task's quest id.
        String url = ServerConfig.SOCIAL_TEAM_CHALLENGE_PROGRESS_URL + "user_id=" + userId + "&challenge_id=" + challengeTask.getQuestId()
              + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&required_count=" + challengeTask.requiredQuantity
              + "&current_count=" + challengeTask.currentQuantity + "&is_team_challlenge=" + challenge.isTeamChallenge + "&status=" + teamChallenge.status
              + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt()+ "&team_id=" + teamChallenge.teamId;
        return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
    }

    private static String questTaskSkipURL(ServerAction action, String userId, QuestTask qTask, Map<DbResource.Resource, Integer> resourceDifferences) {
        // Skipping a task sends its quest id, the task id and the quest type, with referrer
        // fields.
        initializeReferrerDetails();
        String url = ServerConfig.QUEST_TASK_SKIP_URL + "user_id=" + userId + "&quest_id=" + qTask.getQuestId() + "&quest_task_id=" + qTask.getId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+ "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt()
                + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&quest_type=" + qTask.getQuest().getType()
                + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
        return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
    }


    /*
     * done for a single quest. Sends status of the quest and of its dependent quests, along with the tasks of the dependent quests
     */
    private static String questUpdateURL(ServerAction action, String userId, Quest quest, List<Quest> dependentQuests, Map<DbResource.Resource, Integer> resourcesDifference) {

        // With quest q1 in status s1 with 2 prerequisites completed, and dependent q2 in status s2
        // with 0 completed and tasks t1 and t2, this gives "&quests=q1;s1;2;:q2;s2;0;t1,t2". A
        // dependent without tasks ends with its trailing ";".
        String questStatusString = "&quests=";
        // token sequence to be sent - quest_id, status, depends_on_quests_completed, current_tasks
        questStatusString +=  quest.id + ";" + Utility.toLowerCase(quest.getStatus().toString()) + ";" + quest.getNumDependsOnQuestCompleted() + ";";

        for(Quest dependentQuest : dependentQuests){
            questStatusString += ":" + dependentQuest.id + ";" + Utility.toLowerCase(dependentQuest.getStatus().toString()) + ";" + dependentQuest.getNumDependsOnQuestCompleted() + ";";
            Collection<QuestTask> questTasks = dependentQuest.getQuestTasks();
            if(questTasks != null && questTasks.size() > 0){
                for(QuestTask questTask : questTasks){
                    questStatusString += questTask.getId() + ",";
                }
                // Removes the comma left after the last task id of this dependent quest.
                questStatusString = questStatusString.substring(0, questStatusString.length()-1);
            }
        }
        String url = ServerConfig.QUEST_UPDATE_URL + "user_id=" + userId + questStatusString
                     + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                     + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt()+ "&quest_type=" + quest.getType();
        return finalUrlWithResourcesAndTimestamp(url, action, resourcesDifference);
    }

    private static String questUpdateStateURL(ServerAction action, String userId, Quest quest) {
        // Sends state and prerequisite count without resources or timestamp, so identical
        // consecutive calls produce the same URL.
        String questStatusString = "&quest_id=";
        questStatusString += quest.id + "&state=" + quest.getStatus().getName() + "&depends_on_completed=" + quest.getNumDependsOnQuestCompleted();
        String url = ServerConfig.QUEST_UPDATE_STATE_URL + "user_id=" + userId + questStatusString + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                     + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        return url;
    }

    private static String questSetActualExpiryTime(ServerAction action, String userId, Quest quest, long expiryTime) {
        // Sends the quest's actual expiry time with its current state. No timestamp is added.
        String questStatusString = "&quest_id=";
        questStatusString += quest.id + "&state=" + quest.getStatus().getName() + "&expiry_time=" + expiryTime;
        String url = ServerConfig.QUEST_SET_ACTUAL_EXPIRY_URL + "user_id=" + userId + questStatusString + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        return url;
    }

    private static String leQuestForceUpdateState(ServerAction action, String userId, Quest quest, Map<DbResource.Resource, Integer> resourcesDifference) {
        // Forces the server-side quest state to the quest's current status, with referrer fields
        // and resources.
        String url = ServerConfig.QUEST_FORCE_UPDATE_STATE_URL + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName()
                        +"&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt()
                        +"&utm_source="+utmSource+"&utm_campaign="+utmCampaign+"&utm_medium="+utmMedium+"&utm_content="+utmContent
                        +"&is_first_time="+KiwiGame.deviceApp.isFirstTimePlay();
        return finalUrlWithResourcesAndTimestamp(url, action, resourcesDifference);
    }

    private static String leQuestActualExpiryTime(ServerAction action, String userId, Quest quest, long expiryTime) {
        String url = ServerConfig.QUEST_FORCE_UPDATE_STATE_URL + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName()
                +"&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt()
                +"&utm_source="+utmSource+"&utm_campaign="+utmCampaign+"&utm_medium="+utmMedium+"&utm_content="+utmContent
                +"&is_first_time="+KiwiGame.deviceApp.isFirstTimePlay();
        return url;
    }

    private static String questSkipURL(ServerAction action, String userId, Quest quest, Map<DbResource.Resource, Integer> resourcesDifference) {
        // Whole-quest skip, including the quest type and referrer fields.
        initializeReferrerDetails();
        String url = ServerConfig.QUEST_SKIP_URL + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                     + "&quest_id=" + quest.id + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt()
                     + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
                     + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()+ "&quest_type=" + quest.getType();
        return finalUrlWithResourcesAndTimestamp(url, action, resourcesDifference);
    }

    private static String dailyBonusUpdateURL(ServerAction action, String userId, UserDailyBonus bonus, Map<DbResource.Resource, Integer> resourceDifferences) {
        // Daily bonus state: last play time, last bonus time and mini-game odds.
        String url = ServerConfig.DAILY_BONUS_UPDATE_URL + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                     + "&last_app_played_time=" + bonus.getLastAppPlayedTime() + "&last_bonus_showed_time=" + bonus.getLastBonusShowedTime()
                     + "&mini_game_odds=" + bonus.getMiniGameOdd() + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
    }

    //adding key value pair of resourcename = "resourcecount" like metal = 10 for all resources
    private static String resourceString(Map<DbResource.Resource, Integer> resourcesDifference) {
        // Builds name=value pairs from the lower-cased enum names, joined by "&" with the trailing
        // "&" removed, e.g. {METAL:10, AXE:-2} gives "metal=10&axe=-2". The order follows the
        // map's key order. A null or empty map returns "".
        String result;
        if ((resourcesDifference != null) && (resourcesDifference.size() >= 1)) {
            String resourceText = "";
            for (DbResource.Resource res : resourcesDifference.keySet()) {
                resourceText += Utility.toLowerCase(res.name()) + "=" + String.valueOf(resourcesDifference.get(res)) + "&";
            }
            result = resourceText.substring(0, resourceText.length() - 1);
        } else {
            Gdx.app.debug("AT_BACKEND", "diff resource counts is sent as null");
            result = "";
        }
        return result;
    }

    private static String collectableString(Map<Collectable, Integer> collectableDifference) {
        // Each entry becomes indexed id and quantity fields, e.g. one collectable named X with 3
        // gives "collectable_id_0=x&collectable_quantity_0=3". The index follows the map's key
        // order.
        String result;
        if ((collectableDifference != null) && (collectableDifference.size() >= 1)) {
            String collectableText = "";
            int i=0;
            for (Collectable col : collectableDifference.keySet()) {
                collectableText += "collectable_id_"+i + "=" + Utility.toLowerCase(col.name) + "&collectable_quantity_"+i+"=" + String.valueOf(collectableDifference.get(col)) + "&";
                i++;
            }
            result = collectableText.substring(0, collectableText.length() - 1);
        } else {
            Gdx.app.debug("AT_BACKEND", "diff collectable counts is sent as null");
            result = "";
        }
        return result;
    }

    // adds the pending axe count, kept while sending abs resources is disabled, to the axe value
    private static String resourceStringAddingPendingAxe(Map<DbResource.Resource, Integer> resources) {
        // With an axe value of 5 and two disables still pending, the result contains axe=7. All
        // other resources are sent unchanged.
        String result;
        if ((resources != null) && (resources.size() >= 1)) {
            String resourceText = "";
            for (DbResource.Resource res : resources.keySet()) {
                if (DbResource.Resource.AXE == res) {
                    resourceText += Utility.toLowerCase(res.name()) + "=" + (resources.get(res) + sendAbsResourcesDisableCount) + "&";
                } else {
                    resourceText += Utility.toLowerCase(res.name()) + "=" + String.valueOf(resources.get(res)) + "&";
                }
            }
            result = resourceText.substring(0, resourceText.length() - 1);
        } else {
            Gdx.app.debug("AT_BACKEND", "Abs resource counts is sent as null");
            result = "";
        }
        return result;
    }

    private static String animalHelperURL(ServerAction action, HelperActor helper, PlaceableActor workActor, Map<DbResource.Resource, Integer> resourceDifferences) {
        String url;
        // The purchase and add cases load referrer details first, since only they send utm fields.
        // Each case reads the helper's base tile, except finish-act, which also copes with a
        // missing tile.
        switch (action) {
        case HELPER_PURCHASE:
            initializeReferrerDetails();
            url = ServerConfig.PURCHASE_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() + "&helper_name=" + helper.getHelper().id + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id
                    + "&sale_source=" + Asset.SaleSource.MARKET.getName() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                    + "&xpos=" + (int) helper.getBasePrimaryTile().isoX + "&ypos=" + (int) helper.getBasePrimaryTile().isoY + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt()
                    + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
            break;

        case HELPER_ADD:
            initializeReferrerDetails();
            url = ServerConfig.ADD_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() + "&helper_name=" + helper.getHelper().id + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id
                    + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                    + "&xpos=" + (int) helper.getBasePrimaryTile().isoX + "&ypos=" + (int) helper.getBasePrimaryTile().isoY + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt()
                    + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
            break;

        case HELPER_MOVE:
            url = ServerConfig.MOVE_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id + "&helper_name=" + helper.getHelper().id
                    + "&xpos=" + (int) helper.getBasePrimaryTile().isoX + "&ypos=" + (int) helper.getBasePrimaryTile().isoY;
            break;

        case HELPER_ACT:
            url = ServerConfig.ACT_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id + "&helper_name=" + helper.getHelper().id
                    + "&xpos=" + (int) helper.getBasePrimaryTile().isoX + "&ypos=" + (int) helper.getBasePrimaryTile().isoY + "&user_asset_id=" + workActor.userAsset.id;
            break;

        case HELPER_FINISH_ACT:
            // With no base tile, xpos and ypos are sent as 1 and 1. user_asset_id is -1 in both
            // finish branches.
            if(helper.getBasePrimaryTile() == null)
                url = ServerConfig.FINISH_ACT_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id + "&helper_name=" + helper.getHelper().id
                        + "&xpos=" + 1 + "&ypos=" + 1 + "&user_asset_id=" + -1;
            else
                url = ServerConfig.FINISH_ACT_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id + "&helper_name=" + helper.getHelper().id
                        + "&xpos=" + (int) helper.getBasePrimaryTile().isoX + "&ypos=" + (int) helper.getBasePrimaryTile().isoY + "&user_asset_id=" + -1;
            break;

        default:
            System.err.println("Undefined Action - " + action);
            return null;
        }
        return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
    }

    private static String mgSlotsSpinActionURL(ServerAction action, SlotMachine slotMachine, int wager, DbResource.Resource reward, int rewardQuantity, Map<DbResource.Resource, Integer> resourceDifferences) {
        String url;

        // The slot spin is sent with an empty asset_id, and the reward resource's enum name.
        url = ServerConfig.MGSLOTS_SPIN_URL + "user_id=" + User.getUserId() + "&asset_id=" + "" + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&level_xp="
                   + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium
                   + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&slotmachine=" + slotMachine.name + "&wager=" + wager + "&reward="
                   + reward.name() + "&reward_quantity=" + rewardQuantity;

        return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
    }

    private static void warnSyncCall() {
        // Only in debug mode, as a reminder whenever a request takes the sync path.
        if (ServerConfig.DEBUG_MODE) {
            Gdx.app.error("AT_PROFILER", "Please make sure to call server tasks in async mode");
        }
    }

    public static int getPendingActions() {
        // Requires setSyncManager to have been called beforehand.
        return syncManager.pendingActions();
    }

    public static String newUserIdURL(UserPreference preferences){
        // The new-user URL reads referrer details from common preferences into local variables
        // that shadow the static utm fields, but it does store the attribution id in the static
        // field. No timestamp or resources are added.
        String email = preferences.getPrimaryEmail();
        String appVersion = preferences.getAppVersion();
        String deviceId = preferences.getDeviceId();
        int osId = preferences.getSdkVersion();
        String connDetails=preferences.getConnectionDetails();
        String manufacturer = preferences.getDeviceManufacturer();
        String deviceModel = preferences.getDeviceModel();
        String carrierName = preferences.getCarrierName();
        String countryName = preferences.getUserLocation();
        String androidId = preferences.getAndroidId();

        String googleId = preferences.getADID();
        String googlePlayServicesVersion = preferences.getGooglePlayServicesVersion();
        boolean isLimitTrackingEnabled = preferences.getIsLimitTrackingEnabled();

        Map<String, String> referrerDetails = Utilities.getReferrerDetailsFromCommonPrefs(KiwiGame.deviceApp.getContextObject());
        String utmSource = referrerDetails.get("utm_source");
        String utmCampaign = referrerDetails.get("utm_campaign");
        String utmMedium = referrerDetails.get("utm_medium");
        String utmContent = referrerDetails.get("utm_content");
        String utmOther = referrerDetails.get("utm_other");
        fbAttributionId = User.getUserPreferences().getFBAttributionId();

        String url = ServerConfig.NEW_USER_ID_URL + "email=" + email + "&device_id=" + deviceId + "&utm_source=" + utmSource + "&utm_campaign="
                     + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&utm_other=" + utmOther + "&app_version=" + appVersion
                     + "&os_id=" + osId + "&conn_details="+connDetails + "&manufacturer="+manufacturer + "&device_model=" + deviceModel + "&carrier_name=" + carrierName + AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                     + "&country=" + countryName +"&android_id=" +androidId+ "&fb_attr_id=" + fbAttributionId+ "&adid=" + googleId+
                     "&is_limit_track_enabled=" +isLimitTrackingEnabled+ "&play_services_version=" +googlePlayServicesVersion;

        return url;
    }

    private static String resourceUpdateURL(ServerAction action, boolean newSession) {
        // Full session-start diff request. It includes creation time, market version, device
        // details and android id, and uses finalUrlWithResourcesAndTimestamp with no resources.
        String userId = User.getUserId();
        UserPreference prefs = User.getUserPreferences();
        String creationTime = User.getPreference("kiwi_creation_time_007", "");
        initializeReferrerDetails();

        String appVersion = prefs.getAppVersion();
        String deviceId = prefs.getDeviceId();
        int osId = prefs.getSdkVersion();
        String connDetails=prefs.getConnectionDetails();
        String manufacturer = prefs.getDeviceManufacturer();
        String deviceModel = prefs.getDeviceModel();
        String carrierName = prefs.getCarrierName();
        String payerFlag = User.getPreference("kiwi_payer_flag_007");
        long marketVersion = MarketVersion.getMarketVersion();
        String androidId = prefs.getAndroidId();

        String url = ServerConfig.RESOURCE_UPDATE_URL + "user_id=" + userId + "&version=" + marketVersion
                     + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&new_session=" + newSession
                     + "&creation_time=" + creationTime + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
                     + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&app_version=" + appVersion
                     + "&device_id=" + deviceId + "&os_id=" + osId + "&conn_details="+connDetails + "&manufacturer="+manufacturer
                     + "&device_model=" + deviceModel + "&carrier_name=" + carrierName + "&payer_flag=" + payerFlag + "&level_xp="
                     + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&android_id=" +androidId;

        return finalUrlWithResourcesAndTimestamp(url, action, null);
    }

    private static String rewardsUpdateURL(ServerAction action, boolean newSession) {
        // Same fields as the resource diff request, minus android id, sent to the rewards
        // endpoint.
        String userId = User.getUserId();
        UserPreference prefs = User.getUserPreferences();
        String creationTime = User.getPreference("kiwi_creation_time_007", "");
        initializeReferrerDetails();

        String appVersion = prefs.getAppVersion();
        String deviceId = prefs.getDeviceId();
        int osId = prefs.getSdkVersion();
        String connDetails=prefs.getConnectionDetails();
        String manufacturer = prefs.getDeviceManufacturer();
        String deviceModel = prefs.getDeviceModel();
        String carrierName = prefs.getCarrierName();
        String payerFlag = User.getPreference("kiwi_payer_flag_007");
        long marketVersion = MarketVersion.getMarketVersion();
        String url = ServerConfig.REWARDS_UPDATE_URL + "user_id=" + userId + "&version=" + marketVersion
                     + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&new_session=" + newSession
                     + "&creation_time=" + creationTime + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
                     + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&app_version=" + appVersion
                     + "&device_id=" + deviceId + "&os_id=" + osId + "&conn_details="+connDetails + "&manufacturer="+manufacturer
                     + "&device_model=" + deviceModel + "&carrier_name=" + carrierName + "&payer_flag=" + payerFlag + "&level_xp="
                     + User.getLevel(DbResource.Resource.XP)+AssetConfig.getHDFlagExt();

        return finalUrlWithResourcesAndTimestamp(url, action, null);
    }

    private static String sendAbsResourcesToServerURL() {
        // Sends the user's full current resources, with pending disables added to axe. No
        // timestamp is appended.
        String userId = User.getUserId();
        String resourceString = resourceStringAddingPendingAxe(User.getResources());

        String url = ServerConfig.SEND_ABS_RESOURCES_TO_SERVER_URL + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                     + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&" + resourceString;
        return url;
    }

    private static String sendExchangeResourcesToServerURL(Map<DbResource.Resource, Integer> resourcesDifference) {
        String userId = User.getUserId();
        // Each entry becomes "&KEY=value" and the whole fragment is lower-cased. The map must be
        // non-null.
        String url = ServerConfig.SEND_EXCHANGE_RESOURCES_TO_SERVER_URL + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                     + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();

        for (Map.Entry<DbResource.Resource, Integer> res : resourcesDifference.entrySet()) {
            String resource = "&" + String.valueOf(res.getKey()) + "=" + String.valueOf(res.getValue());
            resource = resource.toLowerCase();
            url += resource;
        }
        return url;
    }

    public static boolean canSendAbsResources() {
        // Requires no outstanding disable and no doobers on the UI stage, so that resources still
        // being collected are not pushed mid-flight.
        return (sendAbsResourcesDisableCount == 0) && !KiwiGame.uiStage.hasDoobers();
    }

    public static void disableSendingAbsResources() {
        // Calls nest: each disable needs a matching enable before absolute resources are sent
        // again.
        sendAbsResourcesDisableCount++;
    }

    public static void enableSendingAbsResources() {
        // Extra enables are ignored once the counter is at zero.
        if (sendAbsResourcesDisableCount > 0) {
            sendAbsResourcesDisableCount--;
        }
    }

    public static void disposeOnFinish() {
        // Drops every pending disable at once, regardless of how many enables are still
        // outstanding.
        sendAbsResourcesDisableCount = 0;
    }

    private static String socialActionUrl(ServerAction action, String communityNetwork, List<String> friendsList, List<String> giftsList) {
        String url = "";
        switch (action) {
        }
        return url;
    }


    /**
     * toString joins the elements with commas, e.g. [1,0,1] gives "1,0,1". An empty list falls
     * back to ArrayList's own form, "[]".
     */
    private static class CommaList<T> extends ArrayList<T> {
        @Override
        public String toString(){
            String list = "";
            for(T member : this) {
                list += member + ",";
            }
            return list.length()>0 ? list.substring(0, list.length()-1) : super.toString();
        }
    }

    /**
     * Sends one request outside the batch. Holding the lock keeps the on, send, off sequence from
     * interleaving with other single-URL senders.
     */
    private static void singleOutUrlInBatch(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData, boolean async) {
        synchronized (changeBatchModeLock) {
            KiwiGame.serverSyncManager.setSingleURLMode(true);
            makeCallToServer(action, url, notifier, batchUrlData, async);
            KiwiGame.serverSyncManager.setSingleURLMode(false);
        }
    }

    //start social API calls

    public static void checkForExistingKiwiUser(GameServerNotifier notifier) {
        // Asks whether a social account already exists for this user, email and device. The
        // response goes to the given notifier.
        if(ServerConfig.SEND_ACTION_TO_SERVER){
            ServerAction action = ServerAction.SOCIAL_CHECK_FOR_EXISTING_KIWI_USER;
            String url;
            url = getUrl(action,
                    "user_id", User.getUserId(), "email", User.getUserPreferences().getPrimaryEmail(),
                    "device_id", User.getUserPreferences().getDeviceId(), "level_xp", User.getLevel(DbResource.Resource.XP),
                    "network_source", "kiwi");
            makeCallToServer(action, url, notifier, null, true);
        }
    }

    /**
     * Social feature requests. Most of them build URLs through getUrl, so values are URL-encoded,
     * and they use the async path.
     */
    public static class SocialServerApi {
        public static void getSocialDiff(GameServerNotifier notifier) {
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                ServerAction action = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
                // The HD flag suffix is added after the timestamp, because getUrl has already
                // finished the URL.
                String url = ServerApi.getUrl(action, null, "level_xp", User.getLevel(DbResource.Resource.XP), "payer_flag", User.getPreference("kiwi_payer_flag_007"), "flag", SocialConfig.NeighBorCompressionFlag);
                url += AssetConfig.getHDFlagExt();
                makeCallToServer(action, url, notifier, null, true);
            }
        }

        /**
         * Team challenge diff for the current or last-ended season.
         */
        public static void getTeamChallengeDiff(GameServerNotifier notifier) {
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                ServerAction action = ServerAction.TEAM_CHALLENGE_DIFF;
                String currentSeason = "";
                Season season = Season.currentSeason();
                if (season == null) { /* no ongoing season*/
                    season = Season.lastEndedSeason();
                }
                if (season != null) {
                    currentSeason = season.id;
                }
                String challengeId = "";
                // A challenge id is sent only when the first challenge quest is active and its
                // first task is of the pie-baker type. Otherwise it is sent empty.
                Quest quest = Quest.getFirstChallengeQuest();
                if(quest != null && ((ChallengeTask) quest.getQuestTasks().get(0)).getType().equals(ChallengeTask.ChallengeType.PIE_BAKER) && quest.isActiveQuest())
                    challengeId = quest.id;
                String url = ServerApi.getUrl(action, null, "level_xp", User.getLevel(DbResource.Resource.XP), "&payer_flag=", User.getPreference("kiwi_payer_flag_007"), "&page_size", "" + GameParameter.pageSize, "&season", currentSeason, "&challenge_id", challengeId);
                makeCallToServer(action, url, notifier, null, true);
            }
        }

        public static void getTeamInviteDiff(GameServerNotifier notifier) {
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                ServerAction action = ServerAction.SOCIAL_TEAM_INVITE_DIFF;
                String url = getUrl(action, null, "level_xp", User.getLevel(DbResource.Resource.XP), "&payer_flag=", User.getPreference("kiwi_payer_flag_007"));
                makeCallToServer(action, url, notifier, null, true);
            }
        }

        public static void newKiwiUser(SocialUser user, GameServerNotifier notifier) {
            // Creates the social account on the sync path, so the response is available before
            // this returns.
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                String email = User.getUserPreferences().getPrimaryEmail();
                String deviceId = User.getUserPreferences().getDeviceId();
                ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
                String url  = getUrl(action, null,
                        "name", user.getNetworkUserNameForServer(), "alias", "Default", "email", email,
                        "device_id", deviceId, "level_xp", User.getLevel(DbResource.Resource.XP), "profile_pic_id", user.picture,
                        "network_source", user.networkSource, "user_id", User.getUserId());
                makeCallToServer(action, url, notifier, null, false);
            }
        }

        public static void newKiwiUser(String name, String alias, GameServerNotifier notifier) {
            // Name and alias variant of account creation, also sent on the sync path.
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                String email = User.getUserPreferences().getPrimaryEmail();
                String deviceId = User.getUserPreferences().getDeviceId();
                ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
                String url  = getUrl(action, null,
                "name", name, "alias", alias, "email", email,
                "device_id", deviceId, "level_xp", User.getLevel(DbResource.Resource.XP));
                makeCallToServer(action, url, notifier, null, false);
            }
        }

        public static void getKiwiRecommendedFriends(String kiwiUserId, GameServerNotifier notifier) {
            // Recommended friends for the given social user id.
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                ServerAction action = ServerAction.SOCIAL_KIWI_RECOMMEND_FRIENDS;
                String url  = getUrl(action, null,
                        "user_id", User.getUserId(), "kiwi_user_id", kiwiUserId, "level_xp", User.getLevel(DbResource.Resource.XP), "&payer_flag=", User.getPreference("kiwi_payer_flag_007"));
                makeCallToServer(action, url, notifier, null, true);
            }
        }

        public static void respondToGiftRequest(final PendingSocialGift pendingGift, GameServerNotifier notifier, SocialGift socialGift, int expiryTime, Map<DbResource.Resource, Integer> resourceDiff) {
            // The gift's status, request id, source network, expiry and gift details are sent,
            // plus resources when the action requires sync.
            if(ServerConfig.SEND_ACTION_TO_SERVER){
                ServerAction action= ServerAction.SOCIAL_GIFT_ACCEPT;
                String url  = getUrl(action, resourceDiff,
                        "accepted", pendingGift.getStatus().getValue(), "user_social_gift_id", pendingGift.getSocialGiftReqId(),
                        "network_source", pendingGift.getRequestingNeighbor().networkSource, "expiry_time", expiryTime,
                        "type", socialGift.type, "name", socialGift.name, "quantity", socialGift.quantity,
                        "level_xp", User.getLevel(DbResource.Resource.XP));

                makeCallToServer(action, url, notifier, null, true);
            }
        }

        public static void removeNeighbor(SocialNeighbor neighbour, GameServerNotifier notifier) {
            // Wraps the single neighbour in a one-element list so removal always uses the same URL
            // format.
            List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
            neighbors.add(neighbour);
            removeNeighbors(neighbors, notifier);
        }

        public static void newSocialNotification(int maxGlobalNbrId, int maxSocialGiftId, GameServerNotifier notifier) {
            // Fetches notifications newer than the highest neighbour id and gift id the client
            // already holds.
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                ServerAction action = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
                String url  = getUrl(action, null, "max_global_nbrid", maxGlobalNbrId, "max_social_gift_id", maxSocialGiftId, "flag", SocialConfig.NeighBorCompressionFlag);
                makeCallToServer(action, url, notifier, null, true);
            }
        }

        public static void removeNeighbors(List<SocialNeighbor> neighbors, GameServerNotifier notifier) {
            if(ServerConfig.SEND_ACTION_TO_SERVER){
                // Each neighbour becomes userId,networkUserId,source with the source lower-cased,
                // and entries are colon-joined. For example "5,n5,src:6,n6,src". The String second
                // argument selects the Object-pairs overload of getUrl.
                String remove_neighbor_string="";
                for(SocialNeighbor neighbor : neighbors) {
                    remove_neighbor_string += neighbor.userId +","
                                              + neighbor.networkUserId +","
                                              + neighbor.networkSource.toLowerCase()
                                              + ":";
                }
                //Removing the last extra ":" in the neighbor string
                if(remove_neighbor_string != null && !remove_neighbor_string.equals("")){
                    remove_neighbor_string = remove_neighbor_string.substring(0,remove_neighbor_string.lastIndexOf(":"));
                }

                ServerAction action = ServerAction.SOCIAL_REMOVE_NEIGHBOURS;
                String url  = getUrl(action, "neighbors", remove_neighbor_string, "level_xp", User.getLevel(DbResource.Resource.XP), "payer_flag", User.getPreference("kiwi_payer_flag_007"));
                singleOutUrlInBatch(action, url, notifier, null, true);
            }
        }

        public static void respondToNeighborRequest(PendingSocialNeighbor pendingNeighbor, GameServerNotifier notifier, int status) {
            // Accepts or rejects a pending neighbour request by status. The request goes out
            // alone.
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                ServerAction action = ServerAction.SOCIAL_INVITE_REQUESTS_RESPONSE;
                String url  = getUrl(action, "request_response", status,
                        "network_source", pendingNeighbor.networkSource, "to_user_ids", pendingNeighbor.userId,
                        "level_xp", User.getLevel(DbResource.Resource.XP), "payer_flag",User.getPreference("kiwi_payer_flag_007"));
                singleOutUrlInBatch(action, url, notifier, null, true);
            }
        }

        public static void registerUser(SocialUser socialUser) {
            // Registers the social identity with name, picture and email. No notifier is attached.
            if(ServerConfig.SEND_ACTION_TO_SERVER){
                ServerAction action = ServerAction.SOCIAL_REGISTER_USER;
                String url = getUrl(action, "network_source", socialUser.networkSource, "network_user_id", socialUser.networkUserId,
                        "network_user_name", socialUser.getNetworkUserNameForServer(), "level_xp", User.getLevel(DbResource.Resource.XP),
                        "profile_pic_id", socialUser.picture, "email", User.getUserPreferences().getPrimaryEmail());
                makeCallToServer(action,url, null, null, true);
            }
        }

        public static void registerUserReturnInvite(SocialUser socialUser, GameServerNotifier notifier) {
            // Registers the identity and asks for pending invites back, with the neighbour
            // compression flag.
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                ServerAction action = ServerAction.SOCIAL_REGISTER_USER_RETURN_INVITE;
                String url = getUrl(action, "network_source", socialUser.networkSource, "network_user_id", socialUser.networkUserId,
                        "network_user_name", socialUser.getNetworkUserNameForServer(),
                        "profile_pic_id", socialUser.picture, "email", User.getUserPreferences().getPrimaryEmail(), "level_xp", User.getLevel(DbResource.Resource.XP), "flag", SocialConfig.NeighBorCompressionFlag);
                makeCallToServer(action, url, notifier, null, true);
            }
        }


        public static void inviteTeamMemberForNeighbor(TeamChallenge.TeamMember teamMember, GameServerNotifier notifier){
            // The member's network user id and user id are sent together as one comma-joined
            // value.
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                ServerAction action = ServerAction.SOCIAL_INVITE_FRIENDS;
                String url = getUrl(action,
                "network_source", teamMember.networkSource,
                "to_network_user_ids", teamMember.networkUserId + "," + teamMember.userId,
                "nbr_count", SocialNeighbor.getNeighborSize(), "level_xp", User.getLevel(DbResource.Resource.XP));
                makeCallToServer(action, url, notifier, null, true);
            }
        }

        public static void sendGCMNotification(String userList, String title, String message, String type,Long teamId, String challengeId){
            // Requires both the push flag and the send flag. Title, message and other values are
            // sent unencoded.
            if (Config.GCM_ENABLED) {
                if (ServerConfig.SEND_ACTION_TO_SERVER) {
                    ServerAction action = ServerAction.GCM_SEND_NOTIFICATION;
                    String url = ServerConfig.GCM_SEND_NOTIFICATION_URL + "&user_ids="+ userList + "&title="+ title + "&message="+message +"&type="+type+ "&team_id=" + teamId+"&challengeid="+challengeId;
                    url +=  appendCommonFields();
                    makeCallToServer(action, url, null, null, true);
                }
            }
        }

        public static void inviteFriends(SocialUser socialUser, Set<SocialFriend> selectedFriends, GameServerNotifier notifier) {
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                // Two parallel lists filled in the same iteration order, so the nth installed flag
                // (1 or 0) belongs to the nth friend id.
                CommaList<String> friendUserIds = new CommaList<String>();
                CommaList<Integer> installedList = new CommaList<Integer>();
                for (SocialFriend friend : selectedFriends) {
                    friendUserIds.add(friend.networkUserId);
                    if (friend.getInstalled()) {
                        installedList.add(1);
                    } else {
                        installedList.add(0);
                    }
                }
                ServerAction action = ServerAction.SOCIAL_INVITE_FRIENDS;
                String url = getUrl(action, "network_source", socialUser.networkSource, "to_network_user_ids",
                        friendUserIds, "installed", installedList, "nbr_count", SocialNeighbor.getNeighborSize(), "level_xp", User.getLevel(DbResource.Resource.XP));
                makeCallToServer(action, url, notifier, null, true);
            }
        }

        public static void giftNeighbors(Set<SocialNeighbor> selectedNeighbors, SocialGift selectedGift, GameServerNotifier notifier, int status) {
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                // Neighbour ids and their networks are paired by position in the same way as
                // friends in inviteFriends.
                CommaList<Long> neighborUserIds = new CommaList<Long>();
                CommaList<String> neighborSources = new CommaList<String>();
                for (SocialNeighbor neighbor : selectedNeighbors) {
                    neighborUserIds.add(neighbor.userId);
                    neighborSources.add(neighbor.networkSource);
                }

                ServerAction action = ServerAction.SOCIAL_SEND_GIFTS;
                String url = getUrl(action, "to_users",neighborUserIds, "network_source", neighborSources,
                        "name", selectedGift.name, "type", selectedGift.type, "quantity", selectedGift.quantity,
                        "expiry_time", selectedGift.expiryTime, "social_gift_status", status,
                        "nbr_count", SocialNeighbor.getNeighborSize(), "level_xp", User.getLevel(DbResource.Resource.XP));
                makeCallToServer(action, url, notifier, null, true);
            }
        }


        public static void inviteDefaultFriend(SocialUser fromUser, SocialNeighbor neighbor, GameServerNotifier notifier) {
            // Goes straight to the async sender, skipping makeCallToServer, so it is neither
            // filtered during a visit nor counted.
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                ServerAction action = ServerAction.SOCIAL_INVITE_DEFAULT_FRIEND;
                String url = getUrl(action,
                        "network_source", SocialNetworkName.KIWI.getName(), "to_network_user_ids", neighbor.networkUserId, "friend_ids", neighbor.userId,
                        "from_network_user_id", fromUser.networkUserId, "installed", 1,
                        "from_network_user_name", fromUser.getNetworkUserNameForServer(), "level_xp", User.getLevel(DbResource.Resource.XP));
                makeAsyncCallToServer(action, url, notifier);
            }
        }

        public static void validateKiwiId(String kiwiID, GameServerNotifier notifier) {
            // Checks a social id for validity. Only the id and user id are sent.
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                ServerAction action = ServerAction.SOCIAL_VALIDATE_KIWIID;
                String url = getUrl(action, "kiwi_id", kiwiID);
                makeCallToServer(action, url, notifier, null, true);
            }
        }

        public static void searchNeighbours(String kiwiID, String email, GameServerNotifier notifier) {
            // Searches neighbours by social id and email. The response goes to the notifier.
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                ServerAction action = ServerAction.SOCIAL_SEARCH_NEIGHBORS;
                String url = getUrl(action, "kiwi_id", kiwiID, "email", email);
                makeCallToServer(action, url, notifier, null, true);
            }
        }

        public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences, String neighborUserId,  boolean async) {
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                String url = "";

                switch (action) {
                    default:
                        url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
                        makeCallToServer(action, url, null, null, async);
                        break;
                }
            }
        }

        //end of social API calls
    }


    public static class MigrationServerApi {

       /**
        * Only returns the migration reward URL and does not send it. It returns null when sending
        * is switched off.
        */
       public static String getMigrationRewardsURL() {
           String url = null;
           if(ServerConfig.SEND_ACTION_TO_SERVER){
               ServerAction action = ServerAction.VIRAL_REWARDS;
               url = ServerConfig.MIGRATION_POPUP_REWARD_URL;

               String deviceId = User.getUserPreferences().getDeviceId();
               url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&email=" + User.getUserPreferences().getPrimaryEmail()
                   + "&device_id=" + deviceId;
           }

           return url;
       }

       public static void updateResourcesOnServer(ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences, String activity, Map<String,String> extraParams,
           boolean async) {
           // Migration resource update. It follows the same pattern as the feature update, but
           // sends an activity type.
           if (ServerConfig.SEND_ACTION_TO_SERVER) {
               String url = ServerConfig.MIGRATION_RESOURCE_UPDATE_URL;
               url += "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+AssetConfig.getHDFlagExt()+"&level_xp=" + User.getLevel(DbResource.Resource.XP) + "&activity_type=" + activity;
               if (extraParams != null && extraParams.size() > 0) {
                   for(Map.Entry<String, String> entry : extraParams.entrySet()){
                       url += "&"+entry.getKey()+"="+entry.getValue();
                   }
               }
               if (KiwiGame.visitingNeighbor != null) {
                   url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
               }
               url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
               url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
               makeCallToServer(action, url, null, null, async);
           }
       }

    }

    public static class PlayerSegmentationServerApi {

        /**
         * Requests refreshed player segments; user_id is given again in the pairs.
         */
        public static void getUpdatedPlayerSegmentationData(GameServerNotifier notifier) {
            if(ServerConfig.SEND_ACTION_TO_SERVER){
                ServerAction action = ServerAction.PLAYER_SEGMENTATION_GET_UPDATED_SEGMENTS;
                String url = getUrl(action, null, "user_id", User.getUserId() );
                makeCallToServer(action, url, notifier, null, true);
            }
        }
    }

    public static class SalesAndFeatureServerApi {
        public static void setLevelTimeStamp(int level,long time,GameServerNotifier notifier, Map<String,String> extraParams) {
            // Records when the level was reached. The level argument itself is not used in the
            // URL.
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                ServerAction action = ServerAction.SALES_AND_FEATURE_UPDATE_LEVEL_TIME;
                String url  = getUrl(action, null,
                        "level_reached_time", time, "level_xp", User.getLevel(DbResource.Resource.XP));
                makeCallToServer(action, url, notifier, null, true);
            }
        }

       public static void getLevelTimeStamp(int level,GameServerNotifier notifier, Map<String,String> extraParams) {
           // Reads the level time and sends the request alone.
           if (ServerConfig.SEND_ACTION_TO_SERVER) {
               ServerAction action = ServerAction.SALES_AND_FEATURE_GET_LEVEL_TIME;
               String url  = getUrl(action, null,
                       "level", level);
               singleOutUrlInBatch(action, url, notifier, null, true);
           }
       }

       public static void setSalestartTime(FeaturesAndSale featuresAndSale,long startTime,GameServerNotifier notifier, Map<String,String> extraParams) {
           // Starts a sale for the given feature id with a start-time delta.
           if (ServerConfig.SEND_ACTION_TO_SERVER) {
               ServerAction action = ServerAction.SALES_AND_FEATURE_SET_START_TIME;
               String url  = getUrl(action, null,
                       "features_id", featuresAndSale.id, "start_time_delta", startTime);
               makeCallToServer(action, url, notifier, null, true);
           }
       }

       public static void setSaleEndTime(FeaturesAndSale featuresAndSale,GameServerNotifier notifier, Map<String,String> extraParams) {
           // Ends the sale for the given feature id.
           if (ServerConfig.SEND_ACTION_TO_SERVER) {
               ServerAction action = ServerAction.SALES_AND_FEATURE_SET_END_TIME;
               String url  = getUrl(action, null,
                       "features_id", featuresAndSale.id, "user_id", User.getUserId());
               makeCallToServer(action, url, notifier, null, true);
           }
       }
    }


    public static void takeAction(ServerAction action, List<UserAsset> userAssets, Map<DbResource.Resource, Integer> resourceDifferences, int bogoratio, boolean async) {
        // Buy-one-get-one purchase of several assets; the resulting URL is sent through
        // makeCallToServer.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = assetBOGOURL(action, userAssets, resourceDifferences, bogoratio);
            makeCallToServer(action, url, null, null, async);
        }
    }

    private static String assetBOGOURL(ServerAction action, List<UserAsset> userAssets, Map<DbResource.Resource, Integer> resourceDifferences, int bogoratio) {
        String url = "";
        initializeReferrerDetails();
        if (userAssets.size() > 0) {
            // Category and inventory flag come from the first asset only. Ids, positions,
            // regenerate counts and state ids of all assets are comma-joined in list order, e.g.
            // ids a and b at x 1 and 2 give "asset_id=a,b" and "xpos=1,2".
            String assetId = (userAssets.get(0).getAsset() != null) ? userAssets.get(0).getAsset().id : "thicket";
            String category_id = (userAssets.get(0).getAsset() != null) ? userAssets.get(0).getAsset().getAssetCategory().id : "bgs";
            String inventory_flag = userAssets.get(0).isInventoryItem() ? "1" : "0";
            String userAssetId = "" + userAssets.get(0).id;
            String userAssetX = "" + userAssets.get(0).x;
            String userAssetY = "" + userAssets.get(0).y;
            String userAssetmRC = "" + userAssets.get(0).getAsset().maxRegenerateCount;
            String userAssetStateId = "" + userAssets.get(0).getState().id;
            // the remaining assets are appended as comma separated values
            for (int i = 1; i < userAssets.size(); i++) {
                assetId += "," + userAssets.get(i).getAsset().id;
                userAssetId += "," + userAssets.get(i).id;
                userAssetX += "," + userAssets.get(i).x;
                userAssetY += "," + userAssets.get(i).y;
                userAssetmRC += "," + userAssets.get(i).getAsset().maxRegenerateCount;
                userAssetStateId += "," + userAssets.get(i).getState().id;
            }
            url = ServerConfig.PURCHASE_BOGO_ITEMS + "user_id=" + User.getUserId() + "&asset_id=" + assetId + "&user_asset_id=" + userAssetId
                    + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_state_id=" + userAssetStateId
                    + "&max_regenerate_count=" + userAssetmRC + "&xpos=" + userAssetX + "&ypos=" + userAssetY + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                    + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
                    + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&asset_category=" + category_id
                    + "&sale_source=" + Asset.SaleSource.MARKET.getName() + "&ratio=" + bogoratio + "&inventory_flag=" + inventory_flag;
        }
        // During a neighbour visit, friend_id is added before resources and timestamp, as in
        // actionURL.
        if(KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
            url += "&friend_id=" + KiwiGame.visitingNeighbor.userId;
        }
        return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
    }

    public static void takeAction(ServerAction action, List<HelperActor> helpers, PlaceableActor workActor, Map<DbResource.Resource, Integer> resourceDifferences, int bogoratio, boolean async) {
        // Buy-one-get-one purchase of several helpers; the resulting URL is sent through
        // makeCallToServer.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = helperBogoURL(action, helpers, workActor, resourceDifferences, bogoratio);
            makeCallToServer(action, url, null, null, async);
        }
    }

    private static String helperBogoURL(ServerAction action, List<HelperActor> helpers, PlaceableActor workActor, Map<DbResource.Resource, Integer> resourceDifferences, int bogoratio) {
        initializeReferrerDetails();
        String url = "";
        if (helpers.size() > 0) {
            // Helper names, ids and tile coordinates are comma-joined in list order. Coordinates
            // are truncated to int.
            String helperNames = helpers.get(0).getHelper().id;
            String helperId = "" + helpers.get(0).getUserAnimalHelper().id;
            String helperX = "" + (int) helpers.get(0).getBasePrimaryTile().isoX;
            String helperY = "" + (int) helpers.get(0).getBasePrimaryTile().isoY;
            for (int i = 1; i < helpers.size(); i++) {
                helperNames += "," + helpers.get(i).getHelper().id;
                helperId += "," + helpers.get(i).getUserAnimalHelper().id;
                helperX += "," + (int) helpers.get(i).getBasePrimaryTile().isoX;
                helperY += "," + (int) helpers.get(i).getBasePrimaryTile().isoY;
            }
            url = ServerConfig.PURCHASE_BOGO_HELPER_URL + "user_id=" + User.getUserId() + "&helper_name=" + helperNames + "&user_animal_helper_id=" + helperId
                    + "&sale_source=" + Asset.SaleSource.MARKET.getName() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                    + "&xpos=" + helperX + "&ypos=" + helperY + AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                    + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
                    + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&ratio=" + bogoratio;
        }
        return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
    }

    public static void makeChunkDiffCall(int startRow, int endRow, GameServerNotifier notifier) {
        // Requests rows from startRow to endRow alone. The action ADD only labels the request.
        synchronized (changeBatchModeLock) {
            KiwiGame.serverSyncManager.setSingleURLMode(true);
            String url = ServerConfig.SERVER_BASE_URL + "/admin/chunk_get?start_row=" + startRow + "&end_row=" + endRow;
            makeAsyncCallToServer(ServerAction.ADD, url, notifier);
            KiwiGame.serverSyncManager.setSingleURLMode(false);
        }
    }

    public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences, String activity, Map<String,String> extraParams, boolean async) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = ServerConfig.MINIGAME_RESOURCE_UPDATE_URL;
            // When minigame_id equals "jackpot", ignoring case, the jackpot resource URL replaces
            // the generic minigame one.
            if (extraParams != null && extraParams.containsKey("minigame_id") && extraParams.get("minigame_id").equalsIgnoreCase("jackpot")) {
                url = ServerConfig.JACKPOT_RESOURCE_UPDATE_URL;
            }
            url += "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+AssetConfig.getHDFlagExt()+"&level_xp=" + User.getLevel(DbResource.Resource.XP) + "&activity_type=" + activity;
            if (extraParams != null && extraParams.size() > 0) {
                for(Map.Entry<String, String> entry : extraParams.entrySet()){
                    url += "&"+entry.getKey()+"="+entry.getValue();
                }
            }
            if (KiwiGame.visitingNeighbor != null) {
                url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
            }
            url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
            url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
            makeCallToServer(action, url, null, null, async);
        }
    }

    public static void validateText(String message, GameServerNotifier notifier) {
    }

    public static void getLatestMessages(Long lastMessageId, Long lastRequestUpdatedAt, GameAsyncTaskNotifier notifier) {
    }


    public static void addOrUpdateBonusCenterData(ServerAction action, GameServerNotifier notifier,  Map<String, String> extraParams, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = "";
            // The base URL is built empty and the bonus-center endpoint is then prefixed to the
            // basic fields.
            url = ServerConfig.BONUS_CENTER_ADD + addBasicDataAndExtraParam(url, extraParams);
            url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
            makeCallToServer(action, url, notifier, null, async);
        }
    }

    public static void deleteBonusCenterData(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = "";
            // Same construction as the add call, using the delete endpoint.
            url = ServerConfig.BONUS_CENTER_DELETE + addBasicDataAndExtraParam(url, extraParams);
            url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
            makeCallToServer(action, url, notifier, null, async);
        }
    }

    public static String addBasicDataAndExtraParam(String url,  Map<String, String> extraParams) {
	    // Adds user id, payer flag, HD flag, level, raw caller pairs and visit fields. It adds
	    // neither a timestamp nor resources.
	    url += "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+AssetConfig.getHDFlagExt()+"&level_xp=" + User.getLevel(DbResource.Resource.XP);
	    if (extraParams != null && extraParams.size() > 0) {
		    for(Map.Entry<String, String> entry : extraParams.entrySet()){
			    url += "&"+entry.getKey()+"="+entry.getValue();
		    }
	    }
	    if (KiwiGame.visitingNeighbor != null) {
		    url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
	    }
	    url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
	    return url;
    }

    public static void raffleTakeAction(ServerAction action, GameServerNotifier notifier,  Map<String, String> extraParams, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            // Raffle update with visit fields, resources and timestamp.
            String url = ServerConfig.RAFFLE_UPDATE_URL;
            url += "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+AssetConfig.getHDFlagExt()+"&level_xp=" + User.getLevel(DbResource.Resource.XP);
            if (extraParams != null && extraParams.size() > 0) {
                for(Map.Entry<String, String> entry : extraParams.entrySet()){
                    url += "&"+entry.getKey()+"="+entry.getValue();
                }
            }
            if (KiwiGame.visitingNeighbor != null) {
                url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
            }
            url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
            url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
            makeCallToServer(action, url, notifier, null, async);
        }
    }

    public static void raffleAddToInventory(ServerAction action, GameServerNotifier notifier,  Map<String, String> extraParams, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            // Raffle inventory addition, built like the raffle update.
            String url = ServerConfig.RAFFLE_INVENTORY_URL;
            url += "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+AssetConfig.getHDFlagExt()+"&level_xp=" + User.getLevel(DbResource.Resource.XP);
            if (extraParams != null && extraParams.size() > 0) {
                for(Map.Entry<String, String> entry : extraParams.entrySet()){
                    url += "&"+entry.getKey()+"="+entry.getValue();
                }
            }
            if (KiwiGame.visitingNeighbor != null) {
                url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
            }
            url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
            url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
            makeCallToServer(action, url, notifier, null, async);
        }
    }

    public static void raffleReset(ServerAction action, GameServerNotifier notifier,  Map<String, String> extraParams, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            // Raffle reset, built like the raffle update.
            String url = ServerConfig.RAFFLE_RESET_URL;
            url += "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+AssetConfig.getHDFlagExt()+"&level_xp=" + User.getLevel(DbResource.Resource.XP);
            if (extraParams != null && extraParams.size() > 0) {
                for(Map.Entry<String, String> entry : extraParams.entrySet()){
                    url += "&"+entry.getKey()+"="+entry.getValue();
                }
            }
            if (KiwiGame.visitingNeighbor != null) {
                url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
            }
            url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
            url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
            makeCallToServer(action, url, notifier, null, async);
        }
    }

    public static void addUserPreferencesOnServer(String key, String val, boolean async) {
        // Key and value go into the URL unencoded, and the request goes through the visit filter
        // like every makeCallToServer call.
        String url =ServerConfig.USER_PREFERENCE_SAVE_URL+"user_id="+User.getUserId()+"&key="+key+"&val="+val;
        makeCallToServer(ServerAction.USER_PREFERENCE_ADD, url, null, null, async);
    }

    public static void deleteUserPreferencesOnServer(String key, boolean async) {
        // Deletes a stored preference by key, sent unencoded.
        String url =ServerConfig.USER_PREFERENCE_DELETE_URL+"user_id="+User.getUserId()+"&key="+key;
        makeCallToServer(ServerAction.USER_PREFERENCE_DELETE, url, null, null, async);
    }

    public static void sendDiffAcknowledgement(String location, long userAssetVersion) {
        // Acknowledges a diff for a location and user-asset version. It goes straight to the async
        // sender without filtering or counting.
        String url =ServerConfig.DIFF_ACKNOWLEDGEMENT_URL+"user_id="+User.getUserId()+"&location="+location+"&uasset_version="+userAssetVersion;
        makeAsyncCallToServer(ServerAction.DIFF_ACK, url, null);
    }

    public static void getKrakensToShow(String challenge_id, GameServerNotifier notifier) {
        // Kraken calls go straight to the async sender, skipping the neighbour filter and
        // serverCallCount.
        String url = ServerConfig.GET_KRAKENS_URL + "&user_id=" + User.getUserId() + "&challenge_id=" + challenge_id;
        makeAsyncCallToServer(ServerAction.GET_KRAKENS, url, notifier);
    }

    public static void getRaidPendingRewards(String challenge_id, GameServerNotifier notifier) {
        // Pending raid rewards for the challenge, returned to the notifier.
        String url = ServerConfig.GET_RAID_PENDING_REWARDS_URL + "&user_id=" + User.getUserId() + "&challenge_id=" + challenge_id;
        makeAsyncCallToServer(ServerAction.GET_PENDING_REWARDS, url, notifier);
    }

    public static void createNewKraken(long userKrakenId, String krakenId, int max_people_seeing, String challenge_id, long endTime, String status) {
        String url = "";
        // The founder name comes from the preferred social identity and is empty when there is
        // none.
        SocialUser socialUser = User.PreferredUserSocialIdentity();
        String founderName = "";
        if (socialUser != null) {
            founderName = socialUser.getNetworkUserNameForServer();
        }
        url = ServerConfig.CREATE_KRAKEN_URL + "user_kraken_id="+userKrakenId+"&user_name="+founderName+"&user_id=" + User.getUserId() + "&challenge_id=" + challenge_id + "&end_time=" + endTime +
                "&kraken_id=" + krakenId + "&kraken_status=" + status + "&max_people_seeing=" + max_people_seeing;
        makeAsyncCallToServer(ServerAction.CREATE_KRAKEN, url, null);
    }

    public static void feedKraken(long userKrakenId, int feedAmount, String challenge_id) {
        // Reports the feed amount for one kraken.
        String url = ServerConfig.FEED_KRAKEN_URL + "user_id=" + User.getUserId() + "&feed=" + feedAmount + "&challenge_id=" + challenge_id + "&user_kraken_id=" + userKrakenId;
        makeAsyncCallToServer(ServerAction.FEED_KRAKEN, url, null);
    }

    public static void updateKrakenStatus(UserKraken uKraken, GameServerNotifier notifier) {
        // Sends the kraken's status name and challenge id.
        String url = ServerConfig.UPDATE_KRAKEN_STATUS_URL + "user_id=" + User.getUserId() + "&user_kraken_id=" + uKraken.getUser_kraken_id() + "&status=" + uKraken.getStatus().getName() + "&challengeId=" +uKraken.getChallenge_id();
        makeAsyncCallToServer(ServerAction.UPDATE_KRAKEN_STATUS, url, notifier);
    }

    public static void expireKraken(long userKrakenId) {
        // Marks the kraken expired. No notifier is attached.
        String url = ServerConfig.EXPIRE_KRAKEN_URL + "user_id=" + User.getUserId() + "&user_kraken_id=" + userKrakenId;
        makeAsyncCallToServer(ServerAction.EXPIRE_KRAKEN, url, null);
    }

    public static void takeTrailSweeperAction(ServerAction action, Map<String, String> extraParams, GameServerNotifier notifier) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            // Fetches map data alone and without a timestamp.
            String url = ServerConfig.TRAILSWEEPER_GET_MAP_DATA;
            url += "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+AssetConfig.getHDFlagExt()+"&level_xp=" + User.getLevel(DbResource.Resource.XP);
            if (extraParams != null && extraParams.size() > 0) {
                for(Map.Entry<String, String> entry : extraParams.entrySet()){
                    url += "&"+entry.getKey()+"="+entry.getValue();
                }
            }
            if (KiwiGame.visitingNeighbor != null) {
                url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
            }
            url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
            singleOutUrlInBatch(action, url, notifier, null, true);
        }
    }

    public static void takeTrailSweeperAction(ServerAction action, Map<String, String> extraParams, boolean async) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            // Stores node progress in the batch, with a timestamp.
            String url = ServerConfig.TRAILSWEEPER_STORE_NODE_PROGRESS;
            url += "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+AssetConfig.getHDFlagExt()+"&level_xp=" + User.getLevel(DbResource.Resource.XP);
            if (extraParams != null && extraParams.size() > 0) {
                for(Map.Entry<String, String> entry : extraParams.entrySet()){
                    url += "&"+entry.getKey()+"="+entry.getValue();
                }
            }
            if (KiwiGame.visitingNeighbor != null) {
                url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
            }
            url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
            url = finalUrlWithResourcesAndTimestamp(url, action, null);
            makeCallToServer(action, url, null, null, async);
        }
    }

    public static void takeTrailSweeperResetMapAction(ServerAction action, Map<String, String> extraParams, boolean async) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            // Resets the map. It is built like node progress, including the timestamp.
            String url = ServerConfig.TRAILSWEEPER_RESET_MAP;
            url += "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+AssetConfig.getHDFlagExt()+"&level_xp=" + User.getLevel(DbResource.Resource.XP);
            if (extraParams != null && extraParams.size() > 0) {
                for(Map.Entry<String, String> entry : extraParams.entrySet()){
                    url += "&"+entry.getKey()+"="+entry.getValue();
                }
            }
            if (KiwiGame.visitingNeighbor != null) {
                url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
            }
            url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
            url = finalUrlWithResourcesAndTimestamp(url, action, null);
            makeCallToServer(action, url, null, null, async);
        }
    }

    public static void takeTrailSweeperUpdateUserMapAction(ServerAction action, Map<String, String> extraParams, GameServerNotifier notifier, boolean getMapDataForPopup) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            String url = "";
            // The flag picks the map list URL (for the popup) or the map update URL. Either way
            // the request goes out alone and without a timestamp.
            if (getMapDataForPopup) {
                url +=ServerConfig.TRAILSWEEPER_GET_USER_MAP_LIST;
                url += "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+AssetConfig.getHDFlagExt()+"&level_xp=" + User.getLevel(DbResource.Resource.XP);
            } else {
                url += ServerConfig.TRAILSWEEPER_UPDATE_USER_MAP_DATA;
                url += "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+AssetConfig.getHDFlagExt()+"&level_xp=" + User.getLevel(DbResource.Resource.XP);
            }
	        if (extraParams != null && extraParams.size() > 0) {
		        for(Map.Entry<String, String> entry : extraParams.entrySet()){
			        url += "&"+entry.getKey()+"="+entry.getValue();
		        }
	        }
            if (KiwiGame.visitingNeighbor != null) {
                url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
            }
            url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
            singleOutUrlInBatch(action, url, notifier, null, true);
        }
    }
}
