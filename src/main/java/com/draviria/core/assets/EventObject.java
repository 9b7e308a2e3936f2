package com.draviria.core.assets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.assets.utils.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the objects run when a skeletal animation reaches an event. The data string holds
 * "key:value" pairs separated by commas or semicolons, e.g. "duration:2,stage:uistage".
 * The positioned and scaled forms of execute fall back to execute(Actor), so an event that only
 * overrides execute(Actor) runs whatever form the animation uses.
 */
public class EventObject implements SkeletalAsset.IEventObject {

    protected final String name;
    protected final String data;
    protected SkeletalAsset.IEventHandler handler;
    private final Map<String, String> dataMap = new HashMap<String, String>();

    public EventObject(String name, String data) {
        this.name = name;
        this.data = data;
        if (data != null) {
            for (String pair : data.split("[,;]")) {
                int index = pair.indexOf(':');
                if (index > 0) {
                    dataMap.put(pair.substring(0, index).trim().toLowerCase(), pair.substring(index + 1).trim());
                }
            }
        }
    }

    public void setHandler(SkeletalAsset.IEventHandler handler) {
        this.handler = handler;
    }

    /**
     * The value stored under key (case-insensitive), or null.
     */
    protected String getData(String key) {
        return dataMap.get(key.toLowerCase());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void execute() {
    }

    /**
     * In debug mode every executed event reports its name on the actor.
     */
    @Override
    public void execute(Actor actor) {
        if (handler != null && handler.isDebugModeEnabled()) {
            debug(actor, name);
        }
    }

    @Override
    public void execute(Actor actor, float x, float y, float opacity) {
        execute(actor, new Point(x, y));
    }

    @Override
    public void execute(Actor actor, Point offSet) {
        execute(actor);
    }

    /**
     * Scaled and rotated, or timed, form; it runs execute(Actor).
     */
    @Override
    public void execute(Actor actor, Point point, float value) {
        execute(actor);
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isLooping() {
        return true;
    }

    @Override
    public void markComplete() {
    }

    /**
     * Shows a debug message for the event; the base only logs it.
     */
    protected void debug(Actor actor, String message) {
        AssetLogger.debug("Event : ", message);
    }

    @Override
    public String toString() {
        return "Event : " + name;
    }
}
