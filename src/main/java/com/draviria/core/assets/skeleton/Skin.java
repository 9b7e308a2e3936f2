/*
 * Stores attachments in one hash map under a string key made from the slot index and attachment
 * name, so both lookups must build it alike. A repeated pair replaces the earlier attachment.
 */
package com.draviria.core.assets.skeleton;

import com.draviria.core.assets.skeleton.attachments.RegionAttachment;

import java.util.HashMap;
import java.util.Map;

/**
 * A named set of attachments, looked up by slot index and attachment name.
 */
public class Skin {
    private final String name;
    private final Map<String, RegionAttachment> attachments = new HashMap<String, RegionAttachment>();

    public Skin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addAttachment(int slotIndex, String attachmentName, RegionAttachment attachment) {
        // Slot 3 with "head" gives the key "3:head".
        attachments.put(slotIndex + ":" + attachmentName, attachment);
    }

    public RegionAttachment getAttachment(int slotIndex, String attachmentName) {
        // Returns null for a pair never added.
        return attachments.get(slotIndex + ":" + attachmentName);
    }

    @Override
    public String toString() {
        return name;
    }
}
