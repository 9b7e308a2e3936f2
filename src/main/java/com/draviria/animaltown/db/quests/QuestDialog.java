/*
 * Holds the text, announcer picture and layout size for one quest dialog. The constructor
 * normalizes the direction code and at once loads the announcer texture, falling back to a neutral
 * variant of the same character or to a fixed default image. Sizes come from the DiffWidth lookup,
 * which only matches once populateLookup has filled it.
 */
package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.Config;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;

import java.util.HashMap;
import java.util.Map;

public class QuestDialog {
	public TextureAsset announcer;
	public TextureAssetImage announcerImage;
	public String dialogDescription;
	public String announcerName;
	public String currentAnimationDirection;

	public int announcerHeight;
	public int announcerWidth;
	public boolean forcedPushOut = false;

	/**
	 * L and R pick the side; LE and RE pick the same side and also force a push-out. Any other
	 * code leaves the direction null.
	 */
	public QuestDialog(String dialogDescrition,String announcerName, String currentAnimationDirection) {
		this.dialogDescription = dialogDescrition;	
		this.announcerName = announcerName;
		if(currentAnimationDirection.equalsIgnoreCase("L")){
			this.currentAnimationDirection = "left";
		}else if(currentAnimationDirection.equalsIgnoreCase("R")){
			this.currentAnimationDirection = "right";
		}else  if(currentAnimationDirection.equalsIgnoreCase("LE")){
			this.currentAnimationDirection = "left";
			forcedPushOut = true;
		}else  if(currentAnimationDirection.equalsIgnoreCase("RE")){
			this.currentAnimationDirection = "right";
			forcedPushOut = true;
		}
		
		setAnnouncer();
	}

	public TextureAsset getAnnouncerImage() {
		return announcer;
	}

	public void setAnnouncer() {
		String path = Config.ASSET_FOLDER_QUEST_INTRO + "/" + announcerName + ".png";
		String defaulthelperImage = Config.ASSET_FOLDER_QUEST_INTRO+"/"+ getDefaultHelperName() +".png";
		announcer = TextureAsset.get(path, defaulthelperImage, false);
		announcerImage = new TextureAssetImage(announcer);

		// The fields take the raw, unscaled sizes, unlike getWidth and getHeight, which scale.
		DiffWidth d = DiffWidth.getDiffWidth(announcerName);
		this.announcerHeight = d.height;
		this.announcerWidth = d.width;
	}

	/**
	 * Drops the last underscore-separated word, joins the rest without underscores and appends
	 * "_neutral": "panda_sad" gives "panda_neutral", "old_panda_sad" gives "oldpanda_neutral". A
	 * null name or a missing file gives "greystoke_happy".
	 */
	private String getDefaultHelperName() {
		String defaultAnnouncer = "greystoke_happy";
		String words[] = null;
		if(announcerName==null){
		}else{
			words = announcerName.split("_");
			defaultAnnouncer = "";
			for (int i = 0; i < words.length - 1; i++) {
				defaultAnnouncer += words[i];
			}
			defaultAnnouncer += "_neutral";
			if(!GameAssetManager.assetResolver.exists(Config.ASSET_FOLDER_QUEST_INTRO+"/"+ defaultAnnouncer +".png",false)){
				defaultAnnouncer = "greystoke_happy";
			}
		}
		return defaultAnnouncer;
	}

	public enum DiffWidth {
		GREYSTOKE(512, 512),
		PANDA(512, 512);

		/**
		 * Keyed by lowercase constant name; empty until populateLookup and again after
		 * disposeOnFinish.
		 */
		private final static Map<String, DiffWidth> lookup = new HashMap<String, DiffWidth>();

		public static void populateLookup() {
			for (DiffWidth s : DiffWidth.values()) {
				lookup.put(s.name().toLowerCase().toLowerCase(), s);
			}
		}

		private int height;
		private int width;

		/**
		 * Arguments come width first, then height.
		 */
		private DiffWidth(int width, int height) {
			this.height = height;
			this.width = width;
		}

		/**
		 * Only a name equal to a key, such as "panda", matches; any other name, null, or an
		 * unfilled lookup gives GREYSTOKE.
		 */
		public static DiffWidth getDiffWidth(String name) {
			DiffWidth diffField = DiffWidth.GREYSTOKE;
			if (lookup.containsKey(name)) {
				diffField = lookup.get(name);
			}
			return diffField;
		}

		public int getWidth() {
			return (int) AssetConfig.scale(this.width);
		}

		public int getHeight() {
			return (int) AssetConfig.scale(this.height);
		}

		public static void disposeOnFinish() {
			lookup.clear();
		}
	}
	
	public static void disposeOnFinish(){
		DiffWidth.disposeOnFinish();
	}
}
