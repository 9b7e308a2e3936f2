-- The static game database (GameDbHelper.APK_DATABASE_NAME, KiwiGame.mp3), built from this file at build time.
-- Tables as the ORMLite entities name them; hash_verifier is the md5 of the entity's getMD5HashString().
PRAGMA user_version = 34;
BEGIN TRANSACTION;

CREATE TABLE achievements (achievement_id INTEGER PRIMARY KEY, achievement_key VARCHAR, sub_key VARCHAR, extra_key VARCHAR, google_achievement_id VARCHAR, is_unlock SMALLINT, target INTEGER);

CREATE TABLE activities (activity_id VARCHAR PRIMARY KEY, name VARCHAR, description VARCHAR, is_auto SMALLINT, is_limited_harvest SMALLINT, helper_action VARCHAR, helper_position VARCHAR);
INSERT INTO activities (activity_id, name, description, is_auto, is_limited_harvest, helper_action, helper_position) VALUES ('auto', 'Auto', 'auto', 1, 0, NULL, NULL);
INSERT INTO activities (activity_id, name, description, is_auto, is_limited_harvest, helper_action, helper_position) VALUES ('harvest', 'Harvest', 'harvest', 0, 0, NULL, NULL);
INSERT INTO activities (activity_id, name, description, is_auto, is_limited_harvest, helper_action, helper_position) VALUES ('happyharvest', 'Happyharvest', 'happyharvest', 0, 0, NULL, NULL);
INSERT INTO activities (activity_id, name, description, is_auto, is_limited_harvest, helper_action, helper_position) VALUES ('upgrade', 'Upgrade', 'upgrade', 0, 0, NULL, NULL);
INSERT INTO activities (activity_id, name, description, is_auto, is_limited_harvest, helper_action, helper_position) VALUES ('free', 'Free', 'free', 0, 0, NULL, NULL);
INSERT INTO activities (activity_id, name, description, is_auto, is_limited_harvest, helper_action, helper_position) VALUES ('break', 'Break', 'break', 0, 0, NULL, NULL);
INSERT INTO activities (activity_id, name, description, is_auto, is_limited_harvest, helper_action, helper_position) VALUES ('move', 'Move', 'move', 0, 0, NULL, NULL);
INSERT INTO activities (activity_id, name, description, is_auto, is_limited_harvest, helper_action, helper_position) VALUES ('tend', 'Tend', 'tend', 0, 0, NULL, NULL);
INSERT INTO activities (activity_id, name, description, is_auto, is_limited_harvest, helper_action, helper_position) VALUES ('explore', 'Explore', 'explore', 0, 0, NULL, NULL);
INSERT INTO activities (activity_id, name, description, is_auto, is_limited_harvest, helper_action, helper_position) VALUES ('zcontract', 'Zcontract', 'zcontract', 0, 0, NULL, NULL);
INSERT INTO activities (activity_id, name, description, is_auto, is_limited_harvest, helper_action, helper_position) VALUES ('postcontract', 'Postcontract', 'postcontract', 0, 0, NULL, NULL);
INSERT INTO activities (activity_id, name, description, is_auto, is_limited_harvest, helper_action, helper_position) VALUES ('craft', 'Craft', 'craft', 0, 0, NULL, NULL);
INSERT INTO activities (activity_id, name, description, is_auto, is_limited_harvest, helper_action, helper_position) VALUES ('chop', 'Chop', 'chop', 0, 1, NULL, NULL);

CREATE TABLE asset_activity_notifications (asset_activity_notification_id INTEGER PRIMARY KEY, asset_id VARCHAR, activity_id VARCHAR, title VARCHAR, text VARCHAR);
INSERT INTO asset_activity_notifications (asset_activity_notification_id, asset_id, activity_id, title, text) VALUES (25000, 'hut', 'auto', 'Skull Island', 'Your # has silver ready to collect!');

CREATE TABLE asset_activity_tasks (asset_activity_task_id INTEGER PRIMARY KEY, asset_id VARCHAR, activity_id VARCHAR);
INSERT INTO asset_activity_tasks (asset_activity_task_id, asset_id, activity_id) VALUES (1, 'hut', 'harvest');
INSERT INTO asset_activity_tasks (asset_activity_task_id, asset_id, activity_id) VALUES (2, 'rocks_large', 'break');
INSERT INTO asset_activity_tasks (asset_activity_task_id, asset_id, activity_id) VALUES (3, 'pumpkin', 'harvest');
INSERT INTO asset_activity_tasks (asset_activity_task_id, asset_id, activity_id) VALUES (21001, 'oak_tree', 'harvest');
INSERT INTO asset_activity_tasks (asset_activity_task_id, asset_id, activity_id) VALUES (21002, 'bush', 'break');

CREATE TABLE asset_categories (asset_category_id VARCHAR PRIMARY KEY, name VARCHAR, display_order INTEGER, main_resource VARCHAR, speed_up_resource VARCHAR, actor_class VARCHAR, hidden_in_market SMALLINT, single_asset SMALLINT, walkable SMALLINT);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('resources', 'Resources', 0, NULL, 'gold', '', 0, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('houses', 'Houses', 1, 'silver', 'gold', '', 0, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('crops', 'Crops', 2, 'silver', 'gold', '', 0, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('trees', 'Trees', 3, 'axe', 'gold', '', 0, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('decorations', 'Decorations', 4, 'happiness', 'gold', '', 0, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('helpers', 'Helpers', 5, NULL, 'gold', '', 0, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('debris', 'Debris', -1, 'xp', 'gold', '', 1, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('bgs', 'Borders', -1, NULL, 'gold', 'BorderActor', 1, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('generators', 'Generators', 6, 'axe', 'gold', '', 0, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('craft_workshops', 'Workshops', 7, 'xp', 'gold', '', 0, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('neighbor_gifts', 'Neighbor Gifts', -1, 'silver', 'gold', '', 1, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('critters', 'Critters', -1, 'silver', 'gold', '', 1, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('featureds', 'Featured', 9, NULL, 'gold', '', 0, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('lostcargos', 'Lost Cargo', -1, 'silver', 'gold', '', 1, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('boundhelpers', 'Bound Helpers', -1, NULL, 'gold', '', 1, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('specials', 'Specials', -1, NULL, 'gold', '', 1, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('portals', 'Portals', -1, NULL, 'gold', '', 1, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('sinkers', 'Sinkers', -1, 'silver', 'gold', '', 1, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('loc_snow_bgs', 'Borders', -1, NULL, 'gold', 'BorderActor', 1, 0, 0);
INSERT INTO asset_categories (asset_category_id, name, display_order, main_resource, speed_up_resource, actor_class, hidden_in_market, single_asset, walkable) VALUES ('loc_snow_houses', 'Houses', -1, 'silver', 'gold', '', 1, 0, 0);

CREATE TABLE asset_citizens (asset_citizen_id VARCHAR PRIMARY KEY, asset_id VARCHAR, citizen_id VARCHAR);
INSERT INTO asset_citizens (asset_citizen_id, asset_id, citizen_id) VALUES ('1', 'hut', 'bunny');
INSERT INTO asset_citizens (asset_citizen_id, asset_id, citizen_id) VALUES ('2', 'cottage', 'bunny');

CREATE TABLE asset_costs (hash_verifier VARCHAR, asset_cost_id INTEGER PRIMARY KEY, asset_id VARCHAR, resource_id VARCHAR, quantity INTEGER);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('3c877396ae39e00c1cbf79ef4537a430', 1, 'hut', 'silver', 100);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('9129975f7da4a2a98c2284a2001217f2', 2, 'cottage', 'silver', 250);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('05331378bc33ea75e2bc7dc67118967e', 3, 'pumpkin', 'silver', 10);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('6c4d9a9a86e600f3f0b902d2ec848c1b', 4, 'wheat', 'silver', 20);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('dcb00514301335be36f25af27175b1fa', 5, 'oak_tree', 'silver', 50);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('00946fc01ece764bc92b6af7f7b264d3', 6, 'flower_bed', 'silver', 30);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('4c652efe3586d4e945afdb86abd2ec52', 7, 'fence', 'silver', 15);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('05910eb02d0abb929e9932f787682d41', 8, 'panda', 'gold', 5);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('be8329787928d9e186e21dc31a039e94', 9, 'bearcub', 'gold', 10);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('a75af3f403de6033347e7e0f11624a8f', 24001, 'sale_fountain', 'gold', 4);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('03003d78bdfe1b73c356744734b064fb', 18001, 'firstborder', 'silver', 100);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('539fb5e20d006dad874946b09c2da2f0', 18002, 'thicket', 'silver', 100);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('d34aee6ef7015bf7bee7cee8ed24a3b0', 19001, 'bakery', 'silver', 150);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('604744195f5dcac545e961172cd2a59a', 19011, 'sw_resource_generator_mill', 'silver', 200);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('502e6856c8f3f60149a31dc27ab12e87', 19021, 'carpenter', 'silver', 300);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('1a2d92d83daac8882c8e93b7372eeebb', 19041, 'sw_golden_seed_sunflower', 'gold', 3);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('d7420853ec71fa26decf453326277522', 20001, 'rose_arch', 'gold', 10);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('b5641e503a14cbf56ff99a3db99291d4', 20002, 'axe_stump', 'silver', 40);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('08bbc42024c093f3cf15721031205cbe', 24002, 'sw_golden_seed_tulip', 'gold', 2);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('3a0116f630fbfca2ac40c8de26f7d390', 23101, 'sw_swashbuckler_cove', 'silver', 200);
INSERT INTO asset_costs (hash_verifier, asset_cost_id, asset_id, resource_id, quantity) VALUES ('04fa5cd6c5d13e24c08d52e076785ce7', 19111, 'wishing_well', 'silver', 50);

CREATE TABLE asset_craftitems (asset_craftitem_id INTEGER PRIMARY KEY, asset_id VARCHAR, craftitem_id VARCHAR);
INSERT INTO asset_craftitems (asset_craftitem_id, asset_id, craftitem_id) VALUES (19021, 'carpenter', 'craft_board');
INSERT INTO asset_craftitems (asset_craftitem_id, asset_id, craftitem_id) VALUES (19022, 'carpenter', 'craft_stool');

CREATE TABLE asset_critters (asset_critter_id VARCHAR PRIMARY KEY, asset_id VARCHAR, critter_id VARCHAR, critter_tile_x INTEGER, critter_tile_y INTEGER);
INSERT INTO asset_critters (asset_critter_id, asset_id, critter_id, critter_tile_x, critter_tile_y) VALUES ('19081', 'critter_nest', 'firefly', 1, 1);

CREATE TABLE asset_inspect_tasks (asset_inspect_task_id INTEGER PRIMARY KEY, asset_id VARCHAR);
INSERT INTO asset_inspect_tasks (asset_inspect_task_id, asset_id) VALUES (23500, 'sw_portal_snow');

CREATE TABLE asset_properties (hash_verifier VARCHAR, asset_property_id INTEGER PRIMARY KEY, asset_id VARCHAR, level INTEGER, name VARCHAR, value VARCHAR);

CREATE TABLE asset_state_collectables (hash_verifier VARCHAR, asset_state_collectable_id INTEGER PRIMARY KEY, asset_state_id INTEGER, level INTEGER, collectable_id VARCHAR, quantity INTEGER);

CREATE TABLE asset_state_costs (hash_verifier VARCHAR, asset_state_cost_id INTEGER PRIMARY KEY, asset_state_id INTEGER, level INTEGER, resource_id VARCHAR, quantity INTEGER);
INSERT INTO asset_state_costs (hash_verifier, asset_state_cost_id, asset_state_id, level, resource_id, quantity) VALUES ('eaba970f5a56ccb924341582b259be41', 1, 61, 1, 'axe', 1);
INSERT INTO asset_state_costs (hash_verifier, asset_state_cost_id, asset_state_id, level, resource_id, quantity) VALUES ('18f7cf2b9aba1e291cd2ba235e5abd69', 2, 62, 1, 'axe', 1);
INSERT INTO asset_state_costs (hash_verifier, asset_state_cost_id, asset_state_id, level, resource_id, quantity) VALUES ('f0bd1b75d0135d8bff6b991679d030ae', 19001, 19003, 1, 'silver', 40);
INSERT INTO asset_state_costs (hash_verifier, asset_state_cost_id, asset_state_id, level, resource_id, quantity) VALUES ('e991a67898858fdc8ca0bc4a594d9471', 19011, 19013, 1, 'silver', 30);
INSERT INTO asset_state_costs (hash_verifier, asset_state_cost_id, asset_state_id, level, resource_id, quantity) VALUES ('fbe6857ad017688fd40d10d19abaebdc', 24001, 24004, 0, 'axe', 2);
INSERT INTO asset_state_costs (hash_verifier, asset_state_cost_id, asset_state_id, level, resource_id, quantity) VALUES ('67a6d4cb88592845d27e0b608b8c8ea8', 23101, 23103, 1, 'silver', 40);

CREATE TABLE asset_state_notifications (asset_state_notification_id INTEGER PRIMARY KEY, asset_state_id INTEGER, title VARCHAR, text VARCHAR);
INSERT INTO asset_state_notifications (asset_state_notification_id, asset_state_id, title, text) VALUES (25000, 31, 'Skull Island', 'Your # has grown tall again: chop it for wood!');

CREATE TABLE asset_state_properties (hash_verifier VARCHAR, asset_state_property_id INTEGER PRIMARY KEY, asset_state_id INTEGER, level INTEGER, name VARCHAR, value VARCHAR);

CREATE TABLE asset_state_reward_collectables (hash_verifier VARCHAR, asset_state_reward_collectable_id INTEGER PRIMARY KEY, asset_state_id INTEGER, level INTEGER, collectable VARCHAR, reward_type VARCHAR, quantity INTEGER, probability FLOAT);

CREATE TABLE asset_state_rewards (hash_verifier VARCHAR, asset_state_reward_id INTEGER PRIMARY KEY, asset_state_id INTEGER, level INTEGER, resource_id VARCHAR, quantity INTEGER, probability FLOAT);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('7d552756cc824893c269aac50af1a970', 1, 12, 1, 'silver', 20, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('d8b975dd7aae60ab6ef4be9996636ed9', 2, 12, 1, 'xp', 2, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('b2cc8d4b31dacca04364aa1af1bc3d4d', 3, 15, 1, 'silver', 45, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('39ab7882a11eb3b79036df70fd1416f2', 4, 15, 1, 'xp', 4, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('41200759bc3bd5f9acdfed9f3eb29cd2', 5, 22, 1, 'silver', 15, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('91df64eaf0a94e0e03ac982a9e2c4b1a', 6, 22, 1, 'xp', 1, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('a06abd52c5f7642e6bd92b69edfdae44', 7, 24, 1, 'silver', 30, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('741560d53a0d27f589ef934074653bba', 8, 24, 1, 'xp', 2, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('eb2d3de3f2ba39ba61d0e288a543d2a8', 9, 32, 1, 'axe', 1, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('98d243a5fd555a6e47a0ab6e170dfa4d', 10, 32, 1, 'xp', 1, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('637ddc2116029970ea0d089132587bc0', 11, 61, 1, 'xp', 2, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('7734c55b4b7f109dbb60d1fd04c88fe0', 12, 61, 1, 'silver', 5, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('ebe6668392443a2e22529aef5dc57a6a', 13, 62, 1, 'xp', 1, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('33f3bafe89f019837a63eb7ac089a258', 14, 62, 1, 'silver', 3, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('f09575a1a1212f6458f749edf023e7eb', 19001, 19004, 1, 'silver', 100, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('d592f6b8b6578590dc58c5ea4231b322', 19002, 19004, 1, 'xp', 5, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('e34a2b45c3f5c971198812d456559379', 19011, 19014, 1, 'axe', 3, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('0d5ce82b7fc2e4b0ee5c4ff1bea4b6fc', 19012, 19014, 1, 'xp', 2, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('106b62089d589be0607597f3e04ade4a', 19041, 19042, 1, 'gold', 2, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('5455b11f82af924b9786c4ff2d3992ef', 19071, 19071, 1, 'silver', 25, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('0b64e70988e3cb68d8a818ca99c43c2f', 19072, 19071, 1, 'xp', 1, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('31c4bafc792b3c17adfc187396521063', 19081, 19081, 1, 'xp', 1, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('1c3281f982340af37b2baed28c5ba8f7', 19082, 19082, 1, 'silver', 10, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('aaf570d1b137116df3c0877817940eb3', 20011, 20011, 1, 'axe', 2, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('73b5f24a429397f7e90987b20dabd927', 24001, 24003, 1, 'silver', 40, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('9f977b3ce2cd1e30f1c53491fc9e7ae5', 24002, 24005, 1, 'silver', 30, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('09f2a0aa738bf82a3420a29b6e0b6044', 23101, 23104, 1, 'silver', 100, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('09cdedce8f593868080e52625c9a0e54', 23102, 23104, 1, 'xp', 5, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('20abbdafbdc2cb14564d0bfda0eb1bfa', 19101, 19102, 1, 'silver', 30, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('34fc3e2912c0633c81f10745e74e99f9', 19111, 19112, 1, 'silver', 80, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('c4a6784617b7d02c41a779e2bab250a6', 19112, 19112, 1, 'xp', 3, 1.0);
INSERT INTO asset_state_rewards (hash_verifier, asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES ('83df01dc2146dcec92425889494ea51c', 23500, 23502, 1, 'silver', 25, 1.0);

CREATE TABLE asset_state_tasks (asset_state_task_id INTEGER PRIMARY KEY, asset_id VARCHAR, asset_state_id INTEGER);

CREATE TABLE asset_states (asset_state_id INTEGER PRIMARY KEY, name VARCHAR, asset_id VARCHAR, activity_duration INTEGER, next_id INTEGER, activity_id VARCHAR, width SMALLINT, height SMALLINT, state VARCHAR);
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (1, 'last', 'firstborder', 5, NULL, 'break', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (2, 'last', 'thicket', 5, NULL, 'break', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (11, 'construct', 'hut', 30, 12, 'auto', 0, 0, 'construct');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (12, 'last', 'hut', 0, 13, 'harvest', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (13, 'rest', 'hut', 60, 12, 'auto', 0, 0, 'rest');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (14, 'construct', 'cottage', 60, 15, 'auto', 0, 0, 'construct');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (15, 'last', 'cottage', 0, 16, 'harvest', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (16, 'rest', 'cottage', 120, 15, 'auto', 0, 0, 'rest');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (21, 'first', 'pumpkin', 120, 22, 'auto', 0, 0, 'first');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (22, 'last', 'pumpkin', 0, 21, 'harvest', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (23, 'first', 'wheat', 240, 24, 'auto', 0, 0, 'first');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (24, 'last', 'wheat', 0, 23, 'harvest', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (31, 'first', 'oak_tree', 300, 32, 'auto', 0, 0, 'first');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (32, 'last', 'oak_tree', 0, 31, 'harvest', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (41, 'last', 'flower_bed', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (42, 'last', 'fence', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (51, 'last', 'panda', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (52, 'last', 'bearcub', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (61, 'last', 'rocks_large', 5, NULL, 'break', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (62, 'last', 'bush', 5, NULL, 'break', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (24001, 'last', 'sale_fountain', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19001, 'construct', 'bakery', 30, 19002, 'auto', 0, 0, 'construct');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19002, 'last', 'bakery', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19003, 'contract', 'bakery', 30, 19004, 'zcontract', 0, 0, 'contract');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19004, 'delivered', 'bakery', 0, 19002, 'postcontract', 0, 0, 'delivered');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19011, 'construct', 'sw_resource_generator_mill', 30, 19012, 'auto', 0, 0, 'construct');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19012, 'last', 'sw_resource_generator_mill', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19013, 'produce', 'sw_resource_generator_mill', 60, 19014, 'zcontract', 0, 0, 'produce');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19014, 'ready', 'sw_resource_generator_mill', 0, 19012, 'postcontract', 0, 0, 'ready');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19021, 'construct', 'carpenter', 30, 19022, 'auto', 0, 0, 'construct');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19022, 'last', 'carpenter', 0, 19023, 'craft', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19023, 'crafted', 'carpenter', 0, 19022, 'harvest', 0, 0, 'crafted');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19041, 'first', 'sw_golden_seed_sunflower', 120, 19042, 'auto', 0, 0, 'first');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19042, 'last', 'sw_golden_seed_sunflower', 0, NULL, 'harvest', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19051, 'last', 'static_entry_lagoon', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19071, 'last', 'gift_basket', 0, 19072, 'harvest', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19072, 'regrow', 'gift_basket', 600, 19071, 'auto', 0, 0, 'regrow');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19081, 'last', 'critter_nest', 0, NULL, 'break', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19082, 'last', 'firefly', 0, NULL, 'harvest', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (20001, 'last', 'rose_arch', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (23001, 'last', 'sw_video_ad', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (20011, 'last', 'axe_stump', 0, 20012, 'chop', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (20012, 'rest', 'axe_stump', 5, 20011, 'auto', 0, 0, 'rest');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (24002, 'first', 'sw_golden_seed_tulip', 60, 24003, 'auto', 0, 0, 'first');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (24003, 'last', 'sw_golden_seed_tulip', 0, NULL, 'harvest', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (24004, 'first', 'lost_cargo_crate', 5, 24005, 'break', 0, 0, 'first');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (24005, 'last', 'lost_cargo_crate', 0, NULL, 'harvest', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19091, 'last', 'beaver', 0, NULL, 'free', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (23101, 'upgrade', 'sw_swashbuckler_cove', 30, 23102, 'upgrade', 0, 0, 'upgrade');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (23102, 'last', 'sw_swashbuckler_cove', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (23103, 'contract', 'sw_swashbuckler_cove', 30, 23104, 'zcontract', 0, 0, 'contract');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (23104, 'delivered', 'sw_swashbuckler_cove', 0, 23102, 'postcontract', 0, 0, 'delivered');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (23111, 'last', 'sw_tower_grotto', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (23121, 'last', 'sw_piebaker_oven', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (23500, 'last', 'sw_portal_snow', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19101, 'idle', 'hotballoon', 10, 19102, 'zcontract', 0, 0, 'idle');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19102, 'last', 'hotballoon', 0, 19101, 'harvest', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19111, 'idle', 'wishing_well', 20, 19112, 'zcontract', 0, 0, 'idle');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (19112, 'last', 'wishing_well', 0, 19111, 'harvest', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (23501, 'last', 'loc_snow_firstborder', 5, NULL, 'break', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (23502, 'last', 'loc_snow_hut', 0, 23503, 'harvest', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (23503, 'rest', 'loc_snow_hut', 60, 23502, 'auto', 0, 0, 'rest');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (23131, 'last', 'sw_raid_dock', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (24101, 'last', 'sw_crystal_ball', 0, NULL, 'NULL', 0, 0, 'last');
INSERT INTO asset_states (asset_state_id, name, asset_id, activity_duration, next_id, activity_id, width, height, state) VALUES (24102, 'last', 'sw_three_door', 0, NULL, 'NULL', 0, 0, 'last');

CREATE TABLE asset_sub_categories (asset_sub_category_id VARCHAR PRIMARY KEY, name VARCHAR, asset_category_id VARCHAR, hidden_in_market SMALLINT);
INSERT INTO asset_sub_categories (asset_sub_category_id, name, asset_category_id, hidden_in_market) VALUES ('flowers', 'Flowers', 'decorations', 0);
INSERT INTO asset_sub_categories (asset_sub_category_id, name, asset_category_id, hidden_in_market) VALUES ('fences', 'Fences', 'decorations', 0);

CREATE TABLE assets (hash_verifier VARCHAR, asset_id VARCHAR PRIMARY KEY, name VARCHAR, description VARCHAR, asset_category_id VARCHAR, min_level INTEGER, max_instances INTEGER, num_tiles_x INTEGER, num_tiles_y INTEGER, can_flip SMALLINT, expiry_time BIGINT, display_order INTEGER, is_premium SMALLINT, max_regenerate_count INTEGER, material VARCHAR, sale_discount INTEGER, flags INTEGER, asset_sub_category_id VARCHAR, bundle_id VARCHAR, imageZipMd5 VARCHAR, marketImageMd5 VARCHAR, tile_type VARCHAR, max_allowed INTEGER);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('5126b63fd20fc064d2d3799b3bd2a444', 'firstborder', 'Border', 'Border', 'bgs', 1, 0, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('c3106ae259f71f036738c534db537fdb', 'thicket', 'Thicket', 'Thicket', 'bgs', 1, 0, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('efc564d7c6ad22dc677ec8071f608fba', 'hut', 'Hut', 'Hut', 'houses', 1, 0, 2, 2, 1, -1, 1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('4f507ce89ce058304c7dad920fa848e7', 'cottage', 'Cottage', 'Cottage', 'houses', 2, 0, 2, 2, 1, -1, 2, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('31aaf78431be1088affe341d8624122d', 'pumpkin', 'Pumpkin', 'Pumpkin', 'crops', 1, 0, 1, 1, 1, -1, 1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('0f2383423ac068575dc350ed124deb65', 'wheat', 'Wheat', 'Wheat', 'crops', 2, 0, 1, 1, 1, -1, 2, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('4b0d149ea73e1e2335af93918d524d90', 'oak_tree', 'Oak Tree', 'Oak Tree', 'trees', 1, 0, 1, 1, 1, -1, 1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('04bce33954ee53500f785a2ca573214f', 'flower_bed', 'Flower Bed', 'Flower Bed', 'decorations', 1, 0, 1, 1, 1, -1, 1, 0, 0, NULL, 0, 0, 'flowers', NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('1ff918a6b464746fa782ea038fc92578', 'fence', 'Fence', 'Fence', 'decorations', 1, 0, 1, 1, 1, -1, 2, 0, 0, NULL, 0, 0, 'fences', NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('d74ecbf3d76f2ee34525d3edd5ccebad', 'panda', 'Panda', 'Panda', 'helpers', 1, 1, 1, 1, 1, -1, 1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('3a102def1cb6004f9854967148d03fb2', 'bearcub', 'Bear Cub', 'Bear Cub', 'helpers', 3, 1, 1, 1, 1, -1, 2, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('2641970755283f05d7a845382c2a1684', 'rocks_large', 'Large Rocks', 'Large Rocks', 'debris', 1, 0, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('5714aa37ad515ae90d781992f08ec9f4', 'bush', 'Bush', 'Bush', 'debris', 1, 0, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('4d41d645cf0e0a1882a709d99996a765', 'sale_fountain', 'Fountain', 'Fountain', 'decorations', 1, 0, 1, 1, 1, -1, 3, 1, 0, NULL, 25, 0, 'flowers', NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('ef2dd6e5f1596a9915391bb661f33916', 'bakery', 'Bakery', 'Bakery', 'houses', 1, 0, 1, 1, 1, -1, 3, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('b103704ca8777c48107937290a71bdc7', 'sw_resource_generator_mill', 'Windmill', 'Windmill', 'generators', 1, 0, 1, 1, 1, -1, 1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('e8a7e5ae22b5688fd2aa021a8c833688', 'carpenter', 'Carpenter', 'Carpenter', 'craft_workshops', 1, 0, 1, 1, 1, -1, 1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('d292b92dd8b5de9690749127c672302f', 'sw_golden_seed_sunflower', 'Golden Sunflower', 'Golden Sunflower', 'crops', 1, 0, 1, 1, 1, -1, 3, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('23f924b07d437cb6d148c0a73c50a496', 'static_entry_lagoon', 'Lagoon Dock', 'Lagoon Dock', 'decorations', 1, 1, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('d767a9b206ed6b381d6b45c5d17939b5', 'gift_basket', 'Gift Basket', 'Gift Basket', 'neighbor_gifts', 1, 0, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('34bd53ed135cc8091d1568561a6d5aa8', 'critter_nest', 'Firefly Nest', 'Firefly Nest', 'debris', 1, 0, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('b2ae12ffe51bd38b1e633210bc839751', 'firefly', 'Firefly', 'Firefly', 'critters', 1, 0, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('5c831dfeeec1525cdb9117361aee0926', 'rose_arch', 'Rose Arch', 'Rose Arch', 'decorations', 1, 0, 1, 1, 1, -1, 3, 0, 0, NULL, 0, 0, 'flowers', NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('c79e52854d4a305720b96ecbb50f0208', 'sw_video_ad', 'Video Hut', 'Video Hut', 'decorations', 1, 1, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'water', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('78d6f09eb010d1ecc7af7b077d5f8c56', 'axe_stump', 'Axe Stump', 'Axe Stump', 'trees', 1, 0, 1, 1, 1, -1, 2, 0, 2, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('d513f907e0cce1c7d1ac6fa39f5cf37c', 'sw_golden_seed_tulip', 'Golden Tulip', 'Golden Tulip', 'crops', 1, 0, 1, 1, 1, -1, 4, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('d62af6ee324d8c5ae91224b0b9e1780d', 'lost_cargo_crate', 'Lost Cargo', 'Lost Cargo', 'lostcargos', 1, 0, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'coast', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('951459ff27b7abad86de7c2555343439', 'beaver', 'Beaver Lodge', 'Beaver Lodge', 'boundhelpers', 1, 1, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('7fd6574f42f49335875ab86905f34510', 'sw_swashbuckler_cove', 'General Store', 'General Store: its trail sweeper maps open once it is upgraded', 'generators', 1, 1, 1, 1, 1, -1, 2, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('fd1431cb9f61cef6d79e6cca7f8a92ff', 'sw_tower_grotto', 'Pearl Grotto', 'The grotto of the pearl challenge', 'specials', 1, 1, 1, 1, 1, -1, 1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('b78d8268f2698bd6f36195b5c1a403d8', 'sw_piebaker_oven', 'Pie Oven', 'The oven of the pie baker challenge', 'specials', 1, 1, 1, 1, 1, -1, 2, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('9544bfdb09a986f464da9056a9494552', 'sw_portal_snow', 'Snow Portal', 'Snow Portal', 'portals', 1, 1, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('74d4f5ac927f9a67979988dd3dd54b5c', 'hotballoon', 'Hot-Air Balloon', 'Hot-Air Balloon', 'sinkers', 1, 0, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('867829ead378806d0d16da59713560eb', 'wishing_well', 'Wishing Well', 'Wishing Well', 'sinkers', 1, 0, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('5614d4419f80dc64e1813cc42e4ccbba', 'loc_snow_firstborder', 'Border', 'Border', 'loc_snow_bgs', 1, 0, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('063326d9df375f20c71b96ee510d43e9', 'loc_snow_hut', 'Snow Hut', 'Snow Hut', 'loc_snow_houses', 1, 0, 2, 2, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('228561564ddd98e8e8903e9e8587313a', 'sw_raid_dock', 'Kraken Dock', 'The dock of the kraken raid challenge', 'specials', 1, 1, 1, 1, 1, -1, 3, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('06e380159d75e0d5bcf76d1aa43ef529', 'sw_crystal_ball', 'Crystal Ball', 'Crystal Ball', 'debris', 1, 0, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);
INSERT INTO assets (hash_verifier, asset_id, name, description, asset_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, is_premium, max_regenerate_count, material, sale_discount, flags, asset_sub_category_id, bundle_id, imageZipMd5, marketImageMd5, tile_type, max_allowed) VALUES ('9371f24e6838110f3652b6a708050694', 'sw_three_door', 'Three Doors', 'Three Doors', 'debris', 1, 0, 1, 1, 1, -1, -1, 0, 0, NULL, 0, 0, NULL, NULL, NULL, NULL, 'land', 0);

CREATE TABLE auto_generation_probabilities (hash_verifier VARCHAR, auto_generation_probability_id INTEGER PRIMARY KEY, asset_id VARCHAR, probability FLOAT, auto_generation_time_interval INTEGER, available_space_fraction_inverse INTEGER);
INSERT INTO auto_generation_probabilities (hash_verifier, auto_generation_probability_id, asset_id, probability, auto_generation_time_interval, available_space_fraction_inverse) VALUES ('4e7c31dd081ff8e3b6449ea6120d274a', 1, 'rocks_large', 0.5, 600, 4);
INSERT INTO auto_generation_probabilities (hash_verifier, auto_generation_probability_id, asset_id, probability, auto_generation_time_interval, available_space_fraction_inverse) VALUES ('277616666fa8e23fadd964d7b1f9305e', 2, 'bush', 0.5, 600, 4);

CREATE TABLE category_activity_notifications (category_activity_notification_id INTEGER PRIMARY KEY, asset_category_id VARCHAR, activity_id VARCHAR, title VARCHAR, text VARCHAR);
INSERT INTO category_activity_notifications (category_activity_notification_id, asset_category_id, activity_id, title, text) VALUES (25000, 'crops', 'auto', 'Skull Island', 'Your # crop is ready to harvest!');

CREATE TABLE category_activity_tasks (category_activity_task_id INTEGER PRIMARY KEY, asset_category_id VARCHAR, activity_id VARCHAR);

CREATE TABLE category_state_notifications (category_state_notification_id INTEGER PRIMARY KEY, asset_category_id VARCHAR, asset_state_name VARCHAR, title VARCHAR, text VARCHAR);
INSERT INTO category_state_notifications (category_state_notification_id, asset_category_id, asset_state_name, title, text) VALUES (25000, 'trees', 'first', 'Skull Island', 'A # has grown tall: chop it for wood!');

CREATE TABLE category_state_tasks (category_state_task_id INTEGER PRIMARY KEY, asset_category_id VARCHAR, state_name VARCHAR);

CREATE TABLE challenge_grottos (challenge_grottoid VARCHAR PRIMARY KEY, start_grottoid INTEGER, end_grottoid INTEGER);
INSERT INTO challenge_grottos (challenge_grottoid, start_grottoid, end_grottoid) VALUES ('challenge_23_grotto', 23111, 23111);

CREATE TABLE challenge_rewards (challenge_reward_id VARCHAR PRIMARY KEY, challengeid VARCHAR, start_rank INTEGER, end_rank INTEGER, reward VARCHAR, amount INTEGER, duration INTEGER, grade INTEGER, user_rating INTEGER);

CREATE TABLE challenges (challenge_id VARCHAR PRIMARY KEY, type VARCHAR, productid VARCHAR, points INTEGER, season VARCHAR, poke_title VARCHAR, poke_message VARCHAR, invite_accept_title VARCHAR, invite_accept_message VARCHAR, invite_received_title VARCHAR, invite_received_message VARCHAR, challenge_start_title VARCHAR, challenge_start_message VARCHAR, challenge_active_title VARCHAR, challenge_active_message VARCHAR, challenge_complete_title VARCHAR, challenge_complete_message VARCHAR, is_team_challenge SMALLINT, payload VARCHAR, player_multiplier VARCHAR);
INSERT INTO challenges (challenge_id, type, productid, points, season, poke_title, poke_message, invite_accept_title, invite_accept_message, invite_received_title, invite_received_message, challenge_start_title, challenge_start_message, challenge_active_title, challenge_active_message, challenge_complete_title, challenge_complete_message, is_team_challenge, payload, player_multiplier) VALUES ('challenge_22_team', 'team', NULL, 0, '', '& pokes #', 'Help your team, #!', '# joined your team', '# joined your team, &!', '& wants you on the team', '#, join the team of &!', 'The challenge starts', 'Form your team!', 'The challenge is on', 'Score for your team!', 'The challenge is over', 'See how your team did!', 1, '', '');
INSERT INTO challenges (challenge_id, type, productid, points, season, poke_title, poke_message, invite_accept_title, invite_accept_message, invite_received_title, invite_received_message, challenge_start_title, challenge_start_message, challenge_active_title, challenge_active_message, challenge_complete_title, challenge_complete_message, is_team_challenge, payload, player_multiplier) VALUES ('challenge_23_grotto', 'sw_tower_grotto:land:14:30', NULL, 0, '', '& pokes #', 'Find pearls, #!', '# joined', '# joined, &!', '& invites you', '#, join &!', 'The grotto opens', 'Find the pearls!', 'The grotto is open', 'Find the pearls!', 'The grotto is closed', 'See what you found!', 0, '', '');
INSERT INTO challenges (challenge_id, type, productid, points, season, poke_title, poke_message, invite_accept_title, invite_accept_message, invite_received_title, invite_received_message, challenge_start_title, challenge_start_message, challenge_active_title, challenge_active_message, challenge_complete_title, challenge_complete_message, is_team_challenge, payload, player_multiplier) VALUES ('challenge_23_pie', 'sw_piebaker_oven:land:14:30', NULL, 0, '', '& pokes #', 'Bake pies, #!', '# joined', '# joined, &!', '& invites you', '#, join &!', 'The oven is hot', 'Bake pies!', 'The bakery is open', 'Bake pies!', 'The bakery is closed', 'See how many pies you baked!', 0, '', '');
INSERT INTO challenges (challenge_id, type, productid, points, season, poke_title, poke_message, invite_accept_title, invite_accept_message, invite_received_title, invite_received_message, challenge_start_title, challenge_start_message, challenge_active_title, challenge_active_message, challenge_complete_title, challenge_complete_message, is_team_challenge, payload, player_multiplier) VALUES ('challenge_23_raid', 'sw_raid_dock:land:14:30', NULL, 0, '', '& pokes #', 'Feed the kraken, #!', '# joined', '# joined, &!', '& invites you', '#, join &!', 'The kraken rises', 'Feed the kraken!', 'The raid is on', 'Feed the kraken!', 'The raid is over', 'See how many krakens you fed!', 0, '', '');

CREATE TABLE citizens (citizen_id VARCHAR PRIMARY KEY, imageZipMd5 VARCHAR, num_tiles_x INTEGER, num_tiles_y INTEGER, version INTEGER, name VARCHAR);
INSERT INTO citizens (citizen_id, imageZipMd5, num_tiles_x, num_tiles_y, version, name) VALUES ('bunny', NULL, 1, 1, 1, 'Bunny');
INSERT INTO citizens (citizen_id, imageZipMd5, num_tiles_x, num_tiles_y, version, name) VALUES ('sale_balloon', NULL, 1, 1, 1, 'Sale Balloon');

CREATE TABLE collectable_activity_tasks (collectable_activity_task_id INTEGER PRIMARY KEY, collectable_id VARCHAR, activity VARCHAR);

CREATE TABLE collectables (collectable_id VARCHAR PRIMARY KEY, name VARCHAR, grade VARCHAR, max_count INTEGER, display_order INTEGER, exchange_count INTEGER, trade_unlock_level INTEGER, imageZipMd5 VARCHAR, description VARCHAR);
INSERT INTO collectables (collectable_id, name, grade, max_count, display_order, exchange_count, trade_unlock_level, imageZipMd5, description) VALUES ('board_collectable', 'Board', 1, 10, 1, 0, 0, NULL, 'Sawn for silver');
INSERT INTO collectables (collectable_id, name, grade, max_count, display_order, exchange_count, trade_unlock_level, imageZipMd5, description) VALUES ('stool_collectable', 'Stool', 1, 10, 2, 0, 0, NULL, 'Made of two boards');
INSERT INTO collectables (collectable_id, name, grade, max_count, display_order, exchange_count, trade_unlock_level, imageZipMd5, description) VALUES ('plank_collectable', 'Plank', 1, 10, 1, 0, 0, NULL, 'Sawn from silver');
INSERT INTO collectables (collectable_id, name, grade, max_count, display_order, exchange_count, trade_unlock_level, imageZipMd5, description) VALUES ('chair_collectable', 'Chair', 1, 10, 2, 0, 0, NULL, 'Made of two planks');
INSERT INTO collectables (collectable_id, name, grade, max_count, display_order, exchange_count, trade_unlock_level, imageZipMd5, description) VALUES ('inviteslotcollectable', 'Neighbor Slot', 1, 50, 1, 0, 0, '', 'A slot for one more neighbor');
INSERT INTO collectables (collectable_id, name, grade, max_count, display_order, exchange_count, trade_unlock_level, imageZipMd5, description) VALUES ('energy_collectable', 'Energy', 1, 20, 1, 0, 0, NULL, 'Bakes pies');
INSERT INTO collectables (collectable_id, name, grade, max_count, display_order, exchange_count, trade_unlock_level, imageZipMd5, description) VALUES ('ben_pie_collectable', 'Ben', 'pie', 10, 1, 0, 0, NULL, 'Ben bakes more pies a second');
INSERT INTO collectables (collectable_id, name, grade, max_count, display_order, exchange_count, trade_unlock_level, imageZipMd5, description) VALUES ('double_cherry_pie_collectable', 'Double Cherry', 'pie', 10, 2, 0, 0, NULL, 'Cherries count twice');

CREATE TABLE content_bundles (bundle_id VARCHAR PRIMARY KEY, start_time VARCHAR, end_time VARCHAR);

CREATE TABLE craftitems (craftitem_id VARCHAR PRIMARY KEY, item VARCHAR, quantity INTEGER, craft_duration INTEGER, required_items VARCHAR, version INTEGER);
INSERT INTO craftitems (craftitem_id, item, quantity, craft_duration, required_items, version) VALUES ('craft_board', 'board_collectable', 1, 60, 'silver:20', 1);
INSERT INTO craftitems (craftitem_id, item, quantity, craft_duration, required_items, version) VALUES ('craft_stool', 'stool_collectable', 1, 120, 'board_collectable:2', 1);

CREATE TABLE critters (critter_id VARCHAR PRIMARY KEY, name VARCHAR);
INSERT INTO critters (critter_id, name) VALUES ('firefly', 'Firefly');

CREATE TABLE daily_bonus_items (hash_verifier VARCHAR, daily_bonus_item_id INTEGER PRIMARY KEY, day INTEGER, reward VARCHAR, quantity INTEGER);
INSERT INTO daily_bonus_items (hash_verifier, daily_bonus_item_id, day, reward, quantity) VALUES ('e2a5cae3fd905343107c7f38737c2a37', 1, 1, 'silver', 100);
INSERT INTO daily_bonus_items (hash_verifier, daily_bonus_item_id, day, reward, quantity) VALUES ('ad8e8bf7a4a696db2e679fc608f14032', 2, 2, 'silver', 200);
INSERT INTO daily_bonus_items (hash_verifier, daily_bonus_item_id, day, reward, quantity) VALUES ('28e0b5436dba310e8faa986113f445a0', 3, 3, 'gold', 1);
INSERT INTO daily_bonus_items (hash_verifier, daily_bonus_item_id, day, reward, quantity) VALUES ('47fdcb9b8f4abbf19f125ff1eefcd8bd', 4, 4, 'silver', 500);
INSERT INTO daily_bonus_items (hash_verifier, daily_bonus_item_id, day, reward, quantity) VALUES ('4f8b37f08acd9941c3e4ee80582f58b5', 5, 5, 'gold', 3);

CREATE TABLE daily_news_items (daily_news_item_id VARCHAR PRIMARY KEY, title VARCHAR, description VARCHAR);

CREATE TABLE downloads (download_id INTEGER PRIMARY KEY, version BIGINT, url VARCHAR);

CREATE TABLE exchange_prices (exchange_price_id FLOAT PRIMARY KEY, exchange_price_info VARCHAR);

CREATE TABLE exploration_tasks (exploration_task_id INTEGER PRIMARY KEY, asset_id VARCHAR);

CREATE TABLE feature_meta_datas (feature_meta_data_id INTEGER PRIMARY KEY, feature_type VARCHAR, feature_identifier INTEGER, feature_sub_type VARCHAR, value VARCHAR);

CREATE TABLE feature_rewards (hash_verifier VARCHAR, feature_reward_id INTEGER PRIMARY KEY, feature_type VARCHAR, reward VARCHAR, quantity INTEGER, probability INTEGER, imagename VARCHAR);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('f42c0a6ed098f4c23713afeff96debb3', 23001, 'spin_wheel', 'silver', 100, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('30a38dc47ba9f1acc38f27857535467c', 23002, 'three_door', 'silver', 150, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('65b71ab9de59bd10235d891e4f9e0cf2', 23003, 'punch_mini_game', 'silver', 120, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('6859f1ae4d704f9fbabba8f1a7a4c1d8', 23004, 'dice_game', 'silver', 80, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('3ed08841f52688ee63b0f4765d21fa3f', 23005, 'crystal_ball', 'gold', 1, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('d13cd8308217761a3979235896ec5a3f', 23006, 'flick_n_win_mini_game', 'silver', 90, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('c9f5ca3c6e66f3915bd980abeff5e1e6', 23007, 'raffle_mini_game', 'gold', 2, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('9e73ce5542fc927b2f3d05abd5c4e39d', 23008, 'mystery_box', 'axe', 3, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('e69793bf8ed71eda11755f88e89338e1', 23009, 'bonus_center', 'silver', 200, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('e4e7fcdfd4580c68dfeace36147469d3', 23010, 'video_ads', 'gold', 1, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('4840e4ff82bb28fffab19610fc11c7b0', 23011, 'sale_balloon', 'silver', 250, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('ad3b780e3a11864e766491c302e5aca9', 23012, 'scratchoff_ticket_sale', 'silver', 110, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('a6c63520221a4c6036a684bd9665bc22', 23013, 'memory_mini_game_round_1', 'axe', 2, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('1ec82056e96be68be9c7baa6fe470d1b', 23014, 'memory_mini_game_round_1', 'silver', 60, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('9a2115e81b9461b2d57367e2a28fafae', 23015, 'memory_mini_game_round_2', 'silver', 80, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('2174b3fcc704298a89f336ab31e08ef3', 23016, 'memory_mini_game_round_3', 'silver', 120, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('b237a281ca0f368014206813ea8ff6d0', 23017, 'memory_mini_game_round_4', 'axe', 4, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('61669046e46eda7c8ba77516d2fea193', 23018, 'memory_mini_game_round_5', 'gold', 2, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('8391dead416ded8cc763f1ba2fff74b0', 23019, 'memory_mini_game_round_6', 'gold', 5, 1, NULL);
INSERT INTO feature_rewards (hash_verifier, feature_reward_id, feature_type, reward, quantity, probability, imagename) VALUES ('3b96ffd97985eb63cc89e5fd8681d1a6', 23500, 'raffle_prize', 'fence', 1, 1, NULL);

CREATE TABLE featured_assets (featured_asset_id INTEGER PRIMARY KEY, asset_id VARCHAR, display_order INTEGER);

CREATE TABLE features_and_sales (hash_verifier VARCHAR, features_and_sale_id INTEGER PRIMARY KEY, feature_name VARCHAR, priority INTEGER, min_level INTEGER, trigger_level VARCHAR, quest VARCHAR, app_version VARCHAR, extra_info VARCHAR, extra_info2 VARCHAR, activate_for_both INTEGER, is_payer INTEGER, start_time VARCHAR, end_time VARCHAR, install_after_time VARCHAR, install_before_time VARCHAR, delta_time INTEGER, level_trigger_offset_time INTEGER, supported_location VARCHAR);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('2182de3ce7bdcf62db2fc3b49200e558', 24001, 'lost_cargo', 1, 1, '2', NULL, '', '', '', 1, 1, NULL, NULL, '2000-01-01 00:00:00', '2099-12-31 00:00:00', 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('0990b2074383797410e35d3560225bf9', 24002, 'golden_seed', 1, 1, '2', NULL, '', '', '', 1, 1, NULL, NULL, '2000-01-01 00:00:00', '2099-12-31 00:00:00', 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('02b6a04b00ca3c93cc16ae7ee6075cc6', 24003, 'progressive_sale', 1, 1, '2', NULL, '', '', '', 1, 1, NULL, NULL, '2000-01-01 00:00:00', '2099-12-31 00:00:00', 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('113303fea4e4f1c61bde5472ef84a562', 24004, 'helper_axe_sale', 1, 1, '2', NULL, '', '', '', 1, 1, NULL, NULL, '2000-01-01 00:00:00', '2099-12-31 00:00:00', 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('c04696be50cb3d32dbb999d526d5981d', 24005, 'premium_asset_helper_sale', 1, 1, '2', NULL, '', '', '', 1, 1, NULL, NULL, '2000-01-01 00:00:00', '2099-12-31 00:00:00', 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('418e4d31305050f001ecf99f7e76e945', 24006, 'bundle_sale_1', 1, 1, '2', NULL, '', 'bundle_pack_1', '', 1, 1, NULL, NULL, '2000-01-01 00:00:00', '2099-12-31 00:00:00', 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('f211c91f5f417fe49dcf7612b64152a1', 24007, 'asset_axe_sale', 1, 1, '', NULL, '', '', '', 1, 1, '2020-01-01 00:00:00', '2021-01-01 00:00:00', '2000-01-01 00:00:00', '2099-12-31 00:00:00', 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('6c3076525fd8027a66835c7b8fae43a6', 23001, 'memory_mini_game', 1, 1, '2', NULL, '', '', '', 1, 1, NULL, NULL, NULL, NULL, 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('2aa0d9a5a56263a72cb67c389b5d0b1c', 23002, 'spin_wheel', 1, 1, '', NULL, '', '', '', 1, 1, '2020-01-01 00:00:00', '2099-12-31 00:00:00', NULL, NULL, 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('2cec41b3887a37bb8df6f60fec9ca67d', 23003, 'three_door', 1, 1, '', NULL, '', '', '', 1, 1, '2020-01-01 00:00:00', '2099-12-31 00:00:00', NULL, NULL, 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('cade997f2c480fda0d70cb04e2823cf7', 23004, 'punch_mini_game', 1, 1, '', NULL, '', '', '', 1, 1, '2020-01-01 00:00:00', '2099-12-31 00:00:00', NULL, NULL, 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('95ccb3c1398eecab0bc41e7865498c0c', 23005, 'dice_game', 1, 1, '', NULL, '', '', '', 1, 1, '2020-01-01 00:00:00', '2099-12-31 00:00:00', NULL, NULL, 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('ccd8c65159a7e977fb48f7d85bbe9cc3', 23006, 'crystal_ball', 1, 1, '', NULL, '', '', '', 1, 1, '2020-01-01 00:00:00', '2099-12-31 00:00:00', NULL, NULL, 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('70f0099a4f7dc785655437a6ef976998', 23007, 'pie_baker', 1, 1, '', NULL, '', '', '', 1, 1, '2020-01-01 00:00:00', '2099-12-31 00:00:00', NULL, NULL, 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('1cb8206344c9557d0540bfb2e119af97', 23008, 'flick_n_win_mini_game', 1, 1, '', NULL, '', '', '', 1, 1, '2020-01-01 00:00:00', '2099-12-31 00:00:00', NULL, NULL, 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('604b5dfb8375aec6240ac839b3727a2e', 23009, 'raffle_mini_game', 1, 1, '2', NULL, '', '', '', 1, 1, NULL, NULL, NULL, NULL, 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('5204cfb2d5de21b879c91bda4240cf94', 23010, 'mystery_box', 1, 1, '', NULL, '', '', '', 1, 1, '2020-01-01 00:00:00', '2099-12-31 00:00:00', NULL, NULL, 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('b5976dd9eb8db9a0550080f83aee4b0e', 23011, 'bonus_center', 1, 1, '', NULL, '', '', '', 1, 1, '2020-01-01 00:00:00', '2099-12-31 00:00:00', NULL, NULL, 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('dd1854c9c7397db49319390ffcb58768', 23012, 'video_ads', 1, 1, '2', NULL, '', '', '', 1, 1, NULL, NULL, NULL, NULL, 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('cc355f7d2a352e8c19fbf43d9206e614', 23013, 'sale_balloon', 1, 1, '2', NULL, '', '', '', 1, 1, NULL, NULL, NULL, NULL, 24, 0, NULL);
INSERT INTO features_and_sales (hash_verifier, features_and_sale_id, feature_name, priority, min_level, trigger_level, quest, app_version, extra_info, extra_info2, activate_for_both, is_payer, start_time, end_time, install_after_time, install_before_time, delta_time, level_trigger_offset_time, supported_location) VALUES ('0abbe1eecf7312e6e076853c14760529', 23014, 'scratchoff_ticket_sale', 1, 1, '2', NULL, '', '', '', 1, 1, NULL, NULL, NULL, NULL, 24, 0, NULL);

CREATE TABLE game_event_tasks (game_event_task_id INTEGER PRIMARY KEY, action VARCHAR);
INSERT INTO game_event_tasks (game_event_task_id, action) VALUES (23111, 'tower_type,pearl');
INSERT INTO game_event_tasks (game_event_task_id, action) VALUES (23121, 'pie_baker,cherry');
INSERT INTO game_event_tasks (game_event_task_id, action) VALUES (23122, 'pie_baker_gue');
INSERT INTO game_event_tasks (game_event_task_id, action) VALUES (23131, 'raid_fishing');

CREATE TABLE game_params (hash_verifier VARCHAR, game_param_id VARCHAR PRIMARY KEY, unit VARCHAR, value VARCHAR, version INTEGER);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('3da4798b0a9410100ef2edcff9071649', 'db_security_enabled', '', 'true', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('91e795acfc2e81681d5e60f2e33afa3d', 'static_diff_service_disabled', '', 'false', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('d74bc0ed679908f22e1a95374e797e0f', 'disable_tapjoy', '', '1', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('c339578fff343bf269265b8d83497afa', 'initial_debris_batch_count', 'count', '2', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('df5d636d6d6b68943e4780d46dbef3e2', 'debris_generation_interval', 'seconds', '600', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('a96ffc50a11f50fefb5e79a76bb3f890', 'max_debris_percentage', 'percent', '10', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('dfb76dfeee9ed8a48ef61aba8edad488', 'max_debris_count', 'count', '10', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('9b54c599239f144c03f366555c50659d', 'debris_batch_size', 'count', '2', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('2a2fe390b8111079e0bbb14fc27f7703', 'max_walking_helpers', 'count', '2', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('142f0646fbba0d734f733d4ed3c6a1ec', 'gold_to_silver_conversion_rate', '', '50', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('f926bbeca0ca6037201c98cf5ac70788', 'axe_to_silver_conversion_rate', '', '50', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('80a499b9e3b93be1b3a4efe611919e24', 'sell_percentage', 'percent', '50', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('c64c4afc4d4068e3fb7f781ff5d381bb', 'speed_up_per_hour_cost', 'gold', '2', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('76ee26d2272bdad87ee2b791200b398c', 'speed_up_per_min_cost', 'gold', '0.05', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('6f7d404956cf4208161aa1fd75691c2d', 'speed_up_minimum_cost', 'gold', '1', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('762b174f02c9ac6a26695baf6aba8865', 'daily_bonus_count', 'count', '5', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('696c668bdf0fecbcbc26a336fcaeae4e', 'game_update_force_min_version', '', '1.0', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('20892c1f013bfc7e5382b3755ef49206', 'game_update_optional_min_version', '', '1.0', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('e3c612db2138dbded1245129bd46b2d5', 'daily_bonus_progressive_timer', 'seconds', '72000', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('551b5a0e4479a2834c2cb3944f6e4543', 'bogo_category', '', 'decorations', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('ff2457f764d91c84d7f4fd9bee98ad1b', 'initial_free_invite_slot', 'count', '2', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('f2093a83f9a595abd6253719ddaa4d04', 'background_diff_start_after', 'hours', '1', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('268740dfa6eccb0cfe5f93fe1c239f00', 'background_diff_repeate_interval', 'hours', '24', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('8de3fd8621ae0d37dbae7356b51acf86', 'background_diff_rollout_percent', 'percent', '100', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('f8ef5381c8b0a54f812c6838d53ed751', 'video_ad_actor_asset_id', '', 'sw_video_ad', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('84d098c09d9d73c013a1dc4354d32727', 'pre_program_sale_duration', 'days', '7', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('e81033d2cdcf320fc3aa7f4b8b40e644', 'resource_upsell_probability', '', '1', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('e9de55384f309877e0cfe98f3f77d179', 'golden_seed_sale_assets_bundle_1', '', 'sw_golden_seed_tulip', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('a973a21680d7a818e08c6e02b1e1d239', 'initial_free_inventory_slot', '', '5', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('01467ef3e5b6f6b1b366744927280dd3', 'team_challenge_enabled', '', 'true', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('2417f7cd0e54d3ecb2d8d5b3efe5dad3', 'call_team_challenge_diff_on_start', '', 'true', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('3e880d66846ca03e01459d27c0085634', 'show_jackpot_to_pre_prog_user', '', 'true', 1);
INSERT INTO game_params (hash_verifier, game_param_id, unit, value, version) VALUES ('57460e8563d9532d6104ac36f2b92378', 'jackpot_id', '', '23500', 1);

CREATE TABLE game_reminder_notifications (game_reminder_notification_id VARCHAR PRIMARY KEY, delay INTEGER, text VARCHAR);
INSERT INTO game_reminder_notifications (game_reminder_notification_id, delay, text) VALUES ('reminder_town_waits', 240, 'Your island town is waiting: come back and collect its silver!');
INSERT INTO game_reminder_notifications (game_reminder_notification_id, delay, text) VALUES ('reminder_crops_grown', 480, 'Your crops have grown: harvest them before they wilt!');

CREATE TABLE grotto_levels (grotto_level_id INTEGER PRIMARY KEY, grotto_id INTEGER, level INTEGER, completion_bonus INTEGER);
INSERT INTO grotto_levels (grotto_level_id, grotto_id, level, completion_bonus) VALUES (23111, 23111, 1, 10);

CREATE TABLE grottos (grotto_id INTEGER PRIMARY KEY, size INTEGER, attempts INTEGER, unlock_cost INTEGER, completion_bonus INTEGER);
INSERT INTO grottos (grotto_id, size, attempts, unlock_cost, completion_bonus) VALUES (23111, 3, 9, 0, 20);

CREATE TABLE guided_tasks (guided_task_id INTEGER PRIMARY KEY, activity_task_type VARCHAR, activity_task_id INTEGER, is_directed SMALLINT, is_forced SMALLINT, narrator_name VARCHAR, description VARCHAR);
INSERT INTO guided_tasks (guided_task_id, activity_task_type, activity_task_id, is_directed, is_forced, narrator_name, description) VALUES (21001, 'asset_activity', 21001, 1, 0, 'panda', 'Your oak tree has grown. Tap it to gather its wood!');

CREATE TABLE helper_activity_notifications (helper_activity_notification_id INTEGER PRIMARY KEY, asset_id VARCHAR, activity_id VARCHAR, helper_id VARCHAR, title VARCHAR, text VARCHAR);

CREATE TABLE helpers (helper_id VARCHAR PRIMARY KEY, name VARCHAR, min_level INTEGER, imageZipMd5 VARCHAR, num_tiles_x INTEGER, num_tiles_y INTEGER);
INSERT INTO helpers (helper_id, name, min_level, imageZipMd5, num_tiles_x, num_tiles_y) VALUES ('panda', 'Panda', 1, NULL, 1, 1);
INSERT INTO helpers (helper_id, name, min_level, imageZipMd5, num_tiles_x, num_tiles_y) VALUES ('bearcub', 'Bear Cub', 3, NULL, 1, 1);
INSERT INTO helpers (helper_id, name, min_level, imageZipMd5, num_tiles_x, num_tiles_y) VALUES ('beaver', 'Beaver', 1, NULL, 1, 1);

CREATE TABLE intl_translations (intl_translation_id VARCHAR PRIMARY KEY, identifier VARCHAR, en_prefix VARCHAR, locale_en VARCHAR, locale_ja VARCHAR, locale_ko VARCHAR, locale_pt VARCHAR, locale_fr VARCHAR, locale_de VARCHAR, locale_es VARCHAR);
INSERT INTO intl_translations (intl_translation_id, identifier, en_prefix, locale_en, locale_ja, locale_ko, locale_pt, locale_fr, locale_de, locale_es) VALUES ('i21_settings_title', 'SETTINGS_TITLE', 'SETTINGS', 'SETTINGS', NULL, NULL, 'CONFIGURACOES', 'PARAMETRES', 'EINSTELLUNGEN', 'AJUSTES');
INSERT INTO intl_translations (intl_translation_id, identifier, en_prefix, locale_en, locale_ja, locale_ko, locale_pt, locale_fr, locale_de, locale_es) VALUES ('i21_settings_music_label', 'SETTINGS_MUSIC_LABEL', 'Music', 'Music', NULL, NULL, 'Musica', 'Musique', 'Musik', 'Musica');
INSERT INTO intl_translations (intl_translation_id, identifier, en_prefix, locale_en, locale_ja, locale_ko, locale_pt, locale_fr, locale_de, locale_es) VALUES ('i21_settings_sound_label', 'SETTINGS_SOUND_LABEL', 'Sound FX', 'Sound FX', NULL, NULL, 'Efeitos', 'Effets sonores', 'Soundeffekte', 'Efectos');
INSERT INTO intl_translations (intl_translation_id, identifier, en_prefix, locale_en, locale_ja, locale_ko, locale_pt, locale_fr, locale_de, locale_es) VALUES ('i21_settings_language_label', 'SETTINGS_LANGUAGE_LABEL', 'Language', 'Language', NULL, NULL, 'Idioma', 'Langue', 'Sprache', 'Idioma');
INSERT INTO intl_translations (intl_translation_id, identifier, en_prefix, locale_en, locale_ja, locale_ko, locale_pt, locale_fr, locale_de, locale_es) VALUES ('i21_quest_new', 'QUEST_NEW', 'NEW!', 'NEW!', NULL, NULL, 'NOVO!', 'NOUVEAU !', 'NEU!', 'NUEVO!');

CREATE TABLE item_costs (item_cost_id INTEGER PRIMARY KEY, itemid VARCHAR, cost_type VARCHAR, cost_quantity INTEGER);
INSERT INTO item_costs (item_cost_id, itemid, cost_type, cost_quantity) VALUES (23121, 'ben_pie_collectable', 'silver', 100);
INSERT INTO item_costs (item_cost_id, itemid, cost_type, cost_quantity) VALUES (23122, 'double_cherry_pie_collectable', 'gold', 10);

CREATE TABLE item_dependencies (item_dependency_id INTEGER PRIMARY KEY, itemid VARCHAR, dependency_type VARCHAR, dependency_item VARCHAR, dependency_item_level INTEGER);

CREATE TABLE item_rewards (item_reward_id INTEGER PRIMARY KEY, itemid VARCHAR, reward_name VARCHAR, addition_factor INTEGER, multiplication_factor INTEGER, item_quantity INTEGER);

CREATE TABLE krakens (kraken_id VARCHAR PRIMARY KEY, name VARCHAR, required_feed INTEGER, max_people_seeing INTEGER);
INSERT INTO krakens (kraken_id, name, required_feed, max_people_seeing) VALUES ('kraken', 'Kraken', 3, 5);

CREATE TABLE level_rewards (hash_verifier VARCHAR, level_reward_id INTEGER PRIMARY KEY, level_id INTEGER, resource_id VARCHAR, quantity INTEGER);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('b3089ac4c197a4dcb1e21b157e90eb36', 1, 2, 'gold', 1);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('3da42a9ca32b93f92b9175f8b9e3ab04', 2, 2, 'silver', 100);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('28e0b5436dba310e8faa986113f445a0', 3, 3, 'gold', 1);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('59be60813f8368e2f4d52cdf94a04594', 4, 3, 'silver', 100);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('5322dd1947008b735d4dc3691d2dd714', 5, 4, 'gold', 1);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('b1e72353883e6bfd70968a1c11ee9f7f', 6, 4, 'silver', 100);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('8475ff1fd01dd020eecea9690f69f591', 7, 5, 'gold', 1);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('5d74b6466d2be17a0009b1fc1ff1fd88', 8, 5, 'silver', 100);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('44bb75df052a8bed879b12f527b844c7', 9, 6, 'gold', 1);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('5f5c993c5e1fb372c8abd583368f99ce', 10, 6, 'silver', 100);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('e0522606cb5080859941e83481dc0819', 11, 7, 'gold', 1);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('61f3c335b69a1a4b3f67a8849f8ee8c5', 12, 7, 'silver', 100);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('75bd05bc23c80bd6f8b91aa34f79ef0e', 13, 8, 'gold', 1);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('a10413202e04870ddb36a87d141e2dea', 14, 8, 'silver', 100);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('bbfd05f2c29c18d5d132c91c4774286c', 15, 9, 'gold', 1);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('f14517fd030a859101c6a58a38ae7aaf', 16, 9, 'silver', 100);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('393480a370efaf8a1b0051fa72ed28e9', 17, 10, 'gold', 1);
INSERT INTO level_rewards (hash_verifier, level_reward_id, level_id, resource_id, quantity) VALUES ('461b59ed826a056521ab2f0cba1b90d2', 18, 10, 'silver', 100);

CREATE TABLE level_special_rewards (hash_verifier VARCHAR, level_special_reward_id INTEGER PRIMARY KEY, level_id INTEGER, item_type VARCHAR, item_id VARCHAR, quantity INTEGER);

CREATE TABLE level_up_tasks (level_up_task_id INTEGER PRIMARY KEY, resource_id VARCHAR);

CREATE TABLE levels (hash_verifier VARCHAR, level_id INTEGER PRIMARY KEY, name VARCHAR, resource_id VARCHAR, level INTEGER, min_quantity INTEGER, max_house_count INTEGER);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('88fef6e6d9a00adfde7440b959976d50', 1, 'xp_1', 'xp', 1, 0, 0);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('7a5036172d7978a53287ca7e6f79f10c', 11, 'happiness_1', 'happiness', 1, 0, 4);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('bfcba20f430a9d22391137c98c6472f2', 2, 'xp_2', 'xp', 2, 10, 0);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('2a8515986276cd76096f7be57aba762d', 12, 'happiness_2', 'happiness', 2, 20, 6);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('eca71b5ad2e4cbaa540e97f18f88f08d', 3, 'xp_3', 'xp', 3, 30, 0);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('b0140a5b48500066270cb7a0542fee54', 13, 'happiness_3', 'happiness', 3, 50, 8);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('f1f3cac04f65c171ce7adb7eff43ca14', 4, 'xp_4', 'xp', 4, 60, 0);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('149b37d2df4e84377540df8ce2789980', 14, 'happiness_4', 'happiness', 4, 90, 10);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('89cdb53b23cd1bf67e206f9c54b914d2', 5, 'xp_5', 'xp', 5, 100, 0);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('267aa5983e9dc3f04ed0b1455e81fd9b', 15, 'happiness_5', 'happiness', 5, 140, 12);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('1d00f60676e4796b26a71d2cacbe504d', 6, 'xp_6', 'xp', 6, 150, 0);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('8af787e5ee45e0f1a3481b83d6a58a3f', 16, 'happiness_6', 'happiness', 6, 200, 14);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('ebf477229cf680bdc3a872c65ba8587b', 7, 'xp_7', 'xp', 7, 220, 0);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('01119c1a3bae71f96831c5e8213e1cf8', 17, 'happiness_7', 'happiness', 7, 270, 16);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('10c7fdc2eefefc2205e9c0e11c81297a', 8, 'xp_8', 'xp', 8, 300, 0);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('fdb08396029626297be20d0c7462c6ef', 18, 'happiness_8', 'happiness', 8, 350, 18);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('17a9d754ad619882a403a3788c142cf8', 9, 'xp_9', 'xp', 9, 400, 0);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('3d6328882f12efe2d93b79839c3072b0', 19, 'happiness_9', 'happiness', 9, 440, 20);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('cea260e4c73f4fbe1e3a3a7b8535b078', 10, 'xp_10', 'xp', 10, 520, 0);
INSERT INTO levels (hash_verifier, level_id, name, resource_id, level, min_quantity, max_house_count) VALUES ('ea23501360c4cf1c830d1538729c9ba2', 20, 'happiness_10', 'happiness', 10, 540, 22);

CREATE TABLE market_version (id VARCHAR PRIMARY KEY, version BIGINT);
INSERT INTO market_version (id, version) VALUES ('version', 1);

CREATE TABLE mini_game_activity_tasks (mini_game_activity_task_id INTEGER PRIMARY KEY, target VARCHAR, activity VARCHAR);

CREATE TABLE misc_downloads (misc_download_id INTEGER PRIMARY KEY, url VARCHAR, subFolder VARCHAR, fileName VARCHAR, version INTEGER);

CREATE TABLE more_games (more_game_id INTEGER PRIMARY KEY, name VARCHAR, description VARCHAR, game_uri VARCHAR, display_order INTEGER);

CREATE TABLE patterns (pattern_id INTEGER PRIMARY KEY, grotto_level_id INTEGER, challenge_grottoid VARCHAR, positions VARCHAR, point INTEGER, completion_bonus INTEGER);
INSERT INTO patterns (pattern_id, grotto_level_id, challenge_grottoid, positions, point, completion_bonus) VALUES (23111, 23111, 'challenge_23_grotto', '0,1', 5, 10);

CREATE TABLE plan_items (hash_verifier VARCHAR, plan_item_id INTEGER PRIMARY KEY, plan_id INTEGER, item_type VARCHAR, item_id VARCHAR, quantity INTEGER, preprog_sale_percentage INTEGER);
INSERT INTO plan_items (hash_verifier, plan_item_id, plan_id, item_type, item_id, quantity, preprog_sale_percentage) VALUES ('736b44df6eb6fc96364b5656b7514f8a', 1, 1, 'resource', 'gold', 10, 0);
INSERT INTO plan_items (hash_verifier, plan_item_id, plan_id, item_type, item_id, quantity, preprog_sale_percentage) VALUES ('4145c18af028b25b8c9b28bf668bbd36', 2, 2, 'resource', 'gold', 60, 0);
INSERT INTO plan_items (hash_verifier, plan_item_id, plan_id, item_type, item_id, quantity, preprog_sale_percentage) VALUES ('2e3effd1ffbcce5294178249249003ab', 3, 3, 'resource', 'silver', 1000, 0);
INSERT INTO plan_items (hash_verifier, plan_item_id, plan_id, item_type, item_id, quantity, preprog_sale_percentage) VALUES ('11ad7c91da1c46aea0c5aa3884cadd21', 4, 4, 'resource', 'silver', 6000, 0);
INSERT INTO plan_items (hash_verifier, plan_item_id, plan_id, item_type, item_id, quantity, preprog_sale_percentage) VALUES ('b099ebbfeb6594d3a272ca1465163e60', 5, 5, 'resource', 'axe', 10, 0);
INSERT INTO plan_items (hash_verifier, plan_item_id, plan_id, item_type, item_id, quantity, preprog_sale_percentage) VALUES ('3887bb354790bf26364bf64f7b385a1f', 6, 6, 'resource', 'cheer', 20, 0);
INSERT INTO plan_items (hash_verifier, plan_item_id, plan_id, item_type, item_id, quantity, preprog_sale_percentage) VALUES ('dde8e6e2e05259d2b341ff3c94a02be7', 7, 7, 'resource', 'energy', 5, 0);
INSERT INTO plan_items (hash_verifier, plan_item_id, plan_id, item_type, item_id, quantity, preprog_sale_percentage) VALUES ('c8ee6375ca5eff0799873f2f68d4a940', 24001, 24001, 'resource', 'gold', 20, 0);
INSERT INTO plan_items (hash_verifier, plan_item_id, plan_id, item_type, item_id, quantity, preprog_sale_percentage) VALUES ('0cbc70a3434c4f894c01fe4d6d958d00', 24002, 24001, 'resource', 'silver', 2000, 0);
INSERT INTO plan_items (hash_verifier, plan_item_id, plan_id, item_type, item_id, quantity, preprog_sale_percentage) VALUES ('74b1029e5c7894f8466172e46b0aa633', 22000, 22000, 'collectable', 'inviteslotcollectable', 1, 0);
INSERT INTO plan_items (hash_verifier, plan_item_id, plan_id, item_type, item_id, quantity, preprog_sale_percentage) VALUES ('66f47be3540eb4086214f406937f9290', 20001, 20001, 'resource', 'gold', 25, 0);
INSERT INTO plan_items (hash_verifier, plan_item_id, plan_id, item_type, item_id, quantity, preprog_sale_percentage) VALUES ('ce16b9f04001f5ef83a302802552320e', 20002, 20002, 'resource', 'axe', 2, 0);

CREATE TABLE plans (hash_verifier VARCHAR, plan_id INTEGER PRIMARY KEY, name VARCHAR, type VARCHAR, product_identification_number VARCHAR, cost DOUBLE, sale_cost DOUBLE, cost_gold INTEGER, cost_axe INTEGER, cost_energy INTEGER, display_order INTEGER, probability FLOAT, backed_plan INTEGER, is_disabled_via_ab_testing SMALLINT);
INSERT INTO plans (hash_verifier, plan_id, name, type, product_identification_number, cost, sale_cost, cost_gold, cost_axe, cost_energy, display_order, probability, backed_plan, is_disabled_via_ab_testing) VALUES ('59f3a2954edef3e89b59db83d45bffb4', 1, 'exclusive_gold', 'iap', 'gold_pack_small', 0.99, 0.0, 0, 0, 0, 1, 1.0, 0, 0);
INSERT INTO plans (hash_verifier, plan_id, name, type, product_identification_number, cost, sale_cost, cost_gold, cost_axe, cost_energy, display_order, probability, backed_plan, is_disabled_via_ab_testing) VALUES ('4a7d23ca6071f0b86b0ae71740abd009', 2, 'exclusive_gold', 'iap', 'gold_pack_large', 4.99, 0.0, 0, 0, 0, 2, 1.0, 0, 0);
INSERT INTO plans (hash_verifier, plan_id, name, type, product_identification_number, cost, sale_cost, cost_gold, cost_axe, cost_energy, display_order, probability, backed_plan, is_disabled_via_ab_testing) VALUES ('ce737a5a0e84aee37f5f32a13edcf762', 3, 'exclusive_silver', 'iap', 'silver_pack_small', 0.99, 0.0, 0, 0, 0, 1, 1.0, 0, 0);
INSERT INTO plans (hash_verifier, plan_id, name, type, product_identification_number, cost, sale_cost, cost_gold, cost_axe, cost_energy, display_order, probability, backed_plan, is_disabled_via_ab_testing) VALUES ('a74bbc1434dc59470a9fb897b7ca6651', 4, 'exclusive_silver', 'iap', 'silver_pack_large', 4.99, 0.0, 0, 0, 0, 2, 1.0, 0, 0);
INSERT INTO plans (hash_verifier, plan_id, name, type, product_identification_number, cost, sale_cost, cost_gold, cost_axe, cost_energy, display_order, probability, backed_plan, is_disabled_via_ab_testing) VALUES ('f05922b58e98d036e4eb7c475ded8ebb', 5, 'exclusive_axe', 'iap', 'axe_pack_small', 0.99, 0.0, 0, 0, 0, 1, 1.0, 0, 0);
INSERT INTO plans (hash_verifier, plan_id, name, type, product_identification_number, cost, sale_cost, cost_gold, cost_axe, cost_energy, display_order, probability, backed_plan, is_disabled_via_ab_testing) VALUES ('8e6539602a282776232ebcf8a1fff66d', 6, 'exclusive_cheer', 'iap', 'cheer_pack_small', 0.99, 0.0, 0, 0, 0, 1, 1.0, 0, 0);
INSERT INTO plans (hash_verifier, plan_id, name, type, product_identification_number, cost, sale_cost, cost_gold, cost_axe, cost_energy, display_order, probability, backed_plan, is_disabled_via_ab_testing) VALUES ('76e4c2a4ded818556a0d68bcf76197f4', 7, 'exclusive_energy', 'gold', 'energy_pack_small', 0.0, 0.0, 2, 0, 0, 1, 1.0, 0, 0);
INSERT INTO plans (hash_verifier, plan_id, name, type, product_identification_number, cost, sale_cost, cost_gold, cost_axe, cost_energy, display_order, probability, backed_plan, is_disabled_via_ab_testing) VALUES ('29646e48e5c475ab95f5629489a6964b', 24001, 'bundle_pack_1', 'iap', 'bundle_pack_1', 2.99, 0.0, 0, 0, 0, 1, 1.0, 0, 0);
INSERT INTO plans (hash_verifier, plan_id, name, type, product_identification_number, cost, sale_cost, cost_gold, cost_axe, cost_energy, display_order, probability, backed_plan, is_disabled_via_ab_testing) VALUES ('9f2e5d01d88299f7550bb9071b7b924f', 22000, 'inviteslot_refill', 'gold', 'inviteslot_pack', 0.0, 0.0, 5, 0, 0, 1, 1.0, 0, 0);
INSERT INTO plans (hash_verifier, plan_id, name, type, product_identification_number, cost, sale_cost, cost_gold, cost_axe, cost_energy, display_order, probability, backed_plan, is_disabled_via_ab_testing) VALUES ('22acaa05377bfb5572655a7f1f3fed17', 20001, 'gold_deal', 'iap', 'gold_pack_deal', 1.99, 0.0, 0, 0, 0, 1, 1.0, 1, 0);
INSERT INTO plans (hash_verifier, plan_id, name, type, product_identification_number, cost, sale_cost, cost_gold, cost_axe, cost_energy, display_order, probability, backed_plan, is_disabled_via_ab_testing) VALUES ('05bd9d5a4c27cfe7d38777344fca02c2', 20002, 'axe_refill', 'gold', 'axe_refill', 0.0, 0.0, 2, 0, 0, 1, 1.0, 0, 0);

CREATE TABLE popup_definitions (popup_definition_id VARCHAR PRIMARY KEY, title VARCHAR, description VARCHAR, announcer_image VARCHAR);
INSERT INTO popup_definitions (popup_definition_id, title, description, announcer_image) VALUES ('progressive_sale', 'Gold Sale', 'gold_pack_large;gold_pack_small', 'rate_app_announcer');
INSERT INTO popup_definitions (popup_definition_id, title, description, announcer_image) VALUES ('pie_baker_popup2', 'Pie Baker', 'Pies:Pies per second:Tap the plate to bake pies:per sec', 'cherry');

CREATE TABLE popup_desc_tasks (popup_desc_task_id INTEGER PRIMARY KEY, popup_class VARCHAR, popup_args VARCHAR, highlighted_widgets VARCHAR, pointed_widgets VARCHAR, target_id VARCHAR);
INSERT INTO popup_desc_tasks (popup_desc_task_id, popup_class, popup_args, highlighted_widgets, pointed_widgets, target_id) VALUES (23131, 'com.draviria.animaltown.feature.Raid.RaidFishingPopup', 'iso_asset', 'yes_button', '', 'yes_button');

CREATE TABLE profile_pics (profile_pic_id VARCHAR PRIMARY KEY, gender VARCHAR, background_image VARCHAR);
INSERT INTO profile_pics (profile_pic_id, gender, background_image) VALUES ('bearcub', 'm', 'profile_pic_background_m.png');
INSERT INTO profile_pics (profile_pic_id, gender, background_image) VALUES ('panda', 'f', 'profile_pic_background_default.png');

CREATE TABLE quest_dependencies (quest_dependency_id INTEGER PRIMARY KEY, quest_id VARCHAR, dependson_quest_id VARCHAR);
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id) VALUES (1, 'q001_first_harvest', NULL);
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id) VALUES (2, 'q002_grow_pumpkins', 'q001_first_harvest');
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id) VALUES (21001, 'q21_oak_wood', 'q001_first_harvest');
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id) VALUES (21002, 'q21_clear_bush', 'q21_oak_wood');
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id) VALUES (23500, 'q23_explore_snow', 'q21_clear_bush');
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id) VALUES (19001, 'q19_wishing_well', 'q23_explore_snow');

CREATE TABLE quest_images (quest_image_id INTEGER PRIMARY KEY, name VARCHAR, imageZipMd5 VARCHAR);

CREATE TABLE quest_rewards (hash_verifier VARCHAR, quest_reward_id INTEGER PRIMARY KEY, quest_id VARCHAR, resource_id VARCHAR, quantity INTEGER);
INSERT INTO quest_rewards (hash_verifier, quest_reward_id, quest_id, resource_id, quantity) VALUES ('56c2510a463c131ca4ad0633c9b6ae23', 1, 'q001_first_harvest', 'silver', 50);
INSERT INTO quest_rewards (hash_verifier, quest_reward_id, quest_id, resource_id, quantity) VALUES ('58bf4c5e3efc5fcbd8659f44c8e4a60d', 2, 'q001_first_harvest', 'xp', 5);
INSERT INTO quest_rewards (hash_verifier, quest_reward_id, quest_id, resource_id, quantity) VALUES ('a2469d1f63d912d2c69a48b071dfd107', 3, 'q002_grow_pumpkins', 'gold', 1);
INSERT INTO quest_rewards (hash_verifier, quest_reward_id, quest_id, resource_id, quantity) VALUES ('7718889156caef78db53bfebb5bfa5ce', 4, 'q002_grow_pumpkins', 'xp', 5);
INSERT INTO quest_rewards (hash_verifier, quest_reward_id, quest_id, resource_id, quantity) VALUES ('7d6030995d1cdc3dd8714dbaf6305258', 21001, 'q21_oak_wood', 'silver', 30);
INSERT INTO quest_rewards (hash_verifier, quest_reward_id, quest_id, resource_id, quantity) VALUES ('a45c91f9cd335b119a8c48b84f1d6e2e', 21002, 'q21_oak_wood', 'xp', 3);
INSERT INTO quest_rewards (hash_verifier, quest_reward_id, quest_id, resource_id, quantity) VALUES ('ef8bd6cf2a962f3e48dd841b113393d5', 21003, 'q21_clear_bush', 'silver', 40);
INSERT INTO quest_rewards (hash_verifier, quest_reward_id, quest_id, resource_id, quantity) VALUES ('163df2f21212eb6e715c26a870695043', 21004, 'q21_clear_bush', 'xp', 5);
INSERT INTO quest_rewards (hash_verifier, quest_reward_id, quest_id, resource_id, quantity) VALUES ('035884135cd288e3a7a55b4ec9bf2b6a', 23500, 'q23_explore_snow', 'silver', 60);

CREATE TABLE quest_special_rewards (hash_verifier VARCHAR, quest_special_reward_id INTEGER PRIMARY KEY, quest_id VARCHAR, item_type VARCHAR, item_id VARCHAR, quantity INTEGER);

CREATE TABLE quest_status_tasks (quest_status_task_id INTEGER PRIMARY KEY, target VARCHAR, status VARCHAR);

CREATE TABLE quest_tasks (quest_task_id VARCHAR PRIMARY KEY, quest_id VARCHAR, activity_task_type VARCHAR, activity_task_id INTEGER, required_quantity INTEGER, scratch_gen INTEGER, front_description VARCHAR, back_description VARCHAR, display_order INTEGER, link_to_market SMALLINT, skip_cost INTEGER);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_id, required_quantity, scratch_gen, front_description, back_description, display_order, link_to_market, skip_cost) VALUES ('q001_t1', 'q001_first_harvest', 'asset_activity', 1, 1, 1, 'Harvest the hut', 'Harvest the hut', 1, 0, 1);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_id, required_quantity, scratch_gen, front_description, back_description, display_order, link_to_market, skip_cost) VALUES ('q001_t2', 'q001_first_harvest', 'asset_activity', 2, 1, 1, 'Clear large rocks', 'Clear large rocks', 2, 0, 1);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_id, required_quantity, scratch_gen, front_description, back_description, display_order, link_to_market, skip_cost) VALUES ('q002_t1', 'q002_grow_pumpkins', 'asset_activity', 3, 2, 1, 'Harvest pumpkins', 'Harvest pumpkins', 1, 0, 1);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_id, required_quantity, scratch_gen, front_description, back_description, display_order, link_to_market, skip_cost) VALUES ('q21_oak_t1', 'q21_oak_wood', 'guided', 21001, 1, 1, 'Harvest the oak tree', 'Harvest the oak tree', 1, 0, 1);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_id, required_quantity, scratch_gen, front_description, back_description, display_order, link_to_market, skip_cost) VALUES ('q21_bush_t1', 'q21_clear_bush', 'asset_activity', 21002, 1, 1, 'Clear a bush', 'Clear a bush', 1, 0, 1);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_id, required_quantity, scratch_gen, front_description, back_description, display_order, link_to_market, skip_cost) VALUES ('challenge_22_team_t1', 'challenge_22_team', 'asset_activity', 1, 100, 1, 'Harvest huts with your team', 'Harvest huts with your team', 1, 0, 1);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_id, required_quantity, scratch_gen, front_description, back_description, display_order, link_to_market, skip_cost) VALUES ('challenge_23_grotto_t1', 'challenge_23_grotto', 'game_event', 23111, 100, 1, 'Find pearls in the grotto', 'Find pearls in the grotto', 1, 0, 1);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_id, required_quantity, scratch_gen, front_description, back_description, display_order, link_to_market, skip_cost) VALUES ('challenge_23_pie_t1', 'challenge_23_pie', 'game_event', 23121, 1000, 1, 'Bake pies', 'Bake pies', 1, 0, 1);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_id, required_quantity, scratch_gen, front_description, back_description, display_order, link_to_market, skip_cost) VALUES ('pie_baker_gue_23_t1', 'pie_baker_gue_23', 'game_event', 23122, 1, 1, 'Tap the pie oven', 'Tap the pie oven', 1, 0, 1);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_id, required_quantity, scratch_gen, front_description, back_description, display_order, link_to_market, skip_cost) VALUES ('q23_snow_t1', 'q23_explore_snow', 'asset_inspect', 23500, 1, 1, 'Explore the snow portal', 'Explore the snow portal', 1, 0, 1);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_id, required_quantity, scratch_gen, front_description, back_description, display_order, link_to_market, skip_cost) VALUES ('q19_well_t1', 'q19_wishing_well', 'sink_activity', 19101, 1, 1, 'Make a wish at the wishing well', 'Make a wish at the wishing well', 1, 0, 1);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_id, required_quantity, scratch_gen, front_description, back_description, display_order, link_to_market, skip_cost) VALUES ('challenge_23_raid_t1', 'challenge_23_raid', 'game_event', 23131, 1000, 1, 'Catch fish for the kraken', 'Catch fish for the kraken', 1, 0, 1);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_id, required_quantity, scratch_gen, front_description, back_description, display_order, link_to_market, skip_cost) VALUES ('raid_fishing_gue_clientquest_1_t1', 'raid_fishing_gue_clientquest_1', 'popup_desc', 23131, 1, 1, 'Cast your line', 'Cast your line', 1, 1, 1);

CREATE TABLE quests (quest_id VARCHAR PRIMARY KEY, bundle_id VARCHAR, name VARCHAR, description TEXT, visible SMALLINT, priority INTEGER, quest_icon VARCHAR, quest_announcer VARCHAR, quest_outro_announcer VARCHAR, quest_dialog_announcer VARCHAR, quest_dialog_outro_announcer VARCHAR, quest_complete_text VARCHAR, subtitle VARCHAR, finished_description TEXT, dsi INTEGER, actual_start_time VARCHAR, user_start_time VARCHAR, user_end_time VARCHAR, delta_end_time INTEGER, special_description TEXT, special_gold_cost VARCHAR);
INSERT INTO quests (quest_id, bundle_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_dialog_announcer, quest_dialog_outro_announcer, quest_complete_text, subtitle, finished_description, dsi, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost) VALUES ('q001_first_harvest', NULL, 'A Roof Overhead', 'Harvest your hut and clear some rocks.', 1, 1, 'hut', 'panda', 'panda', 'panda,L', 'panda,L', 'Well done!', 'Getting started', 'Your town is growing.', 0, NULL, NULL, NULL, 0, '', '');
INSERT INTO quests (quest_id, bundle_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_dialog_announcer, quest_dialog_outro_announcer, quest_complete_text, subtitle, finished_description, dsi, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost) VALUES ('q002_grow_pumpkins', NULL, 'Pumpkin Patch', 'Harvest pumpkins twice.', 1, 2, 'pumpkin', 'panda', 'panda', 'panda,L', 'panda,L', 'Tasty!', 'Farming', 'The patch is thriving.', 0, NULL, NULL, NULL, 0, '', '');
INSERT INTO quests (quest_id, bundle_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_dialog_announcer, quest_dialog_outro_announcer, quest_complete_text, subtitle, finished_description, dsi, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost) VALUES ('q21_oak_wood', NULL, 'Wood for the Winter', 'Gather wood from your grown oak tree.', 1, 3, 'oak_tree', 'panda', 'panda', 'panda,L', 'panda,L', 'Nice chopping!', 'Woodcutting', 'The woodpile is stocked.', 0, NULL, NULL, NULL, 0, '', '');
INSERT INTO quests (quest_id, bundle_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_dialog_announcer, quest_dialog_outro_announcer, quest_complete_text, subtitle, finished_description, dsi, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost) VALUES ('q21_clear_bush', NULL, 'Room to Grow', 'Clear a bush to make room for your town.', 1, 4, 'bush', 'panda', 'panda', 'panda,L', 'panda,L', 'Much better!', 'Clearing', 'There is room to build now.', 0, NULL, NULL, NULL, 0, '', '');
INSERT INTO quests (quest_id, bundle_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_dialog_announcer, quest_dialog_outro_announcer, quest_complete_text, subtitle, finished_description, dsi, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost) VALUES ('challenge_22_team', NULL, 'Team Challenge', 'Harvest with your team for the best score.', 1, 4, 'hut', 'panda', 'panda', 'panda,L', 'panda,L', 'Great teamwork!', 'Team challenge', 'The challenge is over.', 0, '2026-01-01 00:00:00', '2026-01-01 00:00:00', '2036-12-31 23:59:59', 24, '', '');
INSERT INTO quests (quest_id, bundle_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_dialog_announcer, quest_dialog_outro_announcer, quest_complete_text, subtitle, finished_description, dsi, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost) VALUES ('challenge_23_grotto', NULL, 'Pearl Grotto', 'Find the pearls hidden in the grotto.', 1, 4, 'hut', 'panda', 'panda', 'panda,L', 'panda,L', 'All pearls found!', 'Grotto challenge', 'The challenge is over.', 0, '2026-01-01 00:00:00', '2026-01-01 00:00:00', '2036-12-31 23:59:59', 24, '', '');
INSERT INTO quests (quest_id, bundle_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_dialog_announcer, quest_dialog_outro_announcer, quest_complete_text, subtitle, finished_description, dsi, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost) VALUES ('challenge_23_pie', NULL, 'Pie Baker', 'Bake pies for the best score.', 1, 4, 'hut', 'panda', 'panda', 'panda,L', 'panda,L', 'What a bakery!', 'Pie baker challenge', 'The challenge is over.', 0, '2026-01-01 00:00:00', '2026-01-01 00:00:00', '2036-12-31 23:59:59', 24, '', '');
INSERT INTO quests (quest_id, bundle_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_dialog_announcer, quest_dialog_outro_announcer, quest_complete_text, subtitle, finished_description, dsi, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost) VALUES ('pie_baker_gue_23', NULL, 'The Pie Oven', 'Tap the oven to start baking.', 0, 4, 'hut', 'panda', 'panda', 'panda,L', 'panda,L', 'The oven is hot!', 'Pie baker', 'Bake away!', 0, NULL, NULL, NULL, 0, '', '');
INSERT INTO quests (quest_id, bundle_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_dialog_announcer, quest_dialog_outro_announcer, quest_complete_text, subtitle, finished_description, dsi, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost) VALUES ('q23_explore_snow', NULL, 'Into the Snow', 'Step through the snow portal.', 1, 5, 'sw_portal_snow', 'panda', 'panda', 'panda,L', 'panda,L', 'Welcome back!', 'Exploring', 'The snow has been explored.', 0, NULL, NULL, NULL, 0, '', '');
INSERT INTO quests (quest_id, bundle_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_dialog_announcer, quest_dialog_outro_announcer, quest_complete_text, subtitle, finished_description, dsi, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost) VALUES ('q19_wishing_well', NULL, 'Make a Wish', 'Throw silver into the wishing well.', 1, 4, 'hut', 'panda', 'panda', 'panda,L', 'panda,L', 'Your wish came true!', 'Wishing well', 'The well has granted your wish.', 0, NULL, NULL, NULL, 0, '', '');
INSERT INTO quests (quest_id, bundle_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_dialog_announcer, quest_dialog_outro_announcer, quest_complete_text, subtitle, finished_description, dsi, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost) VALUES ('challenge_23_raid', NULL, 'Kraken Raid', 'Catch fish and feed the kraken.', 1, 4, 'hut', 'panda', 'panda', 'panda,L', 'panda,L', 'The kraken is full!', 'Raid challenge', 'The challenge is over.', 0, '2026-01-01 00:00:00', '2026-01-01 00:00:00', '2036-12-31 23:59:59', 24, '', '');
INSERT INTO quests (quest_id, bundle_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_dialog_announcer, quest_dialog_outro_announcer, quest_complete_text, subtitle, finished_description, dsi, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost) VALUES ('raid_fishing_gue_clientquest_1', NULL, 'The Kraken Dock', 'Cast your line: each fish feeds the kraken.', 0, 4, 'hut', 'panda', 'panda', 'panda,L', 'panda,L', 'The kraken is hungry!', 'Kraken raid', 'Feed the kraken!', 0, NULL, NULL, NULL, 0, '', '');

CREATE TABLE resource_activity_tasks (resource_activity_task_id INTEGER PRIMARY KEY, resource_id VARCHAR, activity VARCHAR);

CREATE TABLE resources (resource_id VARCHAR PRIMARY KEY, name VARCHAR);
INSERT INTO resources (resource_id, name) VALUES ('xp', 'Xp');
INSERT INTO resources (resource_id, name) VALUES ('gold', 'Gold');
INSERT INTO resources (resource_id, name) VALUES ('axe', 'Axe');
INSERT INTO resources (resource_id, name) VALUES ('happiness', 'Happiness');
INSERT INTO resources (resource_id, name) VALUES ('silver', 'Silver');
INSERT INTO resources (resource_id, name) VALUES ('energy', 'Energy');
INSERT INTO resources (resource_id, name) VALUES ('cheer', 'Cheer');

CREATE TABLE seasons (season_id VARCHAR PRIMARY KEY, name VARCHAR, start_time VARCHAR, end_time VARCHAR);

CREATE TABLE segment_plans (segment_plan_id INTEGER PRIMARY KEY, parent_plan VARCHAR, category VARCHAR, child_plan VARCHAR);

CREATE TABLE segmentation_actions (segmentation_action_id INTEGER PRIMARY KEY, stable_name VARCHAR, srow VARCHAR, scolumn VARCHAR, value VARCHAR, multiplication_factor FLOAT);

CREATE TABLE sink_activity_tasks (sink_activity_task_id INTEGER PRIMARY KEY, asset_id VARCHAR, activity_id VARCHAR, sink_state VARCHAR, cost VARCHAR, rewards VARCHAR, reward_state VARCHAR);
INSERT INTO sink_activity_tasks (sink_activity_task_id, asset_id, activity_id, sink_state, cost, rewards, reward_state) VALUES (19101, 'wishing_well', 'harvest', 'idle', 'silver:30', 'silver:100|xp:4', 'last');

CREATE TABLE slot_machines (hash_verifier VARCHAR, slot_machine_id INTEGER PRIMARY KEY, name VARCHAR, symbols VARCHAR, resource VARCHAR);
INSERT INTO slot_machines (hash_verifier, slot_machine_id, name, symbols, resource) VALUES ('6f3de2eae34eb9ee8d57f36666ac1bf8', 23001, 'Cherry reel', 'cherry', 'silver');
INSERT INTO slot_machines (hash_verifier, slot_machine_id, name, symbols, resource) VALUES ('3220b8679afe358c9d37ffc728198126', 23002, 'Bell reel', 'bell,cherry', 'silver');
INSERT INTO slot_machines (hash_verifier, slot_machine_id, name, symbols, resource) VALUES ('a602158c95850f8035c6cd6f45f90726', 23003, 'Seven reel', 'seven,bell,cherry', 'gold');

CREATE TABLE slot_payouts (hash_verifier VARCHAR, slot_payout_id INTEGER PRIMARY KEY, slot_machine_id INTEGER, combination VARCHAR, reward VARCHAR, quantity INTEGER);
INSERT INTO slot_payouts (hash_verifier, slot_payout_id, slot_machine_id, combination, reward, quantity) VALUES ('0021ae6daa04c2037ad2dd0d5c1c7b26', 23001, 23001, 'cherry,cherry,cherry', 'silver', 5);
INSERT INTO slot_payouts (hash_verifier, slot_payout_id, slot_machine_id, combination, reward, quantity) VALUES ('2b035bb33792adec895794abc6c4f484', 23002, 23002, 'bell,bell,bell', 'gold', 1);
INSERT INTO slot_payouts (hash_verifier, slot_payout_id, slot_machine_id, combination, reward, quantity) VALUES ('7e07869a243181ab6546f5112142c688', 23003, 23003, 'seven,seven,seven', 'gold', 10);

CREATE TABLE social_activity_tasks (social_activity_task_id INTEGER PRIMARY KEY, network VARCHAR, activity VARCHAR);

CREATE TABLE social_gifts (hash_verifier VARCHAR, social_gift_id INTEGER PRIMARY KEY, name VARCHAR, type VARCHAR, quantity INTEGER, expiry_time INTEGER, available INTEGER);
INSERT INTO social_gifts (hash_verifier, social_gift_id, name, type, quantity, expiry_time, available) VALUES ('6cde7e526abd78c931d1d039b22cae14', 22101, 'silver', 'resource', 50, 48, -1);

CREATE TABLE special_reminder_notifications (special_reminder_notification_id VARCHAR PRIMARY KEY, delay INTEGER, title VARCHAR, text VARCHAR);
INSERT INTO special_reminder_notifications (special_reminder_notification_id, delay, title, text) VALUES ('special_second_day', 24, 'Skull Island', 'A new day on Skull Island: see what your town has made!');

CREATE TABLE sprite_animations (sprite_animation_id INTEGER PRIMARY KEY, animation VARCHAR, fps INTEGER, name VARCHAR, activity VARCHAR, type VARCHAR, continuous SMALLINT, target VARCHAR, level_dependent INTEGER);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (1, 'idle', 8, 'idle', 'idle', 'helper', 1, 'panda', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (2, 'waving', 8, 'waving', 'waving', 'helper', 1, 'panda', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (3, 'walk', 8, 'walk', 'walk', 'helper', 1, 'panda', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (4, 'walk_downleft', 8, 'walk_downleft', 'walk_downleft', 'helper', 1, 'panda', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (5, 'walk_downright', 8, 'walk_downright', 'walk_downright', 'helper', 1, 'panda', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (6, 'walk_upleft', 8, 'walk_upleft', 'walk_upleft', 'helper', 1, 'panda', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (7, 'walk_upright', 8, 'walk_upright', 'walk_upright', 'helper', 1, 'panda', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (8, 'idle', 8, 'idle', 'idle', 'helper', 1, 'bearcub', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (9, 'waving', 8, 'waving', 'waving', 'helper', 1, 'bearcub', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (10, 'walk', 8, 'walk', 'walk', 'helper', 1, 'bearcub', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (11, 'walk_downleft', 8, 'walk_downleft', 'walk_downleft', 'helper', 1, 'bearcub', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (12, 'walk_downright', 8, 'walk_downright', 'walk_downright', 'helper', 1, 'bearcub', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (13, 'walk_upleft', 8, 'walk_upleft', 'walk_upleft', 'helper', 1, 'bearcub', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (14, 'walk_upright', 8, 'walk_upright', 'walk_upright', 'helper', 1, 'bearcub', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (15, 'idle', 8, 'idle', 'idle', 'citizen', 1, 'bunny', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (16, 'waving', 8, 'waving', 'waving', 'citizen', 1, 'bunny', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (17, 'walk', 8, 'walk', 'walk', 'citizen', 1, 'bunny', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (18, 'walk_downleft', 8, 'walk_downleft', 'walk_downleft', 'citizen', 1, 'bunny', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19, 'walk_downright', 8, 'walk_downright', 'walk_downright', 'citizen', 1, 'bunny', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (20, 'walk_upleft', 8, 'walk_upleft', 'walk_upleft', 'citizen', 1, 'bunny', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (21, 'walk_upright', 8, 'walk_upright', 'walk_upright', 'citizen', 1, 'bunny', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19081, 'idle', 8, 'idle', 'idle', 'critter', 1, 'firefly', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19082, 'waving', 8, 'waving', 'waving', 'critter', 1, 'firefly', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19083, 'walk', 8, 'walk', 'walk', 'critter', 1, 'firefly', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19084, 'walk_downleft', 8, 'walk_downleft', 'walk_downleft', 'critter', 1, 'firefly', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19085, 'walk_downright', 8, 'walk_downright', 'walk_downright', 'critter', 1, 'firefly', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19086, 'walk_upleft', 8, 'walk_upleft', 'walk_upleft', 'critter', 1, 'firefly', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19087, 'walk_upright', 8, 'walk_upright', 'walk_upright', 'critter', 1, 'firefly', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (23001, 'waving', 8, 'waving', 'waving', 'citizen', 1, 'sale_balloon', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (23002, 'walk_downleft', 8, 'walk_downleft', 'walk_downleft', 'citizen', 1, 'sale_balloon', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (23003, 'walk_downright', 8, 'walk_downright', 'walk_downright', 'citizen', 1, 'sale_balloon', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (23004, 'walk_upleft', 8, 'walk_upleft', 'walk_upleft', 'citizen', 1, 'sale_balloon', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (23005, 'walk_upright', 8, 'walk_upright', 'walk_upright', 'citizen', 1, 'sale_balloon', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19091, 'idle', 8, 'idle', 'idle', 'asset', 1, 'beaver', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19092, 'idle', 8, 'idle', 'idle', 'helper', 1, 'beaver', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19093, 'waving', 8, 'waving', 'waving', 'helper', 1, 'beaver', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19094, 'walk', 8, 'walk', 'walk', 'helper', 1, 'beaver', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19095, 'walk_downleft', 8, 'walk_downleft', 'walk_downleft', 'helper', 1, 'beaver', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19096, 'walk_downright', 8, 'walk_downright', 'walk_downright', 'helper', 1, 'beaver', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19097, 'walk_upleft', 8, 'walk_upleft', 'walk_upleft', 'helper', 1, 'beaver', 0);
INSERT INTO sprite_animations (sprite_animation_id, animation, fps, name, activity, type, continuous, target, level_dependent) VALUES (19098, 'walk_upright', 8, 'walk_upright', 'walk_upright', 'helper', 1, 'beaver', 0);

CREATE TABLE streak_rewards (streak_reward_id VARCHAR PRIMARY KEY, streak INTEGER, challenge_grottoid VARCHAR, reward VARCHAR, quantity INTEGER);
INSERT INTO streak_rewards (streak_reward_id, streak, challenge_grottoid, reward, quantity) VALUES ('challenge_23_grotto_streak1', 1, 'challenge_23_grotto', 'silver', 120);

CREATE TABLE trail_sweeper_map_groups (group_id VARCHAR PRIMARY KEY, name VARCHAR, display_order INTEGER, is_le_group SMALLINT);
INSERT INTO trail_sweeper_map_groups (group_id, name, display_order, is_le_group) VALUES ('ts_island_trails', 'Island Trails', 1, 0);

CREATE TABLE trail_sweeper_maps (map_id VARCHAR PRIMARY KEY, name VARCHAR, map_group VARCHAR, start_node VARCHAR, prerequisit_map VARCHAR, display_order INTEGER, is_le_map SMALLINT, end_time VARCHAR, imageZipMd5 VARCHAR);
INSERT INTO trail_sweeper_maps (map_id, name, map_group, start_node, prerequisit_map, display_order, is_le_map, end_time, imageZipMd5) VALUES ('ts_cove_trail', 'Cove Trail', 'ts_island_trails', 'ts_cove_start', '', 1, 0, NULL, NULL);

CREATE TABLE trail_sweeper_nodes (node_id VARCHAR PRIMARY KEY, map VARCHAR, position_x FLOAT, position_y FLOAT, child_nodes VARCHAR, obstacle_id VARCHAR, is_final_node SMALLINT, reward VARCHAR);
INSERT INTO trail_sweeper_nodes (node_id, map, position_x, position_y, child_nodes, obstacle_id, is_final_node, reward) VALUES ('ts_cove_start', 'ts_cove_trail', 150, 240, 'ts_cove_rocks', 'ts_camp', 0, NULL);
INSERT INTO trail_sweeper_nodes (node_id, map, position_x, position_y, child_nodes, obstacle_id, is_final_node, reward) VALUES ('ts_cove_rocks', 'ts_cove_trail', 400, 240, 'ts_cove_end', 'ts_rocks', 0, NULL);
INSERT INTO trail_sweeper_nodes (node_id, map, position_x, position_y, child_nodes, obstacle_id, is_final_node, reward) VALUES ('ts_cove_end', 'ts_cove_trail', 650, 240, '', 'ts_rocks', 1, 'silver:150');

CREATE TABLE trail_sweeper_obstacles (obstacle_id VARCHAR PRIMARY KEY, name VARCHAR, biome_image VARCHAR);
INSERT INTO trail_sweeper_obstacles (obstacle_id, name, biome_image) VALUES ('ts_rocks', 'Rocks', 'rocks.png');
INSERT INTO trail_sweeper_obstacles (obstacle_id, name, biome_image) VALUES ('ts_camp', 'Camp', 'camp.png');

CREATE TABLE user_rating_tier_rewards (tier_reward_id VARCHAR PRIMARY KEY, tierid VARCHAR, reward_type VARCHAR, reward VARCHAR, amount INTEGER, duration INTEGER);

CREATE TABLE user_rating_tiers (tier_id VARCHAR PRIMARY KEY, season VARCHAR, tier_name VARCHAR, start_rank BIGINT, end_rank BIGINT);

CREATE TABLE widget_activity_tasks (widget_activity_task_id INTEGER PRIMARY KEY, widget_id VARCHAR);

COMMIT;
