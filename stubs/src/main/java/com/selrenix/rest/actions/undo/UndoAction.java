// Stand-in for the maker's library (com.selrenix.rest.actions.undo): written from this project's callers.
package com.selrenix.rest.actions.undo;

import com.selrenix.rest.DataView;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.KeyStroke;

/** Undoes the last steps of the document of a window (a view of the document); its label names the step. */
public class UndoAction extends LabelAction<DataView> {

    private final int steps;

    public UndoAction(DataView view, int steps) {
        super(view, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Z, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        this.steps = steps;
    }

    protected ManagedDoc<?> doc() {
        return target == null ? null : target.getManagedDoc();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ManagedDoc<?> d = doc();
        for (int i = 0; d != null && i < steps && d.canUndo(); i++) d.undo();
    }

    @Override
    public boolean isEnabled() {
        ManagedDoc<?> d = doc();
        return d != null && d.canUndo();
    }

    @Override
    protected String getLabel() {
        ManagedDoc<?> d = doc();
        List<BlockAction> l = d == null ? null : d.getPossibleUndos();
        String step = l == null || l.isEmpty() ? "" : " " + l.get(0).getText();
        return Translator.translate("Widerrufen") + step;
    }
}
