package com.draviria.animaltown.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlUtils;
import com.draviria.intl.KiwiSkin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The game skin, read from the language's skin file and its texture atlas. Styles are looked up
 * by their style names, and label styles can also be made from a font weight and colour.
 */
public class CustomSkin extends Skin {

    /**
     * Label styles made by getLabelStyle, by weight, size and colour. They hold the fonts of the
     * skin that made them, so a new skin starts the cache again.
     */
    private static final Map<String, Label.LabelStyle> madeLabelStyles = new HashMap<String, Label.LabelStyle>();

    /**
     * While false, a label style that the skin also holds for the current language (the style name
     * followed by "_" and the locale) is served in the language's version. Callers set it for
     * labels that must keep the skin's own font.
     */
    public boolean useOrigFont = false;

    public CustomSkin(FileHandle skinFile, FileHandle atlasFile) {
        super(skinFile, new TextureAtlas(atlasFile));
        madeLabelStyles.clear();
    }

    @Override
    public <T> T get(String name, Class<T> type) {
        if (!useOrigFont && type == Label.LabelStyle.class) {
            String languageName = name + "_" + IntlUtils.LOCALE;
            if (has(languageName, type)) {
                return super.get(languageName, type);
            }
        }
        return super.get(name, type);
    }

    public <T> T getStyle(String name, Class<T> type) {
        return get(name, type);
    }

    public Label.LabelStyle getStyle(LabelStyleName labelStyleName) {
        return get(labelStyleName.getName(), Label.LabelStyle.class);
    }

    /**
     * With copy set, a new style that the caller may change without touching the skin's own.
     */
    public Label.LabelStyle getStyle(LabelStyleName labelStyleName, boolean copy) {
        Label.LabelStyle style = getStyle(labelStyleName);
        return copy ? new Label.LabelStyle(style) : style;
    }

    public TextButton.TextButtonStyle getStyle(TextButtonStyleName textButtonStyleName) {
        return get(textButtonStyleName.getName(), TextButton.TextButtonStyle.class);
    }

    /**
     * The style named "weight_size_colour" (for example "bold_32_custombrown") when the skin holds
     * one; otherwise one is made from the skin's font named by the weight ("bold") and its colour
     * named by the colour ("custombrown").
     */
    public Label.LabelStyle getLabelStyle(int fontSize, KiwiSkin.FontWeight fontWeight, KiwiSkin.FontColor fontColor) {
        String weight = fontWeight.name().toLowerCase(Locale.ENGLISH);
        String color = fontColor.name().toLowerCase(Locale.ENGLISH);
        String styleName = weight + "_" + fontSize + "_" + color;
        if (has(styleName, Label.LabelStyle.class)) {
            return get(styleName, Label.LabelStyle.class);
        }
        Label.LabelStyle style = madeLabelStyles.get(styleName);
        if (style == null) {
            style = new Label.LabelStyle(getFont(weight), getColor(color));
            madeLabelStyles.put(styleName, style);
        }
        return style;
    }

    /**
     * A label of the given font size that fits in maxWidth less padding: a longer text is scaled
     * down until it fits. The label passed in is reused when there is one.
     */
    public static Label getOptimizedLabel(IntlLabel label, String text, int fontSize, KiwiSkin.FontWeight fontWeight,
            KiwiSkin.FontColor fontColor, int padding, int maxWidth) {
        Label.LabelStyle style = KiwiGame.getSkin().getLabelStyle(fontSize, fontWeight, fontColor);
        if (label == null) {
            label = new IntlLabel(text, style);
        } else {
            label.setStyle(style);
            label.setText(text);
        }
        BitmapFont font = style.font;
        float scale = font.getLineHeight() > 0 ? fontSize / font.getLineHeight() : 1;
        label.setFontScale(scale);
        float width = label.getPrefWidth();
        float availableWidth = maxWidth - padding;
        if (width > availableWidth && availableWidth > 0) {
            label.setFontScale(scale * availableWidth / width);
        }
        return label;
    }

    public static void disposeOnFinish() {
        madeLabelStyles.clear();
    }
}
