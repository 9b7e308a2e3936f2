package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.utils.SnapshotArray;

import java.lang.reflect.Field;

/**
 * A stage's touch focus as the guided tasks read it. libGDX 0.9.9 keeps the stage's touch focuses
 * private and their fields package-private, so this copies them out, with the getters the game uses.
 */
public class StageTouchFocus {
    private final Stage.TouchFocus focus;

    private StageTouchFocus(Stage.TouchFocus focus) {
        this.focus = focus;
    }

    @SuppressWarnings("unchecked")
    public static SnapshotArray<StageTouchFocus> of(Stage stage) {
        SnapshotArray<Stage.TouchFocus> touchFocuses;
        try {
            Field field = Stage.class.getDeclaredField("touchFocuses");
            field.setAccessible(true);
            touchFocuses = (SnapshotArray<Stage.TouchFocus>) field.get(stage);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SnapshotArray<StageTouchFocus> copy = new SnapshotArray<StageTouchFocus>(true, touchFocuses.size, StageTouchFocus.class);
        for (int i = 0; i < touchFocuses.size; i++) {
            copy.add(new StageTouchFocus(touchFocuses.get(i)));
        }
        return copy;
    }

    public EventListener getListener() {
        return focus.listener;
    }

    public Actor getListenerActor() {
        return focus.listenerActor;
    }

    public Actor getTarget() {
        return focus.target;
    }
}
