/*
 * Maps one row of the sprite_animations table to an animation record and works out where its image
 * data lives. The static lookups fetch rows through AssetHelper by kind and owner id. They then
 * fill the non-persisted spritePath from the owner's id, the row's activity and, for assets, the
 * level. getAsset later reads that path to choose between a skeletal asset and a frame-based
 * sprite sheet. getSkeletalAsset takes its own route: it builds a skeletal asset straight from the
 * row's name, or falls back to a placeholder the caller supplies.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.events.EventHandler;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;

import java.util.List;

@DatabaseTable(tableName = "sprite_animations")
public class SpriteAnimation extends BaseDaoEnabled<SpriteAnimation, Integer> implements Cloneable {

    public static final String CITIZEN_UNLOCK = "citizen_unlock";

    public static enum SpriteAnimationType {
        CITIZEN, HELPER, ASSET, CRITTER
    }
    
    /**
     * Goes through getActivity, so a blank activity counts as null and never matches.
     */
    public boolean isCitizenUnlock() {
        return getActivity() != null && getActivity().equals(CITIZEN_UNLOCK);
    }
    
    /**
     * Fills spritePath on each row the lookup returns and hands back the same list. Rows whose
     * name holds the skeletal extension use that name as their path. The others build one: with
     * category "deco", asset "well", activity "spin", level 3 and a level-dependent row, the path
     * is "deco/anim_well_spin_3" plus the sprite extension. A null activity, or level 1, drops
     * that part.
     */
    public static List<SpriteAnimation> getAnimations(final com.draviria.animaltown.db.Asset asset, int level) {
    	List<SpriteAnimation> assetSpriteAnimations = AssetHelper.getSpriteAnimations(SpriteAnimationType.ASSET, asset.id);
    	for (SpriteAnimation assetSpriteAnimation : assetSpriteAnimations) {
    	    
    	    if (assetSpriteAnimation.isSkelAsset()) {
    	        assetSpriteAnimation.spritePath = assetSpriteAnimation.getName();
    	    } else {
    	        String levelSuffix = assetSpriteAnimation.getLevelSuffix(level);
    	        assetSpriteAnimation.spritePath = asset.getAssetCategory().id + "/anim_" + asset.id + (assetSpriteAnimation.getActivity() == null ? "" : ("_" + assetSpriteAnimation.getActivity())) + levelSuffix + Config.SPRITE_FILE_EXTENSION;
    	    }
    	}
        
    	return assetSpriteAnimations;
    }

    @DatabaseField(columnName = "sprite_animation_id", id = true)
    public int id;

    @DatabaseField
    public String animation;
    
    @DatabaseField
    public int fps;

    @DatabaseField
    private String name;

    /**
     * Not a database column, so it stays null until one of the static lookups sets it. getAsset
     * dereferences it, so any row loaded another way needs it set before getAsset is called.
     */
    public String spritePath;

    @DatabaseField
    private String activity;

    @DatabaseField
    private String type;

    @DatabaseField
    private boolean continuous = true;
    
    @DatabaseField
    private String target;
    
    /**
     * Only the value 1 lets getLevelSuffix append the level to generated asset paths; any other
     * value turns the suffix off.
     */
    @DatabaseField(columnName = "level_dependent")
    private int levelDependent = 1;
    
    public static final String TYPE_COLUMN = "type";
    
    public static final String ACTIVITY_COLUMN = "activity";
    
    public static final String ANGLE_COLUMN = "angle";


    public static final String TARGET_COLUMN = "target";
    
    public String getActivity() {
        // Blank or whitespace-only activities come back as null, so callers only need a null
        // check.
        return (activity != null && !activity.trim().equals("")) ? activity : null ;
    }

    public String getName() {
        return name;
    }

    public String getAnimationName() {
        return animation;
    }

    /**
     * The helper, citizen and critter lookups share one shape. Each fetches the row for the owner
     * id and action name, then builds the path as folder/ownerId/activity plus the sprite
     * extension. When no row is found the result is null and no path is set.
     */
    public static SpriteAnimation getAnimation(Helper h, ActionActorComponent.ActionType activity) {
        SpriteAnimation spriteAnimation = AssetHelper.getSpriteAnimation(SpriteAnimationType.HELPER, h.id, activity.getName());
        if (spriteAnimation != null) {
            spriteAnimation.spritePath = Config.HELPER_FOLDER + "/" + h.id + "/" + spriteAnimation.getActivity() + Config.SPRITE_FILE_EXTENSION;
        }
        return spriteAnimation;
    }

    public static SpriteAnimation getAnimation(Citizen h, ActionActorComponent.ActionType activity) {
        SpriteAnimation spriteAnimation = AssetHelper.getSpriteAnimation(SpriteAnimationType.CITIZEN, h.id, activity.getName());
        if (spriteAnimation != null) {
            spriteAnimation.spritePath = "citizens/" + h.id + "/" + spriteAnimation.getActivity() + Config.SPRITE_FILE_EXTENSION;
        }
        return spriteAnimation;
    }
    
    /**
     * A null critter skips the lookup and returns null, so the second check is only reached with a
     * non-null critter.
     */
    public static SpriteAnimation getAnimation(AssetCritter assetCritter, ActionActorComponent.ActionType activity) {
        SpriteAnimation spriteAnimation = null;
        if (assetCritter != null) {
            spriteAnimation = AssetHelper.getSpriteAnimation(SpriteAnimationType.CRITTER, assetCritter.getCritterId(), activity.getName());
        }
        if (spriteAnimation != null) {
            spriteAnimation.spritePath = Config.CRITTER_FOLDER + "/" + assetCritter.getCritterId() + "/" + spriteAnimation.getActivity() + Config.SPRITE_FILE_EXTENSION;
        }
        return spriteAnimation;
    }


    /**
     * The path suffix decides the kind. A skeletal file loads with the animation column as its
     * animation. Any other path loads as a sprite sheet named by the name column at fps, with 0
     * passed for both tile counts.
     */
    public TextureAsset getAsset(boolean transparentSupport) {
        if (getSpritePath().endsWith(Config.SKEL_FILE_EXTENSION)) {
            return SkeletalAsset.get(getSpritePath(), getAnimationName(), null, null, EventHandler.getInstance());
        }

        return SpriteAsset.get(getSpritePath(), getName(), 0, 0, fps, transparentSupport);
    }

    public TextureAsset getAsset(int tilesX, int tilesY, boolean transparentSupport) {
        if (getSpritePath().endsWith(Config.SKEL_FILE_EXTENSION)) {
            return SkeletalAsset.get(getSpritePath(), getAnimationName(), null, null, EventHandler.getInstance());
        }

        return SpriteAsset.get(getSpritePath(), getName(), tilesX, tilesY, fps, transparentSupport);
    }
    
    
    public SpriteAnimationType getType() {
        // Enum.valueOf throws IllegalArgumentException when the upper-cased column matches none of
        // the four constants.
        return SpriteAnimationType.valueOf(Utility.toUpperCase(type));
    }

    public String getSpritePath() {
        return spritePath;
    }

    @Override
    public int hashCode() {
        // Built from id alone, matching equals, so two rows with the same id hash alike whatever
        // their other fields hold.
        return id + 31;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SpriteAnimation)) {
            return false;
        }
        SpriteAnimation other = (SpriteAnimation) obj;
        if (id != other.id) {
            return false;
        }
        return true;
    }

    public boolean isContinuous() {
        return continuous;
    }
    
    public String getTarget() {
        return target;
    }
    
    public static String DEFAULT = "default";

    /**
     * Example: a level-dependent row at level 3 gives "_3"; level 1 or 0, or levelDependent 0,
     * gives the empty string.
     */
    private String getLevelSuffix(int level) {
        String levelSuffix = "";
        
        if(levelDependent == 1 && level > 1) {
            levelSuffix = levelSuffix + "_" + level;
            
        }
        return levelSuffix;
    }

    @Override
    public SpriteAnimation clone(){
    	// Builds a fresh object field by field, including the non-column spritePath. The DAO
    	// reference inherited from BaseDaoEnabled is not set on the copy.
    	SpriteAnimation clonedObject = new SpriteAnimation();
    	clonedObject.id = id;
    	if (this.type != null) {
			clonedObject.type = new String(this.type);
		}
    	if (this.target != null) {
    		clonedObject.target = new String(this.target);
		}
    	if (this.name != null) {
    		clonedObject.name = new String(this.name);
		}
    	if (this.animation != null) {
    		clonedObject.animation = new String(this.animation);
		}
    	if (this.activity != null) {
    		clonedObject.activity = new String(this.activity);
		}
    	clonedObject.fps = this.fps;
    	clonedObject.continuous = this.continuous;
    	clonedObject.levelDependent = this.levelDependent;
    	if (this.spritePath != null) {
    		clonedObject.spritePath = new String(this.spritePath);
		}
		return clonedObject;
    }
    
    public static TextureAsset getSkeletalAsset(Asset asset, String activityId, TextureAsset dummyAsset) {
        // A null activity or the literal string "NULL" is replaced with "default" before rows are
        // fetched by asset id and activity.
        if (activityId == null || activityId.equals("NULL")) {
            activityId = DEFAULT;
        }

        List<SpriteAnimation> spriteAnimations = AssetHelper.getSpriteAnimations(asset.id, activityId);

        return getSkeletalAssetFromAnimations(spriteAnimations, asset, activityId, dummyAsset);
    }

    public boolean isSkelAsset() {
        // Looks for the skeletal extension anywhere in the name column, whereas getAsset tests
        // whether spritePath ends with it.
        return getName() != null && getName().contains(com.draviria.animaltown.Config.SKEL_FILE_EXTENSION);
    }

    private static String getDefaultFilePath(Asset asset, String activityId) {
        return Utility.toLowerCase(asset.getAssetCategory().id) + '/' + asset.id + '/' + activityId + Config.SPRITE_FILE_EXTENSION;

    }

    /**
     * Only the first row is examined. It returns dummyAsset when the list is null or empty, when
     * that row's name lacks the skeletal extension, or when the row is skeletal and the asset id
     * is "sw_hot_balloon". Otherwise it loads the skeletal file named by the row, using its
     * animation column.
     */
    private static TextureAsset getSkeletalAssetFromAnimations(List<SpriteAnimation> spriteAnimations, Asset asset, String activityId, TextureAsset dummyAsset) {
        TextureAsset textureAsset = dummyAsset;
        if (spriteAnimations != null && !spriteAnimations.isEmpty()) {
            SpriteAnimation spriteAnimation = spriteAnimations.get(0);
            if (!(spriteAnimation.isSkelAsset() && asset.id.equals("sw_hot_balloon"))){
                String defaultFilePath = spriteAnimation.getName();
                if (defaultFilePath != null && defaultFilePath.contains(Config.SKEL_FILE_EXTENSION)) {
                    textureAsset = SkeletalAsset.get(defaultFilePath, spriteAnimation.getAnimationName(), null, null, EventHandler.getInstance());
                }
            }
        }
        return textureAsset;
    }
    
}
