/*
 * Builds one button per language when constructed, then acts on taps in click. The chosen button's
 * widget id carries that language's locale code, which click compares with the running locale to
 * decide whether to store the choice and end the game.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.intl.IntlFontGenerator.IntlLanguages;
import com.draviria.intl.IntlUtils;

/**
 * Lists the game's languages. Choosing another one saves it for the next start and ends the game,
 * since the change takes effect only after a restart.
 */
public class LanguageSettingsPopUp extends SettingsBasicPopUp {

    public LanguageSettingsPopUp(WidgetId widgetId) {
        super(widgetId);
        initTitleAndCloseButton(UiText.LANGUAGE_POPUP_TITLE.getText(), UiAsset.CLOSE_BUTTON, true).padTop(AssetConfig.scale(12));
        initializeContents();
    }

    @Override
    protected void initializeContents() {
        VerticalContainer languages = new VerticalContainer();
        languages.setListener(this);
        // Each language gets a button, in enum order, with its locale code set as the widget id's
        // suffix so click can tell which one was pressed.
        for (IntlLanguages language : IntlLanguages.values()) {
            languages.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, WidgetId.LANGUAGE_BUTTON.setSuffix(language.getLocaleCode()),
                    IntlLanguages.getLanguageText(language.getLocaleCode()), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), false)
                    .padBottom(AssetConfig.scale(4));
        }
        // Line breaks are removed so the label's own wrapping lays the text out within the window
        // width less a scaled 40 margin.
        Label restartLabel = new Label(UiText.RESTART_GAME_DESC.getText().replace("\n", " "), KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ITEM));
        restartLabel.setWrap(true);
        restartLabel.setAlignment(Align.center, Align.center);
        languages.add(restartLabel).width(windowBg.getWidth() - AssetConfig.scale(40));
        add(languages).expand().padBottom(AssetConfig.scale(30));
    }

    @Override
    protected void pushRequiredTextureAssets() {
        super.pushRequiredTextureAssets();
        // The middle button texture that every language button uses is required on top of the
        // parent's assets.
        setRequiredAsset(UiAsset.SETTINGS_BUTTON_MIDDLE.getAsset());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case LANGUAGE_BUTTON:
                String localeCode = ((WidgetId) widgetId).getSuffix();
                // The popup closes for any choice; picking the running locale, compared ignoring
                // case, changes nothing else.
                stash(false);
                if (!localeCode.equalsIgnoreCase(IntlUtils.LOCALE)) {
                    // Both preferences are written before the exit thread starts, so they are set
                    // by the time the game ends.
                    KiwiGame.deviceApp.setPreferences(Config.LOCALE_CODE, localeCode);
                    KiwiGame.deviceApp.setPreferences(Config.LANG_SWITCH, "true");
                    KiwiGame.startExitThread();
                }
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }
}
