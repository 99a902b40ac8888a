/*
 * Chooses one of two shared cell components for a strip context menu's handler by the board's
 * unfold rule, then passes the menu's text, owner and privacy flag to that handler.
 */
package com.telmelia.gui.popup.strip;

import com.telmelia.actions.BoardRules;
import com.telmelia.gui.popup.*;

public class SuggestionOwner
{
    public static final SuggestionOwner instance = new SuggestionOwner();

    /**
     * One static renderer and editor are reused for every menu handled.
     */
    public static TextCellRenderer textCellRenderer = new TextCellRenderer();
    public static MultilineCellEditor multilineCellEditor = new MultilineCellEditor();

    public void handle(StripContextMenu menu)
    {
        // Unfoldable strips get the multiline editor, all others the plain renderer
        if (BoardRules.canUnfold(menu.strip).unfoldSelectedStrip)
        {
            menu.handler.show(multilineCellEditor);
        }
        else
        {
            menu.handler.show(textCellRenderer);
        }
        // Runs on both branches, after the handler has been given its component.
        menu.handler.show(menu.text,
                menu.owner,
                menu.isPrivate);
    }
}
