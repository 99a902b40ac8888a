/*
 * Two small checkboxes edit the board filter flags of the owning print preference panel. A click
 * on either box goes through applyFilter to PrintPrefsActions.setBoardFilter with the panel's
 * document, current prefs and the panel itself. refresh works the other way and copies the prefs
 * flags into the boxes. The updating flag keeps the two directions apart.
 */
package com.telmelia.gui.print.filter;

import com.telmelia.annotations.DocPanel;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.FlowPanel;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;

public class FilterOptionsPanel extends FlowPanel {
    @LabelKey(key = "FilterNurWennImArrangementVerwendet")
    public JCheckBox arrangementFilterBox = new SmallCheckBox();
    @LabelKey(key = "FilterNurWennInMarkiertenBildernVerwendet")
    public JCheckBox markedPicturesFilterBox = new SmallCheckBox();

    private final PrintPrefPnl printPrefPnl;
    // set while refresh() updates the boxes, so their listeners do not write back
    private boolean updating = false;

    /**
     * Components are placed and wired before applyI18nLabels runs on the finished panel.
     */
    public FilterOptionsPanel(PrintPrefPnl argPrintPrefPnl) {
        this.printPrefPnl = argPrintPrefPnl;
        layoutComponents();
        addListeners();
        DocPanel.applyI18nLabels(this);
    }

    private void layoutComponents() {
        setOpaque(false);
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);
        // The boxes sit in rows 2 and 3 of one column. Only the lower one has a vertical weight,
        // so spare height goes below it rather than between them.
        GridBagHelper.addComponent(this, gbl, arrangementFilterBox, 0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, markedPicturesFilterBox, 0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);
    }


    private void addListeners() {
        // Each listener sends its own box's state and passes false for the other flag. A click on
        // the arrangement box, for example, calls setBoardFilter with (selected, false).
        arrangementFilterBox.addActionListener(e -> {
            applyFilter(arrangementFilterBox.isSelected(), false);
        });
        markedPicturesFilterBox.addActionListener(e -> {
            applyFilter(false, markedPicturesFilterBox.isSelected());
        });

    }

    private void applyFilter(boolean onlyIfInBoard, boolean onlyIfInSelStrips) {
        // A refresh in progress returns here without calling setBoardFilter.
        if (updating) {
            return;
        }

        PrintPrefsActions.setBoardFilter(printPrefPnl.getDoc(), printPrefPnl.getPrintPrefs2(), onlyIfInBoard, onlyIfInSelStrips,printPrefPnl);
    }


    /**
     * Reads the current prefs three times and does not write anything back.
     */
    public void refresh() {
        try {
            // The finally block clears the flag even if reading the prefs throws, so later clicks
            // are not silently dropped.
            updating = true;
            arrangementFilterBox.setSelected(printPrefPnl.getPrintPrefs2().filterOnlyIfInCurrentBoard);
            markedPicturesFilterBox.setSelected(printPrefPnl.getPrintPrefs2().filterOnlyIfInSelectedStrips);
            // Only the marked-pictures box changes color. It uses palette color 1400 while its
            // filter is on and black otherwise.
            markedPicturesFilterBox.setForeground(printPrefPnl.getPrintPrefs2().filterOnlyIfInSelectedStrips ? ColorPalette.get(1400).toColor() : Color.black);
        } finally {
            updating = false;
        }
    }

}
