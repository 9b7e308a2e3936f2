package com.draviria.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Darkens the edges of what it draws; u_resolution is the size of the drawn area in pixels.
 */
public class VignetteEffectHelper extends BaseShaderEffectHelper {

    public VignetteEffectHelper(String shaderName, ShaderFBOAttribute shaderEffectParam, IShaderRenderedObject originalRenderObject) {
        super(ShaderEffectsLoader.ShaderEffect.VIGNETTE, shaderName, shaderEffectParam, originalRenderObject);
    }

    @Override
    public void preDraw(SpriteBatch batch, float parentAlpha) {
        super.preDraw(batch, parentAlpha);
        if (isShaderEnabled && shaderProg != null) {
            shaderProg.setUniformf("u_resolution", getWidth(), getHeight());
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
}
