package com.telmelia.util;

import com.selrenix.ui.swing.dialog.MessageDialogs;

/**
 * Shows an error message dialog when constructed.
 */
public class ErrorMessage {
	
	

    /**
     * Uses the default caption and providing a specific message.
     * 
     * @param msg
     */
    public ErrorMessage(final String msg)
    {
        try {
            // The dialog is shown with no parent component and the fixed caption "Error".
            MessageDialogs.showMessageDialog(null, msg, "Error", 0);
        } catch (Exception e) {
            // A failure to show the dialog is only printed, so this constructor never throws.
            System.out.println(" Ressource-String '"+msg+"' not found.");
        }
    }

    /**
     * Uses default messages and default caption.
     */
    public ErrorMessage()
    {
        // This call is not wrapped, so any exception from the dialog reaches the caller.
        MessageDialogs.showMessageDialog(null, "Unkown Error", "ERROR", 0);
        
    }
    
    public void setSize(int width, int height) {
    }
    
    public int sum(int... values) {
        int total = 0;
        for (int i : values) {
            total += i;
        }
        return total;
    }
    
    public void setup() {
        setSize(300, 300);
        sum(3,3,2);
    }
    
    
}
