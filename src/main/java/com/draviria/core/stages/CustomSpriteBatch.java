package com.draviria.core.stages;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * The game's sprite batch. Shader effects set their shader around every actor they draw; setting
 * the shader that is already in use is skipped, so it costs no flush.
 */
public class CustomSpriteBatch extends SpriteBatch {

    private ShaderProgram currentShader = null;

    @Override
    public void setShader(ShaderProgram shader) {
        if (shader != currentShader) {
            currentShader = shader;
            super.setShader(shader);
        }
    }
}
