package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;

/*
 * used to have darkness/light-up shader effect on any object 
 * 		- rendered offscreen or not
 */
public class DarknessLightUpEffectShader extends BaseShaderEffectHelper {
	
	private float initialDarknessFactor = 0f; //initial when effect starts
	private float darknessFactor = 0f; //current darkness factor
	private float finalDarknessFactor = 1f; //final darkness factor when effect ends
	
	public DarknessLightUpEffectShader(String shaderName,
			ShaderFBOAttribute shaderEffectParam,
			IShaderRenderedObject originalRenderObject) {
		super(ShaderEffectsLoader.ShaderEffect.DARKNESS, shaderName, shaderEffectParam,
				originalRenderObject);
	}
	
	@Override
	public void initSetup() {
		super.initSetup();
		// Each setup restarts the timer and re-enables the shader.
		startShaderEffect();
	}
	
	@Override
	public void preRender(OrthographicCamera gameCamera) {
		super.preRender(gameCamera);
		
		
		if(isShaderEnabled == false) {
			//if shader is not enabled then just render
			//the original object without shader
			originalRenderObject.setShader(null);
			originalRenderObject.onPreRender(gameCamera);
		}
		else {
			float newDarkness = initialDarknessFactor;
			
			// An untimed effect holds the initial darkness.
			if (EFFECT_TOTAL_DURATION > 0) {
				// interpolate darkness over the effect duration
				float t = timeSpent / EFFECT_TOTAL_DURATION;
				// Sine easing. Example: initial 0.1, final 1, halfway (t = 0.5) gives 0.1 + 0.9 *
				// 0.5 = 0.55.
				newDarkness = initialDarknessFactor
						+ (finalDarknessFactor - initialDarknessFactor)
								* (Interpolation.sine.apply(t));
			}
			// The program is bound only to set the uniform. In preDraw there is no begin, because
			// that path relies on the batch having bound it.
			shaderProg.begin();
			shaderProg.setUniformf("darkness", newDarkness);
			shaderProg.end();
			//then render original object with shader
			originalRenderObject.setShader(shaderProg);
			originalRenderObject.onPreRender(gameCamera);
		}
	}
	
	@Override
	public void preDraw(SpriteBatch batch, float parentAlpha) {
		super.preDraw(batch, parentAlpha);
		if (isShaderEnabled) {
			
			float newDarkness = initialDarknessFactor;
			
			if (EFFECT_TOTAL_DURATION > 0) {
				// interpolate darkness over the effect duration
				float t = timeSpent / EFFECT_TOTAL_DURATION;
				newDarkness = initialDarknessFactor
						+ (finalDarknessFactor - initialDarknessFactor)
								* (Interpolation.sine.apply(t));
			}
			
			shaderProg.setUniformf("darkness", newDarkness);
		}
		
	}
	
	@Override
	public void render(OrthographicCamera gameCamera) {
		super.render(gameCamera);
		originalRenderObject.onRender(gameCamera);
	}

	@Override
	public void postRender(OrthographicCamera gameCamera) {
		super.postRender(gameCamera);
		originalRenderObject.onPostRender(gameCamera);	
	}
	
	@Override
	public void updateCamera(Camera camera) {
		super.updateCamera(camera);
	}
	
	//current darkness factor
	public void setDarknessFactor(float darknessFactor) {
		// Also resets the direction to run from this value up to 1.
		this.darknessFactor = darknessFactor;
		
		initialDarknessFactor = darknessFactor;
		finalDarknessFactor = 1f;
	}
		
	
	public void reverse() {
		// Runs from 1 back to the stored factor. The timer is not reset here.
		finalDarknessFactor = darknessFactor;
		initialDarknessFactor = 1f;
	}



}
