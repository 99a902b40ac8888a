/*
 * Opens online projects for a document's window when the session has online access, or prompts for
 * login when it does not. The label switches between a projects entry and a login entry depending
 * on login state. The parent window comes from the constructor, or from the document itself when
 * it has one.
 */
package com.telmelia.actions2;

import com.telmelia.Telmelia;
import com.telmelia.gui.resources.icons.Icons;
import com.selrenix.rest.action.DocAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.rest.manager.SessionManager;
import com.selrenix.tools.Platform;

import java.awt.Window;
import java.awt.event.ActionEvent;

public class OnlineProjectsAction extends DocAction<ManagedDoc> {
  /**
   * Parent for dialogs; stays null with the one-argument constructor unless the document supplies
   * a window.
   */
  Window window;

  public OnlineProjectsAction(final ManagedDoc doc) {
    // No icon when Platform.isDisabled() returns true.
    super(doc, (Platform.isDisabled() ? null : Icons.DEFAULT_ICON));
  }

  public OnlineProjectsAction(final ManagedDoc doc, final Window window) {
    super(doc, (Platform.isDisabled() ? null : Icons.DEFAULT_ICON));
    this.window = window;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    // The document's window overrides the constructor's window and stays in this field for later
    // calls.
    if (doc != null && doc.getWindow() != null) {
      window = doc.getWindow();
    }

    // Without online access the action does nothing.
    if (SessionManager.getInstance().hasOnlineAccess()) {
      if (SessionManager.getInstance().isLoggedIn()) {
        // A ManagedFileDoc opens the online projects view; a null or other document falls back to
        // SessionManager.open.
        if (doc != null && doc instanceof ManagedFileDoc) {
          Telmelia.onlineProjects.open(window);
        } else {
          SessionManager.getInstance().open(window);
        }
      } else {
        // not logged in yet
        SessionManager.getInstance().showMessage(" ", null, window);
      }
    }
  }

  protected String getLabel() {
    if (SessionManager.getInstance().isLoggedIn()) {
      return Messages.getString("MeineOnlineProjekte") + "...";
    } else {
      return Messages.getString("Login");
    }
  }
}
