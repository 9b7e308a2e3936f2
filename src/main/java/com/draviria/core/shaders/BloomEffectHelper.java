/*
 * Feeds one uniform to the bloom shader on every preDraw, read from the inherited shaderParams map
 * once the base class's preDraw has run.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Brightens the light parts of what it draws; the "intensity" parameter (default 1) is passed as
 * u_intensity.
 */
public class BloomEffectHelper extends BaseShaderEffectHelper {

    public BloomEffectHelper(String shaderName, ShaderFBOAttribute shaderEffectParam, IShaderRenderedObject originalRenderObject) {
        super(ShaderEffectsLoader.ShaderEffect.BLOOM, shaderName, shaderEffectParam, originalRenderObject);
    }

    @Override
    public void preDraw(SpriteBatch batch, float parentAlpha) {
        super.preDraw(batch, parentAlpha);
        // Nothing is set while the effect is disabled or has no program.
        if (isShaderEnabled && shaderProg != null) {
            shaderProg.setUniformf("u_intensity", getFloatParam("intensity", 1f));
        }
    }

    /**
     * Any Number type is narrowed to float, so an Integer 2 gives 2f; a missing key, or a value of
     * another type such as the String "2", yields the default.
     */
    private float getFloatParam(String key, float defaultValue) {
        Object value = shaderParams.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }
}
