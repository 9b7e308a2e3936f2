/*
 * Builds one team member's card for a challenge screen: a shortened name, a profile picture, a
 * score, a formatted rating and, for seasonal challenges, a tier ribbon and an optional
 * neighbor-invite icon. The constructor decides once whether a pie-baking challenge is running. It
 * then has initTeamMember lay out the card and keep the score label in a field. While that flag is
 * set, act rewrites the label every frame from live pie counts. Tapping the invite icon reaches
 * click, which sends the invite, records a pending request locally and removes the icon.
 */
package com.draviria.animaltown.playerrating.ui;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.PieCalculator;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.text.NumberFormat;
import java.util.Locale;

public class TeamMemberContainer extends Container {
    /**
     * Null unless initTeamMember created the invite icon; click checks for that before removing
     * it.
     */
    TransformableContainer inviteNeighborIcon;
    /**
     * Always created in initTeamMember, so act can update its text without a null check.
     */
    IntlLabel scoreLable;
    private TeamChallenge.TeamMember user;
    private Quest challengeQuest;
    private boolean isPieBakerChallengeActive;

    public TeamMemberContainer(TeamChallenge.TeamMember user, final Quest challengeQuest) {
        this.user = user;
        this.challengeQuest = challengeQuest;
        // Assumes the quest has at least one task and that the first is a ChallengeTask; only that
        // first task decides the challenge type.
        ChallengeTask task = (ChallengeTask) challengeQuest.getQuestTasks().get(0);
        // Computed once here, so a quest that stops being active after construction keeps its
        // score label refreshing in act.
        isPieBakerChallengeActive = task.getType().equals(ChallengeTask.ChallengeType.PIE_BAKER) && challengeQuest.isActiveQuest();

        VerticalContainer teamMemberContainer = new VerticalContainer(UiAsset.CHALLENGE_INFO_DESC_BG);
        initTeamMember(teamMemberContainer);
        add(teamMemberContainer);
    }

    private void initTeamMember(VerticalContainer memberContainer) {
        String ntwUsername;
        // Names over ten characters keep only their first ten; a twelve-letter name shows its
        // first ten letters.
        if (user.getNetworkUserName().length()>10) {
        	ntwUsername = user.getNetworkUserName().substring(0, 10);
        } else {
        	ntwUsername = user.getNetworkUserName();
        }
        
        // The local user's own card shows "Me" instead of the network name, whatever its length.
        if(user.userId==Long.parseLong(User.getUserId()))
			ntwUsername = "Me";
        
		memberContainer.add(new IntlLabel(ntwUsername, KiwiGame.getSkin().getStyle(LabelStyleName.EXTRABOLD_BORDER_16)))
          .padTop(AssetConfig.scale(-14)).padBottom(AssetConfig.scale(-8)).padLeft(AssetConfig.scale(10));
		Container c = new Container();
		// The profile picture takes the left half of the background width, and the score column
		// added below takes the right half.
		c.add(initProfileContainer(user)).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth()/2).padLeft(AssetConfig.scale(15));
        VerticalContainer scoreContainer = new VerticalContainer();
        scoreContainer.add(new IntlLabel("Score:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_YELLOW)));
		String score = ""+user.score;
		// Scores of a million or more are shown divided by a million with an " M" suffix; act
		// applies the same rule on each refresh.
		if(user.score>=1000000)
			score = user.score/1000000 +" M";
		scoreLable = (IntlLabel)CustomSkin.getOptimizedLabel(null,score, (int)AssetConfig.scale(16), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.THICKYELLOW, 0, (int)AssetConfig.scale(90));
		scoreContainer.add(scoreLable).padTop(AssetConfig.scale(-8));
		c.add(scoreContainer).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth()/2).padLeft(AssetConfig.scale(-25)).padTop(AssetConfig.scale(-8));
		memberContainer.add(c).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth());
		
		Container ratingContainer = new Container(UiAsset.TEAMMATE_RATING);
		// The rating uses US grouping whatever the device locale, so 12345 reads as 12,345.
		ratingContainer.add(new IntlLabel(""+NumberFormat.getNumberInstance(Locale.US).format(user.userRating), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE))).padLeft(AssetConfig.scale(20));
		memberContainer.add(ratingContainer).height(AssetConfig.scale(35));
        Challenge challenge = AssetHelper.getChallengeById(challengeQuest.id);
		// The ribbon and the invite icon are both skipped for challenges with a null or empty
		// season.
		if(challenge.season!=null && !challenge.season.equals("")){
			UserRatingTier tier = AssetHelper.getUserRatingTierForRank(challenge.season, user.userRank);
			// No ribbon is drawn when the user's rank maps to no tier in this season.
			if (tier != null) {
				TextureAssetImage ribbon = new TextureAssetImage(UserRatingTier.getRewardAsset(challenge.season, tier.id));
				ribbon.setScale(0.75f, 0.75f);
				ribbon.setX(AssetConfig.scale(-10));
				ribbon.setY(AssetConfig.scale(80));
				memberContainer.addActor(ribbon);
			}
            // The invite icon appears only for another player who is not already a neighbor and
            // whom SocialNetwork.canInvite allows.
            if (!(user.userId==Long.parseLong(User.getUserId()))
                    && SocialNeighbor.get(user.userId)==null
                    && SocialNetwork.canInvite(user)) {
                Container invite = new Container(WidgetId.ADD_NEIGHBOR);
                // Registers this card as the icon's listener; click below handles the ADD_NEIGHBOR
                // id.
                invite.setListener(this);
                invite.addListener(invite.getListener());
                TextureAssetImage icon =  new TextureAssetImage(UiAsset.FRIEND_REQUEST);
                invite.add(icon);
                inviteNeighborIcon = new TransformableContainer(invite);
                inviteNeighborIcon.setX(AssetConfig.scale(77));
                inviteNeighborIcon.setY(AssetConfig.scale(103));
                memberContainer.addActor(inviteNeighborIcon);
            }
        }
    }

    /**
     * Stacks an optional background and the profile picture in a box sized from the default
     * neighbor image: 57% of its width and 75% of its height. For a userId of -1, the background
     * is left out and the picture keeps its returned scale.
     */
    private Container initProfileContainer(SocialUser user){
		UiAsset backgroundAsset = SocialNetwork.getProfileBackgroundAsset(user);
		TextureAssetImage friendImage = SocialNetwork.getProfilePicImage(user);
		Container imageContainer = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		
		if ((user.userId != -1) && backgroundAsset != null) {
			TextureAssetImage temp = new TextureAssetImage(backgroundAsset);
			temp.setScale(0.4f,0.4f);
            imageContainer.addActor(temp);
		}
		imageContainer.setWidth(0.57f* UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth());
		imageContainer.setHeight(0.75f* UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight());

		if (user.userId != -1) {
            friendImage.setScaleX(0.43f*UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth()/AssetConfig.scale(180));
			friendImage.setScaleY(0.43f*UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight()/AssetConfig.scale(180));
		}
		
		friendImage.setY(AssetConfig.scale(5));
    	friendImage.setX(AssetConfig.scale(5));
        // Pictures whose name contains "panda" sit at x 15 instead of 5.
        if(user.picture!=null && user.picture.contains("panda"))
        	friendImage.setX(AssetConfig.scale(15));
        
        imageContainer.addActor(friendImage);
		
        return imageContainer;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if(isPieBakerChallengeActive){
			if(user.userId == Long.parseLong(User.getUserId())){
				user.score = PieCalculator.getPieCount(); 
			}else {
				user.score = user.getPieCount();
			}
			if(user.score >=1000000 ){
				scoreLable.setText( user.score/1000000 + " M");
			} else {
				scoreLable.setText(""+user.score);
			}
		}
	}


    @Override
    public void click(IWidgetId widgetId) {
         WidgetId widgetIdEnum = (WidgetId)widgetId;
         switch(widgetIdEnum) {
            case ADD_NEIGHBOR:
                ServerApi.SocialServerApi.inviteTeamMemberForNeighbor(user, null);
                PendingSocialNeighbor pS = new PendingSocialNeighbor(user.userId, user.networkSource, user.networkUserId,
                 		user.getNetworkUserName(), 0l, 0l, AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value, user.picture, true);
		        PendingSocialNeighbor.addPendingRequests(pS);
                if (inviteNeighborIcon != null) {
                    inviteNeighborIcon.remove();
                }
                ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
                break;
            default:
                break;
        }
    }

}
