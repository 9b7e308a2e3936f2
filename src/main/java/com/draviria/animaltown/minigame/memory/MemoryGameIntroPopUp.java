/*
 * Builds and handles the intro screen for the memory mini game. It shows numbered rules, a sample
 * tile picture, a six-round table of chests and top rewards, and a start button priced from a game
 * parameter. The constructor parses the cost first and then builds the layout, because the layout
 * code reads the parsed cost. Pressing start checks the player's stock of the cost resource and
 * either opens a shortage popup or deducts the cost, reports it to the server and replaces this
 * popup with the main game popup. A static check decides when the HUD icon and a pivot popup
 * appear.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full-screen popup whose click() receives both the close button and the start button, since the
 * start button is built with this popup as its listener.
 */
public class MemoryGameIntroPopUp extends GenericMiniGamePopup {

    /**
     * Shared by all instances and sent as "session_id" with the cost deduction, so later popups
     * built with isFirstTime false reuse the value set by the last first-time popup.
     */
    public static Long sessionId = 0L;
    VerticalContainer descContainer;
    Container labelContainer;
    Container mainContainer;
    Container resourceContainer;
    Label titleLabel;
    MemoryGameUIResource uiResource;
    String[] costString;
    int actualCost;
    private String mini_game_id;
    private String mini_game_source;
    /**
     * Preference key holding the epoch time at which checkandActivate last passed its timer check,
     * stored as a string and read with a default of "0".
     */
    private static String MEMORY_POPUP_LAST_SHOWN = "memory_last_shown";

    /**
     * Pass isFirstTime true only when a new play session starts, because that is the only case
     * that resets the static session id.
     */
    public MemoryGameIntroPopUp(WidgetId widgetId, MemoryGameUIResource uiResource, String miniGameId, String miniGameSource,  boolean isFirstTime) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId,miniGameId,miniGameSource);
        this.uiResource = uiResource;
        if(isFirstTime) {
            sessionId = Utility.getCurrentEpochTime();
        }
        // The cost parameter is read as "resource:amount": a value like "x:50" gives costString[0]
        // = "x" and actualCost = 50. A value with no colon or a non-integer amount throws here,
        // before any UI is built.
        costString = GameParameter.memoryMiniGamePlayingCost.split(":");
        actualCost = Integer.parseInt(costString[1]);
        this.mini_game_id = miniGameId;
        this.mini_game_source = miniGameSource;
        // Must run after costString and actualCost are set, because the start button's icon and
        // label are derived from them.
        initializeContents();
    }

    private void initializeContents() {
        initTitleAndCloseButton(UiText.MEMORY_INTRO_POPUP_TITLE.getText(), (int)AssetConfig.scale(400), (int)getWidth(), UiAsset.CLOSE_BUTTON, uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE), true);
        Image mainBrownBg = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        mainBrownBg.setWidth(AssetConfig.scale(753));
        mainBrownBg.setHeight(AssetConfig.scale(305));
        mainContainer = new Container((int)mainBrownBg.getWidth(),(int)mainBrownBg.getHeight());
        // Centres the panel horizontally. The vertical gap is divided by 2.3 rather than 2, so
        // with a spare height of 230 the panel sits at y = 100 instead of 115, slightly below the
        // middle in the stage's bottom-up coordinates.
        mainContainer.setX((getWidth() - mainContainer.getWidth()) / 2);
        mainContainer.setY((getHeight() - mainContainer.getHeight()) / 2.3f);
        addActor(mainContainer);
        mainContainer.addActor(mainBrownBg);
        addDescription();
        createGrid();
        final UiAsset costButton;
        // The resource name is compared case-insensitively against three configured names. Any
        // other name, including an unmatched one, falls back to the same icon as the first
        // resource, so the icon can differ from the resource actually charged.
        if (costString[0].toLowerCase().equals(MemoryGameConfig.RESOURCE_1_NAME.getValue().toString().toLowerCase())) {
            costButton = UiAsset.RESOURCE1_BUTTON;
        }
        else if (costString[0].toLowerCase().equals(MemoryGameConfig.RESOURCE_2_NAME.getValue().toString().toLowerCase())) {
            costButton = UiAsset.CHEER_BUTTON;
        }
        else if (costString[0].toLowerCase().equals(MemoryGameConfig.RESOURCE_4_NAME.getValue().toString().toLowerCase())) {
            costButton = UiAsset.RESOURCE4_BUTTON;
        }
        else
        {
            costButton = UiAsset.RESOURCE1_BUTTON;
        }
        // The cost amount becomes the sub-button text and START the main label. Clicking it
        // reaches click() with YES_BUTTON.
        final CompositeButton cButton = new CompositeButton(UiAsset.BUTTON_MEDIUM_LARGE, KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_START_BUTTON_LABEL_STYLE)), costButton, KiwiGame.getSkin().getStyle(uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_INTRO_START_BUTTON_STYLE)), WidgetId.YES_BUTTON, WidgetId.MEMORY_GAME_START_LABEL, "" + actualCost, UiText.START.getText(), this);
        add(new TransformableContainer(cButton)).padBottom(AssetConfig.scale(10));
        cButton.getMainLabelCell().padLeft(AssetConfig.scale(-20));
        cButton.getSubButtonCell().padLeft(AssetConfig.scale(25)).padTop(0);
        ((TextButton) cButton.getSubButtonCell().getWidget()).getCells().get(0).padLeft(AssetConfig.scale(-10)).padBottom(AssetConfig.scale(5));
    }

    private void addDescription() {
        descContainer = new VerticalContainer();
        // Each rule label is wrapped inside a cell of this fixed scaled width. Wrapping needs a
        // bounded width, so without it each rule would stay on one long line.
        int cellWidth = (int)AssetConfig.scale(245);
        // 1 = center alignment
        descContainer.align(Align.center);
        Label.LabelStyle lstyle = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE_NEW));
        labelContainer = new Container();
        Label one = new Label("1)",lstyle);
        one = new Label("1. "+ UiText.MEMORY_INTRO_DESC_1_LABEL.getText(), lstyle);
        one.setWrap(true);
        labelContainer.add(one).width(cellWidth).padLeft(AssetConfig.scale(4)).padBottom(AssetConfig.scale(12));
        descContainer.add(labelContainer);
        labelContainer = new Container();
        Label two = new Label("2)",lstyle);
        // replaceAll treats "@" as a regex that matches only itself, so every "@" in the localized
        // text becomes a space.
        two = new Label("2. "+ UiText.MEMORY_INTRO_DESC_2_LABEL.getText().replaceAll("@", " "), lstyle);
        two.setWrap(true);
        labelContainer.add(two).width(cellWidth).padLeft(AssetConfig.scale(4)).padBottom(AssetConfig.scale(12));
        descContainer.add(labelContainer);
        labelContainer = new Container();
        Label three = new Label("3)",lstyle);
        three = new Label("3. "+ UiText.MEMORY_INTRO_DESC_3_LABEL.getText(), lstyle);
        three.setWrap(true);
        labelContainer.add(three).width(cellWidth).padLeft(AssetConfig.scale(4)).padBottom(AssetConfig.scale(12));
        descContainer.add(labelContainer);
        // The rules column is added to mainContainer first, so it sits to the left of the columns
        // that createGrid adds afterwards.
        mainContainer.add(descContainer);
    }

    /**
     * Adds two more columns to mainContainer: a static picture of plain and chest tiles inside a
     * fixed-size box, then a table with a header row and one row per round showing the round
     * number, its chest image and its largest reward.
     */
    private void createGrid() {
        resourceContainer = new Container();
        resourceContainer.setDimensions(AssetConfig.scale(130),AssetConfig.scale(255));
        Container gridContainer = new Container();
        Container arrowContainer = new Container();
        arrowContainer.addImage(UiAsset.DIRECTION_ARROW);
        arrowContainer.addImage(UiAsset.DIRECTION_ARROW).padLeft(AssetConfig.scale(4));
        // The arrow row spans the three tile columns below it, and the bottom sub-grid spans two,
        // so the sample picture lines up as one block.
        gridContainer.add(arrowContainer).colspan(3);
        gridContainer.row();
        gridContainer.addImage(UiAsset.SMALL_TILE).space(0, 0, 0, AssetConfig.scale(5));
        gridContainer.addImage(UiAsset.SMALL_CHEST_TILE).space(0, 0, 0, AssetConfig.scale(5));
        gridContainer.addImage(UiAsset.SMALL_TILE);
        gridContainer.row();
        gridContainer.addImage(UiAsset.SMALL_CHEST_TILE_D).space(AssetConfig.scale(20), 0, AssetConfig.scale(2), AssetConfig.scale(5));
        gridContainer.addImage(UiAsset.SMALL_TILE).space(AssetConfig.scale(20), 0, AssetConfig.scale(2), AssetConfig.scale(5));
        gridContainer.addImage(UiAsset.SMALL_TILE).space(AssetConfig.scale(20), 0, AssetConfig.scale(2), 0);
        gridContainer.row();
        gridContainer.addImage(UiAsset.SMALL_TILE).space(0, 0, 0, AssetConfig.scale(5));
        gridContainer.addImage(UiAsset.SMALL_CHEST_TILE_D).space(0, 0, 0, AssetConfig.scale(5));
        gridContainer.addImage(UiAsset.SMALL_CHEST_TILE_D);
        gridContainer.row();
        Container bottomGridContainer = new Container();
        bottomGridContainer.addImage(UiAsset.SMALL_CHEST_TILE).space(0, 0, 0, AssetConfig.scale(5));
        bottomGridContainer.addImage(UiAsset.SMALL_TILE).space(0, 0, 0, 0);
        bottomGridContainer.row();
        bottomGridContainer.addImage(UiAsset.SMALL_TILE).space(AssetConfig.scale(2), 0, 0, AssetConfig.scale(5));
        bottomGridContainer.addImage(UiAsset.SMALL_TILE).space(AssetConfig.scale(2), 0, 0, 0);
        gridContainer.add(bottomGridContainer).colspan(2).padTop(AssetConfig.scale(20));
        resourceContainer.add(gridContainer).expand();
        mainContainer.add(resourceContainer).space(AssetConfig.scale(10));
        Container roundInfoContainer = new Container();
        UiAsset grid_bg = UiAsset.GRID;
        Label.LabelStyle gridTitleStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN);
        roundInfoContainer.addImage(grid_bg);
        // A negative left pad as wide as the background image draws each label on top of the image
        // added just before it, so every table cell shows text over a shared background.
        roundInfoContainer.addLabel(UiText.ROUND.getText(), gridTitleStyle, false).padLeft(-grid_bg.getWidth());
        roundInfoContainer.addImage(grid_bg);
        roundInfoContainer.addLabel(UiText.CEST.getText(), gridTitleStyle, false).padLeft(-grid_bg.getWidth());
        roundInfoContainer.addImage(grid_bg);
        roundInfoContainer.addLabel(UiText.MAX_WIN.getText(), gridTitleStyle, false).padLeft(-grid_bg.getWidth());
        Label.LabelStyle gridCellStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN);
        // Must not exceed 6, because getChestImage returns null for any other round. Each round
        // also needs a reward list stored under its round key.
        int totalRows = 6;
        for(int i=1;i<=totalRows;i++)
        {
            roundInfoContainer.row();
            roundInfoContainer.addImage(grid_bg);
            roundInfoContainer.addLabel(""+i, gridCellStyle, false).padLeft(-grid_bg.getWidth());
            roundInfoContainer.addImage(grid_bg);
            TextureAssetImage chestAsset = getChestImage(i);
            roundInfoContainer.add(chestAsset).padLeft(-grid_bg.getWidth()).height(AssetConfig.scale(25)).width(AssetConfig.scale(39));
            FeatureReward maxFeatureReward = getMaxFeatureReward(i);
            final Container maxRewardContainer = new Container(grid_bg);
            // Uses the reward chosen by getMaxFeatureReward. An empty reward list for the round
            // makes that call throw, and the table is not built.
            TextureAsset dooberTextureAsset = maxFeatureReward.getReward().getDooberTextureAsset();
            TextureAsset dooberDefaultTextureAsset = maxFeatureReward.getReward().getDefaultDooberTextureAsset();
            maxRewardContainer.addTextureAssetImage(dooberTextureAsset, dooberDefaultTextureAsset).width(AssetConfig.scale(30)).height(AssetConfig.scale(30)).padLeft(AssetConfig.scale(15));
            // Shows the chosen reward's quantity beside its icon. expand() lets the label take the
            // space left in the background container.
            maxRewardContainer.addLabel("" + maxFeatureReward.quantity,gridCellStyle, false).expand();
            roundInfoContainer.add(maxRewardContainer);
        }
        mainContainer.add(roundInfoContainer);
    }

    // Picks the "axe" reward with the highest quantity, falling back to the first reward of the round.
    public FeatureReward getMaxFeatureReward(int round)
    {
        // Ties go to the later entry, because the skip test only fires when the current pick's
        // quantity is strictly larger. Qualifying entries of 5 then 3 keep 5, while 5 then 5 keep
        // the second. If nothing qualifies, the fallback get(0) throws on an empty list.
        List<FeatureReward> featureRewards = getRewards(round);
        FeatureReward FR = null;

        for(FeatureReward featureReward : featureRewards) {
            if (FR != null && FR.quantity > featureReward.quantity) {
                continue;
            }
            if(featureReward.reward.equals("axe")){
                FR = featureReward;
            }
        }
        if (FR ==null)
        {
            FR = featureRewards.get(0);
        }

        return FR;
    }

    public static List<FeatureReward> getRewards(int round) {
        // Rewards are looked up by a round-specific key, so round 3 reads
        // "memory_mini_game_round_3".
        return AssetHelper.getFeaturedRewards("memory_mini_game_round_" + round);
    }

    /**
     * Maps rounds 1 to 6 to increasingly valuable chest textures. Any other round gives null.
     */
    private TextureAssetImage getChestImage(int round)
    {
        TextureAssetImage image;
        switch (round)
        {
            case 1:
                image = new TextureAssetImage(UiAsset.TREASURE_CHEST_WOOD);
                break;
            case 2:
                image = new TextureAssetImage(UiAsset.TREASURE_CHEST_BRONZE);
                break;
            case 3:
                image = new TextureAssetImage(UiAsset.TREASURE_CHEST_SILVER);
                break;
            case 4:
                image = new TextureAssetImage(UiAsset.TREASURE_CHEST_GOLD);
                break;
            case 5:
                image = new TextureAssetImage(UiAsset.TREASURE_CHEST_PLATINUM);
                break;
            case 6:
                image = new TextureAssetImage(UiAsset.TREASURE_CHEST_EBONY);
                break;
            default:
                image = null;
        }
        return image;
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Registers the textures this popup needs loaded. The close branch of click() later marks
        // the tile texture as disposable.
        setRequiredAsset(UiAsset.TILE_USED.getAsset(), UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                // Closing pauses the mini game sound, removes the popup and lets the tile texture
                // be released.
                AssetConfig.soundManager.pauseMiniGameSound(true, true);
                stash(true);
                UiAsset.TILE_USED.getAsset().setAsDisposableAsset();
                break;
            case YES_BUTTON:
                // Compares the player's local count of the cost resource with actualCost. When
                // there is not enough, the shortage popup gets the resource and the full cost, and
                // this popup stays open.
                if (User.getResourceCount(DbResource.findById(costString[0]).getResource()) < actualCost) {
                    Gdx.app.debug(SpeedUpPopup.class.getName(),"\n Don't have enough resources");
                    JamPopup.show(null, DbResource.findById(costString[0]).getResource(), actualCost, JamPopup.JamPopupSource.MEMORY_GAME_START, "", "");
                } else {
                    AssetConfig.soundManager.resumeMiniGameSound(Config.MiniGameName.TREASURE_HUNT.getName(), true, true);
                    SoundList.EventSoundList.LIGHTNING_POWER_UP.play();
                    Map<String, String> extraParams = new HashMap<String, String>();
                    extraParams.put("session_id",""+sessionId);
                    extraParams.put("category", "minigame");
                    extraParams.put("minigame_id", "memory_game");
                    Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
                    // The cost is stored as a negative difference, so a cost of 50 deducts 50 from
                    // the local count and is sent as -50 in the "invest" resource exchange.
                    int quantity = -actualCost;
                    DbResource.Resource resource = DbResource.findById(costString[0]).getResource();
                    resourcesDifference.put(resource, quantity);
                    if (resourcesDifference.size() > 0) {
                        // The local count is updated before the server call, and the HUD is
                        // refreshed afterwards so it shows the new balance at once.
                        User.updateResourceCount(resourcesDifference);
                        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourcesDifference, "invest", extraParams, true);
                        KiwiGame.uiStage.updateResources();
                    }
                    stash(true);
                    // This popup is removed before the main game popup is queued, and the main
                    // popup gets the same UI resource and mini game id and source.
                    PopupGroup.getInstance().addPopUp(new MemoryGameMainPopUp(WidgetId.MG_MEMORY_GAME_POPUP, uiResource, mini_game_id, mini_game_source));
                    onGamePlayed();
                }
                break;
        }
    }

    /**
     * Does nothing unless the sale system reports the mini game as on. Otherwise it always sets up
     * the HUD icon and may show the pivot popup.
     */
    public static void checkandActivate() {
        if(SaleSystem.isMiniGameOn()) {
            long memoryLastSeen = Long.parseLong(User.getPreference(MEMORY_POPUP_LAST_SHOWN,"0"));
            long lastPlayedTime = 0;
            long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
            String lastPlayed = IUserPrefs.PREVIOUS_MEMORY_GAME_TIME.getPrefsValue("","");
            // An empty stored play time leaves lastPlayedTime at 0, so a player who has never
            // played passes the play-time check.
            if(!lastPlayed.equals("")) {
                lastPlayedTime = Long.parseLong(lastPlayed);
            }
            KiwiGame.uiStage.initializeHudInUIThread(MemoryGameHUDIcon.class, new Class[]{MemoryGameUIResource.class}, new Object[]{new MemoryGameUIResource()});
            // Both checks use saleProgressiveTimer in the same units as the epoch values. With a
            // timer of 3600, last shown 1000 and now 5000, the first check passes (5000 >= 4600).
            // A last play at 2000 then fails the second check (3000 is not above 3600), so no
            // popup appears.
            if (currentEpochTime >= GameParameter.saleProgressiveTimer + memoryLastSeen) {
                if (currentEpochTime - lastPlayedTime > GameParameter.saleProgressiveTimer) {
                    MemoryGameUIResource uiResource = new MemoryGameUIResource();
                    PopupGroup.getInstance().addPopUp(new MemoryGamePivotPopUp(WidgetId.MG_MEMORY_GAME_PIVOT_POPUP, uiResource));
                }
                // The last-shown time is recorded whenever the first check passes, even if the
                // play-time check blocked the popup, so the next chance comes only after another
                // full timer.
                User.setPreference(MEMORY_POPUP_LAST_SHOWN, Long.toString(currentEpochTime));
            }
        }
    }
}
