/*
 * Label that can report clicks: setListener makes it touchable, and touchUp passes the widget id
 * looked up from the label's name to the listener. The touch methods hit-test the point first.
 * setStyle installs a gradient-capable font cache for KiwiLabelStyle by writing Label's private
 * style and cache fields through reflection, and otherwise goes through the normal Label path.
 * hasKiwiLabelStyle records which path ran, so subclasses know when getCache holds a
 * KiwiBitmapFontCache.
 */
package com.draviria.core.ui.view.label;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.font.KiwiBitmapFontCache;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.utility.Utility;

public class ClickLabel extends Label {

    private IClickListener mListener;
    protected boolean hasKiwiLabelStyle;

    public ClickLabel(String text, LabelStyle labelStyle, String name) {
        // Null text becomes an empty string.
        super(text != null ? text.toString() : "", labelStyle);
        setName(name);
    }

    public boolean touchDown(float x, float y, int pointer) {
        // Returns true only when the point falls inside the label's hit area, which requires the
        // label to be touchable.
        Actor hit = hit(x, y, true);

        if (hit != null) {
            return true;
        }
        return false;
    }

    public void touchUp(float x, float y, int pointer) {
        // A click fires only when the release point is still on the label and a listener has been
        // set.
        if (hit(x, y, true) != null && mListener != null) {
            mListener.click(Utility.getMainGame().getWidgetId(this.getName()));
        }
    }

    /**
     * Makes the label touchable and sets the listener notified when it is clicked.
     */
    public void setListener(IClickListener listener) {
        setTouchable(Touchable.enabled);
        mListener = listener;
    }

    @Override
    public void setStyle(LabelStyle style) {
        if (style == null) {
            throw new IllegalArgumentException("style cannot be null.");
        }
        if (style.font == null) {
            throw new IllegalArgumentException("Missing LabelStyle font.");
        }
        // The Kiwi path writes the style directly and never calls super.setStyle, so the Kiwi
        // cache set next is what the label keeps.
        setLabelField("style", style);
        if (style instanceof KiwiLabelStyle) {
            setLabelField("cache", new KiwiBitmapFontCache((KiwiLabelStyle) style));
            hasKiwiLabelStyle = true;
        } else {
            super.setStyle(style);
            hasKiwiLabelStyle = false;
        }
        // Invalidates layout so that the new font's metrics are used on the next layout pass.
        invalidateHierarchy();
    }

    // libGDX 0.9.9 keeps Label's style and font cache private.
    private void setLabelField(String field, Object value) {
        try {
            java.lang.reflect.Field f = Label.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(this, value);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the same private field so that subclasses can reach the cache, for example to update
     * gradient colours.
     */
    protected com.badlogic.gdx.graphics.g2d.BitmapFontCache getCache() {
        try {
            java.lang.reflect.Field f = Label.class.getDeclaredField("cache");
            f.setAccessible(true);
            return (com.badlogic.gdx.graphics.g2d.BitmapFontCache) f.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
