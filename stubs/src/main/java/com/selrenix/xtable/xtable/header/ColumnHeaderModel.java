// Stand-in for the maker's library (com.selrenix.xtable.xtable.header): written from this project's callers.
package com.selrenix.xtable.xtable.header;

import com.selrenix.xtable.xtable.convert.ModelColumnConverter;
import com.selrenix.xtable.xtable.model.XTableModel;

/** Column converter of a table with fixed columns: the model's fixed columns come first and don't scroll. */
public class ColumnHeaderModel extends ModelColumnConverter {
    public ColumnHeaderModel(XTableModel model) {
        super(model);
    }
}
