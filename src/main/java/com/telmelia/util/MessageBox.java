/*
 * Shows error dialogs as soon as an instance is built. A failure while showing is reported on
 * standard output with the given string.
 */
package com.telmelia.util;

import com.selrenix.GUITools.UIs.Aqua.Dialogs;

import javax.swing.JOptionPane;

public class MessageBox {

    public MessageBox() {
        Dialogs.showMessage(null, "Unkown Error", "ERROR", JOptionPane.ERROR_MESSAGE);
    }

    public MessageBox(String s) {
        try {
            Dialogs.showMessage(null, s, "Error", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            System.out.println(" Ressource-String '" + s + "' not found.");
        }
    }
    
    public void setSize(int breite, int hoehe) {
        
    }
    
    /**
     * Adds all the arguments. With no arguments the sum is 0.
     */
    public int sum(int... dinge) {
        int summe = 0;
        for(int ding : dinge) {
            summe += ding;
        }
        return summe;
    }

    public void applyDefaults() {
        setSize(300, 300);
        // The sum here is 8, and it is not kept.
        sum(3, 3, 2);
    }
}
