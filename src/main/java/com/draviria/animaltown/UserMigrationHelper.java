/*
 * Grants migration rewards at most once for each preference store: a stored flag blocks any
 * further check, and that flag is set before the fetch. The fetch and the parse run in a runnable
 * posted with false. A non-empty result is granted in a second runnable posted with true, which
 * adds the counts to the user, reports them to the server under VIRAL_REWARDS with the source
 * "migration", and shows a welcome popup. An empty result, a read failure or unreadable JSON
 * grants nothing, and because the flag is already set, no further attempt is made.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.MessagePopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.backend.Utility;
import com.draviria.core.ui.popup.PopupGroup;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Gives a player who comes over from the parent game what the parent game's server holds for them
 * (purchases and bonus), once: the server answers a JSON object of resource name to quantity.
 */
public class UserMigrationHelper {

    /**
     * Preference key; once it holds true, checkAndGiveRewards returns at once on every later call.
     */
    private static final String MIGRATION_REWARDS_CHECKED = "migration_rewards_checked";
    private static UserMigrationHelper instance;

    public static synchronized UserMigrationHelper getInstance() {
        if (instance == null) {
            instance = new UserMigrationHelper();
        }
        return instance;
    }

    /**
     * Asks the parent game's server at the first level up or quest completion; the answer is
     * granted and reported back, with a welcome popup.
     */
    public void checkAndGiveRewards(int xpLevel, String questId) {
        if (User.getBooleanPreference(MIGRATION_REWARDS_CHECKED, false)) {
            return;
        }
        final String url = ServerApi.MigrationServerApi.getMigrationRewardsURL();
        // Returning here leaves the flag unset, so a later level up or quest completion tries
        // again.
        if (url == null) {
            return;
        }
        // The flag is set before the fetch, so an answer that fails, cannot be read or is empty is
        // never requested again.
        User.setPreference(MIGRATION_REWARDS_CHECKED, true);
        // xpLevel and questId are used only in this log line.
        EventLogger.GENERAL.debug("Checking migration rewards at level " + xpLevel + ", quest " + questId);
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map<DbResource.Resource, Integer> rewards = parseRewards(Utility.readFromUrl(url));
                    // An empty map means no grant, no server report and no popup.
                    if (!rewards.isEmpty()) {
                        KiwiGame.setRunnable(new Runnable() {
                            @Override
                            public void run() {
                                giveRewards(rewards);
                            }
                        }, true);
                    }
                } catch (IOException e) {
                    // Failures are only logged; the flag set above stays set.
                    EventLogger.GENERAL.error("Migration rewards not fetched", e);
                } catch (JSONException e) {
                    EventLogger.GENERAL.error("Migration rewards not readable", e);
                }
            }
        }, false);
    }

    /**
     * Unknown resource names and non-positive quantities are left out.
     */
    private static Map<DbResource.Resource, Integer> parseRewards(String json) throws JSONException {
        Map<DbResource.Resource, Integer> rewards = new HashMap<DbResource.Resource, Integer>();
        // A null or blank body yields an empty map instead of a JSONException.
        if (json == null || json.trim().equals("")) {
            return rewards;
        }
        JSONObject object = new JSONObject(json);
        for (Iterator<?> keys = object.keys(); keys.hasNext(); ) {
            // keys() returns a raw Iterator, so each key is cast to String.
            String name = (String) keys.next();
            DbResource.Resource resource = DbResource.Resource.findResource(name);
            // optInt converts numeric strings and truncates fractions, and it gives 0 for a value
            // it cannot convert. Given {"a": 50, "b": "3", "c": -2, "d": "x"} where all four names
            // are known resources, the result is a=50 and b=3; c and d are dropped.
            int quantity = object.optInt(name, 0);
            if (resource != null && quantity > 0) {
                rewards.put(resource, quantity);
            }
        }
        return rewards;
    }

    private void giveRewards(Map<DbResource.Resource, Integer> rewards) {
        // The local resource counts change first, then the server is told, and only then does the
        // popup appear.
        User.updateResourceCount(rewards);
        ServerApi.MigrationServerApi.updateResourcesOnServer(ServerAction.VIRAL_REWARDS, rewards, "migration", null, true);
        PopupGroup.getInstance().addPopUp(new MessagePopup(UiText.MIGRATIO_REWARD_TITLE.getText(), UiText.MIGRATIO_REWARD_DESCRIPTION.getText()));
    }
}
