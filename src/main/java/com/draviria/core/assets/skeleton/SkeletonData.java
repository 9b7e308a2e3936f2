/*
 * Holds the parsed setup data that Skeleton instances share. SkeletonJson fills the arrays
 * directly from within the package. The find methods are linear searches by exact name that return
 * the first match, or null or -1 when nothing matches.
 */
package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.utils.Array;

/**
 * Setup pose, skins, events and animations of a skeleton, as read by SkeletonJson.
 */
public class SkeletonData {
    final Array<BoneData> bones = new Array<BoneData>();
    final Array<Slot> slots = new Array<Slot>();
    final Array<Skin> skins = new Array<Skin>();
    final Array<EventData> events = new Array<EventData>();
    final Array<Animation> animations = new Array<Animation>();
    /**
     * Set only for a skin named "default"; otherwise it stays null, and Skeleton then has no
     * fallback skin.
     */
    Skin defaultSkin;

    public BoneData findBone(String boneName) {
        for (int i = 0; i < bones.size; i++) {
            if (bones.get(i).name.equals(boneName)) {
                return bones.get(i);
            }
        }
        return null;
    }

    /**
     * The returned index is the one used by Skeleton.bones and by bone timelines.
     */
    public int findBoneIndex(String boneName) {
        for (int i = 0; i < bones.size; i++) {
            if (bones.get(i).name.equals(boneName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Slot indices are the keys for skin attachments and slot timelines.
     */
    public int findSlotIndex(String slotName) {
        for (int i = 0; i < slots.size; i++) {
            if (slots.get(i).name.equals(slotName)) {
                return i;
            }
        }
        return -1;
    }

    public Skin findSkin(String skinName) {
        for (Skin skin : skins) {
            // A null skinName matches nothing, so setSkin(null) keeps the current skin.
            if (skin.getName().equals(skinName)) {
                return skin;
            }
        }
        return null;
    }

    public EventData findEvent(String eventName) {
        for (EventData eventData : events) {
            if (eventData.getName().equals(eventName)) {
                return eventData;
            }
        }
        return null;
    }

    public Animation findAnimation(String animationName) {
        for (Animation animation : animations) {
            if (animation.getName().equals(animationName)) {
                return animation;
            }
        }
        return null;
    }

    public Array<EventData> getEvents() {
        return events;
    }

    public Array<Animation> getAnimations() {
        return animations;
    }

    public Array<Skin> getSkins() {
        return skins;
    }

}
