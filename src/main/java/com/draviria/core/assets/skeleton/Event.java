/*
 * Holds the values of one event key. The constructor copies the defaults from its EventData, and
 * the setters then overwrite them per key, so changing one Event never touches the shared
 * EventData or other keys built from it.
 */
package com.draviria.core.assets.skeleton;

/**
 * One key of an event timeline: the event data and the values set at that key.
 */
public class Event {
    private final EventData data;
    private int intValue;
    private float floatValue;
    private String stringValue;

    /**
     * data must not be null; the int, float and string defaults are read from it once, here.
     */
    public Event(EventData data) {
        this.data = data;
        this.intValue = data.intValue;
        this.floatValue = data.floatValue;
        this.stringValue = data.stringValue;
    }

    public EventData getData() {
        return data;
    }

    public int getInt() {
        return intValue;
    }

    public void setInt(int intValue) {
        this.intValue = intValue;
    }

    public float getFloat() {
        return floatValue;
    }

    public void setFloat(float floatValue) {
        this.floatValue = floatValue;
    }

    public String getString() {
        return stringValue;
    }

    public void setString(String stringValue) {
        this.stringValue = stringValue;
    }

    @Override
    public String toString() {
        return data.getName();
    }
}
