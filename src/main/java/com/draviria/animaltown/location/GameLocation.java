/*
 * Maps each playable location to the string prefixes that mark its assets, categories, quests,
 * helpers and resources, and answers whether a given item belongs to a location. Each non-DEFAULT
 * constant builds its prefixes from its own name in the constructor. DEFAULT keeps empty prefixes
 * and claims only null or unprefixed names. The isSupported overloads all funnel into one private
 * prefix test, and the static getSupportedGameLocation lookups walk the constants in declaration
 * order and return the first match. STATIC is resolved against the location named inside each
 * item, and its asset and category prefixes can be rewritten from Config through the update
 * methods.
 */
package com.draviria.animaltown.location;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

public enum GameLocation {
    DEFAULT(new Color(1f, 1f, 1f, 1f)), SNOW(new Color(221 / 255f, 228 / 255f, 231 / 255f, 1f)), HAUNTED(new Color(22f / 255f, 36f / 255f, -9f / 255f, 1f)), ATLANTIS(new Color(47f / 255f, 94f / 255f, 150f / 255f, 1f)), ISLAND(new Color(22f / 255f, 36f / 255f, -9f / 255f, 1f)), STATIC(new Color(1f, 1f, 1f, 1f));

    /**
     * Compile-time constants, so the constructor can read them while the enum constants are still
     * being built, before ordinary static fields are set.
     */
    public static final String LOCATION_COMMON_PREFIX = "loc_";
    public static final String LOCATION_COMMON_PREFIX_WITHOUT_UNDERSCORE = "loc";
    public int secondBorderFogTiles;
    public Color backgroundColor;

    /**
     * These stay empty for DEFAULT, and removeLocationPrefix treats an empty prefix as nothing to
     * remove.
     */
    private String assetCategoryPrefix = "";
    private String questPrefix = "";
    private String assetPrefix = "";
    private String helperPrefix = "";
    private String imageAssetPrefix = "";
    private String resourcePrefix = "";


    /**
     * With Utility.toLowerCase lowering the name, SNOW gets "loc_snow_" for its category, quest,
     * asset, image and helper prefixes and "locsnow" as its resource prefix, which has no
     * underscores.
     */
    private GameLocation(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
        if (!this.name().equalsIgnoreCase("DEFAULT")) {
            assetCategoryPrefix = LOCATION_COMMON_PREFIX + Utility.toLowerCase(this.name()) + "_";
            questPrefix = assetCategoryPrefix;
            assetPrefix = assetCategoryPrefix;
            imageAssetPrefix = assetCategoryPrefix;
            helperPrefix = assetCategoryPrefix;
            resourcePrefix = LOCATION_COMMON_PREFIX_WITHOUT_UNDERSCORE + Utility.toLowerCase(this.name());
        }
    }

    /**
     * Replaces the literal "static" in STATIC's asset prefix with Config.CURRENT_STATIC_LOCATION,
     * so "loc_static_" becomes "loc_<current>_". After that, later calls find no "static" to
     * replace unless the configured name contains it, and other constants are never changed.
     */
    public void updatePrefix(){
        if(this == STATIC)
        {
            assetPrefix = assetPrefix.replace(STATIC.name().toLowerCase(), Config.CURRENT_STATIC_LOCATION);
        }
    }

    /**
     * Does the same rewrite for the category prefix and then copies it to the helper prefix so the
     * two stay equal; the quest, image and resource prefixes keep the "static" form.
     */
    public void updateCategoryPrefix(){
        if(this == STATIC)
        {
            assetCategoryPrefix = assetCategoryPrefix.replace(STATIC.name().toLowerCase(), Config.CURRENT_STATIC_LOCATION);
            helperPrefix = assetCategoryPrefix;
        }
    }

    /**
     * ATLANTIS uses three third-border images, and every other current location uses the
     * configured count.
     */
    public static int thirdBorderCount() {
        return Config.CURRENT_LOCATION.equals(ATLANTIS) ? 3 : Config.THIRD_BORDER_IMAGE_COUNT;
    }

    public String getPackFileName() {
        return LOCATION_COMMON_PREFIX + Utility.toLowerCase(this.name());
    }

    public String getLoadingScreenPackFileName() {
        return "misc/loc_switch_anim_loader.txt";
    }

    /**
     * Takes the text after the first "portal_" in the asset id, so "sw_portal_snow" yields SNOW,
     * the reverse of getPortalAsset. An id without "portal_" fails on the array index, and a
     * suffix that names no constant makes valueOf throw IllegalArgumentException.
     */
    public static GameLocation getPortalLocation(Asset portalAsset) {
        String locationName = portalAsset.id.split("portal" + "_")[1];
        return GameLocation.valueOf(Utility.toUpperCase(locationName));
    }

    public static GameLocation getLocationbyName(String name) {
        return GameLocation.valueOf(Utility.toUpperCase(name));
    }

    public Asset getPortalAsset() {
        return AssetHelper.getAsset("sw_portal_" + Utility.toLowerCase(this.name()));
    }

    /**
     * Adds the prefix to a non-DEFAULT name only when it is missing, so a second call on the
     * result adds nothing.
     */
    public String getImageAssetPath(String imageAssetName) {
        return (this != DEFAULT && !imageAssetName.startsWith(imageAssetPrefix)) ? (imageAssetPrefix + imageAssetName) : imageAssetName;
    }

    public String getPrefix() {
        return assetCategoryPrefix == null ? "" : assetCategoryPrefix;
    }

    /**
     * String.replace removes every occurrence of the prefix, not only a leading one.
     */
    public String removeLocationPrefix(String string) {
        return !getPrefix().equals("") ? string.replace(getPrefix(), "") : string;
    }

    /**
     * "loc_snow_" becomes "locsnow", and for DEFAULT the result is empty.
     */
    public String getPrefixWithoutUnderScore() {
        String prefix = getPrefix();
        return prefix == null ? "" : prefix.replace("_", "");
    }

    /**
     * Core membership test shared by the public overloads. A null name belongs to every location.
     * Names starting with "loc_" or "loc-" belong to a location whose prefix they start with, in
     * either separator form, and never to DEFAULT. All other names belong only to DEFAULT.
     */
    private boolean isSupported(String itemName, String itemPrefix) {
        boolean supported = false;
        if (itemName == null) {
            supported = true;
        }
        else if (itemName.startsWith(LOCATION_COMMON_PREFIX) || itemName.startsWith(LOCATION_COMMON_PREFIX.replace("_", "-"))) {
            if(this == STATIC)
            {
                /*
                    The static prefix is resolved with the location name found in the item itself
                */
                String staticPrefix = itemPrefix.replace(STATIC.name().toLowerCase(), getStaticLocationName(itemName));
                // For item "loc_snow_tree" and prefix "loc_static_", the resolved prefix is
                // "loc_snow_", which matches. A prefix already rewritten by the update methods
                // holds no "static" and is compared as it stands.
                if(itemName.startsWith(staticPrefix) || itemName.startsWith(staticPrefix.replace("_", "-")))
                {
                    supported = true;
                }
            }
            else if (this != DEFAULT) {
                if (itemName.startsWith(itemPrefix) || itemName.startsWith(itemPrefix.replace("_", "-")))
                {
                    supported = true;
                }
            }
        }
        else if (this == DEFAULT) {
            supported = true;
        }
        return supported;
    }

    /**
     * Returns the second underscore-separated part of a "loc_" name, such as "snow" from
     * "loc_snow_tree". Names that do not start with "loc_", hyphenated ones included, and names
     * with fewer than three parts, such as "loc_snow", give "default".
     */
    public String getStaticLocationName(String itemName)
    {
        String locationName;
        if(!itemName.startsWith(LOCATION_COMMON_PREFIX))
        {
            locationName = DEFAULT.name().toLowerCase();
        }
        else {
            String[] split = itemName.split("_");
            locationName = (split != null && split.length > 2)? split[1] : DEFAULT.name().toLowerCase();
        }
        return locationName;
    }

    public boolean isSupported(AssetCategory category) {
        return isSupported(category.id, assetCategoryPrefix);
    }

    /**
     * For non-DEFAULT locations this falls back to the asset's category, so an unprefixed asset in
     * a prefixed category still belongs to that location. For DEFAULT the category is never
     * consulted.
     */
    public boolean isSupported(Asset asset) {
        boolean hasAsset = isSupported(asset.id, assetPrefix);
        if (!hasAsset && this != DEFAULT) {
            hasAsset = isSupported(asset.getAssetCategory());
        }
        return hasAsset;
    }

    public boolean isSupported(Quest quest) {
        return isSupported(quest.id, questPrefix);
    }

    /**
     * Declaration order decides ties: DEFAULT comes first and takes null and unprefixed ids, and
     * STATIC comes last, so it is reached only when no named location matched.
     */
    public static GameLocation getSupportedGameLocation(Quest quest) {
        for (GameLocation location : GameLocation.values()) {
            if (location.isSupported(quest))
                return location;
        }
        return DEFAULT;
    }

    /**
     * A name starting with any non-DEFAULT resource prefix, such as "locsnow", is matched only
     * against this location's resource prefix. Any other name goes through the prefix test with
     * the category prefix, then with the resource prefix.
     */
    public boolean isSupported(String questTaskTarget) {
        if (isLocationResource(questTaskTarget)) {
            return this != DEFAULT && questTaskTarget.startsWith(resourcePrefix);
        }
        return isSupported(questTaskTarget, assetCategoryPrefix) || isSupported(questTaskTarget, resourcePrefix);
    }

    public boolean isSupported(String questTaskTarget, ActivityTaskType activityTaskType) {
        if (isLocationResource(questTaskTarget)) {
            return this != DEFAULT && questTaskTarget.startsWith(resourcePrefix);
        }
        return isSupported(questTaskTarget, assetCategoryPrefix) || isSupported(questTaskTarget, resourcePrefix);
    }

    /**
     * STATIC's resource prefix stays "locstatic" because the update methods never change it.
     */
    private static boolean isLocationResource(String name) {
        if (name == null) {
            return false;
        }
        for (GameLocation location : GameLocation.values()) {
            if (location != DEFAULT && name.startsWith(location.resourcePrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the constants in declaration order with the single-argument isSupported and returns
     * DEFAULT when none matches.
     */
    public static GameLocation getSupportedGameLocation(String questTaskTarget, ActivityTaskType activityTaskType) {
        for (GameLocation location : GameLocation.values()) {
            if (location.isSupported(questTaskTarget))
                return location;
        }
        return DEFAULT;
    }

    public boolean isSupported(Helper helper) {
        return isSupported(helper.id, helperPrefix);
    }

    /**
     * Compares ids without regard to case; for SNOW and a constant named X the expected id is
     * "loc_snow_X". This overloads equals and does not override Object.equals.
     */
    public boolean equals(AssetCategory category, Config.AssetCategoryName categoryName) {
        String locationCategoryName = assetCategoryPrefix + categoryName.name();
        return category.id.equalsIgnoreCase(locationCategoryName);
    }

    /**
     * Strips this location's resource prefix and looks up the rest, so "locsnowwood" resolves to
     * the resource "wood". If the lookup throws IllegalArgumentException, the given resource is
     * returned unchanged.
     */
    public DbResource.Resource getBaseResource(DbResource.Resource locationResource) {
        if (this != DEFAULT) {
            String name = locationResource.getAbsoluteName();
            if (name.startsWith(resourcePrefix)) {
                try {
                    locationResource = DbResource.findByResourceId(name.replace(resourcePrefix, ""));
                } catch (IllegalArgumentException e) {
                    // do nothing and return location resource
                }
            }
        }
        return locationResource;
    }

    /**
     * Reverses getBaseResource: for SNOW, "wood" becomes a lookup of "locsnowwood", and the base
     * resource is kept if that lookup throws IllegalArgumentException.
     */
    public DbResource.Resource getLocationResource(DbResource.Resource baseResource) {
        if (this != DEFAULT) {
            String name = baseResource.getAbsoluteName();
            if (!name.startsWith(resourcePrefix)) {
                try {
                    baseResource = DbResource.findByResourceId(resourcePrefix + name);
                } catch (IllegalArgumentException e) {
                    // do nothing and return base resource
                }
            }
        }
        return baseResource;
    }

    /**
     * Maps a base category to this location's prefixed variant through AssetHelper. Categories
     * that already carry the prefix, and every category asked of DEFAULT, are returned as they
     * are.
     */
    public AssetCategory getAssetCategory(AssetCategory baseCategory) {
        return this != DEFAULT && !baseCategory.id.startsWith(assetCategoryPrefix) ? AssetHelper.getAssetCategory(assetCategoryPrefix + baseCategory.id) : baseCategory;
    }

    public String getName() {
        return Utility.toLowerCase(this.name());
    }

}
