/*
 * Builds one tile of the social neighbor list and handles its clicks. The constructor stores the
 * flags and calls initializeLayout, which picks one layout from the tile's state: a select-style
 * text button, visit, gift and team-invite buttons, an ADD button for a placeholder entry (userId
 * -1), or a locked overlay with a gold purchase button. Every button container and the tile itself
 * use this widget as listener, so all their ids arrive in click. Click reads shared static state
 * (SocialWidget.challengeQuest, KiwiGame.visitingNeighbor, User.socialProfiles) to open popups,
 * send gifts or invites, start a visit, buy a slot or toggle selection. draw rescales the picture
 * to its container every frame.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.MessagePopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.PopupDescPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.social.kiwi.KiwiNetwork;

import java.util.List;

public class SocialNeighborWidget extends SocialWidget.SocialContentWidget<SocialNeighbor> {

    /**
     * Flipped by the default branch of click; true while the centered select overlay is attached.
     */
    boolean isSelected = false;

	/**
	 * Chosen at construction; decides between the normal layout and the locked purchase overlay,
	 * and gates INVENTORY_ITEM_BUYSLOT_BUTTON.
	 */
	boolean isLocked = false;
	
    Asset asset = null;
    Asset defaultAsset = null;
    Container imageContainer = null;
    TextureAssetImage friendImage;
    String buttonTitle;
    WidgetId buttonWidgetId;
    boolean selectAble;
    Container buttonContainer;
    KiwiNetwork.KiwiNetworkRequestHandler reqHandler;
    TextureAssetImage select_button;
    TextureAssetImage lockedSlotImg;
    TextureAssetImage lockedImg;
    private PopUp comingSoonPopup;

    /**
     * Creates the popup on the first call and returns that same instance on later calls.
     */
    private PopUp getComingSoonPopup() {
        if (comingSoonPopup == null) {
            comingSoonPopup = new MessagePopup("Coming Soon!", UiText.SOCIAL_NEIGHBOR_VISIT_COMING_SOON.getText());
        }
        return comingSoonPopup;
    }

    /**
     * The fields must be assigned before initializeLayout runs, because the layout reads
     * buttonTitle, buttonWidgetId, selectAble and isLocked.
     */
    public SocialNeighborWidget(SocialNeighbor neighbor, String buttonTitle, WidgetId buttonWidgetId, boolean selectAble, boolean isLocked) {
        super(UiAsset.SHOP_ITEM_TILE, neighbor, WidgetId.SOCIAL_NEIGHBOR_TILE);

        this.buttonTitle = buttonTitle;
        this.buttonWidgetId = buttonWidgetId;
        this.selectAble = selectAble;
		this.isLocked = isLocked;
        initializeLayout();
    }

    @Override
    protected void initializeLayout() {
        Container titleContainer = new Container();
        buttonContainer = new Container();
        buttonContainer.setListener(this);
        reqHandler = new KiwiNetwork.KiwiNetworkRequestHandler();
        
        // Centered on the tile; click adds and removes this image to show selection.
        select_button = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
        select_button.setX((getWidth() - select_button.getWidth()) / 2f);
        select_button.setY((getHeight() - select_button.getHeight()) / 2f);

        // A userId of -1 marks a placeholder entry with no real user, so a scaled 30x35 spacer
        // takes the place of the network icon to keep the title aligned.
        if (target.userId != -1) {
            titleContainer.addScaledImage(SocialNetworkName.getIconAsset(target.networkSource), 0.5f);
        }
        else {
            Container emptyContainer = new Container(AssetConfig.scale(30), AssetConfig.scale(35));
            titleContainer.add(emptyContainer);
        }
        String ntwUsername;
        // Names longer than 10 characters are cut to their first 10, e.g. "abcdefghijkl" becomes
        // "abcdefghij".
        if (target.getNetworkUserName().length() > 10) {
            ntwUsername = target.getNetworkUserName().substring(0, 10);
        } else {
            ntwUsername = target.getNetworkUserName();
        }
        Label name = new Label(ntwUsername, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));

        titleContainer.add(name).expand().padLeft(AssetConfig.scale(-30));

        if(SocialWidget.challengeQuest  != null && UserTeamInvite.isTeamInvitingActive(SocialWidget.challengeQuest)){
        }                                                                                                                                                        
        // Real neighbors in non-selectable tiles raise the title by a negative top pad, leaving
        // room for the button rows placed below.
        if (target.userId != -1 && !selectAble) {
            add(titleContainer).fillX().pad(AssetConfig.scale(10)).padTop(AssetConfig.scale(-25));
        }
        else {
            add(titleContainer).fillX().pad(AssetConfig.scale(10));
        }
        UiAsset backgroundAsset = SocialNetwork.getProfileBackgroundAsset(target);
        friendImage = SocialNetwork.getProfilePicImage(target);
        // The network background is used only for real neighbors that have one; otherwise the
        // container is plain.
        if(target.userId != -1 && backgroundAsset != null) {
            imageContainer = new Container(backgroundAsset,WidgetId.SOCIAL_NEIGHBOR_WIDGET);
        }else {
            imageContainer = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
        }
        // The container always takes the default image's size, whichever background was chosen.
        imageContainer.setWidth(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth());
        imageContainer.setHeight(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight());

        int padLeft = 0;
        // Scales the picture to fill the container, e.g. a 50-wide picture in a 100-wide container
        // gets scaleX 2, then offsets it and adds 10 of left padding for real neighbors.
        if(target.userId != -1) {
            friendImage.setScaleX(imageContainer.getWidth() / friendImage.getWidth());
            friendImage.setScaleY(imageContainer.getHeight() / friendImage.getHeight());
            friendImage.setX(AssetConfig.scale(5));
            friendImage.setY(AssetConfig.scale(-12));
            padLeft = 10;
        }

        if(!isLocked){
			imageContainer.addActor(friendImage);
			
            add(imageContainer).size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth(),
                    UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight()).expandX()
                    .padRight(AssetConfig.scale(15)).padLeft(AssetConfig.scale(padLeft));
            imageContainer.setListener(this);

					// Three layouts: a real selectable neighbor gets one text button, a real
					// non-selectable neighbor gets visit, gift and possibly team-invite buttons,
					// and a placeholder gets an ADD button.
					if (target.userId != -1) {
						
						if(selectAble){
									addTextButton(UiAsset.SOCIAL_TILE_BUTTON, buttonWidgetId, buttonTitle, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().padBottom(AssetConfig.scale(20));
						}
						
						else {
							buttonContainer.addButton(UiAsset.SOCIAL_VISIT_BUTTON, buttonWidgetId).padLeft(AssetConfig.scale(3)).padRight(AssetConfig.scale(5)).padBottom(AssetConfig.scale(-10));
							// Top padding above the button row; it drops to 0 when a second row
							// with the team-invite button is added.
							int offset = (int) AssetConfig.scale(20);
								// Default neighbors get gift and team buttons only while a
								// popup-description quest is active; other neighbors always get
								// them.
								if(!target.isDefaultNeighbor || (PopupDescPopup.popupDescActiveQuestForSocialWidget() != null)){
									// Both gift images share GIFT_NEIGHBOR_BUTTON, so click checks
									// canGift again to choose what to show.
									if (SocialNetwork.canGift(target)) {
									
										buttonContainer.addButton(UiAsset.SOCIAL_GIFT_BUTTON, WidgetId.GIFT_NEIGHBOR_BUTTON).padBottom(AssetConfig.scale(-10));
										
									}
									else {
								  
										buttonContainer.addButton(UiAsset.SOCIAL_GIFT_CHECKED_BUTTON, WidgetId.GIFT_NEIGHBOR_BUTTON).padBottom(AssetConfig.scale(-10));
									}
								 
								
									// The team-invite button appears only in the old
									// team-challenge flow with an active challenge quest; row()
									// places it on its own line, and it is disabled when this
									// neighbor cannot be invited.
									if(GameParameter.enableOldTeamChallengesFlow && SocialWidget.challengeQuest != null){
										if(target.isDefaultNeighbor || UserTeamInvite.isTeamInvitingActive(SocialWidget.challengeQuest)){
											offset = (int) AssetConfig.scale(0);
											buttonContainer.row();
											buttonContainer.addButton(UiAsset.SOCIAL_TEAM_INVITE_BUTTON, WidgetId.TEAM_INVITE_BUTTON).padRight(AssetConfig.scale(-100)).padBottom(AssetConfig.scale(-25));
											if (!SocialNetwork.canInvitetoTeam(target)) {
								
												buttonContainer.disableButton(WidgetId.TEAM_INVITE_BUTTON);
											}
										}
									}
								}

							add(buttonContainer).padTop(offset);
						}
					}
					else {
						addTextButton(UiAsset.SOCIAL_TILE_BUTTON, buttonWidgetId, "ADD", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().padBottom(AssetConfig.scale(7)).padRight(AssetConfig.scale(10));
					}

			}
        
		if(isLocked){
			// Takes the gold cost from the first "inviteslot_refill" plan, so at least one such
			// plan must exist or get(0) throws.
			List<Plan> refillPlans = AssetHelper.getPlansWithName("inviteslot_refill");
			Plan plan = refillPlans.get(0);
			int quantity = plan.getCostGold();
			lockedSlotImg = new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);
			lockedSlotImg.setY(AssetConfig.scale(8));
			imageContainer.add(friendImage);
			add(imageContainer).size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth(),
                    UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight()).expandX()
                    .padRight(AssetConfig.scale(15));
			// Added as a free actor after the image cell, so the locked overlay draws on top of
			// the picture.
			addActor(lockedSlotImg);
			
			// Holds the label and the gold purchase button; it is half the tile height minus 10
			// and is shifted down by 20.
			Container temp = new VerticalContainer();
			temp.setWidth(getWidth());
			temp.setHeight(getHeight()/2 - AssetConfig.scale(10));
			temp.addLabel("BUY ANOTHER SLOT", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), false).top().padTop(AssetConfig.scale(10));
			VerticalButtonView purchasebutton = new VerticalButtonView(UiAsset.BUTTON_MID, UiAsset.GOLD_BUTTON, ""+quantity, this, KiwiGame.getSkin(),
					WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON, true);
			
			// The slot can only be bought once a Kiwi profile exists
			SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
			if(socialUser == null){
				purchasebutton.setTouchable(Touchable.disabled);
				// Fades to 30% opacity in 0.05 seconds so the button looks disabled; the other
				// branch fades it back in.
				purchasebutton.addAction(Actions.alpha(0.3f, 0.05f, Interpolation.fade), null);
			}else{
				 purchasebutton.setTouchable(Touchable.enabled);
	             purchasebutton.addAction(Actions.fadeIn(0.05f), null);
			}
			
			purchasebutton.setListener(this);
			temp.add(purchasebutton).top().expand();
			temp.setY(-AssetConfig.scale(20));
			addActor(temp);
		}
	}

    /**
     * Needs SocialWidget.challengeQuest to be non-null, which the TEAM_INVITE_BUTTON branch of
     * click checks first. The invite is sent and the button disabled before the notification text
     * is built, so this tile cannot send a second invite.
     */
    public void sendTeamMemberRequest() {
        TeamChallenge.teamInvite(SocialWidget.challengeQuest, target);
        buttonContainer.disableButton(WidgetId.TEAM_INVITE_BUTTON);
        Challenge challenge = AssetHelper.getChallengeById(SocialWidget.challengeQuest.id);
        // In the challenge's templates "#" becomes the neighbor's name and "&" the player's own
        // name on the same network, e.g. "# joined &" with neighbor Sam and player Lee gives "Sam
        // joined Lee".
        String title = challenge.inviteReceivedTitle.replace("#", target.getNetworkUserName());
    	title = title.replace("&", User.getNetworkUserName(target.networkSource));
    	
        String message = challenge.inviteReceivedMessage.replace("#", target.getNetworkUserName());	
    	message = message.replace("&", User.getNetworkUserName(target.networkSource));
    	
    	TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challenge.id);
    	// The push notification and the toast are sent only when a team record exists for this
    	// challenge.
    	if (teamChallenge != null)
    	{
    		ServerApi.SocialServerApi.sendGCMNotification("" + target.userId, title, message,"invite_sent",teamChallenge.teamId,teamChallenge.challengeId);
            ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
    	}
        
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast holds because every container that reports here uses WidgetId values.
        WidgetId widgetIdEnum = (WidgetId) widgetId;
        switch (widgetIdEnum) {
            case SOCIAL_VISIT_BUTTON: {
				// Visiting the neighbor whose village is already open shows a notice instead of
				// starting a new visit.
				if(KiwiGame.isNeighborVillage && target.equals(KiwiGame.visitingNeighbor)){
					SocialGenericSmallPopUp.getPopup(WidgetId.VISITING_SAME_NEIGHBOR_POPUP, "OHH!!", UiText.SOCIAL_VISITING_SAME_NEIGHBOR_TEXT, null);
					break;
				}
				// The social popup is stashed before the visit so it does not stay on screen over
				// the neighbor's village.
				PopUp socialPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET);
                if(socialPopup != null) { socialPopup.stash(false); }
				visitNeighbour();
               break;
            }
            case GIFT_NEIGHBOR_BUTTON: {
                // Checked again at click time because the normal and the checked gift images share
                // this id.
                if (SocialNetwork.canGift(target)) {
                    PopupGroup.getInstance().addPopUp(new SocialSelectGiftPopup(target));
                }
				else {
                	PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gift Sent", UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT));
				}
                break;
            }
            case TEAM_INVITE_BUTTON: {
               // Default neighbors, or a missing challenge quest, make this a no-op. Otherwise a
               // locked team shows the team-full popup with TEAM_MAX_COUNT. If sent pending
               // invites reach maxteaminvites the limit popup shows instead (e.g. with a limit of
               // 5 and 5 pending, no invite is sent).
               if (!target.isDefaultNeighbor && SocialWidget.challengeQuest != null){
            	   TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(SocialWidget.challengeQuest.id);
            	   if(teamChallenge != null && teamChallenge.lockedFlag){
            		   PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP, UiText.SOCIAL_TEAM_FULL.getText(), UiText.SOCIAL_TEAM_FULL_DESC.getText().replace("#", "" + TeamChallenge.TEAM_MAX_COUNT)));
            		   break;
            	   }
            	    if(UserTeamInvite.getSentPendingInvites().size() >= GameParameter.maxteaminvites){
            		   PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP, UiText.SOCIAL_TEAM_INVITE_FULL.getText(),
                                   UiText.SOCIAL_MAX_TEAM_INVITES.getText().replace("#", "" + GameParameter.maxteaminvites)));
            		   break;
            	   }
                    sendTeamMemberRequest();

                }
                break;
            }
            case REMOVE_NEIGHBOUR_BUTTON: {
               // The confirm popup gets this tile so it can act on this neighbor.
               PopupGroup.getInstance().addPopUp(new SocialRemoveNeighborConfirmPopup(this));
                break;
            }
            case ADD_NEIGHBORS: {
                // An invite-friends popup that is already open is refreshed with the Facebook
                // profile; otherwise a new one is built, and either way it is pushed onto the
                // popup group.
                SocialInviteFriendsWidget friendsInviteWidget = (SocialInviteFriendsWidget) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
                SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName()));
                if (friendsInviteWidget == null) {
                    friendsInviteWidget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, socialUser, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
                } else {
                    friendsInviteWidget.refresh(SocialNetworkName.FACEBOOK, socialUser);
                }
                PopupGroup.getInstance().addPopUp(friendsInviteWidget);
                break;
            }
			case INVENTORY_ITEM_BUYSLOT_BUTTON:{
				// Only locked tiles respond: the gold buy popup opens and the parent list is
				// refreshed.
				if(isLocked){
					SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT,UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE,
							"inviteslot_refill", this, null);
					refresh();
				}
				break;
				
			}
            // Any id not handled above toggles selection on selectable tiles: the first click
            // attaches the overlay, the next removes it.
            default: {
                if(selectAble){
                    if (!isSelected) {
                        addActor(select_button);
                    } else {
                        select_button.remove();
                    }
                    isSelected = isSelected ? false : true;
                }
                break;
            }
        }
    }

    /**
     * Delegates to the parent widget, which rebuilds the list this tile belongs to.
     */
    public void refresh() {
        parentWidget.refresh();

    }

    private void visitNeighbour() {
        KiwiGame.deviceApp.visitNeighbour(target);
    }


	@Override
	public boolean isLocked(){
		return isLocked;
	}
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {

        // The scale is recomputed each frame from the image's own size, so the picture still fills
        // the container if either size changes after layout.
        if(friendImage != null && imageContainer != null) {
            friendImage.setScaleX(imageContainer.getWidth() / friendImage.getImageWidth());
            friendImage.setScaleY(imageContainer.getHeight() / friendImage.getImageHeight());
        }
        super.draw(batch, parentAlpha);
    }
	
}
