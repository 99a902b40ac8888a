/*
 * A Swing button that shows one category column's icon and name, and toggles that category on the
 * managed document when clicked. The click handler, updateAppearance and setExpanded all read
 * column, so setColumn has to come first. When expanded, the name sits under the icon and is
 * abbreviated to MAX_LABEL_WIDTH. When collapsed, the text is cleared and the name moves into the
 * tooltip.
 */
package com.telmelia.gui.category;

import com.telmelia.IconRegistry;
import com.telmelia.actions.BoardActions2;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.google.common.collect.Lists;
import com.selrenix.rest.gui.GuiStyle;
import com.selrenix.rest.gui.controls.ButtonHoverListener;
import com.selrenix.rest.gui.controls.PrintDialog;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.swing.ui.ButtonUi;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

public class CategoryButton extends JButton implements PrintDialog  {
	private ManagedDoc<FuzDocument> document;
	public static final int MAX_LABEL_WIDTH = 35;
	public CategoryColumn column;
	private boolean expanded = true;
	
	public CategoryButton(ManagedDoc<FuzDocument> document) {
		this.document=document;
		init();
	}
	
	private void init() {
		this.setUI(new ButtonUi());
		this.setHorizontalTextPosition(JButton.CENTER);
		this.setVerticalTextPosition(JButton.BOTTOM);
		this.setRolloverEnabled(true);
		this.addMouseListener(new ButtonHoverListener(this));
		this.setFont(GuiStyle.getLabelFont());
		
		// Each click casts the managed document to DocumentData, so a ManagedDoc that is not also
		// a DocumentData fails here with ClassCastException.
		addActionListener((e) -> {
			BoardActions2.toggleCategory(BoardActions2.prepareData((DocumentData)document), 
					column.cat, Lists.newArrayList(), false);
		});
	}
	
	@Override 
	public Dimension getPreferredSize() {
		// When expanded, the width is fixed at MAX_LABEL_WIDTH pixels whatever the text or icon
		// needs; when collapsed, the natural width is used.
		return new Dimension((expanded)?MAX_LABEL_WIDTH:super.getPreferredSize().width, super.getPreferredSize().height);
	}

	public void setColumn(CategoryColumn column) {
		this.column = column;
		updateAppearance();
	}
	
	@Override
	public void setText(String text) {
		// Null clears the label without touching the font; this is how collapsed mode hides the
		// name.
		if(text == null) {
			super.setText(null);
			return;
		}
		Font baseFont = GuiStyle.getLabelFont();

		// Create attributes for font width
		Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
		attributes.put(TextAttribute.WIDTH, TextAttribute.WIDTH_SEMI_CONDENSED);

		// Create the font via deriving a new copy of the base font.
		Font f = baseFont.deriveFont(attributes);
		
		// Overflow is tested with the normal label font, but the cut uses the semi-condensed
		// metrics, so text is only shortened when it is too wide even at normal width. Without
		// metrics the full text is kept.
		FontMetrics fm = LayoutUtil.metricsOf(GuiStyle.getLabelFont());
		if(fm != null) {
			if(fm.stringWidth(text)>MAX_LABEL_WIDTH)
				text = LayoutUtil.abbreviate(text, LayoutUtil.metricsOf(f), MAX_LABEL_WIDTH);
		}
		// The condensed font is applied to every non-null text, abbreviated or not.
		setFont(f);
		super.setText(text);
	}
	
	public void updateAppearance() {
		setIcon((Icon) IconRegistry.NORMAL_ICONS.get(column.icon));
		setSelectedIcon((Icon) IconRegistry.ACTIVE_ICONS.get(column.icon));
		setPressedIcon((Icon) IconRegistry.ACTIVE_ICONS.get(column.icon));
		setRolloverSelectedIcon((Icon) IconRegistry.ACTIVE_ICONS.get(column.icon));
		if(expanded) {
			setText(column.getName());
			setToolTipText(null);
		} else {
			setText(null);
			setToolTipText(column.getName());
		}
		setBorder(null);
	}
	
	public void setExpanded(boolean b) {
		expanded = b;
		if(expanded) {
			setText(column.getName());
			setBorder(null);
		}else {
			setText(null);
			// Collapsed mode pads the icon by 3 pixels on the left and right.
			setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		}
	}
	public boolean isExpanded() {
		return expanded;
	}
}
