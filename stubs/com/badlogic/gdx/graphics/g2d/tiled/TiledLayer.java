// Stand-in for libGDX's old TMX tile layer (com.badlogic.gdx.graphics.g2d.tiled, gone from the
// served libGDX 0.9.9): a plain holder of a layer's tile ids and properties.
package com.badlogic.gdx.graphics.g2d.tiled;

import java.util.HashMap;

public class TiledLayer {
    /** Global tile ids by [row][column]; 0 means no tile. */
    public int[][] tiles;
    public final HashMap<String, String> properties = new HashMap<String, String>();

    public TiledLayer(int width, int height) {
        tiles = new int[height][width];
    }
}
