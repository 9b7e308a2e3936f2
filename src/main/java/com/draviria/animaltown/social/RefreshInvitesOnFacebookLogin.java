/*
 * Registers a social user with the game server and, from the reply, rebuilds the neighbor and
 * pending-neighbor data and the notification count. registerUserOnserver sends the request with
 * this object as notifier. onGameServerResponse rewrites the reply into JSON the same way
 * ATKiwirefreshNotifications does, applies it through updateSocialInvite, then tells the widget
 * that login and registration are done, in that order. Unlike the refresh path there is no
 * timeout, and pending gifts, preferences and invite counters are left untouched.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.ISocialRegistration;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.json.JsonWrapper;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;

public class RefreshInvitesOnFacebookLogin implements GameServerNotifier {
    /**
     * Receives onLoginSuccess, then onRegisterationComplete, after a reply is applied without
     * error.
     */
    private ISocialRegistration networkWidget;
    /**
     * Sent to the server and passed to both widget callbacks.
     */
    private SocialUser socialUser;

    public RefreshInvitesOnFacebookLogin(ISocialRegistration parentWidget, SocialUser socUser) {
        networkWidget = parentWidget;
        socialUser = socUser;
    }

    public void registerUserOnserver() {
        ServerApi.SocialServerApi.registerUserReturnInvite(socialUser, this);
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        // If parsing or updating throws, it is handled as a request failure and neither widget
        // callback runs.
        try {
            String jsonData = response.itemId.replaceAll("'", "\"");// turn the single-quoted payload into JSON
            // Wraps the field list in braces with a type tag so JsonWrapper builds
            // ATKiwiNewNotifications.
            jsonData = "{\"@type\":\"com.draviria.animaltown.social.ATKiwiNewNotifications\"," + jsonData + "}";
            ATKiwiNewNotifications moreNotifications = JsonWrapper.getInstance().fromJson(jsonData, ATKiwiNewNotifications.class);
            updateSocialInvite(moreNotifications);
            networkWidget.onLoginSuccess(socialUser);
            networkWidget.onRegisterationComplete(socialUser);
        } catch (Exception e) {
            onGameServerRequestFailure();
        }
    }

    /**
     * Same filtering as updateSocialData except that only REQUESTACCEPTED is kept outright, so a
     * REQUESTNEWACCEPTED entry is dropped when an already kept entry has the same user id and
     * isFromUserSide. Example: [id 4 side 1 pending, id 4 side 1 new-accepted] keeps only the
     * first.
     */
    public void updateSocialInvite(ATKiwiNewNotifications socialDiff) {
        List<AllNeighborsDetail> userFinalNeighborDetails = new ArrayList<AllNeighborsDetail>();
        int len = socialDiff.userAllNeighborDetails.length;
        if (len > 0) {
            userFinalNeighborDetails.add(socialDiff.userAllNeighborDetails[0]);
            for (int i = 1; i < len; i++) {
                boolean toAdd = true;
                for (int j = 0; j < userFinalNeighborDetails.size(); j++) {
                    if (socialDiff.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value) {
                        // accepted requests are always kept
                        toAdd = true;
                        break;
                    } else if (socialDiff.userAllNeighborDetails[i].getUserId() == -1 && socialDiff.userAllNeighborDetails[i].getIsFromUserSide() == 1) {
                        // entries without a user id sent from the user's side are always kept
                        toAdd = true;
                        break;
                    } else if (socialDiff.userAllNeighborDetails[i].getUserId() == userFinalNeighborDetails.get(j).getUserId() && (socialDiff.userAllNeighborDetails[i].getIsFromUserSide() == userFinalNeighborDetails.get(j).getIsFromUserSide())) {
                        //to avoid duplicate entries
                        toAdd = false;
                        break;
                    }
                }
                if (toAdd) {
                    userFinalNeighborDetails.add(socialDiff.userAllNeighborDetails[i]);
                }
            }
        }
        AllNeighborsDetail[] finalNeighborArray = userFinalNeighborDetails.toArray(new AllNeighborsDetail[userFinalNeighborDetails.size()]);
        SocialNeighbor.initFromAll(finalNeighborArray, User.isRegisteredToFB());
        PendingSocialNeighbor.initFromAll(finalNeighborArray);
        PendingSocialNeighbor.initRequestsSentFromAll(finalNeighborArray);
        // The default neighbor id is fixed on QA and DEV servers; elsewhere it comes from the
        // DEFAULT_NEIGHBOR_USERID parameter, stays unchanged if that is absent, and a non-numeric
        // value throws and ends in onGameServerRequestFailure.
        if (ServerConfig.isQA()) {
            Config.KIWI_AUNTY_EL_USER_ID = 1222;
        } else if (ServerConfig.isDEV()) {
            Config.KIWI_AUNTY_EL_USER_ID = 2412;
        } else {
            GameParameter param = AssetHelper.getGameParameter(GameParameter.GameParam.DEFAULT_NEIGHBOR_USERID.getKey());
            if (param != null) {
                Config.KIWI_AUNTY_EL_USER_ID = Long.parseLong(param.value);
            }
        }

        SocialNeighbor.addDefaultNeighbor(new SocialNeighbor(Config.KIWI_AUNTY_EL_USER_ID,
                "kiwi",
                "DEFAULT", UiText.DEFAULT_USER_NAME.getText(), "panda"));
        // No resetSocialNotificationCount call comes before this, unlike in updateSocialData.
        User.initSocialNotificationCount(); // To update only latest notifications.

        KiwiGame.uiStage.updateSocialNotificationCount();
    }

    @Override
    public void onGameServerRequestFailure() {
        // Reached from the catch in onGameServerResponse as well as through the GameServerNotifier
        // interface; the widget is stashed only when open, and the request is marked finished
        // either way.
        if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null) {
            PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET).stash(false);
        }
        BaseSocialNetwork.onRequestFinish();
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }
}
