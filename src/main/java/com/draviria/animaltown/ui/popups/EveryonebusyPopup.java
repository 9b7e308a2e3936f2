package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Shown when no helper is free for a task. Its button opens the market, where more helpers can be
 * bought.
 */
public class EveryonebusyPopup extends GenericSmallPopUp {
    private final UiText text;

    public EveryonebusyPopup() {
        this(WidgetId.EVERYONE_BUSY_POPUP, UiText.EVERYONE_BUSY_TITLE, UiText.EVERYONE_BUSY_GO_TO_MARKET, UiText.EVERYONE_BUSY_TEXT);
    }

    /**
     * Another lack that the market makes up for, told with its own texts.
     */
    protected EveryonebusyPopup(WidgetId widgetId, UiText title, UiText buttonText, UiText text) {
        super(widgetId, title.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, buttonText.getText());
        this.text = text;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(text.getText(), LabelStyleName.EVERYONE_BUSY_POPUP_DESC);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
                stash(false);
                PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }
}
