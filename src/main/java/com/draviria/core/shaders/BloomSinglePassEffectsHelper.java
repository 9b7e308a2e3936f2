package com.draviria.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Bloom done in one pass of the fragment shader; u_texelSize is one pixel of the drawn area.
 */
public class BloomSinglePassEffectsHelper extends BaseShaderEffectHelper {

    public BloomSinglePassEffectsHelper(String shaderName, ShaderFBOAttribute shaderEffectParam, IShaderRenderedObject originalRenderObject) {
        super(ShaderEffectsLoader.ShaderEffect.BLOOM_SINGLE_PASS, shaderName, shaderEffectParam, originalRenderObject);
    }

    @Override
    public void preDraw(SpriteBatch batch, float parentAlpha) {
        super.preDraw(batch, parentAlpha);
        if (isShaderEnabled && shaderProg != null) {
            shaderProg.setUniformf("u_texelSize", 1f / getWidth(), 1f / getHeight());
            shaderProg.setUniformf("u_intensity", getFloatParam("intensity", 1f));
        }
    }

    /**
     * Width of the offscreen buffer, or of the screen without one.
     */
    private float getWidth() {
        return fboParam != null ? fboParam.width : Gdx.graphics.getWidth();
    }

    private float getHeight() {
        return fboParam != null ? fboParam.height : Gdx.graphics.getHeight();
    }

    private float getFloatParam(String key, float defaultValue) {
        Object value = shaderParams.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }
}
