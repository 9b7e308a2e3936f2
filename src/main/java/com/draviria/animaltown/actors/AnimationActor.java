/*
 * Placed-asset actor that layers extra sprite animations over its main texture and keeps them in
 * step with the actor. Continuous animations come from the asset's list for the current level and
 * appear once the asset's state has passed the state tied to each animation's activity. State
 * animations are attached during a state transition. Each image is added to the game stage's
 * activeModeGroup and kept in activeAnimations, which draw renders explicitly and which pause,
 * resume, flip and fade forward to. When swaying is enabled for one of the asset's categories, a
 * sway shader is set up and fed a per-tile phase from a lookup shared by all instances.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.shaders.ShaderEffectsLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimationActor extends DraggableActor {

    /**
     * Images drawn by draw and driven by pause, resume, flip and fade. It is null until the first
     * image is added, and clearHashMaps sets it back to null.
     */
    private List<AnimationTextureAssetImage> activeAnimations;

    /**
     * Continuous animation images keyed by their SpriteAnimation, so each one is built at most
     * once until the map is cleared.
     */
    private Map<SpriteAnimation, AnimationTextureAssetImage> continuousAnimations;

    /**
     * Transition images keyed by level, then by asset state.
     */
    protected Map<Integer, Map<AssetState, AnimationTextureAssetImage>> stateAnimations;

    private float speedX = 0;

    private float speedY = 0;

    public float moveX = 0;

    public float moveY = 0;
    
    public boolean showAlways = false;

    /**
     * Sway phase per tile key, shared by every instance and created only when swaying is enabled.
     */
    private static Map<Integer, Float> offsetLookup;

    /**
     * Set once the first visible draw has built the continuous animations.
     */
    boolean isAnimationInitialize = false;

    public AnimationActor(String name, TextureAsset previewAsset,  TextureAsset backupAsset, UserAsset userAsset,
                          final TileActor basePrimaryTile, boolean flipped){
        super(name, previewAsset, backupAsset, userAsset, basePrimaryTile, flipped);

        // The sway shader is skipped while the state is named first, and setup is called once for
        // each matching category.
        if(GameParameter.swayingEnabled){
            for(String category : GameParameter.swayingCategories){
                if(userAsset != null && userAsset.isOfCategory(category)
                        && !userAsset.getState().name.equals("first")){
                    this.setupShader(KiwiGame.uiStage.getSpriteBatch(), ShaderEffectsLoader.ShaderEffect.SWAY_ACTOR, -1);
                }
            }

            if(offsetLookup == null){
                offsetLookup = new HashMap<Integer, Float>();
            }
        }
    }

    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();

    }

    @Override
    protected void preSetShader() {
        super.preSetShader();
        if(GameParameter.swayingEnabled){
            for(String category : GameParameter.swayingCategories){
                if(userAsset != null && userAsset.isOfCategory(category)
                        && !userAsset.getState().name.equals("first")){
                    // Per-tile sway phase, cached by tile position
                    int keyLookup = basePrimaryTile.isoX * 100 + basePrimaryTile.isoY;
                    float offsetTemp;

                    // For example, isoX 3 and isoY 7 give key 307 and phase cos(9·cos 3), computed
                    // once and then read from the shared map. Since the phase is a cosine, the
                    // amplitude 0.03 + 0.01·phase stays between 0.02 and 0.04.
                    if(offsetLookup.get(keyLookup) == null){
                        offsetTemp = (float)Math.cos((basePrimaryTile.isoY + 2) *
                                Math.cos(basePrimaryTile.isoX));
                        offsetLookup.put(keyLookup,offsetTemp);
                    }

                    offsetTemp = offsetLookup.get(keyLookup);
                    getShaderHelper().getShaderProgram().setUniformf("offset" , offsetTemp );
                    getShaderHelper().getShaderProgram().setUniformf("amplitude" , 0.03f + 0.01f*offsetTemp);
                }
            }
        }
    }

    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> rewards) {
        // Runs after the superclass call and does nothing unless isTransitioning is set and the
        // asset is not skeletal.
        super.startStateTransition(rewards);
        initializeStateAnimations();
    }

    protected void resetAnimations() {
        // Continuous images are detached and both collections dropped first, so the rebuild
        // creates fresh images instead of skipping ones already in the map.
        clearHashMaps();

        initializeContinuousAnimations();
        initializeStateAnimations();
    }

    private void clearHashMaps(){
        // Continuous images are removed from the stage group. The active list is then emptied and
        // set to null, so later additions start a new list.
        if (continuousAnimations != null) {
            for (AnimationTextureAssetImage image : continuousAnimations.values()) {
                KiwiGame.gameStage.activeModeGroup.removeActor(image);
            }
            continuousAnimations.clear();
            continuousAnimations = null;
        }
        if (activeAnimations != null) {
            activeAnimations.clear();
            activeAnimations = null;
        }
    }

    protected void resetStateAnimations(AssetState prevState) {
        Map<AssetState, AnimationTextureAssetImage> stateAnimationMap;
        if (stateAnimations != null) {
            // Only the image for the previous state at the current level is detached and paused;
            // it stays in stateAnimations for reuse.
            stateAnimationMap = stateAnimations.get(getLevel());

            if (stateAnimationMap != null) {
                TextureAssetImage image = stateAnimationMap.get(prevState);
                if (image != null) {
                    if (activeAnimations != null) {
                        activeAnimations.remove(image);
                    }
                    KiwiGame.gameStage.activeModeGroup.removeActor(image);
                    image.pause();
                }
            }
        }
    }

    protected void resetActiveAnimations () {
        if (activeAnimations != null) {
            activeAnimations.clear();
        }
    }

    public void initializeStateAnimations() {
        if(isTransitioning && !getAsset().getDrawableType().equals(TextureAsset.BaseAssetDrawableType.SKELETAL_ASSET_DRAWABLE)) {
            AssetState assetState = userAsset.getState();
            AnimationTextureAssetImage image = null;
            int level = getLevel();
            
            // An image is built only when none exists for this level and state, and only if the
            // state has an animation at this level.
            if (stateAnimations == null || stateAnimations.get(level) == null || !stateAnimations.get(level).containsKey(assetState)) {
                SpriteAnimation spriteAnimation = assetState.getAnimation(getLevel());
                if (spriteAnimation != null) {
                    TextureAsset textureAsset = spriteAnimation.getAsset(true);
                    image = new AnimationTextureAssetImage(textureAsset, getName() + " : " +spriteAnimation.getActivity(), this);
                    stateAnimations = new HashMap<Integer, Map<AssetState, AnimationTextureAssetImage>>();
                    Map<AssetState, AnimationTextureAssetImage> temp = new HashMap<AssetState, AnimationTextureAssetImage>();
                    
                    temp.put(assetState, image);
                    stateAnimations.put(level, temp);
                }
            }
            // Whether just built or already cached, the image is looked up again here and then
            // attached.
            if(stateAnimations != null){
            	if(stateAnimations.get(level) != null){
            		image =  stateAnimations.get(level).get(assetState);
            	} else {
            		image = null;
            	}
            }
            if (image != null) {
                KiwiGame.gameStage.activeModeGroup.addActor(image);
                if(activeAnimations == null) {
                    activeAnimations = new ArrayList<AnimationTextureAssetImage>();
                }
                activeAnimations.add(image);
                // Flip is synced to the actor: the image is flipped only when its flip state
                // differs from isFlipped.
                if((isFlipped && !image.isFlipped()) || (!isFlipped && image.isFlipped())){
                    image.flip();
                }
                image.resume();

            }
        }
    }

    /**
     * Performs the same attach steps as initializeStateAnimations for an image the caller
     * supplies: add it to the group and the list, match the flip, resume.
     */
    protected void addToActiveAnimations(AnimationTextureAssetImage image) {
        KiwiGame.gameStage.activeModeGroup.addActor(image);
        if(activeAnimations == null) {
            activeAnimations = new ArrayList<AnimationTextureAssetImage>();
        }
        activeAnimations.add(image);
        if((isFlipped && !image.isFlipped()) || (!isFlipped && image.isFlipped())){
            image.flip();
        }
        image.resume();
    }

    protected void removeFromActiveAnimations(AnimationTextureAssetImage image) {
        // Expects activeAnimations to be non-null, that is, at least one image added since the
        // last clearHashMaps.
        activeAnimations.remove(image);
        KiwiGame.gameStage.activeModeGroup.removeActor(image);
        image.pause();
    }

    protected void addContinuousAnimationsToActive () {
        // Needs both collections to be non-null, and appends every continuous image without
        // checking for ones already listed.
        activeAnimations.addAll(continuousAnimations.values());
    }

    public void initializeContinuousAnimations() {
        // Skeletal assets get no overlay animations.
        if(getAsset().getDrawableType().equals(TextureAsset.BaseAssetDrawableType.SKELETAL_ASSET_DRAWABLE)) {
            return;
        }

        Asset asset = userAsset.getAsset();
        List<SpriteAnimation> spriteAnimationList = asset.getAnimations(getLevel());

        if(spriteAnimationList == null || spriteAnimationList.size() == 0) {
            return;
        }
        for(SpriteAnimation spriteAnimation : spriteAnimationList) {
            if (!spriteAnimation.isContinuous()) {
                continue;
            }
            if (continuousAnimations != null && continuousAnimations.containsKey(spriteAnimation)) {
                continue;
            }
            TextureAsset textureAsset = null;
            // Animations with no activity are always shown; the others wait until the asset's
            // state has passed the state tied to their activity.
            if (spriteAnimation.getActivity() == null) {
                textureAsset = spriteAnimation.getAsset(true);
            } else {
                AssetState animationState = null;
                // giving permission to initialize citizen
                if(spriteAnimation.isCitizenUnlock()) {
                    // Citizen-unlock animations are gated on the state of the Config trigger
                    // activity, and only when the citizen exists and is unlocked. Otherwise
                    // animationState stays null.
                    Citizen citizen = Citizen.getCitizen(asset);
                    if (citizen != null && citizen.isUnlocked()) {
                        animationState = asset.getStateFromActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
                    }
                }  else {
                    animationState = asset.getStateFromActivity(spriteAnimation.getActivity());
                }

                AssetState currentState = userAsset.getState();
                // The image is built only when the current state is after the state found above.
                if (currentState != null && currentState.isAfter(animationState)) {
                    textureAsset = spriteAnimation.getAsset(true);
                }
            }
            if (textureAsset != null) {
                AnimationTextureAssetImage image = new AnimationTextureAssetImage(textureAsset, getName() + " : " + spriteAnimation.getActivity(), this);
                // Inserted before the activity status actor when one exists, so the status comes
                // later in the group's child order.
                if (activityStatus != null) {
                    KiwiGame.gameStage.activeModeGroup.addActorBefore(activityStatus, image);
                } else {
                    KiwiGame.gameStage.activeModeGroup.addActor(image);
                }
                if(activeAnimations == null) {
                    activeAnimations = new ArrayList<AnimationTextureAssetImage>();
                }
                activeAnimations.add(image);

                if(continuousAnimations == null) {
                    continuousAnimations = new HashMap<SpriteAnimation, AnimationTextureAssetImage>();
                }
                continuousAnimations.put(spriteAnimation, image);

                if (isFlipped)
                    image.flip();
            }
        }
        // Resumes the whole actor, and with it every active image, whenever at least one active
        // image exists.
        if(activeAnimations != null && !activeAnimations.isEmpty()) {
            resume();
        }
    }

    public boolean remove() {
        // Each active image is detached from its parent before the actor itself is removed.
        if(activeAnimations != null) {
            for(TextureAssetImage image : activeAnimations) {
                image.remove();
            }
        }
        return super.remove();
    }

    @Override
    protected void afterStateTransition(AssetState prevState, final AssetState newState, Map<DbResource.Resource, Integer> resources, int xp) {

        super.afterStateTransition(prevState, newState, resources, xp);
        resetStateAnimations(prevState);

        // After an upgrade, all continuous animations are dropped, so the next call rebuilds them
        // from the current level's list instead of skipping ones already built.
        if(prevState.getActivity().id.equals(Activity.UPGRADE)) {
            clearHashMaps();
        }
        // Re-run after every transition so that animations whose gating state has now been passed
        // appear; ones already built are skipped.
        initializeContinuousAnimations();

        // The sway shader is set up again for the new state, with an added null check on that
        // state.
        if(GameParameter.swayingEnabled){
            for(String category : GameParameter.swayingCategories){
                if(userAsset != null &&
                        userAsset.isOfCategory(category) && userAsset.getState() != null
                        && !userAsset.getState().name.equals("first")){
                    this.setupShader(KiwiGame.uiStage.getSpriteBatch(), ShaderEffectsLoader.ShaderEffect.SWAY_ACTOR, -1);
                }
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if(isViewportVisible()) {
            // Continuous animations are built lazily on the first draw while the actor is in the
            // viewport.
            if(!isAnimationInitialize){
            	initializeContinuousAnimations();
            	isAnimationInitialize = true;
            }
            super.draw(batch, parentAlpha);
            // Zoomed away from the default but above half the minimum zoom, and without
            // showAlways, no overlay animations are drawn; the status is drawn only in a neighbor
            // village.
            if(KiwiGame.gameStage.getCameraZoom() != Config.DEFAULT_ZOOM 
            		&& KiwiGame.gameStage.getCameraZoom() > Config.MIN_ZOOM/2.0f
                    && !showAlways) {
                if (KiwiGame.isNeighborVillage) {
                    super.drawActivityStatus(batch, parentAlpha);
                }
            } else {
                if(KiwiGame.gameStage.activeModeGroup.isVisible()) {
                    // Overlays need a loaded main asset that is not the fallback, and a frame rate
                    // above MIN_FPS_TO_SHOW_ANIMATIONS unless showAlways is set. Only images
                    // reporting isAnimating are drawn.
                    if(activeAnimations != null && !isFallBackAssetActive() && getAsset().isLoaded() && (Gdx.graphics.getFramesPerSecond() > Config.MIN_FPS_TO_SHOW_ANIMATIONS || showAlways)) {
                        for(int i = 0; i < activeAnimations.size(); i++) {
                            AnimationTextureAssetImage image = activeAnimations.get(i);
                            if (image.isAnimating()) {
                                image.explicitDraw(batch, parentAlpha);
                            }
                        }
                    }
                    super.drawActivityStatus(batch, parentAlpha);
                }
            }
        }
    }

    // Activity status is drawn from draw() instead
    @Override
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
    }

    /**
     * Pause and resume act on the actor first, then on every active image.
     */
    public void pause() {
        super.pause();
        if(activeAnimations != null) {
            for (TextureAssetImage  image : activeAnimations) {
                image.pause();
            }
        }
    }

    public void resume() {
        super.resume();
        if(activeAnimations != null) {
            for (TextureAssetImage image : activeAnimations) {
                image.resume();
            }
        }
    }

    /**
     * Each active image is flipped along with the actor.
     */
    public void flip() {
        super.flip();
        if(activeAnimations != null) {
            for (TextureAssetImage image : activeAnimations) {
                image.flip();
            }
        }
    }

    public void fade() {
        super.fade();
        if(activeAnimations != null) {
            for (TextureAssetImage animationImage : activeAnimations) {
                animationImage.fade();
            }
        }
    }

    public void fadeIn() {
        super.fadeIn();
        if(activeAnimations != null) {
            for (TextureAssetImage animationImage : activeAnimations) {
                animationImage.fadeIn();
            }
        }
    }

    /**
     * pauseAnimation and resumeAnimation act only on the images and leave the actor itself
     * untouched.
     */
    public void pauseAnimation(){
        if(activeAnimations != null) {
            for (TextureAssetImage animationTextureAssetImage : activeAnimations) {
                animationTextureAssetImage.pause();
            }
        }
    }

    public void resumeAnimation(){
        if(activeAnimations != null) {
            for (TextureAssetImage animationTextureAssetImage : activeAnimations) {
                animationTextureAssetImage.resume();
            }
        }
    }

    protected int getAnimationAlignment() {
        return 12;
    }

    public float getSpeedY() {
        return speedY;
    }

    public void setSpeedY(float speedY) {
        this.speedY = speedY;
    }

    public float getSpeedX() {
        return speedX;
    }

    public void setSpeedX(float speedX) {
        this.speedX = speedX;
    }

    @Override
    public void tap(float x, float y, int count) {
        super.tap(x, y, count);
    }
}
