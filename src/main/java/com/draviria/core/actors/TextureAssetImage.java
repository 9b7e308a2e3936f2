/*
 * Shows a TextureAsset as a scene2d image. It keeps one BaseAssetDrawable per drawable type in a
 * map, and swaps to a fallback asset while the main asset is downloading or has failed. If
 * enabled, it also keeps asking the main asset to reload. Drawing goes through textureDraw, which
 * re-checks which asset backs the image, wraps the parent draw in an optional shader helper, and
 * applies the drawable's flip around it when the image is flipped. A delayed image only caches
 * batch state in draw and replays it later in delayedDraw. Input starts in fire, which installs a
 * pooled click listener that forwards touches, taps and right clicks to overridable hooks;
 * onTouchUp removes that listener and frees it.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TextureAsset.BaseAssetDrawableType;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.drawables.AnimationDrawable;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.drawables.SkeletalDrawable;
import com.draviria.core.drawables.SpriteDrawable;
import com.draviria.core.shaders.BaseShaderEffectHelper;
import com.draviria.core.shaders.ShaderEffectsLoader;
import com.draviria.core.ui.basic.CachedDrawData;
import com.draviria.core.ui.basic.IDelayedDrawActor;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.utility.ActorUtility;
import com.draviria.core.utility.Utility;

import java.util.HashMap;

public class TextureAssetImage extends Image implements ITouchListener, IDelayedDrawActor {

    /**
     * Set by setupShader; when present and enabled, textureDraw wraps the draw in its preDraw and
     * postDraw.
     */
    protected BaseShaderEffectHelper shaderHelper = null;

    /**
     * Kept current by checkTransForm whenever scale or rotation changes; true as soon as either
     * scale differs from 1 or rotation from 0.
     */
    public boolean isTransform = false;

    /**
     * Pool behind the static ListenerPool, built with initial capacity 5 and at most 10 idle
     * listeners; newObject creates an unbound listener.
     */
    public static class TextureAssetImageListenerPool extends Pool<TextureAssetImageClickListener> {
        public TextureAssetImageListenerPool(int initialCapacity, int max) {
            super(initialCapacity, max);
        }

        @Override
        protected TextureAssetImageClickListener newObject() {
            return new TextureAssetImageClickListener();
        }

        @Override
        public void free(TextureAssetImageClickListener object) {

            super.free(object);
        }
    }

    /**
     * Click listener bound to at most one image at a time; every callback returns early while no
     * image is bound, which is the state right after reset.
     */
    public static class TextureAssetImageClickListener extends ClickListener implements Pool.Poolable {
        private TextureAssetImage imageActor = null;

        public void setImageActor(TextureAssetImage actor) {
            imageActor = actor;
        }

        /**
         * Last button seen in touchDown or touchUp, read by clicked to tell a right click from a
         * tap; -1 means none recorded.
         */
        int buttonPressed = -1;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (imageActor == null) {
                return false;
            } else {
                buttonPressed = button;
                boolean res = true;
                if (imageActor != null) {
                    // The image hook runs first and, because of the short-circuit, ClickListener's
                    // own touchDown runs only if the hook returns true; returning false from
                    // onTouchDown therefore refuses the touch and no click is tracked.
                    res = imageActor.onTouchDown(event, x, y, pointer, button) && super.touchDown(event, x, y, pointer, button);
                } else {
                    res = super.touchDown(event, x, y, pointer, button);
                }
                return res;
            }
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            if (imageActor == null) {
                return;
            } else {
                // ClickListener updates its own pressed and over state before the image hook sees
                // the drag.
                super.touchDragged(event, x, y, pointer);
                if (imageActor != null) {
                    imageActor.onTouchDragged(event, x, y, pointer);
                }
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (imageActor == null) {
                return;
            } else {
                // Must be set before super.touchUp, because ClickListener's touchUp can call
                // clicked, which reads this button for the same release.
                buttonPressed = button;
                super.touchUp(event, x, y, pointer, button);
                if (imageActor != null) {
                    imageActor.onTouchUp(event, x, y, pointer, button);
                }
            }
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (imageActor == null) {
                return;
            } else {
                // A right click is only recognised on desktop; on other platforms every click
                // becomes a tap with ClickListener's tap count.
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && buttonPressed == Buttons.RIGHT) {
                    imageActor.onRightClick();
                } else {
                    imageActor.onTap(event, x, y, getTapCount());
                }
            }
        }

        @Override
        public void reset() {
            imageActor = null;
            buttonPressed = -1;
        }
    }

    /**
     * Shared by all images: fire takes a listener from it for each input event other than enter
     * and exit, and onTouchUp gives it back.
     */
    private static TextureAssetImageListenerPool ListenerPool = new TextureAssetImageListenerPool(5, 10);

    /**
     * Builds a new helper only when none exists or the current one's base name differs from the
     * effect name, ignoring case. A loader exception is swallowed and the previous helper,
     * possibly null, stays.
     */
    public void setupShader(SpriteBatch gameSpriteBatch, ShaderEffectsLoader.ShaderEffect name, float duration) {
        if (shaderHelper == null || !shaderHelper.getShaderBaseName().equalsIgnoreCase(name.name())) {
            try {
                shaderHelper = ShaderEffectsLoader.getInstance(gameSpriteBatch).getShaderEffectHelper(null, name, duration, null);
            } catch (Exception e) {}
        }
    }

    /**
     * Same rule as the effect-based overload, keyed by a theme name string compared
     * case-insensitively with the helper's base name.
     */
    protected void setupShader(SpriteBatch gameSpriteBatch, String themeName, float duration) {
        if (shaderHelper == null || !themeName.equalsIgnoreCase(shaderHelper.getShaderBaseName())) {
                try {
                    shaderHelper = ShaderEffectsLoader.getInstance(gameSpriteBatch).getShaderEffectHelper(null, themeName, duration, null);
                } catch (Exception e) {
                    // do nothing
            }
        }
    }

    /**
     * The size from the BaseUiAsset overrides the size the delegated constructor takes from its
     * inner TextureAsset.
     */
    public TextureAssetImage(BaseUiAsset backedAsset) {
        this(backedAsset.getAsset());
        setWidth(backedAsset.getWidth());
        setHeight(backedAsset.getHeight());
    }

    public TextureAssetImage() {
        super();
        // The alignment comes from getAlignment, so a subclass that overrides it changes the
        // default for every constructor.
        setAlign(getAlignment());
    }

    /**
     * No fallback and no reload retries; the width and height are taken from the asset after
     * construction.
     */
    public TextureAssetImage(TextureAsset asset) {
        this(asset, null, false);
        setWidth(asset.getWidth());
        setHeight(asset.getHeight());
    }

    public TextureAssetImage(TextureAsset backedAsset, TextureAsset fallbackAsset, boolean refreshOnFallBack) {
        this(backedAsset, fallbackAsset, refreshOnFallBack, Scaling.stretch, -1, null);
    }

    public TextureAssetImage(TextureAsset backedAsset, TextureAsset fallbackAsset, boolean refreshOnFallBack, BaseAssetDrawable backedAssetDrawable, BaseAssetDrawable fallBackDrawable) {
        this(backedAsset, fallbackAsset, refreshOnFallBack, Scaling.stretch, -1, null, true, backedAssetDrawable, fallBackDrawable);
    }

    public TextureAssetImage(TextureAsset backedAsset, TextureAsset fallbackAsset, boolean refreshOnFallBack, Scaling scaling, String name) {
        this(backedAsset, fallbackAsset, refreshOnFallBack, scaling, -1, name);
    }

    public TextureAssetImage(TextureAsset backedAsset, TextureAsset fallbackAsset, boolean refreshOnFallBack, Scaling scaling, int align, String name) {
        this(backedAsset, fallbackAsset, refreshOnFallBack, scaling, align, name, true);
    }

    public TextureAssetImage(TextureAsset backedAsset, TextureAsset fallbackAsset, boolean refreshOnFallBack, Scaling scaling, int align, String name, boolean immediateLoadRequirement) {
        this(backedAsset, fallbackAsset, refreshOnFallBack, scaling, align, name, immediateLoadRequirement, null);
    }

    public TextureAssetImage(TextureAsset backedAsset, TextureAsset fallbackAsset, boolean refreshOnFallBack, Scaling scaling, int align, String name, boolean immediateLoadRequirement, BaseAssetDrawable baseAssetDrawable) {
        this(backedAsset, fallbackAsset, refreshOnFallBack, scaling, align, name, immediateLoadRequirement, baseAssetDrawable, baseAssetDrawable);
    }

    /**
     * Main constructor. The other constructors feed it Scaling.stretch, align -1, immediate
     * loading, and null drawables as defaults.
     */
    public TextureAssetImage(TextureAsset backedAsset, TextureAsset fallbackAsset, boolean refreshOnFallBack, Scaling scaling, int align, String name, boolean immediateLoadRequirement, BaseAssetDrawable backedAssetDrawable, BaseAssetDrawable fallbackAssetDrawable) {
        super(null, scaling);
        setName(name);

        // A missing main drawable is replaced by the asset type's default drawable.
        if (backedAsset != null && backedAssetDrawable == null)
            backedAssetDrawable = BaseAssetDrawable.getDefaultDrawable(backedAsset);
        if (fallbackAsset != null && fallbackAssetDrawable == null) {
            // When both assets share a drawable type, the fallback reuses the main drawable
            // object, so one map entry serves both.
            if (fallbackAsset.getDrawableType() == backedAsset.getDrawableType())
                fallbackAssetDrawable = backedAssetDrawable;
            else
                fallbackAssetDrawable = BaseAssetDrawable.getDefaultDrawable(fallbackAsset);
        }

        setAsset(backedAsset, fallbackAsset, immediateLoadRequirement, backedAssetDrawable, fallbackAssetDrawable);
        // A negative align means use getAlignment.
        if (align < 0)
            setAlign(getAlignment());
        else
            setAlign(align);
        // Assigned after setAsset, so the first checkBackedAsset run inside setAsset still has
        // retries switched off.
        tryLoadingActualAsset = refreshOnFallBack;
    }

    @Override
    public void setScaling(Scaling scaling) {
        // Mirrored into this class's field so getScaling can return it.
        this.scaling = scaling;
        super.setScaling(scaling);
    }

    public Scaling getScaling() {
        return scaling;
    }

    public void setAlign(int align) {
        super.setAlign(align);
        // Mirrored into this class's field so getAlign can return it.
        this.align = align;
    }

    public int getAlign() {
        return align;
    }

    public int getAlignment() {
        return DEFAULT_ALIGNMENT;
    }

    /**
     * Registers the drawable for the asset's drawable type. An explicit drawable always overwrites
     * the entry. With null, an existing entry for that type is kept; otherwise the current
     * drawable is reused if it has the same type, and a fresh default drawable is made if it does
     * not or there is none.
     */
    protected void setAssetDrawable(TextureAsset asset, BaseAssetDrawable baseDrawable) {
        if (baseDrawable == null) {
            if (assetDrawables.get(asset.getDrawableType()) != null)
                return;

            if (getDrawable() != null && asset.getDrawableType() != getDrawable().getBaseAssetDrawableType())
                baseDrawable = BaseAssetDrawable.getDefaultDrawable(asset);
            else if (getDrawable() != null)
                baseDrawable = getDrawable();
            else
                baseDrawable = BaseAssetDrawable.getDefaultDrawable(asset);
        }
        assetDrawables.put(asset.getDrawableType(), baseDrawable);
    }

    /**
     * Scratch vector for isWithin, created on first use and reused so each call doesn't allocate.
     */
    private Vector2 tmp;

    /**
     * Takes a point in parent coordinates and converts it to local ones. It then calls hit with
     * touchable false, so the transparency and skeleton rules of hit apply even while the image is
     * not touchable.
     */
    public boolean isWithin(float x, float y) {
        boolean iswithin = false;
        if (tmp == null)
            tmp = new Vector2();
        tmp.set(x, y);
        parentToLocalCoordinates(tmp);
        Actor finalActor = hit(tmp.x, tmp.y, false);
        iswithin = finalActor != null ? true : false;
        return iswithin;
    }

    /**
     * While true, the overrides of setVisible and setTouchable force the actor invisible and
     * untouchable whatever callers pass.
     */
    private boolean isHidden = false;

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        // The flag is stored first because the overridden setters below read it. Unhiding sets
        // visible and enabled, not the states held before hiding.
        this.isHidden = hidden;
        setVisible(!isHidden);
        setTouchable(isHidden ? Touchable.disabled : Touchable.enabled);
    }

    @Override
    public void setTouchable(Touchable touchable) {
        super.setTouchable(isHidden ? Touchable.disabled : touchable);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible && !isHidden);
    }

    public void debug(Color color) {
        Utility.getMainGame().debug(this, color);
    }

    public BaseShaderEffectHelper getShaderHelper() {
        return this.shaderHelper;
    }

    public float getVerticalDisplacement() {
        // Non-zero only for a backed asset that is neither PackedAsset nor SpriteAsset, and then
        // equal to original height minus bottom offset; for example, height 100 and bottom offset
        // 20 give 80.
        return ((backedAsset == null || !(backedAsset instanceof PackedAsset) && !(backedAsset instanceof SpriteAsset)) && backedAsset != null) ? (backedAsset.getOriginalHeight() - backedAsset.getBottomOffset()) : 0;
    }

    public float getHorizontalDisplacement() {
        float displacement = 0;
        if ((backedAsset == null || !(backedAsset instanceof PackedAsset) && !(backedAsset instanceof SpriteAsset)) && backedAsset != null) {
            // Left offset minus the trimmed right margin; for example, left 30, original width 100
            // and right offset 80 give 30 - 20 = 10, which becomes -10 when flipped.
            int xOffset = backedAsset.getLeftOffset() - (backedAsset.getOriginalWidth() - backedAsset.getRightOffset());
            displacement = isFlipped ? -xOffset : xOffset;
        }

        return displacement;
    }

    public float getLeftDisplacement() {
        return backedAsset != null ? backedAsset.getLeftOffset() : 0;
    }

    public float getRightDisplacement() {
        return backedAsset != null ? backedAsset.getRightOffset() : 0;
    }

    protected boolean isFlipped = false;

    public void flip() {
        // Only the flag and the drawable's onFlip change here; textureDraw applies the mirroring
        // on each draw.
        isFlipped = !isFlipped;
        if (getDrawable() != null)
            getDrawable().onFlip();
    }

    protected boolean isTransparent(int x, int y) {
        // The drawable answers first, then the backed asset; with neither, the pixel counts as
        // opaque. Both are told whether the image is flipped.
        return getDrawable() != null ? getDrawable().isTransparent(x, y, isFlipped) : (backedAsset != null ? backedAsset.isTransparent(x, y, isFlipped) : false);
    }

    public void pause() {
        // A non-pausable image still pauses while the main game is in edit mode.
        if (pausable || Utility.getMainGame().isEditMode())
            setAnimating(false);
    }

    private boolean pausable = true;

    public void setPausable(boolean pausable) {
        this.pausable = pausable;
    }

    public void resume() {
        // Resuming ignores pausable and never animates while in edit mode.
        setAnimating(!Utility.getMainGame().isEditMode());
    }

    /**
     * Swaps only to a different, non-null asset whose isLoaded returns true, then rebuilds the
     * drawable through loadAsset. Once the main asset itself becomes the backing, the fallback is
     * dropped, so later failures of the main asset no longer switch back. Returns whether the swap
     * happened.
     */
    protected boolean setBackedAsset(TextureAsset newAsset) {
        boolean isBackedAssetSet = false;

        if (newAsset != null && backedAsset != newAsset && newAsset.isLoaded()) {
            backedAsset = newAsset;
            loadAsset();
            if (newAsset.equals(asset))
                fallbackAsset = null;
            isBackedAssetSet = true;
        }
        return isBackedAssetSet;
    }

    public TextureAsset getBackedAsset() {
        return backedAsset;
    }

    public void clearBackedAsset() {
        // When a main asset is set, the next textureDraw sees backedAsset differ from asset and
        // runs checkBackedAsset again.
        backedAsset = null;
    }

    public void delete() {
        this.remove();
    }

    /*Asset , main, fallback */
    private TextureAsset asset;

    public void setAsset(TextureAsset mainAsset) {
        setAsset(mainAsset, true, null);
    }

    public void setAsset(TextureAsset mainAsset, BaseAssetDrawable drawable) {
        setAsset(mainAsset, true, drawable);
    }

    public void setAsset(TextureAsset mainAsset, boolean shouldLoadImmeditaely, BaseAssetDrawable drawable) {
        // Null or equal assets are ignored. Otherwise the drawable is registered, and with
        // immediate loading checkBackedAsset picks what backs the image right away.
        if (mainAsset != null && (asset == null || !asset.equals(mainAsset))) {
            asset = mainAsset;
            setAssetDrawable(mainAsset, drawable);
            if (shouldLoadImmeditaely) {
                asset.isLoaded();
                checkBackedAsset();
            }
        }
    }

    /**
     * Current drawing source, changed only through setBackedAsset, clearBackedAsset and unLoad.
     */
    private TextureAsset backedAsset;
    private TextureAsset fallbackAsset;

    public void setAsset(TextureAsset mainAsset, TextureAsset fallbackAsset) {
        setAsset(mainAsset, fallbackAsset, true, null, null);
    }

    public void setAsset(TextureAsset mainAsset, TextureAsset fallbackAsset, boolean shouldLoadImmeditaely, BaseAssetDrawable drawable, BaseAssetDrawable fallbackdrawable) {
        // The fallback is handled before the main asset; when the main drawable is null and both
        // assets share a type, the main keeps the entry the fallback just registered.
        if ((this.fallbackAsset == null && fallbackAsset != null) || (this.fallbackAsset != null && !this.fallbackAsset.equals(fallbackAsset))) {
            this.fallbackAsset = fallbackAsset;
            setAssetDrawable(fallbackAsset, fallbackdrawable);
        }
        setAsset(mainAsset, shouldLoadImmeditaely, drawable);
    }

    public TextureAsset getAsset() {
        return asset;
    }

    public TextureAsset getFallbackAsset() {
        return fallbackAsset;
    }

    public boolean isActualAsset() {
        // True only while the main asset itself, not the fallback, is being drawn.
        return backedAsset != null && backedAsset == getAsset();
    }

    public BaseAssetDrawable getDefaultDrawable(TextureAsset asset) {
        // The map entry for the asset's type if present, otherwise a new default drawable that is
        // not stored.
        return assetDrawables.get(asset.getDrawableType()) != null ? assetDrawables.get(asset.getDrawableType()) : BaseAssetDrawable.getDefaultDrawable(asset);
    }

    protected boolean isSkeleton(TextureAsset asset2) {
        return asset2 instanceof SkeletalAsset;
    }

    public void setDrawable(BaseAssetDrawable drawable) {
        setDrawable(drawable, true);
    }

    /**
     * With shouldSetAll, every map entry becomes this drawable. Otherwise only the entry for the
     * backed asset's type changes, which needs a backed asset when the map is not empty. The
     * drawable is then reset against this image and the current backed asset before Image receives
     * it.
     */
    public void setDrawable(BaseAssetDrawable drawable, boolean shouldSetAll) {
        if (!assetDrawables.isEmpty()) {
            if (shouldSetAll) {
                for (BaseAssetDrawableType assetType : assetDrawables.keySet()) {
                    assetDrawables.put(assetType, drawable);
                }
            } else {
                BaseAssetDrawable currentDrawable = assetDrawables.get(backedAsset.getDrawableType());
                if (currentDrawable != drawable)
                    assetDrawables.put(backedAsset.getDrawableType(), drawable);
            }
        }

        if (drawable != null)
            drawable.reset(this, backedAsset);

        super.setDrawable(drawable);
    }

    /**
     * Needs a backed asset with a non-null map entry, since onLoadAsset is called on it unless the
     * image is tileable. Offsets go back to -1, and the hierarchy is invalidated and laid out at
     * once so the new drawable's size applies before afterLoadAsset runs.
     */
    public void loadAsset() {
        offsetX = -1;
        offsetY = -1;
        setDrawable(assetDrawables.get(backedAsset.getDrawableType()), false);
        if (!tileable) {
            getDrawable().onLoadAsset();
        }
        invalidateHierarchy();
        this.layout();
        afterLoadAsset();
    }

    public boolean isFlipped() {
        return this.isFlipped;
    }

    /**
     * Hook for subclasses, run at the end of every loadAsset.
     */
    protected void afterLoadAsset() {

    }

    /**
     * One drawable per drawable type, shared by the main and fallback assets when they have the
     * same type.
     */
    protected HashMap<BaseAssetDrawableType, BaseAssetDrawable> assetDrawables = new HashMap<BaseAssetDrawableType, BaseAssetDrawable>(1);
    private Scaling scaling = null;
    /**
     * Stores the value passed to setAlign and read back by getAlign; defaults to
     * DEFAULT_ALIGNMENT.
     */
    private int align = DEFAULT_ALIGNMENT;
    public static final int DEFAULT_ALIGNMENT = 5;

    /**
     * Receives the callbacks forwarded by animationFrameCompleted and animationCompleted; null
     * means they are dropped.
     */
    private IAnimationListener animationListner = null;

    public void setAnimationListener(IAnimationListener action) {
        animationListner = action;
    }

    public IAnimationListener getAnimationListner() {
        return animationListner;
    }

    /**
     * Set by pause, resume, setAnimating and setIsAnimating.
     */
    private boolean isAnimating = true;
    /**
     * When true, loadAsset skips the drawable's onLoadAsset.
     */
    private boolean tileable = false;

    /**
     * While the main asset has failed or is downloading, an image already on its fallback with
     * retries on adds CoreConfig.deltaTime per call and reloads the main asset once the total
     * exceeds getAssetRefreshTime. An image not yet on its fallback switches to it instead.
     * Otherwise it tries the main asset, which only succeeds once it is loaded. With no fallback
     * and nothing backed, both are null, so the retry branch runs.
     */
    public void checkBackedAsset() {
        if (asset.hasFailed() || asset.isDownloading()) {
            if (backedAsset == fallbackAsset) {
                if (tryLoadingActualAsset) {
                    if (timeSinceLastRefreshTry > getAssetRefreshTime()) {
                        asset.reload();
                        timeSinceLastRefreshTry = 0;
                    } else {
                        timeSinceLastRefreshTry += CoreConfig.deltaTime;
                    }
                }
            } else if (fallbackAsset != null) {
                setBackedAsset(fallbackAsset);
            }
        } else {
            setBackedAsset(asset);
        }
    }

    /**
     * Threshold compared against the summed CoreConfig.deltaTime in checkBackedAsset; subclasses
     * can override it.
     */
    protected float getAssetRefreshTime() {
        return 5;
    }

    public void act(float delta) {
        super.act(delta);
        // The drawable's time advances only while the backed asset is loaded, checked with
        // isLoadedAvoidLoad.
        if (backedAsset != null && backedAsset.isLoadedAvoidLoad()) {
            BaseAssetDrawable tempDrawable = getDrawable();
            if (tempDrawable != null)
                tempDrawable.updateDeltaTime(delta);
        }
    }

    /**
     * Starts at 6, above the default threshold of 5, so the first retry on the fallback reloads at
     * once and later ones wait for the total to pass 5 again.
     */
    protected float timeSinceLastRefreshTry = 6;
    private boolean tryLoadingActualAsset = false;

    private CachedDrawData cachedDrawData = null;
    private boolean isDelayed = false;
    /**
     * Kept within 0 to 2 by setDrawLayer; for example, 7 is stored as 2 and -1 as 0.
     */
    private int layer = 2;

    @Override
    public int getDrawLayer() {
        return layer;
    }

    @Override
    public void setDrawLayer(int layer) {
        if (layer > 2) {
            this.layer = 2;
        } else if (layer < 0) {
            this.layer = 0;
        } else {
            this.layer = layer;
        }
    }

    public void setDelayed(boolean isDelayed) {
        // The cache is created on first enable and kept when delaying is later switched off.
        if (isDelayed && cachedDrawData == null)
            cachedDrawData = new CachedDrawData(this);
        this.isDelayed = isDelayed;
    }

    @Override
    public boolean isMarkedForDelayedDraw() {
        return isMarkedForDelayedDraw;
    }

    @Override
    public void markForDelayedDraw(boolean isDelayed) {
        // Only sets the flag; a deferred draw also needs setDelayed(true).
        isMarkedForDelayedDraw = isDelayed;

    }

    @Override
    public void delayedDraw(SpriteBatch batch) {
        // Replays the batch state and parent alpha cached by draw, draws, then puts the batch back
        // to the state it had before.
        if (isDelayed && isMarkedForDelayedDraw) {
            float parentAlpha = cachedDrawData.restoreCachedData(batch);
            textureDraw(batch, parentAlpha);
            cachedDrawData.restoreToOldState(batch);
        }
    }

    public void setColor(Color color) {
        // Clamps the current color's components before replacing it.
        getColor().clamp();
        super.setColor(color);
    }

    public void setColor(float r, float g, float b, float a) {
        getColor().clamp();
        super.setColor(r, g, b, a);
    }

    private boolean isMarkedForDelayedDraw = false;

    public void draw(SpriteBatch batch, float parentAlpha) {
        // In deferred mode nothing is drawn now; only the batch state is cached for delayedDraw.
        if (isDelayed && isMarkedForDelayedDraw) {
            cachedDrawData.cacheData(batch, parentAlpha);
        } else
            textureDraw(batch, parentAlpha);
    }

    public void textureDraw(SpriteBatch batch, float parentAlpha) {
        // Runs on every draw until the main asset backs the image, so the switch from fallback to
        // main, and the reload retries, happen here.
        if (backedAsset != asset)
            checkBackedAsset();

        // Nothing is drawn until a backed asset is loaded.
        if (backedAsset != null && backedAsset.isLoaded()) {
            BaseAssetDrawable tempDrawable = getDrawable();

            if (shaderHelper != null && shaderHelper.isShaderEnabled()) {
                shaderHelper.preDraw(batch, parentAlpha);
                // Hook run after the shader's preDraw and before drawing.
                preSetShader();
            }
            if (isFlipped) {
                // Layout is validated before the drawable is flipped. The same flip call is made
                // before and after super.draw, bracketing this draw only.
                validate();
                tempDrawable.flip(isFlipped, false);
                super.draw(batch, parentAlpha);
                tempDrawable.flip(isFlipped, false);
            } else
                super.draw(batch, parentAlpha);
            if (shaderHelper != null && shaderHelper.isShaderEnabled()) {
                shaderHelper.postDraw(batch, parentAlpha);
            }
        }
    }

    /**
     * Empty by default; subclasses override it to act once the shader is set up.
     */
    protected void preSetShader() {}

    protected boolean updateDelta(BaseAssetDrawable drawable, float delta) {
        // A null drawable counts as not updated.
        return drawable != null ? drawable.updateDeltaTime(delta) : false;
    }

    public void layout() {
        // The drawable lays out first so Image's layout uses its updated size.
        if (this.getDrawable() != null) {
            this.getDrawable().layout();
        }
        super.layout();
    }

    /**
     * Calls Image's setDrawable directly, so the drawable map is untouched and drawable.reset is
     * not called.
     */
    public void setDrawableAndLayout(BaseAssetDrawable drawable) {
        if (drawable != null) {
            drawable.layout();
        }
        super.setDrawable(drawable);
        super.layout();
    }

    public TextureRegion getRegion() {
        // Null when no drawable is set.
        TextureRegionDrawable drawable = getDrawable();
        return drawable != null ? drawable.getRegion() : null;
    }

    public void fade() {
        // Sets alpha directly with no animation; fade(x) sets any value and fadeIn restores 1.
        getColor().a = 0.5f;
    }

    public void fade(float fadeVal) {
        getColor().a = fadeVal;
    }

    public void fadeIn() {
        getColor().a = 1f;
    }

    public boolean isFallBackAssetActive() {
        // True only while the fallback is drawn and is not also the main asset.
        return (backedAsset == fallbackAsset && backedAsset != asset);
    }

    public void resetInputListener() {
    }

    public EventListener eventListener;

    /**
     * Installing the same listener again does nothing. A different one replaces the previous
     * listener on the actor, and null only removes it.
     */
    public void setInputListener(EventListener listener) {
        if (eventListener != listener) {
            if (eventListener != null) {
                removeListener(eventListener);
            }
            eventListener = listener;
            if (eventListener != null) {
                addListener(eventListener);
            }
        }
    }

    /**
     * The touchability check applies only when touchable is requested. A bounds hit is cancelled
     * when the pixel at the truncated coordinates is transparent; for example, x 3.7 checks pixel
     * 3. On a bounds miss, skeletal drawables run their own test, so a skeleton can be hit outside
     * the actor's rectangle.
     */
    public Actor hit(float x, float y, boolean touchable) {
        Actor actor = null;
        if (touchable && getTouchable() != Touchable.enabled) {
            return null;
        }
        actor = super.hit(x, y, touchable);
        if (actor != null) {
            if (isTransparent((int)x, (int)y)) {
                actor = null;
            }
        } else {
            if (getDrawable() instanceof SkeletalDrawable) {
                SkeletalDrawable skeletalDrawabale = (SkeletalDrawable)getDrawable();
                actor = skeletalDrawabale.hit(x, y) ? this : null;
            }
        }
        return actor;
    }

    /**
     * Returning false makes the pooled listener refuse the touch.
     */
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
        return true;
    }

    public void onTouchDragged(InputEvent event, float x, float y, int pointer) {

    }

    /**
     * Runs after ClickListener's touchUp, so clicked has already fired. The pooled listener is
     * detached and freed after every touch, and fire installs a new one on the next event. Any
     * exception while freeing, such as eventListener not being a TextureAssetImageClickListener,
     * is logged and rethrown as a RuntimeException.
     */
    public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
        removeListener(eventListener);
        if (eventListener != null) {
            try {
                ListenerPool.free((TextureAssetImageClickListener) eventListener);
            } catch (Exception e) {
                Gdx.app.debug("Listener free exception", getName() + ":" + getAsset());
                e.printStackTrace();
                throw new RuntimeException("Listener free exception" + getName() + ":" + getAsset());
            }
            eventListener = null;
        }
    }

    /**
     * Only logs by default; subclasses override it to react to taps.
     */
    public void onTap(InputEvent event, float x, float y, int tapCount) {
        Utility.getMainGame().logInfo("Actor clicked : " + this);
    }

    /**
     * Only logs by default; subclasses override it to react to desktop right clicks.
     */
    public void onRightClick() {
        Utility.getMainGame().logInfo("Actor Right clicked : " + this);
    }

    public boolean handleTouchDrag() {
        return true;
    }

    public void setTileable(boolean tileable) {
        this.tileable = tileable;
    }

    public boolean isLoaded() {
        // False when nothing backs the image.
        return backedAsset == null ? false : backedAsset.isLoaded();
    }

    /**
     * The backed asset is unloaded only when the current drawable reports an animation. Setting a
     * null drawable also empties every map entry, so the next setAssetDrawable builds a new
     * drawable.
     */
    public void unLoad() {
        Drawable drawable = getDrawable();
        boolean isAnimation = drawable instanceof BaseAssetDrawable ? ((BaseAssetDrawable) drawable).isAnimation() : false;
        if (backedAsset != null && isAnimation)
            backedAsset.unload();
        backedAsset = null;
        setDrawable(null);
    }

    public boolean isAnimationOver() {
        // False when no drawable is set.
        return getDrawable() == null ? false : getDrawable().isAnimationOver();
    }

    public void playAnimation() {
        // Restarts by setting state time to 0, which assumes the drawable is a SpriteDrawable.
        setStateTime(0);
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public void setAnimating(boolean val) {
        isAnimating = val;
    }

    public TextureAtlas.AtlasRegion getLastFrame() {
        // Assumes the drawable is a SpriteDrawable.
        return ((SpriteDrawable) getDrawable()).getLastFrame();
    }

    public void setLastFrame(TextureAtlas.AtlasRegion region) {
        SpriteDrawable drawable = (SpriteDrawable) getDrawable();
        // The cast runs before this check, so only a missing drawable is skipped.
        if (drawable != null)
            drawable.setLastFrame(region);
    }

    @Override
    public BaseAssetDrawable getDrawable() {
        return (BaseAssetDrawable) super.getDrawable();
    }

    /**
     * Reset to -1 by every loadAsset.
     */
    protected float offsetX, offsetY;

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetX(float val) {
        offsetX = val;
    }

    public void setOffsetY(float val) {
        offsetY = val;
    }

    protected float getStateTime() {
        // Both state-time accessors assume the drawable is a SpriteDrawable.
        return ((SpriteDrawable)getDrawable()).getStateTime();
    }

    protected void setStateTime(float val) {
        ((SpriteDrawable)getDrawable()).setStateTime(val);
    }

    protected void setIsAnimating(boolean val) {
        isAnimating = val;
    }

    public void animationFrameCompleted(int animationFrameComplete) {
        if (animationListner != null) {
            animationListner.onAnimationFrameComplete(animationFrameComplete);
        }
    }

    public void animationCompleted() {
        if (animationListner != null) {
            animationListner.onAnimationComplete();
        }
    }

    /**
     * With a listener, the action is wrapped in a sequence whose second step runs
     * ActionWithCompleteListener after the action ends. The wrapper is returned so the caller can
     * remove the whole sequence.
     */
    public Action addAction(Action action, ActionCompleteListener listener) {
        if (listener == null) {
            super.addAction(action);
        } else {
            Action withCompleteListener = Actions.sequence(action, Actions.action(ActionWithCompleteListener.class).initialize(listener));
            super.addAction(withCompleteListener);
            action = withCompleteListener;
        }
        return action;
    }

    public boolean getLooping() {
        // False unless the drawable is an AnimationDrawable.
        boolean isLooping = false;
        if (getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animDrawable = (AnimationDrawable) getDrawable();
            if (animDrawable != null)
                isLooping = animDrawable.isLooping();
        }
        return isLooping;
    }

    public void setLooping(boolean loop) {
        // Does nothing unless the drawable is an AnimationDrawable.
        if (getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animDrawable = (AnimationDrawable) getDrawable();
            if (animDrawable != null)
                animDrawable.setLooping(loop);
        }
    }

    /**
     * Without a drawable, the name is stored on the asset, cast to SkeletalAsset, so it can apply
     * later. Otherwise it goes to the SkeletalDrawable together with the loop flag.
     */
    public void setAnimation(String AnimationName, boolean loop) {
        SkeletalDrawable drawable = (SkeletalDrawable) getDrawable();
        if (drawable == null) {
            ((SkeletalAsset) asset).setAnimationName(AnimationName);
        } else {
            drawable.setAnimation(AnimationName, loop);
        }
    }

    @Override
    public boolean fire(Event event) {
        // Every event is cast to InputEvent.
        InputEvent.Type type = ((InputEvent) event).getType();
        // Each input event other than enter or exit takes a listener from the pool and installs it
        // before dispatch, so it is present when touchDown is delivered.
        if (type != InputEvent.Type.enter && type != InputEvent.Type.exit) {
            TextureAssetImageClickListener listener = ListenerPool.obtain();
            listener.setImageActor(this);
            setInputListener(listener);
        }
        return super.fire(event);
    }

    /**
     * Dispatches without installing a pooled listener.
     */
    public boolean explicitEventFire(Event event) {
        return super.fire(event);
    }

    public void onEffectComplete() {
    }

    //============Conversions =====================//
    public Vector2 toScreenCoordinates(RelativePosition relativePosition, Vector2 coords) {
        return toScreenCoordinates(getRelativeCoordinates(relativePosition, coords));
    }

    /**
     * Writes into and returns coords. TOPRIGHT uses the actor's full size and BOTTOMLEFT the
     * origin; the other cases use the image's drawn size, and any unlisted position gets bottom
     * centre. The image offset is then added; for example, a 100x40 image at imageX 10 and imageY
     * 5 with TOPCENTER gives (50, 40) + (10, 5) = (60, 45).
     */
    protected Vector2 getRelativeCoordinates(RelativePosition relativePosition, Vector2 coords) {
        switch (relativePosition) {
        case TOPRIGHT:
            coords.set(getWidth(), getHeight());
            break;
        case BOTTOMLEFT:
            coords.set(0, 0);
            break;
        case RIGHT:
        case RIGHTCENTER:
            coords.set(getImageWidth(), getImageHeight() / 2);
            break;
        case LEFT:
        case LEFTCENTER:
            coords.set(0, getImageHeight() / 2);
            break;
        case TOP:
        case TOPCENTER:
            coords.set(getImageWidth() / 2, getImageHeight());
            break;
        default:
            coords.set(getImageWidth() / 2, 0);
            break;
        }
        coords.add(getImageX(), getImageY());
        return coords;
    }

    /**
     * Needs the actor to be on a stage. It converts local to stage coordinates, then to screen
     * coordinates with the stage batch's transform matrix, changing coords in place.
     */
    public Vector2 toScreenCoordinates(Vector2 coords) {
        ActorUtility.localToStageCoordinates(this, coords);
        getStage().toScreenCoordinates(coords, getStage().getSpriteBatch().getTransformMatrix());
        return coords;
    }

    public void checkTransForm() {
        // Rechecked from each scale and rotation setter below.
        isTransform = getScaleX() != 1 || getScaleY() != 1 || getRotation() != 0;
    }

    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        checkTransForm();
    }

    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        checkTransForm();
    }

    public void setRotation(float degrees) {
        super.setRotation(degrees);
        checkTransForm();
    }
}
