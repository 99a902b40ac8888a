/*
 * Menu action for a window that opens the new online project dialog when logged in, or a login
 * prompt when not; while the server is unavailable nothing happens.
 */
package com.telmelia.controller.online;

import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.settings.Translator;

import java.awt.Window;
import java.awt.event.ActionEvent;

public class NewOnlineScheduleAction extends LabelAction<Window> {
  public NewOnlineScheduleAction(Window window) {
    super(window);
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    if (OnlineSessionManager.getInstance().isServerAvailable()) {
      if (OnlineSessionManager.getInstance().isLoggedIn()) {
        OnlineSessionManager.getInstance().showNewProjectDialog(target);
      }
      else {
        // Unlike the dialog branch, the login prompt is given no parent window.
        OnlineSessionManager.getInstance().login(Translator.translate("Login"), null, null);
      }
    }
  }
  @Override
  protected String getLabel() {
    return Translator.translate("NeuenOnlineDrehplanErstellen") + "...";
  }
}
