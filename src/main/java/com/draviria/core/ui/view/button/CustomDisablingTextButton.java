/*
 * Text button whose disabled look and hit area come from two helper components, both built from
 * the style's up drawable. Only the constructors taking a Size build the disabling component.
 * Buttons made any other way keep it null, so setDisabledColor and updateDisabledImage need one of
 * the Size constructors, while setDisabled and resize check for null first. The optional
 * transparency component makes hit return null for points it reports as transparent, so touches
 * pass through see-through parts of the drawable. setTransparency can add or drop that component
 * after construction.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.utility.Size;
import com.draviria.core.utility.Utility;

/**
 * Class to add disable feature to text button.
 * This class is little bit restricted since has only button texture disabling feature other
 * features of text button can be inherited and used from base Text Button class.
 */
public class CustomDisablingTextButton extends IntlTextButton {
    // Coupled component to add disabling functionality to a button
    private ButtonDisablingComponent buttonDisablingComponent;
    /**
     * Null unless transparency was requested; hit and setTransparency both test for null before
     * using it.
     */
    private ButtonTransparencyComponent buttonTransparencyComponent;

    public CustomDisablingTextButton(String text, Skin skin) {
        // The short constructors read the game's i18n switch to decide whether the text gets
        // translated.
        this(text, skin, Utility.getMainGame().isI18On());
    }

    public CustomDisablingTextButton(String text, Skin skin, String styleName) {
        this(text, skin, styleName, Utility.getMainGame().isI18On());
    }

    public CustomDisablingTextButton(String text, TextButton.TextButtonStyle style) {
        this(text, style, Utility.getMainGame().isI18On());
    }

    public CustomDisablingTextButton(String text, Skin skin, boolean isTranslate) {
        super(text, skin, isTranslate);
    }

    public CustomDisablingTextButton(String text, Skin skin, String styleName,
            boolean isTranslate) {
        super(text, skin, styleName, isTranslate);
        // The style-name and style constructors pad the label bottom by 4 scaled units; the plain
        // Skin constructor and the Size constructors add no padding.
        this.getLabelCell().padBottom(AssetConfig.scale(4.0f));
    }

    public CustomDisablingTextButton(String text, TextButton.TextButtonStyle style,
            boolean isTranslate) {
        super(text, style, isTranslate);
        this.getLabelCell().padBottom(AssetConfig.scale(4.0f));
    }

    public CustomDisablingTextButton(Size btnSize, String buttonLabel,
            TextButton.TextButtonStyle style, boolean isTranslate) {
        this(btnSize, buttonLabel, style, isTranslate, true);
    }

    public CustomDisablingTextButton(Size btnSize, String buttonLabel,
            TextButton.TextButtonStyle style, boolean isTranslate, boolean hasTransparency) {

        // No separate label style is given here, and transparency defaults to on through the
        // four-argument constructor.
        this(btnSize, buttonLabel, style, null, isTranslate, hasTransparency);
    }

    public CustomDisablingTextButton(Size btnSize, String buttonLabel,
            TextButton.TextButtonStyle style, Label.LabelStyle labelStyle, boolean isTranslate,
            boolean hasTransparency) {

        super(buttonLabel, style, labelStyle, isTranslate);
        // The disabling component keeps this button, the target size and the up drawable given at
        // construction.
        buttonDisablingComponent = new ButtonDisablingComponent(this, btnSize, style.up);
        if (hasTransparency) {
            buttonTransparencyComponent = new ButtonTransparencyComponent(style.up);
        }
    }

    public ButtonDisablingComponent getButtonDisablingComponent() {
        return buttonDisablingComponent;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Transparency is tested only after the normal bounds test has found a hit; the same local
        // x and y go to the component.
        Actor hitActor = super.hit(x, y, touchable);
        if (hitActor == null) {
            return null;
        } else if (buttonTransparencyComponent != null) {
            if (buttonTransparencyComponent.isTransparent(x, y)) {
                return null;
            }
        }

        return hitActor;
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
    }

    /**
     * API to set custom color on this button when it is disabled
     */
    public void setDisabledColor(Color disabledColor) {
        buttonDisablingComponent.setDisabledColor(disabledColor);
    }

    /**
     * API to perform disabling operation on this button
     */
    @Override
    public void setDisabled(boolean disable) {
        super.setDisabled(disable);
        // Buttons built without a Size have no disabling component, so only the base disabled
        // state changes for them.
        if (buttonDisablingComponent != null) {
            buttonDisablingComponent.setDisabled(disable);
        }
    }

    /**
     * API to update disabled image with given asset
     */
    public void updateDisabledImage(Image overlayAsset, float x, float y) {
        buttonDisablingComponent.updateDisabledImage(overlayAsset, x, y);
    }

    /**
     * API to update disabled image with given drawable
     * @param buttonSize Size of the button.
     */
    public void updateDisabledImage(Size buttonSize,
            NinePatchDrawable drawable,
            float padBottom, float padLeft) {
        buttonDisablingComponent.updateDisabledImage(buttonSize, drawable, padBottom,
                padLeft);
    }

    public void resize(Size newSize) {
        if (buttonDisablingComponent != null) {
            buttonDisablingComponent.resize(newSize);
        }
    }

    public void setTransparency(boolean hasTransparency) {
        // Returns early when the requested state already holds, so an existing component is kept
        // rather than rebuilt.
        if ((hasTransparency && buttonTransparencyComponent != null) ||
                (!hasTransparency && buttonTransparencyComponent == null)) {
            return;
        }

        if (hasTransparency) {
            // Uses the current style's up drawable, which can differ from the one given at
            // construction if the style was changed since.
            buttonTransparencyComponent = new ButtonTransparencyComponent(getStyle().up);
        } else {
            buttonTransparencyComponent = null;
        }
    }
}
