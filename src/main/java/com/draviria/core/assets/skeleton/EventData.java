package com.draviria.core.assets.skeleton;

/**
 * An event declared by a skeleton, with the default values its keys start from.
 */
public class EventData {
    private final String name;
    int intValue;
    float floatValue;
    String stringValue;

    public EventData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getInt() {
        return intValue;
    }

    public float getFloat() {
        return floatValue;
    }

    public String getString() {
        return stringValue;
    }
}
