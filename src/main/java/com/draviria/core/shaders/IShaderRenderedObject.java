package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Something a shader effect renders, in three steps, with the shader it is given.
 */
public interface IShaderRenderedObject {
    void setShader(ShaderProgram shader);

    void onPreRender(OrthographicCamera camera);

    void onRender(OrthographicCamera camera);

    void onPostRender(OrthographicCamera camera);
}
