/*
 * Presents the mood column settings as a one-column table where each row is an object that reads
 * its label, colors and editability from the managed document's preferences when asked. Edits are
 * not stored here: row setters pass them to MoodColorActions or ColumnValueActions. The table
 * calls getValueAt, setValueAt and isCellEditable, and each one forwards to the row at that index.
 * The row list starts empty, so getRowCount reports zero until rebuildRows fills it.
 */
package com.telmelia.gui.moodcolumn;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.actions.MoodColorActions;
import com.telmelia.actions.ColumnValueActions;
import com.telmelia.info.FeatureFlag;
import com.telmelia.manager.FeatureManager;
import com.google.common.collect.Lists;
import com.selrenix.rest.i18n.NLS;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.swing.table.RowTableModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MoodColumnTableModel extends RowTableModel {

	/**
	 * Taken once from the panel in the constructor; every row reads the current preferences
	 * through this at call time, so colors and labels are never cached.
	 */
	private ManagedDoc<FuzDocument> document;
	/**
	 * Also passed to setColumnValue as the source of a value change.
	 */
	MoodColumnPanel source;

	public MoodColumnTableModel(MoodColumnPanel source) {
		super(source);
		this.source = source;
		this.document = source.getDocument();
	}

	@Override
	public int getRowType(int row) {
		// The type comes from the row object: value rows and the comment row both return 21, and
		// the other fixed rows return 23, 17 and 35.
		return rows.get(row).getRowType();
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return 1; // Per row, only one column
	}

	/**
	 * Every row gets the same height, whatever its index.
	 */
	public int getRowHeight(int row) {
		return 220;
	}

	/**
	 * Column 0, the only column, is reported as frozen.
	 */
	public List<Integer> getFrozenColumns() {
		return Lists.newArrayList(0);
	}

	public Object getValueAt(int row, int column) {
		return rows.get(row).getValue();
	}

	/**
	 * Its order defines the table's row indices: value rows first, at the same index as their mood
	 * value, then the fixed rows. Only rebuildRows clears and refills it.
	 */
	private List<ColumnRow> rows = new ArrayList<ColumnRow>();

	/**
	 * Fixed row whose capitalized label and day-break colors come from the preferences; its text
	 * cannot be edited, only its colors.
	 */
	ColumnRow tagRow = new ColumnRow() {

		@Override
		public String getValue() {
			return StringUtils.capitalize(NLS.getString("Tagteiler"));
		}

		@Override
		public void setValue(String value) {
			// Not editable
		}

		@Override
		public boolean isEditable() {
			return false;
		}

		@Override
		public Color getForeground() {
			return document.getDoc().content.prefs.moodPrefs.fgDayBreak;
		}

		@Override
		public Color getBackground() {
			return document.getDoc().content.prefs.moodPrefs.bgDayBreak;
		}

		@Override
		public void setForeground(Color color) {
			MoodPrefs mp = document.getDoc().content.prefs.moodPrefs;
			// setBreakColors takes all eight break colors at once, so each setter passes the
			// current preference values unchanged except the one being changed, here the first
			// argument. The order is day break, comment, unit break, shooting marker, each as
			// foreground then background.
			MoodColorActions.setBreakColors(document, color, mp.bgDayBreak, mp.fgComment,
					mp.bgComment, mp.fgUnitBreak, mp.bgUnitBreak,
					mp.fgShootingPeriodMarker, mp.bgShootingPeriodMarker);
		}

		@Override
		public void setBackground(Color color) {
			MoodPrefs mp = document.getDoc().content.prefs.moodPrefs;
			MoodColorActions.setBreakColors(document, mp.fgDayBreak, color, mp.fgComment,
					mp.bgComment, mp.fgUnitBreak, mp.bgUnitBreak,
					mp.fgShootingPeriodMarker, mp.bgShootingPeriodMarker);
		}

		@Override
		public int getRowType() {
			return 23;
		}

	};

	/**
	 * Added to the rows only while the comment types feature is disabled.
	 */
	ColumnRow commentRow = new ColumnRow() {

		@Override
		public String getValue() {
			return NLS.getString("Kommentarzeile");
		}

		@Override
		public void setValue(String value) {
			// Not editable
		}

		@Override
		public boolean isEditable() {
			return false;
		}

		@Override
		public Color getForeground() {
			return document.getDoc().content.prefs.moodPrefs.fgComment;
		}

		@Override
		public Color getBackground() {
			return document.getDoc().content.prefs.moodPrefs.bgComment;
		}

		@Override
		public void setForeground(Color color) {
			MoodPrefs mp = document.getDoc().content.prefs.moodPrefs;
			MoodColorActions.setBreakColors(document, mp.fgDayBreak, mp.bgDayBreak, color,
					mp.bgComment, mp.fgUnitBreak, mp.bgUnitBreak,
					mp.fgShootingPeriodMarker, mp.bgShootingPeriodMarker);
		}

		@Override
		public void setBackground(Color color) {
			MoodPrefs mp = document.getDoc().content.prefs.moodPrefs;
			MoodColorActions.setBreakColors(document, mp.fgDayBreak, mp.bgDayBreak, mp.fgComment,
					color, mp.fgUnitBreak, mp.bgUnitBreak,
					mp.fgShootingPeriodMarker, mp.bgShootingPeriodMarker);
		}

		@Override
		public int getRowType() {
			return 21;
		}

	};

	/**
	 * Fixed row using the unit-break colors, in fifth and sixth position of setBreakColors.
	 */
	ColumnRow unitRow = new ColumnRow() {

		@Override
		public String getValue() {
			return NLS.getString("Unitteiler");
		}

		@Override
		public void setValue(String value) {
			// Not editable
		}

		@Override
		public boolean isEditable() {
			return false;
		}

		@Override
		public Color getForeground() {
			return document.getDoc().content.prefs.moodPrefs.fgUnitBreak;
		}

		@Override
		public Color getBackground() {
			return document.getDoc().content.prefs.moodPrefs.bgUnitBreak;
		}

		@Override
		public void setForeground(Color color) {
			MoodPrefs mp = document.getDoc().content.prefs.moodPrefs;
			MoodColorActions.setBreakColors(document, mp.fgDayBreak, mp.bgDayBreak, mp.fgComment,
					mp.bgComment, color, mp.bgUnitBreak,
					mp.fgShootingPeriodMarker, mp.bgShootingPeriodMarker);
		}

		@Override
		public void setBackground(Color color) {
			MoodPrefs mp = document.getDoc().content.prefs.moodPrefs;
			MoodColorActions.setBreakColors(document, mp.fgDayBreak, mp.bgDayBreak, mp.fgComment,
					mp.bgComment, mp.fgUnitBreak, color,
					mp.fgShootingPeriodMarker, mp.bgShootingPeriodMarker);
		}

		@Override
		public int getRowType() {
			return 17;
		}

	};

	/**
	 * Fixed row using the shooting period marker colors, the last two arguments of setBreakColors.
	 */
	ColumnRow shootingRow = new ColumnRow() {

		@Override
		public String getValue() {
			return NLS.getString("Drehzeitmarker");
		}

		@Override
		public void setValue(String value) {
			// Not editable
		}

		@Override
		public boolean isEditable() {
			return false;
		}

		@Override
		public Color getForeground() {
			return document.getDoc().content.prefs.moodPrefs.fgShootingPeriodMarker;
		}

		@Override
		public Color getBackground() {
			return document.getDoc().content.prefs.moodPrefs.bgShootingPeriodMarker;
		}

		@Override
		public void setForeground(Color color) {
			MoodPrefs mp = document.getDoc().content.prefs.moodPrefs;
			MoodColorActions.setBreakColors(document, mp.fgDayBreak, mp.bgDayBreak, mp.fgComment,
					mp.bgComment, mp.fgUnitBreak, mp.bgUnitBreak, color,
					mp.bgShootingPeriodMarker);
		}

		@Override
		public void setBackground(Color color) {
			MoodPrefs mp = document.getDoc().content.prefs.moodPrefs;
			MoodColorActions.setBreakColors(document, mp.fgDayBreak, mp.bgDayBreak, mp.fgComment,
					mp.bgComment, mp.fgUnitBreak, mp.bgUnitBreak,
					mp.fgShootingPeriodMarker, color);
		}

		@Override
		public int getRowType() {
			return 35;
		}

	};

	/**
	 * One row per mood value: index is both the position in the mood column's values and the slot
	 * in the fg and bg color arrays.
	 */
	public class MoodValueRow implements ColumnRow {

		private final int index;

		public MoodValueRow(int i) {
			index = i;
		}

		@Override
		public String getValue() {
			return document.getDoc().content.prefs.columnPrefs.moodColumn
					.getValue(index);
		}

		@Override
		public void setValue(String str) {
			ColumnValueActions.setColumnValue(document,
					document.getDoc().content.prefs.columnPrefs.moodColumn,
					index, str, source);
		}

		@Override
		public boolean isEditable() {
			// Editability depends on the current user's permission on the mood column, not on the
			// row.
			return document.getDoc().content.prefs.columnPrefs.moodColumn
					.itemEditableForCurrentUser(document);
		}

		@Override
		public Color getForeground() {
			return document.getDoc().content.prefs.moodPrefs.fg[index];
		}

		@Override
		public Color getBackground() {
			return document.getDoc().content.prefs.moodPrefs.bg[index];
		}

		@Override
		public void setForeground(Color color) {
			MoodPrefs mp = document.getDoc().content.prefs.moodPrefs;
			// setMoodValueColors sets both colors of one value, so the other color is passed on
			// from the current preferences.
			MoodColorActions.setMoodValueColors(document, index, color, mp.bg[index]);
		}

		@Override
		public void setBackground(Color color) {
			MoodPrefs mp = document.getDoc().content.prefs.moodPrefs;
			MoodColorActions.setMoodValueColors(document, index, mp.fg[index], color);
		}

		@Override
		public int getRowType() {
			return 21;
		}

	}

	public ColumnRow getRow(int row) {
		return rows.get(row);
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		// Only String values are applied, and the column argument is ignored because there is one
		// column; anything else leaves the row unchanged.
		if (aValue != null && aValue instanceof String) {
			// Set the value for the selected row in the single column
			rows.get(row).setValue((String) aValue);
		}
	}

	public boolean isSelectable(int row, int column) {
		return true;
	}

	@Override
	public boolean isRowEditable(int row) {
		// Every row claims to be editable here; the real decision is made in isCellEditable.
		return true;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// The user permission is checked first, so a user without it cannot edit any row. After
		// that, fixed rows always refuse, and value rows repeat the same permission check.
		if (!document.getDoc().content.prefs.columnPrefs.moodColumn
				.itemEditableForCurrentUser(document))
			return false;

		return rows.get(row).isEditable();
	}

	/**
	 * Example: with three mood values, rows 0 to 2 are value rows, then day break at 3, comment at
	 * 4, unit break at 5 and shooting marker at 6. With the comment feature on, unit break moves
	 * to 4 and shooting marker to 5.
	 */
	void rebuildRows(FuzDocument doc) {
		rows.clear();

		// The count comes from the given document, while the rows later read through the managed
		// document.
		for (int i = 0; i < doc.content.prefs.columnPrefs.moodColumn.values
				.size(); i++)
			rows.add(new MoodValueRow(i));

		rows.add(tagRow);
		if (!FeatureManager.isFeatureEnabled(FeatureFlag.COMMENT_TYPES_FEATURE))
			rows.add(commentRow);
		rows.add(unitRow);
		rows.add(shootingRow);

	}

}
