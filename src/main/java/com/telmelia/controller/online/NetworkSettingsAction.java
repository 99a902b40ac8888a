/*
 * Menu action with no target that opens the network settings dialog over the application's main
 * window, whichever window the menu was used from.
 */
package com.telmelia.controller.online;

import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.gui.UserGui.NetworkSettingsDialog;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;

public class NetworkSettingsAction extends LabelAction {
  @Override
  public void actionPerformed(ActionEvent e) {
    NetworkSettingsDialog.show(RightsWindowLinker.getMainWindow());
  }
  @Override
  protected String getLabel() {
    return Translator.translate("Netzwerkeinstellungen");
  }
}
