package com.telmelia.gui.filmobjects;

import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.FolderActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.gui.filmobjects.categoryrows.FilmObjectTreePanel;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class FilmObjectDialog extends JDialog implements DocChangeListener {

	ManagedDoc<FuzDocument> doc;
	FilmObjectTreePanel treePanel;
	
	// ************************************************************************************
	// initKeyBindings
	// ************************************************************************************
	private void initKeyBindings(){

		// treePanel must be set before this runs. Root-pane bindings fire whenever any component
		// inside the dialog has focus.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
		getRootPane().getActionMap().put("down", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				moveDown();
			}});
		
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP , 0), "up");
		getRootPane().getActionMap().put("up", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				moveUp();
			}});
		
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
		getRootPane().getActionMap().put("enter", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				activateSelection();
			}});
		
		// WHEN_FOCUSED entries on the tree are checked before the root pane's ancestor entries, so
		// Enter is handled here while the tree has focus.
		treePanel.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
		treePanel.getActionMap().put("enter", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				activateSelection();
			}});
		
		treePanel.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK), "open-in-manage-dlg");
		treePanel.getActionMap().put("open-in-manage-dlg", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				CategoryItem item = treePanel.getSelectedItem();
				if (item != null) {
					// Alt+Enter does nothing when no item is selected. The cast needs doc to also
					// be a DocumentData, or a ClassCastException is thrown.
					BoardActions2.perform(BoardActions2.moveItems((DocumentData) doc, treePanel.getTargetFolder(), Arrays.asList(item), true));
				}
			}});
		
		treePanel.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "space");
		treePanel.getActionMap().put("space", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				toggleSelection(true);
			}});
		
		treePanel.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "extras-up");
		treePanel.getActionMap().put("extras-up", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				List list = treePanel.getSelectedItems();
				// Only a single selected Folder is opened. An empty or multiple selection moves
				// the selection instead.
				if (list.size()==1 && list.get(0) instanceof Folder) {
					Folder f = (Folder) list.get(0);
					FolderActions.openFolder(doc, f);
				} else {
					moveSelectionBy(1);
				}
			}});

		treePanel.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "extras-down");
		treePanel.getActionMap().put("extras-down", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				List list = treePanel.getSelectedItems();
				if (list.size()==1 && list.get(0) instanceof Folder) {
					Folder f = (Folder) list.get(0);
					FolderActions.closeFolder(doc, f);
				} else {
					moveSelectionBy(-1);
				}
			}});
		
		// Key listeners run before key bindings. With the tree focused and its first row index at
		// 0, Up also calls moveUp here.
		treePanel.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ke) {
				if (ke.getKeyCode() == KeyEvent.VK_UP && treePanel.isFocusOwner() && treePanel.getRowModel().getFirstRowIndex()==0) {
					moveUp();
				}
			}
		});
		
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		getRootPane().getActionMap().put("escape", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Escape hides the panel first and closes the dialog only on a later press. The
				// panel must be non-null by then.
				if (panel.isVisible()) {
					hidePanel();
				} else {
					setVisible(false);
				}
			}});

	}

	private JPanel panel;

}
