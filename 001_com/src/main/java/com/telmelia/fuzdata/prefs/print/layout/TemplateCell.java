/*
 * Serializable cell of a print layout template. It holds an ordered list of contents plus border
 * insets, horizontal and vertical alignment, column span and rotation. copy duplicates a cell,
 * noContentWillActuallyBeDisplayed decides whether the cell would print anything under given
 * prefs, and returnAllContainedFuzDatas exposes the contents as a set.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.ReturnAllContainedFuzDatas;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.FuzData;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TemplateCell extends AutoSeriFuzData implements ReturnAllContainedFuzDatas {

	
	public String Limiter = "; ";
	
	public ArrayList<Content> contents = new ArrayList<>();
	
	public Insets border = new Insets(0,0,0,0);
	
	public TextAlignment hAlign = TextAlignment.LEFT, 
						 vAlign = TextAlignment.TOP;
	
	public int colspan = 0;
	
	public int rotation = 0;
	
	/**
	 * Each content is copied through its own copy method and the insets are cloned, so edits to
	 * the new cell's contents or border do not reach this cell. Alignments, limiter, colspan and
	 * rotation are assigned directly.
	 */
	public TemplateCell copy() {
		TemplateCell newc = new TemplateCell();
		newc.Limiter = this.Limiter;
		for (Content c : this.contents) {
			newc.contents.add(c.copy());
		}
		newc.border = (Insets)border.clone();
		newc.hAlign = hAlign;
		newc.vAlign = vAlign;
		newc.colspan = this.colspan;
		newc.rotation = this.rotation;
		return newc;
	}
	
	public TemplateCell() {
		
	}
	
	public TemplateCell(@SuppressWarnings("unused") int dummy) {
		
	}
	
	public TemplateCell(int colspan, TextAlignment hAlign, TextAlignment vAlign) {
		this.colspan = colspan;
		this.hAlign = hAlign;
		this.vAlign = vAlign;
	}
	
	public TemplateCell(TextAlignment hAlign, TextAlignment vAlign) {
		this.hAlign = hAlign;
		this.vAlign = vAlign;
	}
	
	/**
	 * Returns false as soon as one content would print. Contents that do not count are limiters,
	 * column contents whose column is missing from printedColumns or from allFields, and custom
	 * text that is null or blank. Shooting start and end times also do not count when horizontal
	 * schedule prefs have scheduledTimes off. Any other content type counts as displayed, and a
	 * cell with no contents returns true.
	 */
	public boolean noContentWillActuallyBeDisplayed(PrintPrefs prefs, List<MainTableColumn> allFields) {
		for (Content c : contents) {
			if (c instanceof CContentLimiter) {
				continue;
			} else if (c instanceof CContentOfColumn) {
				CContentOfColumn column = ((CContentOfColumn)c);
				if (!prefs.printedColumns.contains(column.column) || !allFields.contains(column.column)) {
					continue;
				}
			} else if (c instanceof CContentCustomText) {
				CContentCustomText text = ((CContentCustomText)c);
				// Text of only spaces, such as "   ", trims to empty and is skipped.
				if (text.text == null || text.text.trim().isEmpty()) {
					continue;
				}
			} else if (c instanceof CContentShootingTime || c instanceof CContentShootingEndTime) {
				if (prefs instanceof HorizSchedulePrintPrefs && !((HorizSchedulePrintPrefs)prefs).scheduledTimes) {
					continue;
				}
			}
			// This content will be displayed
			return false;
		}
		return true;
	}

	@Override
	public Set<FuzData> returnAllContainedFuzDatas() {
		HashSet<FuzData> result = new HashSet<>();
		// Contents that are equal by equals collapse into one entry of the set.
		result.addAll(contents);
		return result;
	}

}
