/*
 * Base of a router command handler. The optional view is set only by the one-argument constructor
 * and stays null otherwise.
 */
package com.tencent.tga.liveplugin.base.routerCenter;

import android.view.View;

/**
 * A command target registered in TGARouter; execute answers one command type.
 */
public abstract class BaseEvent {
    protected View view;

    public BaseEvent() {
    }

    public BaseEvent(View view) {
        this.view = view;
    }

    public abstract Object execute(Integer type, Object... params);
}
