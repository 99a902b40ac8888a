/*
 * Lets the user rename a board tab in place by laying a JTextField over the tab. A double
 * left-click, when the flag allows it and both rights checks pass, or a direct startEditing call
 * shows the field filled from the TextProvider. Enter or losing focus commits the text through
 * saveText, and Escape discards it. The finally blocks make sure edit listeners hear about each
 * start and stop even if the overlay steps throw.
 */
package com.telmelia.gui.boardbar;

import com.telmelia.controller.RightsCtrl;
import com.selrenix.serialization.data.SerializableData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Functionality to edit the name of a BoardTab inside its own component
 */
public class BoardTabNameEditor {

	/**
	 * Callbacks that run after the editing state flag changes, inside the finally blocks of
	 * startEditing and stopEditing.
	 */
	public interface EditListener{
		void onEditStarted();

		void onEditStopped();
	}
	/**
	 * Supplies the text the field starts with and receives the edited text, but only when an edit
	 * is committed.
	 */
	public interface TextProvider {
		String getText();
		void saveText(String txt);
	}
	
	private final BoardTab boardTab;
	private final TextProvider textProvider;
	final JTextField textField = new JTextField();
	/**
	 * Set by startEditing and stopEditing and used only to block a second startEditing; isEditing
	 * reports the field's visibility instead.
	 */
	private boolean editing = false;
	private ArrayList<EditListener> listeners = new ArrayList<>();
	private boolean editingEnabled = true;

	public BoardTabNameEditor(BoardTab boardBarTab, boolean onLongClick, boolean onDoubleClick, int delay, TextProvider argTextProvider){
		boardTab = boardBarTab;
		textProvider = argTextProvider;

		textField.setHorizontalAlignment(SwingConstants.CENTER);

		textField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				stopEditing(true);
			}
		});
		textField.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e){
				
			}
			// Clicking elsewhere commits the edit. When Enter already stopped editing, the hidden
			// field's later focus loss reaches stopEditing again and returns at its visibility
			// check.
			public void focusLost(FocusEvent e){
				stopEditing(true);
			}
		});
		
		// Escape only works while the field itself has focus, and it stops editing without saving.
		textField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ESCAPE"), "cancel_edit");
		textField.getActionMap().put("cancel_edit", new AbstractAction(){
			@Override
			public void actionPerformed(ActionEvent e){
				stopEditing(false);
			}
		});

		boardBarTab.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e){
				// Only a left double-click starts editing, and only when the constructor enabled
				// double-click editing, the user may edit the document and the board can write it.
				if (e.getClickCount() == 2 && onDoubleClick && SwingUtilities.isLeftMouseButton(e)) {
					if (RightsCtrl.canEditDocument(boardBarTab.doc)){
						if (boardBarTab.getBoard().canWriteDoc((SerializableData)(boardBarTab.doc))) {
							startEditing();
						}
					}
				}
			}
		});
	}

	public boolean isEditingEnabled(){
		return editingEnabled;
	}
	public void setEditingEnabled(boolean val){
		editingEnabled = val;
	}
	
	public JTextField getTextField(){
		return textField;
	}
	
	public void startEditing(){
		if (!editingEnabled) return;
		// A second call while editing returns here, so the field is not added or reset twice.
		if (editing) return;
		try{
			boardTab.add(textField);
			// With a null layout the explicit bounds stick, so the field covers the tab's drop
			// bounds exactly.
			boardTab.setLayout(null);
			textField.setBounds(boardTab.getDropBounds());
			textField.setText(textProvider.getText());
			textField.setFont(boardTab.getFont()); // TODO Font; + Color ?
			textField.setVisible(true);
			textField.requestFocusInWindow();
			textField.selectAll();
		}
		finally{
			editing = true;
			for (EditListener l : listeners){
				l.onEditStarted();
			}
		}
	}

	public boolean isEditing(){
		// Based on the field's on-screen state, not on the editing flag.
		return (textField != null && textField.isShowing() && textField.isVisible());
	}
	
	public void stopEditing(boolean saveChanges){
		// Makes repeated stops harmless: once the field is hidden, later calls from the action,
		// focus or Escape handlers return here without saving again.
		if (!textField.isVisible()) return;
		try{
			textField.setVisible(false);
			boardTab.remove(textField);
			boardTab.repaint();
			if (saveChanges){
				// The text is read after the field is removed; removing the field does not clear
				// its text.
				textProvider.saveText(textField.getText());
			}
		}
		finally{
			editing = false;
			for (EditListener l : listeners){
				l.onEditStopped();
			}
		}
	}
	
	public void addEditListener(EditListener l){
		listeners.add(l);
	}

}
