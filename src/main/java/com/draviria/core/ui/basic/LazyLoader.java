package com.draviria.core.ui.basic;

/**
 * A widget that loads its content only when it gets the focus.
 */
public interface LazyLoader {

    void focus();

    void unfocus();

    void lazyInitialize();
}
