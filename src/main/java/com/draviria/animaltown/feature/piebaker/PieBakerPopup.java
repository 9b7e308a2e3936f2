/*
 * Shows the pie baker screen as one popup. The left panel holds the energy bar, its refill timer
 * and a two-column grid of upgrade items; the right panel holds the pie plate, the pie totals and
 * the timed boost boxes. The constructor builds the panels in a fixed order because later steps
 * reuse containers made by earlier ones. It also stores itself as the static instance. While the
 * quest is active, act refreshes the counters from PieCalculator each frame; otherwise it stashes
 * the popup. disposeOnFinish clears the static state.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PieBakerPopup extends PopUp {
    /**
     * The shared popup; the constructor sets it and disposeOnFinish clears it.
     */
    private static PieBakerPopup instance;
    /**
     * Kept static so the static updateProgressBar can write to it; it is created in the same step
     * as mainProgressBar.
     */
    private static Label progressBarLabel;
    Label counterLabel;
    public static   ProgressBar mainProgressBar;
    public static Container glowContainer;

    public  Container leftContainer, headings, energyContainer,timerContainer;
    public VerticalContainer rightContainer;

    public static int PIE_BAKER_LEFT_CONTAINER_WIDTH = (int) AssetConfig.scale(320);
    public static int PIE_BAKER_LEFT_CONTAINER_HEIGHT = (int) AssetConfig.scale(840);

    private static PopupDefinition myDef;
    /**
     * Four texts cut from the popup definition's description by getPopupDef; they stay null until
     * getPopupDef runs.
     */
    private static String piesText, piesPerSecondText, toolTipText, perSecText;
    public VerticalContainer boostContainer;
    Container cherryBoostContainer,energyBoostContainer;
    Label cherryBoostLabel,energyBoostLabel;
    TimerLabel cherryBoostTimerLabel,energyBoostTimerLabel;
    Label pieCountLabel;
    Label piePerSecLabel;
    /**
     * Filled when the close button is hit and reported through getExtraParams.
     */
    long timeOnPopup = 0;
    /**
     * Reported as popup_source by getExtraParams when closePopup is false.
     */
    public static String popupSource;

    public PieBakerPopup() {
        super(UiAsset.PIE_BAKER_BG, WidgetId.PIE_BAKER_POPUP);
        // Properties and the cherry are reset before any panel reads them.
        PieBakerProperties.initialize(PieBakerActor.getPieBakerAssetId());
        PieBakerActor.resetCherry();
        String path = UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getValue() + "bg.png";
        String defaultPath = UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getDefaultValue() + "bg.png";
        TextureAssetImage background = new TextureAssetImage(TextureAsset.get(path, false), TextureAsset.get(defaultPath, false), true);
        addActor(background);
        // The instance is set before the panels are built, so a getInstance call made during the
        // build returns this popup instead of building another.
        instance = this;
        // The list is cleared just before initializeLeftPanel asks PieBakerActor for the upgrade
        // items.
        PieBakerActor.upgradeItemList = null;
        initializeLeftPanel();
        initializeRightPanel();
        initializeLayout();
        // Runs last, once initializeRightPanel has created boostContainer and both timer labels.
        if (PieCalculator.boostFromLastSession) {
            PieBakerActor.addLastSessionBoostContainers();

        }

    }

    /**
     * The definition named after the popup id plus "2" is loaded once and cached, but its
     * description is split again on every call. It needs at least four colon-separated parts. For
     * example, "a:b:c:d" sets piesText "a", piesPerSecondText "b", toolTipText "c" and perSecText
     * "d". Fewer parts throw ArrayIndexOutOfBoundsException.
     */
    public static PopupDefinition getPopupDef() {
        if (myDef == null) {
            myDef = PopupDefinition.queryByName(WidgetId.PIE_BAKER_POPUP.getName() + "2");
        }
        String[] arr = myDef.description.split(":");
        piesText = arr[0];
        piesPerSecondText = arr[1];
        toolTipText = arr[2];
        perSecText = arr[3];
        return myDef;
    }

    /**
     * Each text getter calls getPopupDef first, so the static texts are filled even when the
     * definition has not been loaded yet.
     */
    public static String getPiesText() {
        getPopupDef();
        return piesText;
    }

    public static String getPiesPerSecondText() {
        getPopupDef();
        return piesPerSecondText;
    }

    public static String getToolTipText() {
        getPopupDef();
        return toolTipText;
    }

    /**
     * Builds the popup on first use; after disposeOnFinish the next call builds a new one.
     */
    public static PieBakerPopup getInstance() {
        if (instance == null) {
            instance = new PieBakerPopup();
        }
        return instance;
    }

    /**
     * Header row with the upgrades title and a close button, placed at fixed coordinates; its
     * listener is this popup, so CLOSE_BUTTON reaches click.
     */
    private void initializeLayout() {
        headings = new Container();
        headings.setListener(this);
        headings.addListener(headings.getListener());
        Label upgradeLabel = new Label(UiText.PIE_BAKER_UPGRADES.getText(), KiwiGame.getSkin().get(LabelStyleName.BOLD_22_CUSTOM_BROWN.getName(), Label.LabelStyle.class));

        headings.add(upgradeLabel).expand().left().padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(-20));
        headings.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(-10)).padBottom(AssetConfig.scale(10));
        headings.setX(AssetConfig.scale(10));
        headings.setY(AssetConfig.scale(420));
        headings.setSize(AssetConfig.scale(775), AssetConfig.scale(40));
        addActor(headings);
    }

    private void initializeLeftPanel() {
        leftContainer = new Container(PIE_BAKER_LEFT_CONTAINER_WIDTH, PIE_BAKER_LEFT_CONTAINER_HEIGHT);
        // The order matters: addEnergyProgressBar creates energyContainer and mainProgressBar,
        // which reInitializeProgressBar and initializeEnergyTimer then use.
        addEnergyProgressBar();
        reInitializeProgressBar();
        initializeEnergyTimer();
        row();
        List<UpgradeItem> upgradeItemList = PieBakerActor.getUpgradeItemList();
        int xCoord = (int) leftContainer.getX();
        int yCoord = (int) (leftContainer.getY() + AssetConfig.scale(315));
        int i = 1;
        // lay the upgrade items out in two columns, top row first
        for (UpgradeItem upgradeItem : upgradeItemList) {
            upgradeItem.setX(xCoord);
            upgradeItem.setY(yCoord);
            leftContainer.addActor(upgradeItem);
            // After the first item i is 2, so x moves one width right; after the second i is 3, so
            // x moves back and y drops one height. Items 1 and 2 share a row, items 3 and 4 share
            // the next, and so on, assuming all items have the same size.
            i++;
            if (i % 2 == 0) {
                xCoord += upgradeItem.getWidth();
            } else {
                xCoord -= upgradeItem.getWidth();
                yCoord -= upgradeItem.getHeight();
            }
        }
        add(leftContainer).expand().left().padLeft(AssetConfig.scale(5));

    }

    /**
     * act fills counterLabel from EnergySystem. The plus button uses GROTTO_ENERGY_PROGRESS_BAR,
     * which click handles the same way as a tap on the bar.
     */
    private void initializeEnergyTimer() {
        timerContainer = new Container();
        counterLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_BLACK));
        timerContainer.add(new Label("More in ",KiwiGame.getSkin().get(LabelStyleName.NORMAL_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class)));
        timerContainer.add(counterLabel).minWidth(AssetConfig.scale(30));
        timerContainer.setX(AssetConfig.scale(60));
        timerContainer.setY(AssetConfig.scale(10));
        energyContainer.addActor(timerContainer);
        energyContainer.addButton(UiAsset.ENERGY_PLUS, WidgetId.GROTTO_ENERGY_PROGRESS_BAR).padLeft(AssetConfig.scale(320)).padBottom(AssetConfig.scale(54));
    }

    private void initializeRightPanel() {
        Container dummyContainer;
        rightContainer = new VerticalContainer();
        rightContainer.setX(AssetConfig.scale(320));
        rightContainer.setY(AssetConfig.scale(-150));
        rightContainer.setSize(AssetConfig.scale(500), AssetConfig.scale(800));
        // The glow is built around the right panel's bounds and returned as a container, so
        // glowContainer must be set before anything is added to it.
        glowContainer = PieBakerActor.addGlowImage(rightContainer.getX(), rightContainer.getY(), rightContainer.getWidth(), rightContainer.getHeight(), 1f, rightContainer);
        dummyContainer = new Container(WidgetId.DUMMY_CONTAINER, AssetConfig.scale(1), AssetConfig.scale(1));
        glowContainer.add(dummyContainer);
        glowContainer.add(dummyContainer);
        rightContainer.add(new PiePlate());
        addPieCountLabel();
        addPiePerSecLabel();
        initializeBoostContainers();
        addActor(rightContainer);
    }

    private void initializeBoostContainers() {
    	
        // The boost boxes are built here but not shown; the restart methods add them to
        // boostContainer, and the end of each timer removes them.
        boostContainer = new VerticalContainer();
        cherryBoostContainer = new Container(UiAsset.PIE_BOOST_BG);
        // getPopupDef() is evaluated first in this concatenation, so perSecText is already filled
        // when the same expression reads it.
        cherryBoostLabel = new Label(getPopupDef().title + "\n" + PieBakerProperties.cherryBoostValue + " " + perSecText + " for ", KiwiGame.getSkin().get(LabelStyleName.NORMAL_14_BLACK.getName(), Label.LabelStyle.class));
        cherryBoostLabel.setWrap(true);
        cherryBoostLabel.setAlignment(Align.center);
        
					// The countdown starts at an offset from current server time;
					// restartCherryBoostTimer overwrites it through setEndTime.
					cherryBoostTimerLabel = new TimerLabel(Utility.getCurrentEpochTimeOnServer() + 900, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK), new CheeryBoostTimer());
				cherryBoostContainer.add(cherryBoostLabel).minWidth(AssetConfig.scale(140));
        cherryBoostContainer.row();
        cherryBoostContainer.add(cherryBoostTimerLabel).minWidth(AssetConfig.scale(30)).padBottom(AssetConfig.scale(10));

        energyBoostContainer = new Container(UiAsset.PIE_BOOST_BG);
        energyBoostLabel = new Label(UiText.ENERGY_BOOST.getText() + PieBakerProperties.energyBoostValue + " " + perSecText + " for ", KiwiGame.getSkin().get(LabelStyleName.NORMAL_14_BLACK.getName(), Label.LabelStyle.class));
        energyBoostLabel.setWrap(true);
        energyBoostLabel.setAlignment(Align.center);
        
								// Same pattern for the energy boost: restartEnergyBoostTimer
								// overwrites this end time.
								energyBoostTimerLabel = new TimerLabel(Utility.getCurrentEpochTimeOnServer() + 15, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK), new EnergyBoostTimer());
				energyBoostContainer.add(energyBoostLabel).minWidth(AssetConfig.scale(130));
        energyBoostContainer.row();
        energyBoostContainer.add(energyBoostTimerLabel).minWidth(AssetConfig.scale(30)).padBottom(AssetConfig.scale(10));

        boostContainer.setX(AssetConfig.scale(20));
        boostContainer.setY(AssetConfig.scale(475));
        boostContainer.setSize(AssetConfig.scale(150), AssetConfig.scale(150));
        rightContainer.addActor(boostContainer);
    }

    private void addPieCountLabel() {
        // Starts as plain concatenation; act replaces it each frame with the grouped form while
        // the quest is active.
        pieCountLabel = new Label(PieCalculator.getPieCount() + " " + getPiesText(), KiwiGame.getSkin().get(LabelStyleName.BOLD_24_WHITE.getName(), Label.LabelStyle.class));
        pieCountLabel.setWrap(true);
        pieCountLabel.setAlignment(Align.center);
        rightContainer.add(pieCountLabel).padTop(AssetConfig.scale(-15)).padBottom(AssetConfig.scale(-5));
    }

    private void addPiePerSecLabel() {
        piePerSecLabel = new Label(PieCalculator.getPPS() + " " + getPiesPerSecondText(), KiwiGame.getSkin().get(LabelStyleName.BOLD_20_YELLOW.getName(), Label.LabelStyle.class));
        Container pieLabel = new Container(WidgetId.PIE_PER_SECOND_LABEL);
        pieLabel.add(piePerSecLabel);
        rightContainer.add(pieLabel).padTop(AssetConfig.scale(-5)).padBottom(AssetConfig.scale(-5));
    }

    /**
     * Shows the cherry box inside boostContainer and restarts its countdown, which
     * CheeryBoostTimer.endTimer handles when it finishes.
     */
    public void restartCherryBoostTimer(Long endTime) {
        boostContainer.add(cherryBoostContainer);
        cherryBoostTimerLabel.setEndTime(endTime);

    }

    public void restartEnergyBoostTimer(Long endTime) {
        boostContainer.add(energyBoostContainer).expandY().top().padBottom(AssetConfig.scale(5));
        energyBoostTimerLabel.setEndTime(endTime);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    private void addEnergyProgressBar() {
        // The bar is created with fixed bounds; reInitializeProgressBar then rescales it to the
        // energy maximum.
        mainProgressBar = new ProgressBar(UiAsset.PIE_BAKER_ENERGY_BAR_BG, UiAsset.PIE_BAKER_ENERGY_BAR_VALUE, UiAsset.PIE_BAKER_ENERGY_BAR_LEFT_CURVE, UiAsset.PIE_BAKER_ENERGY_BAR_RIGHT_CURVE, 0l, 100l, 0l);
        energyContainer = new Container();
        energyContainer.setWidgetId(WidgetId.PIE_BAKER_ENERGY_BAR);
        energyContainer.addActor(mainProgressBar);
        Image iconImage = new TextureAssetImage(UiAsset.PIE_BAKER_ENERGY_ICON);
        iconImage.setY(AssetConfig.scale(15));
        energyContainer.addActor(iconImage);
        progressBarLabel = new Label("", KiwiGame.getSkin().get(LabelStyleName.BOLD_10_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        progressBarLabel.setWrap(true);
        progressBarLabel.setAlignment(Align.center);
        Container labelCtr = new Container(AssetConfig.scale(40), AssetConfig.scale(10));
        labelCtr.add(progressBarLabel).minWidth(AssetConfig.scale(80)).padBottom(AssetConfig.scale(0));
        labelCtr.setX(AssetConfig.scale(60));
        labelCtr.setY(AssetConfig.scale(23));
        energyContainer.addActor(labelCtr);
        energyContainer.setName(WidgetId.PIE_BAKER_ENERGY_BAR.getName());
        // With this popup as listener, taps on the bar reach click as PIE_BAKER_ENERGY_BAR.
        energyContainer.setListener(this);
        energyContainer.addListener(energyContainer.getListener());
        energyContainer.setTouchable(Touchable.enabled);
        energyContainer.setY(AssetConfig.scale(425));
        energyContainer.setX(AssetConfig.scale(140));
        leftContainer.addActor(energyContainer);

    }

    /**
     * Sets the range from 0 to the energy collectable's maxCount. Any exception, such as a failed
     * lookup, is printed and swallowed, and the bar keeps the bounds it was built with.
     */
    public void reInitializeProgressBar() {
        try {
            mainProgressBar.initialize(0, AssetHelper.getCollectableById("energy_collectable").maxCount);
        } catch (Exception ex) {
			ex.printStackTrace();
        }
    }

    /**
     * Does nothing before the popup is built or after disposeOnFinish; otherwise it pushes the
     * current energy count to the bar and its text.
     */
    public static void updateProgressBar() {
        if (mainProgressBar != null) {
            mainProgressBar.updateProgress(User.getCollectableCount("energy_collectable"));
            progressBarLabel.setText(getProgressBarText());
        }
    }

    private static String getProgressBarText() {
        // For example, an energy count of 7.0 with maxCount 20 gives "7/20"; the cast to long
        // drops any fraction.
        return (long) (User.getCollectableCount("energy_collectable")) + "/" + AssetHelper.getCollectableById("energy_collectable").maxCount;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (PieCalculator.pieBakerQuest.isActiveQuest()) {
            // "%,d" groups digits by the default locale, so 1234567 shows as "1,234,567" with a
            // comma separator.
            pieCountLabel.setText(String.format("%,d", (Long) (PieCalculator.getPieCount())) + " " + getPiesText());
            piePerSecLabel.setText(String.format("%,d", (Long) (PieCalculator.getPPS())) + " " + getPiesPerSecondText());
            String str = EnergySystem.getInstance().getTimerText();
            // An empty timer text hides the whole "More in" row instead of showing an empty
            // counter.
            if (!str.equals("")) {
                counterLabel.setText(str);
                timerContainer.setVisible(true);
            } else {
                timerContainer.setVisible(false);
            }
            updateProgressBar();
        }else{
        	// Once the quest is no longer active, the popup closes itself on the next frame.
        	this.stash(true);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId widgetIdEnum = (WidgetId) widgetId;
        switch (widgetIdEnum) {
        	case CLOSE_BUTTON: {
        		
        		if(KiwiGame.pauseDuration > 0){
        			// Pause time is taken off the engaged span; for example, a current time of
        			// 1000, a start of 400 and a pause of 100 give 500.
        			timeOnPopup = Utility.getCurrentEpochTime() - PieBakerActor.pieEngageStartTime -  KiwiGame.pauseDuration;
        		}else{
            		timeOnPopup = Utility.getCurrentEpochTime() - PieBakerActor.pieEngageStartTime;
        		}
	            stash(true);
	            // Stores tempPieUpdate as a string preference, then pushes the total pies, the
	            // permanent rate and the server time to the social properties for this quest.
	            User.setPreference(PieCalculator.TEMP_PIE_COUNT, "" + PieCalculator.tempPieUpdate);
	            PieBakerSocialProperties.updateUserSocialProperties(PieCalculator.getPieCountTillNow(), PieCalculator.getPermanentPPS(), Utility.getCurrentEpochTimeOnServer(), PieCalculator.pieBakerQuest.id);
	            break;
	        }
	        case PIE_BAKER_ENERGY_BAR:
	        case GROTTO_ENERGY_PROGRESS_BAR: {
	            // The refill popup opens only while energy is below its maximum; a tap at full
	            // energy is ignored.
	            if (User.getCollectableCount("energy_collectable") < AssetHelper.getCollectableById("energy_collectable").maxCount)
	            	PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp(EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name()));
	            break;
	        }
        	default:
            break;
        }

    }

    private class CheeryBoostTimer implements TimerListener {

			@Override
            public void endTimer() {
                // The work is handed to KiwiGame.setRunnable instead of running inside the timer
                // callback; it credits the boost and hides the cherry box.
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PieCalculator.checkAndCreditBoost();
                        boostContainer.removeActor(cherryBoostContainer);
                    }
                }, true);

            }

            @Override
            public void notifyTimerUpdate() {

            }
        }

    private class EnergyBoostTimer implements TimerListener {

			@Override
            public void endTimer() {
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PieCalculator.checkAndCreditBoost();
                        boostContainer.removeActor(energyBoostContainer);
                        // The end of an energy boost also removes the plate glow and sets the
                        // plate state back to PLAIN.
                        PiePlate.removeGlow();
                        PiePlate.energyBoostState = PiePlate.EnergyBoostState.PLAIN;
                    }
                }, true);

            }

            @Override
            public void notifyTimerUpdate() {

            }

        }

    @Override
    public Map<String, String> getExtraParams(boolean closePopup) {
        // On close it reports time_on_popup; otherwise it reports popup_source, which stays null
        // if it was never set.
        Map<String,String> extraParams = new HashMap<String, String>();
    	if(closePopup){
            extraParams.put("time_on_popup", "" + timeOnPopup);
    	}else{
            extraParams.put("popup_source", popupSource);
    	}
        return extraParams;
    }

    /**
     * Clears every static reference, so updateProgressBar becomes a no-op and the next getPopupDef
     * and getInstance calls load everything again.
     */
    public static void disposeOnFinish() {
        instance = null;
        progressBarLabel = null;
        mainProgressBar = null;
        myDef = null;
    }
}
