/*
 * Builds a button out of a Container: the main IntlLabel and a TextButton are added one after the
 * other on the background, each registered under its widget id. The container itself carries the
 * click listener and takes the touches, while the sub button is made untouchable so it never
 * handles a tap. The two shorter constructors fill in a null sub button id and then the game's
 * i18n setting. The stored cells let callers size or pad the two parts after construction.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Utility;

/**
 * A button made of a main label and a smaller sub button (a cost with its resource icon, say)
 * on one background. The whole of it is one button: a touch anywhere clicks its widget id.
 */
public class CompositeButton extends Container {

    private final Cell mainLabelCell;
    private final Cell subButtonCell;

    public CompositeButton(BaseUiAsset background, Label.LabelStyle mainLabelStyle, BaseUiAsset subButtonAsset,
                           TextButton.TextButtonStyle subButtonStyle, IWidgetId buttonWidgetId, IWidgetId labelWidgetId,
                           String subButtonText, String mainText, IClickListener listener) {
        this(background, mainLabelStyle, subButtonAsset, subButtonStyle, buttonWidgetId, labelWidgetId, null,
                subButtonText, mainText, listener);
    }

    public CompositeButton(BaseUiAsset background, Label.LabelStyle mainLabelStyle, BaseUiAsset subButtonAsset,
                           TextButton.TextButtonStyle subButtonStyle, IWidgetId buttonWidgetId, IWidgetId labelWidgetId,
                           IWidgetId subButtonWidgetId, String subButtonText, String mainText, IClickListener listener) {
        this(background, mainLabelStyle, subButtonAsset, subButtonStyle, buttonWidgetId, labelWidgetId,
                subButtonWidgetId, subButtonText, mainText, listener, Utility.getMainGame().isI18On());
    }

    /**
     * @param translate whether the main text is translated
     */
    public CompositeButton(BaseUiAsset background, Label.LabelStyle mainLabelStyle, BaseUiAsset subButtonAsset,
                           TextButton.TextButtonStyle subButtonStyle, IWidgetId buttonWidgetId, IWidgetId labelWidgetId,
                           IWidgetId subButtonWidgetId, String subButtonText, String mainText, IClickListener listener,
                           boolean translate) {
        super(background, buttonWidgetId);
        // The listener is stored first and then attached through getListener; Touchable.enabled
        // makes the container itself a hit target, even where no child lies.
        setListener(listener);
        addListener(getListener());
        setTouchable(Touchable.enabled);

        // labelWidgetId is dereferenced here, so it must not be null, unlike subButtonWidgetId.
        IntlLabel label = new IntlLabel(mainText, mainLabelStyle, labelWidgetId.getName(), translate);
        register(labelWidgetId, label);
        mainLabelCell = add(label);

        // A copy of the given style is made, so setting its up drawable leaves the caller's shared
        // style unchanged.
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(subButtonStyle);
        style.up = subButtonAsset.getDrawable();
        // The sub button's up drawable comes from this asset, so the asset is recorded with the
        // container as required.
        setRequiredAsset(subButtonAsset.getAsset());
        TextButton subButton = new TextButton(subButtonText, style);
        // Touches on the sub button belong to the whole composite button.
        subButton.setTouchable(Touchable.disabled);
        // Without a sub button widget id the sub button stays unnamed and unregistered.
        if (subButtonWidgetId != null) {
            subButton.setName(subButtonWidgetId.getName());
            register(subButtonWidgetId, subButton);
        }
        subButtonCell = add(subButton);
    }

    public Cell getMainLabelCell() {
        return mainLabelCell;
    }

    public Cell getSubButtonCell() {
        return subButtonCell;
    }
}
