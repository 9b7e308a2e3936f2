package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.utils.Pool;
import com.draviria.core.ui.basic.Container;

/**
 * A pool of containers. A freed container is taken off its parent first.
 */
public abstract class ContainerObjPool<T extends Container> extends Pool<T> {

    public ContainerObjPool(int initialCapacity, int max) {
        super(initialCapacity, max);
    }

    @Override
    public void free(T container) {
        container.remove();
        super.free(container);
    }
}
