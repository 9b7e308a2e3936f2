package com.draviria.core.config;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Engine-wide settings and per-frame values shared by the core layer: frame delta, map bounds in
 * iso coordinates, the visible viewport, and the physics world parameters.
 */
public class CoreConfig {

    public static boolean isDebug = false;

    /** Delta of the current frame in seconds, set once per render by the game. */
    public static float deltaTime = 0;

    public static boolean isShaderEnabled = false;

    /** Inclusive iso bounds of the map. */
    public static int mapStartX = 0;
    public static int mapStartY = 0;
    public static int mapEndX = 0;
    public static int mapEndY = 0;

    /** Map position of iso tile (0, 0). */
    public static Vector2 tileOffset = new Vector2();

    /** Area of the game stage currently on screen, in stage coordinates. */
    public static Rectangle viewport = new Rectangle();

    public static boolean isWorldEnabled = false;
    public static final int WORLD_VELOCITY_ITERATIONS = 6;
    public static final int WORLD_POSITION_ITERATIONS = 2;
    /** Stage pixels per physics world unit. */
    public static final float WORLD_TO_PIXEL_RATIO = 32f;

    /**
     * Packs an iso coordinate pair into one int key: x in the high 16 bits and y in the low 16
     * bits, so negative coordinates stay distinct, e.g. (-7, 3) and (3, -7) give different keys.
     */
    public static int getUniqueCoordinate(int isoX, int isoY) {
        return (isoX << 16) | (isoY & 0xFFFF);
    }
}
