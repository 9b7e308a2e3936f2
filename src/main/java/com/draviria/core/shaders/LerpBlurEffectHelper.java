package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Blur that grows over the effect duration: u_lerp runs from 0 to 1, and stays 1 for an untimed
 * effect.
 */
public class LerpBlurEffectHelper extends BaseShaderEffectHelper {

    public LerpBlurEffectHelper(String shaderName, ShaderFBOAttribute shaderEffectParam, IShaderRenderedObject originalRenderObject) {
        super(ShaderEffectsLoader.ShaderEffect.LERP_BLUR, shaderName, shaderEffectParam, originalRenderObject);
    }

    @Override
    public void preDraw(SpriteBatch batch, float parentAlpha) {
        super.preDraw(batch, parentAlpha);
        if (isShaderEnabled && shaderProg != null) {
            shaderProg.setUniformf("u_lerp", EFFECT_TOTAL_DURATION > 0 ? Math.min(1f, timeSpent / EFFECT_TOTAL_DURATION) : 1f);
        }
    }
}
