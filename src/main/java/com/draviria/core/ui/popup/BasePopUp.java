/*
 * Base popup that runs its life cycle through the shared PopupGroup. Activation is granted by the
 * group, and deactivation is reported back to it and to the main game. Each popup sits in its own
 * ActionGroup, centred on the UI viewport. Mid-width popups play a short scale animation on their
 * first visible draw. Deactivation requested off the render thread is recorded in volatile flags
 * and carried out on the next act. Subclasses supply the layout, the textures to push and the
 * override rules between popups.
 */
package com.draviria.core.ui.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.SpriteAssetType;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.testing.ScreenShot;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePopUp extends VerticalContainer {

    public static String POPUP_TITLE = "titleName";
    /**
     * Priority used when no metadata is set.
     */
    private static int defaultPriority = 1;
    protected TextureAssetImage loaderImage;
    protected TextButton.TextButtonStyle buttonStyle;
    protected Label.LabelStyle titleLabelStyle;
    protected Label.LabelStyle subTitleLabelStyle;
    protected Label.LabelStyle smallIntegerLabelStyle;
    /**
     * Carries the kill choice from an off-thread deactivate to the act call that performs it.
     */
    private volatile boolean kill = false;
    /**
     * Holds this popup; centring and the open animation are applied to this group rather than to
     * the popup itself.
     */
    private ActionGroup iGroup = new ActionGroup();
    /**
     * Set by an off-thread deactivate and consumed in act on the render thread.
     */
    private volatile boolean isMarkedToStash = false;
    private boolean firstDraw = true;
    private boolean firstAct = true;
    protected UICreatorDataProvider.UICreatorContainerData stashContainerData = null;
    public boolean removeFadedTableOnRemoval = true;
    protected boolean playAnimation = false;

    protected boolean isOuterTapStashEnabled = false;
    public boolean isBackgroundVisible = false;

    private IPopupMetaData metaData;

    /**
     * initializeDefaultLayout runs inside this constructor, before subclass constructors and field
     * initializers, so overrides see subclass fields at their default values.
     */
    public BasePopUp(IWidgetId widgetId) {
        super(widgetId);
        setListener(this);
        initializeDefaultLayout();
    }

    public void setStashContainerData(
            UICreatorDataProvider.UICreatorContainerData containerData) {
        stashContainerData = containerData;
    }

    public BasePopUp(int width, int height, IWidgetId widgetId) {
        this(widgetId);
        setBackground(width, height);
    }

    public BasePopUp(BaseUiAsset uiAssetBG, IWidgetId widgetId) {
        this(widgetId);
        setBackground(uiAssetBG);
    }

    public BasePopUp(CoreDrawable uiAssetBG, IWidgetId widgetId) {
        this(widgetId);
        setBackground(uiAssetBG);
    }

    protected abstract void pushRequiredTextureAssets();

    protected abstract void initializeDefaultLayout();

    public abstract boolean canBeOverridden(IWidgetId newPopupWidgetId);

    public abstract boolean canOverride();

    public Map<String, String> getExtraParams(boolean stash) {
        return new HashMap<String, String>();
    }

    /**
     * Centres the popup, e.g. a 600-wide popup in an 800-wide viewport gets x = (800 - 600) / 2 =
     * 100.
     */
    protected void setPosition() {
        setX((Utility.getMainGame().getUIViewPortWidth() - getWidth()) / 2);
        setY((Utility.getMainGame().getUIViewPortHeight() - getHeight()) / 2);
    }

    /**
     * Runs on each background change, re-centring and re-adding this popup to the group. The
     * animation is enabled only for widths strictly between half and all of the viewport: with
     * 800, a width of 500 animates while 400 or 800 do not. Nothing here resets the flag to false.
     */
    protected void initializeIGroup() {
        setPosition();
        getGroup().setTransform(false);
        getGroup().addActor(this);

        if (getWidth() > Utility.getMainGame().getUIViewPortWidth() / 2
                && getWidth() < Utility.getMainGame().getUIViewPortWidth()) {
            playAnimation = true;
        }
    }

    protected void setBackground(int width, int height) {

        setWidth(width);
        setHeight(height);

        initializeIGroup();
    }

    protected void addLoadingActor() {
        addLoadingActor(this);
    }

    /**
     * The spinner image is created once and reused; expand lets its cell take the free space.
     */
    protected void addLoadingActor(Container container) {

        if (loaderImage == null) {
            loaderImage = new TextureAssetImage(
                    SpriteAsset.getCached(SpriteAssetType.GENERAL_LOADER_SPINNER));
        }

        container.addImage(loaderImage).expand();
    }

    protected void removeLoadingActor() {
        removeLoadingActor(this);
    }

    /**
     * Ignoring the cell first keeps layout from reserving space for it; the hierarchy is then
     * invalidated so the containers lay out again.
     */
    protected void removeLoadingActor(Container container) {

        if (loaderImage != null) {
            Cell cell = container.getCell(loaderImage);
            if (cell != null) {
                cell.ignore();
            }
            container.removeActor(loaderImage);
            container.invalidateHierarchy();
        }
    }

    protected void playSound() {

    }

    /**
     * Transform is enabled only during the animation: the popup scales to 1.04 over 0.15s, to 0.96
     * over 0.05s, then to 1 over 0.05s, and the last action switches transform off and returns
     * true to end.
     */
    protected void showOpenAnimation() {
        getGroup().setTransform(true);
        getGroup().setOrigin(getWidth() / 2, getHeight() / 2);
        getGroup()
                .addAction(
                        Actions.sequence(Actions.scaleTo(1.04f, 1.04f, 0.15f),
                                Actions.scaleTo(0.96f, 0.96f, 0.05f),
                                Actions.scaleTo(1, 1, 0.05f), new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        BasePopUp.this.getGroup().setTransform(false);
                                        return true;
                                    }
                                }), null);
    }

    protected boolean hasCloseButton() {
        return true;
    }

    protected boolean canDisplay() {
        return true;
    }

    public void checkAndToggleMainButton() {

    }

    @Override
    public void setBackground(BaseUiAsset backgroundAsset) {
        super.setBackground(backgroundAsset);
        initializeIGroup();
    }

    @Override
    public void setBackground(CoreDrawable backgroundAsset) {
        super.setBackground(backgroundAsset);
        initializeIGroup();
    }

    @Override
    public void deactivate() {
        deactivate(false);
    }

    /**
     * On the render thread the popup is deactivated at once; otherwise the request waits for the
     * next act.
     */
    public void deactivate(boolean kill) {
        if (isMainThread()) {
            deactivatePopUp(kill);
        } else {
            // off the render thread: defer to the next act()
            this.kill = kill;
            this.isMarkedToStash = true;
        }
    }

    /**
     * Order: the container deactivates, then the group is told with the kill flag, then the main
     * game is notified.
     */
    private void deactivatePopUp(boolean kill) {

        super.deactivate();

        Utility.getMainGame().logInfo(
                "POPUP DEACTIVATED : " + this.getClass().getSimpleName() + "=>"
                        + getWidgetId());
        getParentPopupGroup().deactivatePopUp(this, kill);
        Utility.getMainGame().onPopupDeactivated(this);
    }

    @Override
    public boolean activate() {
        return activate(null);
    }

    /**
     * Only if the group accepts the popup are textures pushed and the first-act and first-draw
     * flags reset; otherwise false is returned and nothing changes.
     */
    public boolean activate(HashMap<String, String> extraParams) {
        if (getParentPopupGroup().checkAndActivatePopUp(this)) {
            pushRequiredTextureAssets();
            this.firstAct = true;
            this.firstDraw = true;
            Utility.getMainGame().logInfo(
                    "POPUP ACTIVATED : " + this.getClass().getSimpleName()
                            + "=>" + getWidgetId());
            Utility.getMainGame().onPopupActivated(this);
            return super.activate();
        }
        return false;
    }

    protected PopupGroup getParentPopupGroup() {
        return PopupGroup.getInstance();
    }

    /**
     * On the first act after activation the group is activated. A deferred deactivation is then
     * performed, and kill is cleared for the next request.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        if (this.firstAct) {
            getParentPopupGroup().activate();
            this.firstAct = false;
        }

        if (this.isMarkedToStash) {
            this.isMarkedToStash = false;
            deactivatePopUp(kill);
            this.kill = false;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // If the popup is not yet drawable, onFirstDraw is retried on every later draw until it
        // is.
        if (this.firstDraw && isDrawable()) {
            onFirstDraw();
            this.firstDraw = false;
        }
    }

    /**
     * Runs the open animation if enabled, notifies the main game, plays the sound, then tells the
     * group.
     */
    protected void onFirstDraw() {
        if (playAnimation) {
            showOpenAnimation();
        }

        Utility.getMainGame().onPopupDrawn(this);

        playSound();
        getParentPopupGroup().onPopupFirstDraw(this);
    }

    public void toggleOuterTapStash(boolean isOuterTapStashEnabled) {

        this.isOuterTapStashEnabled = isOuterTapStashEnabled;
    }

    public void toggleBackground(boolean isBackgroundVisible) {

        this.isBackgroundVisible = isBackgroundVisible;
    }

    /**
     * Outer taps stash only when enabled, which is off by default.
     */
    public void onOuterTap() {
        if (this.isOuterTapStashEnabled) {
            stash();
        }
    }

    /**
     * True only when the popup covers the whole viewport, has a background asset and is not
     * flagged as showing the background.
     */
    public boolean isFullScreen() {
        if (getWidth() >= Utility.getMainGame().getUIViewPortWidth()
                && getHeight() >= Utility.getMainGame().getUIViewPortHeight()
                && backgroundAsset != null && !isBackgroundVisible)
            return true;
        else
            return false;
    }

    /**
     * Only widget ids flagged as close buttons stash the popup; others are ignored here.
     */
    @Override
    public void click(IWidgetId widgetId) {
        if (widgetId.isCloseButton()) {
            stash();
        }

    }

    /**
     * Prefers the RETURN_BUTTON id, then CLOSE_BUTTON; either goes through click, which stashes
     * only for close buttons. If neither id exists, the popup stashes directly.
     */
    public void onBackPressed() {
        IWidgetId rButton = Utility.getMainGame().getWidgetId("RETURN_BUTTON");
        IWidgetId cButton = Utility.getMainGame().getWidgetId("CLOSE_BUTTON");
        if (rButton != null) {
            click(rButton);
        } else if (cButton != null) {
            click(cButton);
        } else {
            stash();
        }
    }

    public void onBackSpacePressed() {
        onBackPressed();

    }

    /**
     * Stashing always deactivates with kill set and hides the on-screen keyboard.
     */
    public void stash() {
        deactivate(true);
        Gdx.input.setOnscreenKeyboardVisible(false);
    }

    /**
     * Stashes and also reports the stash to the main game.
     */
    public void stash(HashMap<String, String> extraParams) {
        stash(true);
    }

    public void stash(boolean log) {
        stash();
        if (log)
            Utility.getMainGame().onPopupStashed(this);
    }

    public String popupWidgetName() {
        return widgetId.getName();
    }

    public boolean isUnblocked() {
        return false;
    }

    public ActionGroup getGroup() {
        return iGroup;
    }

    public void setFirstDraw(boolean firstDraw) {
        this.firstDraw = firstDraw;
    }

    public boolean isFirstDraw() {
        return firstDraw;
    }

    public boolean addFadedTable() {
        return true;
    }

    public boolean canPropagateTouch() {
        return false;
    }

    @Override
    public IWidgetId getWidgetId() {
        return widgetId;
    }

    public boolean isMarkedToStash() {
        return isMarkedToStash;
    }

    public void setMarkedToStash(boolean stash) {
        this.isMarkedToStash = stash;
    }

    /**
     * Decides the render thread from the thread name alone, matching names that contain "GLThread"
     * or "LWJGL".
     */
    public boolean isMainThread() {
        Thread thread = Thread.currentThread();
        return thread.getName().contains("GLThread") || thread.getName().contains("LWJGL");
    }

    //testing
    public void checkLayout() {
        ScreenShot.addToScreenShotWidgetList(widgetId.getName());
    }

    public boolean fadedTableVisibleOnFirstDraw() {
        return true;
    }

    /**
     * Metadata priority wins when set; otherwise every popup gets the default of 1.
     */
    public int getPriority() {
        if (metaData != null)
            return metaData.getPriority();
        return defaultPriority;
    }

    public void setMetaData(IPopupMetaData metaData) {
        this.metaData = metaData;

    }

}
