/*
 * Gathers shader asset paths, shader base names and global shader switches and tuning values as
 * static fields; the final fields are fixed paths, and the rest can be reassigned at runtime.
 */
package com.draviria.core.shaders;

public class ShaderConfig {
	
	/**
	 * Base and noise textures for the island and ship water shaders, all stored under shaders/.
	 */
	public static final String WATER_ISLAND_BASE_IMAGE = "shaders/sea_base_island.etc1";
	public static final String WATER_ISLAND_NOISE_IMAGE = "shaders/sea_noise_island.etc1";
	public static final String WATER_SHIP_BASE_IMAGE = "shaders/sea_base_ship.etc1";
	public static final String WATER_SHIP_NOISE_IMAGE = "shaders/sea_noise_ship.etc1";
	
	public static boolean DUNGEON_BG_THEME_SHADER_ENABLED = true;
	
	public static boolean DUNGEON_DARKNESS_EFFECT_ENABLED = false;
	/**
	 * Starting duration and darkness factor for the dungeon darkness effect; the duration is held
	 * as a float equal to 10000.
	 */
	public static float DUNGEON_INIT_DARKNESS_DURATION = 10 * 1000;
	public static float DUNGEON_INIT_DARKNESS_FACTOR = 0.1f;
	
	//vertex shader for dungeon bg theme shaders
	public static String DUNGEON_DEFAULT_VERT_SHADER = "shaders/default.vert";
	
	public static String SHIP_WATER_SHADER_VERTEX_PATH = "shaders/sea_ship.vert";
	
	public static String SHIP_WATER_SHADER_FRAGMENT_PATH = "shaders/sea_ship.frag";
	public static String ISLAND_WATER_SHADER_VERTEX_PATH = "shaders/sea_island.vert";
	
	public static String ISLAND_WATER_SHADER_FRAGMENT_PATH = "shaders/sea_island.frag";
	
	public static String SHADERS_BASE_FILE_PATH = "shaders/";
	
	/**
	 * Short shader base names, kept apart from the full file paths above.
	 */
	public static String DUNGEON_DARKNESS_SHADER_NAME = "darkness";
	
	public static String DUNGEON_BLUR_SHADER_NAME = "blur";
	
	public static String LERP_BLUR_SHADER_NAME = "lerp_blur";
	
	public static String COLOR_MIX_SHADER_NAME = "color_mix";
	
	//shaders on each actor individually
	public static boolean TINT_SHADER_ENABLED = false;
    /**
     * Tint settings: the color multiplier ranges from 0.35 to 1 over a duration given in seconds.
     */
    public static float TINT_DURATION_IN_SEC = 2f;
    public static float TINT_MAX_COLOR_MULTIPLIER = 1f;
    public static float TINT_MIN_COLOR_MULTIPLIER = 0.35f;
    public static boolean SWAY_SHADER_ENABLED = false;
    public static boolean ACTORS_BLOOM_SHADER_ENABLED = false;
    public static boolean ACTORS_WATER_SHADER_ENABLED = false;

}
