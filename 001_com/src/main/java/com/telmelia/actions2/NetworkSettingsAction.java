package com.telmelia.actions2;

import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.gui.NetworkSettings;
import com.selrenix.rest.gui.proxy.ProxyDialog;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;

public class NetworkSettingsAction extends LabelAction {

  @Override
  public void actionPerformed(final ActionEvent e) {
    // Every invocation hands the proxy dialog a new NetworkSettings instance rather than a reused
    // one.
    ProxyDialog.show(NetworkSettings.createNew());
  }

  protected String getLabel() {
    return Translator.getString("Netzwerkeinstellungen");
  }
}
