/*
 * Sets two uniforms on the colour-mix shader on every preDraw, both read from the inherited
 * shaderParams map after the base class's step. They are set only while the effect is enabled and
 * has a program.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.Color;

/**
 * Mixes a colour into what it draws: the "color" parameter (default white) as u_mixColor, by the
 * "amount" parameter (default 0.5) as u_mixAmount.
 */
public class ColorMixEffectHelper extends BaseShaderEffectHelper {

    public ColorMixEffectHelper(String shaderName, ShaderFBOAttribute shaderEffectParam, IShaderRenderedObject originalRenderObject) {
        super(ShaderEffectsLoader.ShaderEffect.COLOR_MIX, shaderName, shaderEffectParam, originalRenderObject);
    }

    @Override
    public void preDraw(SpriteBatch batch, float parentAlpha) {
        super.preDraw(batch, parentAlpha);
        if (isShaderEnabled && shaderProg != null) {
            Object color = shaderParams.get("color");
            // Only a Color instance is used; a missing key or a value of any other type falls back
            // to white, whose four channels are all 1.
            Color mixColor = color instanceof Color ? (Color) color : Color.WHITE;
            // All four channels, alpha included, go to the shader.
            shaderProg.setUniformf("u_mixColor", mixColor.r, mixColor.g, mixColor.b, mixColor.a);
            shaderProg.setUniformf("u_mixAmount", getFloatParam("amount", 0.5f));
        }
    }

    /**
     * Any Number becomes a float, so an Integer 1 gives 1f; other types give the default.
     */
    private float getFloatParam(String key, float defaultValue) {
        Object value = shaderParams.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }
}
