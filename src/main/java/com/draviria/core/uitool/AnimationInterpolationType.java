/*
 * Each constant holds the libGDX Interpolation it names, read from Interpolation's static fields
 * when the enum initialises. getType walks values() in declaration order and compares references,
 * so only those shared instances are recognised. A separately built Interpolation, even one with
 * the same curve, falls back to none, as does null.
 */
package com.draviria.core.uitool;

import com.badlogic.gdx.math.Interpolation;

/**
 * Names libGDX's interpolations, so the UI tool can write an action's interpolation back as
 * source ("Interpolation." + name). none stands for no interpolation or one of another kind.
 */
public enum AnimationInterpolationType {
    /**
     * This null is never matched in getType, because a null argument returns none before the loop.
     * none is reached only as the fallback.
     */
    none(null),
    linear(Interpolation.linear), fade(Interpolation.fade),
    pow2(Interpolation.pow2), pow2In(Interpolation.pow2In), pow2Out(Interpolation.pow2Out),
    pow3(Interpolation.pow3), pow3In(Interpolation.pow3In), pow3Out(Interpolation.pow3Out),
    pow4(Interpolation.pow4), pow4In(Interpolation.pow4In), pow4Out(Interpolation.pow4Out),
    pow5(Interpolation.pow5), pow5In(Interpolation.pow5In), pow5Out(Interpolation.pow5Out),
    sine(Interpolation.sine), sineIn(Interpolation.sineIn), sineOut(Interpolation.sineOut),
    exp10(Interpolation.exp10), exp10In(Interpolation.exp10In), exp10Out(Interpolation.exp10Out),
    exp5(Interpolation.exp5), exp5In(Interpolation.exp5In), exp5Out(Interpolation.exp5Out),
    circle(Interpolation.circle), circleIn(Interpolation.circleIn), circleOut(Interpolation.circleOut),
    elastic(Interpolation.elastic), elasticIn(Interpolation.elasticIn), elasticOut(Interpolation.elasticOut),
    swing(Interpolation.swing), swingIn(Interpolation.swingIn), swingOut(Interpolation.swingOut),
    bounce(Interpolation.bounce), bounceIn(Interpolation.bounceIn), bounceOut(Interpolation.bounceOut);

    private final Interpolation interpolation;

    AnimationInterpolationType(Interpolation interpolation) {
        this.interpolation = interpolation;
    }

    /**
     * Matches by identity with libGDX's shared instances.
     */
    public static AnimationInterpolationType getType(Interpolation interpolation) {
        if (interpolation != null) {
            for (AnimationInterpolationType type : values()) {
                if (type.interpolation == interpolation) {
                    return type;
                }
            }
        }
        return none;
    }
}
