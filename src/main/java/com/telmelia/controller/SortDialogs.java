/*
 * Keeps one sort dialog per FuzWindow in the window's sortDialog field, creating a new one when
 * none exists or the old one is no longer displayable; a hidden dialog is centred, refreshed and
 * shown, and it is always brought to the front.
 */
package com.telmelia.controller;

import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.sort.SortDialog;

public class SortDialogs {
    
    public static void showSortDialog(FuzWindow fuzWindow) {
        if (fuzWindow.sortDialog == null || !fuzWindow.sortDialog.isDisplayable())
            fuzWindow.sortDialog = new SortDialog(fuzWindow);
        if (!fuzWindow.sortDialog.isVisible()) {
            fuzWindow.sortDialog.setLocationRelativeTo(null);
            fuzWindow.sortDialog.refreshItems();
            fuzWindow.sortDialog.setVisible(true);
        }
        fuzWindow.sortDialog.toFront();
    }
}
