package com.galnotra.label.base;

/**
 * Base of the MVP views: the presenter hands itself in through setPresenter.
 */
public interface BaseView<P> {

    void setPresenter(P presenter);
}
