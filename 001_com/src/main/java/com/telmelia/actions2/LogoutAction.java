/*
 * Logs the user out through the shared SessionManager when triggered, with a localized "Logout"
 * label.
 */
package com.telmelia.actions2;

import com.selrenix.rest.action.DocAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.SessionManager;

import java.awt.event.ActionEvent;

public class LogoutAction extends DocAction {

  @Override
  public void actionPerformed(final ActionEvent e) {
    // The false and null arguments are passed straight through to SessionManager.logout.
    SessionManager.getInstance().logout(false, null);
  }

  protected String getLabel() {
    return Messages.getString("Logout");
  }

}
