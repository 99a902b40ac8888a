// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import com.selrenix.rest.gui.view.DialogOption;
import com.selrenix.rest.settings.Translator;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The sign-in dialog of the online service: a plain stand-in. "Login" signs in through the
 * manager's user service (the local session; no server, no password check); "New account" hands
 * the typed address to the program's listener (as the action command, this dialog as the source),
 * which opens the program's account dialog. The dialog shows itself once the caller has set it up.
 */
public class LoginDialog extends JDialog {

    private final JTextField userField;
    private final JPasswordField passwordField = new JPasswordField(30);

    public LoginDialog(BaseOnlineManager manager, Window owner, String userName, String action, ActionListener onAction, DialogOption option) {
        super(owner, Translator.translate("Login"));
        setModal(option != null && option.isModal());
        userField = new JTextField(userName == null ? "" : userName, 30);
        JPanel p = new JPanel(new GridLayout(0, 1, 4, 4));
        p.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));
        p.add(new JLabel(Translator.translate("Emailadresse")));
        p.add(userField);
        p.add(new JLabel(Translator.translate("Password")));
        p.add(passwordField);
        JButton login = new JButton(Translator.translate("Login"));
        login.addActionListener(e -> {
            setVisible(false);
            manager.getUserService().login(null, userField.getText().trim(), null, new String(passwordField.getPassword()), null, null);
            manager.onLoggedIn(manager.getUser());
        });
        JButton account = new JButton(Translator.translate("NeuenBenutzerErstellen"));
        account.addActionListener(e -> {
            if (onAction != null) {
                onAction.actionPerformed(new ActionEvent(LoginDialog.this, ActionEvent.ACTION_PERFORMED, action != null ? action : userField.getText().trim()));
            }
        });
        JPanel buttons = new JPanel(new GridLayout(1, 0, 8, 0));
        buttons.setOpaque(false);
        buttons.add(account);
        buttons.add(login);
        p.add(buttons);
        setContentPane(p);
        getRootPane().setDefaultButton(login);
        pack();
        setLocationRelativeTo(owner);
        SwingUtilities.invokeLater(() -> setVisible(true));
    }
}
