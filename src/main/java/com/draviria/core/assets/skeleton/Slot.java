package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.graphics.Color;
import com.draviria.core.assets.skeleton.attachments.RegionAttachment;

/**
 * A place on a bone that shows at most one attachment at a time. The slots of SkeletonData hold
 * the setup values; a Skeleton gets its own copies.
 */
public class Slot {
    final String name;
    final BoneData boneData;
    final Color setupColor = new Color(1, 1, 1, 1);
    String setupAttachmentName;

    private Skeleton skeleton;
    private Bone bone;
    private final Color color = new Color(1, 1, 1, 1);
    private RegionAttachment attachment;

    public Slot(String name, BoneData boneData) {
        this.name = name;
        this.boneData = boneData;
    }

    /**
     * A posed copy of a setup slot, placed on the skeleton's bone.
     */
    Slot(Slot setup, Skeleton skeleton, Bone bone) {
        this(setup.name, setup.boneData);
        setupColor.set(setup.setupColor);
        setupAttachmentName = setup.setupAttachmentName;
        this.skeleton = skeleton;
        this.bone = bone;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public Bone getBone() {
        return bone;
    }

    public Color getColor() {
        return color;
    }

    public RegionAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(RegionAttachment attachment) {
        this.attachment = attachment;
    }

    void setToSetupPose(int slotIndex) {
        color.set(setupColor);
        attachment = setupAttachmentName == null ? null : skeleton.getAttachment(slotIndex, setupAttachmentName);
    }

    @Override
    public String toString() {
        return name;
    }
}
