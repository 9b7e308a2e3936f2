/*
 * Asks the game server for the player's social changes, limits the wait with a ten-second timer,
 * and loads the reply into the neighbor, pending-request, gift and notification data.
 * getNewSocialNotifications sends the request with this object as notifier and starts the timer.
 * Whichever comes first, reply or timer, cancels the timer and settles the outcome, and isTimeOut
 * tells a late reply to be dropped. When the social widget and its waiting popup are both open,
 * either outcome queues a runnable that reopens the inbox tab and finishes the request.
 */
package com.draviria.animaltown.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.json.JsonWrapper;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ATKiwirefreshNotifications implements GameServerNotifier {
    /**
     * Reopened on its inbox tab by resetSocialWidget.
     */
    private SocialWidget socialWidget;
    /**
     * Shared by all instances. Every timeout timer is added here and removed when it is cancelled.
     */
    public static List<Timer> timers = Collections.synchronizedList(new ArrayList<Timer>());

    public ATKiwirefreshNotifications(SocialWidget socialWidget) {
        this.socialWidget = socialWidget;
    }

    /**
     * Starting a new timer drops any timer still pending from an earlier call, so only the latest
     * request is timed.
     */
    public void getNewSocialNotifications() {
        ServerApi.SocialServerApi.getSocialDiff(this);
        startTimer();
    }

    /**
     * Written on the Timer thread and read when the reply arrives, hence volatile; a reply that
     * finds it true is dropped and clears it.
     */
    private volatile boolean isTimeOut = false;
    private Timer timeOutTimer = null;
    /**
     * Milliseconds: 10 * 1000 = 10000, ten seconds.
     */
    private long timeOutValue = 10 * 1000;

    /**
     * Synchronized with startTimer so the field and the shared timers list change together; a null
     * field means nothing is pending, so repeat calls do nothing.
     */
    private synchronized void cancelTimer() {
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
            timers.remove(timeOutTimer);
            timeOutTimer = null;
        }
    }

    /**
     * Cancelling first keeps at most one timer per instance; the timer is listed in timers before
     * it is scheduled, and its task fires once after timeOutValue.
     */
    private synchronized void startTimer() {
        cancelTimer();
        timeOutTimer = new Timer();
        timers.add(timeOutTimer);
        timeOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onGameServerRequestTimeOut();
            }
        }, timeOutValue);
    }

    /**
     * Runs on the Timer thread; the widget reset is passed to CustomRunnable only when both popups
     * are open, otherwise just the flags change.
     */
    private void onGameServerRequestTimeOut() {
        cancelTimer();
        isTimeOut = true;
        UserTeamInvite.fireSocialDiff = false;
        if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null && PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_NETWORK_WAITING_POPUP) != null) {
            CustomRunnable.setRunnable(new Runnable() {
                @Override
                public void run() {
                    resetSocialWidget();
                    BaseSocialNetwork.onRequestFinish();
                }
            });
        }

    }

    @Override
    public void onGameServerRequestFailure() {
        // The timeout timer is not cancelled here, so onGameServerRequestTimeOut still runs when
        // it expires.
        BaseSocialNetwork.onRequestFinish();
        if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null)
            PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET).stash(false);
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        try {
            if (!isTimeOut) {
                cancelTimer();
                String jsonData = response.itemId.replaceAll("'", "\"");// turn the single-quoted payload into JSON
                // Wraps the bare field list in braces and adds a type tag so JsonWrapper builds
                // ATKiwiNewNotifications. For example, 'inviteSent':3 becomes
                // {"@type":"com.draviria.animaltown.social.ATKiwiNewNotifications","inviteSent":3}.
                jsonData = "{\"@type\":\"com.draviria.animaltown.social.ATKiwiNewNotifications\"," + jsonData + "}";
                ATKiwiNewNotifications moreNotifications = JsonWrapper.getInstance().fromJson(jsonData, ATKiwiNewNotifications.class);
                updateSocialData(moreNotifications);
                UserTeamInvite.fireSocialDiff = false;
                if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null && PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_NETWORK_WAITING_POPUP) != null) {
                    CustomRunnable.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            resetSocialWidget();
                            BaseSocialNetwork.onRequestFinish();
                        }
                    });
                }
            } else {
                isTimeOut = false;
                System.out.println("More notifications (more pending gift requests) timed out.");
            }
        } catch (Exception e) {
            // Any exception from parsing or updating repeats the whole request while
            // fireSocialDiff is still true; it turns false only after a successful update or a
            // timeout.
            if (UserTeamInvite.fireSocialDiff) {
                getNewSocialNotifications();
            }
        }
    }

    public void resetSocialWidget() {
        if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null) {
            // The widget is made touchable again only when it is the current popup, but the inbox
            // reset below runs whenever the widget is open.
            if(PopupGroup.getInstance().getCurrentPopUp() != null) {
                if (PopupGroup.getInstance().getCurrentPopUp().equals(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET)))
                    PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET).setTouchable(Touchable.enabled);
            }
            socialWidget.setLastSelectedTab(null);
            socialWidget.activateAndOpenTab(WidgetId.SOCIAL_INBOX);
            SocialWidget.isRefreshed = true;
        }
    }

    /**
     * Filters the neighbor entries before loading them: the first is always kept; a later one with
     * status REQUESTACCEPTED or REQUESTNEWACCEPTED, or with user id -1 and isFromUserSide 1, is
     * kept outright; any other is dropped when a kept entry has the same user id and
     * isFromUserSide. Example: [id 7 side 0 pending, id 7 side 0 pending, id 7 side 0 accepted]
     * keeps entries one and three.
     */
    public void updateSocialData(ATKiwiNewNotifications socialDiff) {
        List<AllNeighborsDetail> userFinalNeighborDetails = new ArrayList<AllNeighborsDetail>();
        int len = socialDiff.userAllNeighborDetails.length;
        if (len > 0) {
            userFinalNeighborDetails.add(socialDiff.userAllNeighborDetails[0]);
            for (int i = 1; i < len; i++) {
                boolean toAdd = true;
                loop:
                for (int j = 0; j < userFinalNeighborDetails.size(); j++) {
                    // The first two tests ignore j, so they decide on the first pass; only the
                    // third compares with kept entries.
                    if (socialDiff.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value || socialDiff.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value) {
                        // accepted requests are always kept
                        toAdd = true;
                        break loop;
                    } else if (socialDiff.userAllNeighborDetails[i].getUserId() == -1 && socialDiff.userAllNeighborDetails[i].getIsFromUserSide() == 1) {
                        // entries without a user id sent from the user's side are always kept
                        toAdd = true;
                        break loop;
                    } else if (socialDiff.userAllNeighborDetails[i].getUserId() == userFinalNeighborDetails.get(j).getUserId() && (socialDiff.userAllNeighborDetails[i].getIsFromUserSide() == userFinalNeighborDetails.get(j).getIsFromUserSide())) {
                        //to avoid duplicate entries
                        toAdd = false;
                        break loop;
                    }
                }
                if (toAdd) {
                    userFinalNeighborDetails.add(socialDiff.userAllNeighborDetails[i]);
                }
            }
        }

        AllNeighborsDetail[] finalNeighborArray = userFinalNeighborDetails.toArray(new AllNeighborsDetail[userFinalNeighborDetails.size()]);
        SocialNeighbor.initFromAll(finalNeighborArray, User.isRegisteredToFB());
        // A DEFAULT_NEIGHBOR_USERID parameter replaces the default neighbor id; without one the
        // previous id stays, and a non-numeric value makes Long.parseLong throw, which the catch
        // in onGameServerResponse handles when called from there.
        GameParameter param = AssetHelper.getGameParameter(GameParameter.GameParam.DEFAULT_NEIGHBOR_USERID.getKey());
        if (param != null) {
            Config.KIWI_AUNTY_EL_USER_ID = Long.parseLong(param.value);
        }
        SocialNeighbor.addDefaultNeighbor(new SocialNeighbor(Config.KIWI_AUNTY_EL_USER_ID,
                "kiwi",
                "DEFAULT", UiText.DEFAULT_USER_NAME.getText(), "panda"));
        User.resetSocialNotificationCount(); // To ensure that all earlier notifications are deleted.
        PendingSocialNeighbor.initFromAll(finalNeighborArray);
        PendingSocialNeighbor.initRequestsSentFromAll(finalNeighborArray);
        PendingSocialGift[] checkedSocialGift = User.checkedSocialGifts(socialDiff.pendingSocialGifts);
        PendingSocialGift.init(checkedSocialGift);
        User.initSocialNotificationCount(); // To update only latest notifications.
        KiwiGame.uiStage.updateSocialNotificationCount();

        // The refresh time is stored in whole seconds since the epoch; a negative inviteSlotCount
        // leaves the stored collectable as it was, and with no preferences none of this is
        // written, though the invite counters below still are.
        if (User.getUserPreferences() != null) {
            User.getUserPreferences().put("refresh_user_social_data", "false");
            User.getUserPreferences().put("socialrefreshtime", System.currentTimeMillis() / 1000 + "");
            int inviteSlotCount = socialDiff.inviteSlotCount;
            if (inviteSlotCount >= 0) {
                User.getCollectables().put("inviteslotcollectable", socialDiff.inviteSlotCount);
            }
        }
        User.userSocialData.invitesSent = socialDiff.inviteSent;
        User.userSocialData.fbInvitesSent = socialDiff.fbInvitesSent;
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }
}
