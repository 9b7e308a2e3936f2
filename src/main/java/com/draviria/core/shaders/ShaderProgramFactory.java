package com.draviria.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Compiles each shader once and shares it. A base name "blur" reads "shaders/blur.frag" and
 * "shaders/blur.vert", or the default vertex shader when the effect has none of its own.
 */
public class ShaderProgramFactory {

    private static final Map<String, ShaderProgram> programs = new HashMap<String, ShaderProgram>();

    /**
     * Throws when the shader does not compile.
     */
    public static ShaderProgram getShaderForBaseName(String baseName) {
        ShaderProgram program = programs.get(baseName);
        if (program == null) {
            FileHandle vertex = Gdx.files.internal(ShaderConfig.SHADERS_BASE_FILE_PATH + baseName + ".vert");
            if (!vertex.exists()) {
                vertex = Gdx.files.internal(ShaderConfig.DUNGEON_DEFAULT_VERT_SHADER);
            }
            FileHandle fragment = Gdx.files.internal(ShaderConfig.SHADERS_BASE_FILE_PATH + baseName + ".frag");
            program = new ShaderProgram(vertex, fragment);
            if (!program.isCompiled()) {
                String log = program.getLog();
                program.dispose();
                throw new GdxRuntimeException("Unable to compile shader " + baseName + " : " + log);
            }
            programs.put(baseName, program);
        }
        return program;
    }

    public static void onExit() {
        for (ShaderProgram program : programs.values()) {
            program.dispose();
        }
        programs.clear();
    }
}
