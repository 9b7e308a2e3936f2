/*
 * Builds a team-member tile for a team challenge with two faces that share one ActionGroup. The
 * front shows the member's name, network icon, profile picture, score and action buttons. The back
 * lists banners for the challenge rewards that member has earned. Both faces are built in the
 * constructor, but only the front is attached at first; the awards or arrow button on either title
 * row starts a two-step flip animation that swaps the faces at its midpoint. Front buttons visit a
 * neighbor, send a neighbor invite or send a poke notification. Poke cooldowns live in one user
 * preference string of "userId:epochTime," entries that canPokeUser reads and updateLastPokeTime
 * rewrites.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.kiwi.KiwiNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives button clicks through click and flip-animation completions through onActionCompleted,
 * so the same instance drives both input and animation.
 */
public class TeamMemberWidget extends SocialWidget.SocialContentWidget<TeamChallenge.TeamMember> implements ActionCompleteListener{

    /**
     * Holds the visit/add-neighbor and poke buttons; it is kept as a field so that a poke click
     * can disable the poke button afterwards.
     */
    Container  buttonContainer; 
    KiwiNetwork.KiwiNetworkRequestHandler reqHandler;
    Asset asset = null;
    Asset defaultAsset = null;
    
    /**
     * Says which face flip should attach; it toggles once per flip, at the midpoint.
     */
    private boolean showBack = false;
    /**
     * Tells onActionCompleted which half of the flip just ended: false after the shrinking half,
     * true after the widening half.
     */
    private boolean flipComplete = false;
    String buttonTitle;
    WidgetId buttonWidgetId;
    String challengeQuestId;
    
    private VerticalContainer front;
    private VerticalContainer back;
    private ActionGroup tGroup;
    
    /**
     * Sizes the tile to the team-member background and adds tGroup at fixed scaled offsets, then
     * builds both faces. challengeQuestId is used later to look up the team challenge and the
     * challenge for poke checks and poke texts.
     */
    public TeamMemberWidget(TeamChallenge.TeamMember target, String buttonTitle, WidgetId buttonWidgetId, String challengeQuestId) {
        super(WidgetId.TEAM_MEMBER_TILE, target);
        this.buttonTitle = buttonTitle;
        this.buttonWidgetId = buttonWidgetId;
        this.challengeQuestId = challengeQuestId;
        setWidth(UiAsset.SOCIAL_TEAM_MEMBER_BG.getWidth());
        setHeight(UiAsset.SOCIAL_TEAM_MEMBER_BG.getHeight());
        front = new VerticalContainer(UiAsset.SOCIAL_TEAM_MEMBER_BG);
        back = new VerticalContainer(UiAsset.SOCIAL_TEAM_MEMBER_BG);
        tGroup = new ActionGroup();
        add(tGroup).padTop(AssetConfig.scale(263)).padLeft(AssetConfig.scale(-178));
        initializeLayout();
    }
    
    /**
     * Collects rewards only for challenges with a positive rank. For the signed-in user they come
     * from the local UserChallenge list; for anyone else they come from memberTitles, and a null
     * memberTitles yields no banners. The back face is filled here but not attached; flip adds it
     * to tGroup.
     */
    private void initBackView() {
        Container titleContainer = getTitleContainer(false);
        titleContainer.setX(AssetConfig.scale(90));
        titleContainer.setY(AssetConfig.scale(235));
        back.addActor(titleContainer);
        List<ChallengeReward> challengeRewards = new ArrayList<ChallengeReward>();
        if(Integer.parseInt(User.getUserId()) == target.userId) {
            for(UserChallenge userChallenge : UserChallenge.all) {
                if(userChallenge.rank > 0) {
                    challengeRewards.addAll(AssetHelper.getChallegneRewardStartWith(userChallenge.challengeId, userChallenge.rank, "", 1));
                }
            }
        }else {
            if(target.memberTitles != null) {
                for(TeamChallenge.MemberTitle memberTitle : target.memberTitles) {
                    if(memberTitle.rank > 0) {
                        challengeRewards.addAll(AssetHelper.getChallegneRewardStartWith(memberTitle.challengeId, memberTitle.rank, "", 1));
                    }
                }
            }
        }
        VerticalContainer rewardContainer = new VerticalContainer();
        for (ChallengeReward challengeReward : challengeRewards) {
            // Each banner is a fixed 170 by 31 scaled box. The reward grade picks the banner
            // image, which is drawn at 60% and centered horizontally by subtracting its scaled
            // width from the box width and halving the rest.
            Container bannerContainer = new Container(AssetConfig.scale(170), AssetConfig.scale(31));
            TextureAssetImage bgImg = new TextureAssetImage(BaseChallengePopup.getChallengeRewardBanners(challengeReward.getGrade()));
            bgImg.setScale(0.6f,0.6f);
            bgImg.setX((AssetConfig.scale(170) - bgImg.getWidth()*bgImg.getScaleX())/2);
            bannerContainer.addActor(bgImg);
            // The uppercased reward name must match a ChallengeRewardDesc constant or valueOf
            // throws. Every # in the description becomes the amount, and the result is cut to 18
            // characters.
            String desc = ChallengeReward.ChallengeRewardDesc.valueOf(Utility.toUpperCase(challengeReward.reward)).getDesc().replace("#",""+ challengeReward.amount);
            desc = desc.substring(0, Math.min(desc.length(), 18));
            Label label = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_BLACK));
            label.setWrap(true);
            label.setAlignment(Align.center);
            // The bottom pad is the banner image height minus 43 scaled units, multiplied by the
            // 0.6 scale and truncated to an int.
            bannerContainer.add(label).width((int)bannerContainer.getWidth()).height((int)bannerContainer.getHeight()).padBottom((int)((bgImg.getHeight() - AssetConfig.scale(43))*bgImg.getScaleY()));
            // The left pad is half of the banner width minus the back face width. For example, a
            // 300-wide back face gives (-300 + 170) / 2 = -65.
            rewardContainer.add(bannerContainer).padTop(AssetConfig.scale(5)).padLeft((int)(-back.getWidth() + bannerContainer.getWidth())/2);
        }
        // The top pad starts at -180 scaled units and grows by 38 per banner. For example, three
        // rewards give -180 + 114 = -66, so longer lists start lower.
        back.add(rewardContainer).padTop(-AssetConfig.scale(180) + challengeRewards.size() * AssetConfig.scale(38));
    }

    @Override
    protected void initializeLayout() {
        // Both faces are built once at this point, so a later flip only swaps actors and never
        // rebuilds their content.
        initFrontView();
        initBackView();
    }

    /**
     * Adds four rows to the front face in order (title, profile picture, score, buttons), then
     * attaches the front to tGroup as the face shown first.
     */
    protected void initFrontView() {
        Container titleContainer = getTitleContainer(true);
        front.add(titleContainer).pad(AssetConfig.scale(6)).padTop(AssetConfig.scale(4));
        
        Container imageContainer;
        ProfilePic profilePic = null;
        defaultAsset = AssetHelper.getAsset("panda");
        if(target.picture != null){
            profilePic = AssetHelper.getProfilePic(target.picture);
        }
        // A known profile picture supplies its own background, and any other case uses the default
        // background. Either way, the container is sized to the default background.
        if (profilePic != null) {
            imageContainer = new Container(profilePic.getBackgroundAsset(), WidgetId.TEAM_MEMBER_WIDGET);
        } else {
            imageContainer = new Container(UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT, WidgetId.TEAM_MEMBER_WIDGET);
        }
        imageContainer.setWidth(UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT.getWidth());
        imageContainer.setHeight(UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT.getHeight());
        
        // A userId of -1 gets only the background, with no portrait. Without a profile picture the
        // panda asset is shown on the M background. The portrait is drawn only when the asset
        // lookup returns non-null.
        if(target.userId != -1) {
            if(profilePic == null ) {
                asset = AssetHelper.getAsset("panda");
                imageContainer.setBackground( UiAsset.PROFILE_PIC_BACKGROUND_M);
            } else {
                asset = AssetHelper.getAsset(target.picture);
            }
            if (asset != null) {
                TextureAssetImage friendImage = new MarketTextureAssetImage(asset.getMarketTextureAsset());
                friendImage.setScale(0.71f, 0.71f);
                friendImage.setX(AssetConfig.scale(12));
                friendImage.setY(AssetConfig.scale(8));
                imageContainer.addActor(friendImage);
            }
        }
        front.add(imageContainer).size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth(),  UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight()).expandX().padRight(AssetConfig.scale(8)).padTop(AssetConfig.scale(-6));
        
        Container scoreContainer = new Container();
        scoreContainer.addLabel(UiText.SCORE.getText() + " ", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true);
        // The score label is limited to 80 scaled units wide, the same width as the cell it is
        // placed in below.
        Label rankLabel = CustomSkin.getOptimizedLabel(null, target.score + "", (int)AssetConfig.scale(22), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int)AssetConfig.scale(80));
        rankLabel.setAlignment(Align.center);
        Container textContainer = new Container(UiAsset.SOCIAL_SCORE_BG);
        textContainer.add(rankLabel).width(AssetConfig.scale(80)).align(Align.center).padTop(AssetConfig.scale(-2));
        scoreContainer.add(textContainer);
        front.add(scoreContainer).padTop(AssetConfig.scale(2));
        
        // For another member the row holds one of three buttons: visit if already a neighbor,
        // otherwise add-neighbor, which is active or disabled depending on whether the network
        // allows an invite. A poke button follows and is disabled while the cooldown runs. For the
        // signed-in user both buttons use disabled art, disabled widget ids and a disabled state.
        buttonContainer = new Container(this);
        
        if(target.userId != Long.parseLong(User.getUserId())) {
            if(SocialNeighbor.get(target.userId) != null) {
                //already neighbor
                buttonContainer.addTextButton(UiAsset.SOCIAL_VISIT_TEAM,WidgetId.SOCIAL_TEAM_VISIT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
            }else {
                //not neighbor yet
                if(SocialNetwork.canInvite(target)){
                    // can invite on network
                    buttonContainer.addTextButton(UiAsset.SOCIAL_ADD_NEIGHBOR,WidgetId.SOCIAL_TEAM_ADD_NEIGHBOR, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
                }else {
                    //can not invite on this network
                    buttonContainer.addTextButton(UiAsset.SOCIAL_ADD_NEIGHBOR_D,WidgetId.SOCIAL_TEAM_ADD_NEIGHBOR_DISABLED, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
                }
            }
            buttonContainer.addTextButton(UiAsset.SOCIAL_POKE_BUTTON,WidgetId.SOCIAL_POKE_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(4));
            if (!canPokeUser(target.userId)) {
                buttonContainer.disableButton(WidgetId.SOCIAL_POKE_BUTTON);
            }
            buttonContainer.setListener(this);
        }else {
            Cell<TransformableButton> cell1 = buttonContainer.addTextButton(UiAsset.SOCIAL_VISIT_TEAM_D,WidgetId.SOCIAL_TEAM_VISIT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
            Cell<TransformableButton> cell2 = buttonContainer.addTextButton(UiAsset.SOCIAL_POKE_BUTTON_D,WidgetId.SOCIAL_POKE_BUTTON_DISABLED, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(4));
            cell1.getWidget().getButton().setDisabled(true);
            cell2.getWidget().getButton().setDisabled(true);
        }
        front.add(buttonContainer).padTop(AssetConfig.scale(2));
        tGroup.addActor(front);
    }

    /**
     * Poking is allowed only while the team challenge for challengeQuestId exists with status
     * ACTIVE or COMPLETED, and more than pokeReactivateTime has passed since the stored time for
     * userId. A member with no stored entry defaults to time 0. Example: with the preference
     * "12:1000,34:2000,", userId 34, server time 2500 and a reactivate time of 600, the gap is
     * 500, which is not over 600, so the result is false.
     */
    public boolean canPokeUser(long userId) {
        TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeQuestId);
        if (teamChallenge == null || !(teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.ACTIVE.getName())
                || teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.COMPLETED.getName())))
            return false;
        String pokeTime = User.getPreference(Config.MEMBER_POKE_TIME, "");
        String array[] = pokeTime.split(",");
        String lastPokeTimeStr = "0";
        for (String n : array) {
            // Skips empty pieces, such as the single one an empty preference splits into.
            if (n.equals(""))
                continue;
            String[] value = n.split(":");
            if (Long.parseLong(value[0]) == userId) {
                lastPokeTimeStr = value[1];
                break;
            }
        }
        long lastPokeTime = Long.parseLong(lastPokeTimeStr);
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        if (currentTime - lastPokeTime > GameParameter.pokeReactivateTime) {
            return true;
        }
        return false;
    }

    /**
     * Rewrites the preference with this member's old entry removed and a fresh userId:serverTime
     * entry appended, so each member appears at most once and the newest poke comes last. Example:
     * "12:1000,34:2000," updated for member 12 at time 3000 becomes "34:2000,12:3000,".
     */
    public void updateLastPokeTime(long userId) {
        String memberPokeStr = User.getPreference(Config.MEMBER_POKE_TIME, "");
        // Once the string passes 225 characters, all stored times are dropped, which ends the
        // cooldown for every other member; only the new entry remains.
        if (memberPokeStr.length() > 225) {
            memberPokeStr = "";
        }
        String array[] = memberPokeStr.split(",");
        String finalStr = "";
        for (String n : array) {
            if (n.equals(""))
                continue;
            String[] value = n.split(":");
            long userIdInString = Long.parseLong(value[0]);

            if (userIdInString != userId) {
                finalStr += n + ",";
            }
        }

        long currentTime = Utility.getCurrentEpochTimeOnServer();
        finalStr += userId + ":" + currentTime + ",";
        User.setPreference(Config.MEMBER_POKE_TIME, finalStr);
    }
	@Override
	public void click(IWidgetId widgetId) {
	    // Dispatches on the widget id of the clicked button, coming from either title row or the
	    // front button row.
	    switch ((WidgetId)widgetId) {
	    case SOCIAL_TEAM_VISIT_BUTTON:
	        // When the player is already in this member's village, a popup says so instead of
	        // starting the same visit. Otherwise the social popup, if open, is stashed before the
	        // visit starts.
	        if(KiwiGame.isNeighborVillage && target.equals(KiwiGame.visitingNeighbor)) {
	            SocialGenericSmallPopUp.getPopup(WidgetId.VISITING_SAME_NEIGHBOR_POPUP, "OHH!!", UiText.SOCIAL_VISITING_SAME_NEIGHBOR_TEXT, null);
	        } else {
	            PopUp socialPopup = (PopUp) (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET));
	            if(socialPopup != null) {
	                socialPopup.stash(false);
	            }
	            visitNeighbour();
	        }
	        break;
        case SOCIAL_TEAM_ADD_NEIGHBOR:
            // After the invite request goes out, a pending entry with REQUESTPENDING status is
            // stored locally and the parent widget is asked to refresh.
            ServerApi.SocialServerApi.inviteTeamMemberForNeighbor(target, null);
            PendingSocialNeighbor pendingNeighbor = new PendingSocialNeighbor(target.userId, target.networkSource,
                    target.networkUserId, target.getNetworkUserName(), 0L, 0L, AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value, target.picture,
                    true);
            PendingSocialNeighbor.addPendingRequests(pendingNeighbor);
            refresh();
            ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
            break;
        case SOCIAL_POKE_BUTTON:
            Challenge challenge = AssetHelper.getChallengeById(challengeQuestId);
            // In both the poke title and the message, # becomes the member's network name and &
            // becomes the signed-in user's name on the member's network.
            String title = challenge.pokeTitle.replace("#", target.getNetworkUserName());
            title = title.replace("&", User.getNetworkUserName(target.networkSource));
            String message = challenge.pokeMessage.replace("#", target.getNetworkUserName());
            message = message.replace("&", User.getNetworkUserName(target.networkSource));
            TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeQuestId);
            // The notification is sent, the poke time stored and the button disabled only when the
            // team challenge is found; otherwise the click ends with no visible effect.
            if (teamChallenge != null) {
                ServerApi.SocialServerApi.sendGCMNotification(target.userId + "", title, message, "poke",
                        teamChallenge.teamId, challenge.id);
                ATToastMessage.displayMessage(UiText.SOCIAL_MESSAGE_SENT.getText());
                updateLastPokeTime(target.userId);
                buttonContainer.disableButton(WidgetId.SOCIAL_POKE_BUTTON);
            }
            break;
        // The front awards button and the back arrow share this id, so either one starts a flip.
        case AWARDS_BUTTON: {
            animateFlip();
        }
        break;
        default:
            break;
        }
		
	}
	
	private void visitNeighbour() {
		// Looks up the neighbor record by userId. This path starts from the active visit button,
		// which is added only when that record existed at build time.
		KiwiGame.deviceApp.visitNeighbour(SocialNeighbor.get(target.userId));
	}

	/**
	 * Delegates to the parent social widget.
	 */
	public void refresh() {
		parentWidget.refresh();
	}

	/**
	 * Detaches the hidden face and attaches the one chosen by showBack, so tGroup holds one face
	 * at a time.
	 */
	private void flip() {
	    if (showBack) {
	        tGroup.removeActor(front);
	        tGroup.addActor(back);
	    } else {
	        tGroup.removeActor(back);
	        tGroup.addActor(front);
	    }
	}

    @Override
    public void onActionCompleted(Action action) {
        // The first completion is the end of the shrink at the midpoint: it toggles the face,
        // swaps it in, then runs the mirrored move and scales back to full width, again with this
        // widget as the completion listener. The second completion only turns touch back on and
        // resets the phase.
        if(!flipComplete) {
            showBack = showBack ? false : true;
            flip();
            tGroup.addAction(Actions.parallel(Actions.moveBy(-UiAsset.SOCIAL_TEAM_MEMBER_BG.getWidth()/2, 0f ,0.15f), Actions.scaleTo(1f, 1f, 0.15f)), this);
            flipComplete = true;
            // Touch stays off while the widening half runs and comes back once it has finished.
            setTouchable(Touchable.disabled);
        }else {
            setTouchable(Touchable.enabled);
            flipComplete = false;
        }
    }
    
    /**
     * Starts the first half of the flip. Over 0.15 s the group moves right by half the tile width
     * while its x-scale drops to 0.00001, so the tile looks edge-on. Touch stays off so a second
     * click cannot start an overlapping flip.
     */
    public void animateFlip() {
        setTouchable(Touchable.disabled);
        flipComplete = false;
        tGroup.addAction(Actions.parallel(Actions.moveBy(UiAsset.SOCIAL_TEAM_MEMBER_BG.getWidth()/2, 0f ,0.15f), Actions.scaleTo(0.00001f, 1f, 0.15f)), this);
    }
    
	/**
	 * Builds the name row used by both faces. When front is true it adds the awards icon,
	 * otherwise the flip-over arrow; both use AWARDS_BUTTON, and this widget listens for them.
	 */
	public Container getTitleContainer(boolean front) {
	    Container titleContainer = new Container(this);
        reqHandler  = new KiwiNetwork.KiwiNetworkRequestHandler();
        // Members with userId -1 get no network icon and get extra bottom padding instead.
        if(target.userId != -1) {
            titleContainer.addScaledImage(SocialNetworkName.getIconAsset(target.networkSource),0.45f).align(Align.left);
        }else {
            titleContainer.padBottom(AssetConfig.scale(10));
        }
        String ntwUsername;
        // The signed-in user is shown as Me, and other names are cut to 10 characters. The label
        // then trims again to at most 10.
        if(target.userId == Long.parseLong(User.getUserId())){
            ntwUsername = "Me";
        }else if(target.getNetworkUserName().length() > 10){
            ntwUsername = target.getNetworkUserName().substring(0, 10);
        } else{
            ntwUsername = target.getNetworkUserName();
        }
        Label name = new Label(ntwUsername.substring(0, Math.min(ntwUsername.length(), 10)), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
        name.setAlignment(Align.center);
        titleContainer.add(name).width(AssetConfig.scale(100));
        if (front) {
            titleContainer.addTextButton(UiAsset.AWARDS_BUTTON, WidgetId.AWARDS_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), false);
        } else {
            titleContainer.addTextButton(UiAsset.ARROW_FLIPOVER, WidgetId.AWARDS_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), false);
        }
        titleContainer.setListener(this);
        return titleContainer;
	}

}
