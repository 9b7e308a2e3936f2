package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Sways an actor like a plant in the wind; u_time is the seconds since the effect started.
 */
public class SwayActorEffectHelper extends BaseShaderEffectHelper {

    public SwayActorEffectHelper(String shaderName, ShaderFBOAttribute shaderEffectParam, IShaderRenderedObject originalRenderObject) {
        super(ShaderEffectsLoader.ShaderEffect.SWAY_ACTOR, shaderName, shaderEffectParam, originalRenderObject);
    }

    @Override
    public void preDraw(SpriteBatch batch, float parentAlpha) {
        super.preDraw(batch, parentAlpha);
        if (isShaderEnabled && shaderProg != null) {
            shaderProg.setUniformf("u_time", timeSpent);
        }
    }
}
