/*
 * Lays out the board table and its scroll bar on the left and a column of action buttons on the
 * right, and keeps both in step with the document. Document changes and selection changes both
 * lead to updateButtons. It enables each button from the edit right, the selection size and the
 * write rights of each board. The pin button toggles whether the single selected board is the
 * window's right board, as held in the window preferences.
 */
package com.telmelia.gui.boards;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.BoardMenuActions.CreateArrangementAction;
import com.telmelia.controller.BoardMenuActions.NewArrangementAction;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.licensing.LicenseState;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.selection.SelectionWishHandler;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.xtable.model.AbstractXTableModel;
import com.selrenix.xtable.xtable.render.CellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ArrangementsPanel extends JPanel implements DocChangeListener
{
	private BoardTable boardTable;
	private BoardTableModel boardTableModel;
	private JButton addButton;
	private JButton editButton;
	private JButton duplicateButton;
	/**
	 * This instance is replaced in buildLayout, while pinButton keeps its instance and gets its
	 * behaviour in bindListeners.
	 */
	private JButton deleteButton = new JButton();
	private JButton pinButton = new JButton();

	private ManagedDoc<FuzDocument> document;
	private ArrangementsDialog dialog;
	
	private SelectionWishHandler selectionSync;

	public ArrangementsPanel(ArrangementsDialog dlg)
	{
		super();
		
		// Both fields must be set before buildLayout, because the actions built there capture the
		// dialog and the document.
		this.document = dlg.document;
		this.dialog = dlg;
		
		buildLayout();
		
		bindListeners();
		
		updateDeleteButtonText();
	}

	private void buildLayout()
	{
		setLayout(new GridBagLayout());
		
		// Add, Duplicate, Edit, Delete....

		addButton = new JButton(new NewArrangementAction(dialog));
		
		editButton = new JButton(new CreateArrangementAction(dialog));
		
		duplicateButton = new JButton(new AbstractAction(Translator.translate("Duplizieren"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				List<ExportableBoard> selectedBoards = boardTable.getSelectedBoards();
				
				// Duplicating needs exactly one board; with none or several selected the click
				// does nothing, which matches the enabled state set in updateButtons.
				if(selectedBoards.size() == 1)
				{
					BoardCtrl.showDuplicateBoardDialog(document, selectedBoards.get(0), dialog);
				}
			}
		});
		
		deleteButton = new JButton(new AbstractAction(Translator.translate("Loeschen")) {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				BoardCtrl.deleteBoards(ArrangementsPanel.this, document, boardTable.getSelectedBoards(), false);
			}
		});

		boardTable = new BoardTable(document);
		boardTableModel = new BoardTableModel(boardTable);
		// The model takes the table in its constructor, so it is built after the table and only
		// then handed to it together with the renderer.
		boardTable.setModelAndRenderer((AbstractXTableModel) boardTableModel, (CellRenderer) new BoardCellRenderer(boardTable));

		// Left table
		GridBagHelper.addComponent(this, boardTable, 0, 10, 1, 20, 0.0, 1.0, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		
		// The empty label added next, in column 2, is the only component with horizontal weight.
		// It takes the spare width and pushes the buttons to the right edge.
		GridBagHelper.addComponent(this, boardTable.getScrollBar(), 1, 10, 1, 20, 0.0, 1.0, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 15), GridBagConstraints.NORTHWEST);
		
		// Filler
		GridBagHelper.addComponent(this, new JLabel(), 2, 0, 1, 20, 1.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

		// Right buttons
		GridBagHelper.addComponent(this, addButton, 3, 10, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, editButton, 3, 11, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 15), GridBagConstraints.NORTHWEST);
		// A top inset of 15 starts a second group, duplicate and delete, below add and edit.
		GridBagHelper.addComponent(this, duplicateButton, 3, 12, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, deleteButton, 3, 13, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 15), GridBagConstraints.NORTHWEST);
		// The pin button is the only component with vertical weight, so it takes the spare height
		// and the buttons above stay packed at the top.
		GridBagHelper.addComponent(this, pinButton, 3, 17, 1, 1, 0.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(30, 15, 15, 15), GridBagConstraints.NORTHWEST);
		
		selectionSync = new SelectionWishHandler(document, boardTable, boardTableModel);
	}

	private void bindListeners()
	{
		document.addDocChangeListener(this);
		
		pinButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Only the first selected board is used; the button is enabled only when exactly
				// one board is selected.
				ExportableBoard nb = boardTable.getSelectedBoards().stream().findFirst().orElse(null);
				if(nb != null)
				{
					// Clicking the board that is already pinned right unpins it; any other board
					// replaces the current right board.
					if(MainTablePrefs.getFuzWindowPrefs(document).cachedRightBoard == nb)
					{
						// Unpin
						FuzWindowController.clearRightBoard(document);
					}
					else
					{
						FuzWindowController.setRightBoard(document, nb);
					}
				}
			}
		});
		
		boardTable.getSelectionModel().addListSelectionListener(e -> updateButtons());
	}

	@Override
	public void docChanged(DocChangeEvent event)
	{
		// Events are ignored while the panel is off screen; the first fill comes from the dialog
		// constructor's refreshData call.
		if(isShowing())
		{
			refreshView();
			// The selection wish is applied after refreshView, so the table already holds the
			// reloaded boards, with BoardsBase as the target class.
			selectionSync.applySelectionWish(event.details.selectionWish, BoardsBase.class);
		}
	}

	public void refreshView()
	{
		boardTable.refresh();
		boardTable.fireDataChanged();
		updateButtons();
	}

	public void updateButtons()
	{
		// In the standard edition the pin button is hidden, but the checks below still run.
		pinButton.setVisible(!LicenseState.getEditionOf((SerializableData) document).isStandard());
		

		boolean generalEditRight = RightsCtrl.canEditDocument(document);

		List<ExportableBoard> selectedBoards = boardTable.getSelectedBoards();

		addButton.setEnabled(generalEditRight);
		duplicateButton.setEnabled(selectedBoards.size() == 1 && generalEditRight);
		// Delete needs the edit right, a non-empty selection and write access to every selected
		// board, so a single read-only board in the selection disables it.
		deleteButton.setEnabled(generalEditRight && !selectedBoards.isEmpty() &&
				selectedBoards.stream().allMatch(board -> board.canWriteDoc((SerializableData) document)));
		
		
		pinButton.setEnabled(selectedBoards.size() == 1);
		
		FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(document);
		
		// The text offers unpinning only when exactly one board is selected and it is the cached
		// right board. With two boards selected, for example, it always offers pinning.
		if(selectedBoards.size() == 1 &&
				fwp.cachedRightBoard == selectedBoards.get(0))
		{
			pinButton.setText(Translator.translate("AnpinnenLoesen"));
		}
		else
		{
			pinButton.setText(Translator.translate("RechtsAnpinnen"));
		}
	}

	public void updateDeleteButtonText()
	{
		deleteButton.setText(Translator.translate("Loeschen"));
	}
}
