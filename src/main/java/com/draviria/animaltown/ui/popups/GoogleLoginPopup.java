/*
 * Shows a popup inviting the player to sign in with Google, with a title and close button, a brown
 * panel holding a wrapped description and a sign-in button, and a bear image offset to the left. A
 * click on the sign-in button toggles the Google session through KiwiGame.googleServiceListener
 * and then stashes the popup. showGoogleLoginPopup queues the popup only when that listener exists
 * and reports no signed-in user.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class GoogleLoginPopup extends PopUp{

    public GoogleLoginPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
        initializeLayout();
    }

    private void initializeLayout() {

        initTitleAndCloseButton(UiText.GOOGLE_LOGIN_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(8));
        VerticalContainer mainContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        IntlLabel text = new IntlLabel(UiText.GOOGLE_LOGIN_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));

        text.setWrap(true);
        text.setAlignment(Align.center);
        // The fixed width of 300 scaled units gives the wrapped text a width to break lines at.
        mainContainer.add(text).width((int)(AssetConfig.scale(300))).padTop(AssetConfig.scale(40));
        String imagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/bear.png";
        TextureAssetImage announcerImage = new TextureAssetImage(TextureAsset.get(imagePath, 0, 0, 256, 256, true));
        // Actor.scale adds to the current scale, so -0.38 shrinks the 256-pixel image from 1 to
        // 0.62, about 159 pixels across.
        announcerImage.scale(-0.38f);
        announcerImage.setX(-AssetConfig.scale(150));
        announcerImage.flip();
        // A negative top pad pulls the sign-in button 50 scaled units up toward the text.
        mainContainer.addButton(UiAsset.GOOGLE_SIGN_IN_BG, WidgetId.GOOGLE_SIGN_IN).expand().padTop(-AssetConfig.scale(50));
        mainContainer.setListener(this);
        mainContainer.addListener(mainContainer.getListener());
        add(mainContainer).expand().top().right().padRight(AssetConfig.scale(50)).padBottom(AssetConfig.scale(35));
        // Added after the panel, so it is drawn on top of it.
        addActor(announcerImage);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click (IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case SOCIAL_LOGIN_BUTTON:
            case GOOGLE_SIGN_IN:
                // With no listener nothing is sent, but the popup is still stashed. A signed-in
                // user gets a sign-out request and anyone else a sign-in request, so the same
                // button toggles the session.
                if(KiwiGame.googleServiceListener != null){
                    if(KiwiGame.googleServiceListener.isSignedIn()){
                        KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_OUT);
                    }else{
                        KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_IN);
                    }
                }
                stash();
                break;
            default:
                break;
        }
        // The superclass click runs for every id, after the stash when one of the sign-in ids was
        // clicked.
        super.click(widgetId);
    }

    public static void showGoogleLoginPopup(){
        if (KiwiGame.googleServiceListener != null &&!KiwiGame.googleServiceListener.isSignedIn()){
            PopupGroup.getInstance().addPopUp(new GoogleLoginPopup());
        }
    }

}
