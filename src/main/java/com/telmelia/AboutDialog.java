package com.telmelia;

import com.telmelia.flags.VersionInfo;
import com.telmelia.gui.onlineGui.icons.OnlineIcons;
import com.telmelia.licensing.LicenseSerials;
import com.telmelia.licensing.LicenseState;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.windows.WindowUtils;
import com.telmelia.resources.ResourceIcons;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AboutDialog extends JDialog implements ActionListener {

    /**
     * Lets the anonymous licenses listener pass this dialog as the owner of the message dialog it
     * opens.
     */
    private AboutDialog self = this;

    private JButton licensesButton = new JButton(Translator.translate("Lizenzen") + "...");

    private GridBagLayout layout = new GridBagLayout();

    public AboutDialog(Window owner) {

        // Modeless, so the owner window stays usable while the About dialog is open.
        super(owner, Dialog.ModalityType.MODELESS);

        AboutWindowCloser aSymWindow = new AboutWindowCloser();
        // Closing through the window frame only hides the dialog instead of disposing it.
        addWindowListener(aSymWindow);

        WindowUtils.configure(this, true);

        getContentPane().setLayout(layout);

        getRootPane().setOpaque(true);

        String license_nr_user = LicenseSerials.extractSerialPrefix();
        if (license_nr_user == null) {
            license_nr_user = Translator.translate("nn"); // "nn" = not known
        }
        String edition_used = LicenseState.getEdition().toString();
        // The user edition is shown only when it holds a valid license; otherwise the placeholder
        // string is used, the same as for a missing serial prefix.
        String edition_user = LicenseState.getUserEdition().isValidLicense() ? LicenseState.getUserEdition().toString() : Translator.translate("nn"); // "nn" = not known

        // The seven values fill the template's placeholders in this order: readable version,
        // version with build, Java runtime version, edition in use, serial prefix, user edition
        // and deactivation code.
        String text = Translator.format("_AboutTextXX",
                new Object[]{
                    VersionInfo.versionReadable,
                    VersionInfo.version + " Build:" + VersionInfo.build,
                    System.getProperty("java.version"),
                    edition_used,
                    license_nr_user,
                    edition_user,
                    LicenseState.deactivationCode
                });

        GridBagHelper.addComponent(this, layout, new JLabel(OnlineIcons.logo), 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(25, 15, 15, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, new JLabel(text), 1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NONE, new Insets(25, 15, 15, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, new JLabel(readResourceText("copyrights.txt", true)), 1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NONE, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, layout, licensesButton, 1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(15, 15, 15, 15), GridBagConstraints.SOUTHEAST);

        licensesButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {

                JPanel pnl = new JPanel(new FlowLayout());

                // The licenses file is read as plain text with newline separators, since a text
                // area does not render the HTML wrapping used for the labels.
                JTextArea licencesTa = new JTextArea(readResourceText("lib_licenses.txt", false));
                licencesTa.setFont(licencesTa.getFont().deriveFont(10f));

                final JScrollPane textareascrollpane = new JScrollPane(licencesTa, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                // The viewport is fixed at 450 by 550 inside a panel fixed at 500 by 600, which
                // leaves room for the always-visible scroll bars.
                textareascrollpane.getViewport().setPreferredSize(new Dimension(450, 550));
                pnl.add(textareascrollpane);

                pnl.setPreferredSize(new Dimension(500, 600));
                pnl.setMaximumSize(new Dimension(500, 600));
                pnl.setMinimumSize(new Dimension(500, 600));

                Dialogs.showMessage(self, pnl, Translator.translate("Lizenzen"), JOptionPane.DEFAULT_OPTION);
            }
        });

        // pack sizes the dialog to the grid's preferred sizes before resizing is locked; passing
        // null to setLocationRelativeTo centers the dialog on the screen.
        pack();
        setResizable(false);
        setLocationRelativeTo(null);
    }

    class AboutWindowCloser extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent event) {

            setVisible(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent newEvent) {
        // Hides rather than disposes, matching the window closer.
        setVisible(false);
    }

    @Override
    public void paint(Graphics g) {

        // Logo zeichnen:
        OnlineIcons.logo.draw(g, 0, 40);

        // The logo is drawn first and the child components are then painted over it, without
        // calling the superclass paint.
        paintComponents(g);
    }

    /**
     * Reads the resource line by line and joins the lines. In HTML mode, lines A and B become
     * "<html><font size=2>A<br>B<br></font></html>"; in plain mode they become "A\nB\n". If the
     * resource is missing, getResourceAsStream returns null and the reader constructor throws. The
     * method then returns whatever was read plus an error note, without the closing HTML tags.
     */
    public String readResourceText(String argFile, boolean htmlformatted) {

        String text = "";

        if (htmlformatted) {
            text += "<html><font size=2>";
        }

        // The name is resolved relative to the package of ResourceIcons, not of this class.
        InputStream is = ResourceIcons.class.getResourceAsStream(argFile);

        try {
            BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(is, "UTF8"));

            String line = null;

            do {
                line = br.readLine();
                if (line != null) {
                    text += line + (htmlformatted ? "<br>" : "\n");
                }
            } while (line != null);

            if (htmlformatted) {
                text += "</font></html>";
            }

            return text;
        } catch (Exception ex) {
        } finally {
            // The stream is closed on both the success and the failure path; a failing close is
            // ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }
        }

        return text + "\nError. File could not be read. Error-Code 29382";
    }
}
