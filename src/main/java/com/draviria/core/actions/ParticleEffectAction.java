/*
 * One-shot action: on its first act it fetches a pooled effect for fileName and hands it to the
 * actor when that actor is a Container, then reports itself finished. Any other actor, or a null
 * fileName, makes it finish doing nothing. reset clears every field so a pooled instance starts
 * clean.
 */
package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.core.particles.PooledParticleEffect;
import com.draviria.core.ui.basic.Container;

/**
 * Adds the particle effect of fileName to the Container it runs on, at (x, y) in front of or
 * behind its content, and finishes at once.
 */
public class ParticleEffectAction extends Action {

    private String fileName;
    private float x;
    private float y;
    private boolean isFront;

    @Override
    public boolean act(float delta) {
        if (actor instanceof Container && fileName != null) {
            // The directory passed along is the text before the last slash, so "fx/star.p" gives
            // "fx"; a name with no slash gets an empty directory.
            int slash = fileName.lastIndexOf("/");
            IPooledEffect effect = PooledParticleEffect.get(fileName, slash < 0 ? "" : fileName.substring(0, slash));
            ((Container) actor).addEffect(effect, x, y, isFront);
        }
        return true;
    }

    public void setEffect(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public boolean getIsFront() {
        return isFront;
    }

    public void setIsFront(boolean isFront) {
        this.isFront = isFront;
    }

    @Override
    public void reset() {
        super.reset();
        fileName = null;
        x = 0;
        y = 0;
        isFront = false;
    }
}
