/*
 * Menu action for a window that lets a logged-in user switch accounts, or starts a login for the
 * same window when nobody is logged in; while the server is unavailable it does nothing.
 */
package com.telmelia.controller.online;

import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.settings.Translator;

import java.awt.Window;
import java.awt.event.ActionEvent;

public class UserChangeAction extends LabelAction<Window> {
  public UserChangeAction(Window window) {
    super(window);
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    if (OnlineSessionManager.getInstance().isServerAvailable()) {
      if (OnlineSessionManager.getInstance().isLoggedIn()) {
        OnlineSessionManager.getInstance().changeUser(target);
      }
      else {
        OnlineSessionManager.getInstance().login(null, null, target);
      }
    }
  }
  @Override
  protected String getLabel() {
    return Translator.translate("UserAenderung") + "...";
  }
}
