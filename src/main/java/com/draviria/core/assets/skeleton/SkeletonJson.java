/*
 * Builds a SkeletonData from one JSON file in a fixed order: bones, slots, skins, events, then
 * animations. Each later section is resolved against names read earlier, and an unknown name
 * throws GdxRuntimeException. readAttachment turns each skin entry into an attachment from the
 * atlas regions found by name. readAnimation turns each animation into timelines over flat frame
 * arrays, with a duration equal to the latest key time. The scale applies only to lengths and
 * positions, not to rotations or scale factors.
 */
package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.draviria.core.assets.skeleton.attachments.CompositeRegionAttachment;
import com.draviria.core.assets.skeleton.attachments.RegionAttachment;

/**
 * Reads skeleton JSON: "bones", "slots", "skins", "events" and "animations". Positions and sizes
 * are multiplied by the scale. Attachment images come from the atlas; an image split into several
 * indexed regions becomes a CompositeRegionAttachment.
 */
public class SkeletonJson {
    private final TextureAtlas atlas;
    /**
     * Must be set before readSkeletonData; changing it later does not rescale data already read.
     */
    private float scale = 1;

    public SkeletonJson(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public SkeletonData readSkeletonData(FileHandle file) {
        SkeletonData data = new SkeletonData();
        JsonValue root = new JsonReader().parse(file);

        JsonValue bones = root.get("bones");
        // A parent is looked up among the bones read so far, so it must come before its children
        // in the file; this gives the parents-first order that Skeleton relies on.
        for (JsonValue boneMap = bones == null ? null : bones.child(); boneMap != null; boneMap = boneMap.next()) {
            String parentName = boneMap.getString("parent", null);
            BoneData parent = null;
            if (parentName != null) {
                parent = data.findBone(parentName);
                if (parent == null) throw new GdxRuntimeException("Parent bone not found: " + parentName);
            }
            BoneData boneData = new BoneData(boneMap.getString("name"), parent);
            // Length, x and y are scaled, e.g. x 10 with scale 0.5 gives 5; rotation, scaleX and
            // scaleY are not.
            boneData.length = boneMap.getFloat("length", 0) * scale;
            boneData.x = boneMap.getFloat("x", 0) * scale;
            boneData.y = boneMap.getFloat("y", 0) * scale;
            boneData.rotation = boneMap.getFloat("rotation", 0);
            boneData.scaleX = boneMap.getFloat("scaleX", 1);
            boneData.scaleY = boneMap.getFloat("scaleY", 1);
            data.bones.add(boneData);
        }

        JsonValue slots = root.get("slots");
        for (JsonValue slotMap = slots == null ? null : slots.child(); slotMap != null; slotMap = slotMap.next()) {
            String boneName = slotMap.getString("bone");
            BoneData boneData = data.findBone(boneName);
            if (boneData == null) throw new GdxRuntimeException("Slot bone not found: " + boneName);
            Slot slot = new Slot(slotMap.getString("name"), boneData);
            String color = slotMap.getString("color", null);
            // Color.valueOf parses a hex color string; without one, the slot keeps its initial
            // setupColor.
            if (color != null) slot.setupColor.set(Color.valueOf(color));
            slot.setupAttachmentName = slotMap.getString("attachment", null);
            data.slots.add(slot);
        }

        JsonValue skins = root.get("skins");
        for (JsonValue skinMap = skins == null ? null : skins.child(); skinMap != null; skinMap = skinMap.next()) {
            Skin skin = new Skin(skinMap.name());
            for (JsonValue slotEntry = skinMap.child(); slotEntry != null; slotEntry = slotEntry.next()) {
                // Skin attachments are keyed by slot index, so slots must be read before skins.
                int slotIndex = data.findSlotIndex(slotEntry.name());
                if (slotIndex == -1) throw new GdxRuntimeException("Skin slot not found: " + slotEntry.name());
                for (JsonValue entry = slotEntry.child(); entry != null; entry = entry.next()) {
                    // The entry's key is the attachment name that slots and attachment timelines
                    // use; its "name" field, if present, only picks the atlas region.
                    skin.addAttachment(slotIndex, entry.name(), readAttachment(entry));
                }
            }
            data.skins.add(skin);
            // If several skins are named "default", the last one read becomes the fallback.
            if (skin.getName().equals("default")) data.defaultSkin = skin;
        }

        JsonValue events = root.get("events");
        for (JsonValue eventMap = events == null ? null : events.child(); eventMap != null; eventMap = eventMap.next()) {
            EventData eventData = new EventData(eventMap.name());
            // These are the defaults that each animation event key starts from unless the key
            // overrides them.
            eventData.intValue = eventMap.getInt("int", 0);
            eventData.floatValue = eventMap.getFloat("float", 0);
            eventData.stringValue = eventMap.getString("string", null);
            data.events.add(eventData);
        }

        JsonValue animations = root.get("animations");
        for (JsonValue animationMap = animations == null ? null : animations.child(); animationMap != null; animationMap = animationMap.next()) {
            // Animations are read last because their timelines resolve bones, slots and events by
            // name.
            data.animations.add(readAnimation(animationMap, data));
        }
        return data;
    }

    /**
     * "width" and "height" are the size of the whole image; the atlas region is found by "name",
     * or by the entry's own name.
     */
    private RegionAttachment readAttachment(JsonValue map) {
        String name = map.getString("name", map.name());
        Array<TextureAtlas.AtlasRegion> regions = atlas.findRegions(name);
        // findRegions returns every region with this name; more than one means the image was split
        // into indexed cells.
        if (regions.size == 0) throw new GdxRuntimeException("Region not found in atlas: " + name);
        // A missing width or height defaults to 32 before scaling, e.g. scale 2 gives 64.
        float width = map.getFloat("width", 32) * scale;
        float height = map.getFloat("height", 32) * scale;
        RegionAttachment attachment;
        CompositeRegionAttachment composite = null;
        if (regions.size > 1) {
            // The fields set below reach the composite through this shared reference.
            attachment = composite = new CompositeRegionAttachment(name);
        } else {
            attachment = new RegionAttachment(name);
        }
        attachment.setX(map.getFloat("x", 0) * scale);
        attachment.setY(map.getFloat("y", 0) * scale);
        attachment.setScaleX(map.getFloat("scaleX", 1));
        attachment.setScaleY(map.getFloat("scaleY", 1));
        attachment.setRotation(map.getFloat("rotation", 0));
        attachment.setWidth(width);
        attachment.setHeight(height);
        String color = map.getString("color", null);
        if (color != null) attachment.getColor().set(Color.valueOf(color));
        if (composite != null) {
            // The cells' index gives their place in the grid; the whole image is as large as the
            // attachment, in the atlas' pixels.
            TextureAtlas.AtlasRegion original = new TextureAtlas.AtlasRegion(regions.first());
            // Unlike width above, this size is not scaled: with scale 2 and width 32 the
            // attachment is 64 wide, while original reports 32. Copying the first region leaves
            // the atlas' own region unmodified.
            original.originalWidth = Math.round(map.getFloat("width", 32));
            original.originalHeight = Math.round(map.getFloat("height", 32));
            composite.setRegions(regions, original);
        } else {
            attachment.setRegion(regions.first());
            attachment.updateOffset();
        }
        return attachment;
    }

    private Animation readAnimation(JsonValue map, SkeletonData data) {
        Array<Animation.Timeline> timelines = new Array<Animation.Timeline>();
        // The animation ends at its latest key time across all timelines; times are not scaled.
        float duration = 0;

        JsonValue bones = map.get("bones");
        for (JsonValue boneMap = bones == null ? null : bones.child(); boneMap != null; boneMap = boneMap.next()) {
            int boneIndex = data.findBoneIndex(boneMap.name());
            if (boneIndex == -1) throw new GdxRuntimeException("Bone not found: " + boneMap.name());
            for (JsonValue timelineMap = boneMap.child(); timelineMap != null; timelineMap = timelineMap.next()) {
                String type = timelineMap.name();
                boolean isRotate = type.equals("rotate");
                // Rotate frames are (time, angle); translate and scale frames are (time, x, y).
                int stride = isRotate ? 2 : 3;
                // timelineMap.size is the number of keys, so e.g. 4 translate keys give 12 floats.
                float[] frames = new float[timelineMap.size * stride];
                int i = 0;
                for (JsonValue frame = timelineMap.child(); frame != null; frame = frame.next(), i += stride) {
                    frames[i] = frame.getFloat("time");
                    if (isRotate) {
                        frames[i + 1] = frame.getFloat("angle");
                    } else {
                        // A missing scale component defaults to 1, meaning no change, and a
                        // missing translate component defaults to 0; only translate values are
                        // multiplied by scale.
                        float defaultValue = type.equals("scale") ? 1 : 0;
                        float valueScale = type.equals("translate") ? scale : 1;
                        frames[i + 1] = frame.getFloat("x", defaultValue) * valueScale;
                        frames[i + 2] = frame.getFloat("y", defaultValue) * valueScale;
                    }
                    duration = Math.max(duration, frames[i]);
                }
                // A timeline with no keys is skipped before its type is checked, so even an
                // unknown type with no keys does not throw.
                if (frames.length == 0) continue;
                if (isRotate) {
                    timelines.add(new Animation.RotateTimeline(boneIndex, frames));
                } else if (type.equals("translate")) {
                    timelines.add(new Animation.TranslateTimeline(boneIndex, frames));
                } else if (type.equals("scale")) {
                    timelines.add(new Animation.ScaleTimeline(boneIndex, frames));
                } else {
                    throw new GdxRuntimeException("Invalid timeline type for a bone: " + type + " (" + boneMap.name() + ")");
                }
            }
        }

        JsonValue slots = map.get("slots");
        for (JsonValue slotMap = slots == null ? null : slots.child(); slotMap != null; slotMap = slotMap.next()) {
            int slotIndex = data.findSlotIndex(slotMap.name());
            if (slotIndex == -1) throw new GdxRuntimeException("Slot not found: " + slotMap.name());
            JsonValue attachmentMap = slotMap.get("attachment");
            // A slot without attachment keys adds no timeline; only the "attachment" entry of a
            // slot is read.
            if (attachmentMap == null || attachmentMap.size == 0) continue;
            float[] frames = new float[attachmentMap.size];
            String[] names = new String[attachmentMap.size];
            int i = 0;
            for (JsonValue frame = attachmentMap.child(); frame != null; frame = frame.next(), i++) {
                frames[i] = frame.getFloat("time");
                // A missing name stores null, which hides the slot when that key is reached.
                names[i] = frame.getString("name", null);
                duration = Math.max(duration, frames[i]);
            }
            timelines.add(new Animation.AttachmentTimeline(slotIndex, frames, names));
        }

        JsonValue eventsMap = map.get("events");
        if (eventsMap != null && eventsMap.size > 0) {
            float[] frames = new float[eventsMap.size];
            Event[] events = new Event[eventsMap.size];
            int i = 0;
            for (JsonValue eventMap = eventsMap.child(); eventMap != null; eventMap = eventMap.next(), i++) {
                // Event names must appear in the top-level "events" section, which is read before
                // animations.
                EventData eventData = data.findEvent(eventMap.getString("name"));
                if (eventData == null) throw new GdxRuntimeException("Event not found: " + eventMap.getString("name"));
                Event event = new Event(eventData);
                // Each key starts from the EventData defaults and may override any of int, float
                // and string.
                event.setInt(eventMap.getInt("int", eventData.getInt()));
                event.setFloat(eventMap.getFloat("float", eventData.getFloat()));
                event.setString(eventMap.getString("string", eventData.getString()));
                // Keys are stored in file order; EventTimeline checks every key, so this order
                // does not affect which keys fire but does set the order in which they are added.
                frames[i] = eventMap.getFloat("time");
                events[i] = event;
                duration = Math.max(duration, frames[i]);
            }
            // All event keys of one animation go into a single EventTimeline.
            timelines.add(new Animation.EventTimeline(frames, events));
        }
        // An animation with no keys at all has duration 0, so Animation.apply does not wrap its
        // times.
        return new Animation(map.name(), timelines, duration);
    }
}
