package com.selrenix.GUITools.UIs.Aqua;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Static counterparts of the JOptionPane show methods. Every message first passes through
 * AquaUtils.toDisplayable. Under the Aqua style a String message becomes a JLabel. That label, or
 * any JComponent message, gets a listener that styles the buttons of the dialog window the first
 * time the window holds it. Titles, icons and options go to JOptionPane unchanged, and return
 * values are JOptionPane's own.
 */
public class Dialogs {

    /**
     * Brings up an dialog window displaying a specified message.
     *
     * @param parentComponent determines the <code>Frame</code> in which
     *			the dialog is displayed;  if <code>null</code>,
     *			or if the <code>parentComponent</code> has no Frame,
     *			a default Frame is used
     * @param message   the <code>Object</code> to display
     */
    static public void showMessage(Component parentComponent,
				 Object message) {
    	// The dialog is modal, so this returns only after it is closed.
    	JOptionPane.showMessageDialog(parentComponent, AquaUtils.toDisplayable(message));
    }

    /**
     * Brings up a dialog that displays a message using a default
     * icon determined by the <code>messageType</code> parameter.
     *
     * @param parentComponent determines the <code>Frame</code> in
     *			which the dialog is displayed;  if
     *			<code>null</code>, or if the
     *			<code>parentComponent</code> has no
     *			<code>Frame</code>, a
     *                  default <code>Frame</code> is used
     * @param message   the <code>Object</code> to display
     * @param title     the title string for the dialog
     * @param messageType the type of message to be displayed:
     *			<code>ERROR_MESSAGE</code>,
     *			<code>INFORMATION_MESSAGE</code>,
     *			<code>WARNING_MESSAGE</code>,
     *			<code>QUESTION_MESSAGE</code>,
     *			or <code>PLAIN_MESSAGE</code>
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * 			returns true
     */
    static public void showMessage(Component parentComponent,
					  Object message,
					  String title,
					  int messageType) {
    	// messageType picks the default icon. A message turned into a JLabel still shows the same
    	// text.
    	JOptionPane.showMessageDialog(parentComponent, AquaUtils.toDisplayable(message), title, messageType);
    }
    /**
     * Brings up a dialog displaying a message, specifying all parameters.
     *
     * @param parentComponent determines the <code>Frame</code>
     *			in which the dialog is displayed;  if
     *			<code>null</code>, or if the
     *			<code>parentComponent</code> has no
     *			<code>Frame</code>, a default
     *                  <code>Frame</code> is used
     * @param message   the <code>Object</code> to display
     * @param title     the title string for the dialog
     * @param messageType the type of message to be displayed:
     *			<code>ERROR_MESSAGE</code>,
     *			<code>INFORMATION_MESSAGE</code>,
     *			<code>WARNING_MESSAGE</code>,
     *			<code>QUESTION_MESSAGE</code>,
     *			or <code>PLAIN_MESSAGE</code>
     * @param icon the icon to display in the dialog
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * 			returns true
     */
    static public void showMessage(Component parentComponent,
					  Object message,
					  String title,
					  int messageType,
					  Icon icon) {
    	// A non-null icon takes the place of the one messageType would supply.
    	JOptionPane.showMessageDialog(parentComponent, AquaUtils.toDisplayable(message), title, messageType, icon);
    }

    /**
     * Brings up an error message with the look and feel's default title.
     *
     * @param parentComponent determines the <code>Frame</code> in which the dialog is displayed
     * @param message   the <code>Object</code> to display
     */
    static public void showError(Component parentComponent, Object message) {
    	JOptionPane.showMessageDialog(parentComponent, AquaUtils.toDisplayable(message),
    			UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Brings up an error message for a failure: the message, then on a line of its own what the
     * error says of itself (its class name where it says nothing). The error is also logged.
     *
     * @param parentComponent determines the <code>Frame</code> in which the dialog is displayed
     * @param error     the error that occurred; may be <code>null</code>
     * @param message   the text to display
     * @param title     the title string for the dialog
     */
    static public void showError(Component parentComponent, Throwable error, String message, String title) {
    	String text = message == null ? "" : message;
    	if (error != null) {
    		Logger.getLogger(Dialogs.class.getName()).log(Level.WARNING, message, error);
    		String detail = error.getLocalizedMessage();
    		if (detail == null || detail.isEmpty())
    			detail = error.getClass().getSimpleName();
    		text = text.isEmpty() ? detail : text + "\n" + detail;
    	}
    	JOptionPane.showMessageDialog(parentComponent, AquaUtils.toDisplayable(text), title, JOptionPane.ERROR_MESSAGE);
    }


    /**
     * Brings up a dialog with the options <i>Yes</i>, <i>No</i>
     * and <i>Cancel</i>; with the title, <b>Select an Option</b>.
     *
     * @param parentComponent  determines the <code>Frame</code> in which the
     *			dialog is displayed;  if <code>null</code>,
     *			or if the <code>parentComponent</code> has no
     *			<code>Frame</code>, a default <code>Frame</code> is used
     * @param message   the <code>Object</code> to display
     * @return an int indicating the option selected by the user
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * 			returns true
     */
    static public int showConfirm(Component parentComponent,
					 Object message) {
    	// Returns YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION.
    	return JOptionPane.showConfirmDialog(parentComponent, AquaUtils.toDisplayable(message));
    }

    /**
     * Brings up a dialog where the number of choices is determined
     * by the <code>optionType</code> parameter.
     *
     * @param parentComponent  determines the <code>Frame</code> in which the
     *			dialog is displayed;  if <code>null</code>,
     *			or if the <code>parentComponent</code> has no
     *			<code>Frame</code>, a default <code>Frame</code> is used
     * @param message   the <code>Object</code> to display
     * @param title     the title string for the dialog
     * @param optionType an int designating the options available on the dialog:
     *			<code>YES_NO_OPTION</code>,
     *			<code>YES_NO_CANCEL_OPTION</code>,
     *			or <code>OK_CANCEL_OPTION</code>
     * @return an int indicating the option selected by the user
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * 			returns true
     */
    static public int showConfirm(Component parentComponent,
					 Object message,
					 String title, int optionType) {
    	// Uses the question-message icon. An optionType other than the three listed constants is
    	// passed on unchecked.
    	return JOptionPane.showConfirmDialog(parentComponent, AquaUtils.toDisplayable(message), title, optionType);
    }

    /**
     * Brings up a dialog where the number of choices is determined
     * by the <code>optionType</code> parameter, where the
     * <code>messageType</code>
     * parameter determines the icon to display.
     * The <code>messageType</code> parameter is primarily used to supply
     * a default icon from the Look and Feel.
     *
     * @param parentComponent  determines the <code>Frame</code>
     *			in which the dialog is displayed;  if
     *			<code>null</code>, or if the
     *			<code>parentComponent</code> has no
     *			<code>Frame</code>, a
     *                  default <code>Frame</code> is used
     * @param message   the <code>Object</code> to display
     * @param title     the title string for the dialog
     * @param optionType an integer designating the options available
     *			on the dialog: <code>YES_NO_OPTION</code>,
     *			<code>YES_NO_CANCEL_OPTION</code>,
     *			or <code>OK_CANCEL_OPTION</code>
     * @param messageType an integer designating the kind of message this is,
     *                  primarily used to determine the icon from the
     *                  pluggable Look and Feel:  <code>ERROR_MESSAGE</code>,
     *			<code>INFORMATION_MESSAGE</code>,
     *			<code>WARNING_MESSAGE</code>,
     *			<code>QUESTION_MESSAGE</code>,
     *			or <code>PLAIN_MESSAGE</code>
     * @return an integer indicating the option selected by the user
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * 			returns true
     */
    static public int showConfirm(Component parentComponent,
					 Object message,
					 String title, int optionType,
					 int messageType) {
    	// messageType chooses the icon, since no icon is given.
    	return JOptionPane.showConfirmDialog(parentComponent, AquaUtils.toDisplayable(message), title, optionType, messageType);
    }

    /**
     * Brings up a dialog with a specified icon, where the number of
     * choices is determined by the <code>optionType</code> parameter.
     * The <code>messageType</code> parameter is primarily used to supply
     * a default icon from the look and feel.
     *
     * @param parentComponent  determines the <code>Frame</code> in which the
     *			dialog is displayed;  if <code>null</code>,
     *			or if the <code>parentComponent</code> has no
     *			<code>Frame</code>, a default <code>Frame</code> is used
     * @param message   the <code>Object</code> to display
     * @param title     the title string for the dialog
     * @param optionType an int designating the options available on the dialog:
     *			<code>YES_NO_OPTION</code>,
     *			<code>YES_NO_CANCEL_OPTION</code>,
     *			or <code>OK_CANCEL_OPTION</code>
     * @param messageType an int designating the kind of message this is,
     *                  primarily used to determine the icon from the pluggable
     *                  Look and Feel: <code>ERROR_MESSAGE</code>,
     *			<code>INFORMATION_MESSAGE</code>,
     *			<code>WARNING_MESSAGE</code>,
     *			<code>QUESTION_MESSAGE</code>,
     *			or <code>PLAIN_MESSAGE</code>
     * @param icon      the icon to display in the dialog
     * @return an int indicating the option selected by the user
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * 			returns true
     */
    static public int showConfirm(Component parentComponent,
					 Object message,
					 String title, int optionType,
					 int messageType, Icon icon) {
    	// icon takes the place of the messageType default, while messageType is still passed on.
    	return JOptionPane.showConfirmDialog(parentComponent, AquaUtils.toDisplayable(message), title, optionType, messageType, icon);
    }

    /**
     * Brings up a dialog with a specified icon, where the initial
     * choice is determined by the <code>initialValue</code> parameter and
     * the number of choices is determined by the <code>optionType</code>
     * parameter.
     * <p>
     * If <code>optionType</code> is <code>YES_NO_OPTION</code>,
     * or <code>YES_NO_CANCEL_OPTION</code>
     * and the <code>options</code> parameter is <code>null</code>,
     * then the options are
     * supplied by the Look and Feel.
     * <p>
     * The <code>messageType</code> parameter is primarily used to supply
     * a default icon from the look and feel.
     *
     * @param parentComponent  determines the <code>Frame</code>
     *			in which the dialog is displayed;  if
     *			<code>null</code>, or if the
     *			<code>parentComponent</code> has no
     *			<code>Frame</code>, a
     *                  default <code>Frame</code> is used
     * @param message   the <code>Object</code> to display
     * @param title     the title string for the dialog
     * @param optionType an integer designating the options available on the
     *			dialog: <code>YES_NO_OPTION</code>,
     *			<code>YES_NO_CANCEL_OPTION</code>,
     *			or <code>OK_CANCEL_OPTION</code>
     * @param messageType an integer designating the kind of message this is,
     *			primarily used to determine the icon from the pluggable
     *			Look and Feel: <code>ERROR_MESSAGE</code>,
     *			<code>INFORMATION_MESSAGE</code>,
     *			<code>WARNING_MESSAGE</code>,
     *			<code>QUESTION_MESSAGE</code>,
     *			or <code>PLAIN_MESSAGE</code>
     * @param icon      the icon to display in the dialog
     * @param options   an array of objects indicating the possible choices
     *			the user can make; if the objects are components, they
     *			are rendered properly; non-<code>String</code>
     *			objects are
     *			rendered using their <code>toString</code> methods;
     *			if this parameter is <code>null</code>,
     *			the options are determined by the Look and Feel
     * @param initialValue the object that represents the default selection
     *			for the dialog; only meaningful if <code>options</code>
     *			is used; can be <code>null</code>
     * @return an integer indicating the option chosen by the user,
     *		or <code>CLOSED_OPTION</code> if the user closed
     *		the dialog
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * 			returns true
     */
    static public int showOption(Component parentComponent,
					    Object message, String title,
					    int optionType,
					    int messageType,
					    Icon icon,
					    Object[] options,
					    Object initialValue) {
    	// With options given, returns the index of the chosen entry or CLOSED_OPTION. With options
    	// null, returns the option constant of the look-and-feel button pressed.
    	return JOptionPane.showOptionDialog(parentComponent, AquaUtils.toDisplayable(message), title, 
				optionType, messageType, icon, options, initialValue);
    }
    
    /**
     * Brings up a dialog with a specified icon, where the initial
     * choice is determined by the <code>initialValue</code> parameter and
     * the number of choices is determined by the <code>optionType</code>
     * parameter.
     * <p>
     * If <code>optionType</code> is <code>YES_NO_OPTION</code>,
     * or <code>YES_NO_CANCEL_OPTION</code>
     * and the <code>options</code> parameter is <code>null</code>,
     * then the options are
     * supplied by the Look and Feel.
     * <p>
     * The <code>messageType</code> parameter is primarily used to supply
     * a default icon from the look and feel.
     *
     * @param parentComponent  determines the <code>Frame</code>
     *			in which the dialog is displayed;  if
     *			<code>null</code>, or if the
     *			<code>parentComponent</code> has no
     *			<code>Frame</code>, a
     *                  default <code>Frame</code> is used
     * @param message   the <code>Object</code> to display
     * @param title     the title string for the dialog
     * @param optionType an integer designating the options available on the
     *			dialog: <code>YES_NO_OPTION</code>,
     *			<code>YES_NO_CANCEL_OPTION</code>,
     *			or <code>OK_CANCEL_OPTION</code>
     * @param messageType an integer designating the kind of message this is,
     *			primarily used to determine the icon from the pluggable
     *			Look and Feel: <code>ERROR_MESSAGE</code>,
     *			<code>INFORMATION_MESSAGE</code>,
     *			<code>WARNING_MESSAGE</code>,
     *			<code>QUESTION_MESSAGE</code>,
     *			or <code>PLAIN_MESSAGE</code>
     * @param icon      the icon to display in the dialog
     * @param options   an array of objects indicating the possible choices
     *			the user can make; if the objects are components, they
     *			are rendered properly; non-<code>String</code>
     *			objects are
     *			rendered using their <code>toString</code> methods;
     *			if this parameter is <code>null</code>,
     *			the options are determined by the Look and Feel
     * @param initialValue the object that represents the default selection
     *			for the dialog; only meaningful if <code>options</code>
     *			is used; can be <code>null</code>
     * @return an integer indicating the option chosen by the user,
     *		or <code>CLOSED_OPTION</code> if the user closed
     *		the dialog
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * 			returns true
     */
    static public int showOption(Component parentComponent,
					    Object message, String title,
					    int optionType,
					    int messageType,
					    Icon icon,
					    Object[] options,
					    Object initialValue, DialogInitializer list) {
    	// The only overload that passes a DialogInitializer. list runs once with the JDialog when
    	// the message first lands in it. Because the listener needs a component, a String message
    	// is wrapped in a JLabel here even outside the Aqua style. For an array message, only its
    	// first JComponent element gets the listener, and an array without one never calls list.
    	return JOptionPane.showOptionDialog(parentComponent, AquaUtils.toDisplayable(message, list), title, 
				optionType, messageType, icon, options, initialValue);
    }

    
    /**
     * Shows an input dialog with the specified message
     * using a default title, and the question-message icon for Metal
     * and Windows Look and Feel, and no icon for Motif Look and Feel.
     *
     * @param message the message to display in the dialog
     * @return a <code>String</code> containing what was input by the user,
     *		or null if the user canceled the dialog
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * 			returns true
     */
    static public String showInput(Object message) {
    	return JOptionPane.showInputDialog(AquaUtils.toDisplayable(message));
    }

    /**
     * Shows an input dialog with the specified message.
     *
     * @param parentComponent  determines the <code>Frame</code>
     *			in which the dialog is displayed;  if
     *			<code>null</code>, or if the
     *			<code>parentComponent</code> has no
     *			<code>Frame</code>, a
     *                  default <code>Frame</code> is used
     * @param message   the message to display in the dialog
     * @return an Object containing what was input by the user, or null
     * if the user canceled the dialog
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * 			returns true
     */
    static public Object showInput(Component parentComponent,
					  Object message) {
    	// Declared as Object, though the typed text comes back as a String, or null on cancel.
    	return JOptionPane.showInputDialog(parentComponent, AquaUtils.toDisplayable(message));
    }
    

    /**
     * Shows an input dialog with the specified message
     * and using a default title, and the question-message icon
     * for the Metal
     * and Windows Look and Feel, and no icon for the Motif Look and Feel.
     * The
     * <code>initialSelectionValue</code> is a
     * <code>String</code> that is initially the value displayed in the
     * <code>JTextField</code>.
     *
     * @param message the message to display in the dialog
     * @param initialSelectionValue the value used to initialize the
     *  			<code>TextField</code>
     * @return a <code>String</code> containing what was input by the user,
     *		or null if the user canceled the dialog
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * 			returns true
     */
    static public String showInput(Object message,
				 Object initialSelectionValue) {
    	// initialSelectionValue is what the text field holds when the dialog opens.
    	return JOptionPane.showInputDialog(AquaUtils.toDisplayable(message), initialSelectionValue);
    }

    /**
     * Shows an input dialog with a title of <b>Input</b>.
     *
     * @param parentComponent  determines the <code>Frame</code>
     *			in which the dialog is displayed;  if
     *			<code>null</code>, or if the
     *			<code>parentComponent</code> has no
     *			<code>Frame</code>, a
     *                  default <code>Frame</code> is used
     * @param message   the message to display in the dialog
     * @param initialSelectionValue the value used to initialize the
     *  			<code>TextField</code>
     * @return a String containing what was input by the user, or null
     * if the user canceled the dialog
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * 			returns true
     */
    static public String showInput(Component parentComponent,
					  Object message,
					  Object initialSelectionValue) {
    	return JOptionPane.showInputDialog(parentComponent, AquaUtils.toDisplayable(message), initialSelectionValue);
    }
    
    /**
     * Shows an input dialog with the specified title and message type.
     *
     * @param parentComponent  determines the <code>Frame</code>
     *			in which the dialog is displayed;  if
     *			<code>null</code>, or if the
     *			<code>parentComponent</code> has no
     *			<code>Frame</code>, a
     *                  default <code>Frame</code> is used
     * @param message the <code>Object</code> to display
     * @param title the <code>String</code> to display in the dialog's
     *		title bar
     * @param messageType the type of message that is to be displayed:
     *		<code>ERROR_MESSAGE</code>,
     *		<code>INFORMATION_MESSAGE</code>,
     *		<code>WARNING_MESSAGE</code>,
     *		<code>QUESTION_MESSAGE</code>,
     *		  or <code>PLAIN_MESSAGE</code>
     *
     * @return a string containing the value input
     *		by the user, or null if it was canceled.
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * 			returns true
     */
    static public String showInput(Component parentComponent,
					  Object message, String title, int messageType
		      ) {
    	// Title and message type are set, and the text field starts empty.
    	return JOptionPane.showInputDialog(parentComponent, AquaUtils.toDisplayable(message),
    				title, messageType);
    }

    /**
     * Shows an input dialog displaying a message with a title,
     * an icon, a combo box with selectable objects, and two buttons:
     * <i>OK</i> and <i>Cancel</i>.
     * If the <code>message</code> is a <code>Component</code>,
     * then it is displayed in the dialog.
     * Otherwise a <code>JLabel</code> is created with the <code>message</code>
     * displayed as text within the label.
     *
     * @param parentComponent  determines the <code>Frame</code>
     *			in which the dialog is displayed;  if <code>null</code>,
     *			or if the <code>parentComponent</code> has no <code>Frame</code>,
     *			a default <code>Frame</code> is used
     * @param message   the message to display in the dialog
     * @param title     a <code>String</code> containing the title for the dialog
     * @param messageType an int designating the kind of icon to be displayed ;
     *			the icon is used only if the parameter <code>icon</code>
     *			is <code>null</code>
     * @param icon an <code>Icon</code> to be displayed in the dialog
     * @param selectionValues an array of Objects that gives the possible selections
     * @param initialSelectionValue the value used to initialize the input field
     * @return user's input, or null meaning the user canceled the input
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * 			returns true
     */
    static public Object showInput(Component parentComponent,
					  Object message, String title, int messageType,
					  Icon icon, Object[] selectionValues, Object initialSelectionValue) {
    	// With selectionValues given, JOptionPane offers a choice among them and returns the
    	// chosen element. With null, it shows a text field and returns the typed String.
    	return JOptionPane.showInputDialog(parentComponent, AquaUtils.toDisplayable(message), title, messageType,
    			icon, selectionValues, initialSelectionValue);
    }

    
}
