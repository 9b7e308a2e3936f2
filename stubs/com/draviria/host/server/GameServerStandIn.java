// Stand-in for the game's server, used by the start and the tests only (the real server cannot be
// had). A small HTTP server on 127.0.0.1 that answers what GameServer, BatchServerTask, ServerApi,
// EventManager, the social classes and StaticDataUpdater send, computed from each request and kept
// in memory: users, their resources, levels and assets, Kiwi profiles, neighbors, gifts and teams.
// Replies take the shapes that the client parses (GameResponse, GameBatchResponse, UserDataWrapper).
package com.draviria.host.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class GameServerStandIn {
    private final HttpServer server;
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final Map<String, String> deviceUsers = new LinkedHashMap<String, String>();
    private final Map<String, Player> kiwiIds = new LinkedHashMap<String, Player>();
    /** Neighbor requests and relations: {from user, to user, status, created, updated}. */
    private final List<long[]> neighbors = new ArrayList<long[]>();
    /** Gifts and gift requests waiting for their receiver, as PendingSocialGift reads them. */
    private final Map<String, List<JsonObject>> pendingGifts = new LinkedHashMap<String, List<JsonObject>>();
    private final Map<String, Integer> eventCounts = new LinkedHashMap<String, Integer>();
    /** The cross-promotion deals credited to each user who brought another game's install. */
    private final Map<String, List<String>> creditedDeals = new LinkedHashMap<String, List<String>>();
    /** Each jackpot's players in the order that they took part, by jackpot id (see jackpot). */
    private final Map<String, Map<String, Boolean>> jackpots = new LinkedHashMap<String, Map<String, Boolean>>();
    /** The krakens that the players met, by user id and user kraken id ("1:1700000000"): kraken, challenge and feeds. */
    private final Map<String, JsonObject> userKrakens = new LinkedHashMap<String, JsonObject>();
    /** The rewards of fed krakens that wait for each player, by user id. */
    private final Map<String, List<JsonObject>> pendingRaidRewards = new LinkedHashMap<String, List<JsonObject>>();
    /** The gifts that neighbours' towns hold for their visitors (userNeighborGifts), by user asset id. */
    private final Map<Long, JsonObject> neighborGifts = new LinkedHashMap<Long, JsonObject>();
    private long nextUserId = 1;
    private long nextGiftId = 1;
    /** Teams of the challenges, as the client's TeamChallenge reads them, with "members" the user ids. */
    private final List<JsonObject> teams = new ArrayList<JsonObject>();
    /** Invitations to join a team, as the client's UserTeamInvite reads them. */
    private final List<JsonObject> teamInvites = new ArrayList<JsonObject>();

    /** Binds 127.0.0.1 on the given port, 0 for any free one; start() begins answering. */
    public GameServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for server_base_url in the build properties. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/g18/index.php/";
    }

    public synchronized boolean hasUser(String userId) {
        return userId != null && players.containsKey(userId);
    }

    public static void main(String[] args) throws IOException {
        GameServerStandIn standIn = new GameServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        standIn.start();
        System.out.println("Game server stand-in answering at " + standIn.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/assets/")) {
            serveAsset(exchange);
            return;
        }
        String response;
        try {
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                params.putAll(parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            // The client joins "/path" to a base that ends in "/", and "//users/new" reads as a host.
            URI uri = exchange.getRequestURI();
            String route = route((uri.getRawAuthority() == null ? "" : "/" + uri.getRawAuthority()) + uri.getRawPath());
            synchronized (this) {
                response = "batch/process".equals(route) ? batch(params).toString() : answer(route, params, null).toString();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        byte[] body = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** BatchServerTask's POST: u_i holds the i-th request URL and verifier_request_url_u_i its MD5. */
    private JsonObject batch(Map<String, String> params) {
        JsonArray responses = new JsonArray();
        int count = Integer.parseInt(params.containsKey("num_requests") ? params.get("num_requests") : "0");
        for (int i = 0; i < count; i++) {
            String url = params.get("u_" + i);
            if (url == null || !md5(url).equals(params.get("verifier_request_url_u_" + i))) {
                responses.add(refused());
                continue;
            }
            int query = url.indexOf('?');
            String path = query >= 0 ? url.substring(0, query) : (url.contains("://") ? url : "");
            String rawQuery = query >= 0 ? url.substring(query + 1) : (url.contains("://") ? "" : url);
            if (path.contains("://")) {
                int slash = path.indexOf('/', path.indexOf("://") + 3);
                path = slash >= 0 ? path.substring(slash) : "";
            }
            responses.add(answer(route(path), parseQuery(rawQuery), params.get("user_id")));
        }
        JsonObject batch = new JsonObject();
        batch.add("gameResponses", responses);
        return batch;
    }

    /** One request; batchUserId stands for the user when the URL names none. */
    private JsonElement answer(String route, Map<String, String> params, String batchUserId) {
        long now = System.currentTimeMillis() / 1000;
        if (route.equals("users/new")) {
            return newUser(params, now);
        }
        if (route.equals("clientevents") || route.startsWith("clientevents/") || route.startsWith("logger/")) {
            String event = params.containsKey("event") ? params.get("event") : route;
            eventCounts.put(event, eventCounts.containsKey(event) ? eventCounts.get(event) + 1 : 1);
            return acknowledged(String.valueOf(eventCounts.get(event)), null);
        }
        if (route.equals("migrationreward/getrewards")) {
            return new JsonObject(); // no user of the parent game is known here, so there is nothing to migrate
        }
        if (route.startsWith("g102/")) {
            return crossPromotion(route.substring("g102/".length()), params);
        }
        String userId = params.containsKey("user_id") ? params.get("user_id") : batchUserId;
        Player player = userId == null ? null : players.get(userId);
        if (player == null) {
            return refused();
        }
        if (route.equals("inxppromo/get_credited_deals")) {
            JsonObject credited = new JsonObject();
            credited.addProperty("credited_deals", String.join(",", creditedDeals.getOrDefault(userId, new ArrayList<String>())));
            return credited;
        }
        if (route.equals("diff/diff_staticdata")) {
            JsonObject update = readJson("static_data_update.json");
            if (update != null && update.get("version").getAsLong() > number(params, "version", 0)) {
                return update;
            }
            JsonObject market = new JsonObject(); // the client's market version is the newest one here
            market.addProperty("version", number(params, "version", 0));
            return market;
        }
        if (route.equals("diff/diff_ack")) {
            return acknowledged(params.get("uasset_version"), null);
        }
        if (route.equals("diff") || route.startsWith("diff/")) {
            long since = route.equals("diff/batch_diff_neighbor") ? -1 : number(params, "uasset_version", -1);
            if (!route.equals("diff/batch_diff_neighbor")) {
                player.startChallenges(now);
            }
            JsonObject data = player.userData(number(params, "version", 0), since, now);
            JsonObject social = socialDiff(player);
            data.add("userAllNeighborDetails", social.get("userAllNeighborDetails"));
            data.add("pendingSocialGifts", social.get("pendingSocialGifts"));
            data.addProperty("neighborStat", player.resources.get("happiness") + "," + player.resources.get("xp"));
            data.addProperty("neighborLevel", player.levels.get("happiness") + "," + player.levels.get("xp"));
            if (route.equals("diff/batch_diff_neighbor")) {
                data.add("userNeighborGifts", neighborGifts(player, params.get("friend_id"), now));
            }
            data.add("teamChallenges", teamChallenges(player));
            long maxTeamId = 0; // the highest team id that the player's client gave out, from its own range
            for (JsonObject team : teams) {
                long teamId = team.get("teamId").getAsLong();
                if (teamId / 1000000L == Long.parseLong(player.id)) {
                    maxTeamId = Math.max(maxTeamId, teamId);
                }
            }
            data.addProperty("maxUserTeamIdOnServer", maxTeamId);
            return acknowledged(null, data);
        }
        if (route.equals("plans/purchase") || route.equals("plans/verify_purchase")) {
            return refused(); // no payment can be verified here
        }
        if (!applyResources(player, route, params)) {
            return refused();
        }
        String itemId = params.get("user_asset_id") != null ? params.get("user_asset_id") : params.get("user_animal_helper_id");
        if (route.startsWith("assets/")) {
            updateAssets(player, route, params, now);
        } else if (route.equals("levels/update_level_string") && params.containsKey("level_type")) {
            player.levels.put(params.get("level_type").toLowerCase(), (int) number(params, "new_level", 1));
        } else if (route.startsWith("collectables/") || route.startsWith("minigamecollectables/")) {
            // diff_count changes the count held here; a collectable not held yet starts at count (the slot grants send no diff).
            Integer held = player.collectables.get(params.get("collectable_id"));
            if (params.containsKey("collectable_id")) {
                player.collectables.put(params.get("collectable_id"), held == null ? (int) number(params, "count", 0) : held + (int) number(params, "diff_count", 0));
            }
        } else if (route.equals("quests/update_state") && params.containsKey("quest_id")) {
            player.quests.put(params.get("quest_id"), new String[] {params.get("state"), String.valueOf(number(params, "depends_on_completed", 0))});
        } else if (route.equals("quests/progress_complete") && params.containsKey("quests")) {
            for (String quest : params.get("quests").split(":")) {
                String[] token = quest.split(";");
                player.quests.put(token[0], new String[] {token[1], token[2]});
            }
        } else if (route.equals("animalhelpers/add") && params.containsKey("helper_name")) {
            JsonObject helper = new JsonObject();
            helper.addProperty("id", number(params, "user_animal_helper_id", 0));
            helper.addProperty("helperId", params.get("helper_name"));
            player.helpers.add(helper);
        } else if (route.equals("dailybonuses/update")) {
            player.lastAppPlayedTime = number(params, "last_app_played_time", player.lastAppPlayedTime);
            player.lastBonusShowedTime = number(params, "last_bonus_showed_time", player.lastBonusShowedTime);
            player.miniGameOdds = (int) number(params, "mini_game_odds", player.miniGameOdds);
        } else if (route.equals("featuresandsales/set_level_timestamp")) {
            player.levelTimes.put(params.get("level_xp"), params.get("level_reached_time"));
        } else if (route.equals("featuresandsales/feature_set_time")) {
            player.featureStartTimes.put(params.get("features_id"), now + number(params, "start_time_delta", 0));
        } else if (route.equals("featuresandsales/feature_end_time")) {
            player.featureStartTimes.remove(params.get("features_id"));
        } else if (route.equals("featuresandsales/get_level_timestamp")) {
            itemId = player.levelTimes.containsKey(params.get("level")) ? player.levelTimes.get(params.get("level")) : "0";
        } else if (route.startsWith("jackpot/")) {
            return jackpot(player, route, params);
        } else if (route.startsWith("userKrakens/") || route.startsWith("userKrakenFeeds/")) {
            return raid(player, route, params);
        } else if (route.equals("raffle/add_asset_to_inventory")) {
            params.put("inventory_flag", "1"); // the raffle's prize, won into the inventory
            updateAssets(player, "assets/add", params, now);
        } else if (route.startsWith("kiwicommunitykiwiusers/") || route.startsWith("networkprofiles/")
                || route.startsWith("neighbors/") || route.startsWith("social/") || route.startsWith("teamchallenges/")) {
            return social(player, route, params, now);
        }
        return acknowledged(itemId, null);
    }

    /** users/new: a device that already has a user gets it back, as an install that is not the first. */
    private JsonObject newUser(Map<String, String> params, long now) {
        String deviceId = params.get("device_id");
        Player player = deviceId == null ? null : players.get(String.valueOf(deviceUsers.get(deviceId)));
        boolean firstTime = player == null;
        if (firstTime) {
            player = new Player(String.valueOf(nextUserId++), now);
            for (String key : new String[] {"utm_source", "utm_campaign", "utm_medium", "utm_content", "country"}) {
                player.userDetail.addProperty(camelCase(key), params.get(key));
            }
            players.put(player.id, player);
            if (deviceId != null) {
                deviceUsers.put(deviceId, player.id);
            }
        }
        JsonArray parameters = new JsonArray();
        String[][] values = {{"creation_time", String.valueOf(player.createdTime)}, {"payer_flag", "0"},
                {"country", params.get("country")}, {"is_first_time", firstTime ? "1" : "0"}};
        for (String[] value : values) {
            JsonObject parameter = new JsonObject();
            parameter.addProperty("key", value[0]);
            parameter.addProperty("value", value[1] == null ? "" : value[1]);
            parameters.add(parameter);
        }
        JsonObject reply = acknowledged(player.id, null);
        reply.add("parameters", parameters);
        reply.add("userPrefs", new JsonArray());
        return reply;
    }

    /**
     * Resource parameters (xp, silver, ...) are differences, absolute on resources/set_resources. An
     * action that would leave a resource below zero is refused and changes nothing.
     */
    private boolean applyResources(Player player, String route, Map<String, String> params) {
        boolean absolute = route.equals("resources/set_resources");
        boolean assetHappiness = route.equals("assets/add") || route.equals("assets/add_happiness");
        Map<String, Integer> updated = new LinkedHashMap<String, Integer>();
        for (String[] resource : Player.STARTING_RESOURCES) {
            String value = params.get(resource[0]);
            if (value == null || (assetHappiness && resource[0].equals("happiness"))) {
                continue;
            }
            long amount = number(params, resource[0], 0) + (absolute ? 0 : player.resources.get(resource[0]));
            if (amount < 0) {
                return false;
            }
            updated.put(resource[0], (int) amount);
        }
        player.resources.putAll(updated);
        return true;
    }

    private void updateAssets(Player player, String route, Map<String, String> params, long now) {
        if (route.equals("assets/expansion")) { // deleted: user asset ids; added: assetId_asId_x_y_userAssetId
            for (String id : params.containsKey("deleted") ? params.get("deleted").split(":") : new String[0]) {
                player.asset(Long.parseLong(id)).addProperty("sd", 1);
            }
            for (String item : params.containsKey("added") ? params.get("added").split(":") : new String[0]) {
                String[] part = item.split("_");
                JsonObject asset = player.asset(Long.parseLong(part[part.length - 1]));
                asset.addProperty("asId", Long.parseLong(part[part.length - 4]));
                asset.addProperty("x", Long.parseLong(part[part.length - 3]));
                asset.addProperty("y", Long.parseLong(part[part.length - 2]));
                asset.addProperty("sst", now);
                asset.addProperty("ast", 0);
            }
            return;
        }
        if (route.equals("assets/bulk_drag") || route.equals("assets/bulk_flip")) {
            String list = params.get(route.equals("assets/bulk_drag") ? "user_asset_x_y" : "user_asset_flip_status");
            for (String item : list == null ? new String[0] : list.split(":")) {
                String[] parts = item.split("_");
                JsonObject asset = player.asset(Long.parseLong(parts[0]));
                if (parts.length == 3) {
                    asset.addProperty("x", Integer.parseInt(parts[1]));
                    asset.addProperty("y", Integer.parseInt(parts[2]));
                } else {
                    asset.addProperty("fs", parts[1].equals("1"));
                }
            }
            return;
        }
        if (!params.containsKey("user_asset_id")) {
            return;
        }
        long userAssetId = number(params, "user_asset_id", 0);
        JsonObject asset = neighborGifts.containsKey(userAssetId) ? neighborGifts.get(userAssetId) : player.asset(userAssetId);
        String[][] fields = {{"asset_id", "assetId"}, {"xpos", "x"}, {"ypos", "y"}, {"asset_state_id", "asId"}, {"level", "lvl"},
                {"happiness", "ha"}, {"max_regenerate_count", "mrc"}, {"contract_id", "cL"}, {"craftitem", "ci"}};
        for (String[] field : fields) {
            String value = params.get(field[0]);
            // assetId stands for the asset's last state on the client, so it goes only with no state id.
            if (value == null || (field[0].equals("happiness") && !route.equals("assets/add") && !route.equals("assets/add_happiness"))
                    || (field[1].equals("assetId") && (asset.has("asId") || params.containsKey("asset_state_id")))) {
                continue;
            }
            if (field[1].equals("assetId") || field[1].equals("ci")) {
                asset.addProperty(field[1], value);
            } else {
                asset.addProperty(field[1], number(params, field[0], 0));
            }
        }
        if (params.containsKey("inventory_flag")) {
            asset.addProperty("isIn", "1".equals(params.get("inventory_flag")));
        }
        if (params.containsKey("flip_status") || params.containsKey("isFlipped")) {
            asset.addProperty("fs", "1".equals(params.containsKey("flip_status") ? params.get("flip_status") : params.get("isFlipped")));
        }
        if (route.equals("assets/add") || route.equals("assets/purchase") || route.equals("assets/update")) {
            asset.addProperty("sst", now);
            asset.addProperty("ast", 0);
        } else if (route.equals("assets/update_activity")) {
            asset.addProperty("ast", now);
        } else if (route.equals("assets/cancel_activity")) {
            asset.addProperty("ast", 0);
        } else if (route.equals("assets/sell") || route.equals("assets/delete") || route.equals("assets/debris_clear")) {
            asset.addProperty("sd", 1);
        }
    }

    /** Kiwi profiles, neighbors, gifts and team challenge diffs; itemId carries what the client reads. */
    private JsonObject social(Player player, String route, Map<String, String> params, long now) {
        String kiwiId = params.get("kiwi_id");
        if (route.equals("kiwicommunitykiwiusers/validate")) {
            boolean free = kiwiId != null && !kiwiId.trim().isEmpty() && (!kiwiIds.containsKey(kiwiId) || kiwiIds.get(kiwiId) == player);
            JsonObject validity = new JsonObject();
            validity.addProperty("id", free ? kiwiId : kiwiId + player.id);
            validity.addProperty("valid", String.valueOf(free));
            return acknowledged(validity.toString(), null);
        }
        if (route.equals("kiwicommunitykiwiusers/check_for_existing_kiwi_user")) {
            return acknowledged(player.kiwiId == null ? "" : player.kiwiId, null);
        }
        if (route.equals("kiwicommunitykiwiusers/new") || route.startsWith("networkprofiles/register_user")) {
            String name = params.containsKey("network_user_id") ? params.get("network_user_id") : params.get("name");
            if (name == null || (kiwiIds.containsKey(name) && kiwiIds.get(name) != player)) {
                return refused();
            }
            kiwiIds.remove(player.kiwiId);
            kiwiIds.put(name, player);
            player.kiwiId = name;
            player.kiwiName = params.containsKey("network_user_name") ? params.get("network_user_name") : name;
            player.picture = params.get("profile_pic_id");
            if (!route.equals("networkprofiles/register_user_check_invites")) {
                return acknowledged(route.startsWith("kiwi") ? player.profile().toString() : name, null);
            }
        }
        if (route.equals("neighbors/search_neighbor") || route.equals("kiwicommunitykiwiusers/recommendfriends")) {
            JsonArray data = new JsonArray();
            for (Player other : kiwiIds.values()) {
                if (other != player && (kiwiId == null || kiwiId.isEmpty() || other.kiwiId.equalsIgnoreCase(kiwiId))) {
                    JsonObject friend = new JsonObject();
                    friend.addProperty("id", other.kiwiId);
                    friend.addProperty("name", other.kiwiName);
                    friend.addProperty("picture", other.picture);
                    friend.addProperty("installed", true);
                    data.add(friend);
                }
            }
            JsonObject result = new JsonObject();
            result.add("data", data);
            return acknowledged(result.toString(), null);
        }
        if (route.equals("neighbors/invite_requests") || route.equals("neighbors/invite_default")) {
            String ids = params.containsKey("to_network_user_ids") ? params.get("to_network_user_ids") : "";
            for (String networkUserId : ids.split(",")) {
                Player other = kiwiIds.get(networkUserId);
                if (other != null && other != player && relation(player.id, other.id) == null) {
                    int status = route.equals("neighbors/invite_default") ? 1 : 0;
                    neighbors.add(new long[] {Long.parseLong(player.id), Long.parseLong(other.id), status, now, now});
                }
            }
            player.invitesSent++;
        } else if (route.equals("neighbors/invite_response")) {
            long[] request = relation(params.get("to_user_ids"), player.id);
            if (request != null) {
                request[2] = number(params, "request_response", 0);
                request[4] = now;
            }
        } else if (route.equals("neighbors/remove_neighbor")) {
            for (String neighbor : params.containsKey("neighbors") ? params.get("neighbors").split(":") : new String[0]) {
                String other = neighbor.split(",")[0];
                neighbors.remove(relation(player.id, other));
                neighbors.remove(relation(other, player.id));
            }
        } else if (route.equals("social/gift_neighbors")) {
            String[] receivers = params.containsKey("to_users") ? params.get("to_users").split(",") : new String[0];
            String[] statuses = {"GIFTREQUEST", "GIFTSEND", "GIFTSENTFROMREQUEST"};
            for (String receiver : receivers) {
                if (players.containsKey(receiver)) {
                    JsonObject gift = new JsonObject();
                    gift.addProperty("socialGiftReqId", nextGiftId++);
                    gift.addProperty("type", params.get("type"));
                    gift.addProperty("name", params.get("name"));
                    gift.addProperty("status", statuses[Math.max(0, Math.min(2, (int) number(params, "social_gift_status", 1)))]);
                    gift.add("requestingNeighbor", player.kiwiId != null ? player.profile() : new JsonObject());
                    if (!pendingGifts.containsKey(receiver)) {
                        pendingGifts.put(receiver, new ArrayList<JsonObject>());
                    }
                    pendingGifts.get(receiver).add(gift);
                    player.giftsSent++;
                }
            }
        } else if (route.equals("social/accept_gift")) {
            List<JsonObject> gifts = pendingGifts.containsKey(player.id) ? pendingGifts.get(player.id) : new ArrayList<JsonObject>();
            for (Iterator<JsonObject> it = gifts.iterator(); it.hasNext(); ) {
                if (it.next().get("socialGiftReqId").getAsString().equals(params.get("user_social_gift_id"))) {
                    it.remove();
                    player.giftsAccepted++;
                }
            }
        } else if (route.equals("teamchallenges/diff") || route.equals("teamchallenges/team_invite_diff")) {
            String diff = "{'userTeamInvites':" + teamInvites(player) + ",'teamChallenges':" + teamChallenges(player) + ",'userSeasons':[],'userRating':0}";
            return acknowledged(diff.substring(1, diff.length() - 1).replace('"', '\''), null);
        } else if (route.startsWith("teamchallenges/")) {
            return team(player, route, params);
        }
        if (route.equals("social/more_notifications") || route.equals("networkprofiles/register_user_check_invites")) {
            return acknowledged(notifications(player), null);
        }
        return acknowledged(null, null);
    }

    /** The single-quoted field list that ATKiwiNewNotifications is read from. */
    private String notifications(Player player) {
        String text = socialDiff(player).toString();
        return text.substring(1, text.length() - 1).replace('"', '\'');
    }

    /** The player's neighbor relations, pending gifts and invite counts. */
    private JsonObject socialDiff(Player player) {
        JsonArray details = new JsonArray();
        for (long[] relation : neighbors) {
            boolean fromUser = String.valueOf(relation[0]).equals(player.id);
            if (fromUser || String.valueOf(relation[1]).equals(player.id)) {
                Player other = players.get(String.valueOf(relation[fromUser ? 1 : 0]));
                JsonObject detail = new JsonObject();
                detail.addProperty("userId", Long.parseLong(other.id));
                detail.addProperty("networkSource", "kiwi");
                detail.addProperty("networkUserId", other.kiwiId);
                detail.addProperty("networkUserName", other.kiwiName);
                detail.addProperty("picture", other.picture);
                detail.addProperty("status", relation[2]);
                detail.addProperty("isFromUserSide", fromUser ? 1 : 0);
                detail.addProperty("createdTime", relation[3]);
                detail.addProperty("updatedTime", relation[4]);
                details.add(detail);
            }
        }
        JsonArray gifts = new JsonArray();
        if (pendingGifts.containsKey(player.id)) {
            for (JsonObject gift : pendingGifts.get(player.id)) {
                gifts.add(gift);
            }
        }
        JsonObject diff = new JsonObject();
        diff.add("userAllNeighborDetails", details);
        diff.add("pendingSocialGifts", gifts);
        diff.addProperty("inviteSent", player.invitesSent);
        diff.addProperty("fbInvitesSent", 0);
        return diff;
    }

    private long[] relation(String from, String to) {
        for (long[] relation : neighbors) {
            if (String.valueOf(relation[0]).equals(from) && String.valueOf(relation[1]).equals(to)) {
                return relation;
            }
        }
        return null;
    }

    private static JsonObject acknowledged(String itemId, JsonElement jsonObject) {
        JsonObject response = new JsonObject();
        response.addProperty("itemId", itemId);
        response.add("jsonObject", jsonObject);
        response.addProperty("failed", false);
        return response;
    }

    private static JsonObject refused() {
        JsonObject response = new JsonObject();
        response.addProperty("failed", true);
        return response;
    }

    /** The path after "index.php" (or the whole path), repeated slashes dropped: "diff/batch_diff_userdata". */
    private static String route(String path) {
        List<String> segments = new ArrayList<String>();
        for (String segment : (path == null ? "" : path).split("/")) {
            if (segment.equals("index.php")) {
                segments.clear();
            } else if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return String.join("/", segments);
    }

    /** The first value of each name wins, as in the client's own query reading. */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && !params.containsKey(pair.substring(0, equals))) {
                params.put(pair.substring(0, equals), decode(pair.substring(equals + 1)));
            }
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value; // the client sends most values unencoded
        }
    }

    private static long number(Map<String, String> params, String name, long otherwise) {
        try {
            return Long.parseLong(params.get(name).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String camelCase(String name) {
        int underscore = name.indexOf('_');
        return underscore < 0 ? name : name.substring(0, underscore) + Character.toUpperCase(name.charAt(underscore + 1)) + name.substring(underscore + 2);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** A user's count of a resource (xp, silver, axe, ...) as the server holds it. */
    public synchronized int resourceCount(String userId, String resource) {
        return players.get(userId).resources.get(resource);
    }

    /** A user's count of a collectable as the server holds it, 0 when it holds none. */
    public synchronized int collectableCount(String userId, String collectable) {
        Integer count = players.get(userId).collectables.get(collectable);
        return count == null ? 0 : count;
    }

    /** The clock moves on by that many seconds: the times stored for each user (the daily bonus's) move back as much. */
    public synchronized void later(long seconds) {
        for (Player player : players.values()) {
            player.lastAppPlayedTime -= seconds;
            player.lastBonusShowedTime -= seconds;
        }
    }

    /** How many events of that name (or requests of that clientevents route) have arrived. */
    public synchronized int getEventCount(String event) {
        return eventCounts.containsKey(event) ? eventCounts.get(event) : 0;
    }

    /** The user's assets as stored here, each with the fields that its last action set. */
    public synchronized List<JsonObject> getAssets(String userId) {
        return new ArrayList<JsonObject>(players.get(userId).assets.values());
    }

    /**
     * A plain data file that this server holds beside this file, read from the project folder; null without
     * it: static_data_update.json, the newer static data in UserDataWrapper's shape ("version" and the
     * changed rows), xpromo_deals.json, the cross-promotion diff, jackpots.json, each jackpot's reward and draw,
     * and krakens.json, each raid kraken's feed and reward.
     */
    private static JsonObject readJson(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/com/draviria/host/server", name)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The asset server: GET /assets/<path> answers the file at that path under assets/ beside this file,
     * the art that the game downloads on demand; 404 when there is none.
     */
    private static void serveAsset(HttpExchange exchange) throws IOException {
        Path file = Paths.get("stubs/com/draviria/host/server/assets", exchange.getRequestURI().getPath().substring("/assets/".length()));
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A copy of what is stored for one of the user's assets (sold ones have sd), for the tests. */
    public synchronized JsonObject asset(String userId, long userAssetId) {
        JsonObject asset = players.get(userId).assets.get(userAssetId);
        return asset == null ? null : asset.deepCopy();
    }

    /** The user's live assets as stored, for the tests. */
    public synchronized int liveAssetCount(String userId) {
        return players.get(userId).liveAssetCount();
    }

    /**
     * The cross-promotion server (xpromo_server_url): its deals diff when the client's version is older,
     * the credit of a deal to the user who brought an install, and its events, counted by name.
     */
    private JsonElement crossPromotion(String route, Map<String, String> params) {
        if (route.equals("diff")) {
            JsonObject deals = readJson("xpromo_deals.json");
            return deals != null && deals.get("version").getAsLong() > number(params, "version", 0) ? deals : new JsonObject();
        }
        if (route.equals("inxpkiwirewards/give_incentive_to_source") && params.containsKey("source_user_id")) {
            creditedDeals.computeIfAbsent(params.get("source_user_id"), user -> new ArrayList<String>()).add(params.get("deal_id"));
        }
        String event = params.containsKey("event_name") ? params.get("event_name") : route;
        eventCounts.put(event, eventCounts.containsKey(event) ? eventCounts.get(event) + 1 : 1);
        return acknowledged(null, null);
    }

    /** Whether the server holds an animal helper of that id for the user. */
    public synchronized boolean hasHelper(String userId, String helperId) {
        for (JsonObject helper : players.get(userId).helpers) {
            if (helperId.equals(helper.get("helperId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The jackpot named by jackpot_id, as jackpots.json holds it: its reward (resource, quantity) and its
     * number of players and of winners. Asking for one's reward (fetch_user_reward) while it is open takes
     * part; the ask that fills it closes it and draws its winners among its players, shuffled by a draw
     * seeded with its id. A drawn player is answered the reward with the winners that have a Kiwi profile,
     * and calculate_rewards credits it once; the others get no reward.
     */
    private JsonObject jackpot(Player player, String route, Map<String, String> params) {
        JsonObject all = readJson("jackpots.json");
        JsonObject jackpot = all == null ? null : all.getAsJsonObject(String.valueOf(params.get("jackpot_id")));
        if (jackpot == null) {
            return refused();
        }
        // Each player's state: null when taking part, false when drawn, true once the reward is collected.
        Map<String, Boolean> entrants = jackpots.computeIfAbsent(params.get("jackpot_id"), id -> new LinkedHashMap<String, Boolean>());
        if (route.equals("jackpot/fetch_user_reward") && entrants.size() < jackpot.get("players").getAsInt()) {
            entrants.put(player.id, entrants.get(player.id));
            if (entrants.size() == jackpot.get("players").getAsInt()) {
                List<String> draw = new ArrayList<String>(entrants.keySet());
                Collections.shuffle(draw, new Random(Long.parseLong(params.get("jackpot_id"))));
                for (String id : draw.subList(0, jackpot.get("winners").getAsInt())) {
                    entrants.put(id, false);
                }
            }
        }
        boolean due = Boolean.FALSE.equals(entrants.get(player.id));
        String resource = jackpot.get("resource").getAsString();
        int quantity = jackpot.get("quantity").getAsInt();
        if (route.equals("jackpot/fetch_user_reward") && due) {
            JsonArray winners = new JsonArray();
            for (Map.Entry<String, Boolean> entrant : entrants.entrySet()) {
                if (entrant.getValue() != null && players.get(entrant.getKey()).kiwiId != null) {
                    winners.add(players.get(entrant.getKey()).profile());
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("resource", resource);
            answer.addProperty("quantity", quantity);
            answer.add("winners", winners);
            return acknowledged(null, answer);
        }
        if (route.equals("jackpot/calculate_rewards")) {
            if (!due) {
                return refused();
            }
            entrants.put(player.id, true);
            player.resources.put(resource, player.resources.get(resource) + quantity);
        }
        return acknowledged(null, new JsonObject());
    }

    /**
     * The kraken raid: a kraken that the player meets (createKraken) is fed by feedKraken; once its feeds
     * reach its required_feed in krakens.json, its reward there waits for the player, who collects what
     * waits for the challenge by getPendingRewards ("rewards": reward, quantity and krakenId each).
     */
    private JsonObject raid(Player player, String route, Map<String, String> params) {
        JsonObject userKraken = userKrakens.get(player.id + ":" + params.get("user_kraken_id"));
        if (route.equals("userKrakens/createKraken") && userKraken == null) {
            userKraken = new JsonObject();
            userKraken.addProperty("krakenId", params.get("kraken_id"));
            userKraken.addProperty("challengeId", params.get("challenge_id"));
            userKraken.addProperty("fed", 0);
            userKrakens.put(player.id + ":" + params.get("user_kraken_id"), userKraken);
        } else if (route.equals("userKrakenFeeds/feedKraken") && userKraken != null) {
            JsonObject krakens = readJson("krakens.json");
            JsonObject kraken = krakens == null ? null : krakens.getAsJsonObject(userKraken.get("krakenId").getAsString());
            int required = kraken == null ? Integer.MAX_VALUE : kraken.get("required_feed").getAsInt();
            int fed = userKraken.get("fed").getAsInt();
            userKraken.addProperty("fed", fed + (int) number(params, "feed", 0));
            if (fed < required && userKraken.get("fed").getAsInt() >= required) {
                JsonObject reward = new JsonObject();
                reward.addProperty("reward", kraken.get("reward").getAsString());
                reward.addProperty("quantity", kraken.get("quantity").getAsInt());
                reward.addProperty("krakenId", userKraken.get("krakenId").getAsString());
                reward.addProperty("challengeId", userKraken.get("challengeId").getAsString());
                pendingRaidRewards.computeIfAbsent(player.id, id -> new ArrayList<JsonObject>()).add(reward);
            }
        } else if (route.equals("userKrakens/getPendingRewards")) {
            JsonArray rewards = new JsonArray();
            for (Iterator<JsonObject> it = pendingRaidRewards.getOrDefault(player.id, new ArrayList<JsonObject>()).iterator(); it.hasNext(); ) {
                JsonObject reward = it.next();
                if (reward.get("challengeId").getAsString().equals(params.get("challenge_id"))) {
                    rewards.add(reward);
                    it.remove();
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("rewards", rewards);
            return acknowledged(null, answer);
        }
        return acknowledged(null, null);
    }

    /**
     * A neighbour's town holds a gift for each visiting neighbour: a gift basket on its first free tile,
     * which the visitor's actions on it (taken, regrown) then change like an asset of its own.
     */
    private JsonArray neighborGifts(Player visited, String visitorId, long now) {
        JsonArray gifts = new JsonArray();
        long[] relation = visitorId == null ? null : relation(visited.id, visitorId);
        relation = relation == null && visitorId != null ? relation(visitorId, visited.id) : relation;
        if (relation == null || relation[2] != 1) {
            return gifts;
        }
        long id = Long.parseLong(visited.id) * 1000000L + 900000L + Long.parseLong(visitorId);
        if (!neighborGifts.containsKey(id)) {
            int[] tile = visited.freeTile();
            JsonObject gift = new JsonObject();
            gift.addProperty("id", id);
            gift.addProperty("lvl", 1);
            gift.addProperty("asId", Player.NEIGHBOR_GIFT);
            gift.addProperty("x", tile[0]);
            gift.addProperty("y", tile[1]);
            gift.addProperty("sst", now);
            gift.addProperty("ast", 0);
            neighborGifts.put(id, gift);
        }
        gifts.add(neighborGifts.get(id));
        return gifts;
    }

    /** What the stand-in holds of a gift that a neighbour's town keeps for a visitor, null before the first visit, for the tests. */
    public synchronized JsonObject neighborGift(String visitedId, String visitorId) {
        JsonObject gift = neighborGifts.get(Long.parseLong(visitedId) * 1000000L + 900000L + Long.parseLong(visitorId));
        return gift == null ? null : gift.deepCopy();
    }

    /**
     * The team actions: a new team (create_team) puts the player in the first team of the challenge
     * that has room and no lock, else in a new team of the player alone (an invited team always
     * starts new); an invite is kept for the invited player; the other actions keep the team's
     * status, lock and the members' scores as sent.
     */
    private JsonObject team(Player player, String route, Map<String, String> params) {
        String challengeId = params.get("challenge_id");
        JsonObject team = teamOf(player.id, challengeId);
        if (route.equals("teamchallenges/create_team")) {
            if (team == null) {
                for (JsonObject open : teams) {
                    if (team == null && !params.containsKey("invited_team") && open.get("challengeId").getAsString().equals(challengeId)
                            && !open.get("lockedFlag").getAsBoolean() && open.getAsJsonArray("members").size() < open.get("requiredCount").getAsInt()) {
                        team = open;
                    }
                }
                if (team == null) {
                    team = new JsonObject();
                    team.addProperty("challengeId", challengeId);
                    team.addProperty("teamId", number(params, "team_id", 0));
                    team.addProperty("rank", 0);
                    team.addProperty("status", params.containsKey("status") ? params.get("status") : "active");
                    team.addProperty("lockedFlag", "true".equals(params.get("lock_flag")));
                    team.addProperty("requiredCount", number(params, "required_count", 4));
                    team.add("members", new JsonArray());
                    team.add("scores", new JsonObject());
                    teams.add(team);
                }
                team.getAsJsonArray("members").add(player.id);
            }
            return acknowledged(team.get("teamId").getAsString(), null);
        }
        if (route.equals("teamchallenges/invite")) {
            JsonObject invite = new JsonObject();
            invite.addProperty("id", teamInvites.size() + 1);
            invite.addProperty("fromUserId", number(params, "from_user_id", 0));
            invite.addProperty("toUserId", number(params, "to_user_id", 0));
            invite.addProperty("challengeId", challengeId);
            invite.addProperty("status", "pending");
            teamInvites.add(invite);
            return acknowledged(invite.get("id").getAsString(), null);
        }
        if (team != null) {
            if (params.containsKey("status")) {
                team.addProperty("status", params.get("status"));
            }
            if (params.containsKey("lock_flag")) {
                team.addProperty("lockedFlag", "true".equals(params.get("lock_flag")));
            }
            String scores = params.containsKey("team_scores") ? params.get("team_scores") : "";
            for (String score : scores.split(",")) {
                if (score.contains(":")) {
                    team.getAsJsonObject("scores").addProperty(score.split(":")[0], Long.parseLong(score.split(":")[1]));
                }
            }
            if (route.equals("teamchallenges/progress")) { // current_count: the points that the player just made
                JsonElement score = team.getAsJsonObject("scores").get(player.id);
                team.getAsJsonObject("scores").addProperty(player.id, (score == null ? 0 : score.getAsLong()) + number(params, "current_count", 0));
            }
        }
        return acknowledged(null, null);
    }

    private JsonObject teamOf(String userId, String challengeId) {
        for (JsonObject team : teams) {
            if (team.get("challengeId").getAsString().equals(challengeId) && team.getAsJsonArray("members").contains(new JsonPrimitive(userId))) {
                return team;
            }
        }
        return null;
    }

    /** The player's teams, each with its members' Kiwi profiles and scores (TeamChallenge, TeamMember). */
    private JsonArray teamChallenges(Player player) {
        JsonArray result = new JsonArray();
        for (JsonObject team : teams) {
            if (team.getAsJsonArray("members").contains(new JsonPrimitive(player.id))) {
                JsonObject teamChallenge = team.deepCopy();
                JsonArray members = new JsonArray();
                for (JsonElement memberId : team.getAsJsonArray("members")) {
                    JsonObject member = players.get(memberId.getAsString()).profile();
                    if (member.get("networkUserName").isJsonNull()) {
                        member.addProperty("networkUserName", "");
                    }
                    JsonElement score = team.getAsJsonObject("scores").get(memberId.getAsString());
                    member.addProperty("score", score == null ? 0 : score.getAsLong());
                    members.add(member);
                }
                teamChallenge.remove("members");
                teamChallenge.remove("scores");
                teamChallenge.add("teamMembers", members);
                result.add(teamChallenge);
            }
        }
        return result;
    }

    /** The team invitations sent to the player or by the player. */
    private JsonArray teamInvites(Player player) {
        JsonArray result = new JsonArray();
        for (JsonObject invite : teamInvites) {
            if (invite.get("toUserId").getAsString().equals(player.id) || invite.get("fromUserId").getAsString().equals(player.id)) {
                result.add(invite);
            }
        }
        return result;
    }
}
