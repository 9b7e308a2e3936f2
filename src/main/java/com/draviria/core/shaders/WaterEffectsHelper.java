/*
 * Passes the inherited elapsed time to the water shader on every preDraw, after the base class's
 * step, while the effect is enabled and has a program.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Moving water; u_time is the seconds since the effect started.
 */
public class WaterEffectsHelper extends BaseShaderEffectHelper {

    public WaterEffectsHelper(String shaderName, ShaderFBOAttribute shaderEffectParam, IShaderRenderedObject originalRenderObject) {
        super(ShaderEffectsLoader.ShaderEffect.SEA, shaderName, shaderEffectParam, originalRenderObject);
    }

    @Override
    public void preDraw(SpriteBatch batch, float parentAlpha) {
        super.preDraw(batch, parentAlpha);
        if (isShaderEnabled && shaderProg != null) {
            shaderProg.setUniformf("u_time", timeSpent);
        }
    }
}
