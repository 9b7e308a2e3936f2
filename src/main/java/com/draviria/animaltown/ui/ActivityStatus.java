/*
 * Pooled status widget placed above a placeable actor. It shows either a callout button,
 * optionally with a remaining count, or a progress bar with an hours:minutes:seconds countdown.
 * obtain takes an instance from the pool, binds it to an actor through initialize and adds it to
 * the stage's active-mode group. initializeTimer and showCallout then swap which sub-container is
 * shown, updateTimer advances the countdown, and attach positions the widget over the actor.
 * Sub-containers are built once per instance and kept across pool reuse, while callout art is
 * cached in a static map shared by all instances.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.ContainerObjPool;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.SkeletalDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.util.HashMap;
import java.util.Map;

public class ActivityStatus extends Container {
	
	private static final ContainerObjPool<ActivityStatus> pool = new ContainerObjPool<ActivityStatus>(10, 100) {
		@Override
		protected ActivityStatus newObject() {
			return new ActivityStatus();
		}
	};

	/**
	 * Recomputed each frame in act; it gates both acting and drawing.
	 */
	private boolean drawStatus;
	
	private PlaceableActor associatedPlaceableActor;
	
	private static String DEFAULT_ACTIVITY_NAME = "default";
	
	/**
	 * Shared cache of callout art, keyed by image path plus activity id, or by the default name.
	 */
	private static Map<String, UiAsset> calloutButtonStyleMap = new HashMap<String, UiAsset>();
	
	/**
	 * Milliseconds between countdown text refreshes; the bar itself moves on every tick.
	 */
	private static int TIMER_UPDATE_INTERVAL = 1000;
	
	public Container calloutContainer;
	private Group calloutGroup;
	
	
	private Label nameLabel;
	private Label textLabel;
	private Label countDownHourLabel;
	private Label countDownMinLabel;
	private Label countDownSecLabel;

	private Label regenerateCountLabel;
	
	public OverlayContainer progressBarContainer;
	private ProgressBar progressBar;

	float totalDurationInMillis = 0;
	/**
	 * Elapsed time at the last text refresh, reset to 0 by initializeTimer.
	 */
	int lastTimerUpdateTime = 0;

	private UiAsset currentCalloutAsset = null;

	private TextureAssetImage postContractImage = null;
	
	public ActivityStatus() {
		drawStatus = true;
		setName(WidgetId.ACTIVITY_STATUS.getName());
	}
	
	public void initialize(PlaceableActor associatedPlaceableActor) {
		this.associatedPlaceableActor = associatedPlaceableActor;
		
		// Created once per pooled instance and kept on later initialize calls.
		if(calloutContainer == null) {
				calloutContainer = new Container(UiAsset.CALLOUT_BG, WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON) {

					@Override
					protected boolean handleTouchDrag() {
						return false;
					}
				};
				calloutContainer.setTouchable(Touchable.enabled);
		}

		int showCount = 0;
		boolean showcalloutCount = false;

		// Assets that regenerate show how many uses remain: a max of 5 with 2 used shows 3. Lost
		// cargo shows its axe cost instead, and other actors show no count.
		if (associatedPlaceableActor.userAsset.getAsset().maxRegenerateCount > 0) {
			showCount = (associatedPlaceableActor.userAsset.getAsset().maxRegenerateCount - associatedPlaceableActor.userAsset.getRegenerateCount());
			showcalloutCount = true;
		}	else if ( associatedPlaceableActor instanceof LostCargoActor) {
			showcalloutCount = true;
			LostCargoActor temp = (LostCargoActor)associatedPlaceableActor;
			showCount = temp.getstateCostAxe();
		}
		
		if ( showcalloutCount ) {
			// The count group is built the first time a count is needed, and after that only its
			// text changes. When no count applies, the group is detached and dropped, so a later
			// need rebuilds it.
			if(calloutGroup == null) {
				calloutGroup = new Group ();
				regenerateCountLabel = new Label ("" + showCount, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN, true));
				regenerateCountLabel.setX(calloutContainer.getWidth()/2 - AssetConfig.scale(30));
				regenerateCountLabel.setY(AssetConfig.scale(47));
				calloutGroup.addActor(regenerateCountLabel);
				calloutGroup.setWidth(calloutContainer.getWidth());
				calloutGroup.setHeight(calloutContainer.getHeight());
				calloutContainer.add (calloutGroup).center();
			}else 
			{
				regenerateCountLabel.setText("" + showCount);
			}
		}
		else {
			if (calloutGroup != null)
			{
				calloutContainer.removeActor (calloutGroup);
				calloutGroup = null;
			}
		}
		
		// Re-added on each call so the default entry returns after clearAssets.
		calloutButtonStyleMap.put(DEFAULT_ACTIVITY_NAME, UiAsset.CALLOUT_DEFAULT);
		
		
		// Touches on both containers go to the listener set from the associated actor.
		calloutContainer.setListener(associatedPlaceableActor);
		
		calloutContainer.addListener(calloutContainer.getListener());
		
		// Built once: the name label and the "ready in" text sit centered above the timer
		// background, with the bar and a row of hour, minute and second labels layered over it.
		// The name set here comes from the first actor bound, so initializeTimer resets it.
		if(progressBarContainer == null)
		{
			progressBarContainer = new OverlayContainer(UiAsset.TIMER_BG, WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);
			
			Label.LabelStyle readyLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.ACTIVITY_STATUS_COUNTDOWN_LABEL, false);
			Label.LabelStyle countDownLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.ACTIVITY_STATUS_COUNTDOWN_LABEL, true);
			
			nameLabel = new IntlLabel(associatedPlaceableActor.userAsset.getAsset().name, readyLabelStyle, true);
			textLabel = new IntlLabel(UiText.READY_IN.getText(), readyLabelStyle, true);

			progressBarContainer.add(nameLabel, (UiAsset.TIMER_BG.getWidth() - nameLabel.getWidth())/2, UiAsset.TIMER_BG.getHeight() + AssetConfig.scale(9));
			progressBarContainer.add(textLabel, (UiAsset.TIMER_BG.getWidth() - textLabel.getWidth())/2, UiAsset.TIMER_BG.getHeight() - AssetConfig.scale(4));
			
			progressBar = new ProgressBar(UiAsset.TIMER_BG, UiAsset.PROGRESSBAR_ACTIVITY_VALUE, UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT, false);
			progressBar.addTopPad(AssetConfig.scale(3));
			
			progressBarContainer.add(progressBar, 0,0);
			progressBar.padTop(AssetConfig.scale(3));

			Container countDownContainer = new Container(UiAsset.TIMER_BG.getWidth(), UiAsset.TIMER_BG.getHeight());
			countDownHourLabel = new Label("00", countDownLabelStyle);
			countDownContainer.add(countDownHourLabel);
			countDownContainer.add(new Label(":", countDownLabelStyle));
			countDownMinLabel = new Label("00", countDownLabelStyle);
			countDownContainer.add(countDownMinLabel);
			countDownContainer.add(new Label(":", countDownLabelStyle));
			countDownSecLabel = new Label("00", countDownLabelStyle);
			countDownContainer.add(countDownSecLabel);
			countDownContainer.padTop(AssetConfig.scale(1)).padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(3));

			progressBarContainer.add(countDownContainer, 0,0);
			
		}

		progressBarContainer.setListener(associatedPlaceableActor);
		progressBarContainer.addListener(progressBarContainer.getListener());
	}
	
	/**
	 * Shows one container and detaches the other, sizes this widget to the shown one, and
	 * invalidates layout so parents re-measure it.
	 */
	private void shuffle(Container toShowContainer, Container toHideContainer)
	{
		clear();
		add(toShowContainer);
		setWidth(toShowContainer.getWidth());
		setHeight(toShowContainer.getHeight());

		toShowContainer.activate();
		toHideContainer.deactivate();

		invalidateHierarchy();
	}
	
	/**
	 * Must follow initialize, since it uses the labels and bar built there. The countdown starts
	 * at the full duration, so 90000 ms shows 90 seconds, and the name label is re-centered for
	 * the current actor.
	 */
	public void initializeTimer(float totalDurationInMillis) {
		this.totalDurationInMillis = totalDurationInMillis;
		lastTimerUpdateTime = 0;
		
		Utility.updateTimer((long)(totalDurationInMillis / 1000f), countDownHourLabel, countDownMinLabel, countDownSecLabel);
		progressBar.initialize(0L, (int)totalDurationInMillis);

		shuffle(progressBarContainer, calloutContainer);

		if(associatedPlaceableActor != null)
		{
			nameLabel.setText(associatedPlaceableActor.userAsset.getAsset().name);
			nameLabel.pack();
			nameLabel.setX((UiAsset.TIMER_BG.getWidth() - nameLabel.getWidth())/2);
		}
	}

	/**
	 * Does nothing while hidden.
	 */
	public void updateTimer(int elapsedTimeInMillis) {
		if (isVisible()) {
			// update value of progress bar for the associated activity on every tick and the timer text for every TIMER_UPDATE_INTERVAL
			progressBar.updateProgress(elapsedTimeInMillis);

			// update timer text
			if (elapsedTimeInMillis - lastTimerUpdateTime >= TIMER_UPDATE_INTERVAL) {
				lastTimerUpdateTime = elapsedTimeInMillis;
				// Remaining time counts only whole elapsed seconds. With 90000 ms total and 2500
				// ms elapsed, secIntervals is 2 and the text shows 88 s. The refresh mark stores
				// the exact elapsed time, so refreshes come at least 1000 ms apart.
				int secIntervals = elapsedTimeInMillis / 1000;
				Utility.updateTimer((long)(totalDurationInMillis - secIntervals * 1000) / 1000L, countDownHourLabel, countDownMinLabel, countDownSecLabel);
			}
		}
	}

	/**
	 * Both setters need the count label, which exists only after an initialize call that had a
	 * count to show.
	 */
	public void setCountVisibility ( boolean bool ){
	regenerateCountLabel.setVisible(bool);
	}
	public void setRegenerateCount ( int count ){
		regenerateCountLabel.setText(""+count);
		}
	
	public void showCallout(Activity activity, String customImagePath) {
		// Releases the previous callout art requirement before claiming the new one.
		if (currentCalloutAsset != null)
		unsetRequiredAsset(currentCalloutAsset.getAsset());
		// Outside the default location, an empty path becomes a location prefix, so each location
		// caches and loads its own callout art.
		if(Config.CURRENT_LOCATION != GameLocation.DEFAULT && "".equals(customImagePath))
		{
			String location_prefix = "loc_" + Utility.toLowerCase(Config.CURRENT_LOCATION.toString()) + "_";
			customImagePath = location_prefix;
		}
		// On a cache miss the art is fetched from the activity and stored under the same
		// path-plus-id key.
		currentCalloutAsset = calloutButtonStyleMap.get(customImagePath + activity.id);
		if(currentCalloutAsset == null)
		{
			currentCalloutAsset = activity.getActionIconTextureAsset(customImagePath);
			calloutButtonStyleMap.put(customImagePath + activity.id, currentCalloutAsset);
		}
		setRequiredAsset(currentCalloutAsset.getAsset());

		shuffle(calloutContainer, progressBarContainer);

		// Post-contract callouts replace the container's contents with a single image. The actor's
		// own callout texture is scaled by 0.55 divided by the asset scale and centered; otherwise
		// a texture loaded from the path is scaled by 0.55 and offset. clear() also removes the
		// count group, which the other branch re-adds.
		if (hasPostContract(associatedPlaceableActor)) {
			calloutContainer.clear();
			calloutContainer.setBackground(UiAsset.CALLOUT_BG);
			TextureAsset textureAsset = associatedPlaceableActor.getCalloutTexture();
			TextureAssetImage img;
			if (textureAsset == null) {
				img = new TextureAssetImage(TextureAsset.get(customImagePath, false));
				img.setScaleX(0.55f);
				img.setScaleY(0.55f);
				img.setX(AssetConfig.scale(-10));
				img.setY(AssetConfig.scale(-33));
			} else {
				img = new TextureAssetImage(textureAsset);
				img.setScaleX(0.55f / AssetConfig.scale(1));
				img.setScaleY(0.55f / AssetConfig.scale(1));
				img.setX((calloutContainer.getWidth() - (img.getWidth() * img.getScaleX())) / 2);
				img.setY(AssetConfig.scale(35));
			}
			calloutContainer.addActor(img);
			postContractImage = img;
		} else {
			// Removes any earlier post-contract image and restores the count group if a clear in
			// that branch detached it.
			if (postContractImage != null) {
				calloutContainer.removeActor(postContractImage);
				postContractImage = null;
			}
			if (calloutGroup != null && calloutGroup.getParent() == null) {
				calloutContainer.add(calloutGroup).center();
			}
			calloutContainer.setBackground(currentCalloutAsset);
		}
		
		setDimensions(calloutContainer);
	}
	
	/**
	 * Skeletal actors get the widget centered on top of their bounding box. Other actors get it
	 * centered horizontally, at their bottom plus their height capped at
	 * CONTAINER_ATTACH_MAX_HEIGHT. Actors whose name contains a border name use two thirds of
	 * their height, so a height of 240 gives 160 when under the cap.
	 */
	public void attach(PlaceableActor professionActor) {
		if (professionActor.getDrawable() instanceof SkeletalDrawable) {
			SkeletalDrawable drawable = (SkeletalDrawable)professionActor.getDrawable();
			Rectangle box = drawable.getBoundingRectangle();
			setX(box.x + box.width/2 - getWidth()/2); 
			setY(box.y + box.height);
		} else {
			setX(professionActor.getX() + (professionActor.getWidth() - getWidth())/2); 
			if(professionActor.getName().contains(Config.SECOND_BORDER_NAME) || professionActor.getName().contains(Config.FIRST_BORDER_NAME))
			{
				setY(professionActor.getY()+((professionActor.getHeight()*2/3)>Config.CONTAINER_ATTACH_MAX_HEIGHT?Config.CONTAINER_ATTACH_MAX_HEIGHT:professionActor.getHeight()*2/3));
			}
			else
			{
				setY(professionActor.getY()+(professionActor.getHeight()>Config.CONTAINER_ATTACH_MAX_HEIGHT?Config.CONTAINER_ATTACH_MAX_HEIGHT:professionActor.getHeight()));
			}
		}
	}

	public Container getProgressBarContainer() {
		return progressBarContainer;
	}

	private boolean hasRegenerateCount(PlaceableActor actor) {
		return actor.userAsset.getAsset().maxRegenerateCount > 0;
	}
	
	private boolean hasPostContract(PlaceableActor actor) {
		return actor.userAsset.getNextActivity().equals(Activity.findActivity(Config.ActivityName.POSTCONTRACT));
	}
	
	@Override
	public void act(float delta) {
		// The widget shows when KiwiGame.isFueActive() is false or the actor's showCallOutFue flag
		// is set. This reads the actor, so initialize must have run first.
		drawStatus = !KiwiGame.isFueActive() || associatedPlaceableActor.showCallOutFue;
		
		if (drawStatus && associatedPlaceableActor.isViewportVisible()) {
			super.act(delta);
		}
	}

	@Override
	public void refreshBeforeUse() {
		// Clears the actor link so a reused instance holds no old actor until initialize binds a
		// new one.
		associatedPlaceableActor = null;
		drawStatus = true;
	}
	
	/**
	 * Clearing the callout container and dropping the count group makes the next initialize
	 * rebuild the group; the bar container is kept as it is.
	 */
	public void free () {
		remove();
		associatedPlaceableActor = null;
		drawStatus = true;
		if(calloutContainer != null){
			calloutContainer.clear();
		}
		calloutGroup = null;
		pool.free(this);
	}
	
	/**
	 * The widget is added to the stage on every obtain, and free removes it again.
	 */
	public static ActivityStatus obtain(PlaceableActor associatedPlaceableActor) {
		ActivityStatus aStatus = pool.obtain();
		aStatus.initialize(associatedPlaceableActor);
		KiwiGame.gameStage.activeModeGroup.addActor(aStatus);
		return aStatus;
	}
	
	public static void disposeOnFinish(){
		pool.clear();
	}
	
	/**
	 * Empties the shared art cache; the next initialize puts the default entry back.
	 */
	public static void clearAssets(){
		if(calloutButtonStyleMap != null) {
			calloutButtonStyleMap.clear();
		}
	}
	
	/**
	 * Adds only the containers that have already been created.
	 */
	public void addFueFocusActors(Array<Actor> fueFocuses){
		if(progressBarContainer != null){
			fueFocuses.add(progressBarContainer);
		}
		if(calloutContainer != null){
			fueFocuses.add(calloutContainer);
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (drawStatus) {
			super.draw(batch, parentAlpha);
		}
	}
	
	@Override
	protected boolean handleTouchDrag() {
		return false;
	}
}
