package com.telmelia.gui.filmobjects;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.gui.filmobjects.categoryrows.CategoryRowModel;
import com.telmelia.gui.filmobjects.categoryrows.FilmObjectTreePanel;
import com.google.common.collect.Lists;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CellInfo;
import com.selrenix.tools.swing.DocumentAdapter;
import com.selrenix.tools.swing.SearchField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FilmObjectDialog extends JDialog implements DocChangeListener
{
	ManagedDoc<FuzDocument> managedDoc;
	FilmObjectTreePanel treePanel;
	
	private JToggleButton selectButton;
	private JToggleButton closeButton;
	private JToggleButton categoryButton;
	JToggleButton checkButton = new JToggleButton();
	private SuggestionOwner suggestionOwner;



	FilmObject currentObject = null;
	FilmObject hoveredObject = null;

	private JPanel contentPanel;
	private SearchField searchField;
	
	// Wires the dialog's buttons, tree panel and search field to their listeners.
	private void installListeners()
	{
		managedDoc.addListener(FilmObjectDialog.this);
		suggestionOwner.addListener(event -> {
			FilmObject object=suggestionOwner.getSelectedObject();
			
			// An object with no current selection state is selected through the two-argument
			// overload with false; an object already selected wholly or partly goes through the
			// one-argument overload.
			if (treePanel.getRowModel().getSelectionState(CategoryItem.class.cast(object))==CategoryRowModel.SelectionState.NONE)
				treePanel.getRowModel().setSelection(Lists.newArrayList(object), false);
			else
				treePanel.getRowModel().setSelection(Lists.newArrayList(object));
			// Picking a suggestion clears the filter and hides the content panel, so the
			// suggestion list does not stay open.
			suggestionOwner.setFilter((String)null);
			contentPanel.setVisible(false);
		});

		treePanel.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseDragged(MouseEvent e) {
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				CellInfo cell=treePanel.getObjectAt(e.getPoint());
				// Over empty space there is no cell and nothing is repainted.
				if (cell != null)
					treePanel.repaintObject(cell);
			}
		});
		
		
		treePanel.addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				// While the tree panel sets this flag, leaving it keeps the current hover.
				if (treePanel.ignoreMouseExit) {
					return;
				}
				treePanel.rowList.clearHover();
				checkButton.setSelected(true);
            }
		});

		closeButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				
			}
		});


		this.addWindowFocusListener(new WindowFocusListener() {
			
			@Override
			public void windowLostFocus(WindowEvent e) {
				// Hiding is deferred until the focus event has finished dispatching, so the dialog
				// closes whenever focus moves to another window.
				SwingUtilities.invokeLater(() -> setVisible(false));
			}
			
			@Override
			public void windowGainedFocus(WindowEvent e) {
				selectButton.setSelected(true);
				selectButton.requestFocusInWindow();
				treePanel.rowList.clearHover();
			}
		});

		selectButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				selectButton.setSelected(true);
				selectButton.requestFocusInWindow();
				treePanel.rowList.clearHover();

			}
		});
		categoryButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				categoryButton.setSelected(true);
				categoryButton.requestFocusInWindow();
				treePanel.rowList.clearHover();
			}
		});
		treePanel.rowList.addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// A non-empty selection moves focus to the tree and selects the check button.
				if (treePanel.getSelectionInfo().getSelectedCount()>0) {
					checkButton.setSelected(true);
					treePanel.requestFocusInWindow();
				}
				else if (checkButton.isSelected()) {
				}
			}
		});
		selectButton.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				// Selecting this button clears any hover left in the tree.
				if (selectButton.isSelected()) {
					treePanel.rowList.clearHover();
				}
				
			}
		});
		
		categoryButton.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				if (categoryButton.isSelected()) {
					treePanel.rowList.clearHover();
				}
				
			}
		});

		// Each showing starts with no current or hovered object.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				currentObject =null;
				hoveredObject =null;
			}
		});


		// Keys pressed while either button has focus are handled by the tree's key listener.
		selectButton.addKeyListener(treePanel.getKeyListener());
		categoryButton.addKeyListener(treePanel.getKeyListener());
		
		searchField.getDocument().addDocumentListener(new DocumentAdapter() {
			
			@Override
			public void documentChanged(DocumentEvent e) {
				String text =searchField.getText();
				// Filtering needs at least 3 typed characters and more than 5 objects; "ab" or a
				// 5-object model clears the filter instead.
				if (text.length()>=3 && treePanel.getDataModel().getObjectCount() > 5)
					suggestionOwner.setFilter(text);
				else 
					suggestionOwner.setFilter((String)null);
			}
		});
	}
	
}
