/*
 * Shows a warning dialog about the license end date, with a button that opens a renewal link and a
 * default close button. The constructor lays out the components first, then sets the label text
 * and button actions, and only then passes the finished dialog with its owner window to
 * DialogOption.setup.
 */
package com.telmelia.gui.access;

import com.telmelia.app.LicenseInfo;
import com.telmelia.app.LinkLauncher;
import com.telmelia.resources.Resources;
import com.google.common.base.Strings;
import com.selrenix.base.forms.buttons.ButtonFactory;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.tools.DateUtil;
import com.selrenix.tools.graphics.icons.Icon2;
import com.selrenix.tools.graphics.scaling.IconScale;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Wird angezeigt wenn die Lizenz abzulaufen droht
 */
public class LicenseExpiryDialog extends JDialog
{
  JLabel    expiryLabel  = new JLabel();
  JButton   closeButton  = new JButton();
  JButton   extendButton = new JButton();

  public LicenseExpiryDialog(final Window owner)
  {
    initLayout();
    initActions();
    DialogOption.setup(owner, this);
  }

  protected void initLayout()
  {
    GridBagLayout gridBag = new GridBagLayout();
    setLayout(gridBag);
    // Rows start at 1, so the label sits in row 1 and the buttons in row 2, beside the key icon at
    // row 0 that spans three rows.
    int y = 1;
    ButtonFactory.style(extendButton);
    ButtonFactory.style(closeButton);
    // Layout Steuerelemente
    LayoutUtil.addComponent(this, gridBag, new JLabel(new Icon2(Resources.class, "key.png", IconScale.scale(800).toIcon())), 0, 0, 1, 3, 1.0, 0.0, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), GridBagConstraints.NORTH);
    LayoutUtil.addComponent(this, gridBag, expiryLabel, 1, y, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST);
    y++;
    // The button row has a vertical weight of 1.0, so it takes the spare height and the SOUTHEAST
    // anchor puts the buttons at the bottom right.
    LayoutUtil.addComponent(this, gridBag, extendButton, 1, y, 1, 1, 1.0, 1.0, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), GridBagConstraints.SOUTHEAST);
    LayoutUtil.addComponent(this, gridBag, closeButton, 2, y, 1, 1, 0.0, 1.0, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), GridBagConstraints.SOUTHEAST);
    // Default Groesse
    setSize(600, 300);
    closeButton.setDefaultCapable(true);
    // As the default button, the close button fires when Enter is pressed in the dialog.
    getRootPane().setDefaultButton(closeButton);
  }

  protected void initActions()
  {
    long expiry = LicenseInfo.getExpiry();
    // A zero or negative expiry leaves the label with no text.
    if (expiry > 0)
    {
      expiryLabel.setText(Messages.get("_LizenzEndetAmWarningMehr", new Object[] { DateUtil.formatDate(expiry) }));
    }
    extendButton.setAction(new AbstractAction(Messages.get("LizenzVerlaengernBut"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // A missing renewal link goes into the message pattern as an empty string instead of null.
        LinkLauncher.openLink(Messages.get("_LizenzVerlaengernLink", new Object[] { Strings.nullToEmpty(LicenseInfo.getRenewalLink()) }));
      }
    });
    closeButton.setAction(new AbstractAction(Messages.get("Schliessen"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // This only hides the dialog and does not dispose it.
        setVisible(false);
      }
    });
  }
}
