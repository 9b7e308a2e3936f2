/*
 * Derives a tint multiplier from the elapsed time on every preDraw and sets it on the shader.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

/**
 * Pulses an actor's colour: u_tint swings between ShaderConfig.TINT_MIN_COLOR_MULTIPLIER and
 * TINT_MAX_COLOR_MULTIPLIER once every TINT_DURATION_IN_SEC.
 */
public class TintActorEffectsHelper extends BaseShaderEffectHelper {

    public TintActorEffectsHelper(String shaderName, ShaderFBOAttribute shaderEffectParam, IShaderRenderedObject originalRenderObject) {
        super(ShaderEffectsLoader.ShaderEffect.TINT_ACTOR, shaderName, shaderEffectParam, originalRenderObject);
    }

    @Override
    public void preDraw(SpriteBatch batch, float parentAlpha) {
        super.preDraw(batch, parentAlpha);
        if (isShaderEnabled && shaderProg != null) {
            // phase is the fraction of the current cycle, in [0, 1): were the cycle 2 seconds,
            // timeSpent 5 gives 5 % 2 = 1, so phase is 0.5.
            float phase = (timeSpent % ShaderConfig.TINT_DURATION_IN_SEC) / ShaderConfig.TINT_DURATION_IN_SEC;
            // wave starts at 1 (cos 0), falls to 0 at mid-cycle (cos π = -1) and climbs back to 1.
            float wave = 0.5f + 0.5f * MathUtils.cos(phase * MathUtils.PI2);
            // Linear mix: wave 1 gives the maximum multiplier and wave 0 the minimum, so each
            // cycle starts at its brightest.
            shaderProg.setUniformf("u_tint", ShaderConfig.TINT_MIN_COLOR_MULTIPLIER
                    + (ShaderConfig.TINT_MAX_COLOR_MULTIPLIER - ShaderConfig.TINT_MIN_COLOR_MULTIPLIER) * wave);
        }
    }
}
