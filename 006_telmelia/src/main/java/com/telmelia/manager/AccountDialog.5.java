package com.telmelia.manager;

import com.telmelia.gui.style.Colors;
import com.telmelia.resources.Resources;
import com.selrenix.base.icons.TextIcon;
import com.selrenix.base.ui.dialogs.DefaultButtonStyle;
import com.selrenix.base.ui.dialogs.MessageDialogs;
import com.selrenix.rest.SClient.User.KeyBound;
import com.selrenix.rest.SClient.User.SUser;
import com.selrenix.rest.SClient.callback.ClientException;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.SClient.callback.ResultHandler;
import com.selrenix.rest.doccontroller.util.TextCompare;
import com.selrenix.rest.gui.DialogPlacement;
import com.selrenix.rest.gui.InputField;
import com.selrenix.rest.gui.PasswordInput;
import com.selrenix.rest.gui.lazy.LazyValue;
import com.selrenix.rest.gui.validation.EmailValidator;
import com.selrenix.rest.gui.validation.NameValidator;
import com.selrenix.rest.gui.validation.PasswordValidator;
import com.selrenix.rest.gui.validation.ValidationException;
import com.selrenix.rest.text.Messages;
import com.selrenix.tools.SwingTools;
import com.selrenix.tools.errors.ErrorDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog for creating and editing a user account.
 */
public class AccountDialog extends JDialog {

  final JCheckBox sharedUserCheckBox = new JCheckBox();
  final InputField sharedUserField;
  final JButton emailButton = new JButton();
  final JCheckBox receiveEmailCheckBox = new JCheckBox();
  final JLabel statusLabel = new JLabel();

  final JButton actionButton = new JButton() {
    @Override
    public void setAction(Action action) {
      super.setAction(action);
    }
  };

  // small button that deletes the user account
  final JButton deleteButton = new JButton();

  // hides the delete button
  final boolean hideOnOpen;

  final ResultCallback<SUser, Exception> resultCallback;
  protected Icon icon;
  // generates the e-mail verification codes
  Random random = new SecureRandom();
  boolean emailVerified = false;
  AbstractAction saveAction;
  boolean passwordChanged = false;
  String verifiedEmail;
  PasswordInput oldPasswordField;
  InputField nameField;
  PasswordInput passwordField;

  /**
   * Creates the actions that verify the e-mail address, create a user, save changes,
   * change the password and delete the account.
   */
  private final void buildVerifyEmailAction() {
    verifyEmailAction = new AbstractAction(Messages.get("EmailUeberpruefen")) {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        actionButton.setText(Messages.get("EmailWirdUeberprueft"));
        actionButton.setEnabled(false);
        actionButton.repaint();

        if (!emailInputField.getText().trim().isEmpty()) {

          EmailValidator emailFld = new EmailValidator(true);
          try {
            String validEmail =  emailFld.validate(emailInputField.getText());

            // a new four-digit code is only made for a new address
            if (pendingCode==null || !pendingCode.equalsIgnoreCase(validEmail)) {
              pendingCode = validEmail;
              verificationCode = ""+(random.nextInt(8999)+1000);
            }
            if (!OnlineLicenseManager.getInstance().isServerAccessEnabled()) {
              actionButton.setEnabled(false);
              actionButton.setVisible(false);

              MessageDialogs.show(AccountDialog.this,Messages.get("ErrorAccessServerLimit"),"",JOptionPane.ERROR_MESSAGE);
              return;
            }
            OnlineLicenseManager.getInstance().getMailService().sendCode(new ResultHandler<Boolean,Exception>() {
              @Override
              public void onResult(Boolean data, Exception err) {
                actionButton.setAction(verifyEmailAction);
                actionButton.setEnabled(true);

                if (data) {
                  JPanel checkPanel = new JPanel(new BorderLayout(15,15));

                  checkPanel.add(new JLabel(Messages.get("_EmailUeberpruefungscodeEingeben", new Object[]{validEmail})), BorderLayout.CENTER);

                  JTextField codeInputField = new JTextField(20);
                  SwingTools.setComponent(codeInputField);
                  checkPanel.add(codeInputField, BorderLayout.SOUTH);

                  String[] buttonTitles = {Messages.get("JetztUeberpruefen"), Messages.get("Abbrechen")};
                  int result = MessageDialogs.showOption(AccountDialog.this, checkPanel, Messages.get("EmailUeberpruefen"),
                          JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
                          new TextIcon(52, new JLabel().getFont().deriveFont(Font.PLAIN, 52), "@", new Color(100, 100, 100)), buttonTitles, buttonTitles[0]);
                  if (result == 0) {
                    System.out.print("Email" + codeInputField.getText());
                    if (codeInputField.getText().trim().equalsIgnoreCase(verificationCode)) {
                      emailVerified = true;
                      verifiedEmail = validEmail;
                      emailInputField.repaint();
                      actionButton.setAction(nextAction);
                      return;
                    } else {
                      MessageDialogs.show(AccountDialog.this, Messages.get("EmailCodesStimmenNichtUeberein"), "", JOptionPane.ERROR_MESSAGE);
                    }
                  }
                  actionButton.setText(Messages.get("EmailUeberpruefen"));

                } else {
                  actionButton.setText(Messages.get("EmailUeberpruefen"));
                  MessageDialogs.show(AccountDialog.this, Messages.get("FehlerBeiInternetverbindung"), "", JOptionPane.ERROR_MESSAGE);
                }
              }
            },validEmail, verificationCode);
            return;
          } catch (ValidationException e) {
              MessageDialogs.show(AccountDialog.this, e.getMessage(), "", JOptionPane.ERROR_MESSAGE);
          }
        }
        actionButton.setAction(emailButton.getAction());
        emailInputField.requestFocus();
      }
    };
      createUserAction = new AbstractAction(Messages.get("NeuenBenutzerErstellen")) {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {

          // the password looks like a license key or a ticket
          if (OnlineLicenseManager.looksLikeLicenseKey(passwordField.getText())) {
            MessageDialogs.show(AccountDialog.this, Messages.get("PasswortSiehtAusWieLizenzschluesselOderTicketBeiRegistrierung"), "", JOptionPane.WARNING_MESSAGE);

            passwordField.requestFocusInWindow();
            passwordField.selectAll();
            return;
          }

          // validate the fields and continue
          EmailValidator emailFld = new EmailValidator(true);
          NameValidator nameFld = new NameValidator(true);
          PasswordValidator passwordFld = new PasswordValidator(true);
          PasswordValidator confirmFld = new PasswordValidator(true);
          try {
            String validEmail =  emailFld.validate(emailInputField.getText());
            String validPassword =  passwordFld.validate(passwordField.getText());
            String validName =  nameFld.validate(nameField.getText());

            if (!emailVerified) {
              throw new ValidationException(emailFld,Messages.get("Emailadressemussnochueberprueftwerden"));

            }
            if (!confirmPasswordField.getStatus().isValid()) {
              throw new ValidationException(confirmFld, Messages.get("PasswordNichtGleich"));
            }

            actionButton.setEnabled(false);
            new Thread() {
              @Override
              public void run() {
                try {
                  if (keyBound == null) {
                    keyBound = new LazyValue<KeyBound>() {
                      @Override
                      protected KeyBound createDefault() {
                        return new KeyBound(true);
                      }
                    };
                  }
                  KeyBound bound = (KeyBound) keyBound.getValue();
                  if (bound == null) {
                    throw new NullPointerException("Keybound is zero");
                  }
                  OnlineLicenseManager.getInstance().getClient().createUser(new ResultHandler<Boolean, Exception>() {
                    @Override
                    public void onResult(Boolean data, final Exception err) {
                      if (data) {
                        String[] buttonTitles = {Messages.get("Schliessen"), Messages.get("Login")};
                        int choice = MessageDialogs.showOption(AccountDialog.this, Messages.get("BenutzerWurdeErfolgreichAngelegt"), "", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
                            new TextIcon(52, new JLabel().getFont().deriveFont(Font.PLAIN, 52), "@", new Color(100, 100, 100)), buttonTitles, buttonTitles[1]);

                        setVisible(false);
                        if (choice == 1) {

                          OnlineLicenseManager.getInstance().getClient().login(new ResultHandler<Boolean, Exception>() {
                            @Override
                            public void onResult(Boolean data, Exception err) {

                              setVisible(false);

                              if (!data) {

                                String loginError = Messages.get("BenutzerKOnnteNichtEingeloggtWerden");
                                OnlineLicenseManager.getInstance().showLoginDialog(loginError, validEmail, null);

                              } else {
                                OnlineLicenseManager.getInstance().onLoggedIn(null);
                              }
                            }
                          }, validEmail, validPassword);

                        }
                      } else {
                        ErrorDialogs.showError(AccountDialog.this, err, Messages.get("BenutzerKonnteNichtErstelltWerden"), "");
                        actionButton.setEnabled(true);
                        statusLabel.setText(Messages.get("BenutzerKonnteNichtErstelltWerden"));
                        statusLabel.repaint();
                      }
                    }
                  }, bound, validEmail, validPassword, validName, "", shareAccessChoice.getSelectedIndex() == 0, OnlineLicenseManager.getInstance().getUserId());

                } catch (Throwable Error) {
                  ErrorDialogs.showError(AccountDialog.this, Error, Messages.get("BenutzerKonnteNichtErstelltWerden"), "");
                }
              }
            }.start();

          } catch (ValidationException e) {
            statusLabel.setText(" ");
            if (e.getField() == emailFld) {
              emailInputField.requestFocus();
            } else if (e.getField() == nameFld) {
              nameField.requestFocus();
            } else if (e.getField() == passwordFld) {
              passwordField.requestFocus();
            } else if (e.getField() == confirmFld) {
              confirmPasswordField.requestFocus();
            }else
            statusLabel.repaint();

          }
        }
      };

    saveAction = new AbstractAction(Messages.get("AenderungenSpeichern")) {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {

        boolean changed = false;
        try {
          String validEmail =  emailValidator.validate(emailInputField.getText());
          String validName = nameValidator.validate(nameField.getText());
          SUser userbfr =  OnlineLicenseManager.getInstance().getCurrentUser();
          SUser user = null;
          if (userbfr != null) {
            user =  userbfr.getUserCopy();
            if (!TextCompare.isEqual(user.getName(), validName)) {
              changed = true;
              user.setName(validName);
            }
          }
          if (receiveEmailCheckBox.isSelected() && user.receiveEmailMessages == false || receiveEmailCheckBox.isSelected() == false && user.receiveEmailMessages == true) {
            user.receiveEmailMessages = receiveEmailCheckBox.isSelected();
            changed = true;
          }
          if (!emailVerified) {
            throw new ValidationException(emailValidator,Messages.get("Emailadressemussnochueberprueftwerden"));
          }
          String newPassword = null;

          if (passwordChanged) {
            if (!passwordField.getStatus().isValid()) {
              throw new ValidationException(passwordValidator, Messages.get("PasswordNichtGleich"));

            }
            if (!confirmPasswordField.getStatus().isValid()) {
              throw new ValidationException(confirmValidator, Messages.get("PasswordNichtGleich"));
            }

            newPassword = passwordValidator.validate(passwordField.getText());
            user.setPassword(validEmail, newPassword);
            if (!TextCompare.isEqual(user.password, userbfr.password)) {
              changed = true;
              if (user.shareUserAccess == true) {
                user.setShareUserAccess(OnlineLicenseManager.getInstance().getUserId());
              }
            }
          }
          else if (user.isShared()) {

            if (!userbfr.getEmail().equalsIgnoreCase(validEmail)) {
              user.setEmail(validEmail);
              changed = true;
            }
          } else
            if (!userbfr.getEmail().equalsIgnoreCase(validEmail)) {
            throw new ValidationException(passwordValidator,Messages.get("BitteLoggenSieSichAusUndWiederEin"));
          }
          String changedPassword = newPassword;
          if (shareAccessChoice.getSelectedIndex() == 0 && user.shareUserAccess == false) {
            if (user.isShared()){
              changed = true;
              user.setShareUserAccess(OnlineLicenseManager.getInstance().getUserId());
            }
            else {
              throw new ValidationException(passwordValidator,Messages.get("BitteLoggenSieSichAusUndWiederEin"));

            }
          } else if (shareAccessChoice.getSelectedIndex() != 0 && user.shareUserAccess == true) {
            user.sharedUserAccess = null;
            changed = true;
          }
          user.shareUserAccess = shareAccessChoice.getSelectedIndex() == 0;
         if(twoFactorCheckBox.isSelected()==true && user.twoFactorAuth==false||twoFactorCheckBox.isSelected()==false && user.twoFactorAuth==true){

          changed=true;
         }
          user.twoFactorAuth=twoFactorCheckBox.isSelected();
          String usershared = null;
          if (sharedUserCheckBox.isSelected() == true) {

            usershared = sharedUserValidator.validate(sharedUserField.getText());
            if (user!=null) {
              user.setSharedUser(usershared);
            }
          } else {
            user.setSharedUser("");
          }

          if (!TextCompare.isEqual(userbfr.lastName, user.lastName)) {
            changed = true;
          }
          if (user != null && changed==true) {
            actionButton.setEnabled(false);
            statusLabel.setText(Messages.get("UpdateBenutzer"));
            final SUser userUpdate=user;
            (new Thread(() -> {
              OnlineLicenseManager.getInstance().getClient().updateUser(new ResultHandler<Boolean, Exception>() {
                @Override
                public void onResult(Boolean data, Exception err) {
                  String r = null;
                  if (data) {
                    if (passwordChanged) {
                      r = Messages.get("PasswordWurdeGeaendert");
                      if(OnlineLicenseManager.getInstance().isAutoLogin()&&changedPassword!=null&&!OnlineLicenseManager.getInstance().getCurrentUser().isGuest()){
                        OnlineLicenseManager.getInstance().saveLogin(true, validEmail, changedPassword);

                      }

                    }
                    else
                    r = Messages.get("BenutzerWurdeGeaendert");
                    AccountDialog dlg = new AccountDialog(getOwner(), r, false, null, resultCallback, null);
                    dlg.setBounds(getBounds());
                    setVisible(false);
                  } else {
                    r = Messages.get("BenutzerKonnteNichtGeaendertWerden");
                    if(err!=null && err.getMessage()!=null){
                      r=r+err.getMessage();
                    }
                  }
                  statusLabel.setText(r);
                  actionButton.setEnabled(true);
                }
              },userUpdate);
            }
            )).start();
          }
         else
          statusLabel.setText(Messages.get("BenutzerWurdeGeaendert"));


        } catch (ValidationException e) {
          statusLabel.setText(e.getMessage());
          if (e.getField() == passwordValidator) {
            passwordField.requestFocus();
          } else if (e.getField() == nameValidator) {
            nameField.requestFocus();
          } else if (e.getField() == emailValidator) {
            emailInputField.requestFocus();
          } else if (e.getField() == sharedUserValidator) {
            sharedUserField.requestFocus();
          } else if (e.getField() == confirmValidator) {
            confirmPasswordField.requestFocus();
          }
        } catch (UnsupportedEncodingException error) {
          statusLabel.setText(error.getMessage());

        }
      }
    };

    changePasswordAction = new AbstractAction(Messages.get("PasswordAendern")) {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        JDialog dialog = new JDialog(AccountDialog.this, true);
        dialog.setTitle(Messages.get("PasswordAendern"));
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Colors.PANEL_BACKGROUND);
        int row = 0;
        JLabel messageLabel = new JLabel(" ");
        oldPasswordField.setEnabled(true);
        passwordField.setEnabled(oldPasswordField.getStatus().isValid());
        oldPasswordLabel.setEnabled(true);
        newPasswordLabel.setEnabled(oldPasswordField.getStatus().isValid());
        int rightInset = 30;
        int leftInset = 30;
        SwingTools.addGridBag(panel, messageLabel, 0, row++, 6, 1, 0.0, 0.0, 0, new Insets(10, leftInset + 3, 1, rightInset), 18);
        SwingTools.addGridBag(panel, oldPasswordLabel, 0, row++, 6, 1, 0.0, 0.0, 0, new Insets(15, leftInset + 3, 1, rightInset), 512);
        SwingTools.addGridBag(panel, oldPasswordField, 0, row++, 6, 1, 0.0, 0.0, 2, new Insets(1, leftInset, 5, rightInset), 512);
        row++;
        SwingTools.addGridBag(panel, newPasswordLabel, 0, row++, 6, 1, 0.0, 0.0, 0, new Insets(20, leftInset + 3, 1, rightInset), 512);
        SwingTools.addGridBag(panel, passwordField, 0, row++, 6, 1, 0.0, 0.0, 1, new Insets(1, leftInset, 5, rightInset), 512);
        SwingTools.addGridBag(panel, new JLabel(""), 5, row, 1, 1, 0.0, 0.0, 1, new Insets(10, 0, 15, 1), 512);
        row++;
        SwingTools.addGridBag(panel, confirmPasswordLabel, 0, row++, 6, 1, 0.0, 0.0, 0, new Insets(0, leftInset + 3, 1, rightInset), 512);
        SwingTools.addGridBag(panel, confirmPasswordField, 0, row++, 6, 1, 0.0, 0.0, 1, new Insets(1, leftInset, 5, rightInset), 512);
        row++;
        SwingTools.addGridBag(panel, new JLabel(""), 0, row, 6, 1, 1.0, 1.0, 1, new Insets(10, 0, 30, 1), 512);
        row++;
        SwingTools.addGridBag(panel, new JButton(new AbstractAction(Messages.get("Abbrechen")) {
          @Override
          public void actionPerformed(ActionEvent cancelEvent) {
            dialog.dispose();
          }
        }), 0, row, 1, 1, 0.0, 0.0, 0, new Insets(10, leftInset, 20, 1), 17);
        JButton button = new JButton(new AbstractAction(Messages.get("JetztAendern")) {
          @Override
          public void actionPerformed(ActionEvent changeEvent) {
            if (confirmPasswordField.getStatus().isValid()) {
              if (confirmPasswordField.getStatus().isValid()) {
                passwordChanged = true;
                messageLabel.setText(Messages.get("PasswordAendern") + "\u2026");
                dialog.setVisible(false);
                saveAction.actionPerformed(changeEvent);
              } else {
                messageLabel.setText(Messages.get("PasswordUnsave"));
              }
            } else {
              messageLabel.setText(Messages.get("PasswordNichtGleich"));
            }
            dialog.repaint();
          }
        });
        button.setEnabled(false);
        confirmPasswordField.getStatus().addChangeListener(new ChangeListener() {
          @Override
          public void stateChanged(ChangeEvent changeEvent) {
            // the listener removes itself once the dialog is gone
            if (!button.isVisible()) {
              confirmPasswordField.getStatus().removeChangeListener(this);
              return;
            }
            if (confirmPasswordField.getStatus().isValid() && passwordField.getStatus().isValid()) {
              button.setEnabled(true);
            } else {
              button.setEnabled(false);
            }
          }
        });
        SwingTools.addGridBag(panel, button, 5, row, 1, 1, 0.0, 0.0, 0, new Insets(10, 0, 20, rightInset), 13);
        button.setDefaultCapable(true);
        DefaultButtonStyle.apply(button);
        dialog.getRootPane().setDefaultButton(button);
        dialog.setContentPane(panel);
        dialog.setSize(390, 380);
        dialog.setResizable(false);
        DialogPlacement.show(AccountDialog.this, dialog);
      }
    };

    deleteButton.setAction(new AbstractAction("") {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        JPanel panel = new JPanel(new BorderLayout(15, 15));
        panel.add(new JLabel(Messages.get("UserAccountLoeschenFrage")), BorderLayout.CENTER);
        JTextField field = new JPasswordField(20);
        SwingTools.setComponent(field);
        panel.add(field, BorderLayout.SOUTH);
        String[] buttonTitles = {Messages.get("UserAccountJetztLoeschen"), Messages.get("Abbrechen")};
        if (MessageDialogs.showOption(AccountDialog.this, panel, "", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
            new TextIcon(52, new JLabel().getFont().deriveFont(Font.PLAIN, 52), "@", new Color(100, 100, 100)), buttonTitles, buttonTitles[1]) == 0) {
          try {
            // the entered password must match the current user's password
            SUser user = new SUser();
            String password = new PasswordValidator(true).validate(field.getText().trim());
            user.setPassword(OnlineLicenseManager.getInstance().getCurrentUser().getEmail(), password);
            if (!user.password.equalsIgnoreCase(OnlineLicenseManager.getInstance().getCurrentUser().password)) {
              throw new ValidationException();
            }
            OnlineLicenseManager.getInstance().getClient().deleteUser(new ResultHandler<Boolean, Exception>() {
              @Override
              public void onResult(Boolean data, Exception err) {
                if (!data) {
                  MessageDialogs.show(AccountDialog.this, Messages.get("BenutzerKonnteNichtGeloeschtWerden"), "", JOptionPane.ERROR_MESSAGE);
                } else {
                  OnlineLicenseManager.getInstance().logout(true, null);
                  setVisible(false);
                }
              }
            }, OnlineLicenseManager.getInstance().getCurrentUser());
            MessageDialogs.show(AccountDialog.this, Messages.get("BenutzerWirdGeloescht"), "", JOptionPane.INFORMATION_MESSAGE);
          } catch (ValidationException ex) {
            MessageDialogs.show(AccountDialog.this, Messages.get("PasswordNichtGleich"), "", JOptionPane.ERROR_MESSAGE);
            Logger.getLogger(OnlineLicenseManager.class.getName()).log(Level.INFO, null, ex);
          } catch (ClientException ex) {
            MessageDialogs.show(AccountDialog.this, Messages.get("BenutzerKonnteNichtGeloeschtWerden"), "", JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    });
    deleteButton.setIcon(Resources.deleteUserIcon);
    if (hideOnOpen) {
      deleteButton.setVisible(false);
    }
  }

}
