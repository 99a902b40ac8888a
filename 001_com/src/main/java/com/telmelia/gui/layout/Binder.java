/*
 * Updates a context's presenter from one of two shared static settings objects, chosen by the
 * host's unfoldSelectedStrip flag, then refreshes it with the context's title, payload and extra.
 */
package com.telmelia.gui.layout;

import com.telmelia.actions.WindowSettingsAccess;

public class Binder {

    public static final Binder INSTANCE = new Binder();

    public static StateHolder stateHolder = new StateHolder();
    public static DefaultSettings defaultSettings = new DefaultSettings();

    public void bind(ActionContext actionContext) {

        if (WindowSettingsAccess.getSettings(actionContext.host).unfoldSelectedStrip) {
            actionContext.presenter.update(defaultSettings);
        } else {
            actionContext.presenter.update(stateHolder);
        }

        // Refresh runs after the update in both branches, so it sees whichever settings were
        // applied.
        actionContext.presenter.refresh(
                actionContext.title,
                actionContext.payload,
                actionContext.extra);
    }
}
