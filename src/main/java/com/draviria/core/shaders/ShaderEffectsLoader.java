/*
 * Builds a shader effect helper for a rendered object, chosen either directly by a ShaderEffect
 * value or by the prefix of a shader asset name. Both public lookups funnel into
 * createShaderEffectHelper, which constructs the matching helper, applies an optional effect
 * duration and calls initSetup. The public lookups then hand the helper the sprite batch captured
 * when the shared instance was first created. When CoreConfig.isShaderEnabled is false, both
 * public lookups return null without building anything. onExit drops the shared instance so the
 * next getInstance call builds a new one around a new batch.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.core.config.CoreConfig;

public class ShaderEffectsLoader {
    /**
     * Shared instance, created lazily by getInstance and cleared by onExit.
     */
    private static ShaderEffectsLoader shaderEffectsLoader = null;
    /**
     * Batch given to every helper the public lookups return; fixed for the life of the instance.
     */
    private SpriteBatch gameSpriteBatch = null;

    /**
     * The lowercased value name doubles as a shader asset name in the enum lookup and as the name
     * prefix matched by the string lookup.
     */
    public enum ShaderEffect {
        BLOOM,
        BLUR,
        LERP_BLUR,
        DARKNESS,
        GLOW,
        TOOL_ABLE_SHADERS_START(),
        VIGNETTE,
        BLOOM_SINGLE_PASS,
        TINT_ACTOR,
        SWAY_ACTOR,
        SEA,
        COLOR_MIX,
        ;
    }

    private ShaderEffectsLoader(SpriteBatch gameSpriteBatch) {
        this.gameSpriteBatch = gameSpriteBatch;
    }

    /**
     * The batch argument is only used while no instance exists; later calls return the existing
     * instance with its original batch until onExit clears it.
     */
    public static ShaderEffectsLoader getInstance(SpriteBatch gameSpriteBatch) {
        if (shaderEffectsLoader == null) {
            shaderEffectsLoader = new ShaderEffectsLoader(gameSpriteBatch);
        }
        return shaderEffectsLoader;
    }


    /**
     * The asset name is the lowercased effect name, e.g. LERP_BLUR loads "lerp_blur".
     */
    public BaseShaderEffectHelper getShaderEffectHelper(IShaderRenderedObject originalObject, ShaderEffect shaderEffect, float durationForDynamicEffect,
                                                        ShaderFBOAttribute shaderFBOParameters) {
        BaseShaderEffectHelper shaderEffectHelper = null;
        if (!CoreConfig.isShaderEnabled) {
            return shaderEffectHelper;
        }
        shaderEffectHelper = createShaderEffectHelper(originalObject, shaderEffect, shaderEffect.name().toLowerCase(), durationForDynamicEffect, shaderFBOParameters);
        shaderEffectHelper.setGameSpriteBatch(gameSpriteBatch);
        return shaderEffectHelper;
    }


    /**
     * Unlike the enum lookup, the full given name, not the prefix, is passed on as the asset name,
     * so "vignette_dark" builds a VIGNETTE helper that loads "vignette_dark". Null or blank names,
     * names with uppercase letters or leading spaces, and prefixes with no branch here (such as
     * glow or sea) yield null.
     */
    public BaseShaderEffectHelper getShaderEffectHelper(IShaderRenderedObject originalObject, String shaderName, float durationForDynamicEffect,
                                                        ShaderFBOAttribute shaderFBOParameters) {

        BaseShaderEffectHelper shaderEffectHelper = null;
        if (!CoreConfig.isShaderEnabled) {
            return shaderEffectHelper;
        }
        // the shader name prefix selects the effect type
        if (shaderName != null && shaderName.trim().length() > 0) {
            // Order matters: BLOOM_SINGLE_PASS must be tested before BLOOM, since
            // "bloom_single_pass_x" also starts with "bloom" and would otherwise build a plain
            // BloomEffectHelper.
            if (shaderName.startsWith(ShaderEffect.VIGNETTE.name().toLowerCase())) {
                shaderEffectHelper = createShaderEffectHelper(originalObject, ShaderEffect.VIGNETTE, shaderName, durationForDynamicEffect, shaderFBOParameters);
            } else if (shaderName.startsWith(ShaderEffect.COLOR_MIX.name().toLowerCase())) {
                shaderEffectHelper = createShaderEffectHelper(originalObject, ShaderEffect.COLOR_MIX, shaderName, durationForDynamicEffect, shaderFBOParameters);
            } else if (shaderName.startsWith(ShaderEffect.BLOOM_SINGLE_PASS.name().toLowerCase())) {
                shaderEffectHelper = createShaderEffectHelper(originalObject, ShaderEffect.BLOOM_SINGLE_PASS, shaderName, durationForDynamicEffect, shaderFBOParameters);
            } else if (shaderName.startsWith(ShaderEffect.BLOOM.name().toLowerCase())) {
                shaderEffectHelper = createShaderEffectHelper(originalObject, ShaderEffect.BLOOM, shaderName, durationForDynamicEffect, shaderFBOParameters);
            } else if (shaderName.startsWith(ShaderEffect.BLUR.name().toLowerCase())) {
                shaderEffectHelper = createShaderEffectHelper(originalObject, ShaderEffect.BLUR, shaderName, durationForDynamicEffect, shaderFBOParameters);
            } else if (shaderName.startsWith(ShaderEffect.LERP_BLUR.name().toLowerCase())) {
                shaderEffectHelper = createShaderEffectHelper(originalObject, ShaderEffect.LERP_BLUR, shaderName, durationForDynamicEffect, shaderFBOParameters);
            } else if (shaderName.startsWith(ShaderEffect.DARKNESS.name().toLowerCase())) {
                shaderEffectHelper = createShaderEffectHelper(originalObject, ShaderEffect.DARKNESS, shaderName, durationForDynamicEffect, shaderFBOParameters);
            } else if (shaderName.startsWith(ShaderEffect.TINT_ACTOR.name().toLowerCase())) {
                shaderEffectHelper = createShaderEffectHelper(originalObject, ShaderEffect.TINT_ACTOR, shaderName, durationForDynamicEffect, shaderFBOParameters);
            } else if (shaderName.startsWith(ShaderEffect.SWAY_ACTOR.name().toLowerCase())) {
                shaderEffectHelper = createShaderEffectHelper(originalObject, ShaderEffect.SWAY_ACTOR, shaderName, durationForDynamicEffect, shaderFBOParameters);
            }
        }
        // Only a matched helper gets the batch; an unmatched name returns null to the caller.
        if (shaderEffectHelper != null) {
            shaderEffectHelper.setGameSpriteBatch(gameSpriteBatch);
        }
        return shaderEffectHelper;
    }

    /**
     * Every concrete helper takes the same three arguments: asset name, FBO parameters and the
     * rendered object. The duration is applied before initSetup runs.
     */
    private BaseShaderEffectHelper createShaderEffectHelper(IShaderRenderedObject origObject, ShaderEffect effect, String shaderAssetName, float durationForDynamicEffect,
                                                            ShaderFBOAttribute shaderFBOParameters) {
        BaseShaderEffectHelper shaderEffectHelper = null;
        if (!CoreConfig.isShaderEnabled) {
            return shaderEffectHelper;
        }

        switch (effect) {
            case VIGNETTE:
                shaderEffectHelper = new VignetteEffectHelper(shaderAssetName, shaderFBOParameters, origObject);
                break;
            case BLOOM:
                shaderEffectHelper = new BloomEffectHelper(shaderAssetName, shaderFBOParameters, origObject);
                break;
            case BLUR:
                shaderEffectHelper = new BlurEffectHelper(shaderAssetName, shaderFBOParameters, origObject);
                break;
            case LERP_BLUR:
                shaderEffectHelper = new LerpBlurEffectHelper(shaderAssetName, shaderFBOParameters, origObject);
                break;
            case DARKNESS:
                shaderEffectHelper = new DarknessLightUpEffectShader(shaderAssetName, shaderFBOParameters, origObject);
                break;
            case GLOW:
                shaderEffectHelper = new GlowEffectHelper(shaderAssetName, shaderFBOParameters, origObject);
                break;
            case BLOOM_SINGLE_PASS:
                shaderEffectHelper = new BloomSinglePassEffectsHelper(shaderAssetName, shaderFBOParameters, origObject);
                break;
            case TINT_ACTOR:
                shaderEffectHelper = new TintActorEffectsHelper(shaderAssetName, shaderFBOParameters, origObject);
                break;
            case SWAY_ACTOR:
                shaderEffectHelper = new SwayActorEffectHelper(shaderAssetName, shaderFBOParameters, origObject);
                break;
            case SEA:
                shaderEffectHelper = new WaterEffectsHelper(shaderAssetName, shaderFBOParameters, origObject);
                break;
            case COLOR_MIX:
                shaderEffectHelper = new ColorMixEffectHelper(shaderAssetName, shaderFBOParameters, origObject);
                break;

            default:

        }
        // A duration of zero or less leaves the helper's own default timing untouched.
        if (durationForDynamicEffect > 0) {
            shaderEffectHelper.setEffectTimeDuration(durationForDynamicEffect);
        }
        shaderEffectHelper.initSetup();

        return shaderEffectHelper;
    }

    /**
     * After this, the next getInstance call creates a fresh instance using the batch it is given.
     */
    public static void onExit() {
        if (shaderEffectsLoader != null) {
            shaderEffectsLoader = null;
        }
    }
}
