package com.galnotra.label.base;

/**
 * Base of the MVP presenters (see contract/SquareDetailsContract).
 */
public interface BasePresenter {

    /**
     * Listener that a view hands to a presenter call to hear back from it.
     */
    interface OnBaseListener {
    }
}
