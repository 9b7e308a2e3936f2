package com.draviria.animaltown;

/**
 * The iso bounds of the user's placed assets, set each time the town is rendered: the area that
 * animations across the town (birds, balloons) keep to.
 */
public class ISOSpaceAnimationConfig {
    public static int minIsoX, maxIsoX, minIsoY, maxIsoY;

    public static void initialize(int minX, int maxX, int minY, int maxY) {
        minIsoX = minX;
        maxIsoX = maxX;
        minIsoY = minY;
        maxIsoY = maxY;
    }

    public static void disposeOnFinish() {
        minIsoX = maxIsoX = minIsoY = maxIsoY = 0;
    }
}
