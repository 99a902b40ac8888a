// Stand-in for the maker's library (com.selrenix.xtable.model): written from this project's callers.
package com.selrenix.xtable.model;

import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.model.XTableModel;
import com.selrenix.xtable.xtable.model.XTableModelListener;

import java.util.ArrayList;
import java.util.List;

/** Base of the project's table models: knows its table (under the field names its subclasses use) and its listeners. */
public abstract class AbstractXTableModel implements XTableModel {
    protected XTable table;
    protected XTable xTable;
    protected XTable ownerTable;
    private final List<XTableModelListener> listeners = new ArrayList<>();

    protected AbstractXTableModel() {
    }

    public AbstractXTableModel(XTable table) {
        this.table = table;
        this.xTable = table;
        this.ownerTable = table;
    }

    public XTable getTable() {
        return table;
    }

    @Override
    public void addListener(XTableModelListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void removeListener(XTableModelListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners (the table among them) that the model changed. */
    public void fireTableChanged() {
        for (XTableModelListener l : new ArrayList<>(listeners)) l.tableChanged();
    }
}
