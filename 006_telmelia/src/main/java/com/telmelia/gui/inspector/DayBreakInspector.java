package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.github.lgooddatepicker.components.d_2;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

/**
 * Inspector panel for one document window, acting both as a DataView and as a DocChangeListener on
 * that window's managed document.
 */
public class DayBreakInspector extends JPanel implements DataView, DocChangeListener {
    private DocumentWindow window;
    private DayBreakSource dayBreakSource;

    private ManagedDoc<FuzDocument> managedDoc;
    private FuzDocument doc;
    private GridBagLayout layout;
    private JPanel topPanel;
    private JPanel bottomPanel;
    private JPanel centerPanel;

    private FieldRow rowOne;
    private CaretAwareTextField caretField;
    private PlainToggleButton toggleButton;

    private FieldRow rowTwo;
    private FieldRow rowThree;
    private FieldRow rowFour;
    private FieldRow rowFive;
    private JLabel label;

    private JCheckBox checkBox;
    private JCheckBox secondCheckBox;

    private d_2 datePicker;

    // Bounds start fully open until narrowed.
    private long minValue = Long.MIN_VALUE;
    private long maxValue = Long.MAX_VALUE;

    private JLabel secondLabel;
    private JCheckBox thirdCheckBox;
    private JCheckBox fourthCheckBox;
    private JLabel thirdLabel;
    private JSpinner spinner;
    private InspectorSection section;
    private GridBagLayout innerLayout;
    private boolean initialized = false;

    public DayBreakInspector(DocumentWindow window, DayBreakSource dayBreakSource) {
        this.window = window;
        // The managed doc and its document are read once, here, so window must be non-null or
        // construction throws NullPointerException.
        this.managedDoc = this.window.getManagedDoc();
        this.doc = managedDoc.getDoc();

        this.dayBreakSource = dayBreakSource;

        // Runs in fixed order: layout, then row count, then data load.
        buildLayout();
        countRows();
        loadData();
    }
}
