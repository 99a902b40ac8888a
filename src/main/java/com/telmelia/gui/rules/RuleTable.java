/*
 * XTable subclass carrying the managed document that RuleTableModel reads its rules from.
 */
package com.telmelia.gui.rules;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.xtable.xtable.XTable;

@Deprecated
public class RuleTable extends XTable {
    ManagedDoc<FuzDocument> document;
}
