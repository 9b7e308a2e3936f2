package com.draviria.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Blurs what it draws; the "radius" parameter (default 1 pixel) is passed in texture units as
 * u_blur.
 */
public class BlurEffectHelper extends BaseShaderEffectHelper {

    public BlurEffectHelper(String shaderName, ShaderFBOAttribute shaderEffectParam, IShaderRenderedObject originalRenderObject) {
        super(ShaderEffectsLoader.ShaderEffect.BLUR, shaderName, shaderEffectParam, originalRenderObject);
    }

    @Override
    public void preDraw(SpriteBatch batch, float parentAlpha) {
        super.preDraw(batch, parentAlpha);
        if (isShaderEnabled && shaderProg != null) {
            shaderProg.setUniformf("u_blur", getFloatParam("radius", 1f) / getWidth(), getFloatParam("radius", 1f) / getHeight());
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
