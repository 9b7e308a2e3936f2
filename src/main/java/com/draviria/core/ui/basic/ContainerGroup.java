package com.draviria.core.ui.basic;

/**
 * Keeps one of its FriendContainers selected, as tabs do: a click selects (deactivates) the
 * clicked container, activates the others, and is passed on to the listener.
 */
public class ContainerGroup {

    private final IClickListener listener;
    private final FriendContainer[] containers;

    public ContainerGroup(IClickListener listener, FriendContainer... containers) {
        this.listener = listener;
        this.containers = containers;
        for (FriendContainer container : containers) {
            container.setGroup(this);
        }
    }

    public void initializeAllContainers() {
        for (FriendContainer container : containers) {
            container.activateContainer();
        }
    }

    void onContainerClicked(FriendContainer container, IWidgetId widgetId) {
        initializeAllContainers();
        container.deactivateContainer();
        if (listener != null) {
            listener.click(widgetId);
        }
    }
}
