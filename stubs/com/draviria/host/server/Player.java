// Part of the stand-in for the game's server (see GameServerStandIn), used by the start and the
// tests only: what the stand-in stores for one user, in memory.
package com.draviria.host.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Player {
    /** What the server grants a new user: the amounts the client starts from when it plays offline. */
    static final String[][] STARTING_RESOURCES = {
            {"xp", "0"}, {"happiness", "0"}, {"silver", "2500"}, {"gold", "5"}, {"cheer", "20"}, {"axe", "10"}, {"energy", "1"}};

    /**
     * The town a new user starts with, as {asset state id (asId), x, y}: first borders on columns 6 and 15
     * from the border start row (y = 30) up to row 37 and along row 37 between them, which open the land
     * x 7..14, y 30..36 around the town centre (10, 30), above the land that the final border's fog
     * covers (rows 22..29) and the sea (row 21 and below, as the map shows it); on it a built hut, a
     * growing pumpkin, a grown oak tree, some debris, and an item of each kind that
     * the town handles: a bakery that takes contracts, a windmill (resource generator), a carpenter
     * that crafts, a ripe golden seed, the dock to the lagoon (a static location), a neighbour's gift
     * basket, a firefly nest (critters), a beaver's lodge (a bound helper), a hot-air balloon and a
     * wishing well (resource sinks), both idle, a portal to the snow, and a crystal ball and three doors
     * (debris whose tap opens their games).
     * The snow location (its assets carry the prefix loc_snow_) has its own borders around the same land
     * and a hut ready to harvest.
     */
    static final int[][] STARTING_ASSETS = startingAssets(new int[][] {
            {12, 9, 31}, {21, 12, 30}, {32, 7, 33}, {61, 11, 34}, {62, 8, 35}, {61, 13, 32},
            {19002, 13, 35}, {19012, 14, 33}, {19022, 11, 36}, {19042, 8, 31}, {19051, 12, 32}, {19071, 7, 31}, {19081, 14, 36}, {19091, 8, 33},
            {19101, 14, 30}, {19111, 14, 31}, {23500, 12, 36}, {23502, 10, 32}, {24101, 9, 34}, {24102, 7, 36}});

    /** The gift that a neighbour's town holds for a visiting neighbour, as its asset state id: a ripe gift basket. */
    static final int NEIGHBOR_GIFT = 19071;

    /** The animal helpers a new user starts with, by helper id: the panda, who walks to the work. */
    static final String[] STARTING_HELPERS = {"panda"};

    /** The quests a new user starts with, as {quest id, status}: the first quest, active. */
    static final String[][] STARTING_QUESTS = {{"q001_first_harvest", "activated"}};

    /**
     * The challenges that the server runs, one at a time, as {quest id, the level it needs, the first and last day
     * of its window (as the quests rows give it, in UTC days), the quests started with it}: a user meets each at its
     * level, the one before then ends.
     */
    static final String[][] CHALLENGES = {
            {"challenge_23_grotto", "3", "2026-01-01", "2036-12-31"},
            {"challenge_23_raid", "4", "2026-01-01", "2036-12-31"},
            {"challenge_23_pie", "5", "2026-01-01", "2036-12-31", "pie_baker_gue_23"},
            {"challenge_22_team", "6", "2026-01-01", "2036-12-31"}};

    private static int[][] startingAssets(int[][] town) {
        List<int[]> assets = new ArrayList<int[]>();
        for (int border : new int[] {1, 23501}) {
            for (int y = 30; y <= 37; y++) {
                assets.add(new int[] {border, 6, y});
                assets.add(new int[] {border, 15, y});
            }
            for (int x = 7; x <= 14; x++) {
                assets.add(new int[] {border, x, 37});
            }
        }
        assets.addAll(Arrays.asList(town));
        return assets.toArray(new int[0][]);
    }

    final String id;
    final long createdTime;
    final JsonObject userDetail = new JsonObject();
    final Map<String, Integer> resources = new LinkedHashMap<String, Integer>();
    final Map<String, Integer> collectables = new LinkedHashMap<String, Integer>();
    final Map<String, Integer> levels = new LinkedHashMap<String, Integer>();
    final Map<String, String> levelTimes = new LinkedHashMap<String, String>();
    /** The start times of the features and sales that a trigger level started for the user, by id. */
    final Map<String, Long> featureStartTimes = new LinkedHashMap<String, Long>();
    /** The user's assets by user asset id, sold or deleted ones kept with sd = 1. */
    final Map<Long, JsonObject> assets = new LinkedHashMap<Long, JsonObject>();
    /** The asset version at which each asset last changed. */
    final Map<Long, Long> assetChanges = new LinkedHashMap<Long, Long>();
    /** The user's animal helpers, as UserAnimalHelper reads them. */
    final List<JsonObject> helpers = new ArrayList<JsonObject>();
    /** The user's quests by id, as {status, how many of its prerequisites are done}. */
    final Map<String, String[]> quests = new LinkedHashMap<String, String[]>();
    long assetVersion = 0;
    long lastAppPlayedTime;
    long lastBonusShowedTime;
    int miniGameOdds = 2;
    String kiwiId;
    String kiwiName;
    String picture;
    int giftsSent, giftsAccepted, invitesSent;

    Player(String id, long now) {
        this.id = id;
        this.createdTime = now;
        for (String[] resource : STARTING_RESOURCES) {
            resources.put(resource[0], Integer.parseInt(resource[1]));
        }
        levels.put("happiness", 1);
        levels.put("xp", 1);
        lastAppPlayedTime = now;
        lastBonusShowedTime = now;
        for (String[] quest : STARTING_QUESTS) {
            quests.put(quest[0], new String[] {quest[1], "0"});
        }
        long userAssetId = Long.parseLong(id) * 1000000L;
        for (int[] start : STARTING_ASSETS) {
            JsonObject asset = asset(++userAssetId);
            asset.addProperty("asId", start[0]);
            asset.addProperty("x", start[1]);
            asset.addProperty("y", start[2]);
            asset.addProperty("sst", now);
            asset.addProperty("ast", 0);
        }
        for (String helperId : STARTING_HELPERS) {
            JsonObject helper = new JsonObject();
            helper.addProperty("id", ++userAssetId);
            helper.addProperty("helperId", helperId);
            helpers.add(helper);
        }
    }

    /** Starts the challenge of the highest level that the user has reached whose window is open, ending the one that ran before. */
    void startChallenges(long now) {
        String[] current = null;
        for (String[] challenge : CHALLENGES) {
            if (levels.get("xp") >= Integer.parseInt(challenge[1])
                    && LocalDate.parse(challenge[2]).toEpochDay() * 86400 <= now && now < (LocalDate.parse(challenge[3]).toEpochDay() + 1) * 86400) {
                current = challenge;
            }
        }
        if (current != null && !quests.containsKey(current[0])) {
            for (String[] challenge : CHALLENGES) {
                if (quests.containsKey(challenge[0]) && quests.get(challenge[0])[0].equals("activated")) {
                    quests.get(challenge[0])[0] = "actual_expired";
                }
            }
            for (int i = 0; i < current.length; i += i == 0 ? 4 : 1) {
                quests.put(current[i], new String[] {"activated", "0"});
            }
        }
    }

    /** The stored asset with this id, made when the client names one the server has not seen. */
    JsonObject asset(long userAssetId) {
        JsonObject asset = assets.get(userAssetId);
        if (asset == null) {
            asset = new JsonObject();
            asset.addProperty("id", userAssetId);
            asset.addProperty("lvl", 1);
            assets.put(userAssetId, asset);
        }
        assetChanges.put(userAssetId, ++assetVersion);
        return asset;
    }

    int liveAssetCount() {
        int count = 0;
        for (JsonObject asset : assets.values()) {
            if (!asset.has("sd")) {
                count++;
            }
        }
        return count;
    }

    /**
     * The user's part of a diff (UserDataWrapper). Assets changed after sinceVersion are sent, deleted
     * ones marked; a version the server never gave out (-1 on a fresh install) gets every live asset.
     */
    JsonObject userData(long marketVersion, long sinceVersion, long now) {
        JsonObject data = new JsonObject();
        data.addProperty("version", marketVersion);
        boolean full = sinceVersion < 0 || sinceVersion > assetVersion;
        JsonArray userAssets = new JsonArray();
        long maxAssetId = Long.parseLong(id) * 1000000L;
        for (Map.Entry<Long, JsonObject> entry : assets.entrySet()) {
            maxAssetId = Math.max(maxAssetId, entry.getKey());
            boolean deleted = entry.getValue().has("sd");
            if (full ? !deleted : assetChanges.get(entry.getKey()) > sinceVersion) {
                userAssets.add(entry.getValue());
            }
        }
        for (JsonObject helper : helpers) {
            maxAssetId = Math.max(maxAssetId, helper.get("id").getAsLong());
        }
        data.add("userAssets", userAssets);
        data.addProperty("userAssetVersion", sinceVersion > assetVersion ? -404 : assetVersion);
        data.addProperty("userAssetVersionCS", liveAssetCount());
        data.addProperty("maxUserAssetIdOnServer", maxAssetId);
        data.add("userResources", pairs(resources, "resourceId", "quantity"));
        data.add("userCollectables", pairs(collectables, "collectableId", "count"));
        data.addProperty("userLevels", levels.get("happiness") + "," + levels.get("xp"));
        JsonObject bonus = new JsonObject();
        bonus.addProperty("lastAppPlayedTime", lastAppPlayedTime);
        bonus.addProperty("lastBonusShowedTime", lastBonusShowedTime);
        bonus.addProperty("miniGameOdds", miniGameOdds);
        data.add("userDailyBonus", bonus);
        JsonObject social = new JsonObject();
        social.addProperty("giftsSent", giftsSent);
        social.addProperty("giftsAccepted", giftsAccepted);
        social.addProperty("invitesSent", invitesSent);
        data.add("userSocialData", social);
        JsonArray profiles = new JsonArray();
        if (kiwiId != null) {
            profiles.add(profile());
        }
        data.add("userSocialProfiles", profiles);
        JsonArray userQuests = new JsonArray();
        for (Map.Entry<String, String[]> entry : quests.entrySet()) {
            JsonObject quest = new JsonObject();
            quest.addProperty("questId", entry.getKey());
            quest.addProperty("status", entry.getValue()[0]);
            quest.addProperty("dependsOnCompleted", Integer.parseInt(entry.getValue()[1]));
            userQuests.add(quest);
        }
        data.add("userQuests", userQuests);
        JsonArray userAnimalHelpers = new JsonArray();
        for (JsonObject helper : helpers) {
            userAnimalHelpers.add(helper);
        }
        data.add("userAnimalHelpers", userAnimalHelpers);
        for (String none : new String[] {"userExpansions", "userNeighborGifts", "userQuestTasks", "userChallenges",
                "teamChallenges", "userSeasons", "userFeatureMetaDatas", "userSocialGifts", "aroundMe"}) {
            data.add(none, new JsonArray());
        }
        JsonArray userFeaturesAndSales = new JsonArray();
        for (Map.Entry<String, Long> entry : featureStartTimes.entrySet()) {
            JsonObject feature = new JsonObject();
            feature.addProperty("featuresAndSaleId", Integer.parseInt(entry.getKey()));
            feature.addProperty("startTime", entry.getValue());
            userFeaturesAndSales.add(feature);
        }
        data.add("userFeaturesAndSales", userFeaturesAndSales);
        data.add("userDetail", userDetail);
        data.addProperty("userCreationtime", String.valueOf(createdTime));
        data.addProperty("userShard", "1");
        data.addProperty("userSocialShard", "1");
        data.addProperty("serverEpochTimeAtSessionStart", now);
        return data;
    }

    /** The user's Kiwi profile as the client's SocialUser reads it. */
    JsonObject profile() {
        JsonObject profile = new JsonObject();
        profile.addProperty("userId", Long.parseLong(id));
        profile.addProperty("networkSource", "kiwi");
        profile.addProperty("networkUserId", kiwiId);
        profile.addProperty("networkUserName", kiwiName);
        profile.addProperty("picture", picture);
        return profile;
    }

    private static JsonArray pairs(Map<String, Integer> values, String keyName, String valueName) {
        JsonArray array = new JsonArray();
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            JsonObject pair = new JsonObject();
            pair.addProperty(keyName, entry.getKey());
            pair.addProperty(valueName, entry.getValue());
            array.add(pair);
        }
        return array;
    }

    /** The first tile of a new user's land (x 7..14, y 30..36) on which no live asset stands, as {x, y}. */
    int[] freeTile() {
        for (int y = 30; y <= 36; y++) {
            for (int x = 7; x <= 14; x++) {
                boolean taken = false;
                for (JsonObject asset : assets.values()) {
                    taken |= !asset.has("sd") && asset.get("x").getAsInt() == x && asset.get("y").getAsInt() == y;
                }
                if (!taken) {
                    return new int[] {x, y};
                }
            }
        }
        return new int[] {7, 30};
    }
}
