package com.draviria.core.utility;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.stages.CoreFluidStage;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;

/**
 * What the engine asks of the running game: viewport sizes, stages, translations, widget ids and
 * popup events. The game hands one in through Utility.setMainGame.
 */
public interface IMainGame {

    float getUIViewPortWidth();

    float getUIViewPortHeight();

    CoreFluidStage getFluidStage();

    IWidgetId getWidgetId(String name);

    boolean isI18On();

    String getTranslation(String text);

    Label.LabelStyle getDebugLabelStyle();

    long getCurrentEpochTimeOnServer();

    boolean isEditMode();

    boolean isAutomatedTestRunning();

    Vector2 toStageCoordinates(Actor actor, RelativePosition position, Vector2 out);

    void debug(Actor actor, Color color);

    void logInfo(String message);

    void onPopupActivated(BasePopUp popup);

    void onPopupDeactivated(BasePopUp popup);

    void onPopupDrawn(BasePopUp popup);

    void onPopupStashed(BasePopUp popup);
}
