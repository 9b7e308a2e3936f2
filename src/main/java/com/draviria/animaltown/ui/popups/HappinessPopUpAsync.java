package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.ISchedule;

/**
 * The courage level-up popup, scheduled to show when no other popup is up. It names the new level
 * and how many houses it allows.
 */
public class HappinessPopUpAsync extends GenericSmallPopUp implements ISchedule {
    private Level newLevel;

    public HappinessPopUpAsync(int prevLevel, Level newLevel) {
        super(WidgetId.HAPPINESS_LEVEL_UP_POPUP, UiText.HAPPINESS_INCREASED.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        this.newLevel = newLevel;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label levelLabel = new Label(IntlTranslation.getTranslation(newLevel.name), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
        levelLabel.setAlignment(1, 1);
        levelLabel.setWrap(true);
        announcement.add(levelLabel).prefWidth(AssetConfig.scale(290));
        announcement.row();
        Label houseLabel = new Label(UiText.YOUR_TOWN.getText().replace("#", Integer.toString(newLevel.maxHouseCount)), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        houseLabel.setAlignment(1, 1);
        houseLabel.setWrap(true);
        announcement.add(houseLabel).prefWidth(AssetConfig.scale(290)).padTop(AssetConfig.scale(8));
    }

    @Override
    public BasePopUp getPopupInstance() {
        return this;
    }
}
