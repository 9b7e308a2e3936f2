/*
 * Wraps skeleton animation data, loaded through the asset manager as SkeletonData, in the
 * TextureAsset interface, where the plain texture and region methods return null, false or do
 * nothing. After loading, setTextureRegions fetches the SkeletonData, reads its "metastatic:"
 * events into per-animation speeds and stored data, then builds one event object per timeline
 * event through the event handler. The static get methods build a cache key from the file name and
 * optional parts, and reuse a matching existing asset or create one. A static map shared by all
 * instances records which atlas file each skeleton file uses.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.assets.skeleton.Animation;
import com.draviria.core.assets.skeleton.Animation.EventTimeline;
import com.draviria.core.assets.skeleton.Animation.Timeline;
import com.draviria.core.assets.skeleton.Event;
import com.draviria.core.assets.skeleton.EventData;
import com.draviria.core.assets.skeleton.ObjectFloatMap;
import com.draviria.core.assets.skeleton.SkeletonData;
import com.draviria.core.assets.skeleton.Skin;
import com.draviria.core.assets.utils.Point;

/**
 * This class provides an asset which references a Spine or a Skelton animation.
 * 
 * 
 */
public class SkeletalAsset extends TextureAsset {

	/**
	 * Set by setTextureRegions; getAnimationName and getSkinName read it when no explicit name was
	 * given, so they need the asset loaded first.
	 */
	protected SkeletonData skeletonData;

	/**
	 * Static, keyed by skeleton file name, mapping to an atlas file name; written by setAtlasFile
	 * and setSkeletalAtlas, where a later write for the same key replaces the earlier one.
	 */
	protected static ObjectMap<String, String> skeletalAtlasFiles = new ObjectMap<String, String>();

	private String animationName;
	private String skinName;

	/**
	 * Copied from skeletonData each time isLoaded succeeds; while it is still null,
	 * isTextureDataInvalid reports the data as invalid.
	 */
	protected SkeletonData currentSkeletonData;

	/**
	 * Recomputed by createEventList: true only if every created event object reports looping, and
	 * it stays true when there are no events or no handler.
	 */
	private boolean isLoopable;

	/**
	 * Positions in this array match the int value that createEventList stamps on each Event.
	 */
	private Array<IEventObject> eventObjects;

	/**
	 * Built once by readMetaEvents; getAnimationSpeed reads it and returns 1 for animations with
	 * no speed event.
	 */
	private ObjectFloatMap<String> animationSpeedMap = null;
	private IEventHandler eventHandler;

	public static interface IEventObject {
		public String getName();

		public void execute(Actor actor);

		public void execute(Actor actor, float x, float y, float opacity);

		public void execute(Actor actor, Point scale, float angleInDegrees);

		public void execute();

		void reset();

		boolean isLooping();

		public void execute(Actor actor, Point offSet);

		public void markComplete();
	}

	/**
	 * Turns an event's name, type string and value into the object that runs it.
	 */
	public static interface IEventHandler {
		public IEventObject getEventObject(String eventName, String eventType, String value);

		public IEventObject getEventObject(String eventName, String eventType, String appendType, String value);

		public boolean isDebugModeEnabled();
	}

	/**
	 * Create a skeletal asset with the given file name of the skeleton data.
	 * 
	 */
	protected SkeletalAsset(String fileName, IEventHandler eventHandler) {
		super(fileName, false);
		this.eventHandler = eventHandler;
	}

	protected SkeletalAsset(String fileName) {
		this(fileName, null);
	}

	@Override
	public void setRegion(int regionWidth, int regionHeight) {
	}

	@Override
	public Texture getTexture() {
		return null;
	}

	@Override
	public TextureRegion getTextureRegion() {
		return null;
	}

	@Override
	protected Class getAssetType() {
		return SkeletonData.class;
	}

	@Override
	protected boolean hasTransparencyData() {
		return false;
	}

	@Override
	protected void setTextureRegions() {
		// skeletonData must be set before the next two calls, since both read it.
		skeletonData = assetManager.get(fileName, SkeletonData.class);
		readMetaEvents();
		createEventList();
	}

	/**
	 * Looks the metadata events embeded along with the animation being exported from Spine.
	 * 
	 * List of supported meta data commands and their functionality is given below
	 * <ul>
	 * <li><b>metastatic:speed:{animationName}</b> value :: Force the animation {animationName} to run with a different speed.</li>
	 * <li><b>metastatic:{key}</b> value :: Stores the value as data under {key}.</li>
	 * </ul>
	 */
	private void readMetaEvents() {
		// The null check means meta events are read only once per instance, while createEventList
		// rebuilds its list on every call.
		if (animationSpeedMap == null) {
			animationSpeedMap = new ObjectFloatMap<String>(2);
			Array<EventData> eventList = skeletonData.getEvents();
			for (int i = 0; i < eventList.size; i++) {
				EventData eventData = eventList.get(i);
				// A name without the speed prefix is stored under its second colon-separated part,
				// so "metastatic:opacity:1" stores the event's float under "opacity".
				if (eventData.getName().startsWith("metastatic:")) {
					if (eventData.getName().startsWith("metastatic:speed:")) {
						// For example "metastatic:speed:walk" with float 1.5 maps "walk" to 1.5.
						String animationName = eventData.getName().substring("metastatic:speed:".length());
						float speed = eventData.getFloat();
						animationSpeedMap.put(animationName, speed);
					} else {
						// Assuming it is data for instance - metastatic:opacity:1
						setData(eventData.getName().split(":")[1], eventData.getFloat());
					}
				}
			}
		}
	}

	public boolean isLoopable() {
		return isLoopable;
	}

	private void createEventList() {
		// Counts events across all animations in order, so two animations with 2 and 3 events give
		// indices 0 to 4.
		int index = 0;
		if (eventObjects != null) {
			eventObjects.clear();
		} else {
			eventObjects = new Array<IEventObject>(true, 2, IEventObject.class);
		}
		isLoopable = true;
		Array<Animation> animations = skeletonData.getAnimations();
		for (int k = 0; k < animations.size; k++) {
			Array<Timeline> timelines = animations.get(k).getTimelines();
			// Without a handler no event objects are made, leaving the list empty and isLoopable
			// true.
			if (timelines == null || eventHandler == null) continue;
			for (int i = 0; i < timelines.size; i++) {
				Timeline timeline = timelines.get(i);
				if (!(timeline instanceof EventTimeline)) continue;
				Event[] events = ((EventTimeline) timeline).getEvents();
				if (events == null) continue;
				for (int j = 0; j < events.length; j++) {
					Event event = events[j];
					// Overwrites the event's int value with its position in eventObjects, so the
					// event can later be matched to its object.
					event.setInt(index);
					IEventObject eventObject = eventHandler.getEventObject(event.getData().getName(), event.getData().getString(), event.getString());
					isLoopable = isLoopable && eventObject.isLooping();
					eventObjects.add(eventObject);
					index++;
				}
			}
		}
	}

	public Array<IEventObject> getEventObjects() {
		return eventObjects;
	}

	@Override
	public void resetRegion() {

	}

	@Override
	protected void setTextureRegion(TextureRegion region) {

	}

	@Override
	public boolean isTransparent(int x, int y, boolean isFlipped) {
		return false;
	}

	@Override
	protected void addToAssetManager() {
		// Filters and format come from the inherited texture settings and travel to the skeleton
		// loader through this parameter.
		SkeletalAssetParameter params = new SkeletalAssetParameter();
		params.minFilter = minFilter;
		params.magFilter = magFilter;
		params.format = textureFormat;
		assetManager.load(fileName, SkeletonData.class, params);
		AssetLogger.debug("Loading File  to Asset Manager : ", this);
	}

	public static SkeletalAsset get(String fileName) {
		return get(fileName, null, null);
	}

	public static SkeletalAsset get(String fileName, IEventHandler eventHandler) {
		return get(fileName, null, null, null, eventHandler);
	}

	public static SkeletalAsset get(String fileName, String animationName, String skinName) {
		return get(fileName, animationName, skinName, null, null);
	}

	public static SkeletalAsset get(String fileName, String atlasFileName) {
		// The atlas name also goes in as extraKey, so one skeleton paired with different atlases
		// gets separate cached assets.
		SkeletalAsset asset = get(fileName, null, null, atlasFileName, null);
		// Runs even when a cached asset is returned, so the atlas mapping is always refreshed.
		asset.setAtlasFile(atlasFileName);
		return asset;
	}

	private void setAtlasFile(String atlasFileName) {
		skeletalAtlasFiles.put(fileName, atlasFileName);
	}

	public static String getAtlasFile(String fileName) {
		return skeletalAtlasFiles.get(fileName);
	}

	public static SkeletalAsset get(String fileName, String animationName, String skinName, String extraKey, IEventHandler eventHandler) {
		// The cache key is the file name followed by each optional part, tagged with its kind and
		// length. For example "hero.skel", "walk", "red" gives "hero.skel|a4:walk|s3:red".
		String imageKey = fileName;
		if (animationName != null) {
			imageKey += "|a" + animationName.length() + ":" + animationName;
		}
		if (skinName != null) {
			imageKey += "|s" + skinName.length() + ":" + skinName;
		}
		if (extraKey != null) {
			imageKey += "|x" + extraKey.length() + ":" + extraKey;
		}
		if (eventHandler != null) {
			// Uses the handler's hash code, so handlers with equal hash codes share one cached
			// asset.
			imageKey += "|h" + eventHandler.hashCode();
		}
		// A new asset is built only when no existing one matches both the file name and the key;
		// the key is set before the names, which are only stored.
		SkeletalAsset asset = getExistingAsset(fileName, imageKey, SkeletalAsset.class);
		if (asset == null) {
			asset = new SkeletalAsset(fileName, eventHandler);
			asset.imageKey = imageKey;
			asset.setAnimationName(animationName);
			asset.setSkinName(skinName);
		}
		return asset;
	}

	private void resetEvents() {
		if (eventObjects != null) {
			for (IEventObject eventObject : eventObjects) {
				eventObject.reset();
			}
		}
	}

	public String getAnimationName() {
		// A null name falls back to the first animation in the loaded skeleton data.
		return animationName == null ? skeletonData.getAnimations().first().getName() : animationName;
	}

	public void setAnimationName(String animationName) {
		this.animationName = animationName;
	}

	public String getSkinName() {
		// A null name falls back to the first skin in the loaded skeleton data.
		return skinName == null ? skeletonData.getSkins().first().getName() : skinName;
	}

	public void setSkinName(String skinName) {
		this.skinName = skinName;
	}

	public SkeletonData getSkeletonData() {
		return skeletonData;
	}

	public float getAnimationSpeed(String animationName) {
		return animationSpeedMap.get(animationName, 1f);
	}

	@Override
	public boolean isLoaded() {
		// Each successful check refreshes the snapshot that isTextureDataInvalid tests.
		boolean retValue = super.isLoaded();
		if (retValue) {
			currentSkeletonData = skeletonData;
		}
		return retValue;
	}

	@Override
	public BaseAssetDrawableType getDrawableType() {
		return BaseAssetDrawableType.SKELETAL_ASSET_DRAWABLE;
	}

	@Override
	protected boolean isTextureDataInvalid() {
		return currentSkeletonData == null;
	}

	public static void setSkeletalAtlas(String relativeFileName, String atlasFileName) {
		skeletalAtlasFiles.put(relativeFileName, atlasFileName);
	}

	static public class SkeletalAssetParameter extends AssetLoaderParameters<SkeletonData> {
		public Texture.TextureFilter minFilter = AssetConfig.DEFAULT_MIN_TEXTURE_FILTER;
		public Texture.TextureFilter magFilter = AssetConfig.DEFAULT_MAG_TEXTURE_FILTER;
		public Pixmap.Format format = null;
		public boolean genMipMaps = false;
	}

	@Override
	public int hashCode() {
		// Hash and equality use imageKey alone, so two instances built with the same key are equal
		// whatever their other state.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((imageKey == null) ? 0 : imageKey.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		SkeletalAsset other = (SkeletalAsset) obj;
		if (imageKey == null) {
			if (other.imageKey != null) return false;
		} else if (!imageKey.equals(other.imageKey)) return false;
		return true;
	}

}
