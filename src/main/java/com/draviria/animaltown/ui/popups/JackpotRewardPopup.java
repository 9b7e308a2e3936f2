/*
 * check() sends a JACKPOT request with the jackpot id, tagged USER_DATA. Its callback reads the
 * resource, the quantity and the winners, and queues the popup only for a known resource and a
 * positive quantity. The popup shows the quantity with the resource name, then one widget for each
 * winner. Okay stashes the popup, puts the reward into the player's resources, and sends a second
 * JACKPOT request tagged REWARD with no callback.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.feature.jackpot.JackpotWinnerWidget;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.SocialNeighbor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out the player's jackpot reward. check() asks the server for it; when there is one, the
 * popup shows it with the jackpot's winners, and its button collects it.
 */
public class JackpotRewardPopup extends GenericSmallPopUp {
    /**
     * The resource, quantity and winners are set before initializeContent() runs, because it reads
     * all three.
     */
    private DbResource.Resource resource;
    private int quantity;
    private List<SocialNeighbor> winners;

    public JackpotRewardPopup(DbResource.Resource resource, int quantity, List<SocialNeighbor> winners) {
        super(WidgetId.JACKPOT_REWARD_POPUP, UiText.CONGRATULATIONS.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        this.resource = resource;
        this.quantity = quantity;
        this.winners = winners;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        // The text is the quantity, a space, and the resource's absolute name; this label does not
        // wrap.
        Label promptLabel = new Label(quantity + " " + resource.getAbsoluteName(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
        promptLabel.setAlignment(Align.center, Align.center);
        announcement.add(promptLabel).prefWidth(AssetConfig.scale(290));
        // The winners go on a new row under the reward label.
        announcement.row();
        // An empty winner list adds no widgets.
        for (SocialNeighbor winner : winners) {
            announcement.add(new JackpotWinnerWidget(winner, "", WidgetId.SOCIAL_VISIT_BUTTON, false, false, this));
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The superclass stashes the popup for yes and close.
        super.click(widgetId);
        if (widgetId == WidgetId.YES_BUTTON) {
            Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            // The resource's entry is set to the won quantity before the map is applied to the
            // player's counts.
            resourcesDifference.put(resource, quantity);
            User.updateResourceCount(resourcesDifference);
            // Sent after the local update, with no notifier, so the server's answer is not handled
            // here.
            ServerApi.takeAction(ServerAction.JACKPOT, jackpotParams(), null, true, JackpotPopup.JackpotAction.REWARD);
        }
    }

    /**
     * The jackpot of the game parameters; the server holds its reward.
     */
    private static Map<String, String> jackpotParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The only parameter is the jackpot id from the game parameters, turned into text.
        params.put("jackpot_id", String.valueOf(GameParameter.jackpot_id));
        return params;
    }

    /**
     * Asks the server for the player's reward, read from "resource" (a resource id), "quantity" and
     * "winners" (user id, network, network user id and name, picture) of the answer; the popup is
     * queued on the game thread when the quantity is above 0.
     */
    public static void check() {
        ServerApi.takeAction(ServerAction.JACKPOT, jackpotParams(), new GameServerNotifier() {
            @Override
            public void onGameServerResponse(GameResponse response) {
                // A null, failed or empty response ends the check quietly, and no popup is shown.
                if (response == null || response.failed || response.jsonObject == null) {
                    return;
                }
                try {
                    // The response JSON is parsed again from its text into a new object.
                    JSONObject json = new JSONObject(response.jsonObject.toString());
                    final DbResource resource = DbResource.findById(json.optString("resource"));
                    // optInt gives 0 when "quantity" is missing, which fails the check below, so
                    // no popup is shown.
                    final int quantity = json.optInt("quantity");
                    final List<SocialNeighbor> winners = new ArrayList<SocialNeighbor>();
                    JSONArray list = json.optJSONArray("winners");
                    // A missing "winners" array leaves the list empty; the null check is part of
                    // the loop condition.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject w = list.getJSONObject(i);
                        // getLong and getString throw when a key is missing. The catch below then
                        // prints the error and no popup is shown; only "picture" may be absent, as
                        // null.
                        winners.add(new SocialNeighbor(w.getLong("userId"), w.getString("networkSource"), w.getString("networkUserId"), w.getString("networkUserName"), w.optString("picture", null)));
                    }
                    // Both a known resource and a positive quantity are needed; the locals are
                    // final so the Runnable can capture them.
                    if (resource != null && quantity > 0) {
                        KiwiGame.setRunnable(new Runnable() {
                            @Override
                            public void run() {
                                PopupGroup.getInstance().addPopUp(new JackpotRewardPopup(resource.getResource(), quantity, winners));
                            }
                        }, true);
                    }
                } catch (Exception e) {
                    // Any parse error is only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onGameServerRequestFailure() {
            }

            @Override
            public String updateUserAssetIdInUrl(String url) {
                // The URL is returned unchanged.
                return url;
            }
        }, true, JackpotPopup.JackpotAction.USER_DATA);
    }
}
