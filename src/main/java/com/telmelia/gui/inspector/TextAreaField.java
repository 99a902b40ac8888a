/*
 * A labelled, word-wrapping multi-line note field with a rights button next to it;
 * ColumnFieldPanel creates one per column and saves its text when focus is lost. It uses the same
 * arrow-key travel as the single-line field. Before Up and Down are rebound, the text area's
 * existing bindings are looked up, so inside the text those keys still do their normal work and
 * focus moves to another row only at the start or end. getColumn reports the column stored on the
 * text area, but only when that column is a main-table text column.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.notes.NoteTextArea;
import com.telmelia.gui.status.RightsButton;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class TextAreaField extends LabeledField implements ColumnComponent {
	/**
	 * Initialized after super(), so this is the NoteTextArea passed to the parent constructor.
	 */
	NoteTextArea textArea = (NoteTextArea) getControl();
	public RightsButton sideComponent; 
	

	public TextAreaField(ManagedDoc<FuzDocument> doc) {
		super(new NoteTextArea(0, 20));

		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setFont(AppFonts.getRegular13());
		
		this.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		this.label.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		
		this.sideComponent = new RightsButton(doc);
		// LabeledField places the text area at grid cell (0,1) with horizontal weight 1.0. The
		// button goes in cell (1,1) with weight 0.0, so it keeps its own width and all extra width
		// goes to the text.
		GridBagHelper.addComponent(this, layout, this.sideComponent, 1, 1, 1,1,0.0,1.0,
				GridBagConstraints.NONE, 
				new Insets(BORDER_WIDTH, NO_INSETS.left, NO_INSETS.bottom, NO_INSETS.right), 
				GridBagConstraints.WEST);
		
		this.setForeground(Color.black);
		this.setOpaque(true);
		this.setBackground(InspectorPanel.BACKGROUND_COLOR);
		
		// At the text boundaries, caret-forward/backward move the focus to the neighbouring component.
		@SuppressWarnings("serial")
		final Action caret_forward_action = textArea.getActionMap().get("caret-forward");
		@SuppressWarnings("serial")
		final Action caret_backward_action = textArea.getActionMap().get("caret-backward");
		// As in SingleLineField, the originals were captured just above; captured after these puts
		// they would point back to the wrappers.
		textArea.getActionMap().put("caret-forward", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				if (textArea.getCaretPosition() >= textArea.getText().length()) {
					KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
				} else {
					caret_forward_action.actionPerformed(e);
				}
			}

		});
		textArea.getActionMap().put("caret-backward", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				if (textArea.getCaretPosition() == 0) {
					KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
				} else {
					caret_backward_action.actionPerformed(e);
				}
			}

		});
		
		// The area's current Up and Down action names are recorded from its input map, which also
		// reports keys inherited from a parent map, so ordinary line-to-line caret movement can
		// still be called once the keys are rebound.
		String pressedUpAction = "";
		String pressedDownAction = "";
		for (KeyStroke ks : textArea.getInputMap().allKeys()) {
			if (ks.toString().equals("pressed UP")) {
				pressedUpAction = textArea.getInputMap().get(ks).toString();
			}
			if (ks.toString().equals("pressed DOWN")) {
				pressedDownAction = textArea.getInputMap().get(ks).toString();
			}
		}
		final String fPressedUpAction = pressedUpAction;
		final String fPressedDownAction = pressedDownAction;

		// The rebinding has to follow the scan; scanned afterwards, the stored names would be the
		// new move-focus actions and would call themselves.
		textArea.getInputMap().put(KeyStroke.getKeyStroke("pressed DOWN"), "move-focus-down");
		textArea.getInputMap().put(KeyStroke.getKeyStroke("pressed UP"), "move-focus-up");
		
		textArea.getActionMap().put("move-focus-down", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				// Down leaves the field only when the caret is past the last character; anywhere
				// else it runs the recorded default Down action.
				if (textArea.getCaretPosition() >= textArea.getText().length()) {
					Container insp = SwingUtilities.getAncestorOfClass(InspectorPanel.class, textArea);
					if (insp instanceof InspectorPanel) {
						((InspectorPanel) insp).moveFocus(0, 1);
					}
				} else {
					textArea.getActionMap().get(fPressedDownAction).actionPerformed(e);
				}
			}
		});
		textArea.getActionMap().put("move-focus-up", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				if (textArea.getCaretPosition() == 0) {
					Container insp = SwingUtilities.getAncestorOfClass(InspectorPanel.class, textArea);
					if (insp instanceof InspectorPanel) {
						((InspectorPanel) insp).moveFocus(0, -1);
					}
				} else {
					textArea.getActionMap().get(fPressedUpAction).actionPerformed(e);
				}
			}
		});

	}


	// TYPING
	public void setText(String txt) {
		// NoteTextArea handles the caret here, unlike SingleLineField, which sets the caret policy
		// itself.
		textArea.setTextKeepCaret(txt);
	}

	public NoteTextArea getTextArea() {
		return textArea;
	}

	public String getText() {
		return textArea.getText();
	}

	public void setEditable(boolean editable) {
		textArea.setEditable(editable);
	}


	public void setForeground(Color fg) {
		super.setForeground(fg);
		textArea.setCaretColor(fg);
	}


	@Override
	protected void focusEditor() {
		// Runs when the field is clicked while its text area already has focus, selecting all of
		// the note.
		textArea.requestFocus();
		textArea.selectAll();
	}

    
	public Dimension getPreferredSize() 
	{ 
		// Width comes from the maximum size, not the preferred size, so the field asks for as much
		// width as its layout allows. Height is the content height with a floor of 55: 30 gives
		// 55, and 80 gives 80.
		Dimension pref = super.getMaximumSize();
		return new Dimension(pref.width, Integer.max(55, super.getPreferredSize().height)); 
	}

	public Dimension getMaximumSize() 
	{ 
		// No height limit, so a layout that hands out extra vertical space may stretch the note
		// field.
		return new Dimension(super.getMaximumSize().width, Integer.MAX_VALUE); 
	}


	@Override
	public Optional<MainTableColumn> getColumn() {
		// The column is assigned by ColumnFieldPanel.refresh. The instanceof check also fails for
		// null, so an unset column or any other column type returns empty. The column held in
		// LabeledField is not used here.
		if (textArea.column instanceof MainTableTextColumn) {
			return Optional.ofNullable((MainTableTextColumn) textArea.column);
		}
		return Optional.empty();
	}


	@Override
	public JComponent getComponent() {
		return textArea;
	}
}
