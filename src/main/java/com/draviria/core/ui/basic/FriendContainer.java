package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.core.assets.BaseUiAsset;

/**
 * One of a ContainerGroup's containers, such as a tab: active it shows its up background and can
 * be clicked; deactivated (the selected one) it shows its down background and ignores touches.
 */
public class FriendContainer extends Container {

    /**
     * The backgrounds of a deactivated and of an active container.
     */
    public static class ContainerStyle {
        public BaseUiAsset down;
        public BaseUiAsset up;

        public ContainerStyle(BaseUiAsset down, BaseUiAsset up) {
            this.down = down;
            this.up = up;
        }
    }

    private final ContainerStyle style;
    private ContainerGroup group;

    public FriendContainer(ContainerStyle style, IWidgetId widgetId) {
        super(style.up, widgetId);
        this.style = style;
        addListener(getListener());
    }

    void setGroup(ContainerGroup group) {
        this.group = group;
    }

    public void activateContainer() {
        setBackground(style.up);
        setTouchable(Touchable.enabled);
    }

    public void deactivateContainer() {
        setBackground(style.down);
        setTouchable(Touchable.disabled);
    }

    @Override
    public void click(IWidgetId widgetId) {
        if (group != null) {
            group.onContainerClicked(this, widgetId);
        }
    }
}
