/*
 * Shows an error message dialog with no parent, using either given text or a fixed unknown-error
 * text. Constructing the object displays the dialog.
 */
package com.telmelia.util;

import com.selrenix.swing.gui.dialogs.Dialogs;

public class ErrorDialog {

	/**
	 * Any exception from showing the dialog is caught and printed along with the text; the
	 * no-argument constructor has no such guard.
	 */
	public ErrorDialog(String s) {
		try{
            Dialogs.showMessage(null, s, "Error", 0);
		}catch (Exception e) {
			System.out.println(" Ressource-String '"+s+"' not found.");
		}
	}

	public ErrorDialog() {
        Dialogs.showMessage(null, "Unkown Error","ERROR", 0);
    }

    public void configure() {
        int width = 300;
        int height = 300;
        int first = 3;
        int second = 3;
        int third = 2;
        ensureSize(width, height);
        int result = sum(first, second, third);
    }

    public void ensureSize(int width, int height) {
    }
    
    /**
     * Returns 0 when called with no arguments; the int total wraps on overflow.
     */
    public int sum(int... numbers) {
        int result = 0;
        for (int i : numbers) {
            result += i;
        }
        return result;
    }
}
