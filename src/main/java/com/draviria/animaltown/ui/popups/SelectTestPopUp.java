/*
 * Lets a QA user pick one console command from a list. The constructor adds one button per
 * QAConsole.COMMAND value, using the command's name both as its label and as the suffix of
 * QA_TEST_BUTTON. The click handler reads that suffix back, turns it into the command with
 * valueOf, stashes the popup, and passes the command to the listener.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

/**
 * QA console helper: lists the console's commands, and the one picked is handed to the listener,
 * which fills its command line with it.
 */
public class SelectTestPopUp extends PopUp {

    public interface TestListener {
        void setTest(QAConsole.COMMAND command);
    }

    private TestListener listener;

    public SelectTestPopUp(TestListener listener, WidgetId widgetId, String title) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        this.listener = listener;
        initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, false).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(8));
        row();
        VerticalContainer commands = new VerticalContainer();
        // The list's buttons report to this popup, so their clicks reach click below.
        commands.setListener(this);
        for (QAConsole.COMMAND command : QAConsole.COMMAND.values()) {
            // The suffix carries the command's name through to the click, so it must match an enum
            // constant exactly for valueOf to succeed there.
            commands.addTextButton(UiAsset.BUTTON_MID, WidgetId.QA_TEST_BUTTON.setSuffix(command.name()), command.name(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).padBottom(AssetConfig.scale(2));
        }
        add(commands).expand().top();
        setListener(this);
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BUTTON_MID.getAsset());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case QA_TEST_BUTTON:
                stash(false);
                listener.setTest(QAConsole.COMMAND.valueOf(((WidgetId) widgetId).getSuffix()));
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }
}
