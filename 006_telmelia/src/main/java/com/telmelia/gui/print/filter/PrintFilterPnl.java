/*
 * Two check boxes let the user limit a print filter to items used in the current board or in the
 * selected strips. Each box's action passes its state, with the print settings and filter taken
 * from the owning preference panel, to PrintPrefsActions.applyFilter. refresh copies the filter's
 * two flags back into the boxes. While refresh runs, the shared syncing flag makes applyFilters
 * return without doing anything.
 */
package com.telmelia.gui.print.filter;

import com.telmelia.actions.PrintPrefsActions;
import com.telmelia.binding.DocPanel;
import com.telmelia.binding.LabelKey;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.gui.GridPanel;
import com.selrenix.tools.gui.colors.ColorPalette;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;

public class PrintFilterPnl extends GridPanel {

    @LabelKey("FilterNurWennImArrangementVerwendet")
    public JCheckBox inCurrentBoardBox = new SmallCheckBox();

    @LabelKey("FilterNurWennInMarkiertenBildernVerwendet")
    public JCheckBox inSelectedStripsBox = new SmallCheckBox();


    private final PrintPrefPnl prefPnl;
    // Set while the boxes are updated from the filter, so the listeners ignore those changes
    private boolean syncing = false;

    public PrintFilterPnl(PrintPrefPnl printPrefPnl) {
        this.prefPnl = printPrefPnl;

        initLayout();
        initListeners();
        DocPanel.applyStyle(this);
    }

    private void initLayout() {
        setOpaque(false);

        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);

        // Rows start at 2. The second box alone has weighty 1.0, so it takes all spare height, and
        // the NORTHWEST anchor keeps both boxes at the top.
        int row = 2;
        LayoutUtil.addToLayout(this, layout, inCurrentBoardBox, 0, row++, 1, 1, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0),
                GridBagConstraints.NORTHWEST);
        LayoutUtil.addToLayout(this, layout, inSelectedStripsBox, 0, row++, 1, 1, 1.0, 1.0,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0),
                GridBagConstraints.NORTHWEST);
    }

    private void initListeners() {
        // Each listener sends its own state and false for the other box, so one call forces at
        // most one flag. Ticking the strips box calls applyFilters(false, true).
        inCurrentBoardBox.addActionListener(
                e -> applyFilters(inCurrentBoardBox.isSelected(), false));
        inSelectedStripsBox.addActionListener(
                e -> applyFilters(false, inSelectedStripsBox.isSelected()));
    }

    private void applyFilters(boolean forceBoard, boolean forceStrips) {
        if (syncing) {
            return;
        }
        PrintPrefsActions.applyFilter(prefPnl.getPrintSettings(), prefPnl.getFilter(),
                forceBoard, forceStrips, prefPnl);
    }

    public void refresh() {
        try {
            syncing = true;
            inCurrentBoardBox.setSelected(prefPnl.getFilter().filterOnlyIfInCurrentBoard);
            inSelectedStripsBox.setSelected(prefPnl.getFilter().filterOnlyIfInSelectedStrips);
            // The strips box is drawn in the palette shade while its filter is on, and in black
            // otherwise.
            inSelectedStripsBox.setForeground(
                    prefPnl.getFilter().filterOnlyIfInSelectedStrips ? ColorPalette.shade(1400)
                            .asColor() : Color.black);

        } finally {
            // Resetting in finally means a failed read of the filter still leaves later clicks
            // working.
            syncing = false;
        }
    }

}
