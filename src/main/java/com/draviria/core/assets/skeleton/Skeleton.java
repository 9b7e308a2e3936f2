/*
 * Builds a runtime pose from shared SkeletonData. The constructor creates one Bone per BoneData
 * and one Slot per setup slot, in the data's order, then starts in the default skin and the setup
 * pose. Callers change local bone values, directly or through Animation timelines, and then call
 * updateWorldTransform before reading world positions. Attachments are resolved through the
 * current skin, with the default skin as the fallback.
 */
package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.skeleton.attachments.RegionAttachment;

/**
 * A posed instance of SkeletonData: its bones, slots, skin, tint and position.
 */
public class Skeleton {
    private final SkeletonData data;
    /**
     * Same order and indices as data.bones; timelines and slots address bones by these indices.
     */
    final Array<Bone> bones;
    final Array<Slot> slots;
    private Skin skin;
    private final Color color = new Color(1, 1, 1, 1);
    private float x, y;
    private boolean flipX;

    public Skeleton(SkeletonData data) {
        this.data = data;
        bones = new Array<Bone>(data.bones.size);
        for (BoneData boneData : data.bones) {
            // The parent's Bone already exists because SkeletonJson only accepts a parent bone
            // read before its child; indexOf with identity comparison finds the parent's position.
            Bone parent = boneData.parent == null ? null : bones.get(data.bones.indexOf(boneData.parent, true));
            bones.add(new Bone(boneData, parent));
        }
        slots = new Array<Slot>(data.slots.size);
        for (Slot setup : data.slots) {
            // Each slot instance gets the runtime Bone at the same index as its setup bone.
            slots.add(new Slot(setup, this, bones.get(data.bones.indexOf(setup.boneData, true))));
        }
        skin = data.defaultSkin;
        setToSetupPose();
    }

    /**
     * Bones are stored parents first, so one pass updates every bone after its parent.
     */
    public void updateWorldTransform() {
        for (int i = 0; i < bones.size; i++) {
            // flipY is always false here, so only horizontal flipping is applied.
            bones.get(i).updateWorldTransform(flipX, false);
        }
    }

    public void setToSetupPose() {
        for (int i = 0; i < bones.size; i++) {
            bones.get(i).setToSetupPose();
        }
        for (int i = 0; i < slots.size; i++) {
            slots.get(i).setToSetupPose(i);
        }
    }

    /**
     * Looks in the current skin first, then in the default skin.
     */
    public RegionAttachment getAttachment(int slotIndex, String attachmentName) {
        RegionAttachment attachment = null;
        // With no current skin, only the default skin is searched; a name found in neither skin
        // returns null.
        if (skin != null) {
            attachment = skin.getAttachment(slotIndex, attachmentName);
        }
        if (attachment == null && data.defaultSkin != null) {
            attachment = data.defaultSkin.getAttachment(slotIndex, attachmentName);
        }
        return attachment;
    }

    /**
     * Switches skins and shows the setup attachments of the new skin. An unknown name keeps the
     * current skin.
     */
    public void setSkin(String skinName) {
        Skin newSkin = data.findSkin(skinName);
        if (newSkin != null) {
            skin = newSkin;
            for (int i = 0; i < slots.size; i++) {
                slots.get(i).setToSetupPose(i);
            }
        }
    }

    public Bone findBone(String boneName) {
        for (int i = 0; i < bones.size; i++) {
            // Linear search by exact name; with duplicate names, the first bone in parents-first
            // order wins.
            if (bones.get(i).data.name.equals(boneName)) {
                return bones.get(i);
            }
        }
        return null;
    }

    public Bone getRootBone() {
        // The first bone is the root because bones are stored parents first.
        return bones.size == 0 ? null : bones.first();
    }

    public SkeletonData getData() {
        return data;
    }

    public Array<Slot> getSlots() {
        return slots;
    }

    public Color getColor() {
        return color;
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

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

}
