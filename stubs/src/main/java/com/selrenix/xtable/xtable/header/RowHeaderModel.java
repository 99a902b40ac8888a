// Stand-in for the maker's library (com.selrenix.xtable.xtable.header): written from this project's callers.
package com.selrenix.xtable.xtable.header;

import com.selrenix.xtable.xtable.convert.ModelRowConverter;
import com.selrenix.xtable.xtable.model.XTableModel;

/** Row converter of a table with header rows: the model's header rows come first and don't scroll. */
public class RowHeaderModel extends ModelRowConverter {
    public RowHeaderModel(XTableModel model) {
        super(model);
    }
}
