package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.draviria.core.config.CoreConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Base helper holding a shader program, a run timer and optional timed shutoff; the render and
 * draw hooks are overridden by subclasses.
 */
public class BaseShaderEffectHelper {
	
	//master shader to apply on batch
	protected ShaderProgram shaderProg;
	
	//the original object which needs to be shader rendered
	protected IShaderRenderedObject originalRenderObject;
	
	protected float timeSpent = 0;
	
	protected ShaderFBOAttribute fboParam;
	
	protected SpriteBatch gameSpriteBatch;
	
	protected Map<String, Object> shaderParams;

	//whether shader is required or not
	protected boolean isShaderEnabled = true;
	
	protected String baseShaderName;
	
	protected ShaderEffectsLoader.ShaderEffect shaderEffect;
	
	/**
	 * A timed effect switches itself off once timeSpent exceeds the duration.
	 */
	protected boolean IS_TIMED_SHADER_EFFECT = false;
	protected float EFFECT_TOTAL_DURATION = 0;

	//shader is obtained from the factory by its base name
	public BaseShaderEffectHelper(ShaderEffectsLoader.ShaderEffect shaderEffect,
			String baseShaderName, ShaderFBOAttribute shaderEffectParam,
			IShaderRenderedObject originalRenderObject) {

		this.shaderParams = new HashMap<String, Object>(0);
		// The global flag is copied only here and in startShaderEffect; later global changes do
		// not reach this field.
		this.isShaderEnabled = CoreConfig.isShaderEnabled;
		timeSpent = 0;
		this.baseShaderName = baseShaderName;
		this.shaderEffect = shaderEffect;
		this.fboParam = shaderEffectParam;
		this.originalRenderObject = originalRenderObject;
		
		// Static and global: with pedantic off, libGDX does not throw when setting a uniform that
		// is absent from a program.
		ShaderProgram.pedantic = false;
		shaderProg = ShaderProgramFactory
				.getShaderForBaseName(baseShaderName);
	}
	
	public BaseShaderEffectHelper(ShaderEffectsLoader.ShaderEffect shaderEffect, String baseShaderName, 
			ShaderFBOAttribute shaderEffectParam,
			IShaderRenderedObject originalRenderObject,
			float effectTimeDuration) {
	    this(shaderEffect, baseShaderName, shaderEffectParam, 
	            originalRenderObject);
	    // A zero or negative duration leaves the effect untimed.
	    if(effectTimeDuration > 0) {
		    IS_TIMED_SHADER_EFFECT = true;
	        EFFECT_TOTAL_DURATION = effectTimeDuration;
		}
	}
	
	public void initSetup() {
		timeSpent = 0;
	}
	
	public void setEffectTimeDuration(float effectTimeDuration) {
	    if (effectTimeDuration > 0) {
            IS_TIMED_SHADER_EFFECT = true;
            EFFECT_TOTAL_DURATION = effectTimeDuration;
        } else {
            IS_TIMED_SHADER_EFFECT = false;
            EFFECT_TOTAL_DURATION = 0;
        }
	}
	
	//the spriteBatch of game for rendering
	public void setGameSpriteBatch(SpriteBatch gameSpriteBatch) {
		this.gameSpriteBatch = gameSpriteBatch;
	}

	//modify local shader param map and call updateParam
	public void setShaderParams(Map<String, Object> shaderParams) {
		// Merges: keys given here overwrite existing ones, and other keys are kept.
		this.shaderParams.putAll(shaderParams);
		updateShaderParams();
	}
	
	//modify local shader param map and call updateParam
	public void setShaderParam(String key, Object value) {
		this.shaderParams.put(key, value);
		updateShaderParams();
	}
	
	protected void updateShaderParams() {
		
	}
	
	public boolean isShaderEnabled() {
		return isShaderEnabled;
	}

	//call before rendering offscreen texture
	public void preRender(OrthographicCamera gameCamera) {
		// Both preRender and preDraw add the frame delta, so calling both in one frame advances
		// the timer twice. Only preDraw resets it when the effect ends.
		timeSpent += CoreConfig.deltaTime;
		if (isShaderEnabled && IS_TIMED_SHADER_EFFECT && timeSpent > EFFECT_TOTAL_DURATION) {
			isShaderEnabled = false;
		}
	}
	
	//call when rendering offscreen texture
	public void render(OrthographicCamera gameCamera) {
		
	}
	
	//call after rendering offscreen texture
	public void postRender(OrthographicCamera gameCamera) {
		
	}
	
	//call before drawing final effect texture
	public void preDraw(SpriteBatch batch, float parentAlpha) {
		// When the global flag is off, the timer does not advance and the batch shader is left
		// alone.
		if(CoreConfig.isShaderEnabled) {
			timeSpent += CoreConfig.deltaTime;
			if(isShaderEnabled && IS_TIMED_SHADER_EFFECT && timeSpent > EFFECT_TOTAL_DURATION) {
				isShaderEnabled = false;
				timeSpent = 0;
			}

			if(isShaderEnabled) { 
				//master shader program is applied to the batch
				batch.setShader(shaderProg);
			}
		}
	}
	
	//call after drawing final effect texture
	public void postDraw(SpriteBatch batch, float parentAlpha) {
		// The batch's default shader is restored only under the same condition that made preDraw
		// set it.
		if (CoreConfig.isShaderEnabled && isShaderEnabled) {
			batch.setShader(null);
		}
	}

	//dispose all shader effect objects of helper
	public void dispose() {
	
	}
	
	public void updateCamera(Camera camera) {
		
	}
	
	public ShaderEffectsLoader.ShaderEffect getShaderEffect() {
		return shaderEffect;
	}
	
	public String getShaderBaseName() {
		return baseShaderName;
	}
	
	//sets shader effect to be active, timer to start
	public void startShaderEffect() {
		// This cannot enable the effect while the global flag is off.
		this.isShaderEnabled = CoreConfig.isShaderEnabled;
		timeSpent = 0;
	}
	
	public void stopShaderEffect() {
		this.isShaderEnabled = false;
		timeSpent = 0;
	}
	
	public void setShader(ShaderProgram shaderProgam) {
		shaderProg = shaderProgam;
	}

	public ShaderProgram getShaderProgram() {
		return shaderProg;
	}

	public ShaderFBOAttribute getFboParam() {
		return fboParam;
	}

	public void setFboParam(ShaderFBOAttribute fboParam) {
		this.fboParam = fboParam;
	}


}
