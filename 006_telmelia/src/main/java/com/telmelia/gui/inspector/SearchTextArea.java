/*
 * A word-wrapped text area inside a column inspector panel, with a ProtectableItemButton placed in
 * the grid beside the label. The constructor takes the text area's stock caret and up/down actions
 * and wraps them. At either end of the text, left/right arrows move keyboard focus, and up/down
 * call moveBy on the enclosing StripBoardPanel; elsewhere the stock action runs. The class exposes
 * the text area as its component, and its column when that is a text column.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.access.ProtectableItemButton;
import com.telmelia.gui.columns.InspectorTextArea;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class SearchTextArea extends ColumnInspectorPanel2 implements ColumnProvider {
	InspectorTextArea textArea;
	public ProtectableItemButton button;
	
	public SearchTextArea(ManagedDoc<FuzDocument> doc) {
		super(new InspectorTextArea(0, 20));
		// The cast throws ClassCastException if createTextArea returns anything other than an
		// InspectorTextArea.
		this.textArea = (InspectorTextArea) createTextArea();
		this.textArea.setLineWrap(true);
		this.textArea.setWrapStyleWord(true);
		textArea.setFont(AppFonts.getTextFont());
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		inputComponent.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		
		button = new ProtectableItemButton(doc);
		
		// The button goes in grid cell (1, 1) with horizontal weight 0.0 and vertical weight 1.0,
		// so it takes no extra width.
		LayoutUtils.addToGrid(this, label, button,
        		1, 1,
        		1, 1,
        		0.0, 1.0,
        		0, new Insets(1, margin.left, margin.bottom, margin.right), 17);
		

		setForeground(Color.black);
		setOpaque(true);
		setBackground(StripBoardPanel.background);
		
		// The stock actions are fetched before their keys are replaced, so the wrappers can
		// delegate to them; fetching them afterwards would return the wrappers themselves.
		Action forwardAction = textArea.getActionMap().get("caret-forward");
		Action backwardAction = textArea.getActionMap().get("caret-backward");
		
		textArea.getActionMap().put("caret-forward", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With text "ab" the caret can reach 2, the length, so a further right arrow moves
				// focus on instead of moving the caret.
				if (textArea.getCaretPosition() >= textArea.getText().length()) {
					KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
				}
				else {
					forwardAction.actionPerformed(e);
				}

			}
		});
		
		textArea.getActionMap().put("caret-backward", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// At offset 0 there is nothing to the left, so left arrow moves focus to the
				// previous component.
				if (textArea.getCaretPosition() == 0) {
					KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
				}
				else {
					backwardAction.actionPerformed(e);
				}

				
			}
		});
		
		// Find the actions bound to pressed UP and pressed DOWN
		String upValue = "";
		String downValue = "";
		// This records the action names bound to UP and DOWN before the rebinding below, so the
		// wrappers can still reach those actions.
		for (KeyStroke s : textArea.getInputMap().allKeys()) {
			if (s.toString().equals("pressed UP")) {
				upValue = textArea.getInputMap().get(s).toString();
			}
			if (s.toString().equals("pressed DOWN")) {
				downValue = textArea.getInputMap().get(s).toString();
			}
		}
		// These are effectively final copies, so the anonymous actions below can capture them.
		String upName = upValue;
		String downName = downValue;
		
		textArea.getInputMap().put(KeyStroke.getKeyStroke("pressed DOWN"),
				"move-focus-down");
		textArea.getInputMap().put(KeyStroke.getKeyStroke("pressed UP"),
				"move-focus-up");


		
		textArea.getActionMap().put("move-focus-down", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The caret is at the end of the text, so the enclosing StripBoardPanel is asked
				// to moveBy(0, 1); without such an ancestor the key does nothing. Otherwise the
				// recorded down action moves the caret.
				if (textArea.getCaretPosition() >= textArea.getText().length()) {
					Container spb = SwingUtilities.getAncestorOfClass(StripBoardPanel.class, textArea); 
					if (spb instanceof StripBoardPanel) {
						((StripBoardPanel)spb).moveBy(0, 1);
					}
				}
				else {
					textArea.getActionMap().get(downName).actionPerformed(e);
				}

			}
		});	
		
		
		
		textArea.getActionMap().put("move-focus-up", new AbstractAction() {
			

			@Override
			public void actionPerformed(ActionEvent e) {
				// This mirrors the down case: at offset 0 the panel moves by (0, -1), otherwise
				// the recorded up action runs.
				if (textArea.getCaretPosition() == 0) {
					Container spb = SwingUtilities.getAncestorOfClass(StripBoardPanel.class, textArea); 
					if (spb instanceof StripBoardPanel) {
						((StripBoardPanel)spb).moveBy(0, -1);
					}
				}
				else {
					textArea.getActionMap().get(upName).actionPerformed(e);
				}
			}
		});	
				
	}

	public void setText(String s) {
		textArea.setDisplayText(s);
	}
	
	public InspectorTextArea getTextArea() {
		return textArea;
	}

	public String getText() {
		return textArea.getText();
	}



	public void setEditable(boolean b) {
		textArea.setEditable(b);
	}
	
	/**
	 * The caret colour follows the foreground, so the caret matches the text colour.
	 */
	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
		textArea.setCaretColor(fg);
	}
	
	@Override
	protected void selectAllOnFocus() {
		textArea.requestFocus();
		textArea.selectAll();
	}

	/**
	 * The width comes from the maximum size, and the height is the preferred height but at least
	 * 55.
	 */
	@Override
	public Dimension getPreferredSize() {
		int max = super.getMaximumSize().width;
		int pref = Integer.max(55, super.getPreferredSize().height);
		return new Dimension(max, pref);
	}
	
	@Override
	public Dimension getMaximumSize() {
		// The height is unbounded, so layouts may stretch the panel vertically.
		int max = super.getMaximumSize().width;
		int pref = Integer.MAX_VALUE;
		return new Dimension(max, pref);
	}

	@Override
	public Optional<MainTableColumn> getColumn() {
		
		// A null column, or any column that is not a MainTableTextColumn, gives an empty Optional.
		if (textArea.column instanceof MainTableTextColumn) {
			return Optional.ofNullable((MainTableTextColumn)textArea.column);
		}
		return Optional.empty();
	}

	@Override
	public JComponent getComponent() {
		// ColumnProvider callers get the text area itself, not this panel.
		return textArea;
	}

}
