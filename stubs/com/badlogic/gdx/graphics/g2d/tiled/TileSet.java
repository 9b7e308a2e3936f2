// Stand-in for libGDX's old TMX tile set (com.badlogic.gdx.graphics.g2d.tiled, gone from the
// served libGDX 0.9.9): a plain holder of a tile set's name, image and tile ids.
package com.badlogic.gdx.graphics.g2d.tiled;

public class TileSet {
    public String name;
    /** The image path as the TMX file gives it. */
    public String imageName;
    /** The global id of the set's first tile. */
    public int firstgid;
    public int tileWidth;
    public int tileHeight;

    public TileSet() {
    }

    protected TileSet(TileSet set) {
        name = set.name;
        imageName = set.imageName;
        firstgid = set.firstgid;
        tileWidth = set.tileWidth;
        tileHeight = set.tileHeight;
    }
}
