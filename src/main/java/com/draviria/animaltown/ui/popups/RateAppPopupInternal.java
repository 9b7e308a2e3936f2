package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;

import java.util.Map;

/**
 * Asks the player to rate the game with one to five stars. Four or five stars open the store page,
 * fewer open a mail to the studio. The reward, when the game parameters give one, is handed out by
 * checkAndGiveReward once the player comes back.
 */
public class RateAppPopupInternal extends GenericSmallPopUp {
    /** True once the player has rated in the store; GooglePlusAppPopup waits for it. */
    private static final String RATED_KEY = "kiwi_rated_app_007";
    private static final String REWARD_PENDING_KEY = "kiwi_rate_app_reward_pending";
    private static final int STORE_RATING = 4;
    private static final int STARS = 5;

    public RateAppPopupInternal() {
        super(WidgetId.RATE_APP_POPUP, UiText.RATE_APP_INTERNAL_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.CANCEL.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        String text = UiText.RATE_APP_INTERNAL_TEXT.getText();
        String[] reward = getReward();
        if (reward != null) {
            text = UiText.RATE_APP_INTERNAL_INCENTIVE_TEXT.getText().replace("#", reward[1]).replace("%", reward[0]);
        }
        addPrompt(text, LabelStyleName.RATE_APP_POPUP_DESC);
        announcement.row();

        Container stars = new Container();
        stars.setListener(this);
        for (int i = 1; i <= STARS; i++) {
            stars.addButton(UiAsset.TEAMMATE_RATING, WidgetId.RATE_APP_STAR.setSuffix(Integer.toString(i))).size(AssetConfig.scale(40), AssetConfig.scale(40)).pad(AssetConfig.scale(2));
        }
        announcement.add(stars).padTop(AssetConfig.scale(10));
    }

    @Override
    public void click(IWidgetId widgetId) {
        int xpLevel = User.getLevel(DbResource.Resource.XP);
        switch ((WidgetId) widgetId) {
            case RATE_APP_STAR:
                stash(false);
                int stars = Integer.parseInt(((WidgetId) widgetId).getSuffix());
                EventManager.logRateAppEvent(xpLevel, "star_" + stars);
                User.setPreference(REWARD_PENDING_KEY, true);
                if (stars >= STORE_RATING) {
                    User.setPreference(RATED_KEY, true);
                    KiwiGame.intentSender.rateApp();
                } else {
                    KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), UiText.KIWI_EMAIL_SUBJECT.getText(), "");
                }
                break;
            case YES_BUTTON:
            case CLOSE_BUTTON:
                stash(false);
                EventManager.logRateAppEvent(xpLevel, "cancel");
                break;
            default:
                break;
        }
    }

    /**
     * The reward parameter reads "<resource id>:<quantity>"; gives {resource name, quantity}, or
     * null when there is none.
     */
    private static String[] getReward() {
        String reward = AssetHelper.getRatePopupRewardString();
        if (reward == null || reward.indexOf(':') < 0) {
            return null;
        }
        String[] parts = reward.split(":");
        DbResource resource = DbResource.findById(parts[0].trim());
        if (resource == null) {
            return null;
        }
        return new String[]{resource.getResource().getAbsoluteName(), parts[1].trim()};
    }

    /**
     * Queues the popup for a quest listed in the rate parameters, or, with no quest, at a forced
     * level or every recurring level from the start level. A player who rated is not asked again.
     */
    public static void showRateAppPopUp(int xpLevel, String questId) {
        if (User.getBooleanPreference(RATED_KEY, false)) {
            return;
        }
        boolean show;
        if (questId != null && !questId.equals("")) {
            show = AssetHelper.getRatePopupQuests().contains(questId);
        } else {
            int start = AssetHelper.getRatePopupStartLevel();
            int skip = AssetHelper.getRatePopupRecurringLevel();
            // With start 5 and skip 2, the popup opens at levels 5, 7, 9 and so on.
            show = AssetHelper.getRatePopupForceLevels().contains(xpLevel) || (xpLevel >= start && (xpLevel - start) % skip == 0);
        }
        if (show && PopupGroup.getInstance().findPopUp(WidgetId.RATE_APP_POPUP) == null) {
            PopupGroup.getInstance().addPopUp(new RateAppPopupInternal());
        }
    }

    /**
     * Gives the rating reward once, after the player chose a star and came back to the game.
     */
    public static void checkAndGiveReward() {
        if (!User.getBooleanPreference(REWARD_PENDING_KEY, false)) {
            return;
        }
        User.setPreference(REWARD_PENDING_KEY, false);
        String reward = AssetHelper.getRatePopupRewardString();
        if (reward == null || reward.indexOf(':') < 0) {
            return;
        }
        String[] parts = reward.split(":");
        DbResource resource = DbResource.findById(parts[0].trim());
        int quantity = Integer.parseInt(parts[1].trim());
        if (resource == null || quantity <= 0) {
            return;
        }
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        resourcesDifference.put(resource.getResource(), quantity);
        User.updateResourceCount(resourcesDifference);
        ServerApi.takeAction(ServerAction.RATEAPP_RESOURCE_UPDATE, resourcesDifference, true);
        ATToastMessage.displayMessage(UiText.RATE_APP_REWARD_CONGRATULATION_TOAST.getText().replace("#", Integer.toString(quantity)).replace("%", resource.getResource().getAbsoluteName()));
    }
}
