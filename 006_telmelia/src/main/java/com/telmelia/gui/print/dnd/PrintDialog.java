/*
 * Handles drag-and-drop reordering of print preference entries in a list whose owner.items mixes
 * PrintType header rows and PrintPrefs entries. canDrop accepts a drop only when the nearest row
 * above the target belongs to the same print type as the selected entry. drop then maps the list
 * position to an index in the document's printPrefs list and performs the move as a BlockAction on
 * the managed document.
 */
package com.telmelia.gui.print.dnd;

import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintType;
import com.google.common.collect.Lists;
import com.selrenix.gui.list.TimelineView;
import com.selrenix.gui.list.dnd.DropHandler;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Point;
import java.util.List;

public class PrintDialog implements DropHandler {
	PrintPreviewPanel panel;
	SuggestionOwner owner;

	public PrintDialog(PrintPreviewPanel panel, SuggestionOwner owner) {
		this.panel = panel;
		this.owner = owner;
	}

	@Override
	public boolean canDrop(TimelineView view, int targetIndex, Point point) {
		// Index 0 is rejected because a drop needs a row above it; an index equal to size means
		// dropping after the last row.
		if (targetIndex < 1 || targetIndex > owner.items.size())
			return false;

		Object object = owner.items.get(view.getSelectedIndex());
		if (!(object instanceof PrintPrefs))
			return false;

		// only allow dropping below an entry of the same print type
		PrintPrefs selectedPrefs = (PrintPrefs) object;
		// Scans upward from the row just above the target, and the first PrintPrefs or PrintType
		// met decides; e.g. dropping right under a header of another type returns false.
		for (int i = targetIndex - 1; i >= 0; i--) {
			object = owner.items.get(i);
			if (object instanceof PrintPrefs) {
				PrintPrefs print = (PrintPrefs) object;
				return print.printType == selectedPrefs.printType;
			}
			if (object instanceof PrintType) {
				PrintType print = (PrintType) object;
				return print == selectedPrefs.printType;
			}
		}
		return false;
	}

	public boolean isValidTarget(TimelineView view,
			int index1, int index2, Point point) {
		// Only rows holding a PrintPrefs count as targets, so PrintType header rows are excluded.
		return index2 >= 0 && index2 < owner.items.size()
				&& owner.items.get(index2) instanceof PrintPrefs;
	}

	public boolean drop(TimelineView view, int targetIndex, Point point) {
		if (targetIndex < 0 || targetIndex > owner.items.size())
			return false;
		PrintPrefs prefsTarget = null;
		// The first PrintPrefs at or after the target row gives the destination index; if there is
		// none, the move goes to the end of printPrefs.
		for (int i = targetIndex; i < owner.items.size(); i++) {
			if (owner.items.get(i) instanceof PrintPrefs) {
				prefsTarget = (PrintPrefs) owner.items.get(i);
				break;
			}
		}

		ManagedDoc managedDoc = ((PrintPreviewPanel) view).managedDoc;
		int targetIdx;
		if (prefsTarget == null)
			targetIdx = ((FuzDocument) managedDoc.getDoc()).content.prefs.printPrefs
					.size();
		else
			targetIdx = ((FuzDocument) managedDoc.getDoc()).content.prefs.printPrefs
					.indexOf(prefsTarget);

		SerializationContext ctx = new SerializationContext();
		final PrintPrefs prefs = (PrintPrefs) owner.items.get(view.getSelectedIndex());
		int sourceIdx = ((FuzDocument) managedDoc.getDoc()).content.prefs.printPrefs
				.indexOf(prefs);

		// The reorder is made on the object ctx resolves, and ctx is passed to the BlockAction
		// that managedDoc.perform runs.
		CollectionUtils2.move(((Prefs) ctx.resolve(((FuzDocument) managedDoc
				.getDoc()).content.prefs)).printPrefs, sourceIdx, targetIdx);

		BlockAction action = new BlockAction(new ActionDescr(
				"_AusdruckXVerschieben", new Object[] { prefs.getName() }), ctx,
				new PrefsIdObject(prefs.getId()));
		// Rights are checked before the action is given its data and performed.
		DocumentRights.checkRights(action.description, managedDoc, prefs);
		action.setData(new Data[] { prefs });
		managedDoc.perform(action);
		return true;
	}

	/**
	 * Wraps the single selected index in a list.
	 */
	public List<Integer> getSelectedIndices(TimelineView view) {
		return Lists.newArrayList(view.getSelectedIndex());
	}
}
