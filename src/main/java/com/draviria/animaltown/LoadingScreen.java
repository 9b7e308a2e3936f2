/*
 * Draws the game's startup and transition screens as a state machine driven by currentState: a
 * fading logo that hands off to a loading view, a progress-bar view over a background image
 * (reused for switching, visiting and returning between locations), and a static resume view after
 * a pause. The progress view builds one Group with background and bar on first use and keeps it
 * until hide() clears it. updateProgress eases the bar toward KiwiGame's reported progress and can
 * hold KiwiGame.gState at SHOW_LOADING_PROGRESSION while catching up. Textures are created here
 * and released by pause() and hide().
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.intl.KiwiSkin;

public class LoadingScreen implements Screen {

	/**
	 * Bar advance per step. It is static and shared by all instances; it is raised to 5 while
	 * visiting or returning and reset to 2 in hide().
	 */
	private static int PER_UPDATE_UNIT = 2;
	/**
	 * Integer division evaluated once at class load: 1 / 2 gives 0 milliseconds, and later changes
	 * to PER_UPDATE_UNIT do not recompute it.
	 */
	private static int PER_PERCENTAGE_UPDATE_TIME = 1 / PER_UPDATE_UNIT;
	/**
	 * Milliseconds without real progress after which the bar still creeps forward by one step, up
	 * to BUFFER_LOADING_MAX_PERCENTAGE.
	 */
	private static int BUFFER_LOADING_TIME = 5000;

	private static int PROGRESS_BAR_SCALE = 1;
	/**
	 * With scale 1 the idle creep stops at 90, so only real progress can fill the last 10 units.
	 */
	private static int BUFFER_LOADING_MAX_PERCENTAGE = PROGRESS_BAR_SCALE * 90;
	public ScreenState currentState = null;
	private Image logo = null;
	public Group group = null;
	private Image loadingLabel = null;
	private SpriteBatch batch;
	private Matrix4 projectionMatrix = new Matrix4();
	/**
	 * Counts logo frames. At 0 the logo sequence has not been queued yet; above 1 the loading
	 * group is built in advance behind the logo.
	 */
	private int renderIndex = 0;

	private long lastUpdateTime = 0;

	private Texture loadingTexture;
	private Texture loadTexture;
	private Texture resumeTexture;
	private Image resumeImage = null;
	private Group resumeGroup = new Group();
	private ProgressBar progressBar;
	private VerticalContainer progressBarContainer = new VerticalContainer();
	/**
	 * Steps taken while gState is held at SHOW_LOADING_PROGRESSION; reset to 0 when the saved
	 * state is restored.
	 */
	private float updatedProgress;
	private Texture loadingText;
	private Label loadingDescLabel;
	/**
	 * The gState that SHOW_LOADING_PROGRESSION replaced, kept both to restore it and to keep
	 * reading the real progress for that state.
	 */
	private KiwiGame.GState stateBeforeLoadingProg;

	public LoadingScreen(SpriteBatch batch) {
		this.batch = batch;
		this.currentState = ScreenState.LOADING;
		projectionMatrix.setToOrtho2D(0, 0, Config.viewportWidth, Config.viewportHeight);
	}

	@Override
	public void render(float delta) {
		if (currentState == ScreenState.INACTIVE) {
			return;
		}

		if (currentState == ScreenState.LOGO) {
			this.renderLogoScreen();
			// From the second logo frame on, the progress group is prepared so the switch to
			// LOADING needs no build frame; the group == null guard means repeat calls only act
			// the group.
			if (renderIndex > 1) {
				this.initializeProgressbarContainer(false, Config.LOADING_SCREEN_IMAGE);
			}
		} else if (currentState == ScreenState.LOADING) {
			// Builds the group on the first call only, so renderLoadingScreen can rely on group
			// and progressBar being set.
			this.initializeProgressbarContainer(false, Config.LOADING_SCREEN_IMAGE);
			this.renderLoadingScreen();
		} else if (currentState == ScreenState.SWITCHING) {
			this.initializeSwitchLocationScreen(Config.LOADING_LOCATION_SWITCH);
			this.renderSwitchLocationScreen();
		} else if (currentState == ScreenState.SWITCHING_STATIC_LOCATION) {
			this.initializeSwitchLocationScreen(Config.LOADING_STATIC_LOCATION_SWITCH);
			this.renderSwitchLocationScreen();
		} else if (currentState == ScreenState.VISITING) {
			// larger progress steps when visiting
			LoadingScreen.PER_UPDATE_UNIT = 5;
			this.initializeSwitchLocationScreen(Config.LOADING_LOCATION_SWITCH);
			this.renderSwitchLocationScreen();
		} else if (currentState == ScreenState.RETURNING) {
			// larger progress steps when returning
			LoadingScreen.PER_UPDATE_UNIT = 5;
			this.initializeSwitchLocationScreen(Config.LOADING_LOCATION_SWITCH);
			this.renderSwitchLocationScreen();
		} else if (currentState == ScreenState.RESUMING) {
			this.renderResumeScreen();
		} else {
			this.renderResumeScreen();
		}

		// On a connection error or an available update, the UI stage is drawn over the current
		// view. Every top-level Group except the popup group is hidden for that draw and shown
		// again afterwards, so only popups and non-Group actors appear.
		if ((KiwiGame.networkMonitor != null && KiwiGame.networkMonitor.isConnectionError()) || KiwiGame.gState == KiwiGame.GState.UPDATE_AVAILABLE) {
			KiwiGame.uiStage.act(Gdx.graphics.getDeltaTime());

			// Hide Other Screen
			for (Actor actor : KiwiGame.uiStage.getActors()) {
				if (actor instanceof Group && !PopupGroup.POPUP_GROUP_NAME.equals(actor.getName())) {
					actor.setVisible(false);
				}
			}

			KiwiGame.uiStage.draw();

			// Display Other Screen
			for (Actor actor : KiwiGame.uiStage.getActors()) {
				if (actor instanceof Group && !PopupGroup.POPUP_GROUP_NAME.equals(actor.getName())) {
					actor.setVisible(true);
				}
			}
		}

	}

	private void renderLogoScreen() {
		if (logo == null) {
			this.initializeLogoScreen();
		}

		if (renderIndex == 0) {
			// Fades in over 1 second, waits 3 seconds, goes to alpha 0.4 over 1 second, then
			// switches to LOADING with renderIndex reset so the next phase starts from frame 0.
			Action logoAction = Actions.sequence(Actions.fadeIn(1), Actions.delay(3, Actions.alpha(0.4f, 1, null)), new Action() {
				@Override
				public boolean act(float delta) {
					currentState = ScreenState.LOADING;
					renderIndex = 0;
					return true;
				}
			});
			// Queued only when renderIndex is 0, so the sequence is added once per logo run.
			logo.addAction(logoAction);
			renderIndex++;
		} else {
			renderIndex++;
		}

		// Clears to the configured background colour, because the logo is drawn without any group
		// background.
		this.paintWhiteScreen();

		logo.act(Gdx.graphics.getDeltaTime());

		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		logo.draw(this.batch, 1.0f);
		batch.end();

	}

	/**
	 * Moves the bar one PER_UPDATE_UNIT per frame toward the target. Example: target 50, bar 10,
	 * unit 2. The bar goes to 12, and 50 - (12 + 0) = 38 exceeds 2, so gState becomes
	 * SHOW_LOADING_PROGRESSION and updatedProgress becomes 2. Once the bar reaches the target, the
	 * saved state returns and updatedProgress resets.
	 */
	private void updateProgress() {
		int currentProgress = KiwiGame.getProgress() * PROGRESS_BAR_SCALE;
		if (KiwiGame.gState == KiwiGame.GState.SHOW_LOADING_PROGRESSION) {
			// Progress is asked for the saved state, because gState itself now only marks that the
			// bar is catching up.
			currentProgress = KiwiGame.getProgress(this.stateBeforeLoadingProg) * PROGRESS_BAR_SCALE;
		}

		long currentTime = System.currentTimeMillis();
		if (currentTime - lastUpdateTime > PER_PERCENTAGE_UPDATE_TIME && progressBar.getCurrentProgressValue() < currentProgress) {
			progressBar.updateProgressBy(PER_UPDATE_UNIT);
			lastUpdateTime = currentTime;
			if (Float.compare(currentProgress - (progressBar.getCurrentProgressValue() + this.updatedProgress), PER_UPDATE_UNIT) > 0) {
				if (KiwiGame.gState != KiwiGame.GState.SHOW_LOADING_PROGRESSION) {
					// Saved only on entry, so later steps cannot overwrite it with
					// SHOW_LOADING_PROGRESSION itself.
					this.stateBeforeLoadingProg = KiwiGame.gState;
				}

				KiwiGame.gState = KiwiGame.GState.SHOW_LOADING_PROGRESSION;
				this.updatedProgress += PER_UPDATE_UNIT;
			}

		} else {
			if (KiwiGame.gState == KiwiGame.GState.SHOW_LOADING_PROGRESSION) {
				KiwiGame.gState = this.stateBeforeLoadingProg;
				this.updatedProgress = 0;
			}
			// After 5 seconds with no real progress, advances one step, but only while the bar is
			// below 90 at scale 1.
			if (currentTime - lastUpdateTime > BUFFER_LOADING_TIME && progressBar.getCurrentProgressValue() < BUFFER_LOADING_MAX_PERCENTAGE) {
				progressBar.updateProgressBy(PER_UPDATE_UNIT);
				lastUpdateTime = currentTime;
			}
		}
	}

	/**
	 * Each call adds another label to the container; the container is cleared only when
	 * initializeProgressbarContainer rebuilds the group.
	 */
	public void showLoadingDesc() {
		loadingDescLabel = new Label(Config.LOADING_SCREEN_MESSAGE, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE, true));
		loadingDescLabel.setAlignment(Align.center, Align.center);
		loadingDescLabel.setVisible(true);
		progressBarContainer.add(loadingDescLabel);
	}

	/**
	 * Has no effect until showLoadingDesc has created the label.
	 */
	public void showDataLoadingDesc() {
		if (this.loadingDescLabel != null) {
			loadingDescLabel.setText("Getting cool stuffs from the server...");
			loadingDescLabel.setVisible(true);
		}
	}

	public void hideDataLoadingDesc() {
		if (this.loadingDescLabel != null) {
			loadingDescLabel.setVisible(false);
		}
	}

	/**
	 * Requires progressBar to have been built by initializeProgressbarContainer; with scale 1 the
	 * bar counts as complete at 100.
	 */
	public boolean isProgressComplete() {
		return this.progressBar.getCurrentProgressValue() >= PROGRESS_BAR_SCALE * 100;
	}

	/**
	 * Expects initializeProgressbarContainer to have run first, since it dereferences group and
	 * progressBar.
	 */
	private void renderLoadingScreen() {
		updateProgress();
		group.act(Gdx.graphics.getDeltaTime());
		batch.setProjectionMatrix(projectionMatrix);
		this.batch.begin();
		progressBar.draw(batch, 1);
		group.draw(this.batch, 1);
		this.batch.end();
	}

	public void renderResumeScreen() {

		// Built once and cached until pause() or hide() disposes the texture and clears
		// resumeImage. The background path is resolved through GameLocation.DEFAULT, the same way
		// as the progress background.
		if (resumeImage == null) {
			String defaultImage = Config.LOADING_SCREEN_IMAGE;
			String relativeAssetPath = AssetStorage.getRelativeAssetPath(defaultImage);
			FileHandle handle = Gdx.files.internal(relativeAssetPath);
			String locationImageAssetPath = GameLocation.DEFAULT.getImageAssetPath(handle.name());

			resumeTexture = new Texture(AssetStorage.getRelativeAssetPath(handle, locationImageAssetPath));
			resumeTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

			TextureRegion resumeScreen = new TextureRegion(resumeTexture, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);

			resumeImage = new Image(resumeScreen);
			// Must run first, because the next line reads loadingLabel's width.
			getLoadingLabel(); // necessary to get the label ready in memory
			loadingLabel.setX(Config.VIEWPORT_DEFAULT_WIDTH / 2 - this.loadingLabel.getWidth() / 2f);
			loadingLabel.setY(AssetConfig.scale(25));

			Label loadingLabelText = new Label(UiText.LOADING_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
			loadingLabelText.setX(Config.VIEWPORT_DEFAULT_WIDTH / 2 - loadingLabelText.getWidth() / 2f);
			loadingLabelText.setY(AssetConfig.scale(25));

			// Cleared before re-adding, so a rebuild after a pause does not stack old actors.
			resumeGroup.clear();
			resumeGroup.addActor(resumeImage);
			resumeGroup.addActor(loadingLabelText);
			resumeGroup.setScaleX(Config.scaleX);
			resumeGroup.setScaleY(Config.scaleY);
		}

		resumeImage.act(Gdx.graphics.getDeltaTime());
		loadingLabel.act(Gdx.graphics.getDeltaTime());
		batch.setProjectionMatrix(projectionMatrix);
		this.batch.begin();
		resumeGroup.draw(this.batch, 1);
		this.batch.end();
	}

	/**
	 * RESUMING and any unmatched state draw the resume view; INACTIVE makes render return at once.
	 */
	enum ScreenState {
		LOGO, LOADING, RESUMING, INACTIVE, SWITCHING, SWITCHING_STATIC_LOCATION, VISITING, RETURNING
	}

	private void paintWhiteScreen() {
		Gdx.gl.glClearColor(Config.LOADING_BACKGROUND_COLOR.r, Config.LOADING_BACKGROUND_COLOR.g, Config.LOADING_BACKGROUND_COLOR.b, Config.LOADING_BACKGROUND_COLOR.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
		this.disposeUnUsedTextures();
		if (this.group != null) {
			group.clearActions();
			group.clear();
			group = null;
		}

		if (this.loadTexture != null) {
			this.loadTexture.dispose();
			this.loadTexture = null;
		}

		if (this.resumeTexture != null) {
			this.resumeTexture.dispose();
			this.resumeTexture = null;
		}
		// Restores the default step, so a later LOADING run does not keep the visiting or
		// returning speed.
		LoadingScreen.PER_UPDATE_UNIT = 2;
		currentState = ScreenState.INACTIVE;

	}

	@Override
	public void pause() {
		// Resetting renderIndex lets a new logo run queue its sequence again. The state moves to
		// RESUMING only once KiwiGame reports its stages initialized; before that the current
		// state is kept.
		this.renderIndex = 0;
		disposeUnUsedTextures();
		if (KiwiGame.areStagesInitialized()) {
			currentState = ScreenState.RESUMING;
		}

	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	private void initializeLogoScreen() {
		String imagePath = Config.LOGO_IMAGE;
		if (AssetConfig.isHighResolution) {
			imagePath = AssetConfig.getHighResFilePath(imagePath);
		}
		loadingTexture = new Texture(Gdx.files.internal(imagePath), Config.DEFAULT_TEXTURE_FORMAT, false);
		loadingTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The region is cropped to the default viewport size and then scaled by the Config
		// factors, as the groups are.
		TextureRegion logoTextureRegion = new TextureRegion(loadingTexture, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
		logo = new Image(logoTextureRegion);
		logo.setScaleX(Config.scaleX);
		logo.setScaleY(Config.scaleY);
	}

	private void renderSwitchLocationScreen() {
		// rendered the same way as the loading screen
		this.renderLoadingScreen();
	}

	void initializeSwitchLocationScreen(String locationImagePath) {
		this.initializeProgressbarContainer(true, locationImagePath);
	}

	void initializeProgressbarContainer(boolean locationSwitch, String locationImagePath) {
		// Built once; hide() sets group to null, so the next screen rebuilds it, possibly with
		// another background. When locationSwitch is false, locationImagePath is ignored.
		if (group == null) {
			group = new Group();

			progressBarContainer.clear();
			
			String currentLocationImage = Config.LOADING_SCREEN_IMAGE;
			if(locationSwitch){
				currentLocationImage = locationImagePath;
			} 
			
			String relativeAssetPath = AssetStorage.getRelativeAssetPath(currentLocationImage);
			FileHandle handle = Gdx.files.internal(relativeAssetPath);
			String locationImageAssetPath = GameLocation.DEFAULT.getImageAssetPath(handle.name());

			loadTexture = new Texture(AssetStorage.getRelativeAssetPath(handle, locationImageAssetPath));
			loadTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			Image loadingScreenImage = new Image(loadTexture);
			loadingScreenImage.setSize(Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
			group.addActor(loadingScreenImage);

			// Range 0 to 100 * PROGRESS_BAR_SCALE, starting at 0, which matches the threshold in
			// isProgressComplete.
			progressBar = new ProgressBar(UiAsset.LOADING_PROGRESSBAR_BG_VALUE, UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE, UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT,
					UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT, 0, PROGRESS_BAR_SCALE * 100, 0);
			progressBar.addPad(0, (int) AssetConfig.scale(2),(int)  AssetConfig.scale(3), 0);
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_BG_VALUE.getAsset());
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE.getAsset());
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.getAsset());
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.getAsset());

			progressBarContainer.add(progressBar);

			progressBarContainer.setWidth(Config.VIEWPORT_DEFAULT_WIDTH);
			progressBarContainer.setX(0);
			progressBarContainer.setY(AssetConfig.scale(40));

			// A location switch adds a message under the bar and lifts the container from 40 to 60
			// scaled units to make room for it.
			if (locationSwitch) {
				Label loadingLabel = new Label(Config.LOADING_LOCATION_SWITCH_MESSAGE, KiwiGame.getSkin().getLabelStyle((int) AssetConfig.scale(14), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE));
				loadingLabel.setAlignment(Align.center, Align.center);
				progressBarContainer.add(loadingLabel);
				progressBarContainer.setY(AssetConfig.scale(60));
			}

			group.addActor(progressBarContainer);

			group.setScaleX(Config.scaleX);
			group.setScaleY(Config.scaleY);
		}

		// Runs on every call, including calls that skip the build.
		group.act(Gdx.graphics.getDeltaTime());
	}

	/**
	 * Each texture is disposed only when its actor reference is set. The actor is then nulled so
	 * the matching build code runs again.
	 */
	private void disposeUnUsedTextures() {
		if (logo != null) {
			loadingTexture.dispose();
			logo = null;
		}
		if (resumeImage != null) {
			resumeTexture.dispose();
			resumeImage = null;
		}
		if (loadingLabel != null) {
			loadingText.dispose();
			loadingLabel = null;
		}
	}

	/**
	 * Creates the text image and its texture once; disposeUnUsedTextures clears them.
	 */
	private void getLoadingLabel() {
		if (loadingLabel == null) {
			loadingText = new Texture(Gdx.files.internal(Config.LOADING_TEXT_IMAGE), Config.DEFAULT_TEXTURE_FORMAT, false);
			loadingText.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			loadingLabel = new Image(loadingText);
		}
	}

	/**
	 * Only SWITCHING counts; the static-location, visiting and returning states return false.
	 */
	public boolean isSwitchingLocation() {
		return this.currentState == ScreenState.SWITCHING;
	}
}
