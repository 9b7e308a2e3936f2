/*
 * Turns event descriptions (a name, a type keyword, a data string and optional extra parameters)
 * into executable event objects for skeletal animations, and runs them. The single EventHandler
 * chooses a concrete EventObject subclass by type keyword. It sets itself as that object's
 * handler, and its debug flag decides whether a build failure becomes a placeholder event or is
 * rethrown. Sound, particle, skeletal, draw-order, camera-shake and tween objects parse their
 * settings when they are built. Later execute calls attach images to the target actor, add actions
 * to it or play a sound. BaseEventObject gives all of them one shared on-screen debug text
 * routine.
 */
package com.draviria.core.actors.events;

import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.actions.CameraShakeAction;
import com.draviria.core.actors.AnimationPartImage;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetLogger;
import com.draviria.core.assets.EventObject;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.sound.EventSoundName;
import com.draviria.core.assets.sound.SoundAsset;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.sound.SoundName;
import com.draviria.core.assets.utils.Point;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.drawables.ParticleEffectDrawable;
import com.draviria.core.drawables.SkeletalDrawable;
import com.draviria.core.particles.ParticleEffectGroup;
import com.draviria.core.particles.PooledParticleEffect;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.FloatingText;
import com.draviria.core.utility.Utility;

/**
 * @hide
 *
 */
public class EventHandler implements SkeletalAsset.IEventHandler {
  /**
   * Read at build time to choose between a placeholder event and rethrowing. Sound events also
   * read it, through the handler, each time they execute.
   */
  private boolean                           isDebug  = false;

  /**
   * Created on the first getInstance call. Skeletal event objects read this field directly and
   * pass it as the handler when they load their SkeletalAsset.
   */
  private static EventHandler               instance = null;

  private EventHandler() {
  }

  /**
   * Only one instance is needed
   */
  public static EventHandler getInstance() {
    // Lazy creation, so the handler exists only once something asks for it.
    if (instance == null) {
      instance = new EventHandler();
      instance.isDebug = false;
    }
    return instance;
  }

  /**
   * Takes effect for later builds, and for sound events that already exist, since those query the
   * handler when they run.
   */
  public void setDebugMode(final boolean debug) {
    isDebug = debug;
  }

  public boolean isDebugModeEnabled() {
    return isDebug;
  }

  /**
   * Matches the type keyword exactly and case-sensitively, so "Sound" matches no branch. An
   * unknown type returns null. The constructors throw GdxRuntimeException when required data is
   * missing or cannot be parsed.
   */
  private EventObject buildEventObject(final String name, final String type, final String data, final String extraParams) {
    EventObject event = null;

    if (type.equals("sound")) {
      event = new SoundEventObject(name, data);
    } else if (type.equals("particle")) {
      event = new ParticleEffectEventObject(name, data, extraParams);
    } else if (type.equals("tween")) {
      event = new TweenEventObject(name, data);
    } else if (type.equals("pausegamestage")) {
      event = PauseGameStageEventObject.getInstance(name);
    } else if (type.equals("resumegamestage")) {
      event = ResumeGameStageEventObject.getInstance(name);
    } else if (type.equals("draworder")) {
      event = new DrawOrderEventObject(name, data);
    } else if (type.equals("skeletal")) {
      event = new SkeletalDrawEventObject(name, data, extraParams);
    } else if (type.equals("camerashake")) {
      event = new CameraShakeEventObject(name, data);
    }
    return event;
  }

  @Override
  public SkeletalAsset.IEventObject getEventObject(final String name, final String type, final String data) {
    // Passing null extraParams means particle and skeletal events skip the layout-specific file
    // lookup and load only the base asset.
    return getEventObject(name, type, data, null);
  }

  @Override
  public SkeletalAsset.IEventObject getEventObject(final String name, final String type, final String data, final String extraParams) {
    // Outcomes: the built object; null for an unknown type, or for a null type outside debug mode;
    // a placeholder EventObject in debug mode when the type is null or the build fails. Outside
    // debug mode a build failure is rethrown.
    EventObject event = null;
    if (type == null) {
      if (isDebug) {
        event = new EventObject("Error : type is empty for : " + name, data);
      }
    } else {
      try {
        event = buildEventObject(name, type, data, extraParams);
      } catch (final GdxRuntimeException ex) {
        // The error is logged in both modes, before deciding whether to rethrow.
        AssetLogger.error("Unable to get event object for " + name, ex);
        if (isDebug) {
          // The placeholder keeps the original data but uses the error text as its name.
          event = new EventObject("Error : " + ex.getMessage(), data);
        } else {
          throw ex;
        }
      }
    }

    if (event != null) {
      // Only non-null results get a handler. The shared pause and resume objects have it set again
      // on every request.
      event.setHandler(this);
    }

    return event;
  }

  /**
   * A single shared instance. Its execute adds nothing beyond the base behaviour.
   */
  private static class ResumeGameStageEventObject extends BaseEventObject {
    private static ResumeGameStageEventObject instance = null;

    private ResumeGameStageEventObject(final String name, final String data) {
      super(name, data);
    }

    /**
     * The name given on the first call is the one the shared object keeps. Later names are not
     * applied to it.
     */
    private static ResumeGameStageEventObject getInstance(final String name) {
      if (instance == null) {
        instance = new ResumeGameStageEventObject(name, null);
      }
      return instance;
    }

    @Override
    public void execute() {
      super.execute();
    }
  }

  /**
   * A single shared instance, built and returned the same way as the resume event.
   */
  private static class PauseGameStageEventObject extends BaseEventObject {
    private static PauseGameStageEventObject instance = null;

    private PauseGameStageEventObject(final String name, final String data) {
      super(name, data);
    }

    private static PauseGameStageEventObject getInstance(final String name) {
      if (instance == null) {
        instance = new PauseGameStageEventObject(name, null);
      }
      return instance;
    }

    @Override
    public void execute() {
      super.execute();
    }
  }

  /**
   * @hide
   */
  private static class CameraShakeEventObject extends BaseEventObject {
    /**
     * minShift and maxShift default to 5 and 20 when the data leaves them out. The stage and axis
     * flags start false and are set only by recognised keywords.
     */
    private float   duration    = 0f;
    private boolean shakeUiStage   = false;
    private boolean shakeGameStage = false;
    private boolean shakeXAxis     = false;
    private boolean shakeYAxis     = false;
    private int     minShift       = 5;
    private int     maxShift       = 20;

    private CameraShakeEventObject(final String name, final String data) {
      super(name, data);

      // Duration, stage and axis are required; each missing key throws during construction.
      String time = getData("duration");
      if (time == null)
        throw new GdxRuntimeException("duration not present in data : " + name);

      try {
        duration = Float.parseFloat(time);
      } catch (final Exception e) {
        throw new GdxRuntimeException("Unable to parse duration for event: " + name + ", value: " + time);
      }

      String stage = getData("stage");
      if (stage == null)
        throw new GdxRuntimeException("stage not present in data : " + name);

      // Stage keywords are case-insensitive. An unrecognised value throws nothing and leaves both
      // stage flags false.
      if (stage.equalsIgnoreCase("uistage")) {
        shakeUiStage = true;
      } else if (stage.equalsIgnoreCase("gamestage")) {
        shakeGameStage = true;
      } else if (stage.equalsIgnoreCase("allstage")) {
        shakeUiStage = true;
        shakeGameStage = true;
      }

      String axis = getData("axis");
      if (axis == null)
        throw new GdxRuntimeException("axis not present in data : " + name);

      // Axis "x", "y" or "xy", in any case. Any other value leaves both axis flags false.
      if (axis.equalsIgnoreCase("y")) {
        shakeYAxis = true;
      } else if (axis.equalsIgnoreCase("xy")) {
        shakeXAxis = true;
        shakeYAxis = true;
      } else if (axis.equalsIgnoreCase("x")) {
        shakeXAxis = true;
      }

      // Optional. When present, a value must parse as an integer, so "7.5" throws.
      String minShift = getData("minshift");
      if (minShift != null) {
        try {
          this.minShift = Integer.parseInt(minShift);
        } catch (final Exception e) {
          throw new GdxRuntimeException("Unable to parse minShift for event: " + name + ", value: " + minShift);
        }
      }

      String maxShift = getData("maxshift");
      if (maxShift != null) {
        try {
          this.maxShift = Integer.parseInt(maxShift);
        } catch (final Exception e) {
          throw new GdxRuntimeException("Unable to parse maxShift for event: " + name + ", value: " + maxShift);
        }
      }
    }

    @Override
    public void execute(final Actor actor) {
      super.execute(actor);
      // Actions.action takes the action from libGDX's pool rather than allocating one each time,
      // then configures it from the parsed fields.
      final CameraShakeAction action = Actions.action(CameraShakeAction.class);
      action.setDuration(duration);
      action.setShakeGameStage(shakeGameStage);
      action.setShakeUiStage(shakeUiStage);
      action.setShakeXAxis(shakeXAxis);
      action.setShakeYAxis(shakeYAxis);
      action.setMinShift(minShift);
      action.setMaxShift(maxShift);
      actor.addAction(action);
    }
  }

  /**
   * @hide
   */
  private static class TweenEventObject extends BaseEventObject {
    /**
     * Both fields are filled in the constructor; execute does nothing beyond the base behaviour.
     */
    private float         totalTimeInSec = 0.0f;
    private TweenEquation equation;

    public TweenEventObject(final String name, final String data) {
      super(name, data);

      // Both duration and tween are required. A name that TweenUtils cannot parse is a
      // construction error.
      final String time = getData("duration");
      if (time == null)
        throw new GdxRuntimeException("duration not present in data : " + name);
      try {
        totalTimeInSec = Float.parseFloat(time);
      } catch (final Exception e) {
        throw new GdxRuntimeException("Unable to parse duration for event: " + name + ", value: " + time);
      }

      final String tweenEquation = getData("tween");
      if (tweenEquation == null)
        throw new GdxRuntimeException("tween not present in data : " + name);

      // The easing name is resolved through TweenUtils. A null result is treated as an invalid
      // name.
      equation = TweenUtils.parseEasing(tweenEquation);
      if (equation == null)
        throw new GdxRuntimeException("Unable to parse tween for event: " + name + ", value: " + tweenEquation);
    }

    @Override
    public void execute(final Actor actor) {
      super.execute(actor);
    }
  }

  /**
   * @hidden Skeletal Animation Object
   */
  public static class SkeletalDrawEventObject extends BaseEventObject {
    /**
     * totalTimeInSec stays 0 when duration is absent, and a zero duration means a single
     * non-looping play.
     */
    private float               totalTimeInSec = 0.0f;
    private String              powerupAssetId = null;
    private SkeletalAsset       skeletalAsset;
    private AnimationPartImage  image;

    /**
     * Resolves a .skel file from the event name, optionally preferring a layout-specific variant,
     * and wraps it in an AnimationPartImage that each execute reuses.
     */
    public SkeletalDrawEventObject(String name, final String data, final String extraParams) {
      super(name, data);

      final String time = getData("duration");
      if (time != null) {
        try {
          totalTimeInSec = Float.parseFloat(time);
        } catch (final Exception e) {
          throw new GdxRuntimeException("Unable to parse duration for event: " + name + ", value: " + time);
        }
      }

      powerupAssetId = getData("powerup");

      String skeletalFolder = "effects/skeletal/";
      // Everything from the last '#' is dropped, so "spark#2" looks up "spark".
      int index = name.lastIndexOf('#');
      if (index != -1) {
        name = name.substring(0, index);
      }

      final String currentLayout = extraParams;

      /** Absolute path given */
      boolean isAbsolutePath = false;
      // A name containing '/' is used as given. Otherwise it is placed under effects/skeletal/.
      if (name.contains("/")) {
        isAbsolutePath = true;
      } else {
        name = skeletalFolder + name;
      }

      String tempname = null;
      // layout exists and absolute path is not given
      if (isAbsolutePath == false && currentLayout != null) {
        // Example: layout "hd-large/main" splits to "hd-large", then to "hd", so "spark" becomes
        // "effects/skeletal/spark-hd.skel".
        tempname = name + "-" + currentLayout.split("/")[0].split("-")[0] + ".skel";
        if (GameAssetManager.assetResolver.exists(tempname, true)) {
          skeletalAsset = SkeletalAsset.get(tempname, null, null, currentLayout, EventHandler.instance);
        }
      }

      // no layout or absolute path
      if (skeletalAsset == null) {
        // An absolute path is used without adding ".skel", so it must already carry its extension.
        if (isAbsolutePath) {
          tempname = name;
        } else {
          tempname = name + ".skel";
        }

        if (GameAssetManager.assetResolver.exists(tempname, true)) {
          skeletalAsset = SkeletalAsset.get(tempname, null, null, currentLayout, EventHandler.instance);
        }
      }

      // No file found in either lookup is a construction error, which getEventObject handles
      // according to the debug flag.
      if (skeletalAsset == null) {
        throw new GdxRuntimeException("Unable to skeletalAsset : " + name);
      }

      image = new AnimationPartImage(skeletalAsset);
      image.setName(name);
    }

    public AnimationPartImage getAnimatingActor() {
      return image;
    }

    /**
     * Only sets the flag on the shared image; nothing is detached here.
     */
    public void markComplete() {
      image.isComplete = true;
    }

    /**
     * Uses the duration parsed from the data.
     */
    @Override
    public void execute(final Actor actor, final Point point) {
      super.execute(actor, point);
      execute(actor, point, totalTimeInSec);
    }

    /**
     * The same image is reused, so each call overwrites the point, completion flag, looping state
     * and duration of the previous run.
     */
    @Override
    public void execute(final Actor actor, final Point point, final float durationInSec) {
      super.execute(actor, point, durationInSec);

      image.setPoint(point);

      image.isComplete = false;

      SkeletalDrawable skelDrawable = (SkeletalDrawable) image.getDrawable();

      // A zero duration plays the current animation once; any other value loops it for the given
      // duration.
      if (durationInSec == 0) {
        image.setLooping(false);
        if (skelDrawable != null)
          skelDrawable.setAnimation(skelDrawable.getCurrentAnimation(), false);
      } else {
        image.setLooping(true);
        if (skelDrawable != null)
          skelDrawable.setAnimation(skelDrawable.getCurrentAnimation(), true);
      }

      image.setAnimationDuration(durationInSec);

      TextureAssetImage cActor = null;
      // Images are attached to three kinds of parent. Only placeable actors and animation parts
      // become the parent actor; a ParticleEffectGroup only draws the image.
      if (actor instanceof CorePlaceableActor) {
        image.setParentActor((CorePlaceableActor) actor);
        ((CorePlaceableActor) actor).attachActorToDraw(image);
        // This cast requires every CorePlaceableActor passed here to also be a TextureAssetImage,
        // or it throws ClassCastException.
        cActor = (TextureAssetImage) actor;
      } else if (actor instanceof ParticleEffectGroup) {
        ((ParticleEffectGroup) actor).attachActorToDraw(image);
      }

      else if (actor instanceof AnimationPartImage) {
        image.setParentActor((AnimationPartImage) actor);
        ((AnimationPartImage) actor).attachActorToDraw(image);
        cActor = (TextureAssetImage) actor;
      }

      // Flips only when the states differ, so calling this again leaves a matching image
      // unchanged.
      if (cActor != null) {
        // Match the image flip to the parent actor's flip
        if (cActor.isFlipped() && !image.isFlipped()) {
          image.flip();
        } else if (!cActor.isFlipped() && image.isFlipped()) {
          image.flip();
        }
      }
    }

    /**
     * Clears the parent and point so the reused image holds no reference to the last actor.
     */
    @Override
    public void reset() {
      super.reset();
      image.setParentActor(null);
      image.setPoint(null);
    }
  }

  /**
   * @hide
   */
  private static class DrawOrderEventObject extends BaseEventObject {
    private boolean isFront;

    public DrawOrderEventObject(final String name, final String data) {
      super(name, data);
      // Only the exact value "back" puts the image behind; a missing key or any other value draws
      // it in front.
      String drawBack = getData("draw");
      if (drawBack != null && drawBack.equals("back"))
        isFront = false;
      else
        isFront = true;
    }

    @Override
    public void execute(final Actor actor) {
      super.execute(actor);
      // Only AnimationPartImage targets are affected; other actors are ignored.
      if (actor instanceof AnimationPartImage) {
        ((AnimationPartImage) actor).drawInFront = isFront;
      }
    }
  }

  /**
   * @hide
   */
  private static class SoundEventObject extends BaseEventObject {
    private SoundAsset sound;

    /**
     * Resolves the sound once, when the object is built, stripping any '#' suffix first. It then
     * blocks on the sound manager until the asset is loaded.
     */
    public SoundEventObject(String name, final String data) {
      super(name, data);
      int index = name.lastIndexOf('#');
      if (index != -1) {
        name = name.substring(0, index);
      }

      if (sound == null) {
        // The event name is mapped through EventSoundName before the sound manager is asked to
        // initialize it.
        SoundName soundName = EventSoundName.get(name);
        AssetConfig.soundManager.initialize(soundName);
        sound = soundName.getSoundAsset();
      }

      if (sound != null && !sound.isLoaded()) {
        // finishLoading is only called when the asset is not loaded yet.
        AssetConfig.soundManager.finishLoading();
      }
    }

    @Override
    public void execute(final Actor actor) {
      super.execute(actor);
      if (sound != null) {
        // In debug mode an unloaded sound shows a debug label instead. Outside debug mode play is
        // called whether or not the sound is loaded.
        if (handler.isDebugModeEnabled() && !sound.isLoaded()) {
          debug(actor, "Unable to load sound : " + name);
        } else {
          SoundManager.play(sound);
        }
      }
    }

    public String toString() {
      return "Sound : " + (sound == null ? null : sound.getFileName());
    }
  };

  /**
   * A non-static inner class, so each instance is tied to an EventHandler instance.
   */
  public class ParticleEffectEventObject extends BaseEventObject {
    private String                 powerupAssetId = null;
    private float                  totalTimeInSec = 0.0f;
    private boolean                isBack;
    private PooledParticleEffect   effect;
    private AnimationPartImage     image;

    public ParticleEffectEventObject(String name, final String data, final String extraParam) {
      super(name, data);

      // Only "back" sets isBack; the image's drawInFront is its inverse.
      String drawBack = getData("draw");
      if (drawBack != null && drawBack.equals("back"))
        isBack = true;
      else
        isBack = false;

      final String time = getData("duration");
      if (time != null) {
        try {
          totalTimeInSec = Float.parseFloat(time);
        } catch (final Exception e) {
          throw new GdxRuntimeException("Unable to parse duration for event: " + name + ", value: " + time);
        }

      }

      powerupAssetId = getData("powerup");

      // Name handling matches skeletal events, with the prefix "effects/" and no extension added.
      int index = name.lastIndexOf('#');
      if (index != -1) {
        name = name.substring(0, index);
      }

      String particleFolder = "effects/";

      /** Absolute path given */
      boolean isAbsolutePath = false;
      if (name.contains("/")) {
        isAbsolutePath = true;
      } else {
        name = particleFolder + name;
      }

      final String currentLayout = extraParam;

      // layout exists and absolute path is not given
      if (isAbsolutePath == false && currentLayout != null) {
        // Example: layout "hd-large/main" and name "spark" give "effects/spark-hd". The
        // high-resolution file is tried first, then the normal one.
        String tempname = name + "-" + currentLayout.split("/")[0].split("-")[0];
        if (AssetConfig.isHighResolution) {
          String highResFileName = AssetConfig.getHighResFilePath(tempname);
          if (GameAssetManager.assetResolver.exists(highResFileName, AssetConfig.downloadHDAssetsFromCDN)) {
            try {
              // The second argument is the folder of the effect path, e.g. "effects" for
              // "effects/spark-hd". A '/' is always present, because the name either had one or
              // received the prefix.
              effect = PooledParticleEffect.get(tempname, tempname.substring(0, tempname.lastIndexOf("/")));
            } catch (final Exception ex) {
              ex.printStackTrace();
            }
          }
        }
        // Layout lookup failures are only printed, so loading falls back to the plain name below.
        if (effect == null && GameAssetManager.assetResolver.exists(tempname, false)) {
          try {
            effect = PooledParticleEffect.get(tempname, tempname.substring(0, tempname.lastIndexOf("/")));
          } catch (final Exception ex) {
            ex.printStackTrace();
          }
        }
      }
      // no layout or absolute path
      if (effect == null) {
        try {
          // The plain name is the last attempt, and its failure is the only one that aborts
          // construction.
          effect = PooledParticleEffect.get(name, name.substring(0, name.lastIndexOf("/")));
        } catch (final Exception ex) {
          ex.printStackTrace();
          throw new GdxRuntimeException("Unable to load particle effect : " + name);
        }
      }

      image = new AnimationPartImage();

      image.setName(name);

      // The drawable is built around the loaded effect. onComplete is then called on that effect,
      // and the field is re-read from the drawable, so later calls work on the effect the drawable
      // renders.
      ParticleEffectDrawable particleEffectDrawable = new ParticleEffectDrawable(effect, image);
      effect.onComplete();
      effect = (PooledParticleEffect) particleEffectDrawable.getParticleEffect();
      image.setDrawable(particleEffectDrawable);
      image.drawInFront = !isBack;
    }

    public AnimationPartImage getAnimatingActor() {
      return image;
    }

    /**
     * Looping follows the parsed duration, matching execute's rule that zero means a single run.
     */
    public boolean isLooping() {
      return (totalTimeInSec != 0);
    }

    public void markComplete() {
      image.isComplete = true;
    }

    @Override
    public void execute(final Actor actor, final Point point) {
      super.execute(actor, point);
      execute(actor, point, totalTimeInSec);
    }

    @Override
    public void execute(final Actor actor, final Point point, final float durationInSec) {
      super.execute(actor, point, durationInSec);

      // A finished effect is set on the drawable again and re-read from it; an unfinished one is
      // reset in place.
      if (effect.isComplete()) {
        ParticleEffectDrawable drawable = (ParticleEffectDrawable) image.getDrawable();
        drawable.setEffect(effect);
        effect = (PooledParticleEffect) drawable.getParticleEffect();
      } else {
        effect.reset();
      }

      // A zero duration runs the effect once; any other value keeps it emitting continuously.
      if (durationInSec == 0) {
        effect.setContinous(false);
      } else {
        effect.setContinous(true);
      }

      // The effect is detached and the image marked incomplete before the new duration and point
      // are applied.
      effect.setAttached(false);
      image.isComplete = false;
      image.setAnimationDuration(durationInSec);
      image.setPoint(point);

      // Attachment follows the same three cases and the same TextureAssetImage cast as skeletal
      // events.
      TextureAssetImage cActor = null;
      if (actor instanceof CorePlaceableActor) {
        image.setParentActor((CorePlaceableActor) actor);
        ((CorePlaceableActor) actor).attachActorToDraw(image);
        cActor = (TextureAssetImage) actor;
      } else if (actor instanceof ParticleEffectGroup) {
        ((ParticleEffectGroup) actor).attachActorToDraw(image);
      }

      else if (actor instanceof AnimationPartImage) {
        image.setParentActor((AnimationPartImage) actor);
        ((AnimationPartImage) actor).attachActorToDraw(image);
        cActor = (TextureAssetImage) actor;
      }

      // When only the image differs from the parent, the image is flipped. When the image already
      // matches, the effect itself is flipped to the parent's state, true or false.
      if (cActor != null) {
        // Match the image and effect flip to the parent actor's flip
        if (cActor.isFlipped()) {
          if (!image.isFlipped()) {
            image.flip();
          } else {
            effect.flip(true);
          }
        } else {
          if (image.isFlipped()) {
            image.flip();
          } else {
            effect.flip(false);
          }
        }
      }
    }

    public String toString() {
      return "Particle Effect : " + effect.effectFileName;
    }

    @Override
    public void reset() {
      // Clears parent and point like the skeletal event, leaving the effect and drawable for
      // reuse.
      super.reset();
      image.setParentActor(null);
      image.setPoint(null);
    }
  }

  /**
   * @hide
   * Base class used to override debug method
   */
  private static class BaseEventObject extends EventObject {
    /**
     * Static, so the offset sequence is shared by every debug message from every event object.
     */
    private static int   debugPrintCount = 0;
    /**
     * Eleven offsets, 15 apart, spreading consecutive messages vertically.
     */
    private int[]        debugYOffset    = { -75, -60, -45, -30, -15, 0, 15, 30, 45, 60, 75 };


    public BaseEventObject(String name, String data) {
      super(name, data);
    }

    @Override
    protected void debug(Actor actor, String message) {
      if (actor instanceof CorePlaceableActor) {
        FloatingText eventText = FloatingText.getFloatingText(Utility.getMainGame().getDebugLabelStyle(), message.toUpperCase(), 0L,
            FloatingText.AnimationType.VERTICAL_MOVING);
        eventText.setLabelColor(Color.WHITE);
        eventText.addShadow();
        eventText.setAnimationDuration(2f);
        eventText.attach(actor, RelativePosition.CENTER);
        // Aligns the text's right edge with the right edge of the UI viewport.
        eventText.setX(Utility.getMainGame().getUIViewPortWidth() - eventText.getWidth());
        eventText.setY(75);
        // Wraps the counter before use. With count 0 the offset is -75, so Y becomes 75 + 75 =
        // 150; the twelfth message uses index 0 again.
        debugPrintCount %= debugYOffset.length;
        eventText.setY(eventText.getY() - debugYOffset[debugPrintCount]);
        PopupGroup.getInstance().addActor(eventText);
        eventText.startAnimation();
        debugPrintCount++;
      }
    }

  }
}
