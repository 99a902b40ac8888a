package com.telmelia.gui.transfer;

import com.selrenix.serialization.data.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * List model of the transfer dialogs: the entries of one document, each of which can be checked
 * for the transfer. Subclasses fill it in reload (clear, then addElement). The checks are kept
 * apart from the entries, so a reload keeps the checks of entries that come back.
 *
 * @param <T> the element type
 */
public abstract class TransferListModel<T> extends AbstractListModel<T> {

	private final List<Data> items = new ArrayList<>();

	private final Set<Data> selection = new LinkedHashSet<>();

	private final EventListenerList changeListeners = new EventListenerList();

	/** Set by reload when entries were left out because the user may not read them. */
	public boolean loaded;

	/** Fills the model anew from its document. */
	public abstract void reload();

	@Override
	public int getSize() {
		return items.size();
	}

	@Override
	@SuppressWarnings("unchecked")
	public T getElementAt(int index) {
		return (T) items.get(index);
	}

	public Data dataAt(int index) {
		return items.get(index);
	}

	public void addElement(Data data) {
		items.add(data);
		fireIntervalAdded(this, items.size() - 1, items.size() - 1);
	}

	/** Removes all entries; the checks stay for entries that are added again. */
	public void clear() {
		int size = items.size();
		items.clear();
		if (size > 0) {
			fireIntervalRemoved(this, 0, size - 1);
		}
	}

	public boolean isSelected(Data data) {
		return data != null && selection.contains(data);
	}

	public void select(Data data) {
		if (data != null && selection.add(data)) {
			fireSelectionChanged();
		}
	}

	public void unselect(Data data) {
		if (selection.remove(data)) {
			fireSelectionChanged();
		}
	}

	/** Checks exactly the given entries. */
	public void setSelection(Collection<? extends Data> datas) {
		selection.clear();
		selection.addAll(datas);
		fireSelectionChanged();
	}

	/** Checks every entry of the list. */
	public void selectAll() {
		selection.addAll(items);
		fireSelectionChanged();
	}

	public void clearSelection() {
		selection.clear();
		fireSelectionChanged();
	}

	public void addChangeListener(ChangeListener l) {
		changeListeners.add(ChangeListener.class, l);
	}

	protected void fireSelectionChanged() {
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : changeListeners.getListeners(ChangeListener.class)) {
			l.stateChanged(e);
		}
		fireContentsChanged(this, 0, Math.max(0, items.size() - 1));
	}

}
