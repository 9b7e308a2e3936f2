/*
 * Holds process-wide static settings for edit and debug modes, world iteration settings, viewport
 * size and scale, zoom limits and map size, read and written directly by other code. The initial
 * map sizes are fixed at class load from the CoreConfig bounds, after the static block has set the
 * start column.
 */
package com.draviria.el;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.draviria.core.config.CoreConfig;

public class SharedConfig {

	public static boolean isEditMode = false;
	public static boolean debug = true;
	public static boolean shouldControlFPS = false;
	public static int CONTROLLED_FPS = 40;
	public static String appPackageName = "com.draviria.core";
	public static boolean shouldDrawBaseTiles = false;
	public static boolean shouldActBaseTiles = false;
	
	// World settings
	public static boolean IS_WORLD_ENABLED = false;
	public static float WORLD_TO_PIXEL_RATIO = 1;
	public static int WORLD_VELOCITY_ITERATIONS = 0;
	public static int WORLD_POSITION_ITERATIONS = 0;

	public static final boolean 	DEBUG				= false;

	public static final int		MAX_Z_ORDER			= Integer.MAX_VALUE;
	public static int VIEWPORT_DEFAULT_WIDTH 		= 800;
	public static int VIEWPORT_DEFAULT_HEIGHT		= 480;
	/**
	 * Copied from the defaults at class load, so later changes to VIEWPORT_DEFAULT_WIDTH or
	 * VIEWPORT_DEFAULT_HEIGHT are not picked up.
	 */
	public static int UI_VIEWPORT_WIDTH 		= VIEWPORT_DEFAULT_WIDTH;
	public static int UI_VIEWPORT_HEIGHT			= VIEWPORT_DEFAULT_HEIGHT;
	public static int DESKTOP_VIEWPORT_WIDTH	= 800;
	public static int DESKTOP_VIEWPORT_HEIGHT 	= 480;

	public static BaseDevice device;
	
	public static int viewportWidth = -1;
	public static int viewportHeight = -1;
	public static float scaleX = 1f;
	public static float scaleY = 1f;
	public static boolean upScaled = false;

	public static Rectangle stageViewport = new Rectangle();
	
	public static String GROUP_OBJECTS_NAME = "objects";
	public static String GROUP_TILES_NAME = "tiles";
	
	public static float MAX_ZOOM = 1;
	public static float MIN_ZOOM = 6;
	public static float ZOOM_DELTA = 0.02f;
	public static float DEFAULT_ZOOM = 2.0f;

	public static int getMapSizeX() {
		// Bounds are inclusive, hence the + 1: a start of -7 and an end of 7 give 15 columns.
		return CoreConfig.mapEndX - CoreConfig.mapStartX + 1;
	}

	public static int getMapSizeY() {
		return CoreConfig.mapEndY - CoreConfig.mapStartY + 1;
	}

	// The map starts at column -7; set before the initial sizes are computed
	static {
		CoreConfig.mapStartX = -7;
	}
	
	/**
	 * Static initializers run in source order, so these hold the sizes at class load; later bound
	 * changes show only through getMapSizeX and getMapSizeY.
	 */
	public static final int MAP_INITIAL_DEFAULT_SIZE_X					= getMapSizeX(); 
	public static final int MAP_INITIAL_DEFAULT_SIZE_Y					= getMapSizeY();

	public static float tileOffsetX = 0f;
	public static float tileOffsetY = 0f;

	public static final Color DEACTIVATED_COLOR = Color.GRAY;
}
