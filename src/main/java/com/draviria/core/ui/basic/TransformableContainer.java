package com.draviria.core.ui.basic;

/**
 * A Container wrapped in a TransformableTable, so it gets the click effect on press; it is
 * locked and pressed as its container is.
 */
public class TransformableContainer extends TransformableTable<Container> {

    public TransformableContainer(Container container) {
        super(container);
    }

    public Container getContainer() {
        return innerTable;
    }

    @Override
    protected boolean isLocked() {
        return innerTable.isLocked();
    }

    @Override
    protected boolean isPressed() {
        return innerTable.isPressed();
    }
}
