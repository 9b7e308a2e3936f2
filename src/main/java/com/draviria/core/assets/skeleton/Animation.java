package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.utils.Array;

/**
 * A named set of timelines. Applying it at a time poses the skeleton; keys between two frames are
 * interpolated linearly.
 */
public class Animation {
    private final String name;
    private final Array<Timeline> timelines;
    private final float duration;

    public Animation(String name, Array<Timeline> timelines, float duration) {
        this.name = name;
        this.timelines = timelines;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public Array<Timeline> getTimelines() {
        return timelines;
    }

    public float getDuration() {
        return duration;
    }

    /**
     * Poses the skeleton at time and collects the events keyed in (lastTime, time]. When looping,
     * both times wrap around the duration, and a wrap fires the events up to the end first.
     */
    public void apply(Skeleton skeleton, float lastTime, float time, boolean loop, Array<Event> events) {
        if (loop && duration > 0) {
            time %= duration;
            lastTime %= duration;
        }
        for (int i = 0; i < timelines.size; i++) {
            timelines.get(i).apply(skeleton, lastTime, time, events);
        }
    }

    /**
     * Index of the last frame at or before time; -1 before the first frame.
     */
    static int frameIndex(float[] frames, int stride, float time) {
        int index = -1;
        for (int i = 0; i < frames.length; i += stride) {
            if (frames[i] > time) {
                break;
            }
            index = i;
        }
        return index;
    }

    /**
     * Value number valueOffset of a keyed frame, interpolated between the frames around time.
     */
    static float interpolate(float[] frames, int stride, int valueOffset, float time) {
        int index = frameIndex(frames, stride, time);
        if (index < 0) {
            return frames[valueOffset];
        }
        int next = index + stride;
        if (next >= frames.length) {
            return frames[index + valueOffset];
        }
        float percent = (time - frames[index]) / (frames[next] - frames[index]);
        float from = frames[index + valueOffset];
        return from + (frames[next + valueOffset] - from) * percent;
    }

    public interface Timeline {
        void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events);
    }

    /**
     * Frames of (time, angle); the angle is added to the setup rotation.
     */
    public static class RotateTimeline implements Timeline {
        final int boneIndex;
        final float[] frames;

        public RotateTimeline(int boneIndex, float[] frames) {
            this.boneIndex = boneIndex;
            this.frames = frames;
        }

        @Override
        public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events) {
            Bone bone = skeleton.bones.get(boneIndex);
            int index = frameIndex(frames, 2, time);
            int next = index + 2;
            float angle;
            if (index < 0) {
                angle = frames[1];
            } else if (next >= frames.length) {
                angle = frames[index + 1];
            } else {
                // Turn the short way round, e.g. from 350 to 10 by +20 rather than -340.
                float from = frames[index + 1];
                float delta = frames[next + 1] - from;
                delta -= 360 * Math.round(delta / 360);
                angle = from + delta * (time - frames[index]) / (frames[next] - frames[index]);
            }
            bone.rotation = bone.data.rotation + angle;
        }
    }

    /**
     * Frames of (time, x, y); the offset is added to the setup position.
     */
    public static class TranslateTimeline implements Timeline {
        final int boneIndex;
        final float[] frames;

        public TranslateTimeline(int boneIndex, float[] frames) {
            this.boneIndex = boneIndex;
            this.frames = frames;
        }

        @Override
        public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events) {
            Bone bone = skeleton.bones.get(boneIndex);
            bone.x = bone.data.x + interpolate(frames, 3, 1, time);
            bone.y = bone.data.y + interpolate(frames, 3, 2, time);
        }
    }

    /**
     * Frames of (time, x, y); the setup scale is multiplied by them.
     */
    public static class ScaleTimeline implements Timeline {
        final int boneIndex;
        final float[] frames;

        public ScaleTimeline(int boneIndex, float[] frames) {
            this.boneIndex = boneIndex;
            this.frames = frames;
        }

        @Override
        public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events) {
            Bone bone = skeleton.bones.get(boneIndex);
            bone.scaleX = bone.data.scaleX * interpolate(frames, 3, 1, time);
            bone.scaleY = bone.data.scaleY * interpolate(frames, 3, 2, time);
        }
    }

    /**
     * Switches a slot's attachment at each key; a null name hides the slot.
     */
    public static class AttachmentTimeline implements Timeline {
        final int slotIndex;
        final float[] frames;
        final String[] attachmentNames;

        public AttachmentTimeline(int slotIndex, float[] frames, String[] attachmentNames) {
            this.slotIndex = slotIndex;
            this.frames = frames;
            this.attachmentNames = attachmentNames;
        }

        @Override
        public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events) {
            int index = frameIndex(frames, 1, time);
            if (index < 0) {
                return;
            }
            String attachmentName = attachmentNames[index];
            skeleton.slots.get(slotIndex).setAttachment(attachmentName == null ? null : skeleton.getAttachment(slotIndex, attachmentName));
        }
    }

    /**
     * Fires the events keyed in (lastTime, time]. When time has wrapped below lastTime, the keys
     * after lastTime and those up to time both fire.
     */
    public static class EventTimeline implements Timeline {
        final float[] frames;
        final Event[] keyEvents;

        public EventTimeline(float[] frames, Event[] keyEvents) {
            this.frames = frames;
            this.keyEvents = keyEvents;
        }

        public Event[] getEvents() {
            return keyEvents;
        }

        @Override
        public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events) {
            if (events == null) {
                return;
            }
            boolean wrapped = time < lastTime;
            for (int i = 0; i < frames.length; i++) {
                float frame = frames[i];
                boolean fired = wrapped ? frame > lastTime : (frame > lastTime && frame <= time);
                if (fired) {
                    events.add(keyEvents[i]);
                }
            }
            if (wrapped) {
                for (int i = 0; i < frames.length; i++) {
                    if (frames[i] <= time) {
                        events.add(keyEvents[i]);
                    }
                }
            }
        }
    }
}
