/*
 * Builds on the small popup, whose single button is labelled yes here, and adds a no button beside
 * it. The description goes into the brown text box. Each click stashes the popup first and then
 * calls the listener exactly once: onConfirm for yes, onCancel for no or close.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Asks a yes or no question and tells its listener the answer: yes confirms, no and close cancel.
 */
public class GenericConfirmationPopup extends GenericSmallPopUp {
    private IGenericConfirmationPopup listener;
    private String description;
    private Label descriptionLabel;

    public GenericConfirmationPopup(IGenericConfirmationPopup listener, UiAsset announcer, String title, String description) {
        // The superclass runs before the fields below are set, so the description is only added by
        // the initializeContent() call at the end.
        super(WidgetId.GENERIC_CONFIRMATION_POPUP, title, announcer, UiText.YES.getText());
        this.listener = listener;
        this.description = description;
        // The no button's bottom padding of 22 matches the yes button's, so the two sit on one
        // line.
        addTextButton(UiAsset.BUTTON_MID, WidgetId.NO_BUTTON, UiText.NO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).bottom().padBottom(AssetConfig.scale(22));
        initializeContent();
    }

    @Override
    public void initializeContent() {
        descriptionLabel = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        descriptionLabel.setAlignment(Align.center, Align.center);
        descriptionLabel.setWrap(true);
        // A preferred width of 290 scaled units gives the wrapping label a width to break lines
        // at.
        announcement.add(descriptionLabel).prefWidth(AssetConfig.scale(290));
    }

    /**
     * descriptionLabel is created in initializeContent(), which the constructor always calls, so
     * it is set by the time this can be called.
     */
    public void updateDescriptionStyle(Label.LabelStyle style) {
        descriptionLabel.setStyle(style);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
                // Stashing comes before the callback, so the popup is already hidden if the
                // listener opens another popup.
                stash(false);
                listener.onConfirm();
                break;
            case NO_BUTTON:
            case CLOSE_BUTTON:
                stash(false);
                listener.onCancel();
                break;
            // Any other widget id is ignored, and the listener is not called.
            default:
                break;
        }
    }
}
