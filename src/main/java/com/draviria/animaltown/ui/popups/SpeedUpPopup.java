/*
 * Shows a popup that lets the player finish a placeable actor's running activity early by paying a
 * resource. The constructor reads the actor's elapsed time to fix the resource and cost. It then
 * builds one of two layouts: a trade layout for a TradeActor that has left its asset's first
 * state, or a general layout with an abandon-task button. A caller feeds the remaining time into
 * updateTimerValue, which closes the popup once under 1.5 seconds remain. click either closes the
 * popup, opens an abandon-task popup, shows a shortage popup, or charges the cost and completes
 * the actor's state transition.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlObjGenerator;
import com.draviria.intl.IntlUtils;

import java.util.Map;

/**
 * The popup is its own click listener, so widget ids from its buttons and the containers given
 * this as listener all arrive in click.
 */
public class SpeedUpPopup extends PopUp implements IClickListener {

	/**
	 * CHEER is only a default. populateBackedResource replaces it with the asset category's
	 * resource before either layout reads it.
	 */
	private DbResource.Resource	  speedupResource	  = DbResource.Resource.CHEER;
	/**
	 * The cost is computed once, at construction. It is not recomputed while the timer runs, so
	 * the price shown on the button is the price charged.
	 */
	private int					  speedCost;
	/**
	 * Each layout creates this label, so it is non-null once the constructor returns, which
	 * updateTimerValue depends on.
	 */
	private IntlLabel			  timerLabel		  = null;
	private PlaceableActor		  placeableParent	  = null;
	/**
	 * This is set only in the constructor's trade branch. It decides whether finishing also closes
	 * the trading popup.
	 */
	private boolean				  isTradeActor;

	public SpeedUpPopup(PlaceableActor pParent) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPEED_UP_POPUP);
		this.placeableParent = pParent;

		GameStack titleStack;
		// The Japanese title sits lower (72 scaled units below the top instead of 57) and passes
		// true as the last flag.
		if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())){
			titleStack = initTitleAndCloseButton(UiText.SPEEDUP_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(72)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SPEEDUP_POPUP_TITLE, true);
		}else{
			titleStack = initTitleAndCloseButton(UiText.SPEEDUP_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(57)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SPEEDUP_POPUP_TITLE, false);
		}

		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));
		// This must follow title creation because it may replace the title text. It must precede
		// both layouts because they print speedCost and pick the button by speedupResource.
		populateBackedResource(titleStack);
		// A TradeActor still in its asset's first state gets the general layout. Only one whose
		// state differs from that first state gets the trade layout.
		if(pParent instanceof TradeActor && !pParent.userAsset.getState().equals(AssetHelper.getFirstState(pParent.userAsset.getAsset()))) {
			isTradeActor = true;
			initializeLayoutTradeActor();
		}
		else{
			initializeLayout();
		}
		setListener(this);
		this.addListener(getListener());
	}

	private void initializeLayoutTradeActor() {
		timerLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER, false));
		Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		IntlLabel label = new IntlLabel(UiText.SHIP_AT_SEA.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), true);
		label.setWrap(true);
		label.setAlignment(Align.center);
		announcement.add(label).padLeft(AssetConfig.scale(140)).width(AssetConfig.scale(250));
		add(announcement);

		// The citizen's market image is placed at absolute coordinates rather than in a table
		// cell, so it overlays the announcement.
		Image placeHolder = new TextureAssetImage(((TradeActor)placeableParent).getCitizen().getMarketTextureAsset());
		placeHolder.setX(AssetConfig.scale(57));
		placeHolder.setY(AssetConfig.scale(122));
		addActor(placeHolder);

		Container c =  new Container();
		c.setListener(this);
		// The icon button is looked up by name: the resource's absolute name, upper-cased, with a
		// "_BUTTON" suffix. A resource without a matching UiAsset entry has no icon to find.
		UiAsset resButton = UiAsset.getAssetByName(Utility.toUpperCase(speedupResource.getAbsoluteName()) + "_BUTTON");
		Label.LabelStyle mainButtonStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON);
		TextButton.TextButtonStyle subbuttonTextStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON);

		//main button with speedup cost and resource icon
		CompositeButton cButton = new CompositeButton(UiAsset.BUTTON_LARGE, mainButtonStyle, resButton, subbuttonTextStyle,
				WidgetId.SPEED_POPUP_FINISH_BUTTON, WidgetId.SPEED_POPUP_FINISH_LABEL, WidgetId.SUB_BUTTON, "" + speedCost,
				UiText.SPEEDUP_POPUP_BUTTON2.getText(), this);

		c.add(new TransformableContainer(cButton));
		cButton.getMainLabelCell().padRight(AssetConfig.scale(17)).padTop(AssetConfig.scale(4));
		((TextButton) cButton.getSubButtonCell().getWidget()).getCells().get(0).center().padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(2));
		cButton.getCell(WidgetId.SPEED_POPUP_FINISH_LABEL).padRight(AssetConfig.scale(11));

		add(c).bottom().expand().padBottom(AssetConfig.scale(15));
	}

	private void populateBackedResource(GameStack titleStack) {
		long elapsedTime;
		elapsedTime = placeableParent.getElapsedTime();
		// The paying resource comes from the asset's category, not from the activity.
		speedupResource = placeableParent.userAsset.getAsset().getAssetCategory().getSpedResource();
		// The cost depends on how long the activity has already run, through
		// userAsset.getSpeedCost.
		speedCost = placeableParent.userAsset.getSpeedCost(elapsedTime);
		// Only GOLD swaps in a different title. Every other resource keeps the default set in the
		// constructor.
		if(speedupResource.equals(DbResource.Resource.GOLD)){
			((Label)titleStack.findActor(POPUP_TITLE)).setText(UiText.GOLD_SPEEDUP_POPUP_TITLE.getText());
		}
	}

	private void initializeLayout() {
		Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		
		add(announcement);
		Image annoucerImg = new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/greystoke_neutral.png", false));
		Container leftContainer = new VerticalContainer();
		Activity activity = placeableParent.userAsset.getState().getActivity();
		
		
		String labeltext = IntlTranslation.getTranslation(activity.description) + "\n" + IntlTranslation.getTranslation(placeableParent.userAsset.getAsset().name);
		Label label;
		// A bound helper gets fixed untangling text. The other two branches build the same label
		// from the activity description plus the asset name.
		if (placeableParent.userAsset.getAsset().isBoundHelper()) {
			label = new IntlLabel(UiText.UNTANGLING_HELPER.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME), true);
		}
		else if(Utility.toLowerCase(placeableParent.userAsset.getAsset().id).contains(Config.FIRST_BORDER_NAME)){
			label = new IntlLabel(labeltext, KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME), true);
		}
		else{
			label = new IntlLabel(labeltext, KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME), true);
		}
		
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		// The negative top padding lifts the label above the cell's natural position, clear of the
		// market image added below it.
		leftContainer.add(label).expand().padTop(AssetConfig.scale(-170));
		annoucerImg.setScaleX(0.5f);
		annoucerImg.setScaleY(0.5f);
		annoucerImg.setX(AssetConfig.scale(10));
		annoucerImg.setY(AssetConfig.scale(-15));
		announcement.addActor(annoucerImg);

		TextureAssetImage marketImage = new MarketTextureAssetImage(placeableParent.userAsset.getAsset().getMarketTextureAsset());

		// Borders draw their last state's tiled image. Other assets use their market image, scaled
		// so it is roughly 150 scaled units on each side whatever the configured market item size.
		if(placeableParent.userAsset.getAsset().isBorder()) {
			marketImage = new TextureAssetImage(placeableParent.userAsset.getAsset().getLastState().getTiledAsset(1, true), Asset.getDefaultMarketAsset(), true);
			marketImage.setX(AssetConfig.scale(-80));
			marketImage.setY(AssetConfig.scale(-60));
		}
		else{
			marketImage.setX(AssetConfig.scale(-80));
			marketImage.setY(AssetConfig.scale(-85));
			marketImage.setScaleY((AssetConfig.scale(150))/AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT));
			marketImage.setScaleX((AssetConfig.scale(150))/AssetConfig.scale(Config.MARKET_ITEM_IMAGE_WIDTH));
		}

		leftContainer.addActor(marketImage);
		
		// right side
		Container timerContainer = new Container(AssetConfig.scale(100), AssetConfig.scale(32));
		TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.SPEEDUP_POPUP_TIMER_ICON);
		timerContainer.add(timerIcon).left().minWidth(AssetConfig.scale(50));
		// The timer icon is registered as a required texture, alongside those listed in
		// pushRequiredTextureAssets.
		setRequiredAsset(timerIcon.getAsset());
		timerLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER, false), false);
		timerContainer.add(timerLabel).right();
		timerContainer.setY(AssetConfig.scale(5));
		timerContainer.setX(AssetConfig.scale(270));
		announcement.addActor(timerContainer);
		announcement.add(leftContainer).pad(AssetConfig.scale(5)).padLeft(AssetConfig.scale(210)).padBottom(AssetConfig.scale(10));

		//bottom buttons
		Container c = new Container();
		c.setListener(this);

		final Cell<TransformableButton> nextButtonCell = c.addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_D,
				WidgetId.SPEED_POPUP_ABANDON_TASK_BUTTON, UiText.SPEEDUP_POPUP_BUTTON1.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true).expand().left()
				.padRight(AssetConfig.scale(20));
		nextButtonCell.getWidget().getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
		// Auto activities and upgrades cannot be abandoned, so the button is hidden. Otherwise a
		// forced guided task keeps it visible but untouchable. The hidden case is checked first
		// and wins.
		if (placeableParent.isCurrentActivityAuto() || placeableParent.userAsset.getNextActivity().isUpgrade()) {
			nextButtonCell.getWidget().setVisible(false);
		} 
		else if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			nextButtonCell.getWidget().setTouchable(Touchable.disabled);
		}

		UiAsset resButton = UiAsset.getAssetByName(Utility.toUpperCase(speedupResource.getAbsoluteName()) + "_BUTTON");
		Label.LabelStyle mainButtonStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON);
		TextButton.TextButtonStyle subbuttonTextStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON);

		//main button with speedup cost and resource icon
		CompositeButton cButton = new CompositeButton(UiAsset.BUTTON_LARGE, mainButtonStyle, resButton, subbuttonTextStyle,
				WidgetId.SPEED_POPUP_FINISH_BUTTON, WidgetId.SPEED_POPUP_FINISH_LABEL, WidgetId.SUB_BUTTON, "" + speedCost,
				UiText.SPEEDUP_POPUP_BUTTON2.getText(), this, false);

		// The finish button sits on the right, opposite the left-aligned abandon button. Both
		// cells expand to split the row.
		Cell<TransformableContainer> compositeButtonCell = c.add(new TransformableContainer(cButton)).expand().right();
		
		compositeButtonCell.getWidget().getContainer().getCell(WidgetId.SUB_BUTTON).center().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2));
		((TextButton) compositeButtonCell.getWidget().getContainer().getCell(WidgetId.SUB_BUTTON).getWidget()).getLabelCell().padLeft(AssetConfig.scale(15));

		compositeButtonCell.getWidget().getContainer().getCell(WidgetId.SPEED_POPUP_FINISH_LABEL).padRight(AssetConfig.scale(11)).padTop(AssetConfig.scale(5));
		add(c).bottom().expand().padBottom(AssetConfig.scale(18));

	}

	/**
	 * The remaining time is formatted into the label on every call, including the final one that
	 * closes the popup.
	 */
	public void updateTimerValue(long remainingTimeInMillis) {
		timerLabel.setText(Utility.getTimeTextFromDuration(remainingTimeInMillis));
		// At 1499 ms the popup finishes; at 1500 ms it keeps counting.
		if(remainingTimeInMillis < 1500L) {
			if(isVisible())//prevents taking actions multiple times
			{
				stash(false);
				if(isTradeActor)
				{
					// The trading popup may not be open, hence the null check. When it is open, it
					// closes with the "trade_complete" payload, the same as a paid finish.
					PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRADING_POPUP);
					if (popUp != null){
						popUp.setEventPayloadOnClose("trade_complete");
						popUp.stash(true);
					}
				}
			}
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Every id routed here is expected to be a WidgetId; the cast fails on any other
		// IWidgetId.
		switch ((WidgetId) widgetId) {
			case CLOSE_BUTTON:
				stash(true);
				break;
			case SPEED_POPUP_ABANDON_TASK_BUTTON:
				// The abandon popup is built through IntlObjGenerator with the actor as its single
				// constructor argument, typed as PlaceableActor.
				Object[] objectArr = { placeableParent };
				PopupGroup.getInstance().addPopUp((PopUp) IntlObjGenerator.getInstance().generateIntlPopupObj(AbandonTaskPopup.class, objectArr, PlaceableActor.class));
				stash(false);
				break;
			// The icon sub-button and the main button both pay for the speed-up.
			case SUB_BUTTON:
			case SPEED_POPUP_FINISH_BUTTON:
				// An exact balance is enough. For example, 25 cheer with a cost of 25 passes.
				boolean isEnoughResource = User.getResourceCount(speedupResource) >= speedCost;
				if (!isEnoughResource) {
					Gdx.app.debug(SpeedUpPopup.class.getName(), "\n Don't have enough resources");
					JamPopup.show(placeableParent.userAsset.getAsset(), speedupResource, speedCost, JamPopup.JamPopupSource.SPEED_UP, "", placeableParent.userAsset.getAssetStateActivityName());
				}
				else{
					// The difference map carries the cost as a negative amount. With 40 cheer and
					// a cost of 25, the map holds CHEER:-25 and the local count drops to 15.
					Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
					resourcesDifference.put(speedupResource, -speedCost);
					SoundList.EventSoundList.BUTTON_USE_CHEER.play();
					// The server is told first, and then the same difference is applied locally.
					ServerApi.takeAction(ServerAction.SPEED_UP, placeableParent, resourcesDifference, true);
					User.updateResourceCount(resourcesDifference);
					// The quest notification reads getNextActivity before completeStateTransition
					// runs on the next line.
					QuestTask.notifyAction(ActivityTaskType.SPEED_UP, placeableParent.userAsset.getAsset(), placeableParent.userAsset.getNextActivity());
					placeableParent.completeStateTransition();
					stash(false);
					// A paid finish of a trade closes the trading popup the same way the expiring
					// timer does.
					if(isTradeActor)
					{
						PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRADING_POPUP);
						if (popUp != null){
							popUp.setEventPayloadOnClose("trade_complete");
							popUp.stash(true);
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Only the large button and the cheer button are preloaded here. Other resource buttons
		// and the timer icon are registered elsewhere.
		setRequiredAsset(UiAsset.BUTTON_LARGE.getAsset(), UiAsset.CHEER_BUTTON.getAsset());
	}

}
