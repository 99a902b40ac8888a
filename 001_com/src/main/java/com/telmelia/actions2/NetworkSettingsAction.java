/*
 * Opens the proxy dialog on a NetworkSettings object obtained from createNew() each time it fires,
 * and shows the localized "Netzwerkeinstellungen" message as its label.
 */
package com.telmelia.actions2;

import com.selrenix.rest.action.DocAction;
import com.selrenix.rest.gui.NetworkSettings;
import com.selrenix.rest.gui.proxy.ProxyDialog;
import com.selrenix.rest.i18n.Messages;

import java.awt.event.ActionEvent;

public class NetworkSettingsAction extends DocAction {

  @Override
  public void actionPerformed(final ActionEvent e) {
    ProxyDialog.show(NetworkSettings.createNew());
  }

  protected String getLabel() {
    return Messages.getString("Netzwerkeinstellungen");
  }
}
