package com.draviria.core.assets.utils;

/**
 * Anchor points used to place one actor or offset relative to another.
 */
public enum RelativePosition {
    TOP, TOPLEFT, TOPCENTER, TOPRIGHT,
    LEFT, LEFTCENTER, CENTER, RIGHT, RIGHTCENTER,
    BOTTOM, BOTTOMLEFT, BOTTOMCENTER, BOTTOMRIGHT
}
