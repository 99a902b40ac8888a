package com.telmelia.actions2;

import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.SessionManager;

import java.awt.event.ActionEvent;

public class LogoutAction extends LabelAction {

  @Override
  public void actionPerformed(final ActionEvent e) {
    // Acts on the shared session and ignores both the event and any document.
    SessionManager.getInstance().logout(false, null);
  }

  protected String getLabel() {
    return Translator.getString("Logout");
  }

}
