/*
 * A land-type placeable border actor that can draw an optional looping fog animation on top of
 * itself. After initializeAnimations runs, draw places that animation at the actor's own position
 * every frame and act advances it with the actor. checkAndAddSeaFogBorder adds a FinalBorderActor
 * further out at every second column of the border's first row, and getOrientation turns a numeric
 * scan side into an orientation name.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;

import java.util.Random;

public class SecondBorderActor extends PlaceableActorWithoutStatus {

    /**
     * Stays null until initializeAnimations is called, so draw and act skip it until then.
     */
    protected TextureAssetImage animationImage;
    private BorderActor.TileGroup tileGroup;

    public SecondBorderActor(String id, TiledAsset tiledAsset, TiledAsset decorationAsset, TileActor tile, boolean isFlipped, boolean holdsAnimation) {
        super(id, tiledAsset, decorationAsset, tile, isFlipped);
    }

    @Override
    public TileActor.TileType getTileType() {
        return TileActor.TileType.LAND;
    }
    public void checkAndAddSeaFogBorder() {
        // Fires only for tiles on the BORDER_START_ISOY row, with an even isoX inside the map's x
        // range. For example, isoX 4 inside the range creates a final border at (4,
        // BORDER_START_ISOY - 2), and isoX 5 is skipped. This places one final border every two
        // columns.
        if (getBasePrimaryTile().isoY == Config.BORDER_START_ISOY && getBasePrimaryTile().isoX % 2 == 0 && getBasePrimaryTile().isoX <= CoreConfig.mapEndX && getBasePrimaryTile().isoX >= CoreConfig.mapStartX) {
            FinalBorderActor.create(getBasePrimaryTile().isoX, Config.BORDER_START_ISOY - 2);
        }
    }
    public void setTileGroup(BorderActor.TileGroup tileGroup) {
        this.tileGroup = tileGroup;
    }

    public BorderActor.TileGroup getTileGroup() {
        return tileGroup;
    }

    /**
     * Scan sides 1, 2, 6 and 7 map to "right", 3 maps to "left", and 0, 4 and 5 map to "top". Any
     * other value, such as 8 or -1, keeps "default".
     */
    public static String getOrientation(int scanSide) {
        String orientation = "default";
        switch (scanSide) {
            case 1:
                orientation = "right";
                break;
            case 2:
                orientation = "right";
                break;
            case 3:
                orientation = "left";
                break;
            case 4:
                orientation = "top";
                break;
            case 5:
                orientation = "top";
                break;
            case 6:
                orientation = "right";
                break;
            case 7:
                orientation = "right";
                break;
            case 0:
                orientation = "top";
                break;
        }
        return orientation;
    }

    public void initializeAnimations() {
        SpriteAnimation spriteAnimation = AssetHelper.getSpriteAnimation(SpriteAnimation.SpriteAnimationType.ASSET, "secondborder-forest-fog", "");
        // The sprite path from the lookup is replaced with the configured second-border location
        // before the asset is loaded.
        spriteAnimation.spritePath = Config.SECOND_BORDER_ANIMATION_LOC;
        TextureAsset spriteAsset = spriteAnimation.getAsset(true);

        animationImage = new TextureAssetImage(spriteAsset, null, true, Scaling.none, 4, getName() + " : " + spriteAnimation.getActivity());
        Random random = new Random();
        // Advances the new image by a random time in [0, 1) seconds, so the animation starts
        // part-way through instead of on its first frame.
        animationImage.act(random.nextFloat());
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Nothing is drawn, not even the base actor, while the actor is outside the viewport.
        if (isViewportVisible()) {
            super.draw(batch, parentAlpha);
            if(animationImage != null) {
                // The image is moved to the actor's current coordinates before every draw, so it
                // follows the actor if it is repositioned.
                animationImage.setX(getX());
                animationImage.setY(getY());
                animationImage.draw(batch, parentAlpha);
            }
            // Drawn last, so the activity status sits above both the base sprite and the fog.
            super.drawActivityStatus(batch, parentAlpha);
        }
    }
    @Override
    public void act(float delta) {
        super.act(delta);
        if(animationImage != null)
            animationImage.act(delta);
    }

}
