package com.telmelia.gui.inspector;

import com.telmelia.actions.DayBreakLabels;
import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CalendarUtils;
import com.github.lgooddatepicker.components.d_2;
import javax.swing.JPanel;
import javax.swing.JSpinner;

// Pushes the values of the inspected controls into the managed document.
public class DayBreakInspector extends JPanel implements DataView, DocChangeListener {
	
	private ManagedDoc<FuzDocument> managedDoc;
	private DayBreakSource source;
	private CaretAwareTextField caretField;
	private d_2 datePicker;
	private JSpinner spinner;
	
	private boolean updating = false;

	/**
	 * Writes the text field into the label range only when not updating, the field is visible and
	 * a label exists; otherwise nothing is written.
	 */
	public void refreshStart() {
		if(updating) return;
		if(!caretField.isVisible()) return;
		if(source.getLabel() == null) return;
		DayBreakTarget t = startTarget();
		DayBreakLabels.setText(managedDoc, t.start, t.end, caretField.getText());
	}
	public void refreshEnd() {
		if(source.getLabel() == null) return;
		if(updating) return;
		if(!spinner.isVisible()) return;
		DayBreakTarget t = endTarget();
		// The cast unboxes the spinner value, so the spinner model must hold an Integer or this
		// throws ClassCastException.
		DayBreakLabels.update(managedDoc, t.start, t.end, (int)spinner.getValue());
	}
	public void refreshDayBreak() {
		if(source.getSource() == null) return;
		if(updating) return;
		if(datePicker.isVisible() && datePicker.isEnabled()) {
			// Stores the picked date as epoch milliseconds at midnight in
			// CalendarUtils.defaultZone; with a UTC zone, one day after the epoch gives 86400000.
			DayBreakLabels.updateDate(managedDoc, source.getSource(), datePicker.Ò000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000new().atStartOfDay(CalendarUtils.defaultZone.toZoneId()).toInstant().toEpochMilli());
		}
	}

	@Override
	public void docChanged(DocChangeEvent event) {
    	// Change events are ignored while the panel is hidden.
    	if(!isVisible()) return;
		refresh();
	}
}
