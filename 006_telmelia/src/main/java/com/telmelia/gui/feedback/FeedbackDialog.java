/*
 * Collects a free-text problem report and optional identifying details, then sends them as a
 * feedback message through the online license client. Callers run fillFields before showing the
 * dialog, so that the cached license, email and project-id values and the check boxes match the
 * current settings and the owning window. The check-box listeners copy the cached values into the
 * fields or clear them, and send reads the same check boxes and fields. It builds a header of
 * version, email, license type, OS and locale, and a body of the selected details, the message and
 * optional system and log text. It passes both to the client with a callback that hides the dialog
 * on success.
 */
package com.telmelia.gui.feedback;

import static com.selrenix.rest.i18n.Messages.getString;

import com.telmelia.Telmelia;
import com.telmelia.binding.DocPanel;
import com.telmelia.binding.LabelKey;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.info.AppInfo;
import com.telmelia.info.SystemInfo;
import com.telmelia.license.LicenseInfo;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.util.ErrorMessage;
import com.google.common.base.Strings;
import com.selrenix.rest.SClient.callback.Callback;
import com.selrenix.rest.gui.WindowStateHelper;
import com.selrenix.rest.manager.AppServices;
import com.selrenix.rest.manager.LogFileManager;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.ui.dialog.common.OptionDialogs;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;

/**
 * The Class FeedbackDialog.
 */
public class FeedbackDialog extends JDialog {

  /** The report label. */
  @LabelKey("FehlerMeldenText")
  public JLabel reportLabel = new JLabel();
  @LabelKey("FehlerMeldenText2")
  public JLabel reportLabel2 = new JLabel();
  @LabelKey("LizenzAnhaengen")
  public JCheckBox licenseCheck = new JCheckBox();
  /**
   * Read-only; holds licenseText only while licenseCheck is selected.
   */
  public JTextField licenseField = new JTextField(10);
  @LabelKey("OnlineProjektIdAnhaengen")
  public JCheckBox projectIdCheck = new JCheckBox();
  /**
   * Read-only; holds projectIdText only while projectIdCheck is selected.
   */
  public JTextField projectIdField = new JTextField(10);
  @LabelKey("EmailAnhaengen")
  public JCheckBox emailCheck = new JCheckBox();
  /**
   * Stays editable, so a user may type an address; isAnonymous and send read its trimmed text.
   */
  public JTextField emailField = new JTextField(10);
  @LabelKey("StacktraceAnhaengen")
  public JCheckBox stacktraceCheck = new JCheckBox();

  /** The message area. */
  public JTextArea messageArea = new JTextArea(7, 30);

  @LabelKey("Abbrechen")
  public JButton cancelButton = new JButton();

  @LabelKey("Versenden")
  public JButton sendButton = new JButton();


  /**
   * The same instance is given to setLayout and to every LayoutUtil.addComponent call, so all
   * constraints land on this one manager.
   */
  private GridBagLayout layout = new GridBagLayout();
  /**
   * Cached by fillFields; null means the detail is unavailable. The listeners copy these back into
   * the fields whenever a box is checked again.
   */
  private String licenseText;
  private String emailText;
  private String projectIdText;
  /**
   * Set only when the owner is a DocumentWindow; otherwise it stays null and fillFields offers no
   * project id.
   */
  private DocumentWindow documentWindow;

  /**
   * Instantiates a new feedback dialog.
   *
   * @param window the window
   */
  public FeedbackDialog(Window window) {
    super(window);

    if (window instanceof DocumentWindow) {
      documentWindow = (DocumentWindow) window;
    }

    // Components are laid out before listeners are attached, and DocPanel.bind runs last, once
    // every annotated field exists.
    initComponents();
    initListeners();
    DocPanel.bind(this);
  }


  /**
   * Lays out the dialog's components.
   */
  private void initComponents() {
    setLayout(layout);

    Container contentPane = getContentPane();

    JScrollPane pane = new JScrollPane(messageArea);

    // Only the email field is left editable; license and project id come solely from fillFields.
    licenseField.setEditable(false);
    projectIdField.setEditable(false);

    LayoutUtil.addComponent(contentPane, layout, reportLabel, 0, 0, 3, 1, 1.0, 0.0, 2, new Insets(25, 25, 10, 25), 18);
    LayoutUtil.addComponent(contentPane, layout, pane, 0, 1, 3, 1, 1.0, 1.0, 1, new Insets(10, 25, 10, 25), 18);
    LayoutUtil.addComponent(contentPane, layout, reportLabel2, 0, 2, 3, 1, 1.0, 0.0, 2, new Insets(15, 25, 5, 25), 18);

    LayoutUtil.addComponent(contentPane, layout, emailCheck, 0, 3, 1, 1, 1.0, 0.0, 2, new Insets(5, 25, 0, 5), 18);
    LayoutUtil.addComponent(contentPane, layout, emailField, 1, 3, 2, 1, 1.0, 0.0, 2, new Insets(5, 5, 0, 25), 18);

    LayoutUtil.addComponent(contentPane, layout, licenseCheck, 0, 4, 1, 1, 1.0, 0.0, 2, new Insets(5, 25, 0, 5), 18);
    LayoutUtil.addComponent(contentPane, layout, licenseField, 1, 4, 2, 1, 1.0, 0.0, 2, new Insets(5, 5, 0, 25), 18);

    LayoutUtil.addComponent(contentPane, layout, projectIdCheck, 0, 5, 1, 1, 1.0, 0.0, 2, new Insets(5, 25, 0, 5), 18);
    LayoutUtil.addComponent(contentPane, layout, projectIdField, 1, 5, 2, 1, 1.0, 0.0, 2, new Insets(5, 5, 0, 25), 18);

    LayoutUtil.addComponent(contentPane, layout, stacktraceCheck, 0, 6, 3, 1, 1.0, 0.0, 2, new Insets(5, 25, 0, 25), 18);

    LayoutUtil.addComponent(contentPane, layout, cancelButton, 0, 10, 1, 1, 0.0, 0.0, 0, new Insets(25, 25, 25, 0), 16);
    LayoutUtil.addComponent(contentPane, layout, sendButton, 2, 10, 1, 1, 0.0, 0.0, 0, new Insets(25, 0, 25, 25), 14);

    // Pressing Enter in the dialog triggers sendButton, so it goes through the same anonymity
    // check as a click.
    getRootPane().setDefaultButton(sendButton);

    // Taken after every component is added, so the minimum size covers the full layout.
    setMinimumSize(getPreferredSize());
    sendButton.setDefaultCapable(true);
  }

  /**
   * Registers the button and check box listeners.
   */
  private void initListeners() {
    cancelButton.addActionListener(e -> {
      setVisible(false);
    });
    sendButton.addActionListener(e -> {

      if (isAnonymous()) {
        final String[] ss = new String[] {getString("Versenden"), getString("Abbrechen"),};;;
        // Index 0 is the first option (send); any other result, including closing the prompt,
        // returns without sending.
        if (OptionDialogs.showOptions(this, getString("FeedbackWirklichAnonymSendenFrage"), "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, ss, ss[0]) != 0) {
          return;
        }
      }
      send();
    });

    licenseCheck.addActionListener(e -> {
      // Unchecking clears the field, so what the user sees matches what send will include.
      if (licenseCheck.isSelected() && !Strings.isNullOrEmpty(licenseText)) {
        licenseField.setText(licenseText);
      } else {
        licenseField.setText("");
      }
    });

    emailCheck.addActionListener(e -> {
      if (emailCheck.isSelected() && !Strings.isNullOrEmpty(emailText)) {
        emailField.setText(emailText);
      } else {
        emailField.setText("");
      }

      // Focus moves to the field so an address can be typed straight away when none was prefilled.
      if (emailCheck.isSelected()) {
        emailField.requestFocusInWindow();
      }
    });

    projectIdCheck.addActionListener(e -> {
      if (projectIdCheck.isSelected() && !Strings.isNullOrEmpty(projectIdText)) {
        projectIdField.setText(projectIdText);
      } else {
        projectIdField.setText("");
      }
    });
  }

  /**
   * Checks if is anonymous.
   *
   * @return true, if is anonymous
   */
  private boolean isAnonymous() {
    // True when license and project id are unchecked and email is unchecked or blank; for example,
    // email checked with only spaces still counts as anonymous after trim.
    return !licenseCheck.isSelected() && (!emailCheck.isSelected() || emailField.getText().trim().isEmpty()) && !projectIdCheck.isSelected();

  }

  /**
   * Fill fields.
   */
  public void fillFields() {
    // Cleared on every call so values from an earlier fill never survive when a source is now
    // missing.
    licenseText = null;
    emailText = null;
    projectIdText = null;

    licenseText = LicenseInfo.getLicenseText();

    // emailText is built only when the trimmed license-key setting is non-empty, as that key
    // followed by the email setting in angle brackets.
    final String s = Strings.nullToEmpty(Telmelia.settings.getLicenseKey()).trim();
    if (!Strings.isNullOrEmpty(s)) {
      emailText = s + " <" + Telmelia.settings.getEmail() + ">";
    }

    if (documentWindow != null && documentWindow.getDocument() instanceof FuzManagedOnlineDoc) {
      final FuzManagedOnlineDoc doc = (FuzManagedOnlineDoc) documentWindow.getDocument();
      // For project id 42 and UserFilesUID 7 this yields "42/7".
      projectIdText = "" + doc.getProjectId() + "/" + doc.UserFilesUID;
    }

    // License and project-id boxes are disabled when no value exists; the email box stays enabled
    // so a user can opt in and type.
    licenseCheck.setSelected(licenseText != null);
    licenseCheck.setEnabled(licenseText != null);

    projectIdCheck.setSelected(projectIdText != null);
    projectIdCheck.setEnabled(projectIdText != null);

    emailCheck.setSelected(emailText != null);

    if (emailCheck.isSelected() && emailText != null) {
      emailField.setText(emailText);
    }
    if (projectIdCheck.isSelected() && projectIdText != null) {
      projectIdField.setText(projectIdText);
    }

    if (licenseCheck.isSelected() && licenseText != null) {
      licenseField.setText(licenseText);
    }

    // Stack-trace inclusion is switched back on each time the fields are filled.
    stacktraceCheck.setSelected(true);
  }


  /**
   * Send.
   */
  private void send() {

    try {

      // s accumulates the message body; mailInfo becomes the tail of the header.
      String s = "";
      String mailInfo = "";
      if (emailCheck.isSelected() && !Strings.isNullOrEmpty(emailField.getText().trim())) {
        s += "E-Mail: " + emailField.getText().trim() + "\n";
        mailInfo += Strings.nullToEmpty(emailText);
      }
      if (licenseCheck.isSelected() && !Strings.isNullOrEmpty(licenseText)) {
        s += "License: " + licenseText + "\n";
      }

      if (projectIdCheck.isSelected() && !Strings.isNullOrEmpty(projectIdText)) {
        s += "Online-Project-Id: " + projectIdText + "\n";
      }

      // The two blank lines separate the details block from the text only when at least one detail
      // was added.
      if (!s.isEmpty()) {
        s += "\n\n";
      }

      s += "Text:\n";

      s += messageArea.getText();

      // The in-memory log buffer is preferred and reset once read, so the next report starts
      // fresh; otherwise the whole log file is read, and any IOException lands in the catch below.
      if (stacktraceCheck.isSelected()) {
        s += SystemInfo.getSystemInfo() + "\n\nLOG:\n";
        if (Telmelia.logBuffer != null) {
          s += Telmelia.logBuffer.toString();
          Telmelia.logBuffer.reset();
        } else {
          s += FileUtils.readFileToString(new File(LogFileManager.getLogFile()));
        }
      }
      // Each part is joined with a slash after the email part, giving email/licenseType/os
      // version/language_country, with the email part empty when none was included.
      mailInfo += "/" + LicenseInfo.getLicenseType().name();
      mailInfo += "/" + System.getProperty("os.name") + " " + System.getProperty("os.version");
      mailInfo += "/" + System.getProperty("user.language") + "_" + System.getProperty("user.country");

      final String header = "FUZ" + AppInfo.VERSION + "/" + mailInfo;

      // When offline, an error is shown and the dialog stays open with its text intact.
      if (!AppServices.getInstance().isOnline()) {
        new ErrorMessage(getString("FehlerBeiInternetverbindung"));
        return;
      }

      // Count 1, counted down once by the callback below.
      final CountDownLatch latch = new CountDownLatch(1);
      OnlineLicenseManager.getInstance().getClient().send(new Callback<Boolean>() {

        @Override
        public void onResult(Boolean result, Exception exception) {
          latch.countDown();
          if (!result) {
            new ErrorMessage(getString("FehlerBeiInternetverbindung"));
          } else {
            // The dialog hides only on success; on failure it stays open so the user can retry.
            FeedbackDialog.this.setVisible(false);
          }
        }
      }, header, s);

      // The waiting helper receives the latch and a 60000 ms limit.
      new WindowStateHelper(getString("WarteAufFeedbackversand2"), null, latch, 60000L);

    } catch (IOException e1) {
      // A failed log read is logged and reported to the user with the same connection error
      // message.
      Logger.getLogger(Telmelia.class.getName()).log(Level.SEVERE, null, e1);

      new ErrorMessage(getString("FehlerBeiInternetverbindung"));
    }
  }



}
