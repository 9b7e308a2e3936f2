package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.Config.GameMode;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.core.utility.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;
import com.draviria.intl.IntlFontGenerator.IntlLanguages;
import com.draviria.intl.IntlUtils;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.facebook.FacebookLoginHandler.DifferentUserException;

/**
 * Settings popup: sound, music and notification toggles, an optional Google sign-in row, and info
 * buttons. It also listens for social network responses, where only onError does any work.
 */
public class SettingsPopUp extends SettingsBasicPopUp implements SocialNetworkEmptyResponseListener {
	 public static String SETTINGS_MAIN_BUTTON = "settings_main_button";
	 Cell<TransformableButton> achivementCell = null;
	 Label googleSignTextLabel = null;
	
	 VerticalContainer itemsTable = null;
	 
     public SettingsPopUp() {
		super(WidgetId.SETTINGS_POPUP);

		initTitleAndCloseButton(UiText.SETTINGS_TITLE.getText(),UiAsset.CLOSE_BUTTON, true).padTop(AssetConfig.scale(12));
		initializeContents();
		addScrollEdge();
	}
     
     private void addScrollEdge() {
 		TextureAssetImage scrollLeft = new TextureAssetImage(UiAsset.FULLSCREEN_SCROLL_BOTTOM);
 		scrollLeft.setX(AssetConfig.scale(26));
 		scrollLeft.setY(AssetConfig.scale(18));
 		// The scroll edge images are placed at fixed scaled positions instead of in the table.
 		// They are added after the content, so scene2d draws them on top of the scroll pane.
 		addActor(scrollLeft);
 		
 		TextureAssetImage scrollRight = new TextureAssetImage(UiAsset.FULLSCREEN_SCROLL_TOP);
 		scrollRight.setX(AssetConfig.scale(30));
 		scrollRight.setY(AssetConfig.scale(368));
 		addActor(scrollRight);
 	}

	@Override
	protected void initializeContents() {
		itemsTable = new VerticalContainer(); 
		itemsTable.setListener(this);

		ScrollPane itemsMenuScrollPane = new ScrollPane(itemsTable);

		fillInItemMenuTable(itemsMenuScrollPane);

		Cell<ScrollPane> cell = add(itemsMenuScrollPane);
		// The pane fills the window background minus 10 scaled units of height. Its top and bottom
		// pads below are 28 each.
		cell.prefHeight( (int) windowBg.getHeight() - AssetConfig.scale(10) );
		cell.prefWidth( (int) windowBg.getWidth() );
		cell.padBottom(AssetConfig.scale(28)).padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(28));
		// Starts the list scrolled 20 scaled units down rather than at the very top.
		itemsMenuScrollPane.setScrollY(AssetConfig.scale(20));
	}

	private void fillInItemMenuTable(ScrollPane itemsMenuScrollPane) {
		// This is the same container as the itemsTable field, recovered from the pane.
		VerticalContainer itemsTable = (VerticalContainer) itemsMenuScrollPane.getWidget();

		Label.LabelStyle mainMenuStyle = skin.get(LabelStyleName.SETTINGS_MENU.getName(),
				Label.LabelStyle.class);
		

		itemsTable.add(new SettingsItem(UiText.SETTINGS_MUSIC_LABEL.getText(), WidgetId.SETTINGS_MUSIC_BUTTON,
				this, UserGameSettings.getMusic(), null)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
		itemsTable.add(new SettingsItem(UiText.SETTINGS_SOUND_LABEL.getText(), WidgetId.SETTINGS_SOUND_BUTTON,
				this, UserGameSettings.getSound(), null)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
		itemsTable.add(new SettingsItem(UiText.SETTINGS_LANGUAGE_LABEL.getText(), WidgetId.SETTINGS_LANGUAGE_BUTTON,
				this, true, IntlUtils.LOCALE)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
		itemsTable.add(new SettingsItem(UiText.SETTINGS_HD_LABEL.getText(), WidgetId.SETTINGS_HD_BUTTON,
				this, UserGameSettings.getHDSupport(), UserGameSettings.getHDSupportText())).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
				
		// The Google row is built only for the "google" store with a listener present. Otherwise
		// achivementCell stays null and the enable/disable methods below do nothing.
		if(KiwiGame.deviceApp.getAppStoreName().equalsIgnoreCase("google") && KiwiGame.googleServiceListener != null)
		{
			// The negative bottom pad pulls the next row up by 3 scaled units.
			itemsTable.add(new SettingsItem(UiText.GOOGLE_SIGN_IN_TITLE.getText(), WidgetId.SETTINGS_GOOGLE_SIGN_IN,
					this, KiwiGame.googleServiceListener.isSignedIn(), "Sign In")).padBottom(AssetConfig.scale(-3));
		}
		

		itemsTable.add(new Label(UiText.SETTINGS_NOTIFICATIONS_LABEL.getText(), mainMenuStyle)).padRight(
				AssetConfig.scale(12));
		itemsTable.add(new SettingsItem(UiText.SETTINGS_SOCIAL_LABEL.getText(), WidgetId.SETTINGS_SOCIAL_BUTTON,
				this, UserGameSettings.getSocialNotifications(), null)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
		itemsTable.add(new SettingsItem(UiText.SETTINGS_HARVEST_LABEL.getText(), WidgetId.SETTINGS_HARVEST_BUTTON,
				this, UserGameSettings.getHarvestNotifications(), null)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
		itemsTable.add(new SettingsItem(UiText.SETTINGS_REMINDERS_LABEL.getText(), WidgetId.SETTINGS_REMINDERS_BUTTON,
				this, UserGameSettings.getReminderNotifications(), null)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING1));

		TextButtonStyle style = skin.get(SETTINGS_MAIN_BUTTON, TextButtonStyle.class);
		
		// The chained call reaches the label cell inside the button and lifts its text by 10
		// scaled units.
		((TransformableButton) itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, WidgetId.ABOUT_KIWI_BUTTON, UiText.SETTINGS_ABOUT_KIWI.getText(), UiUtility.cloneTextButtonStyle(style), true).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2)).getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
		((TransformableButton) itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_LARGE, WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON, UiText.SETTINGS_HELP_AND_SUPPORT.getText(), UiUtility.cloneTextButtonStyle(style), true).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2)).getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
		
		// The QA console button exists only outside the production environment.
		if(!ServerConfig.isRealEnvProduction()) {
			((TransformableButton) itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, WidgetId.QA_CONSOLE_BUTTON, "QA Console",UiUtility.cloneTextButtonStyle(style), false).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2)).getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
		}

	}
	@Override
	public void click(IWidgetId widgetId) {
		// Rows forward their own row id, not the inner button id, so these cases match row ids.
		// The toggles flip the stored setting; the row has already changed its label.
		switch ((WidgetId) widgetId) {
		case SETTINGS_MUSIC_BUTTON:
			UserGameSettings.setMusic(!UserGameSettings.getMusic());
			break;
		case SETTINGS_SOUND_BUTTON:
			UserGameSettings.setSound(!UserGameSettings.getSound());
			break;
		case SETTINGS_SOCIAL_LOGOUT_BUTTON :
			// Logout is attempted only in Android game mode. Both outcomes pass onRequestFinish to
			// KiwiGame.setRunnable instead of calling it directly.
			if (KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(GameMode.ANDROID)) {
				SocialNetwork.logout(SocialNetworkName.FACEBOOK,new SocialNetworkEmptyResponseListener() {
							@Override
							public void onSuccess(Object result) {
								KiwiGame.setRunnable(new Runnable() {
									@Override
									public void run() {
										BaseSocialNetwork.onRequestFinish();
									}
								}, true);
							}

							@Override
							public void onError(final Exception e) {
								KiwiGame.setRunnable(new Runnable() {
									@Override
									public void run() {
										BaseSocialNetwork.onRequestFinish();
									}
								}, true);
							}

							@Override
							public void onError(SocialErrors error) {
							}

							@Override
							public void onComplete() {
							}
						});
			}
			break;
		case SETTINGS_GOOGLE_SIGN_IN :
            		if(KiwiGame.googleServiceListener != null) {
    					if(KiwiGame.googleServiceListener.isSignedIn()) {
    						KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_OUT);
    					}else {
    						KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_IN);
    					}
    				}	
			break;			
		case SETTINGS_LANGUAGE_BUTTON:
			PopupGroup.getInstance().addPopUp(new LanguageSettingsPopUp(WidgetId.LANGUAGE_SETTINGS_POPUP));
			break;
		case SETTINGS_HD_BUTTON:
			PopupGroup.getInstance().addPopUp(new HDConfirmationPopup(UiAsset.BACKGROUND_MEDIUM, WidgetId.HD_CONFIRMATION_POPUP));
			break;
		case SETTINGS_SOCIAL_BUTTON:
			UserGameSettings.setSocialNotifications(!UserGameSettings.getSocialNotifications());
			break;
		case SETTINGS_HARVEST_BUTTON:
			UserGameSettings.setHarvestNotifications(!UserGameSettings.getHarvestNotifications());
			break;
		case SETTINGS_REMINDERS_BUTTON:
			UserGameSettings.setReminderNotifications(!UserGameSettings.getReminderNotifications());
			break;
		case MORE_GAMES_BUTTON:
			// The settings popup is deactivated before the sub-popup is added, for each info
			// button.
			this.deactivate();
			PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp((UiText.SETTINGS_MORE_KIWI_GAMES.getText() + "!").toUpperCase(), WidgetId.MORE_GAMES_POPUP));
			break;
		case ABOUT_KIWI_BUTTON:
			this.deactivate();
			PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_ABOUT_KIWI.getText().toUpperCase(), WidgetId.ABOUT_KIWI_POPUP));
			break;
		case SETTINGS_HELP_AND_SUPPORT_BUTTON:
			this.deactivate();
			PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_HELP_AND_SUPPORT.getText().toUpperCase(), WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON));
			break;
		case QA_CONSOLE_BUTTON:
			// Sets a global debug flag that stays on after the console closes. QA uses stash(true)
			// while close uses stash(false).
			Config.DEBUG_ISOMETRIC_RENDERING = true;
		    PopupGroup.getInstance().addPopUp(new QAConsole());
		    this.stash(true);
		    break;			
		case CLOSE_BUTTON:
			this.stash(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		super.pushRequiredTextureAssets();
		setRequiredAsset(UiAsset.SETTINGS_ROW.getAsset(),UiAsset.SETTINGS_BUTTON_SMALL_D.getAsset(),UiAsset.SETTINGS_BUTTON_SMALL.getAsset(), UiAsset.SETTINGS_BUTTON_MIDDLE.getAsset(),UiAsset.SETTINGS_BUTTON_LARGE.getAsset());
	}

	@Override
	public void onSuccess(Object responseObj) {
	}

	@Override
	public void onError(SocialErrors e) {		
	}

	@Override
	public void onError(Exception e) {
		// The account that signed in differs from the expected one. The user is logged out of the
		// network named in the exception, and the wrong-account popup is shown after the request
		// is finished.
		if (e instanceof DifferentUserException) {
			DifferentUserException ex = (DifferentUserException) e;
			SocialNetwork.logout(SocialNetworkName.get(ex.networkSource.getName()), null);
			KiwiGame.setRunnable(new Runnable() {
				
				@Override
				public void run() {
					BaseSocialNetwork.onRequestFinish();
					FBWrongAccountLoginPopUp.getPopup();
				}
			}, true);
		} else {
			KiwiGame.setRunnable(new Runnable() {

				@Override
				public void run() {
					BaseSocialNetwork.onRequestFinish();
				}
			}, true);
		}
	}

	@Override
	public void onComplete() {
	}
	
	/**
	 * Called only after the Google row has been built. It puts the achievement button back into
	 * layout, shows it, relayouts, and switches the label to "sign out".
	 */
	public void enableGoogleAchievementPopupButton(){
		if (achivementCell != null){
			achivementCell.ignore(false);
			achivementCell.getWidget().setVisible(true);
			achivementCell.getLayout().invalidateHierarchy();
			googleSignTextLabel.setText(UiText.SIGN_OUT.getText());
		}
	}

	public void disableGoogleAchievementButton(){
		if (achivementCell != null){
			// ignore(true) removes the cell from layout as well as hiding it, so the row does not
			// keep an empty gap.
			achivementCell.ignore(true);
			achivementCell.getWidget().setVisible(false);
			achivementCell.getLayout().invalidateHierarchy();
			googleSignTextLabel.setText(UiText.SIGN_IN.getText());
		}
	}
	
	/**
	 * A settings row holding a label on the left and one button on the right. Its clicks are
	 * forwarded to the outer listener under the row's own name.
	 */
	private class SettingsItem extends Container implements IClickListener {
		IClickListener superListener;
		TextButton button;

		public SettingsItem(String text, WidgetId widgetId, IClickListener _listener, boolean isOn, String buttonText) {
			
			super(UiAsset.SETTINGS_ROW, widgetId);
			
			setListener(this);
			// Make the listener passed in listen to the button clicks.
			this.superListener = _listener;
			addLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ITEM.getName(), Label.LabelStyle.class), true).left().padLeft(Config.SETTINGS_ITEM_LEFT_PADDING).padBottom(AssetConfig.scale(5));
			TextButtonStyle style;
			// This flag is set on the shared skin, so it also applies to styles looked up later
			// elsewhere.
			KiwiGame.getSkin().useOrigFont = true;
			if (buttonText == null) {
				style = KiwiGame.getSkin().get(Config.SETTINGS_BUTTON,
						TextButtonStyle.class);
			} else {
				style = KiwiGame.getSkin().getStyle(
						TextButtonStyleName.BOLD_24_CUSTOMBROWN);
			}
			
			Cell<TransformableButton> cell;
			
			// The logout row's button uses the SETTINGS_GOOGLE_SIGN_IN id, so its click takes the
			// same forwarding path as the Google row.
			if (WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON == widgetId) {
				style = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
				cell = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL,
						UiAsset.SETTINGS_BUTTON_SMALL_D,
						WidgetId.SETTINGS_GOOGLE_SIGN_IN,
						isOn ? UiText.DISCONNECT.getText() : UiText.CONNECT.getText(),
						style, true).right().expand().
						padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).
						padTop(AssetConfig.scale(2));
			} else if(WidgetId.SETTINGS_GOOGLE_SIGN_IN == widgetId) {
				style = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
				cell = this.addTextButton(UiAsset.GOOGLE_SIGN_IN,
						UiAsset.GOOGLE_SIGN_IN,
						WidgetId.SETTINGS_GOOGLE_SIGN_IN,
						isOn ? UiText.SIGN_OUT.getText() : UiText.SIGN_IN.getText(),
						style, true).right().expand().
						padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).
						padTop(AssetConfig.scale(2));	
				
				// This sets the outer popup's field, which is possible because SettingsItem is an
				// inner class.
				achivementCell = this.addButton(UiAsset.GOOGLE_GAMES_CONTROLLER, 
						WidgetId.SETTINGS_GOOGLE_ACHIEVEMENT).
						right().
						padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));	
				
				cell.getWidget().getButton().getCells().get(0).padLeft(AssetConfig.scale(58));
				// The label must be assigned before disableGoogleAchievementButton runs, because
				// that method sets its text.
				googleSignTextLabel = (Label)cell.getWidget().getButton().getCells().get(0).getWidget();
				if(!isOn){
					disableGoogleAchievementButton();
				}
			} else {
				
				if (buttonText == null) {
					cell = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL,
							UiAsset.SETTINGS_BUTTON_SMALL_D,
							WidgetId.SETTINGS_BUTTON,
							isOn ? UiText.ON.getText() : UiText.OFF.getText(), style, true).right()
							.expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
				} else {
					if (widgetId == WidgetId.SETTINGS_LANGUAGE_BUTTON) {
						if (IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.JAPANESE.getLocaleCode())) {
							cell = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL,
									UiAsset.SETTINGS_BUTTON_SMALL,
									WidgetId.SETTINGS_TEXT_BUTTON,
									"", style, true).right().expand().
									padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).
									padTop(AssetConfig.scale(2));
							
							// The language image follows an empty-text button. Its negative left
							// and right pads pull it back over that button.
							addTextButton(UiAsset.LANGUAGE_JAPANESE, 
									WidgetId.SETTINGS_TEXT_BUTTON,
									"", style).
									padLeft(-AssetConfig.scale(280)).
									padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(-120));
						}
						else if (IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.KOREAN.getLocaleCode())) {
							cell = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL,
									UiAsset.SETTINGS_BUTTON_SMALL,
									WidgetId.SETTINGS_TEXT_BUTTON,
									"", style, true).right().expand().
									padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).
									padTop(AssetConfig.scale(2));
							
							addTextButton(UiAsset.LANGUAGE_KOREAN, 
									WidgetId.SETTINGS_TEXT_BUTTON,
									"", style).
									padLeft(-AssetConfig.scale(280)).
									padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(-120));
							
						} else if (IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.PORTUGUESE.getLocaleCode())) {
							cell = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL,
									UiAsset.SETTINGS_BUTTON_SMALL,
									WidgetId.SETTINGS_TEXT_BUTTON,
									"", style, true).right().expand().
									padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).
									padTop(AssetConfig.scale(2));
							// Portuguese scales its image to half width and 70% height. For
							// example, 200x60 becomes 100x42. The cell is then set to the new
							// size, because the table would otherwise lay out the original size.
							Cell cellImage = addTextButton(UiAsset.LANGUAGE_PORTUGUESE, 
									WidgetId.SETTINGS_TEXT_BUTTON,
									"", style).
									padLeft(-AssetConfig.scale(270)).
									padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(-120));
							
							TextButton button = (TextButton) cellImage.getWidget();
							button.setSize(button.getWidth() * 0.5f, button.getHeight() * 0.7f);
							
							cellImage.width(button.getWidth());
							cellImage.height(button.getHeight());
							
						} else if (IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.FRENCH.getLocaleCode())) {
							cell = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL,
									UiAsset.SETTINGS_BUTTON_SMALL,
									WidgetId.SETTINGS_TEXT_BUTTON,
									"", style, true).right().expand().
									padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).
									padTop(AssetConfig.scale(2));
							
							addTextButton(new Size((int)AssetConfig.scale(128), (int)AssetConfig.scale(44)),
									UiAsset.LANGUAGE_FRENCH, 
									WidgetId.SETTINGS_TEXT_BUTTON,
									"", style).
									padLeft(-AssetConfig.scale(270)).
									padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(-120));
							
						} else if (IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.GERMAN.getLocaleCode())) {
							// German, English, Spanish and any other locale show the language name
							// as text instead of an image, without wrapping.
							cell = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, IntlLanguages.getLanguageText(buttonText), style, false).right().expand().
									padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).
									padTop(AssetConfig.scale(2));
						} else if (IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.ENGLISH.getLocaleCode())) {
							cell = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL,
									UiAsset.SETTINGS_BUTTON_SMALL,
									WidgetId.SETTINGS_TEXT_BUTTON,
									IntlLanguages.getLanguageText(buttonText), style, false).right().expand().
									padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).
									padTop(AssetConfig.scale(2));
						} else if (IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.SPANISH.getLocaleCode())) {
							cell = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL,
									UiAsset.SETTINGS_BUTTON_SMALL,
									WidgetId.SETTINGS_TEXT_BUTTON,
									IntlLanguages.getLanguageText(buttonText), style, false).right().expand().
									padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).
									padTop(AssetConfig.scale(2));
						} else {
							cell = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL,
									UiAsset.SETTINGS_BUTTON_SMALL,
									WidgetId.SETTINGS_TEXT_BUTTON,
									IntlLanguages.getLanguageText(buttonText), style, false).right().expand().
									padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).
									padTop(AssetConfig.scale(2));
						}
					} else {
						cell = this.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, buttonText, style, true).right().expand().
								padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).
								padTop(AssetConfig.scale(2));
					}
				}
			}
			
			button = (TextButton) cell.getWidget().getButton();
			button.getCells().get(0).padBottom(AssetConfig.scale(8)).padRight(AssetConfig.scale(10));
			// A checked button means "off", so every row starts checked when its setting is off.
			button.setChecked(!isOn);
			
			// The logout button cannot be pressed when the account is not connected.
			if (WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON == widgetId && !isOn) {
				button.setTouchable(Touchable.disabled);
			}
		}

		@Override
		public void click(IWidgetId widgetId) {
			switch ((WidgetId) widgetId) {
			case SETTINGS_BUTTON:
				toggleOnOffButton();
				// falls through to notify the outer listener
			case SETTINGS_TEXT_BUTTON:
				// The outer listener receives WidgetId.getValue(getName()), not the inner button
				// id.
				superListener.click(WidgetId.getValue(getName()));
				break;
			case SETTINGS_GOOGLE_SIGN_IN:
				superListener.click(WidgetId.getValue(getName()));
				break;
			case SETTINGS_SOCIAL:
				toggleTextButton();
				superListener.click(WidgetId.getValue(getName()));
				break;
			// After notifying the Google listener this case reaches default's break.
			case SETTINGS_GOOGLE_ACHIEVEMENT:
				if (KiwiGame.googleServiceListener != null) {
					KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_ACHIEVEMENTS);
				}
			default:
				break;
			}
		}

		private void toggleTextButton() {
			// This is one-way: once checked, the button shows the connect label and stops taking
			// touches.
			if (button.isChecked() == true) {
				button.setText(UiText.SETTINGS_CONNECT_LABEL.getText());
				button.setTouchable(Touchable.disabled);
			}
		}
		private void toggleOnOffButton() {
			// The label follows the checked state, where unchecked means "on", matching the
			// setChecked(!isOn) rule in the constructor.
			if (button.isChecked() == false) {
				button.setText(UiText.ON.getText());
			} else {
				button.setText(UiText.OFF.getText());
			}
		}

		@Override
		public void unfocus() {
		}

		@Override
		public void focus() {
		}
	}
}
