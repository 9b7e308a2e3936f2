/*
 * Shows a registration popup where the player types an ID, checks it on the device, then asks the
 * server to validate it. Tapping the input button opens the platform text dialog. Its
 * RegisterTextInputListener cleans the text, writes it back onto the button, and enables or
 * disables the confirm button. Confirm checks the length again, sends the ID and locks the confirm
 * button until onGameServerResponse either opens the profile picture popup or restores the button
 * with retry wording. The static isRetry, enteredId and triedKiwiId fields outlive single
 * instances and shape the next layout.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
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
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.InappropriateNames;
import com.draviria.social.data.SocialUser;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialRegisterPopup extends PopUp implements GameServerNotifier
{
	/**
	 * Static, so it carries over to the next instance. When true, initializeLayout prefills the
	 * input with triedKiwiId and shows the retry instruction. Closing the popup or a valid server
	 * response sets it back to false.
	 */
	public static boolean isRetry = false;
	/**
	 * Holds the button text at the moment the dialog opens, not what the player then types.
	 * Closing clears it.
	 */
	public static String enteredId = "";
	/**
	 * Passed on unchanged to the profile picture popup that opens after a valid response.
	 */
	private GameServerNotifier notifier;
	Container loginContainer;
	Container loginAndAnnouncer;
	VerticalContainer mainContainer;
	Cell<TransformableButton> registerCell;
	/**
	 * Instruction text. It switches to the retry wording when the server rejects the ID.
	 */
	private Label loginLabel;
	Cell<TransformableButton> confirmCell;
	/**
	 * Read only while isRetry is set, as the text prefilled on the input button.
	 */
	public static String triedKiwiId = "";
	
	/**
	 * The layout is built before notifier is stored and before this popup registers as click
	 * listener, so layout code must not rely on either.
	 */
	public SocialRegisterPopup(GameServerNotifier notifier)
	{
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.KIWI_REGISTER_POPUP);
		initializeLayout();
		this.notifier = notifier;
		setListener(this);
	}
	
	public void initializeLayout()
	{
		Cell<Container> titleAndCloseContainer = initTitleAndCloseButton(UiText.REGISTER_USER_POPUP_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(-20));
		titleAndCloseContainer.expand(false, false);
		// Shifts the second cell of the title row 20 units right. This value is not passed through
		// AssetConfig.scale, unlike the other paddings.
		titleAndCloseContainer.getWidget().getCells().get(1).padRight(-20);

		mainContainer = new VerticalContainer();
		loginAndAnnouncer = new Container();
		
		//Register container
		loginContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		loginContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth() , UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight());
		
		String defaultId;
		if(isRetry)
		{
			defaultId = triedKiwiId;
		}
		else
		{
			defaultId = "";
		}
		
		// The input is a text button rather than a field. Tapping it raises
		// SOCIAL_KIWI_REGISTER_INPUT_BUTTON, which click handles, and its text is what confirm
		// submits.
		registerCell = loginContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON,  WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON, defaultId, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).padTop(AssetConfig.scale(40)).padLeft(AssetConfig.scale(30));
		if(isRetry)
		{
			loginLabel = new Label(UiText.SOCIAL_REGISTER_RETRY_INSTRUCTION.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));

		}
		else
		{
			loginLabel = new Label(UiText.SOCIAL_REGISTER_INSTRUCTION.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		}
		
		loginContainer.add(loginLabel).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(40));
		
		//Container and Announcer
		loginAndAnnouncer.addImage(UiAsset.SOCIAL_ANNOUNCER).padRight(AssetConfig.scale(30));
		loginAndAnnouncer.add(loginContainer);
		mainContainer.add(loginAndAnnouncer).expand();
		
		// Both containers send button clicks back to this popup's click method.
		mainContainer.setListener(this);
		loginContainer.setListener(this);
		confirmCell = mainContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON, UiText.CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().padTop(AssetConfig.scale(15));

		add(mainContainer);
	}
	
	

	@Override
	protected void pushRequiredTextureAssets()
	{
	}
	
	@Override
	public void click(IWidgetId widgetId)
	{
		// Every id that reaches this popup is cast to WidgetId before the switch.
		WidgetId closeId = (WidgetId)widgetId;
		switch(closeId)
		{

			case SOCIAL_KIWI_REGISTER_INPUT_BUTTON:
				// The listener writes the cleaned text onto this same button and toggles the
				// confirm button through mainContainer.
				SocialRegisterPopup.RegisterTextInputListener listener = new SocialRegisterPopup.RegisterTextInputListener((TextButton)registerCell.getWidget().getButton(),mainContainer,loginContainer);
				String defaultId = "";
				
				if( ((TextButton)registerCell.getWidget().getButton()).getText().length() > 0)
				{
					defaultId = ((TextButton)registerCell.getWidget().getButton()).getText().toString();
				}
				// getTextInput returns before the player answers. The answer arrives later in the
				// listener's input method, so the next line stores the text from before the edit.
				Gdx.input.getTextInput(listener, "Enter Your Kiwi ID", defaultId);
				SocialRegisterPopup.enteredId = defaultId;
				break;
				
			case SOCIAL_REGISTER_CONFIRM_BUTTON:
				// Cancel runs before the checks. Only IDs of 6 to 14 characters go on to
				// onRequestStart and the server call.
				BaseSocialNetwork.onRequestCancel();
				String kiwiId = ((TextButton)registerCell.getWidget().getButton()).getText().toString();
				// Uses the same bounds as the listener: 5 characters is refused, 6 and 14 pass,
				// and 15 is refused.
				if(kiwiId.length() < 6)
				{
					PopupGroup.getInstance().addPopUp(new InappropriateNamePopup(UiText.REGISTER_KIWIID_MIN_LENGTH, loginContainer));
					break;
				}
				if(kiwiId.length() > 14)
				{
					PopupGroup.getInstance().addPopUp(new InappropriateNamePopup(UiText.REGISTER_KIWIID_MAX_LENGTH, loginContainer));
					break;
				}
				BaseSocialNetwork.onRequestStart();
				ServerApi.SocialServerApi.validateKiwiId(kiwiId, this );
				((TextButton)confirmCell.getWidget().getButton()).setTouchable(Touchable.disabled);
				break;
				

			// Undoes state set elsewhere in this flow. It resets the static retry fields, shows
			// the register button again and re-enables the friends widget tabs, each only when
			// that widget is found. It then falls through to default.
			case CLOSE_BUTTON:
				isRetry = false;
				enteredId = "";
				Actor button =  KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_BUTTON);
				if(button != null)
				{
					button.setVisible(true);
				}
				SocialInviteFriendsWidget  friendsWidget = (SocialInviteFriendsWidget)PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
				if(friendsWidget != null){
					friendsWidget.setTabsTouchable(Touchable.enabled);
				}
				BaseSocialNetwork.onRequestCancel();

			default:
				break;
		}
		// Every id, including the close and confirm buttons, is also passed to the base popup
		// handler.
		super.click(widgetId);
	}
	
	@Override
	public void onGameServerRequestFailure()
	{
		
	}

	@Override
	public void onGameServerResponse(GameResponse response)
	{
		try
		{
				  String info = response.itemId;
				  // The reply is a JSON string in itemId with string fields id and valid. valid
				  // counts as true in any letter case.
				  JSONObject responseObj = new JSONObject(info);
				  final String suggestedId = responseObj.getString("id");
				  final String validity = responseObj.getString("valid");
				  // Request finishing and the popup changes below are handed to
				  // CustomRunnable.setRunnable instead of running directly in this callback.
				  CustomRunnable.setRunnable(new Runnable() {
					@Override
					public void run() {
						BaseSocialNetwork.onRequestFinish();
					}
				});
				if(validity.compareToIgnoreCase("true") == 0)
				{
					// Builds the registered user from the local user id, parsed as a long, and
					// from the id in the response rather than the typed text.
					final SocialUser user = new SocialUser(Long.parseLong(User.getUserId()), "kiwi", null, suggestedId);
					List<Object> objList = new ArrayList<Object>();
					// This popup goes into the runnable's input list so that run can deactivate it
					// after opening the next popup.
					objList.add(this);
					CustomRunnable.setRunnable(new CustomRunnable(objList) {
					
						@Override
						public void run() {
							PopupGroup.getInstance().addPopUp(new SocialProfilePicPopup(user, notifier));
							((PopUp)intputObjList.get(0)).deactivate();
							}
					});
					isRetry = false;
				}
				else
				{
					// A rejected ID keeps the popup open with the retry wording and makes confirm
					// tappable again. isRetry is not changed here.
					loginLabel.setText(UiText.SOCIAL_REGISTER_RETRY_INSTRUCTION.getText());
					((TextButton)confirmCell.getWidget().getButton()).setTouchable(Touchable.enabled);
				}
		}
		catch(JSONException ex)
		{
		}
	}
	/**
	 * Returns the label's current text, which shows whether the retry wording is active.
	 */
	public String getLoginText()
	{
		return loginLabel.getText().toString();
	}
	
	
/**
 * Leaves URLs unchanged.
 */
@Override
public String updateUserAssetIdInUrl(String url)
{
	return url;
}
/**
 * Static nested class. It reaches the popup's widgets only through the references given to its
 * constructor.
 */
public static class  RegisterTextInputListener implements Input.TextInputListener
{
	private TextButton button;
	private Container confirmButtonContainer;
	private Container loginContainer;
	
	public RegisterTextInputListener(TextButton button, Container mainContainer, Container loginContainer)
	{
		this.button = button;
		this.confirmButtonContainer = mainContainer;
		this.loginContainer = loginContainer;
	}

	@Override
	public void input(String text)
	{	
		// Cleans input in three passes: drop double quotes, turn each whitespace run into one
		// underscore, then drop anything outside letters, digits and underscore. Example: my
		// name! becomes my_name!, then my_name, which has 7 characters and passes.
		String finalText = text.replaceAll("\"", "").replaceAll("\\s+" , "_").replaceAll("[^a-zA-Z0-9_]", "");

		// When the text is over 14 characters, a warning is shown, the first 14 characters are
		// kept on the button and confirm is disabled anyway. Example: the 17 letters a to q become
		// abcdefghijklmn.
		if(finalText.length() > 14)
		{
			PopupGroup.getInstance().addPopUp(new InappropriateNamePopup(UiText.REGISTER_KIWIID_MAX_LENGTH, loginContainer));
			finalText = finalText.substring(0,14);
			button.setText(finalText);
			this.confirmButtonContainer.disableButton(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
		}
		else if(finalText.length() < 6)
		{
			PopupGroup.getInstance().addPopUp(new InappropriateNamePopup(UiText.REGISTER_KIWIID_MIN_LENGTH, loginContainer));
			button.setText(finalText);
			this.confirmButtonContainer.disableButton(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
		}
		else if(InappropriateNames.isInappropriate(finalText))
		{
			PopupGroup.getInstance().addPopUp(new InappropriateNamePopup(UiText.INAPPROPRIATE_NAME_DESCRIPTION, loginContainer));
			this.confirmButtonContainer.disableButton(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
		}
		else
		{
			button.setText(finalText);
			// Only this branch enables confirm, so text must pass all three checks first.
			this.confirmButtonContainer.enableButton(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);

		}
	}

	@Override
	public void canceled() {
		
	}
}
}
