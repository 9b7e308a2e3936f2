/*
 * Builds a TiledMap from the root element of a TMX file in three steps: the map's size and
 * properties first, then each tileset element, then each layer element. readProperties fills any
 * properties map from a properties child. readTiles fills a layer's grid row by row. Read failures
 * and unknown layer encodings raise GdxRuntimeException.
 */
package com.draviria.animaltown.location;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.tiled.TiledLayer;
import com.badlogic.gdx.graphics.g2d.tiled.TiledMap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.draviria.animaltown.CustomTileSet;

import java.io.IOException;
import java.util.Map;

/**
 * Reads a TMX map: its size, properties, tile sets (with their properties and tile offset) and
 * layers of global tile ids. Layer data may be plain XML tiles or CSV.
 */
public class TiledLoader {

    public static TiledMap createMap(FileHandle tmxFile) {
        XmlReader.Element root;
        try {
            // The IOException is wrapped in an unchecked exception that names the file path.
            root = new XmlReader().parse(tmxFile);
        } catch (IOException e) {
            throw new GdxRuntimeException("Unable to read map " + tmxFile.path(), e);
        }
        TiledMap map = new TiledMap();
        // These four attributes have no default, so a root element missing any of them fails here.
        map.width = root.getIntAttribute("width");
        map.height = root.getIntAttribute("height");
        map.tileWidth = root.getIntAttribute("tilewidth");
        map.tileHeight = root.getIntAttribute("tileheight");
        readProperties(root, map.properties);

        for (XmlReader.Element element : root.getChildrenByName("tileset")) {
            CustomTileSet tileSet = new CustomTileSet();
            tileSet.name = element.getAttribute("name", "");
            // A tileset without its own values starts at gid 1 and takes the map's tile size.
            tileSet.firstgid = element.getIntAttribute("firstgid", 1);
            tileSet.tileWidth = element.getIntAttribute("tilewidth", map.tileWidth);
            tileSet.tileHeight = element.getIntAttribute("tileheight", map.tileHeight);
            XmlReader.Element image = element.getChildByName("image");
            tileSet.imageName = image == null ? "" : image.getAttribute("source", "");
            XmlReader.Element offset = element.getChildByName("tileoffset");
            // Without a tileoffset element the tileset's offset field is left as it is.
            if (offset != null) {
                tileSet.offset = new int[]{offset.getIntAttribute("x", 0), offset.getIntAttribute("y", 0)};
            }
            readProperties(element, tileSet.getProperties());
            map.tileSets.add(tileSet);
        }

        for (XmlReader.Element element : root.getChildrenByName("layer")) {
            // A layer without its own size takes the map's width and height.
            int width = element.getIntAttribute("width", map.width);
            int height = element.getIntAttribute("height", map.height);
            TiledLayer layer = new TiledLayer(width, height);
            readProperties(element, layer.properties);
            readTiles(element.getChildByName("data"), layer, width, height);
            map.layers.add(layer);
        }
        return map;
    }

    private static void readProperties(XmlReader.Element element, Map<String, String> properties) {
        XmlReader.Element props = element.getChildByName("properties");
        if (props == null) {
            return;
        }
        for (XmlReader.Element property : props.getChildrenByName("property")) {
            // The value attribute is used when present; otherwise the element's text is. A
            // repeated name keeps the last value.
            properties.put(property.getAttribute("name"), property.getAttribute("value", property.getText()));
        }
    }

    private static void readTiles(XmlReader.Element data, TiledLayer layer, int width, int height) {
        if (data == null) {
            return;
        }
        String encoding = data.getAttribute("encoding", null);
        // No encoding attribute means one tile element per cell, each carrying a gid attribute.
        if (encoding == null) {
            Array<XmlReader.Element> tiles = data.getChildrenByName("tile");
            // Cells fill row by row: with width 4, entry i=5 goes to row 1, column 1. Entries past
            // width*height are ignored, and cells with no entry keep their earlier value.
            for (int i = 0; i < tiles.size && i < width * height; i++) {
                layer.tiles[i / width][i % width] = tiles.get(i).getIntAttribute("gid", 0);
            }
        } else if (encoding.equals("csv")) {
            // The split also swallows the line breaks between rows, which come next to the commas.
            String[] gids = data.getText().trim().split("\\s*,\\s*");
            for (int i = 0; i < gids.length && i < width * height; i++) {
                // Parsing as long accepts gids with the top bit set, which TMX uses for flip
                // flags; the int cast keeps the low 32 bits, so such a gid turns negative.
                layer.tiles[i / width][i % width] = (int) Long.parseLong(gids[i].trim());
            }
        } else {
            // Only plain XML tiles and CSV are read; any other encoding stops the load.
            throw new GdxRuntimeException("Unsupported TMX layer encoding: " + encoding);
        }
    }
}
