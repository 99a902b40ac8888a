/*
 * Table model with one column that lists the enabled custom features, reading them from
 * CustomFeatures on every call.
 */
package com.telmelia.gui.specialfunction;

import com.telmelia.customfeatures.CustomFeatures;
import com.selrenix.rest.settings.Translator;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model konfiguriert JTable für den SonderfunktionenDialog
 */
public class FunctionTableModel extends AbstractTableModel {

    @Override
    public int getRowCount() {
        List list = CustomFeatures.getInstance().getEnabledFeatures();
        // An empty list still yields one row, so the table shows a single placeholder message
        // instead of staying blank.
        if (list.size() == 0) {
            return 1;
        }
        return CustomFeatures.getInstance().getEnabledFeatures().size();
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        List list = CustomFeatures.getInstance().getEnabledFeatures();
        if (list.isEmpty()) {
            return Translator.translate("KeineSonderfunktionenAktiviert");
        }
        // Each row shows a check mark and the translation of "CF" plus the feature's string form;
        // a feature X looks up key "CFX".
        return "\u2713 " + Translator.translate("CF" + CustomFeatures.getInstance().getEnabledFeatures().get(rowIndex));
    }

    @Override
    public String getColumnName(int column) {
        return null;
    }
}
