/*
 * Builds and drives the heads-up display for normal play. It shows a name plate, four resource
 * buttons, and a right-hand column holding the menu toggle, the challenge HUD and the market
 * button, plus a sliding extra menu whose buttons depend on Config.CURRENT_LOCATION. The HUD
 * registers itself as listener, so button presses reach click(IWidgetId), which opens popups,
 * modes or neighbour visits. The static VERTICAL_HUD_* flags are shared state: showVerticalHUD and
 * hideVerticalHUD set them and start a move action, draw() fades buttons in or out while the flag
 * says moving, and completed(Action) ends the move. During a neighbour visit, onVisitingNeighbor
 * swaps the right column for visit buttons, and the harvest timer is shown from the neighbour's
 * gift assets.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.EnergyRegenerateProgressBarContainer;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.TimerContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.popups.PopupDescPopup;
import com.draviria.animaltown.ui.social.AllNeighborsVisitedPopUp;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.TitlesPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.Utilities;

import java.util.List;

public class ActiveModeHud extends HudBase {

    /**
     * These are static, so every ActiveModeHud instance reads and writes the same status and
     * moving flags. Status starts at SHOWING.
     */
    private static int VERTICAL_HUD_HIDING = 0;
    private static int VERTICAL_HUD_SHOWING = 1;
    private static int VERTICAL_HUD_STATUS = VERTICAL_HUD_SHOWING;
    private static boolean VERTICAL_HUD_MOVING = false;

    //----------------SOCIAL VISIT ADDITION-------------
    Cell<TransformableButton> socialHUDButtonCell;

    /**
     * Built lazily by initializeNeighborTown. During a visit it takes the table cell that
     * marketAndVHUDContainer held before.
     */
    VerticalContainer socialVisitContainer;

    /**
     * Built by initializeNeighborTown but added to the HUD only by checkAndActivateHarvestTimer,
     * and only while no gift waits for a manual harvest.
     */
    VerticalContainer neighborTownTimerContainer;

    /**
     * Neighbours the user has not visited yet.
     */
    public static List<SocialNeighbor> remainingNeighborsToVisit = null;

    public static int linenumber = 0;

    /**
     * The cells of extraMenuHUD. draw() walks them to show or hide each menu button while the menu
     * slides.
     */
    private List<Cell> verticalHudCells;

    TimerContainer neighborTownHarvestTimer;
    //----------------------------------

    CustomSkin skin;

    /**
     * Added with addActor rather than as a table cell, so it sits outside getCells() and its
     * position comes from setX and the move actions.
     */
    public Container extraMenuHUD;
    Cell<TransformableButton> verticalHUDtoggleButtonCell;
    Button verticalHUDToggleButton;

    Button marketButton;
    Cell<TransformableButton> marketButtonCell;

    /**
     * The visibility that completed(Action) applies once the slide action ends: true after
     * showVerticalHUD, false after hideVerticalHUD.
     */
    private boolean showExtraMenuHud = false;

    public NamePlate namePlate;
    TextButton silverButton;
    Cell<TransformableButton> silverButtonCell;
    TextButton goldButton;
    Cell<TransformableButton> goldButtonCell;
    TextButton cheerButton;
    Cell<TransformableButton> cheerButtonCell;
    TextButton axeButton;
    Cell<TransformableButton> axeButtonCell;

    /**
     * Exists only for the DEFAULT location with Config.SOCIAL_ENABLED. Otherwise it stays null,
     * which updateSocialHud checks.
     */
    Label socialNotifications;

    /**
     * Assigned by NamePlate.addNamePlateAndStats and written by updateResources and
     * updateNeighborXPHappiness.
     */
    Label happinessLabel;
    /**
     * A Label, despite the name. NamePlate creates it and names it after WidgetId.XP_BUTTON; it
     * shows the raw XP count.
     */
    Label xpButton;
    //---------------------------
    public VerticalContainer marketAndVHUDContainer;
    public ChallengeHudContainer challengeHud;

    Cell<Container> namePlateCell;

    /**
     * Created on first use by getSocialWidget and dropped by resetSocialWidget.
     */
    private SocialWidget socialWidget;

    /**
     * Builds the bottom row first and then the sliding menu, and finally places the whole HUD at
     * the configured base position.
     */
    public ActiveModeHud(int width, int height, CustomSkin skin) {
        super(width, height);
        this.skin = skin;
        // Sends clicks on this HUD's own buttons to click(IWidgetId).
        setListener(this);

        initializeButtons();

        initializeNewVerticalHUD();

        setX(Config.HUD_BASE_X);
        setY(Config.HUD_BASE_Y);

        setListener(this);
    }

    /**
     * The order of add calls here fixes the cell indices that getCellByWidgetId uses: name plate
     * 0, silver 1, gold 2, cheer 3, axe 4, right-hand column 5.
     */
    private void initializeButtons() {

        namePlate = new NamePlate();
        add(namePlate);

        TextButton.TextButtonStyle textButtonStyle = skin.get(Config.SKIN_HUD_RESOURCE, TextButton.TextButtonStyle.class);

        // Each button uses the location-specific variant of its resource and that resource's
        // ACTIVATED HUD art. Labels start empty and are filled by updateResources.
        DbResource.Resource r = DbResource.Resource.SILVER.getLocationResource();
        silverButtonCell = addTextButton(r.getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.SILVER_BUTTON, "", textButtonStyle, false);
        silverButton = (TextButton) silverButtonCell.getWidget().getButton();

        r = DbResource.Resource.GOLD.getLocationResource();
        goldButtonCell = addTextButton(r.getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.GOLD_BUTTON, "", textButtonStyle, false);
        goldButton = (TextButton) goldButtonCell.getWidget().getButton();

        r = DbResource.Resource.CHEER.getLocationResource();
        cheerButtonCell = addTextButton(r.getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.CHEER_BUTTON, "", textButtonStyle, false);
        cheerButton = (TextButton) cheerButtonCell.getWidget().getButton();

        r = DbResource.Resource.AXE.getLocationResource();
        axeButtonCell = addTextButton(r.getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.AXE_BUTTON, "", textButtonStyle, false);
        axeButton = (TextButton) axeButtonCell.getWidget().getButton();

        /* Market with buttons */
        marketAndVHUDContainer = new VerticalContainer();
        // expandX().right() takes up the spare width and pushes the column to the right edge of
        // the row.
        add(marketAndVHUDContainer).expandX().right();
        marketAndVHUDContainer.setListener(this);

        verticalHUDtoggleButtonCell = marketAndVHUDContainer.addButton(UiAsset.HUD_MENU_OPEN_BUTTON, UiAsset.HUD_MENU_OPEN_BUTTON, WidgetId.HUD_VERTICAL_TOGGLE_BUTTON);
        // Registers the close-button asset, whose drawable showVerticalHUD later swaps into the
        // toggle's up style.
        setRequiredAsset(UiAsset.HUD_MENU_CLOSE_BUTTON.getAsset());
        verticalHUDToggleButton = verticalHUDtoggleButtonCell.getWidget().getButton();

        // The switch-location button appears only away from DEFAULT, and its click always switches
        // back to GameLocation.DEFAULT.
        if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
            marketAndVHUDContainer.addButton(UiAsset.MENU_SWITCH_LOCATION, WidgetId.HUD_SWITCH_LOCATION_BUTTON);
        }

        challengeHud = new ChallengeHudContainer(WidgetId.HUD_CHALLENGE_BUTTON);
        challengeHud.setListener(this);
        challengeHud.addListener(challengeHud.getListener());
        // The challenge HUD is wrapped in a TransformableContainer, and the scaled negative top
        // pad pulls it up toward the toggle above it.
        marketAndVHUDContainer.add(new TransformableContainer(challengeHud)).padBottom(AssetConfig.scale(0)).padTop(AssetConfig.scale(-5));

        marketButtonCell = marketAndVHUDContainer.addButton(UiAsset.HUD_SHOP_BUTTON, WidgetId.HUD_MARKET_BUTTON);
        marketButton = marketButtonCell.getWidget().getButton();

        // Every cell added so far expands vertically and aligns to the bottom, so the row sits
        // along the HUD's lower edge.
        for (Cell cell : getCells()) {
            cell.expandY().bottom();
        }

        // Pads the first cell of each resource button, offsetting its count text from the icon.
        silverButton.getCells().get(0).padBottom(AssetConfig.scale(3f)).padLeft(AssetConfig.scale(22f));
        goldButton.getCells().get(0).padBottom(AssetConfig.scale(3f)).padLeft(AssetConfig.scale(30f));
        cheerButton.getCells().get(0).padBottom(AssetConfig.scale(3f)).padLeft(AssetConfig.scale(8f)).padLeft(AssetConfig.scale(20f));
        axeButton.getCells().get(0).padBottom(AssetConfig.scale(3f)).padLeft(AssetConfig.scale(22f));
    }

    /**
     * Picks one of three layouts. DEFAULT uses a full scroll with edit and storage on one row,
     * then social (when enabled) and settings. STATIC uses a half scroll with edit above storage.
     * Every other location gets only a settings button, pushed up by a large negative pad. The
     * menu starts deactivated.
     */
    private void initializeNewVerticalHUD() {
        if (Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
            // The DEFAULT menu re-optimises the HUD group each time it is activated, after the
            // normal activation.
            extraMenuHUD = new Container(UiAsset.NEW_BG_SCROLL) {
                @Override
                public boolean activate() {
                    boolean ret = super.activate();
                    KiwiGame.uiStage.getHudGroup().optimize();
                    return ret;
                }
            };


            extraMenuHUD.addButton(UiAsset.NEW_EDIT_HUD, WidgetId.HUD_EDIT_BUTTON);
            extraMenuHUD.addButton(UiAsset.NEW_INVENTORY_HUD, WidgetId.HUD_STORAGE_BUTTON).expand().padRight(AssetConfig.scale(10));

            extraMenuHUD.row();

            if (Config.SOCIAL_ENABLED) {
                socialHUDButtonCell = extraMenuHUD.addButton(UiAsset.SOCIAL_NEW_HUD_BUTTON, WidgetId.HUD_SOCIAL_BUTTON).expand().padLeft(AssetConfig.scale(-3));
                UiAsset.SOCIAL_NEW_HUD_BUTTON.getAsset().setAsInDisposableAsset();
                // Counts above 9 collapse into a badge: 12 gives "9+", 4 gives "4".
                String s = User.socialNotificationCount > 9 ? "9+" : "" + User.socialNotificationCount;
                socialNotifications = new Label(s, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN));
                // The badge is placed at a fixed scaled offset on top of the social button.
                socialNotifications.setX(AssetConfig.scale(44));
                socialNotifications.setY(AssetConfig.scale(40));
                socialHUDButtonCell.getWidget().addActor(socialNotifications);
            }

            extraMenuHUD.addButton(UiAsset.NEW_SETTINGS_HUD, WidgetId.HUD_SETTINGS_BUTTON).expand().padRight(AssetConfig.scale(5));

        } else if (Config.CURRENT_LOCATION.equals(GameLocation.STATIC)) {
            extraMenuHUD = new Container(UiAsset.NEW_BG_SCROLL_HAlF);
            extraMenuHUD.setListener(extraMenuHUD);

            extraMenuHUD.addButton(UiAsset.NEW_EDIT_HUD, WidgetId.HUD_EDIT_BUTTON).padTop(AssetConfig.scale(8)).padLeft(AssetConfig.scale(10));

            extraMenuHUD.row();
            extraMenuHUD.addButton(UiAsset.NEW_INVENTORY_HUD, WidgetId.HUD_STORAGE_BUTTON).padLeft(AssetConfig.scale(10));
        } else {
            extraMenuHUD = new Container();
            extraMenuHUD.setListener(extraMenuHUD);
            extraMenuHUD.addButton(UiAsset.MENU_SETTINGS_DATA, WidgetId.HUD_SETTINGS_BUTTON).padTop(AssetConfig.scale(-90)).padLeft(AssetConfig.scale(70));
        }


        // Replaces the listener set in each branch, so every menu button click reaches this
        // class's click method.
        extraMenuHUD.setListener(this);
        verticalHudCells = extraMenuHUD.getCells();

        // The cast expects every cell to hold a TransformableButton, which holds because each
        // branch fills the menu only through addButton.
        for (Cell buttoncell : verticalHudCells) {
            ((TransformableButton) buttoncell.getWidget()).setVisible(true);
        }

        extraMenuHUD.top();
        extraMenuHUD.deactivate();
        addActor(extraMenuHUD);
    }

    /**
     * Shows the social button once the XP level reaches the social minimum in DEFAULT.
     * updateResources does the reverse hiding.
     */
    public void onLevelUp() {
        if (Config.SOCIAL_ENABLED && User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
            socialHUDButtonCell.getWidget().setVisible(true);
        }
    }

    public void onLoginSuccess() {
    }

    /**
     * Closes the sliding menu first so it does not stay open behind whatever the base slide-down
     * reveals.
     */
    @Override
    public void slideDown() {
        if (!extraMenuHUD.isHidden()) {
            hideVerticalHUD();
        }

        super.slideDown();
    }

    /**
     * Decides by extraMenuHUD.isHidden(), which hide and show set at once, not by visibility,
     * which only changes when the slide finishes.
     */
    public void toggleVerticalHUD() {
        if (Config.DEBUG)
            Gdx.app.debug(this.getClass().getName(), "toggle vertical hud");

        if (extraMenuHUD.isHidden()) {
            showVerticalHUD();
        } else {
            hideVerticalHUD();
        }
    }

    /**
     * Flips the flags, restores the open icon, and moves the menu to minus (menu height plus
     * market button height). For example, a 200-high menu and a 60-high button give y = -260,
     * fully below the row. Visibility is switched off later, in completed(Action).
     */
    public void hideVerticalHUD() {
        showExtraMenuHud = false;
        VERTICAL_HUD_STATUS = VERTICAL_HUD_HIDING;
        VERTICAL_HUD_MOVING = true;
        if (Config.DEBUG) {
            Gdx.app.debug(this.getClass().getName(), "hide vertical hud");
        }

        verticalHUDToggleButton.getStyle().up = UiAsset.HUD_MENU_OPEN_BUTTON.getDrawable();
        // The action is added with a null second argument.
        extraMenuHUD.addAction(Actions.moveTo(extraMenuHUD.getX(), -extraMenuHUD.getHeight() - marketButton.getHeight(),
                Config.HUD_HIDE_DURATION), null);
        extraMenuHUD.setHidden(true);


    }

    /**
     * Slides the menu up and shows the close icon. The target y is scale(cells × 63) of the
     * right-hand column: three cells in DEFAULT (toggle, challenge, market) give scale(189), and
     * four elsewhere (adding switch-location) give scale(252).
     */
    public void showVerticalHUD() {

        showExtraMenuHud = true;
        VERTICAL_HUD_STATUS = VERTICAL_HUD_SHOWING;
        VERTICAL_HUD_MOVING = true;
        if (Config.DEBUG) {
            Gdx.app.debug(this.getClass().getName(), "show vertical hud");
        }

        // Only a menu that is not visible yet gets repositioned and activated. In DEFAULT its x
        // sits 60 scaled units left of the column; elsewhere 5 to the right.
        if (!extraMenuHUD.isVisible()) {

            extraMenuHUD.setX(marketAndVHUDContainer.getX() - AssetConfig.scale(60));
            if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
                extraMenuHUD.setX(marketAndVHUDContainer.getX() + AssetConfig.scale(5));
            }
            extraMenuHUD.activate();
        }

        verticalHUDToggleButton.getStyle().up = UiAsset.HUD_MENU_CLOSE_BUTTON.getDrawable();
        if (Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
            extraMenuHUD.addAction(Actions.moveTo(extraMenuHUD.getX(), AssetConfig.scale(marketAndVHUDContainer.getCells().size() * 63),
                    Config.HUD_HIDE_DURATION), null);
        } else {
            extraMenuHUD.addAction(getExtraMenuMoveAction(extraMenuHUD.getX(), AssetConfig.scale(marketAndVHUDContainer.getCells().size() * 63)), null);
        }
        extraMenuHUD.setHidden(false);

    }

    /**
     * Builds the same moveTo with the shared hide duration, used for the non-DEFAULT slide.
     */
    private Action getExtraMenuMoveAction(float x, float y) {
        return Actions.moveTo(x, y, Config.HUD_HIDE_DURATION);
    }

    /**
     * Created lazily, so each caller shares one instance until resetSocialWidget clears it.
     */
    public SocialWidget getSocialWidget() {
        if (socialWidget == null) {
            socialWidget = new SocialWidget();
        }
        return socialWidget;
    }

    public void resetSocialWidget() {
        socialWidget = null;
    }

    /**
     * Returns the corresponding resource depending on the widget id on the HUD
     *
     * @param widgetId WidgetId enum
     * @return Resource represented by the HUD Button
     */
    public static DbResource.Resource getResource(WidgetId widgetId) {
        DbResource.Resource r = null;
        // Any id other than the six resource buttons falls to default, and the method returns
        // null.
        switch (widgetId) {
            case SILVER_BUTTON:
                r = DbResource.Resource.SILVER;
                break;
            case GOLD_BUTTON:
                r = DbResource.Resource.GOLD;
                break;
            case CHEER_BUTTON:
                r = DbResource.Resource.CHEER;
                break;
            case AXE_BUTTON:
                r = DbResource.Resource.AXE;
                break;
            case XP_BUTTON:
                r = DbResource.Resource.XP;
                break;
            case ENERGY_BUTTON:
                r = DbResource.Resource.ENERGY;
                break;
            default:
                break;
        }
        return r;
    }

    /**
     * The resource is first reduced to the location's base resource, so location variants map to
     * the same button. XP and HAPPINESS both resolve to XP_BUTTON, and unmatched resources give
     * null.
     */
    public static WidgetId getResourceButton(DbResource.Resource r) {
        r = Config.CURRENT_LOCATION.getBaseResource(r);
        WidgetId widgetId = null;
        switch (r) {
            case XP:
            case HAPPINESS:
                widgetId = WidgetId.XP_BUTTON;
                break;
            case SILVER:
                widgetId = WidgetId.SILVER_BUTTON;
                break;
            case GOLD:
                widgetId = WidgetId.GOLD_BUTTON;
                break;
            case CHEER:
                widgetId = WidgetId.CHEER_BUTTON;
                break;
            case AXE:
                widgetId = WidgetId.AXE_BUTTON;
                break;
            case ENERGY:
                widgetId = WidgetId.ENERGY_BUTTON;
                break;
            default:
                break;
        }
        return widgetId;
    }

    /**
     * Indices follow the add order in initializeButtons. HUD_MARKET_BUTTON therefore returns the
     * whole right-hand column's cell, XP_BUTTON returns the name plate's cell, and other ids
     * return null.
     */
    public Cell getCellByWidgetId(WidgetId widgetId) {
        Cell c = null;
        switch (widgetId) {
            case HUD_MARKET_BUTTON:
                c = getCells().get(5);
                break;
            case SILVER_BUTTON:
                c = getCells().get(1);
                break;
            case GOLD_BUTTON:
                c = getCells().get(2);
                break;
            case CHEER_BUTTON:
                c = getCells().get(3);
                break;
            case AXE_BUTTON:
                c = getCells().get(4);
                break;
            case XP_BUTTON:
                c = getCells().get(0);
                break;
            default:
                break;
        }
        return c;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Touch is turned back on whenever the HUD is visible and the guided-task group has no
        // forced task.
        if (isVisible() && KiwiGame.uiStage.getGuidedTaskGroup() != null && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
            this.setTouchable(Touchable.enabled);
        }

        // While a slide is running, each menu button's height in HUD space is its own y plus the
        // menu's y. Showing: a button becomes visible once that sum passes the market button's
        // height. Hiding: it is hidden once the sum drops below that height plus scale(40). For
        // example, with a 60-high market button, scale(40) = 40 and a button at y 30, it hides
        // once the menu is below y 70.
        if (VERTICAL_HUD_MOVING) {
            Button button;
            for (int i = 0; i < verticalHudCells.size(); i++) {
                button = ((TransformableButton) verticalHudCells.get(i).getWidget()).getButton();

                if (VERTICAL_HUD_STATUS == VERTICAL_HUD_SHOWING) {
                    if (button.getY() + extraMenuHUD.getY() > marketButton.getHeight()) {
                        button.setVisible(true);
                    }
                }
                if (VERTICAL_HUD_STATUS == VERTICAL_HUD_HIDING) {
                    if (button.getY() + extraMenuHUD.getY() < marketButton.getHeight() + AssetConfig.scale(40)) {
                        button.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Ends the shared moving state and applies the visibility that the last show or hide asked
     * for, so draw() stops adjusting buttons.
     */
    public void completed(Action action) {
        VERTICAL_HUD_MOVING = false;
        if (showExtraMenuHud) {
            extraMenuHUD.setVisible(true);
        } else {
            extraMenuHUD.setVisible(false);
        }
    }

    /**
     * Builds the visit buttons on first use, puts them in place of the market column's cell, hides
     * and disables the four resource buttons, and switches the name plate to the neighbour's
     * stats.
     */
    public void onVisitingNeighbor() {
        if (socialVisitContainer == null) initializeNeighborTown();
        // getCell returns null once the column has already been swapped out, so a repeat call
        // leaves the layout alone.
        Cell marketAndVHUDContainerCell = getCell(marketAndVHUDContainer);
        if (marketAndVHUDContainerCell != null) {
            marketAndVHUDContainerCell.setWidget(socialVisitContainer).padBottom(AssetConfig.scale(-7));
        }

        silverButton.setVisible(false);
        silverButton.setTouchable(Touchable.disabled);
        goldButton.setVisible(false);
        goldButton.setTouchable(Touchable.disabled);
        cheerButton.setVisible(false);
        cheerButton.setTouchable(Touchable.disabled);
        axeButton.setVisible(false);
        axeButton.setTouchable(Touchable.disabled);
        namePlate.onVisitingNeighbor();
        handleDefaultNeighborView();
    }

    private void handleDefaultNeighborView() {
    }

    /**
     * Creates the next-town, social and return-home buttons plus the harvest timer panel. The
     * timer's starting expiry of now + 1000 is overwritten by checkAndActivateHarvestTimer before
     * the panel is shown.
     */
    public void initializeNeighborTown() {
        socialVisitContainer = new VerticalContainer();
        socialVisitContainer.setListener(this);
        socialVisitContainer.addButton(UiAsset.NEIGHBOR_HUD_NEXT_TOWN, WidgetId.HUD_NEXT_NEIGHBOR_BUTTON);
        socialVisitContainer.addButton(UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON, WidgetId.HUD_NEIGHBOR_SOCIAL_BUTTON);
        socialVisitContainer.addButton(UiAsset.MENU_SWITCH_LOCATION, WidgetId.HUD_RETURN_HOME_BUTTON);

        neighborTownTimerContainer = new VerticalContainer(UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER_BG);
        neighborTownTimerContainer.addLabel(UiText.NEIGHBOR_TOWN_HARVEST_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK), false).center().expand();
        neighborTownHarvestTimer = new TimerContainer(UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER, Utility.getCurrentEpochTime() + 1000L, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), 18);
        neighborTownTimerContainer.add(neighborTownHarvestTimer).padTop(AssetConfig.scale(-10)).bottom().padBottom(AssetConfig.scale(10));
        // Centres the timer panel horizontally: a viewport 800 wide and a panel 300 wide give x =
        // 250.
        neighborTownTimerContainer.setX((Config.UI_VIEWPORT_WIDTH - neighborTownTimerContainer.getWidth()) / 2.0F);
    }

    /**
     * Scans the neighbour gift assets. If any gift's next activity is not automatic, a harvest is
     * available, so the timer panel is removed. Otherwise the smallest remaining duration, divided
     * by 1000, becomes the expiry offset. For example, 45000 and 12000 give 12, so expiry = server
     * now + 12. An empty list, or a timer panel not yet built, leaves everything unchanged.
     */
    public void checkAndActivateHarvestTimer() {

        boolean harvestActive = false;
        long nextHarvestTime = Long.MAX_VALUE;
        if (!UserAssetRenderer.neighborGiftUserAssetList.isEmpty()) {
            for (UserAsset giftAsset : UserAssetRenderer.neighborGiftUserAssetList) {
                // The first gift waiting for a manual action ends the scan at once, so later gifts
                // are not timed.
                if (!giftAsset.getNextActivity().isAuto()) {
                    harvestActive = true;
                    break;
                }
                PlaceableActor giftActor = giftAsset.associatedActor;

                long remainingRegenerationTime = giftActor.getRemainingActivityDuration() / 1000;
                if (nextHarvestTime > remainingRegenerationTime) {
                    nextHarvestTime = remainingRegenerationTime;
                }
            }

            if (neighborTownTimerContainer != null) {
                if (harvestActive) {
                    neighborTownTimerContainer.remove();
                    return;
                }
                neighborTownHarvestTimer.setExpiryTime(Utility.getCurrentEpochTimeOnServer() + nextHarvestTime);
                addActor(neighborTownTimerContainer);
            }
        }
    }


    /**
     * Updates the resource counts and the XP display.
     */

    public void updateResources() {
        // Counts come from the location variant of each resource, matching the icons chosen in
        // initializeButtons.
        silverButton.setText("" + User.getResourceCount(DbResource.Resource.SILVER.getLocationResource()));
        goldButton.setText("" + User.getResourceCount(DbResource.Resource.GOLD.getLocationResource()));
        cheerButton.setText("" + User.getResourceCount(DbResource.Resource.CHEER.getLocationResource()));
        axeButton.setText("" + User.getResourceCount(DbResource.Resource.AXE.getLocationResource()));
        happinessLabel.setText(Integer.toString(User.getResourceCount(DbResource.Resource.HAPPINESS)));
        namePlate.updateHappinessImage();
        namePlate.updateXPProgressBar();

        // Hides the social button below the social level or outside DEFAULT. The null check covers
        // layouts where the button was never built.
        if ((User.getLevel(DbResource.Resource.XP) < Config.SOCIAL_MINIMUM_USER_LEVEL || Config.CURRENT_LOCATION != GameLocation.DEFAULT) && socialHUDButtonCell != null) {
            socialHUDButtonCell.getWidget().setVisible(false);
        }
    }

    public void updateSocialHud() {

        // Uses the same 9+ cap as the badge built in initializeNewVerticalHUD.
        String s = User.socialNotificationCount > 9 ? "9+" : "" + User.socialNotificationCount;
        if (socialNotifications != null) {
            socialNotifications.setText(s);
        }
    }

    public static void disposeOnFinish() {
        // The neighbour list is static and outlives any HUD instance, so it is cleared here at
        // shutdown.
        remainingNeighborsToVisit = null;
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // A hit on the HUD's own empty area returns null, so the touch passes on to actors beneath
        // it; only hits on child widgets are kept.
        Actor a = super.hit(x, y, touchable);
        if (a == this) {
            a = null;
        }
        return a;
    }


    @Override
    public void click(IWidgetId widgetId) {
        // Every id reaching this listener is treated as a WidgetId.
        WidgetId newWidgetId = (WidgetId) widgetId;
        switch (newWidgetId) {
            case HUD_SWITCH_LOCATION_BUTTON:
                KiwiGame.deviceApp.switchLocation(GameLocation.DEFAULT);
                break;
            case HUD_VERTICAL_TOGGLE_BUTTON:
                toggleVerticalHUD();
                break;
            case HUD_MARKET_BUTTON:
                // Inventory mode is stopped before the market popup opens.
                KiwiGame.gameStage.stopInventoryMode();
                PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
                break;
            case HUD_EDIT_BUTTON:
                KiwiGame.gameStage.startEditMode();
                break;

            case HUD_CHALLENGE_BUTTON:
                challengeHud.click(newWidgetId);
                break;

            case HUD_NEIGHBOR_CHALLENGE_BUTTON:
                PopupGroup.getInstance().addPopUp(new TitlesPopup());
                break;

            case HUD_STORAGE_BUTTON:
                // The HUD slides away before the combined inventory opens.
                slideDown();
                KiwiGame.uiStage.initializeInventoryCombined(true);
                break;

            case HUD_SOCIAL_BUTTON:
                // With social enabled, a user at or above the social level in DEFAULT either sees
                // the pending social quest's description or opens the social widget. Anyone else
                // gets the Facebook connect flow.
                if (Config.SOCIAL_ENABLED) {

                    if (User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
                        Quest quest = PopupDescPopup.popupDescActiveQuestForSocialWidget();
                        if (quest == null) {
                            getSocialWidget().isFromActiveModHud = true;
                            PopupGroup.getInstance().addPopUp(getSocialWidget());

                            // Once the quest GUE_SOCIAL_GQ3 is seen, the disabled-pointer
                            // preference is rewritten as a lowercase, colon-joined list. If the
                            // stored value already names the social button, invites and login are
                            // added; either way the list includes the social button and the menu
                            // toggle.
                            for (Quest q : Quest.activeQuests) {
                                if (q.id.equals("GUE_SOCIAL_GQ3") && q.isSeen()) {
                                    if (IUserPrefs.POINTER_DISABLED_ACTORS.getPrefsValue("", "").contains(Utilities.toLowerCase(WidgetId.HUD_SOCIAL_BUTTON.name()))) {
                                        IUserPrefs.POINTER_DISABLED_ACTORS.setPrefsValue("", Utilities.toLowerCase(WidgetId.HUD_SOCIAL_BUTTON.name() + ":" + WidgetId.SOCIAL_INVITES.name() + ":" + WidgetId.SOCIAL_LOGIN_BUTTON.name() + ":" + WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.name()));
                                    } else {
                                        IUserPrefs.POINTER_DISABLED_ACTORS.setPrefsValue("", Utilities.toLowerCase(WidgetId.HUD_SOCIAL_BUTTON.name() + ":" + WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.name()));
                                    }
                                    break;
                                }
                            }
                        } else {
                            quest.checkAndShowPopupDesc();
                        }
                    } else {
                        SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                    }
                } else {
                    slideDown();
                    SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                }
                break;
            case HUD_SETTINGS_BUTTON:
                slideDown();
                PopUpCallOuts.showSettings();
                break;

            // Each resource button opens the market popup and then sets up its resource shop for
            // the clicked button.
            case SILVER_BUTTON:
            case GOLD_BUTTON:
            case CHEER_BUTTON:
            case AXE_BUTTON:
                PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
                KiwiGame.uiStage.market.initResourceShop(newWidgetId);
                break;

            // For visiting socialWidget town
            case HUD_RETURN_HOME_BUTTON:
                KiwiGame.deviceApp.returnHome();
                break;

            case HUD_NEIGHBOR_SOCIAL_BUTTON:
                this.slideDown();
                getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_FRIENDS);
                break;

            case HUD_NEXT_NEIGHBOR_BUTTON:
                // Visits the first remaining neighbour, or shows the all-visited popup when the
                // list is empty. The list must have been set before this button is pressed.
                if (remainingNeighborsToVisit.size() > 0) {
                    KiwiGame.deviceApp.visitNeighbour(remainingNeighborsToVisit.get(0));
                } else {
                    PopupGroup.getInstance().addPopUp(new AllNeighborsVisitedPopUp());
                }

                break;

            default:
                break;
        }
    }

    /**
     * The player panel at the left of the HUD: a rating box, an XP progress bar, a level badge and
     * an XP count label. It also fills the outer happinessLabel and xpButton, and swaps between
     * the player's own stats and a visited neighbour's.
     */
    public class NamePlate extends VerticalContainer {

        public Label levelLabel;
        private ProgressBar progressBar;

        public Container energyProgressBarContainer;

        public Label playerRatingLabel;

        public NamePlate() {
            super(UiAsset.HUD_NAME_PLATE);

            addNamePlateAndStats();
            addListener(getListener());

            setTouchable(Touchable.enabled);

        }

        public Label getLevelLabel() {
            return levelLabel;
        }

        /**
         * Reads comma-separated neighbour data: neighborStat gives happiness at index 0 and XP at
         * index 1, and neighborLevel gives the level at index 1. For example, stat "12,340" shows
         * happiness 12 and XP 340. Both strings need at least two parts, and the XP part must
         * parse as a float.
         */
        public void updateNeighborXPHappiness() {

            if (progressBar != null) {
                String[] neighborstat = User.userDataWrapper.neighborStat.split(",");
                String[] neighborlevel = User.userDataWrapper.neighborLevel.split(",");

                progressBar.updateProgress(Float.parseFloat(neighborstat[1]));
                levelLabel.setText("" + neighborlevel[1]);
                xpButton.setText(neighborstat[1]);
                happinessLabel.setText(neighborstat[0]);
            }
        }

        /**
         * Does nothing until the progress bar exists. Otherwise it pushes the current XP count and
         * level into the bar and labels.
         */
        public void updateXPProgressBar() {
            if (progressBar != null) {
                progressBar.updateProgress(User.getResourceCount(DbResource.Resource.XP));
                levelLabel.setText("" + User.getLevel(DbResource.Resource.XP));
                xpButton.setText("" + User.getResourceCount(DbResource.Resource.XP));
            }
        }

        /**
         * Re-initializes the XP progress bar with the current level range.
         */
        public void reInitializeXPProgressBar() {
            try {
                // The bar's range runs from the current level's minimum XP to the next level's
                // minimum. Any exception, such as a missing map entry, is printed and the bar
                // keeps its old range.
                progressBar.initialize(User.currentLevelMap.get(DbResource.Resource.XP).minQuantity, User.nextLevelMap.get(DbResource.Resource.XP).minQuantity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void updateHappinessImage() {
        }

        /**
         * Compares house count with the allowed maximum. For a maximum of 10: 11 gives sad, 10
         * gives neutral, 9 gives happy.
         */
        public TextureAsset getHappinessTextureAsset() {
            TextureAsset actualAsset;
            int maxHouseAllowed = User.getCurrentMaxHouseCount();
            if (User.houseCount > maxHouseAllowed) {
                actualAsset = UiAsset.HUD_HAPPINESS_SAD.getAsset();
            } else if (User.houseCount == maxHouseAllowed) {
                actualAsset = UiAsset.HUD_HAPPINESS_NEUTRAL.getAsset();
            } else {
                actualAsset = UiAsset.HUD_HAPPINESS_HAPPY.getAsset();
            }
            return actualAsset;
        }

        public void addEnergyProgressBar() {
            // The energy bar is placed at a fixed scaled offset on the plate as a free actor, not
            // a table cell.
            energyProgressBarContainer = new EnergyRegenerateProgressBarContainer();
            energyProgressBarContainer.setY(AssetConfig.scale(90));
            energyProgressBarContainer.setX(AssetConfig.scale(100));
            addActor(energyProgressBarContainer);
        }

        public void removeEnergyProgressBar() {
            if (energyProgressBarContainer != null) {
                removeActor(energyProgressBarContainer);
            }
        }

        private void addNamePlateAndStats() {
            // The rating label starts empty; it is filled by onVisitingNeighbor or
            // onReturningHome.
            Container c = new Container(UiAsset.HUD_RATING_INFO);
            playerRatingLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
            c.add(playerRatingLabel);
            add(c);

            skin.useOrigFont = true;
            happinessLabel = new Label("", skin.get(LabelStyleName.BOLD_12_WHITE.getName(), Label.LabelStyle.class));

            // The bar first gets a 0..100 range starting at 0. If that constructor throws, it
            // falls back to 0..1000 starting at the current XP.
            try {
                progressBar = new ProgressBar(UiAsset.PROGRESSBAR_HUD_BACKGROUND, UiAsset.PROGRESSBAR_HUD_VALUE, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT, 0L, 100L, 0L);
            } catch (Exception e) {
                progressBar = new ProgressBar(UiAsset.PROGRESSBAR_HUD_BACKGROUND, UiAsset.PROGRESSBAR_HUD_VALUE, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT, 0L, 1000L, User.getResourceCount(DbResource.Resource.XP));
            }
            progressBar.addTopPad(AssetConfig.scale(3));
            add(progressBar).expand().left().bottom().padLeft(AssetConfig.scale(13)).padBottom(AssetConfig.scale(10));


            Container xpLevelContainer = new Container(UiAsset.HUD_XPLEVEL_BG);
            skin.useOrigFont = true;
            Label.LabelStyle style = skin.get(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
            // The level badge shows the level at build time; updateXPProgressBar refreshes it
            // afterwards.
            levelLabel = new IntlLabel("" + User.getLevel(DbResource.Resource.XP), style);
            xpLevelContainer.add(levelLabel).padBottom(AssetConfig.scale(3)).center().expand();

            xpLevelContainer.setX(AssetConfig.scale(8f));
            xpLevelContainer.setY(AssetConfig.scale(10f));
            addActor(xpLevelContainer);

            skin.useOrigFont = true;
            Label.LabelStyle xpStyle = skin.getStyle(LabelStyleName.BOLD_12_WHITE.getName(), Label.LabelStyle.class);
            xpButton = new IntlLabel("0", xpStyle);
            xpButton.setName(WidgetId.XP_BUTTON.getName());
            xpButton.setX(AssetConfig.scale(90));
            xpButton.setY(AssetConfig.scale(12));
            addActor(xpButton);
        }

        /**
         * Shows the visited neighbour's stats on the name plate.
         */

        public void onVisitingNeighbor() {

            // Neighbour XP, level and happiness replace the player's own values.
            updateNeighborXPHappiness();
            // The stored neighbour rating is shown only when a default neighbour id exists and
            // differs from the visited neighbour's id; otherwise the label reads "0".
            if (User.getDefaultNeighborUserId() != null && User.getDefaultNeighborUserId().longValue() != KiwiGame.visitingNeighbor.userId) {
                playerRatingLabel.setText(User.userDataWrapper.neighborRating + "");
            } else {
                playerRatingLabel.setText("0");
            }

            // The energy bar is taken off during a visit; onReturningHome adds it back.
            if (energyProgressBarContainer != null) {
                removeActor(energyProgressBarContainer);
            }
        }

        /**
         * Restores the player's own resource counts, XP range and rating after a visit, then makes
         * the energy bar visible and re-adds it if one was created.
         */
        public void onReturningHome() {
            updateResources();
            reInitializeXPProgressBar();
            playerRatingLabel.setText("" + User.getUpdatedUserRating());
            if (energyProgressBarContainer != null) {
                energyProgressBarContainer.setVisible(true);
            }
            if (energyProgressBarContainer != null) {
                addActor(energyProgressBarContainer);
            }
        }
    }
}
