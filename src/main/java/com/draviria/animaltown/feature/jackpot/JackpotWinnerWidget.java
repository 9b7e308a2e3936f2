/*
 * Builds one neighbour tile for the jackpot winner list and turns its clicks into a visit. The
 * layout stacks three parts: a header with the network icon and a shortened name, a picture framed
 * by the player's profile background or a default bearcub image, and a visit button. Clicks first
 * get the SocialNeighborWidget handling, then go to the supplied listener as CLOSE_BUTTON, so the
 * owner can close its popup once a visit starts. The tile of the current user ignores clicks.
 */
package com.draviria.animaltown.feature.jackpot;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialNeighborWidget;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.kiwi.KiwiNetwork;

public class JackpotWinnerWidget extends SocialNeighborWidget {

    Asset asset = null;
    Asset defaultAsset = null;
	IClickListener listener;
	TextureAssetImage select_button;
	TextureAssetImage lockedImg;
	TextureAssetImage lockedSlotImg;
	KiwiNetwork.KiwiNetworkRequestHandler reqHandler;
	boolean isLocked = false;
	boolean selectAble;
	private JackpotInfo jackpotInfo;

	/**
	 * Keeps the listener that click notifies with CLOSE_BUTTON after a visit has been passed to
	 * the superclass.
	 */
	public JackpotWinnerWidget(SocialNeighbor target , String buttonTitle,WidgetId widgetId, boolean selectAble, boolean isLocked, IClickListener listener) {
		super(target,buttonTitle, widgetId,selectAble, isLocked);
		this.listener = listener;
		jackpotInfo = JackpotInfo.getInstance();

	}

	@Override
	protected void initializeLayout() {
				backgroundAsset = null;
				Container titleContainer = new Container();
				Label name;
				titleContainer.addScaledImage(SocialNetworkName.getIconAsset(target.networkSource), 0.3f).padLeft(
						AssetConfig.scale(5));
				String ntwUsername = "";

			
				// Names of ten or more characters are cut to their first ten, so "abcdefghijkl"
				// shows as "abcdefghij"; shorter names stay as they are.
				if(target.getNetworkUserName().length() >= 10)
					ntwUsername = target.getNetworkUserName().substring(0, 10);
				else
					ntwUsername = target.getNetworkUserName();
				name = new Label(ntwUsername,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
				titleContainer.add(name).expand().padLeft(AssetConfig.scale(-15));
				add(titleContainer).fillX().expandX();
				ProfilePic profilePic = null;
				defaultAsset = AssetHelper.getAsset("bearcub");
				if (target.picture != null) {
					profilePic = AssetHelper.getProfilePic(target.picture);
				}
				Container imageContainer;
				if (profilePic != null)
					imageContainer = new Container(profilePic.getBackgroundAsset(), WidgetId.SOCIAL_NEIGHBOR_WIDGET);
				else
					imageContainer = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
				TextureAssetImage friendImage = null;
				// A picture id only counts when AssetHelper resolves it to a ProfilePic; otherwise
				// the tile uses the bearcub asset on the medium profile background.
				if (profilePic == null) {
					asset = AssetHelper.getAsset("bearcub");
					imageContainer.setBackground(UiAsset.PROFILE_PIC_BACKGROUND_M);
				} else {
					asset = AssetHelper.getAsset(target.picture);
				}
				// The image is added only when an asset was found; its market texture falls back
				// to the default market asset, and the half scale with a small offset keeps it
				// inside the frame.
				if (asset != null) {
					friendImage = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
					friendImage.setScaleX(0.5f);
					friendImage.setScaleY(0.5f);
					friendImage.setX(AssetConfig.scale(10));
					friendImage.setY(AssetConfig.scale(7));
					imageContainer.addActor(friendImage);
				}

				// The picture frame is three quarters of the default neighbour image in each
				// dimension.
				add(imageContainer)
						.size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 3 / 4,
								UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 3 / 4).expandX().padLeft(AssetConfig.scale(-8));
				imageContainer.addListener(getListener());
				Container buttonContainer = new Container();
				buttonContainer.setListener(this);
				buttonContainer
						.addButton(UiAsset.SOCIAL_VISIT_BUTTON, UiAsset.SOCIAL_VISIT_BUTTON, WidgetId.SOCIAL_VISIT_BUTTON)
						.height(AssetConfig.scale(33)).width(AssetConfig.scale(60f)).expand();
				setDimensions(AssetConfig.scale(140), AssetConfig.scale(190));
				// the current user cannot visit themselves
				if(target.userId == Integer.parseInt(User.getUserId()))
					buttonContainer.setTouchable(Touchable.disabled);
				add(buttonContainer).expand();
		
	}

    @Override
    public void click(IWidgetId widgetId) {
    	// The player's own tile does nothing, which matches its disabled visit button.
    	if(target.userId != Integer.parseInt(User.getUserId())){
			WidgetId widgetIdEnum = (WidgetId) widgetId;

			super.click(widgetId);
			switch (widgetIdEnum) {
			case SOCIAL_VISIT_BUTTON: {
				
				listener.click(WidgetId.CLOSE_BUTTON);
				break;
			}
			
			// The superclass already received the original id above; a picture or tile click is
			// then sent on as SOCIAL_VISIT_BUTTON to start the visit, and the listener is told to
			// close.
			case SOCIAL_NEIGHBOR_WIDGET:
			case SOCIAL_NEIGHBOR_TILE: {

				super.click(WidgetId.SOCIAL_VISIT_BUTTON);
				listener.click(WidgetId.CLOSE_BUTTON);
				break;
			}
			
			default:
				break;
			}
		
    }
    }

    

}
