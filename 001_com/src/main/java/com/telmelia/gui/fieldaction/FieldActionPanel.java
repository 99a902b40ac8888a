/*
 * Builds a transparent, borderless panel that pairs a caller-supplied text field with a compact
 * button whose action moves focus to that field. init must run before any other method, because
 * every other method except getAction dereferences textField or button; the no-argument
 * constructor leaves both null. Enabled and focusable state are pushed to both children, and
 * getTextBounds reports the field's inner area in the parent's coordinates.
 */
package com.telmelia.gui.fieldaction;

import com.selrenix.tools.ColorHex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class FieldActionPanel extends JPanel
{
private GridBagLayout layout=new GridBagLayout();

protected JTextField textField;
protected JButton button;

private Action action;

public FieldActionPanel()
	{ 
	}

public FieldActionPanel(
		JTextField aTextField,
		boolean isSingleLine,
		String aButtonLabel)
	{
	// Action permission is always passed as false from this constructor.
	init(aTextField,isSingleLine,false,aButtonLabel);
	}

public Action getAction()
	{ return action; }

protected void init(
		JTextField aTextField,
		boolean isSingleLine,
		boolean isActionPermitted,
		String aButtonLabel)
	{
	setBorder(null);
	setOpaque(false);
	setFont(getFont().deriveFont(10.0F));
	
	textField=aTextField;
	textField.setHorizontalAlignment(JTextField.CENTER);
	textField.setMargin(new Insets(0,0,0,0));
	
	// clicking the button moves the focus to the text field
	button=new JButton(new AbstractAction(aButtonLabel)
		{
		@Override
		public void actionPerformed(ActionEvent anEvent)
			{ textField.requestFocus(); }
		});

	button.setIcon(null);
	button.setMargin(new Insets(0,0,0,0));
	button.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));
	button.setBorderPainted(false);
	button.setOpaque(false);
	button.setHorizontalAlignment(JButton.CENTER);
	button.setFont(getFont());

	setLayout(layout);
	
	//================
	// TEXT FIELD
	//================
		
	ColorHex.addToGrid(
			this,layout,textField,
			0,0,1,1,
			1,0,
			GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),
			GridBagConstraints.CENTER);
	
	//================
	// BUTTON
	//================
		
	ColorHex.addToGrid(
			this,layout,button,
			0,1,1,1,
			1,0,
			GridBagConstraints.HORIZONTAL,new Insets(0,5,0,5),
			GridBagConstraints.NORTH);
	}

/**
 * The selection state is applied to the button only, not to the text field.
 */
public void setSelected(boolean isSelected)
	{ button.setSelected(isSelected); }

@Override
public void setFocusable(boolean isFocusable)
	{
	super.setFocusable(isFocusable);
	
	button.setFocusable(isFocusable);
	textField.setFocusable(isFocusable);
	}

@Override
public void setEnabled(boolean isEnabled)
	{
	super.setEnabled(isEnabled);
	
	button.setEnabled(isEnabled);
	textField.setEnabled(isEnabled);
	}
	
/**
 * This changes the button's label; the text field's contents stay untouched.
 */
public void setText(String aString)
	{ button.setText(aString); }

/**
 * The margin is subtracted from the field's bounds. For example, bounds (10,20,100,30) with a
 * margin of 2 on every side give (12,22,96,26), which is then converted from this panel's space to
 * the parent's.
 */
public Rectangle getTextBounds()
	{
	Rectangle textFieldBounds=textField.getBounds();
	
	textFieldBounds.x+=textField.getMargin().left;
	textFieldBounds.y+=textField.getMargin().top;
	textFieldBounds.width-=
			(textField.getMargin().left+textField.getMargin().right);
	textFieldBounds.height-=
			(textField.getMargin().top+textField.getMargin().bottom);
	
	return SwingUtilities.convertRectangle(this,textFieldBounds,getParent());
	}

}
