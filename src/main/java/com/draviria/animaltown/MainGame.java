/*
 * Answers the engine's IMainGame callbacks by handing each one to game-wide statics: Config for
 * the viewport size and the debug flag, KiwiGame for the stage and skin, the translation and
 * locale helpers, WidgetId, Utility and EventLogger. The class keeps no state of its own, so each
 * answer reflects whatever those statics hold at the moment of the call. The one method with logic
 * of its own is toStageCoordinates, which picks an anchor point inside the actor and converts it
 * to stage space.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.stages.CoreFluidStage;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.utility.IMainGame;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

/**
 * The running game as the engine sees it: viewport, stages, translations, widget ids and the
 * popup events, answered from KiwiGame and the game's configuration.
 */
public class MainGame implements IMainGame {

    @Override
    public float getUIViewPortWidth() {
        return Config.UI_VIEWPORT_WIDTH;
    }

    @Override
    public float getUIViewPortHeight() {
        return Config.UI_VIEWPORT_HEIGHT;
    }

    @Override
    public CoreFluidStage getFluidStage() {
        return KiwiGame.gameStage;
    }

    @Override
    public IWidgetId getWidgetId(String name) {
        return WidgetId.getValue(name);
    }

    /**
     * Texts are translated for every language but English.
     */
    @Override
    public boolean isI18On() {
        // Under the Object.equals contract, equals(null) is false, so a null LOCALE counts as a
        // translated language.
        return !IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode().equals(IntlUtils.LOCALE);
    }

    @Override
    public String getTranslation(String text) {
        return IntlTranslation.getTranslation(text);
    }

    @Override
    public Label.LabelStyle getDebugLabelStyle() {
        return KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE);
    }

    @Override
    public long getCurrentEpochTimeOnServer() {
        return Utility.getCurrentEpochTimeOnServer();
    }

    @Override
    public boolean isEditMode() {
        // The null check covers calls made before the game stage exists; edit mode is then
        // reported as off.
        return KiwiGame.gameStage != null && KiwiGame.gameStage.editMode;
    }

    @Override
    public boolean isAutomatedTestRunning() {
        return false;
    }

    /**
     * The point of the actor's bounds at the given position (a corner, an edge's middle or the
     * centre), in the coordinates of its stage.
     */
    @Override
    public Vector2 toStageCoordinates(Actor actor, RelativePosition position, Vector2 out) {
        // The anchor is computed in the actor's local space, whose origin is its bottom-left
        // corner, and is then carried into the stage's coordinate space.
        float w = actor.getWidth();
        float h = actor.getHeight();
        // Each plain name and its CENTER-suffixed twin give the same point, and the default case
        // yields the centre for any constant not listed. For a 100x40 actor, TOPRIGHT gives the
        // local point (100, 40); if the actor sits at (10, 20) under unscaled, unrotated parents
        // at the origin, the result is (110, 60).
        switch (position) {
            case TOP:
            case TOPCENTER:
                out.set(w / 2, h);
                break;
            case TOPLEFT:
                out.set(0, h);
                break;
            case TOPRIGHT:
                out.set(w, h);
                break;
            case LEFT:
            case LEFTCENTER:
                out.set(0, h / 2);
                break;
            case RIGHT:
            case RIGHTCENTER:
                out.set(w, h / 2);
                break;
            case BOTTOM:
            case BOTTOMCENTER:
                out.set(w / 2, 0);
                break;
            case BOTTOMLEFT:
                out.set(0, 0);
                break;
            case BOTTOMRIGHT:
                out.set(w, 0);
                break;
            default:
                out.set(w / 2, h / 2);
                break;
        }
        // localToStageCoordinates converts out in place and returns it, so the caller's vector is
        // both the work buffer and the result, and no new vector is allocated.
        return actor.localToStageCoordinates(out);
    }

    /**
     * In debug builds the actor is tinted, so that it can be spotted on screen.
     */
    @Override
    public void debug(Actor actor, Color color) {
        // Outside debug builds the actor's colour is left untouched.
        if (Config.DEBUG) {
            actor.setColor(color);
        }
    }

    @Override
    public void logInfo(String message) {
        EventLogger.GENERAL.info(message);
    }

    @Override
    public void onPopupActivated(BasePopUp popup) {
        // These popup events are logged only at debug level.
        EventLogger.GENERAL.debug("Popup activated : " + popup.getName());
    }

    @Override
    public void onPopupDeactivated(BasePopUp popup) {
        EventLogger.GENERAL.debug("Popup deactivated : " + popup.getName());
    }

    @Override
    public void onPopupDrawn(BasePopUp popup) {
        EventLogger.GENERAL.debug("Popup drawn : " + popup.getName());
    }

    @Override
    public void onPopupStashed(BasePopUp popup) {
        EventLogger.GENERAL.debug("Popup stashed : " + popup.getName());
    }
}
