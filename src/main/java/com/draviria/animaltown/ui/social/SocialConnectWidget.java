/*
 * Asks the player to connect to the given network; YES starts the login with this object as
 * listener. A successful login hands the user to RefreshInvitesOnFacebookLogin for server
 * registration, with this object passed as its registration callback. Requests are bracketed:
 * onRequestStart before login, then onRequestCancel on any error or onRequestFinish when
 * registration completes. The signed-in user is stored in User.socialProfiles under its network
 * source.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.RefreshInvitesOnFacebookLogin;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.SocialUser;
import com.draviria.social.SocialNetworkSource;
import com.draviria.animaltown.user.User;

/**
 * Offers to connect the game to a social network. A signed-in player is registered with the game's
 * server, which sends back the player's neighbors from that network.
 */
public class SocialConnectWidget extends GenericSmallPopUp implements SocialNetworkEmptyResponseListener, ISocialRegistration {
	private final SocialNetworkName network;

	public SocialConnectWidget(SocialNetworkName network) {
		super(WidgetId.SOCIAL_CONNECT_WIDGET, UiText.FB_CONNECT.getText(), UiAsset.SOCIAL_ANNOUNCER, UiText.CONNECT.getText());
		this.network = network;
		initializeContent();
	}

	public static void get(SocialNetworkName network) {
		// If a connect popup is already open, the call does nothing, so repeated calls never stack
		// two popups.
		if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET) == null) {
			PopupGroup.getInstance().addPopUp(new SocialConnectWidget(network));
		}
	}

	@Override
	public void initializeContent() {
		addPrompt(UiText.CONNECT_TO_FB_QUEST_DESC.getText(), LabelStyleName.RATE_APP_POPUP_DESC);
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The base click runs first, for every button; only YES continues to the login.
		super.click(widgetId);
		if (widgetId == WidgetId.YES_BUTTON) {
			// It must come before login, because every later path ends the request with cancel or
			// finish.
			BaseSocialNetwork.onRequestStart();
			SocialNetwork.login(network, this);
		}
	}

	@Override
	public void onSuccess(Object result) {
		// The result is cast to SocialUser, so this listener expects the login to deliver one.
		new RefreshInvitesOnFacebookLogin(this, (SocialUser) result).registerUserOnserver();
	}

	@Override
	public void onError(Exception e) {
		// The cancel ends the request opened on YES; the player is then told by a toast.
		BaseSocialNetwork.onRequestCancel();
		ATToastMessage.displayMessage(UiText.CONNECTION_ERROR.getText());
	}

	@Override
	public void onError(SocialErrors error) {
		// Social errors take the same cancel-and-toast path as exceptions.
		onError((Exception) error);
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onLoginSuccess(SocialUser socialUser) {
		// The profile is keyed by the source derived from the user's networkSource.
		User.socialProfiles.put(SocialNetworkSource.get(socialUser.networkSource), socialUser);
	}

	@Override
	public void onRegisterationComplete(SocialUser socialUser) {
		// This closes the request that onRequestStart opened when YES was tapped.
		BaseSocialNetwork.onRequestFinish();
	}
}
