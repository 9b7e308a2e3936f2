/*
 * Shows a popup with two search inputs, one by ID and one by email. They query the server for
 * neighbours and pass matches to the SocialInviteFriendsWidget that opened the popup. Tapping an
 * input opens the platform text dialog. SearchTextInputListener cleans the text, shows it on the
 * button and starts the search with this popup as notifier. onGameServerResponse parses the
 * returned users, buckets and filters them, then either hands the matches to the widget and closes
 * itself or shows an already-neighbours or not-found popup. The listener field keeps the latest
 * listener so its button can be cleared after a response.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.core.ui.view.textfield.CustomTextField;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialSearchNeighborsPopup extends PopUp implements GameServerNotifier
{
	Object responseObj;
	Container mainContainer;
	Container kiwiIDContainer;
	Cell<TransformableButton> kiwiIDCell;
	Cell<TransformableButton> emailIDCell;
	Container emailContainer;
	CustomTextField textField;
	/**
	 * Receives the search results and has its buttons refreshed after each response that parses.
	 */
	SocialInviteFriendsWidget socialInviteFriendsWidget;
	Container searchContainer;
	/**
	 * The latest listener created by click. onGameServerResponse clears its button text.
	 */
	private SearchTextInputListener listener = null;

	public SocialSearchNeighborsPopup(SocialInviteFriendsWidget socialInviteFriendsWidget) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SEARCH_NEIGHBOR_POPUP);
		this.socialInviteFriendsWidget = socialInviteFriendsWidget;
		initializeLayout();
		setListener(this);
	}
	
	
	
	public void initializeLayout()
	{
		initTitleAndCloseButton(UiText.SOCIAL_SEARCH_NEIGHBORS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(-30)).padRight(AssetConfig.scale(20)).expand(true, false);

		mainContainer = new Container();
		//searchContainer
		searchContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		searchContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth() , UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight());

		//searching KIwi Id container
		kiwiIDContainer = new Container();
		kiwiIDContainer.setListener(this);
		// Each input row is the window width less a scaled margin, and a quarter of the window
		// height.
		kiwiIDContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth() - AssetConfig.scale(10), UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight()/4);

		kiwiIDCell = kiwiIDContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.SOCIAL_KIWI_ID_INPUT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padLeft(AssetConfig.scale(20));

		//searching email container
		emailContainer = new Container();
		emailContainer.setListener(this);
		emailContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth() - AssetConfig.scale(10), UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight()/4);

		emailIDCell = emailContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON,  WidgetId.SOCIAL_EMAIL_INPUT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padLeft(AssetConfig.scale(20));

		Label idLabel = new Label("Search by Kiwi ID",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE) );
		Label emailLabel = new Label("Search by Email ",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		mainContainer.addImage(UiAsset.SOCIAL_ANNOUNCER).padRight(AssetConfig.scale(35));
		searchContainer.add(idLabel).padTop(AssetConfig.scale(15)).padLeft(AssetConfig.scale(5));
		searchContainer.add(kiwiIDContainer).padTop(AssetConfig.scale(10));
		searchContainer.add(emailLabel);
		searchContainer.add(emailContainer).padTop(AssetConfig.scale(10));
		mainContainer.add(searchContainer).expand();
		add(mainContainer).padTop(AssetConfig.scale(35));

	}
	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId closeId = (WidgetId)widgetId;
		switch(closeId)
		{
			case SOCIAL_KIWI_ID_INPUT_BUTTON:
					// Flag false: the listener sends the cleaned text as the ID search term.
					listener = new SocialSearchNeighborsPopup.SearchTextInputListener((TextButton)kiwiIDCell.getWidget().getButton(), this, false);
					String defaultKiwiID = ((TextButton)kiwiIDCell.getWidget().getButton()).getText().toString();
					// Prefills the dialog with the button's current text. The answer arrives later
					// in the listener's input method.
					Gdx.input.getTextInput(listener, "Enter Kiwi Id To Search", defaultKiwiID);
				break;
								
			case SOCIAL_EMAIL_INPUT_BUTTON:
					// Flag true: the listener sends the raw typed text as the email term, not the
					// cleaned text shown on the button.
					listener = new SocialSearchNeighborsPopup.SearchTextInputListener((TextButton)emailIDCell.getWidget().getButton(), this, true);
					String defaultEmailID = ((TextButton)emailIDCell.getWidget().getButton()).getText().toString();
					Gdx.input.getTextInput(listener, "Enter Email Id To Search", defaultEmailID);
				break;

			default:
				break;
		}
		// All ids, including the close button, reach the base handler.
		super.click(widgetId);
	}

	@Override
	public void onGameServerRequestFailure()
	{
		System.out.println("Request Failure");
		// Ends the request state that the listener opened with onRequestStart.
		BaseSocialNetwork.onRequestFinish();
	}

	@Override
	public void onGameServerResponse(GameResponse response)
	{
		// Null when the player has no KIWI profile; in that case no entry is skipped as the
		// player's own.
		SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
		String info = response.itemId;
		try
		{
			JSONObject responseObj = new JSONObject(info);
			List<SocialFriend> installedFriends = new ArrayList<SocialFriend>();
			List<SocialFriend> androidFriends = new ArrayList<SocialFriend>();
			List<SocialFriend> friends = new ArrayList<SocialFriend>();
			List<SocialFriend> searchResults = new ArrayList<SocialFriend>();
			SocialFriend friend;

			// Expects a data array of users with string fields id, name and picture, plus optional
			// installed and devices fields.
			JSONArray friendsArr = responseObj.getJSONArray("data");
			for (int i = 0; i < friendsArr.length(); ++i) {
				JSONObject object;
				object = friendsArr.getJSONObject(i);
				friend = new SocialFriend();
				friend.networkUserId = object.getString("id");
				// The skip happens before the other fields are read, so the player's own entry
				// needs only an id.
				if (socialUser != null && friend.networkUserId.equals(socialUser.networkUserId)) {
					// Skip the current user's own entry
					continue;
				}
				friend.setNetworkUserName(object.getString("name"));
				friend.networkSource = SocialNetworkName.KIWI.getName();
				friend.picture = object.getString("picture");
				/* read has android or has installed data */
				if (object.has("installed") && object.getBoolean("installed")) {
					friend.installed = true;
				} else {
					friend.installed = false;
				}
				// Any single device whose os lowercases to android marks the friend, and later
				// devices do not clear the mark.
				if (object.has("devices")) {
					JSONArray userDevices = object.getJSONArray("devices");
					for (int k = 0; k < userDevices.length(); ++k) {
						JSONObject deviceObj = userDevices.getJSONObject(k);
						if (Utilities.toLowerCase(deviceObj.getString("os")).equals("android")) {
							friend.androidDevice = true;
						}
					}

				}
				// Each friend lands in one bucket, with installed taking priority over android.
				// The contains checks use SocialFriend's equality to stop repeats within a bucket.
				if (friend.installed) {
					// install
					if (!installedFriends.contains(friend)) {
						installedFriends.add(friend);
					}
				} else if (friend.androidDevice) {
					if (!androidFriends.contains(friend)) {
						androidFriends.add(friend);
					}
				} else {

					if (!friends.contains(friend)) {
						friends.add(friend);
					}
				}
			}
			// Only the installed entries, followed by the android entries, are searched below.
			installedFriends.addAll(androidFriends);
			boolean existingNeighbor = false;
			String nameFriend = "";
			// Each entry is added, then removed again if it is already a neighbour, and nameFriend
			// keeps the last such name. Example: self, A (installed and a neighbour) and B
			// (android) give the list A, B. The results are then B, with nameFriend set to A.
			for (SocialFriend sfriend : installedFriends) {
				searchResults.add(sfriend);
				if (SocialNeighbor.isNeighbor(sfriend)) {
					// remove if neighbour exists
					searchResults.remove(sfriend);
					nameFriend = sfriend.getNetworkUserName();
					existingNeighbor = true;
				}
			}
			// One new match is enough to show results, even if other matches were already
			// neighbours.
			if (searchResults.size() > 0) {
				BaseSocialNetwork.onRequestFinish();
				socialInviteFriendsWidget.searchResult(SocialNetworkName.KIWI, socialUser, searchResults);
				List<Object> inputList = new ArrayList<Object>();
				inputList.add(this);
				// Closing is scheduled through KiwiGame.setRunnable with this popup as input. It
				// works by simulating a close click.
				KiwiGame.setRunnable(new CustomRunnable(inputList) {
					
					@Override
					public void run() {
						SocialSearchNeighborsPopup smallPopup = (SocialSearchNeighborsPopup)intputObjList.get(0);
						smallPopup.click(WidgetId.CLOSE_BUTTON);
					}
				});
			} else if (existingNeighbor) {
				// Reached only when every installed or android match was already a neighbour. The
				// last neighbour's name replaces the first # in the message.
				BaseSocialNetwork.onRequestFinish();
				List<Object> inputList = new ArrayList<Object>();
				inputList.add(nameFriend);
				 
				CustomRunnable.setRunnable(new CustomRunnable(inputList) {
					@Override
					public void run() {
						SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "NEIGHBORS ALREADY",
								UiText.SOCIAL_USER_EXISTING.getText().replaceFirst("#", (String)intputObjList.get(0)),
								"OKAY");
					}
				});
			} else
			{
				// No matches and no existing neighbours: shows the not-found popup.
				BaseSocialNetwork.onRequestFinish();
				CustomRunnable.setRunnable(new Runnable() {
					@Override
					public void run() {
						SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "FRIEND NOT FOUND", UiText.SOCIAL_USER_NOT_FOUND,
								"OKAY");
					}
				});
			}
			// Clears the text on the input that started the latest search, so the next tap opens
			// an empty dialog. The field is null only before the first tap.
			if (listener != null) {
				listener.button.setText("");
			}
			socialInviteFriendsWidget.refreshButtons();
		} catch (JSONException ex) {
			// Malformed JSON logs and finishes the request; the buttons are not refreshed in that case.
			Log.e(BaseSocialNetwork.LOGGING_TAG, "Error in getting the friends", ex);
			BaseSocialNetwork.onRequestFinish();
		}
	}
	
	private void setResponse(Object responseObj) {
		this.responseObj = responseObj;
	}
	
	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
	
	/**
	 * Holds the button to write to, the notifier for the search reply and which kind of term to
	 * send.
	 */
	public static class  SearchTextInputListener implements Input.TextInputListener
	{
		
		private TextButton button;
		private boolean isSearchByEmail;
		private GameServerNotifier notifier;

		public SearchTextInputListener(TextButton button, GameServerNotifier notifier, boolean isSearchByEmail)
		{
			this.button = button;
			this.notifier = notifier;
			this.isSearchByEmail = isSearchByEmail;
		}

		@Override
		public void input(String text)
		{	
			String searchText;
			searchText = text.replaceAll("\\s+", " ");
			searchText = searchText.replaceAll("\\s" , "_");
			searchText = searchText.replaceAll("[^a-zA-Z0-9_]", "");

			if(searchText.length() > 14)
			{
				searchText = searchText.substring(0,14);
			}
			button.setText(searchText);
			
			if (searchText.length() != 0) {
				if (isSearchByEmail) {
					ServerApi.SocialServerApi.searchNeighbours("", text, notifier);
					// Each onRequestStart here is matched by onRequestFinish in every response
					// branch and in the failure handler.
					BaseSocialNetwork.onRequestStart();
				} else {
					ServerApi.SocialServerApi.searchNeighbours(searchText, "", notifier);
					BaseSocialNetwork.onRequestStart();
				}
			}
		}

		@Override
		public void canceled() {
			// Cancelling clears the button, so the dialog opens empty the next time.
			button.setText("");
		}
	}




}
