/*
 * Places the children of a Container on an ellipse each frame, scaling them by depth, and turns
 * the ring so the selected item comes to the front. act advances a timer that picks the next
 * index, moves angle toward that index's angle by a bounded step, then calls placeItems.
 * selectedIndex and angle are shared by act, reset, placeItems and notifySelected. Scrolling is
 * disabled, so item positions come only from placeItems.
 */
package com.draviria.core.ui.view;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.ui.basic.Container;

/**
 * Carousel: the items of its container stand on an ellipse, the selected one in front and
 * largest. Every autoRotateDuration seconds the next item turns to the front, the turn taking
 * switchDuration seconds; the listener hears of each new front item.
 */
public class EllipticalScrollPane extends ScrollPane {

    /**
     * Told which item came to the front.
     */
    public interface EllipticalScrollPaneListener {
        void onItemSelected(int index, Actor item);
    }

    private static final float BACK_SCALE = 0.6f;

    private EllipticalScrollPaneListener listener;
    private float autoRotateDuration = 3f;
    private float switchDuration = 0.5f;
    private int selectedIndex = 0;
    private float angle = 0;
    private float timeSinceSwitch = 0;

    public EllipticalScrollPane(Container widget) {
        super(widget);
        setScrollingDisabled(true, true);
    }

    public void setListener(EllipticalScrollPaneListener listener) {
        this.listener = listener;
    }

    public void setAutoRotateDuration(float autoRotateDuration) {
        this.autoRotateDuration = autoRotateDuration;
    }

    public void setSwitchDuration(float switchDuration) {
        this.switchDuration = switchDuration;
    }

    /**
     * Brings the first item to the front at once.
     */
    public void reset() {
        selectedIndex = 0;
        angle = 0;
        timeSinceSwitch = 0;
        placeItems();
        notifySelected();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        int count = ((Container) getWidget()).getChildren().size;
        // With no children the angle maths below would divide by zero, so nothing moves until
        // items are added.
        if (count == 0) {
            return;
        }
        timeSinceSwitch += delta;
        if (timeSinceSwitch >= autoRotateDuration) {
            timeSinceSwitch = 0;
            selectedIndex = (selectedIndex + 1) % count;
            notifySelected();
        }
        // The target angle for an index is its share of the circle: with 4 items and selectedIndex
        // 2, target is 2·2π/4 = π.
        float target = selectedIndex * MathUtils.PI2 / count;
        // One item's arc is covered in switchDuration seconds; a duration of zero or less gives a
        // full-circle step, so the ring snaps straight to the target.
        float step = switchDuration > 0 ? MathUtils.PI2 / count * delta / switchDuration : MathUtils.PI2;
        // The ring only turns forward: the difference is taken modulo 2π, so going from index 3 to
        // 0 of 4 gives diff = 0 − 3π/2 + 2π = π/2 rather than a backward turn.
        float diff = target - angle;
        if (diff < 0) {
            diff += MathUtils.PI2;
        }
        // When the remaining distance fits in one step the angle lands exactly on the target
        // instead of overshooting it.
        angle = diff <= step ? target : (angle + step) % MathUtils.PI2;
        placeItems();
    }

    private void placeItems() {
        SnapshotArray<Actor> items = ((Container) getWidget()).getChildren();
        int count = items.size;
        float radiusX = getWidth() / 2;
        float radiusY = getHeight() / 4;
        for (int i = 0; i < count; i++) {
            Actor item = items.get(i);
            // At itemAngle 0 the item is in front: cos gives depth 1, scale 1 and position
            // bottom-centre (radiusX, radiusY); at π, depth is 0, scale 0.6 and y is 3·radiusY, at
            // the top. The scaled half-size is subtracted so each item is centred on its point.
            float itemAngle = i * MathUtils.PI2 / count - angle;
            float depth = (MathUtils.cos(itemAngle) + 1) / 2;
            float scale = BACK_SCALE + (1 - BACK_SCALE) * depth;
            item.setScale(scale);
            item.setPosition(radiusX + MathUtils.sin(itemAngle) * radiusX - item.getWidth() * scale / 2,
                    radiusY * 2 - MathUtils.cos(itemAngle) * radiusY - item.getHeight() * scale / 2);
        }
    }

    private void notifySelected() {
        SnapshotArray<Actor> items = ((Container) getWidget()).getChildren();
        // The bound check covers a selectedIndex left past the last child after children were
        // removed.
        if (listener != null && selectedIndex < items.size) {
            listener.onItemSelected(selectedIndex, items.get(selectedIndex));
        }
    }
}
