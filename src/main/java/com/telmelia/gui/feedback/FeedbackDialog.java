/*
 * A Swing dialog that collects a free-text problem report and posts it to a server, with optional
 * contact and context details. prefill() caches a license key, a "name <email>" sender string and
 * an online project id. It then ticks, enables and fills the matching checkbox and read-only field
 * for each one, and the checkbox listeners later refill or clear each field from those cached
 * values. Pressing send first asks for confirmation when nothing identifying is attached. send()
 * then builds a header string and a body, checks the online state, hands both to the license
 * manager's client and opens a wait dialog tied to a latch that the result callback counts down.
 */
package com.telmelia.gui.feedback;

import com.telmelia.Telmelia;
import com.telmelia.annotations.LabelKey;
import com.telmelia.annotations.DocPanel;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.flags.VersionInfo;
import com.telmelia.flags.SystemInfo;
import com.telmelia.licensing.LicenseState;
import com.telmelia.util.MessageBox;
import com.google.common.base.Strings;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.SClient.Callbacks.ServerCallback;
import com.selrenix.rest.gui.WaitDialog;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.manager.LogFile;
import com.selrenix.tools.GridBagHelper;

import java.awt.Container;
import java.awt.GridBagConstraints;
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

public class FeedbackDialog extends JDialog {

    @LabelKey(key = "FehlerMeldenText")
    public JLabel errorHintLabel = new JLabel();

    @LabelKey(key = "FehlerMeldenText2")
    public JLabel errorDetailLabel = new JLabel();

    @LabelKey(key = "LizenzAnhaengen")
    public JCheckBox licenseCheckBox = new JCheckBox();

    public JTextField licenseField = new JTextField(10);
    
    @LabelKey(key = "OnlineProjektIdAnhaengen")
    public JCheckBox projectIdCheckBox = new JCheckBox();

    public JTextField projectIdField = new JTextField(10);

    @LabelKey(key = "EmailAnhaengen")
    public JCheckBox emailCheckBox = new JCheckBox();
    
    public JTextField emailField = new JTextField(10);

    @LabelKey(key = "StacktraceAnhaengen")
    public JCheckBox stacktraceCheckBox = new JCheckBox();

    public JTextArea commentArea = new JTextArea(7, 30);
    
    @LabelKey(key = "Abbrechen")
    public JButton cancelButton = new JButton();
    
    @LabelKey(key = "Versenden")
    public JButton sendButton = new JButton();

    private GridBagLayout gridLayout = new GridBagLayout();

    /**
     * Values cached by prefill(), where null means the item is not available. The checkbox
     * listeners copy them into the fields, and send() reads the license and project id from here
     * rather than from the fields.
     */
    private String licenseText;
    private String senderEmail;
    private String onlineProjectId;
    
    /**
     * Set only when the parent window is a FuzWindow; otherwise it stays null and prefill() offers
     * no project id.
     */
    private FuzWindow ownerWindow;

    public FeedbackDialog(Window parentWindow) {
        super(parentWindow);
        if (parentWindow instanceof FuzWindow) {
            ownerWindow = (FuzWindow)parentWindow;
        }
        buildLayout();
        bindActions(); 
        // Runs last, on the fully built dialog with all listeners attached.
        DocPanel.applyI18nLabels(this);
    }
  
    private void buildLayout() {   
        setLayout(gridLayout);
        Container cp = this.getContentPane();                
        JScrollPane commentSP = new JScrollPane(commentArea);
        licenseField.setEditable(false);//Lizenztext darf nicht manpipuliiert werden
        // Both fields that show cached values are read-only, so only the email field can be typed
        // into; this is why the email listener moves focus there.
        projectIdField.setEditable(false);
        
        // Three-column grid. Labels and the comment area span columns 0-2, and each checkbox sits
        // in column 0 with its field across columns 1-2. Only the comment scroll pane has a
        // vertical weight of 1, so it takes all extra height when the dialog grows.
        GridBagHelper.addComponent(cp, gridLayout, errorHintLabel, 0, 0, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(25, 25, 10, 25), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(cp, gridLayout, commentSP, 0, 1, 3, 1, 1, 1, GridBagConstraints.BOTH, new Insets(10, 25, 10, 25), GridBagConstraints.NORTHWEST);     
        GridBagHelper.addComponent(cp, gridLayout, errorDetailLabel, 0, 2, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 25, 5, 25), GridBagConstraints.NORTHWEST);                         
        GridBagHelper.addComponent(cp, gridLayout, emailCheckBox, 0, 3, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 5), GridBagConstraints.NORTHWEST);        
        GridBagHelper.addComponent(cp, gridLayout, emailField, 1, 3, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 25), GridBagConstraints.NORTHWEST);    
        GridBagHelper.addComponent(cp, gridLayout, licenseCheckBox, 0, 4, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 5), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(cp, gridLayout, licenseField, 1, 4, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 25), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(cp, gridLayout, projectIdCheckBox, 0, 5, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 5), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(cp, gridLayout, projectIdField, 1, 5, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 25), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(cp, gridLayout, stacktraceCheckBox, 0, 6, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 25), GridBagConstraints.NORTHWEST);
        // The buttons sit in row 10 at the bottom corners, cancel in column 0 and send in column
        // 2, with zero weights so they keep their natural size.
        GridBagHelper.addComponent(cp, gridLayout, cancelButton, 0, 10, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(25, 25, 25, 0), GridBagConstraints.SOUTHWEST);
        GridBagHelper.addComponent(cp, gridLayout, sendButton, 2, 10, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(25, 0, 25, 25), GridBagConstraints.SOUTHEAST);

        // Making send the root pane's default button lets Enter in the text fields trigger the
        // same send listener.
        getRootPane().setDefaultButton(sendButton);        
        // Must stay after every addComponent call, since it fixes the minimum size at the
        // preferred size of the finished layout.
        setMinimumSize(getPreferredSize());
        sendButton.setDefaultCapable(true);
    }

    private void bindActions() {
        cancelButton.addActionListener((event) -> setVisible(false));
        sendButton.addActionListener((event) -> {
            // The question is asked only when nothing identifying goes along. Any answer other
            // than index 0, the send option, aborts the send.
            if (isAnonymousSend()) {
                String[] answers = new String[]{Translator.translate("Versenden"), Translator.translate("Abbrechen")};
                int answer = Dialogs.showOption(this, Translator.translate("FeedbackWirklichAnonymSendenFrage"), "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, answers, answers[0]);
                if (answer != 0) {
                    return;
                }
            }
            send();
        });
        // Each checkbox listener copies the cached value into its field when the box is ticked and
        // a value exists, and blanks the field otherwise, so unticking removes the text from view.
        licenseCheckBox.addActionListener((event) -> {
           if (licenseCheckBox.isSelected() && !Strings.isNullOrEmpty(licenseText)) {
               licenseField.setText(licenseText);
           } else {
               licenseField.setText("");
           }
        });
        emailCheckBox.addActionListener((event) -> {
           if (emailCheckBox.isSelected() && !Strings.isNullOrEmpty(senderEmail)) {
               emailField.setText(senderEmail);
           } else {
               emailField.setText("");
           } 
           // Focus moves to the field whenever the box is ticked, even with no cached address, so
           // an address can be typed in by hand.
           if (emailCheckBox.isSelected()) {
               emailField.requestFocusInWindow();
           }
        });
        projectIdCheckBox.addActionListener((event) -> {
           if (projectIdCheckBox.isSelected() && !Strings.isNullOrEmpty(onlineProjectId)) {
               projectIdField.setText(onlineProjectId);
           } else {
               projectIdField.setText("");
           } 
        });
    }
    
    /**
     * Anonymous means no license, no project id, and either an unticked email box or only
     * whitespace in the email field; the stacktrace box does not count. Example: email ticked with
     * the field holding three spaces and the other two boxes unticked gives true.
     */
    private boolean isAnonymousSend() {
        return !licenseCheckBox.isSelected() && (!emailCheckBox.isSelected() || emailField.getText().trim().isEmpty()) && !projectIdCheckBox.isSelected();
    }

    /**
     * The constructor does not call this, so until it runs the cached values are null. License and
     * project boxes are ticked and enabled only when their value exists, while the email box stays
     * enabled so an address can still be entered; the stacktrace box is always ticked.
     */
    public void prefill() {
        licenseText = null;
        senderEmail = null;
        onlineProjectId = null;
        licenseText = LicenseState.getLicenseKey();
        
        // A sender string is built only for a non-blank user name; with user name U and email E it
        // becomes "U <E>".
        String senderName = Strings.nullToEmpty(Telmelia.fileManager.getUserName()).trim();
        if (!Strings.isNullOrEmpty(senderName)) {
            senderEmail = senderName + " <" + Telmelia.fileManager.getEmail() + ">";
        }

        if (ownerWindow != null && ownerWindow.getManagedDoc() instanceof FuzManagedOnlineDoc) {
            FuzManagedOnlineDoc onlineDoc = (FuzManagedOnlineDoc) ownerWindow.getManagedDoc();
            // The id joins the document's project id and its UserFilesUID with a slash, so project
            // 12 with UID abc gives "12/abc".
            onlineProjectId = onlineDoc.getProjectId() + "/" + onlineDoc.UserFilesUID;
        }

        licenseCheckBox.setSelected(licenseText != null);
        licenseCheckBox.setEnabled(licenseText != null);
        projectIdCheckBox.setSelected(onlineProjectId != null);
        projectIdCheckBox.setEnabled(onlineProjectId != null);
        emailCheckBox.setSelected(senderEmail != null);
        if (emailCheckBox.isSelected() && senderEmail != null) {
            emailField.setText(senderEmail);
        } 
        if(projectIdCheckBox.isSelected() && onlineProjectId != null) {
            projectIdField.setText(onlineProjectId);
        }
        if (licenseCheckBox.isSelected() && licenseText != null) {
            licenseField.setText(licenseText);
        } 
        stacktraceCheckBox.setSelected(true);
    }

    private void send() {
        try {
            // The body starts with one "Key: value" line per attached item, then two more
            // newlines, then "Text:" and the comment. With only the license attached it reads
            // "License: K", a newline, two newlines, "Text:", a newline and the comment.
            String text = "";
            String senderName = "";
            if (emailCheckBox.isSelected() && !Strings.isNullOrEmpty(emailField.getText().trim())) {
                text += "E-Mail: " + emailField.getText().trim() + "\n";
                // The header uses the cached senderEmail, not the field text, so an address typed
                // by hand appears only in the body's E-Mail line. The header's sender part is
                // empty when senderEmail is null.
                senderName += Strings.nullToEmpty(senderEmail);
            }
            if (licenseCheckBox.isSelected() && !Strings.isNullOrEmpty(licenseText)) {
                text += "License: " + licenseText + "\n";
            }
            if (projectIdCheckBox.isSelected() && !Strings.isNullOrEmpty(onlineProjectId)) {
                text += "Online-Project-Id: " + onlineProjectId + "\n";
            }
            if (!text.isEmpty()) {
                text += "\n\n";            
            } 
            text += "Text:\n";
            text += commentArea.getText();
            // When the stacktrace box is ticked, system info and a log follow the comment
            // directly. The log comes from the in-memory console buffer, which is reset after
            // copying, or from the log file when there is no buffer; a failed file read lands in
            // the IOException handler.
            if (stacktraceCheckBox.isSelected()) {
                text += SystemInfo.getSystemInfo() + "\n\nLOG:\n";
                if (Telmelia.consoleBuffer != null) {
                    text += Telmelia.consoleBuffer.toString();
                    Telmelia.consoleBuffer.reset();
                } else {
                    text += FileUtils.readFileToString(new File(LogFile.getPath()));
                }
            }
            // The header is assembled as FUZ<version>/<sender>/<edition>/<os name> <os
            // version>/<language>_<country>. Without an attached email the sender part is empty,
            // which gives a double slash after the version.
            senderName += "/" + LicenseState.getEdition().name();
            senderName += "/" + System.getProperty("os.name") + " " + System.getProperty("os.version");
            senderName += "/" + System.getProperty("user.language") + "_" + System.getProperty("user.country");
            senderName = "FUZ" + VersionInfo.version + "/" + senderName;

            // The online check comes after the body is built. When it fails, it shows the
            // connection error and leaves the dialog open.
            if (!OnlineSessionManager.getInstance().isOnline()) {
                new MessageBox(Translator.translate("FehlerBeiInternetverbindung"));
                return;
            }

            // The callback counts the latch down before looking at the result, and the same latch
            // is passed to the WaitDialog. Only a true result hides this dialog; false shows the
            // connection error and keeps the dialog open for another try.
            final CountDownLatch latch = new CountDownLatch(1);
            OnlineLicenseManager.getInstance().getClient().sendFeedback(new ServerCallback<Boolean, Exception>() {
                @Override
                public void onResult(Boolean result, Exception ex) {
                    latch.countDown();
                    if (!result) {
                        new MessageBox(Translator.translate("FehlerBeiInternetverbindung"));
                    } else {
                        FeedbackDialog.this.setVisible(false);
                    }
                }
            }, senderName, text);

            new WaitDialog(Translator.translate("WarteAufFeedbackversand2"), null, latch, 60000L);

        } catch (IOException ex) {
            Logger.getLogger(Telmelia.class.getName()).log(Level.SEVERE, null, ex);
            new MessageBox(Translator.translate("FehlerBeiInternetverbindung"));
        }
    }
}
