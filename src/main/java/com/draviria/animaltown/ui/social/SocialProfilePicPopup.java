/*
 * Full-screen popup where a new Kiwi user picks a profile picture from a ProfilePicList before
 * registration. The confirm button starts disabled. Confirming copies the selected picture's id
 * into socialUser and falls through into the close path. Closing with no selection sets "bearcub".
 * Both paths clear the static selection, call newKiwiUser with the stored notifier and then close.
 * They write to socialUser, so they need the two-argument constructor with a non-null user.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.data.SocialUser;

public class SocialProfilePicPopup extends PopUp {

    TextureAssetImage paneBg = null;
    private ProfilePicList profilePicList;
    Container verticalContainer = null;
    public SocialUser socialUser = null;
    public GameServerNotifier gameServerNotifier = null;

    public SocialProfilePicPopup() {
        this(null, null);
    }

    public SocialProfilePicPopup(SocialUser socialUser, GameServerNotifier gameServerNotifier) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.PROFILE_PIC_POPUP);
        this.socialUser = socialUser;
        this.gameServerNotifier = gameServerNotifier;
        initializeLayout();
    }

    private void initializeLayout() {
        initTitleAndCloseButton(UiText.SELECT_PROFILE_PIC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON, true)
                .padTop(AssetConfig.scale(10)).expand(true, false);
        
        verticalContainer = new VerticalContainer();
        profilePicList = new ProfilePicList();

        verticalContainer.add(profilePicList).expand().padBottom(AssetConfig.scale(15));
        verticalContainer.setListener(this);
		verticalContainer.addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON,
                UiText.CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);

        add(verticalContainer).expand();
        // Disabled after it is added, so the popup opens with confirm unavailable.
        verticalContainer.disableButton(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
	}

    public ProfilePicList getProfilePicList() {
        return profilePicList;
    }


    @Override					
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId widgetIdEnum = (WidgetId) widgetId;
        switch (widgetIdEnum) {
            case SOCIAL_PROFILE_PIC_CONFIRM_BUTTON:
                // The selection is read from ProfilePicList's static state, not from this popup's
                // own list instance.
                if(ProfilePicList.getSelectedPicWidget() != null) {
                    socialUser.picture = ProfilePicList.getSelectedPicWidget().target.getId();
                }
                // Confirming closes the popup like the close button does
                widgetId = WidgetId.CLOSE_BUTTON;
            case CLOSE_BUTTON:
                // Closing without confirming, or with no selection, falls back to "bearcub", so
                // the user is registered with a picture either way.
                if(widgetIdEnum == WidgetId.CLOSE_BUTTON || ProfilePicList.getSelectedPicWidget() == null) {
                    socialUser.picture = "bearcub";
                }
                // The selection is static, so it is cleared here and its overlay removed;
                // otherwise it would carry into the next popup.
                ProfilePicWidget selectedWidget = ProfilePicList.getSelectedPicWidget();
                if(selectedWidget != null) {
                    selectedWidget.select_button.remove();
                    ProfilePicList.setSelectedPicWidget(null);
                }
                // Registration happens whether the user confirmed or closed, after the picture has
                // been set.
                ServerApi.SocialServerApi.newKiwiUser(socialUser, gameServerNotifier);
                super.click(widgetId);
                break;
            default: 
                super.click(widgetId);
                break;
        }
    }
}
