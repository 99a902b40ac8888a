/*
 * A toolbar button for one category column; clicking it opens that category's window for this
 * document's window, passing an empty list and false. setCategory stores the column and calls
 * refresh. refresh takes outline and filled icons from two resource maps keyed by the column's
 * icon, and puts the column name on the button or in its tooltip depending on showText. With text
 * shown, the width is fixed at BUTTON_WIDTH and setText shortens labels that are too wide; without
 * text, the natural width is used. category must be set before refresh, setShowText(true) or a
 * click, since each of these reads it.
 */
package com.telmelia.gui.toolbar;

import com.telmelia.ResourceConfig;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.google.common.collect.Lists;
import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.rest.gui.toolbar.ToolbarButtonListener;
import com.selrenix.rest.gui.toolbar.ToolbarItem;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.buttons.NoBorderButtonUI;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class CategoryButton extends JButton implements ToolbarItem {
    public static final int BUTTON_WIDTH = 35;
    public CategoryColumn category;
    private boolean showText = true;
    private ManagedDoc<FuzDocument> doc;

    public CategoryButton(ManagedDoc<FuzDocument> managedDoc) {
        doc = managedDoc;
        initComponents();
    }

    private void initComponents() {
        setUI(new NoBorderButtonUI());
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setRolloverEnabled(true);
        addMouseListener(new ToolbarButtonListener(this));
        setFont(GuiFonts.buttonFont());
        addActionListener(e ->
                FuzWindowController.showCategoryWindow(FuzWindowController.getWindow((SerializableData) doc), category.cat, Lists.newArrayList(), false)
        );
    }


    @Override
    public Dimension getPreferredSize() {
        // Example: with text the button is 35 pixels wide whatever the label; without text it
        // takes the icon's natural width plus the 3-pixel side borders set in setShowText.
        return new Dimension(showText ? BUTTON_WIDTH : super.getPreferredSize().width, super.getPreferredSize().height);
    }


    public void setCategory(CategoryColumn catcol) {
        this.category = catcol;
        refresh();
    }


    @Override
    public void setText(String text) {
        // null clears the label and leaves the current font unchanged.
        if (text == null) {
            super.setText(null);
            return;
        }

        Font font = GuiFonts.buttonFont();

        Map<TextAttribute, Object> attributes = new HashMap<>();
        attributes.put(TextAttribute.WIDTH, TextAttribute.WIDTH_SEMI_CONDENSED);

        font = font.deriveFont(attributes);
        int maxWidth = BUTTON_WIDTH;

        // switch to the condensed font and shorten the label only when it does not fit
        FontMetrics fm = GridBagHelper.getFontMetrics(GuiFonts.buttonFont());
        // The label is measured in the regular button font against 35 pixels and, if wider,
        // truncated using the condensed metrics. When no metrics are available, the label is not
        // shortened.
        if (fm != null && fm.stringWidth(text) > maxWidth) {
            fm = GridBagHelper.getFontMetrics(font);
            text = GridBagHelper.truncateToWidth(text, fm, maxWidth);
        }

        // The semi-condensed font is applied whether or not the label was shortened; only the
        // truncation depends on the width test.
        setFont(font);

        super.setText(text);
    }


    public void refresh() {
        // The normal icon comes from the outline set; the selected, pressed and rollover-selected
        // icons come from the filled set.
        setIcon((Icon) ResourceConfig.streamlineResources.get(category.icon));
        setSelectedIcon((Icon) ResourceConfig.filledResources.get(category.icon));
        setPressedIcon((Icon) ResourceConfig.filledResources.get(category.icon));
        setRolloverSelectedIcon((Icon) ResourceConfig.filledResources.get(category.icon));

        if (showText) {
            setText(category.getName2());
            setToolTipText(null);
        } else {
            setText(null);
            setToolTipText(category.getName2());
        }

        setBorder(null);
    }


    public void setShowText(boolean showtext) {
        this.showText = showtext;
        if (showText) {
            setText(category.getName2());
            setBorder(null);
        } else {
            setText(null);
            // Without text, a 3-pixel empty border on each side pads the icon-only button.
            setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        }
    }


    public boolean isShowText() {
        return showText;
    }
}
