/*
 * Shows one quest in the quest queue as a scene2d widget: a button whose background depends on the
 * quest's location or special status, an animated arrow labelled new or progress, and at most one
 * sprite banner. The constructor builds the button and arrow, starts the arrow for unseen quests
 * and picks a banner from the quest's kind and status. A click opens a popup or the challenge HUD
 * based on the quest status, then marks the quest seen and stops all animation. A finished arrow
 * animation hands off to a wobble animation through onActionCompleted, and a finished wobble
 * resets the widget. For special quests, act() also moves the quest through its timed statuses
 * against server epoch time.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.TeamChallengeNotifications;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpFactory;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class QuestIcon extends Container implements IClickListener, ActionCompleteListener{

	/**
	 * Sprite sheet path for the social banner; addFBQuestBanner loads from this static field.
	 */
	public static String questFbBanner = "ui/quest/bundled_quests/questbannerfb.txt";
	/**
	 * NEW and PROGRESS are the arrow label texts; startArrowAnimation compares the current label
	 * against them to choose an endless or a five-cycle arrow animation.
	 */
	final public String NEW = UiText.QUEST_NEW.getText();
	final public String PROGRESS = UiText.QUEST_PROGRESS.getText();
	/**
	 * Values of animationType; onActionCompleted checks for ARROW to decide whether to chain the
	 * move animation or reset.
	 */
	public static final int MOVE = 0;
	public static final int ARROW = 2;
	public static final int NONE = 3;

	Quest quest;
	private CustomSkin skin;
	private ImageButton iconButton;
	private float MOVE_ANIMATION_TIME = 0.25f;
	private float ARROW_ANIMATION_TIME = 0.25f;
	/**
	 * Zero, so the arrow animation only slides horizontally.
	 */
	private int VERTICAL_DISTANCE = 0;
	/**
	 * The icon and the arrow live in separate groups so that scale, rotation and move actions on
	 * one never affect the other; stopAnimation clears both.
	 */
	private ActionGroup iconGroup = new ActionGroup();
	private ActionGroup arrowGroup = new ActionGroup();
	private TextureAssetImage banner;
	private Group bannerGroup;
	private Action moveAction;
	private Action arrowAction;
	Image arrowImage;
	Label arrowLabel;
	/**
	 * The animation now running, or NONE after resetDimensions; read when an action reports
	 * completion.
	 */
	private int animationType;
	/**
	 * Shared by all icons and keyed by lower-case location name, so each non-static location's
	 * background is built only once. It is emptied only by disposeOnFinish.
	 */
	private static Map<String, UiAsset> locationQuestIconMap = new HashMap<String, UiAsset>();

	public TextureAssetImage lockImage;
	/**
	 * The listener is set before the button is built so the null check further down passes and the
	 * button forwards its clicks to click().
	 */
	public QuestIcon(Quest quest,Skin skin) {
		this.quest = quest;
		this.skin = (CustomSkin)skin;
		
		setListener(this);

		// Background as the button's up drawable and the announcer picture as its up image; once
		// the quest is seen, that image is swapped for the quest icon.
		ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle(getQuestIconBackground().getDrawable(),null, null,this.quest.getAnnouncerIconAsset().getDrawable(),null,null);
		iconButton = new ImageButton(buttonStyle);
		// Only the actor name changes for challenges; the button is still registered under
		// QUEST_ICON.
		WidgetId widgetId = WidgetId.QUEST_ICON;
		if(this.quest.isChallengeQuest())
			widgetId = WidgetId.CHALLENGE_ICON;
		iconButton.setName(widgetId.getName());
		if(getListener() != null)
			iconButton.addListener(getListener());
		register(WidgetId.QUEST_ICON,iconButton);
		iconGroup.addActor(iconButton);
		iconGroup.setWidth(UiAsset.QUEST_ICON_BG.getWidth());
		iconGroup.setHeight(AssetConfig.scale(Config.QUEST_ICON_IMAGE_HEIGHT));

		setRequiredAsset(getQuestIconBackground().getAsset());
		setRequiredAsset(this.quest.getAnnouncerIconAsset().getAsset());

		add(iconGroup);
		// Room for the icon plus one and a half arrow groups, since the arrow group sits at twice
		// the background width.
		setWidth(UiAsset.QUEST_ICON_BG.getWidth()+AssetConfig.scale((Config.ARROW_GROUP_WIDTH*3)/2));
		setHeight(AssetConfig.scale(62));

		addArrow();
		// Seen quests show their own icon at once with no animation; unseen ones keep the
		// announcer image and start the arrow with the NEW label.
		if(quest.isSeen())
		{
			iconButton.getStyle().imageUp = this.quest.getIconAsset().getDrawable();
			setRequiredAsset(this.quest.getIconAsset().getAsset());
		}
		else startNewAnimation();

		// Runs after the arrow was started, so special quests keep the arrow hidden even though
		// its action may be attached.
		if(this.quest.isSpecialQuest())
			arrowGroup.setVisible(false);

		// Banners are added last, after the icon group, so they can be inserted beneath it.
		populateSpecialAttributesifAny();

	}

	/**
	 * Non-challenge special quests that are pre-activated or activated get the limited-event
	 * background; every other quest gets a background per location, cached in the shared map under
	 * the lower-case location name. STATIC locations are always rebuilt through
	 * getStaticLocationBackground, and a location with an empty prefix falls back to the default
	 * background.
	 */
	private UiAsset getQuestIconBackground() {
		UiAsset questIconBackground;
		if(!quest.isChallengeQuest() && quest.isSpecialQuest() && (quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) || quest.getStatus().equals(QuestStatus.ACTIVATED)))
			questIconBackground = UiAsset.QUEST_ICON_LE_BG;
		else {
			GameLocation supportedLocation = GameLocation.getSupportedGameLocation(quest);
			questIconBackground = locationQuestIconMap.get(supportedLocation.name().toLowerCase());
			if(supportedLocation.equals(GameLocation.STATIC)) {
				questIconBackground = getStaticLocationBackground(supportedLocation);
			}
			if(questIconBackground == null) {
				String questIconFullPath = Config.QUEST_ICON_PATH+supportedLocation.getPrefixWithoutUnderScore()+Config.QUEST_ICON_NAME;
				if(supportedLocation.getPrefixWithoutUnderScore().equals(""))
					questIconBackground = UiAsset.QUEST_ICON_BG;
				else
					questIconBackground = new UiAsset(questIconFullPath, 0, 0, 76, 72,false);
				locationQuestIconMap.put(supportedLocation.name().toLowerCase(), questIconBackground);
			}
		}
		return questIconBackground;
	}

	/**
	 * Picks a static location's background from the first task's activity target id: no tasks, no
	 * activity task or a null id give the generic path, otherwise the path gets "loc_" plus the
	 * resolved location name. The generic case is cached under the location's lower-case name, the
	 * named case under the resolved name. These textures use an 86 by 78 region, not the 76 by 72
	 * used for other locations.
	 */
	private UiAsset getStaticLocationBackground(GameLocation supportedLocation) {
		UiAsset questIconBackground;
		if (quest.getQuestTasks().size() > 0 && quest.getQuestTasks().get(0).activityTask != null) {
			String staticLocationId = quest.getQuestTasks().get(0).activityTask.getTargetId();
			if(staticLocationId == null) {
				String questIconFullPath = Config.QUEST_ICON_PATH+Config.QUEST_ICON_NAME;
				questIconBackground = new UiAsset(TextureAsset.get(questIconFullPath, 0, 0, 86, 78,false));
				locationQuestIconMap.put(supportedLocation.name().toLowerCase(), questIconBackground);
			} else {
				String locationName = supportedLocation.getStaticLocationName(staticLocationId);
				String questIconFullPath = Config.QUEST_ICON_PATH+"loc_"+locationName+Config.QUEST_ICON_NAME;
				questIconBackground = new UiAsset(TextureAsset.get(questIconFullPath, 0, 0, 86, 78,false));
				locationQuestIconMap.put(locationName, questIconBackground);
			}
		}
		else {
			String questIconFullPath = Config.QUEST_ICON_PATH+Config.QUEST_ICON_NAME;
			questIconBackground = new UiAsset(TextureAsset.get(questIconFullPath, 0, 0, 86, 78,false));
			locationQuestIconMap.put(supportedLocation.name().toLowerCase(), questIconBackground);
		}
		return questIconBackground;
	}

	/**
	 * Only one banner is added, in priority order: bundled, then social, then special. Special
	 * quests get the limited-time banner only while pre-activated or activated and visible, and
	 * the expired banner once expired.
	 */
	private void populateSpecialAttributesifAny() {
		if(quest.isBundledQuest() ) {
			addSpecialQuestBanner();
		} else if(quest.showFBbanner()) {
			addFBQuestBanner(questFbBanner);
		}
		else if(quest.isSpecialQuest()) {
			if( quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) || quest.getStatus().equals(QuestStatus.ACTIVATED)) {
				if(quest.isVisible())
					addLimitedTimeBanner();
			}else if( quest.getStatus().equals(QuestStatus.USER_EXPIRED) || quest.getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY)){
				addExpiredBanner();
			}
		}
	}

	/**
	 * The arrow group starts hidden and only startArrowAnimation shows it. Touch is disabled so
	 * taps on the arrow never reach it.
	 */
	private void addArrow() {
		arrowGroup.setWidth(AssetConfig.scale(Config.ARROW_GROUP_WIDTH));
		arrowGroup.setHeight(AssetConfig.scale(62));
		setArrowGroupPos();
		arrowImage = new TextureAssetImage(UiAsset.QUEST_ARROW);
		arrowGroup.addActor(arrowImage);
		arrowGroup.setTouchable(Touchable.disabled);

		Container labelContainer = new Container(AssetConfig.scale(98),AssetConfig.scale(75));
		// Sets a flag on the shared skin before the label style is fetched, and leaves it set.
		skin.useOrigFont = true;
		Label.LabelStyle labelStyle = skin.getStyle(LabelStyleName.BOLD_14_WHITE,false);
		arrowLabel = new Label(NEW,labelStyle);
		labelContainer.add(arrowLabel).padBottom(AssetConfig.scale(15)).padLeft(AssetConfig.scale(14));
		arrowGroup.addActor(labelContainer);

		arrowGroup.setVisible(false);
		addActor(arrowGroup);
	}

	/**
	 * resetDimensions also calls this to undo any offset left when the arrow's move actions are
	 * cleared partway.
	 */
	private void setArrowGroupPos()
	{
		arrowGroup.setX(UiAsset.QUEST_ICON_BG.getWidth() * 2);
		arrowGroup.setY(0);
	}

	/**
	 * The banner sits 10 scaled units left of the arrow position and is centred vertically on the
	 * icon group. For statuses other than pre-activated and activated, the expired banner is
	 * placed 10 units lower.
	 */
	@Override
	public void layout()
	{
		if(banner != null ) {
			if( quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) || quest.getStatus().equals(QuestStatus.ACTIVATED) ) {
				bannerGroup.setX(UiAsset.QUEST_ICON_BG.getWidth()*2-AssetConfig.scale(10));
				bannerGroup.setY((iconGroup.getHeight() - bannerGroup.getHeight())/2);
			}
			else {
				bannerGroup.setX(UiAsset.QUEST_ICON_BG.getWidth()*2-AssetConfig.scale(10));
				bannerGroup.setY((iconGroup.getHeight() - bannerGroup.getHeight())/2-AssetConfig.scale(10));
			}
		}
		super.layout();
	}

	/**
	 * Dispatches on quest status. Whatever the branch, the quest is marked seen and animation
	 * stopped after the switch. Marking happens last so that addQuestIntroPopup still sees an
	 * unseen quest and opens the intro rather than the task list. Quests that have not started or
	 * have fully expired remove this icon from its parent.
	 */
	@Override
	public void click(IWidgetId widgetId) {

		switch (quest.getStatus()) {
		case PRE_ACTIVATED:{
			if(!quest.isChallengeQuest())
				PopupGroup.getInstance().addPopUp(new LimitedTimeQuestPopUp(quest));
			else {
				ActiveModeHud activeModeHud = com.draviria.animaltown.KiwiGame.uiStage.activeModeHud;
				if(activeModeHud != null && activeModeHud.challengeHud != null) {
					activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
				}
			}
			break;
		}
		case ACTIVATED:
		case FORCE_ACTIVATED:{
			if(quest.isChallengeQuest()) {
				ActiveModeHud activeModeHud = com.draviria.animaltown.KiwiGame.uiStage.activeModeHud;
				if(activeModeHud != null && activeModeHud.challengeHud != null) {
					activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
				}
			}
			else {
				// A locked quest opens the factory popup and breaks out of the switch, still
				// falling through to the mark-seen step.
				if(quest.questLockStatus && quest.isLockedQuest()) {
					PopUpFactory.getPopUp(quest);
					break;
				}
				// A first special quest not yet seen gets the limited-time popup and then, because
				// it is still unseen, the intro popup as well.
				if(quest.isFirstSpecialQuest() && !quest.isSeen())
					PopupGroup.getInstance().addPopUp(new LimitedTimeQuestPopUp(quest));
				addQuestIntroPopup();
			}
			break;
		}
		case USER_EXPIRED:{
			PopupGroup.getInstance().addPopUp(new ExpiredQuestPopUp(quest,this));
			break;
		}
		case READY_FOR_ACTUAL_EXPIRY:{
			PopupGroup.getInstance().addPopUp(new ExpiredQuestPopUp(quest, this));
			break;
		}
		case PRE_ACTUAL_START:
		case ACTUAL_EXPIRED:{
			addAction(Actions.removeActor(), null);
			break;
		}
		default:{}
		}
		if(!quest.isSeen()) 
			markQuestAsSeen();
		stopAnimation();

	}


	@Override
	public void unfocus() {

	}

	@Override
	public void focus() {

	}

	/**
	 * Unseen quests get an intro: the special limited-time intro when the quest has one, otherwise
	 * the quest UI's own. Seen quests get the task popup.
	 */
	public void addQuestIntroPopup() {

		if(!quest.isSeen()){
			if(quest.hasSpecialIntroPopUp()){
				PopUp LTQIntroPopup = new LimitedTimeQuestIntro(quest);
				PopupGroup.getInstance().addPopUp(LTQIntroPopup);
			} else{
				quest.getQuestUI().showQuestIntroPopup();
			}
		}
		else {
			quest.getQuestUI().showQuestTaskPopup();
		}

	}

	/**
	 * Guarded by isSeen, so repeat calls do nothing. The button's image switches from the
	 * announcer to the quest icon before the quest is recorded as seen.
	 */
	private void markQuestAsSeen() {
		if (!quest.isSeen()){

			iconButton.getStyle().imageUp = quest.getIconAsset().getDrawable();			

			setRequiredAsset(quest.getIconAsset().getAsset());
			quest.getIconAsset().getAsset().setAsInDisposableAsset();
			User.addToSeenQuests(this.quest);
			// A quest whose tasks finished before it was seen completes now.
			if (Quest.pendingCompletionQuests.remove(quest)) {
				quest.checkAndComplete();
			}
		}
	}

	/**
	 * Five cycles of four 0.25 s steps, so 5 s in all. The vertical moves of each cycle (-2, +2,
	 * +2, -2) cancel out, and rotation and Y scale end at -4 to 4 degrees and 0.9 to 1.1.
	 * Completion reaches onActionCompleted with animationType MOVE, which resets the icon.
	 */
	public void startMoveAnimation()
	{
		animationType = MOVE;
		moveAction = Actions.repeat(5,Actions.sequence(
				Actions.parallel(Actions.moveBy(0, -2, MOVE_ANIMATION_TIME),Actions.rotateTo(4, MOVE_ANIMATION_TIME),Actions.scaleTo(1.0f,1.1f,MOVE_ANIMATION_TIME)),
				Actions.parallel(Actions.moveBy(0, 2, MOVE_ANIMATION_TIME),Actions.rotateTo(-4, MOVE_ANIMATION_TIME),Actions.scaleTo(1.0f,0.9f,MOVE_ANIMATION_TIME)),
				Actions.parallel(Actions.moveBy(0, 2, MOVE_ANIMATION_TIME),Actions.rotateTo(-4, MOVE_ANIMATION_TIME),Actions.scaleTo(1.0f,1.1f,MOVE_ANIMATION_TIME)),
				Actions.parallel(Actions.moveBy(0, -2, MOVE_ANIMATION_TIME),Actions.rotateTo(4, MOVE_ANIMATION_TIME),Actions.scaleTo(1.0f,0.9f,MOVE_ANIMATION_TIME))));
		iconGroup.addAction(moveAction, this);
	}

	public void startArrowAnimation()
	{
		// Skipped entirely while a guided task forces the player's next step, so no arrow appears
		// then.
		if(!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask())
		{
			animationType = ARROW;
			arrowGroup.setVisible(true);
			String labelText = arrowLabel.getText().toString();
			if (labelText.equals(NEW)) {
				// The NEW arrow loops forever, so it never completes and never hands off to the
				// move animation. Each loop squashes to 0.6 width, restores, then slides 50 right
				// and back.
				arrowAction = Actions.forever(Actions.sequence(
						Actions.scaleTo(0.6f , 1, ARROW_ANIMATION_TIME ),
						Actions.scaleTo(1, 1, ARROW_ANIMATION_TIME ),
						Actions.moveBy(50, VERTICAL_DISTANCE, ARROW_ANIMATION_TIME ),
						Actions.moveBy(-50, -VERTICAL_DISTANCE, ARROW_ANIMATION_TIME )));
			}
			else if(labelText.equals(PROGRESS)){
				// The PROGRESS arrow runs five one-second cycles, about 5 s, then completes, and
				// onActionCompleted hides it and starts the move animation.
				arrowAction = Actions.repeat(5,Actions.sequence(
						Actions.scaleTo(0.6f , 1, ARROW_ANIMATION_TIME ),
						Actions.scaleTo(1, 1, ARROW_ANIMATION_TIME ),
						Actions.moveBy(50, VERTICAL_DISTANCE, ARROW_ANIMATION_TIME ),
						Actions.moveBy(-50, -VERTICAL_DISTANCE, ARROW_ANIMATION_TIME )));
			}

			arrowGroup.addAction(arrowAction, this);
		}

	}

	private void startNewAnimation() {
		startArrowAnimation();
	}

	/**
	 * The arrow finishing starts the wobble, and the wobble or any other action finishing resets
	 * dimensions; this chaining is the only thing that hides the arrow after the progress
	 * animation.
	 */
	@Override
	public void onActionCompleted(Action action) {
		if(animationType == ARROW)
		{
			arrowGroup.setVisible(false);
			startMoveAnimation();
		}
		else
			resetDimensions();
	}

	/**
	 * The label must change before startArrowAnimation runs, since the label text picks the
	 * five-cycle version.
	 */
	public void startProgressAnimation()
	{
		arrowLabel.setText(PROGRESS);
		stopAnimation();
		startArrowAnimation();
		markQuestAsSeen();
	}

	/**
	 * Clearing actions leaves actors wherever the actions stopped, so resetDimensions restores
	 * scale, rotation and arrow position afterwards.
	 */
	private void stopAnimation()
	{
		iconGroup.clearActions();
		arrowGroup.clearActions();
		resetDimensions();
	}

	/**
	 * Restores the icon group's scale and rotation and the arrow group's position and scale, and
	 * hides the arrow. The icon group's position is not touched.
	 */
	private void resetDimensions()
	{
		animationType = NONE;
		iconGroup.setScaleX(1);
		iconGroup.setScaleY(1);
		iconGroup.setRotation(0);
		setArrowGroupPos();
		arrowGroup.setScaleX(1);
		arrowGroup.setScaleY(1);
		arrowGroup.setVisible(false);
	}

	public void restartArrowAnimation()
	{
		stopAnimation();
		startArrowAnimation();
	}

	/**
	 * Only special quests are polled, once per frame, by comparing server epoch time with the
	 * quest's stored times; a difference of zero or more means the moment has come. Pre-activated
	 * becomes activated at userStartTime. An activated quest reaching userEndTime expires outright
	 * when its end delta is zero and otherwise becomes user-expired with the expired banner.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if(quest.isSpecialQuest()) {
			currentEpochTime = Utility.getCurrentEpochTimeOnServer();
			switch(quest.getStatus()) {
			case PRE_ACTIVATED:
				if(currentEpochTime - quest.getSpecialTime("userStartTime")>=0L) {
					quest.setStatus(QuestStatus.ACTIVATED, true);
					quest.activate(false);
					if(quest.isChallengeQuest())
						TeamChallenge.onChallengeActivation(quest,false);
				}
				break;
			case ACTIVATED:
				if(currentEpochTime - quest.getSpecialTime("userEndTime")>=0L) {
					if(quest.isChallengeQuest()) {
						TeamChallenge.onChallengeTimeCompletion(quest);
						TeamChallengeNotifications.getInstance().getTeamChallengeNotifications(false);
						TeamChallengeNotifications.getInstance().refreshTeamChallenges = false;
					}
					if(quest.getDeltaEndTime() == 0L) {
						quest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
						Quest.removeFromActiveQuests(quest);				
						QuestUI.populateQuestQueueUIStatic();
					}
					else {
						addExpiredBanner();
						quest.setStatus(QuestStatus.USER_EXPIRED, true);
					}
				}
				break;
			// The next frame turns a user-expired quest into ready-for-expiry and sets its final
			// expiry time.
			case USER_EXPIRED:
				startActualExpiryTimer();
				break;
			case READY_FOR_ACTUAL_EXPIRY:
				// At the final expiry time, any open expired-quest popup is stashed before the
				// quest is force-completed.
				if(currentEpochTime - quest.actualExpiryTime >=0L) {
					PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.EXPIRED_QUEST_POPUP);
					if(popup != null)
						popup.stash(false);
					quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
					quest.forceComplete(true);
				}
				break;
			}
		}
	}

	/**
	 * Forcing activation relies on a banner already existing, since bannerGroup is removed without
	 * a null check. The arrow is shown here, hidden again by the reset inside
	 * startProgressAnimation, then shown by the restarted arrow unless a guided task is forced.
	 */
	public void changeLocalState(QuestStatus newState) {

		if(newState.equals(QuestStatus.FORCE_ACTIVATED))
		{
			bannerGroup.remove();
			arrowGroup.setVisible(true);
			startProgressAnimation();
		}
		quest.setStatus(newState, false);
	}

	private void addLimitedTimeBanner() {
		String limitedTimeBanner = "";
		int fps = 8;

		// Challenges use the challenge banner at 4 fps instead of 8.
		if (quest.isChallengeQuest()) {
			limitedTimeBanner = Config.QUEST_SPECIAL_FOLDER+"bannerchallenge"+".txt";
			fps=4;
		}
		else {
			// The quest number comes from characters 2 to 4 of the id, so ids need at least five
			// characters with digits there.
			int questNumber = Integer.parseInt(quest.id.substring(2, 5));
			// specialBannerLE holds "name:number"; when the number equals the quest number, the
			// named sprite in the special folder is used.
			if(GameParameter.specialBannerLE != null && !GameParameter.specialBannerLE.equals("")) {
				String[]bannerParts = GameParameter.specialBannerLE.split(":");
				if(Integer.parseInt(bannerParts[1]) == questNumber)
					limitedTimeBanner = Config.QUEST_SPECIAL_FOLDER+bannerParts[0]+".txt";
			}
			// Otherwise, or if that sprite is missing, one of NUM_FLAGS numbered banners is
			// picked: with NUM_FLAGS 5 and quest number 12, (5 + 12) % 5 = 2, plus one gives
			// banner _3.
			if(limitedTimeBanner.equals("") || !TextureAsset.exists(limitedTimeBanner)) {
				int probableQuestNumber = (Config.NUM_FLAGS + questNumber) % Config.NUM_FLAGS;
				probableQuestNumber++;
				limitedTimeBanner = Config.QUEST_LIMITED_BANNER+"_"+probableQuestNumber+".txt";
			}
		}

		SpriteAsset asset = SpriteAsset.get(limitedTimeBanner, null, 0, 0, fps, false);

		addBanner(asset);

		bannerGroup.setScaleX(0.5f);
		bannerGroup.setWidth(AssetConfig.scale(160));
		bannerGroup.setHeight(AssetConfig.scale(53));

		// Inserted before the icon group so the banner is drawn beneath the icon.
		addActorBefore(iconGroup, bannerGroup);		
		invalidate();
	}

	/**
	 * Hides the arrow first so it never shows over the expired strip, which is drawn at full 86 by
	 * 10 size with no scaling.
	 */
	private void addExpiredBanner() {
		arrowGroup.setVisible(false);
		SpriteAsset asset = SpriteAsset.get(Config.QUEST_EXPIRED_BANNER, null, 0, 0, 7, false);

		addBanner(asset);

		bannerGroup.setScaleX(1);
		bannerGroup.setWidth(AssetConfig.scale(86));
		bannerGroup.setHeight(AssetConfig.scale(10));
		addActorBefore(iconGroup, bannerGroup);		
		invalidate();
	}

	/**
	 * Half-width scale like the limited-time banner, at 8 fps, always from QUEST_SPECIAL_BANNER.
	 */
	private void addSpecialQuestBanner(String bannerPath) {
		SpriteAsset asset = SpriteAsset.get(Config.QUEST_SPECIAL_BANNER, null, 0, 0, 8, false);

		addBanner(asset);

		bannerGroup.setScaleX(0.5f);
		bannerGroup.setWidth(AssetConfig.scale(160));
		bannerGroup.setHeight(AssetConfig.scale(53));

		addActorBefore(iconGroup, bannerGroup);		
		invalidate();
	}

	private void addFBQuestBanner(String bannerPath) {
		SpriteAsset asset = SpriteAsset.get(questFbBanner, null, 0, 0, 8, false);

		addBanner(asset);

		// Drawn at 0.7 width, wider than the half-scale limited-time and special banners.
		bannerGroup.setScaleX(0.7f);
		bannerGroup.setWidth(AssetConfig.scale(160));
		bannerGroup.setHeight(AssetConfig.scale(53));

		addActorBefore(iconGroup, bannerGroup);		
		invalidate();
	}

	private void addSpecialQuestBanner() {
		addSpecialQuestBanner(Config.QUEST_SPECIAL_BANNER);
	}

	/**
	 * A single banner image and group are reused, with the asset swapped in place, so showing a
	 * new banner replaces the old one instead of stacking them.
	 */
	private void addBanner(SpriteAsset asset) {
		if(banner == null)
			banner =new TextureAssetImage(asset);
		else
			banner.setAsset(asset);

		if(bannerGroup == null) {
			bannerGroup = new Group();
			bannerGroup.addActor(banner);
		}
		else {
			bannerGroup.addActor(banner);
		}
	}

	/**
	 * Server epoch time, refreshed by act() for special quests on every frame.
	 */
	private long currentEpochTime = 0;



	/**
	 * Runs once, because the status changes before anything else. The final expiry is the later of
	 * userEndTime plus the delta and now plus half the delta: end 1000, delta 600 and now 1500
	 * give max(1600, 1800) = 1800. The time is stored on the quest, which act() checks, and sent
	 * to the server.
	 */
	public void startActualExpiryTimer() {
		if(quest.getStatus().equals(QuestStatus.USER_EXPIRED)) {
			quest.setStatus(QuestStatus.READY_FOR_ACTUAL_EXPIRY, false);
			long questActualExpiryTime = Math.max(quest.getSpecialTime("userEndTime")+quest.getDeltaEndTime(), (Utility.getCurrentEpochTimeOnServer()+quest.getDeltaEndTime()/2));
			quest.actualExpiryTime = questActualExpiryTime;
		
			ServerApi.takeAction(ServerAction.QUEST_ACTUAL_EXPIRY_TIME, this.quest, questActualExpiryTime, true);
		}
	}

	/**
	 * Empties the background cache shared by all icons, so later icons rebuild their backgrounds.
	 */
	public static void disposeOnFinish() {
		locationQuestIconMap.clear();
	}

	/**
	 * lockImage is public and assigned from outside; without one, this does nothing.
	 */
	public void removeLockImage() {
		if(lockImage != null) {
			lockImage.remove();
		}
	}
}
