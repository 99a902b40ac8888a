// Stand-in for the maker's library (com.selrenix.xtable.xtable.sorting): written from this project's callers.
package com.selrenix.xtable.xtable.sorting;

import com.selrenix.xtable.xtable.convert.ModelColumnConverter;
import com.selrenix.xtable.xtable.model.XTableModel;

/** Column converter that shows the model's columns in the order the model gives (getColumnOrder). */
public class ModelSorter extends ModelColumnConverter {
    public ModelSorter(XTableModel model) {
        super(model);
    }
}
