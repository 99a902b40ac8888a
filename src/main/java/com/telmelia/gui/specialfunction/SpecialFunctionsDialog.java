/*
 * A resizable dialog with one tab that explains special functions, lists the enabled ones through
 * FunctionTableModel and offers a button to enter an unlock code. The constructors build the whole
 * UI at once. The tab content uses its own GridBagLayout held in a field, while the content pane
 * gets a fresh one. Entering a code re-reads the table, but the special input !CONSOLE shows the
 * license log buffer instead.
 */
package com.telmelia.gui.specialfunction;

import com.telmelia.licensing.LicenseState;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.tools.gui.MultiLineLabel;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.rest.settings.Translator;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class SpecialFunctionsDialog extends JDialog {

    private GridBagLayout gridLayout = new GridBagLayout();
    /**
     * tabPanel shares the gridLayout field with buildFunctionsTab, which passes that same layout
     * to GridBagHelper, so the two must stay paired.
     */
    protected JPanel tabPanel = new JPanel(gridLayout);
    protected JButton closeButton = new JButton(Translator.translate("Schliessen"));
    protected JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);

    private MultiLineLabel infoText = new MultiLineLabel(Translator.translate("SonderfunktionenInfoText"));
    private JLabel activatedLabel = new JLabel(Translator.translate("AktivierteFunktionen"));
    private FunctionTableModel tableModel = new FunctionTableModel();
    private JTable functionTable = new JTable(tableModel);
    private JButton unlockButton = new JButton(Translator.translate("SonderfunktionFreischalten") + "...");


    /**
     * The two constructors differ only in the owner type, and each builds the UI immediately.
     */
    public SpecialFunctionsDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        buildUi();
    }

    public SpecialFunctionsDialog(JDialog owner, String title, boolean modal) {
        super(owner, title, modal);
        buildUi();
    }

    /**
     * UI aufbauen
     */
    public void buildUi() {
        Container mainPnl = getContentPane();
        GridBagLayout gbl = new GridBagLayout();
        mainPnl.setLayout(gbl);
        GridBagHelper.addComponent(mainPnl, gbl, tabbedPane, 0, 0, 1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(mainPnl, gbl, closeButton, 0, 1, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(5, 15, 15, 15), GridBagConstraints.NORTHEAST);
        tabbedPane.addTab(Translator.translate("SonderFunktionen"), tabPanel);
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent newEvent) {
                setVisible(false);
            }
        });
        // The tab is filled before pack() so its components count toward the packed size, though
        // setSize then sets the window to 500 by 400.
        buildFunctionsTab();
        pack();
        setSize(500, 400);
        setResizable(true);
    }

    /**
     * UI-element für tab 1
     */
    public void buildFunctionsTab() {
        GridBagHelper.addComponent(tabPanel, gridLayout, infoText, 0, 0, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(tabPanel, gridLayout, activatedLabel, 0, 1, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(tabPanel, gridLayout, new JScrollPane(functionTable), 0, 2, 1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(5, 15, 5, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(tabPanel, gridLayout, unlockButton, 0, 3, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(5, 15, 15, 15), GridBagConstraints.NORTHWEST);
        unlockButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                String answer = Dialogs.showInput(Translator.translate("SonderFunktionKeyEingebenMeldung"));
                // A null answer or an empty string does nothing. Input is upper-cased, so
                // "!console" also matches the console command.
                if (answer != null && answer.length() > 0) {
                    answer = answer.toUpperCase();
                    if (answer.equals("!CONSOLE")) {
                        //Console ausgeben
                        JTextArea ta = new JTextArea(5, 20);
                        JScrollPane sp = new JScrollPane(ta);
                        sp.setMinimumSize(new Dimension(600, 400));
                        // Shows the license log buffer's text in a scrollable area with a minimum
                        // size of 600 by 400, then returns without refreshing the table.
                        ta.setText(LicenseState.logBuffer.toString());
                        Dialogs.showMessage(null, sp);
                        return;

                    }
                    ArrayList<String> codelist = new ArrayList<String>();
                    codelist.add(answer);
                    // Any other non-empty input ends in a table refresh, so the list shows
                    // whatever CustomFeatures reports as enabled at that moment.
                    updateTable();
                }
            }
        });
    }

    /**
     * Tabelle aktualisieren
     */
    public void refresh() {
        updateTable();

    }

    public void updateTable() {
        // Tells the JTable to re-query the row count and cell values, which the model fetches
        // fresh from CustomFeatures each time.
        tableModel.fireTableDataChanged();
    }
}
