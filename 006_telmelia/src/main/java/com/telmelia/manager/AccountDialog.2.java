package com.telmelia.manager;

import com.telmelia.gui.style.GuiColors;
import com.telmelia.license.Deactivation;
import com.telmelia.license.LicenseActivation;
import com.telmelia.resources.Resources;
import com.selrenix.ui.widgets.HelpLink;
import com.selrenix.ui.dialog.util.ButtonStyler;
import com.selrenix.ui.dialog.util.MessageDialogs;
import com.selrenix.rest.SClient.User.KeyBound;
import com.selrenix.rest.SClient.User.SUser;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.gui.InputField;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.gui.SecureField;
import com.selrenix.rest.gui.support.ValueProvider;
import com.selrenix.tools.CalendarUtils;
import com.selrenix.tools.swing.DocumentChangeAdapter;
import com.selrenix.tools.swing.colors.ColorScale;
import com.selrenix.tools.LayoutUtil;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AccountDialog extends JDialog
{
  protected final void init(String message, String email, final String openAction)
  {
    if (message == null)
    {
      if (this.registration)
      {
        // Only a registration with no message gets this provider. It returns a new KeyBound(true)
        // on every call.
        this.keyBoundProvider = new ValueProvider<KeyBound>()
        {
          @Override
          protected KeyBound getObject()
          {
            return new KeyBound(true);
          }
        };

        // A single space keeps the label at one text line of height. An empty JLabel would take no
        // height.
        message = " ";
        setTitle(Messages.get("UserAnmeldung"));
      }
      else
      {
        message = " ";
        setTitle(Messages.get("UserAenderung"));
      }
    }
    // The prototype fixes the combo width no matter how long its entries are.
    this.shareAccessCombo.setPrototypeDisplayValue("123456789012qweqweq4567890");

    this.changed = false;
    this.messageLabel.setForeground(ColorScale.get(700).getNeutral());
    this.messageLabel.setText(message);
    initIcon();
    initMessageLabel();
    if (registration)
    {
      // When the email is edited back to the stored value, the default button returns to
      // primaryAction instead of emailChangedAction.
      this.primaryAction = this.closeAction;
      this.defaultButton.setAction(this.closeAction);
    }
    else
    {
      this.primaryAction = this.registerAction;
      this.defaultButton.setAction(this.registerAction);
    }
    notifyCheckBox.setText("Send Notifications");
    if (registration == false)
    {
      SUser u = LicenseManager.getInstance().getUser();
      notifyCheckBox.setSelected(u.receiveEmailMessages);
      this.emailField.setText(u.getEmail());
      this.email = u.getEmail();
      // The field was filled before the email listener exists, so no event sets this flag; it is
      // set by hand here.
      this.sameAsOriginal = true;
      this.userNameField.setText(u.getUserName());
      // The combo is expected to hold at least two entries: index 0 for shared access, index 1 for
      // not shared. The listener below warns only on index 1.
      if (u.shareUserAccess)
        this.shareAccessCombo.setSelectedIndex(0);
      else
        this.shareAccessCombo.setSelectedIndex(1);
      this.twoFactorCheckBox.setSelected(u.twoFactorAuth);
    }
    this.emailField.getDocument().addDocumentListener(new DocumentChangeAdapter()
    {
      @Override
      public void documentChanged(DocumentEvent e)
      {
        if (AccountDialog.this.email != null
            && AccountDialog.this.email.equalsIgnoreCase(emailField.getText().trim()))
        {
          defaultButton.setAction(primaryAction);
          sameAsOriginal = true;
        }
        else
        {
          defaultButton.setAction(emailChangedAction);
          sameAsOriginal = false;
        }
        // Any edit of the email, including one that restores the original, makes the password
        // field visible.
        passwordField.setVisible(true);
      }
    });
    // This comes after the email listener is attached, so this setText fires it. The default
    // button then switches to emailChangedAction or primaryAction, and the password field is
    // shown.
    if (registration && email != null)
      emailField.setText(email);

    this.passwordRepeatField.setEnabled(false);

    this.confirmationField.setEnabled(false);
    this.licenseField.setEnabled(false);

    // Status text is drawn at 10 points.
    statusLabel.setFont(statusLabel.getFont().deriveFont(10f));

    if (!registration)
    {
      if (LicenseManager.getInstance().license != null)
      {
        this.activeCheckBox.setSelected(true);
        this.activateButton.setEnabled(true);
        // Only the part of the key before its "K" is shown
        licenseField.setText(LicenseManager.getInstance().license.LicenseKey.substring(
            0, LicenseManager.getInstance().license.LicenseKey.indexOf("K")));
        // An expiration date of 0 or less means no end date, and the status line is hidden.
        if (LicenseManager.getInstance().license.expirationDate > 0L)
        {
          if (LicenseManager.getInstance().license.expirationDate < System.currentTimeMillis())
          {
            statusLabel.setText(Messages.get("_LizenzEndeteAm", new Object[] { CalendarUtils
                .format(LicenseManager.getInstance().license.expirationDate, CalendarUtils.DATE_FORMAT) }));
            // A license that has already expired is shown in the warning color, and a running one
            // in the success color.
            statusLabel.setForeground(ColorScale.get(700).getWarning());
          }
          else
          {
            statusLabel.setText(Messages.get("_LizenzEndetAm", new Object[] { CalendarUtils
                .format(LicenseManager.getInstance().license.expirationDate, CalendarUtils.DATE_FORMAT) }));
            statusLabel.setForeground(ColorScale.get(800).getSuccess());
          }
        }
        else
          statusLabel.setVisible(false);
        activateButton.setAction(new AbstractAction(Messages.get("ProgrammDeaktivieren"))
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            // Only a successful deactivation closes the dialog. After a failure it stays open with
            // the key unchanged.
            if (Deactivation.deactivate(null, LicenseManager.getInstance().license.LicenseKey))
            {
              dispose();
            }
          }
        });
      }
      else
      {
        this.statusLabel.setVisible(false);
        this.activeCheckBox.setSelected(false);
        activateButton.setAction(new AbstractAction(Messages.get("ProgrammFreischalten"))
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            // The key is trimmed before activation. The dialog is disposed only when activation
            // succeeds.
            if (LicenseActivation.activate(null, licenseField.getText().trim()))
            {
              dispose();
            }
          }
        });
      }
    }
    // Focus moves to the email field each time it becomes shown.
    this.emailField.addComponentListener(new ComponentAdapter()
    {
      @Override
      public void componentShown(ComponentEvent e)
      {
        emailField.requestFocus();
        emailField.requestFocusInWindow();
      }
    });

    if (!registration)
    {
      passwordButton.setAction(changePasswordAction);
      // The current-password field stays off until the button is selected. The new password also
      // needs a valid current password.
      currentPasswordField.setEnabled(passwordButton.isSelected());
      passwordHintLabel.setEnabled(passwordButton.isSelected());
      passwordField.setEnabled(passwordButton.isSelected() && currentPasswordField.getState().isValid());
      passwordLabel.setEnabled(passwordButton.isSelected() && currentPasswordField.getState().isValid());
    }
    else
      passwordButton.setText(Messages.get("PasswordAendern"));

    final GridBagLayout gbl = new GridBagLayout();
    JPanel p = new JPanel(gbl);
    p.setBackground(GuiColors.PANEL_COLOR);
    int y = 1;
    int paddingLeft = 25;
    int paddingRight = 25;
    int margin = 20;
    // Labels are indented 48 (25 + 20 + 3) and fields 45 (25 + 20). This lines the label text up
    // with the text inside the fields.
    LayoutUtil.add(p, this.iconLabel, 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
        new Insets(20, paddingLeft + margin + 3, 1, paddingRight + margin), 10);
    LayoutUtil.add(p, messageLabel, 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
        new Insets(10, paddingLeft + margin + 3, 1, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
    LayoutUtil.add(p, new JLabel(Messages.get("ScreenName")), 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
        new Insets(15, paddingLeft + margin + 3, 1, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
    LayoutUtil.add(p, userNameField, 0, y++, 5, 1, 0, 0, GridBagConstraints.BOTH,
        new Insets(1, paddingLeft + margin, 5, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
    LayoutUtil.add(p, new JLabel(Messages.get("Emailadresse")), 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
        new Insets(5, paddingLeft + margin + 3, 1, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);

    // GridBagLayout gives rows with no components zero height, so skipped y values add no space.
    // Only the Insets create gaps.
    y++;
    LayoutUtil.add(p, emailField, 0, y, 5, 1, 1, 0, GridBagConstraints.HORIZONTAL,
        new Insets(1, paddingLeft + margin, 5, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
    y++;

    if (!registration)
    {
      LayoutUtil.add(p, new JLabel(Messages.get("Password")), 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
          new Insets(30, paddingLeft + margin + 3, 1, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
      y++;
      LayoutUtil.add(p, existingPasswordField, 0, y, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL,
          new Insets(1, paddingLeft + margin, 5, 10), GridBagConstraints.BASELINE_LEADING);
      LayoutUtil.add(p, passwordButton, 3, y, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL,
          new Insets(1, 10, 5, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
      y++;
    }
    else
    {
      LayoutUtil.add(p, passwordLabel, 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
          new Insets(30, paddingLeft + margin + 3, 1, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
      LayoutUtil.add(p, passwordField, 0, y, 5, 1, 0, 0, GridBagConstraints.HORIZONTAL,
          new Insets(1, paddingLeft + margin, 5, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
      y++;
      LayoutUtil.add(p, new JLabel(Messages.get("PasswordWiederholung")), 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
          new Insets(5, paddingLeft + margin + 3, 1, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
      LayoutUtil.add(p, this.passwordRepeatField, 0, y, 5, 1, 0, 0, GridBagConstraints.HORIZONTAL,
          new Insets(1, paddingLeft + margin, 5, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
      y++;
    }
    y++;

    if (!registration)
    {
      LayoutUtil.add(p, new JLabel(Messages.get("Lizenzschluessel")), 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
          new Insets(10, paddingLeft + margin + 3, 1, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
      y++;
      LayoutUtil.add(p, licenseField, 0, y, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL,
          new Insets(1, paddingLeft + margin, 1, 10), GridBagConstraints.WEST);
      LayoutUtil.add(p, activateButton, 3, y, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL,
          new Insets(1, 10, 1, paddingRight + margin), GridBagConstraints.WEST);
      y++;
      LayoutUtil.add(p, statusLabel, 0, y, 5, 1, 1, 0, GridBagConstraints.HORIZONTAL,
          new Insets(1, paddingLeft + margin + 5, 1, 10), GridBagConstraints.WEST);
      y++;
      y++;
    }

    HelpLink a1 = new HelpLink(new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        MessageDialogs.show(AccountDialog.this, Messages.get("BenutzerSicherheitDescr"), "", -1, Resources.SECURITY_INFO);
      }
    });
    shareAccessCombo.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        if (shareAccessCombo.getSelectedIndex() == 1)
          MessageDialogs.show(AccountDialog.this, Messages.get("BenutzerMehrSicherheitWarung"), "", 2, Resources.SECURITY_INFO);
      }
    });

    // The top inset is 60 when editing and 40 during registration.
    LayoutUtil.add(p, new JLabel(Messages.get("VerwendeteDatenverschluesselung")), 0, y++, 5, 1, 0, 0,
        GridBagConstraints.HORIZONTAL, new Insets((registration ? 40 : 60), paddingLeft + margin + 3, 1,
            paddingRight + margin + 3), GridBagConstraints.WEST);
    y++;

    LayoutUtil.add(p, shareAccessCombo, 0, y, 4, 1, 1, 0, GridBagConstraints.HORIZONTAL,
        new Insets(1, paddingLeft + margin, 0, 10), GridBagConstraints.WEST);
    LayoutUtil.add(p, a1, 4, y, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(1, 10, 0,
        paddingRight + margin), GridBagConstraints.EAST);
    y++;
    LayoutUtil.add(p, twoFactorCheckBox, 0, y, 5, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(10,
        paddingLeft + margin, 0, 10), GridBagConstraints.WEST);
    y++;
    // Leerer Rest
    LayoutUtil.add(p, new JLabel(""), 0, y++, 5, 1, 0, 1, GridBagConstraints.BOTH, new Insets(1,
        paddingLeft, 1, paddingRight), GridBagConstraints.BASELINE_LEADING);
    // Buttons

    this.closeButton = new JButton(new AbstractAction(Messages.get("Schliessen"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Close only hides the dialog. Disposal happens only after a successful activation or
        // deactivation.
        setVisible(false);
      }
    });
    y++;

    final JPanel buttonPanel = new JPanel(new GridBagLayout());
    buttonPanel.setOpaque(false);
    LayoutUtil.add(buttonPanel, this.closeButton, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
        GridBagConstraints.WEST);
    // Column 1 stays empty. The help button's weightx of 1 takes the spare width and pushes the
    // default button to the right edge.
    LayoutUtil.add(buttonPanel, this.helpButton, 2, 0, 1, 1, 1, 0, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 0), GridBagConstraints.WEST);
    LayoutUtil.add(buttonPanel, this.defaultButton, 3, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
        new Insets(0, 15, 0, 0), GridBagConstraints.EAST);
    LayoutUtil.add(p, buttonPanel, 0, y, 5, 1, 0, 0, GridBagConstraints.HORIZONTAL,
        new Insets(1, paddingLeft, 15, paddingRight), GridBagConstraints.WEST);
    this.defaultButton.setDefaultCapable(true);

    // Enter triggers whatever action the default button holds at that moment, and that action
    // changes as the email is edited.
    this.getRootPane().setDefaultButton(this.defaultButton);
    ButtonStyler.style(this.defaultButton);
    ButtonStyler.style(this.closeButton);
    ButtonStyler.style(this.helpButton);

    setContentPane(p);

    prepareField(this.userNameField);
    prepareField(this.emailField);
    prepareField(this.passwordField);
    prepareField(this.passwordRepeatField);
    prepareField(this.licenseField);
    prepareField(this.currentPasswordField);
    prepareField(this.existingPasswordField);
    // Close turns into cancel and the default button is enabled while there are changes
    DocumentListener listener = new DocumentChangeAdapter()
    {
      @Override
      public void documentChanged(DocumentEvent e)
      {
        if (hasChanges())
        {
          closeButton.setText(Messages.get("Abbrechen"));
          defaultButton.setEnabled(true);
        }
        else
        {
          closeButton.setText(Messages.get("Schliessen"));
          defaultButton.setEnabled(false);
        }
      }
    };
    this.userNameField.getDocument().addDocumentListener(listener);
    this.emailField.getDocument().addDocumentListener(listener);
    shareAccessCombo.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // documentChanged never reads its event, so calling with null works. This keeps non-text
        // edits on the same change check.
        listener.changedUpdate(null);
      }
    });
    this.twoFactorCheckBox.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        listener.changedUpdate(null);
      }
    });
    pack();
    // Runs once after every field is filled, so the buttons start in the no-change state rather
    // than with the default settings.
    listener.changedUpdate(null);

    // Fixed sizes replace the size chosen by pack(). The registration layout is 50 pixels wider.
    if (registration)
      setSize(550, 660);
    else
      setSize(500, 660);
    setResizable(false);
    DialogOption.show(getOwner(), this);

    setVisible(true);
    // openAction only matters when editing an account. The click is queued so it runs after the
    // dialog has been shown.
    if (openAction != null && !registration)
    {
      SwingUtilities.invokeLater(() ->
      {
        this.activateButton.doClick();
      });
    }
  }

  final boolean registration;
  protected Icon icon;
  boolean sameAsOriginal = false;
  final JCheckBox activeCheckBox = new JCheckBox();
  AbstractAction registerAction;
  boolean changed = false;
  String email;
  SecureField currentPasswordField;
  final InputField licenseField;
  InputField userNameField;
  SecureField passwordField;
  AbstractAction closeAction;
  final JCheckBox notifyCheckBox = new JCheckBox();
  final JLabel messageLabel = new JLabel();
  final JButton defaultButton = new JButton()
  {
    @Override
    public void setAction(final Action a)
    {
      super.setAction(a);
    }
  };
  final JButton activateButton = new JButton();
  final JButton passwordButton = new JButton();
  final JButton helpButton = new JButton();
  final JLabel statusLabel = new JLabel();
}
