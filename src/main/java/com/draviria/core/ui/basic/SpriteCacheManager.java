/*
 * Keeps two static lists of sprite assets. One is sorted into draw order when loading completes;
 * the other is drawn afterwards in insertion order, so its sprites cover the sorted ones. Adding
 * to the sorted list clears the ready flag, and draw does nothing until onGameLoadingComplete
 * sorts again. draw renders with the batch and camera of the game's fluid stage, and disposeCache
 * empties both lists.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.ISpriteCacheAsset;
import com.draviria.core.utility.Utility;

import java.util.Comparator;

/**
 * Static sprites of the map (base tiles and tile actors) drawn together, under the game stage's
 * camera, before the stage itself. Nothing is drawn until the game has finished loading.
 */
public class SpriteCacheManager {

    public enum SpriteCacheType {
        BASETILES, TILEACTORS
    }

    public enum CacheMode {
        GAME_LAUNCH, GAME_PLAY
    }

    private static final Array<ISpriteCacheAsset> assets = new Array<ISpriteCacheAsset>();
    private static final Array<ISpriteCacheAsset> sortedAssets = new Array<ISpriteCacheAsset>();
    private static boolean ready = false;

    /**
     * Lower layers first; within a layer, higher y first, so nearer sprites cover farther ones.
     */
    private static final Comparator<ISpriteCacheAsset> DRAW_ORDER = new Comparator<ISpriteCacheAsset>() {
        @Override
        public int compare(ISpriteCacheAsset a, ISpriteCacheAsset b) {
            // Layer decides first. Within a layer, sprites at y 50 and y 10 come in that order, so
            // the lower one is drawn later, on top.
            if (a.getLayer() != b.getLayer()) {
                return a.getLayer() < b.getLayer() ? -1 : 1;
            }
            return Float.compare(b.getY(), a.getY());
        }
    };

    /**
     * Assets added here are never resorted, and adding one leaves the ready flag as it is.
     */
    public static void addAssetToList(SpriteCacheType type, ISpriteCacheAsset asset) {
        assets.add(asset);
    }

    /**
     * A late addition keeps the whole cache from drawing until the list is sorted again.
     */
    public static void addToSortedAssetList(SpriteCacheType type, ISpriteCacheAsset asset) {
        sortedAssets.add(asset);
        ready = false;
    }

    public static void onGameLoadingComplete() {
        sortedAssets.sort(DRAW_ORDER);
        ready = true;
    }

    public static void draw() {
        // Before loading completes, or without a game, nothing is drawn.
        if (!ready || Utility.getMainGame() == null) {
            return;
        }
        Stage stage = Utility.getMainGame().getFluidStage();
        if (stage == null) {
            return;
        }
        SpriteBatch batch = stage.getSpriteBatch();
        // The projection is set before begin, so the sprites follow the stage camera's scroll and
        // zoom.
        batch.setProjectionMatrix(stage.getCamera().combined);
        batch.begin();
        drawAll(batch, sortedAssets);
        drawAll(batch, assets);
        batch.end();
    }

    private static void drawAll(SpriteBatch batch, Array<ISpriteCacheAsset> list) {
        for (int i = 0; i < list.size; i++) {
            ISpriteCacheAsset asset = list.get(i);
            TextureRegion region = asset.getTextureRegion();
            // Assets without a region are skipped.
            if (region == null) {
                continue;
            }
            float width = asset.getWidth();
            float height = asset.getHeight();
            // A negative size mirrors the region about its far edge.
            float x = asset.getFlipX() ? asset.getX() + width : asset.getX();
            float y = asset.getFlipY() ? asset.getY() + height : asset.getY();
            // With flipX, x 100 and width 32, the draw starts at 132 with width -32 and covers 100
            // to 132 mirrored; origin 0,0 makes scale and rotation pivot on that start corner.
            batch.draw(region, x, y, 0, 0, asset.getFlipX() ? -width : width, asset.getFlipY() ? -height : height,
                    asset.getScaleX(), asset.getScaleY(), asset.getRotation());
        }
    }

    /**
     * ready stays false until new assets are added and onGameLoadingComplete runs again.
     */
    public static void disposeCache() {
        assets.clear();
        sortedAssets.clear();
        ready = false;
    }
}
