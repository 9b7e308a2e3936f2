/*
 * Scene2d temporal action that, on every update, moves each chosen camera to its saved starting
 * position plus a fresh random offset on each enabled axis, and puts back the saved x and y in
 * end. begin picks the cameras and saves their positions; update and end touch only the cameras
 * begin found, so a stage missing at begin is never shaken. reset restores the defaults so a
 * pooled instance starts clean.
 */
package com.draviria.core.actions;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.draviria.core.utility.Utility;

/**
 * Shakes the camera of the game stage and/or of the actor's UI stage for the action's duration,
 * by a random shift between minShift and maxShift on the chosen axes, and puts the cameras back at
 * the end.
 */
public class CameraShakeAction extends TemporalAction {

    private boolean shakeGameStage = true;
    private boolean shakeUiStage = false;
    private boolean shakeXAxis = true;
    private boolean shakeYAxis = true;
    private float minShift = 2f;
    private float maxShift = 6f;

    private Camera gameCamera;
    private Camera uiCamera;
    /**
     * Positions saved in begin; end returns each camera to these and leaves its z as it is.
     */
    private float gameStartX, gameStartY, uiStartX, uiStartY;

    @Override
    protected void begin() {
        gameCamera = null;
        uiCamera = null;
        // With no main game there is no game stage, so only the UI camera can be shaken.
        Stage gameStage = Utility.getMainGame() == null ? null : Utility.getMainGame().getFluidStage();
        if (shakeGameStage && gameStage != null) {
            gameCamera = gameStage.getCamera();
            gameStartX = gameCamera.position.x;
            gameStartY = gameCamera.position.y;
        }
        Stage uiStage = actor == null ? null : actor.getStage();
        // When the actor sits on the game stage, that camera is already held as gameCamera, so it
        // is shaken once per update rather than twice.
        if (shakeUiStage && uiStage != null && uiStage != gameStage) {
            uiCamera = uiStage.getCamera();
            uiStartX = uiCamera.position.x;
            uiStartY = uiCamera.position.y;
        }
    }

    @Override
    protected void update(float percent) {
        if (gameCamera != null) {
            shake(gameCamera, gameStartX, gameStartY);
        }
        if (uiCamera != null) {
            shake(uiCamera, uiStartX, uiStartY);
        }
    }

    private void shake(Camera camera, float startX, float startY) {
        // Offsets are added to the saved start, not to the last frame's position, so they never
        // accumulate: with the default 2 to 6, x lands between start-6 and start-2 or between
        // start+2 and start+6.
        camera.position.x = startX + (shakeXAxis ? randomShift() : 0);
        camera.position.y = startY + (shakeYAxis ? randomShift() : 0);
        camera.update();
    }

    private float randomShift() {
        float shift = MathUtils.random(minShift, maxShift);
        // Flipping the sign half the time means the shift never falls strictly between -minShift
        // and minShift.
        return MathUtils.randomBoolean() ? shift : -shift;
    }

    @Override
    protected void end() {
        if (gameCamera != null) {
            gameCamera.position.set(gameStartX, gameStartY, gameCamera.position.z);
            gameCamera.update();
        }
        if (uiCamera != null) {
            uiCamera.position.set(uiStartX, uiStartY, uiCamera.position.z);
            uiCamera.update();
        }
    }

    @Override
    public void reset() {
        super.reset();
        shakeGameStage = true;
        shakeUiStage = false;
        shakeXAxis = true;
        shakeYAxis = true;
        minShift = 2f;
        maxShift = 6f;
        // Dropping the cameras releases the stages of the last run; begin picks them again on the
        // next run.
        gameCamera = null;
        uiCamera = null;
    }

    public boolean getShakeGameStage() {
        return shakeGameStage;
    }

    public void setShakeGameStage(boolean shakeGameStage) {
        this.shakeGameStage = shakeGameStage;
    }

    public boolean getShakeUiStage() {
        return shakeUiStage;
    }

    public void setShakeUiStage(boolean shakeUiStage) {
        this.shakeUiStage = shakeUiStage;
    }

    public boolean getShakeXAxis() {
        return shakeXAxis;
    }

    public void setShakeXAxis(boolean shakeXAxis) {
        this.shakeXAxis = shakeXAxis;
    }

    public boolean getShakeYAxis() {
        return shakeYAxis;
    }

    public void setShakeYAxis(boolean shakeYAxis) {
        this.shakeYAxis = shakeYAxis;
    }

    public void setMinShift(float minShift) {
        this.minShift = minShift;
    }

    public void setMaxShift(float maxShift) {
        this.maxShift = maxShift;
    }
}
