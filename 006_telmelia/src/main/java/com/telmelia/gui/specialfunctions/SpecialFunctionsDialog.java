/*
 * Builds a resizable dialog whose single tab shows a table of special functions and a button for
 * entering a key. Both constructors call initLayout, which places the tab pane and close button,
 * adds the tab, then has initFunctionsTab fill it with four stacked rows: info text, label,
 * scrolling table and unlock button. The unlock button asks for a key. The key !CONSOLE, in any
 * letter case, shows the buffered console log, while any other non-empty key ends with the table
 * being refreshed. The close button only hides the dialog, so the same instance can be shown
 * again.
 */
package com.telmelia.gui.specialfunctions;

import com.telmelia.logging.ConsoleLog;
import com.selrenix.base.gui.dialogs.DialogHelper;
import com.selrenix.rest.resources.Messages;
import com.selrenix.tools.gui.components.PrintDialog;
import com.selrenix.tools.LayoutHelper;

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

public class SpecialFunctionsDialog
       extends JDialog {

	// =====================================
	// Private Member
	// =====================================

	private GridBagLayout         gridLayout    = new GridBagLayout();

	// =====================================
	// Protected Member
	// =====================================

	protected JPanel              functionsPanel
		= new JPanel(gridLayout);
	protected JButton             closeButton
		= new JButton(Messages.getString("Schliessen"));
	protected JTabbedPane         tabbedPane
		= new JTabbedPane(JTabbedPane.TOP);

	// =====================================
	// Private Member
	// =====================================

	private PrintDialog infoDialog
		= new PrintDialog(Messages.getString("SonderfunktionenInfoText"));

	private JLabel                activeLabel
		= new JLabel(Messages.getString("AktivierteFunktionen"));
	/**
	 * Backs functionTable, and updateTable notifies this model so the table re-reads its rows.
	 */
	private FunctionTableModel    tableModel
		= new FunctionTableModel();
	private JTable                functionTable
		= new JTable(tableModel);
	private JButton               unlockButton
		= new JButton(Messages.getString("SonderfunktionFreischalten")
	                  + "...");


	// =====================================
	// Konstruktor
	// =====================================

	public SpecialFunctionsDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		// The component tree is complete once the constructor returns, so callers can show the
		// dialog at once.
		initLayout();
	}

	public SpecialFunctionsDialog(JDialog parent, String title, boolean modal) {
		super(parent, title, modal);
		initLayout();
	}


	// =====================================
	// Initialisierung
	// =====================================

	public void initLayout() {

		Container cp = getContentPane();
		GridBagLayout layout = new GridBagLayout();
		cp.setLayout(layout);
		
		// Row 0 gets all spare width and height so the tabs grow with the dialog, and row 1 keeps
		// the close button at its natural size in the upper right of its cell.
		LayoutHelper.addComponent( cp, layout, tabbedPane,    0, 0, 1, 1,
		                           1.0, 1.0,
		                           GridBagConstraints.BOTH,
		                           new Insets(15, 15,  5, 15),
		                           GridBagConstraints.NORTHWEST );
		LayoutHelper.addComponent( cp, layout, closeButton,   0, 1, 1, 1,
		                           1.0, 0.0,
		                           GridBagConstraints.NONE,
		                           new Insets( 5, 15, 15, 15),
		                           GridBagConstraints.NORTHEAST );

		// functionsPanel is still empty here and is filled by initFunctionsTab below.
		tabbedPane.addTab(Messages.getString("SonderFunktionen"),     functionsPanel);

		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent  ev) {
				setVisible(false);
			}
		});

		
		initFunctionsTab();

		pack();
		// This runs after pack, so the fixed 500 by 400 size replaces the packed size.
		setSize(500,400);
		setResizable(true);
	}




	public void initFunctionsTab() {

		// functionsPanel was built with gridLayout, so the same layout instance must be passed
		// here. Only the table row has weighty 1.0, so it alone takes extra height.
		LayoutHelper.addComponent
		( functionsPanel,   gridLayout, infoDialog,
		  0, 0, 1, 1, 1.0, 0.0,
		  GridBagConstraints.HORIZONTAL,
		  new Insets(15, 15,  5, 15),
		  GridBagConstraints.NORTHWEST );


		LayoutHelper.addComponent
		( functionsPanel,   gridLayout, activeLabel,
		  0, 1, 1, 1, 1.0, 0.0,
		  GridBagConstraints.HORIZONTAL,
		  new Insets(15, 15,  5, 15),
		  GridBagConstraints.NORTHWEST );


		// Wrapping the table in a scroll pane shows its header and lets long lists scroll instead
		// of stretching the panel.
		LayoutHelper.addComponent
		( functionsPanel, gridLayout, new JScrollPane(functionTable),
		  0, 2, 1, 1, 1.0, 1.0,
		  GridBagConstraints.BOTH,
		  new Insets(5, 15,  5, 15),
		  GridBagConstraints.NORTHWEST );

		LayoutHelper.addComponent
		( functionsPanel, gridLayout, unlockButton,
		  0, 3, 1, 1, 1.0, 0.0,
		  GridBagConstraints.NONE,
		  new Insets(5, 15, 15, 15),
		  GridBagConstraints.NORTHWEST );


		unlockButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				String key = DialogHelper.promptInput(Messages.getString("SonderFunktionKeyEingebenMeldung"));

				// A null result, as from a cancelled prompt, or an empty entry does nothing.
				if (key != null && key.length() > 0) {
					// Uppercasing first makes the check below ignore case, so !console matches
					// too.
					key = key.toUpperCase();
					// Special key: show the console output instead of unlocking a function
					if (key.equals("!CONSOLE")) {
						JTextArea textArea = new JTextArea(5, 20);
						JScrollPane scrollPane = new JScrollPane(textArea);
						scrollPane.setMinimumSize(new Dimension(600, 400));
						// Copies the log text as it is now, so output logged later does not appear
						// in this area.
						textArea.setText(ConsoleLog.output.toString());
						DialogHelper.showMessage(null, scrollPane);
						// Returning here skips the table refresh below.
						return;
					}
					ArrayList answer = new ArrayList();
					answer.add(key);
					// Every other non-empty key ends in a full table refresh.
					updateTable();
				}
			}
		});
	}




	// =====================================
	// Methoden
	// =====================================

	public void refresh() {
		// Delegates to updateTable.
		updateTable();
	}

	public void updateTable() {
		// Tells functionTable that any row may have changed, so it re-reads both the row count and
		// the cell values from tableModel.
		tableModel.fireTableDataChanged();
	}


}
