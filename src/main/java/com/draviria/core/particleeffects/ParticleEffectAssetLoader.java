package com.draviria.core.particleeffects;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.PackedAssetLoader;
import com.draviria.core.particles.PooledParticleEffect;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads particle effects. An effect drawn from a pack file depends on that atlas, loaded through
 * PackedAssetLoader in the particle texture format, and is remembered so that a broken pack marks
 * its effects as broken too.
 */
public class ParticleEffectAssetLoader extends ParticleEffectLoader {

    /** Pack file to the effect files using it; guarded by synchronizing on the map. */
    private static final Map<String, Set<String>> packEffectMap = new HashMap<String, Set<String>>();

    public ParticleEffectAssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ParticleEffectParameter parameter) {
        Array<AssetDescriptor> dependencies = null;
        if (parameter != null && parameter.atlasFile != null) {
            PackedAssetLoader.PackedAssetParameter packParameter = new PackedAssetLoader.PackedAssetParameter();
            packParameter.format = AssetConfig.defaultParticleTextureFormat;
            dependencies = new Array<AssetDescriptor>();
            dependencies.add(new AssetDescriptor<TextureAtlas>(parameter.atlasFile, TextureAtlas.class, packParameter));
            synchronized (packEffectMap) {
                Set<String> effects = packEffectMap.get(parameter.atlasFile);
                if (effects == null) {
                    effects = new HashSet<String>(1);
                    packEffectMap.put(parameter.atlasFile, effects);
                }
                effects.add(fileName);
            }
        }
        return dependencies;
    }

    /**
     * Marks every effect drawn from the failed pack file as UNKNOWN.
     */
    public static void notifyFailedAsset(String packFileName) {
        synchronized (packEffectMap) {
            Set<String> effects = packEffectMap.get(packFileName);
            if (effects != null) {
                GameAssetManager.GameFileHandleResolver.updateFileInfoMap(effects, GameAssetManager.FileStatus.UNKNOWN);
            }
        }
    }

    public static void dispose() {
        synchronized (packEffectMap) {
            packEffectMap.clear();
        }
        PooledParticleEffect.disposePools();
    }
}
