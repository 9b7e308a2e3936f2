package com.draviria.core.ui.view.label;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.CachedDrawData;
import com.draviria.core.ui.basic.IDelayedDrawActor;
import com.draviria.core.ui.font.KiwiBitmapFontCache;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.utility.Utility;

/**
 * Extension over {@link Label} which has support for internationalization.
 * It can add support to cache the drawing updates for future render cycles.
 * It can configure to darken the color of the label.
 * It can have support for text with a gradient color.
 * IntlLabel view can allow to handle long text wrapping.
 *
 */
public class IntlLabel extends ClickLabel implements IDelayedDrawActor {

    /** Helper flag for knowing if IntlLabel has been darken or not */
    public boolean isDarken = false;
    // Factor used by the current darken, so the restore can divide by it
    private float darkenAmp = 1f;
    /** Helper flag for knowing if the text of IntlLabel gets translated or not. */
    public boolean isTranslate = false;
    /** Helper flag for knowing if IntlLabel has been uppercased or not. */
    public boolean isUpperCase = false;
    /** Helper flag for knowing if IntlLabel has been lowercased or not. */
    public boolean isLowerCase = false;
    /** Helper flag for wraping IntlLabel. */
    public boolean isWrapped = false;
    /** Alignment of the whole label text */
    public int labelAlign = 8;
    /**
     * Alignment of the lines of IntlLabel
     */
    public int lineAlign = 8;
    /**
     * Second colour of the text gradient; null until a bottom colour is set.
     */
    public Color bottomColor;

    // Defines state and actions to draw multiple callers of draw in a different time
    private CachedDrawData cachedDrawData = null;

    private boolean isDelayed = false;

    // Draw layer of this actor
    private int layer = 3;

    // to decide whether actor should participate in draw cache mechanism
    private boolean isMarkedForDelayedDraw = true;

    /**
     * Translation happens before the base constructor so the stored text is already translated.
     */
    public IntlLabel(String text, Label.LabelStyle labelStyle, String name, boolean isTranslate) {
        // convert text to language specific texts if translation is enabled.
        super(isTranslate ? Utility.getMainGame().getTranslation(text) : text, labelStyle, name);
        // Not touchable by default; setListener turns touch back on.
        setTouchable(Touchable.disabled);

        this.isTranslate = isTranslate;
    }

    public IntlLabel(CharSequence text, Label.LabelStyle labelStyle) {
        // Whether to translate follows the game's i18n switch.
        this(text.toString(), labelStyle, Utility.getMainGame().isI18On());
    }

    public IntlLabel(String text, Label.LabelStyle labelStyle, boolean isTranslate) {
        this(text, labelStyle, "", isTranslate);
    }

    /**
     * This method is used to set alignment for label and line.
     *
     * @param labelAlign Label Alignment means whole label text will be aligned.
     * @param lineAlign Line Alignment means line aligned.
     */
    @Override
    public void setAlignment(int labelAlign, int lineAlign) {
        this.labelAlign = labelAlign;
        this.lineAlign = lineAlign;
        super.setAlignment(labelAlign, lineAlign);
    }

    /**
     * This method use as super.setText(CharSequence text);
     *
     * @param newText CharSequence new text to set.
     */
    @Override
    public void setText(CharSequence newText) {
        // convert CharSequence to String
        setText(newText.toString(), false, false);
    }

    /**
     * This method uses to set multilingual string.
     */
    public void setText(String text, boolean isUpperCase, boolean isLowerCase) {

        // set variables
        this.isUpperCase = isUpperCase;
        // setText(CharSequence) passes false for both flags, so it clears any earlier case
        // conversion.
        this.isLowerCase = isLowerCase;

        // convert text
        if (isTranslate) {
            // Translation is done first so case conversion applies to the translated text.
            text = Utility.getMainGame().getTranslation(text);
        }
        if (isUpperCase) {
            text = StringUtils.toUpperCase(text);
        }

        // Lower case is applied last, so with both flags set lower case wins, e.g. "Ok" becomes
        // "ok".
        super.setText(isLowerCase ? StringUtils.toLowerCase(text) : text);
    }

    /**
     * This method uses to wrap String.
     */
    @Override
    public void setWrap(boolean wrap) {
        super.setWrap(wrap);
        isWrapped = wrap;
    }

    /**
     * This method returns string of actual IntlLabel.
     */
    @Override
    public String toString() {
        return getText().toString();
    }

    /**
     * This method uses to darken IntlLabel by amp value.
     */
    public void darkenLabel(float amp) {
        // Darkening happens once; further calls below 1 are ignored until restored, and values
        // above 1 do nothing.
        if (amp < 1 && !isDarken) {
            Color color = getColor();
            setColor(color.r * amp, color.g * amp, color.b * amp, color.a);
            darkenAmp = amp;
            isDarken = true;

        }
        else if (amp == 1 && isDarken) {
            Color color = getColor();
            // Restoring divides each channel by the darken factor, e.g. red 0.8 → 0.4 → 0.8 for 0.5.
            setColor(color.r / darkenAmp, color.g / darkenAmp, color.b / darkenAmp, color.a);
            isDarken = false;
        }
    }

    public void setBottomColor(Color newBottomColor) {
        if (newBottomColor == null) {
            // Clearing the colour leaves the current style unchanged.
            bottomColor = null;
            return;
        }

        if (bottomColor == null) {
            // The first call stores a copy and later calls update it; each builds the gradient style.
            bottomColor = new Color(newBottomColor);
        }
        else {
            bottomColor.set(newBottomColor);
        }
        // Font colour serves as both the text colour and the top of the gradient.
        final KiwiLabelStyle labelStyle = new KiwiLabelStyle(getStyle().font,
                getStyle().fontColor, getStyle().fontColor, bottomColor);
        setStyle(labelStyle);
    }

    public void setBottomColor(float r, float g, float b, float a) {
        if (bottomColor == null) {
            bottomColor = new Color(r, g, b, a);
        }
        else {
            bottomColor.set(r, g, b, a);
            if (hasKiwiLabelStyle)
                ((KiwiBitmapFontCache) getCache()).setGradientColor2(bottomColor);
        }
        final KiwiLabelStyle labelStyle = new KiwiLabelStyle(getStyle().font,
                getStyle().fontColor, getStyle().fontColor, bottomColor);
        setStyle(labelStyle);
    }

    public Color getBottomColor() {
        return bottomColor;
    }

    @Override
    public int getDrawLayer() {
        return layer;
    }

    @Override
    public void setDrawLayer(int layer) {
        // Clamped to 0..2, e.g. 5 becomes 2 and -1 becomes 0; the default of 3 is kept only until
        // the first call.
        if (layer > 2)
            this.layer = 2;
        else if (layer < 0)
            this.layer = 0;
        else {
            this.layer = layer;
        }

    }

    @Override
    public void setDelayed(boolean isDelayed) {
        // Cache data is created on first enable and kept after disabling, so it is non-null
        // whenever isDelayed is true.
        if (isDelayed && cachedDrawData == null) {
            cachedDrawData = new CachedDrawData(this);
        }
        this.isDelayed = isDelayed;
    }

    @Override
    public boolean isMarkedForDelayedDraw() {
        return isMarkedForDelayedDraw;
    }

    @Override
    public void markForDelayedDraw(boolean flag) {
        this.isMarkedForDelayedDraw = flag;
    }

    @Override
    public void delayedDraw(SpriteBatch batch) {
        if (isDelayed && isMarkedForDelayedDraw) {
            // Replays the batch state and alpha recorded in draw, then puts the batch back as it
            // was.
            float parentAlpha = cachedDrawData.restoreCachedData(batch);
            super.draw(batch, parentAlpha);
            cachedDrawData.restoreToOldState(batch);
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (isDelayed && isMarkedForDelayedDraw) {
            // In delayed mode nothing is drawn now; the state is recorded for delayedDraw.
            cachedDrawData.cacheData(batch, parentAlpha);
        }
        else {
            if (hasKiwiLabelStyle) {
                ((KiwiBitmapFontCache)getCache()).setParentActorColor(getColor());
            }
            super.draw(batch, parentAlpha);
        }
    }
}
