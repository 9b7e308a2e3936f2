// Stand-in for libGDX's old TMX map model (com.badlogic.gdx.graphics.g2d.tiled, gone from the
// served libGDX 0.9.9): a plain holder of what a TMX file gives, filled in by the game's loader.
package com.badlogic.gdx.graphics.g2d.tiled;

import java.util.ArrayList;
import java.util.HashMap;

public class TiledMap {
    /** Map size in tiles. */
    public int width;
    public int height;
    /** Tile size in pixels. */
    public int tileWidth;
    public int tileHeight;
    public final HashMap<String, String> properties = new HashMap<String, String>();
    public final ArrayList<TileSet> tileSets = new ArrayList<TileSet>();
    public final ArrayList<TiledLayer> layers = new ArrayList<TiledLayer>();
}
