/*
 * Extends the tiled TileSet with a string-to-string property map. The copy constructor shares the
 * source's map object rather than copying it, so edits made through either set show in both.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.tiled.TileSet;

import java.util.HashMap;

public class CustomTileSet extends TileSet{
	private HashMap<String, String> properties = new HashMap<String, String>();
	public CustomTileSet() {}
	
    protected CustomTileSet(CustomTileSet set) {
    	super(set);
    	this.setProperties(set.getProperties());
	}
    
    public int[] offset;
    
    public boolean hasProperty(String name){
    	return this.getProperty(name) != null;
    }
    
    public Integer getIntProperty(String name){
    	// Integer.parseInt throws NumberFormatException when the property is absent or not
    	// numeric.
    	return Integer.parseInt(getProperty(name));
    }
    
    public String getProperty(String name){
    	return this.getProperties().get(name);
    }

	public HashMap<String, String> getProperties() {
		return properties;
	}

	public void setProperties(HashMap<String, String> properties) {
		this.properties = properties;
	}
}
