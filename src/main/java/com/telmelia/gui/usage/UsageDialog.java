/*
 * Builds a non-modal dialog that shows, for a given list of scenes, where each scene is placed. It
 * uses a UsageTable backed by a UsageTableModel, with a mouse handler for hover and clicks. The
 * constructor copies the scenes and lays out the label, the table with its scroll bar, and the
 * close button in one grid column. It then registers the dialog as a document listener and sets
 * the translated texts and size. On each document change, scenes the document no longer contains
 * are dropped and the model is rebuilt. The listener is removed both by the close button and in
 * dispose.
 */
package com.telmelia.gui.usage;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.windows.WindowUtils;
import com.selrenix.xtable.xtable.model.XTableModel;
import com.selrenix.xtable.xtable.render.CellRenderer;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class displays a dialog that lists the arrangements in which the
 * given scenes are used
 *
 */
public class UsageDialog extends JDialog implements DocChangeListener {

    private JButton closeButton = new JButton();
    private ManagedDoc<FuzDocument> doc;

    private GridBagLayout layout = new GridBagLayout();
    public JLabel infoLabel = new JLabel();
    
    UsageTable table;
    UsageTableModel tableModel;
    
    /**
     * The dialog's own copy of the scenes, so removals in docChanged never touch the caller's
     * list.
     */
    private List<Scene> scenes = new ArrayList<>();

    public UsageDialog(FuzWindow fuzWindow, List<Scene> argScenes)
    {
        // The second argument false makes the dialog non-modal, so the main window stays usable
        // while it is open.
        super(fuzWindow, false);
        doc = fuzWindow.getManagedDoc();
        scenes.addAll(argScenes);
        
        layoutComponents();
        bindActions();

        WindowUtils.prepare(this, true);

        refreshTexts();

        pack();
        // setSize after pack replaces the packed size with a fixed 700 by 500.
        setSize(700, 500);
    }

    private void layoutComponents()
    {
        setLayout(layout);

        // Closing the window calls the overridden dispose, which also unregisters the document
        // listener.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        table = new UsageTable();
        // The model needs the table, and init needs the model; scenes are loaded only after init
        // has wired them together.
        tableModel = new UsageTableModel(table, doc);
        table.init((XTableModel) tableModel, (CellRenderer) new DefaultCellRenderer());
        tableModel.setScenes(scenes);
        
        // Must come after table.init, because the handler reads the model and document from the
        // table in its constructor.
        UsageTableMouseHandler mouseHandler = new UsageTableMouseHandler(table);
        table.addMouseListener(mouseHandler);
        table.addMouseMotionListener(mouseHandler);
        
        // Exactly one row can be selected at a time.
        table.selection.setSelectionMode(SelectionModel.SelectionMode.ROWS, SelectionModel.SelectionRangeMode.SINGLE_SELECTION);
        
        table.getTableHeader().setHidden(false);
        
        // y counts grid rows: the label goes in row 0, the table in row 1 and the button in row 2.
        int y = 0;
        // and add those three components to the parent
        GridBagHelper.addComponent(this, layout, infoLabel, 0, y++, 1, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, new Insets(25, 25, 5, 25), GridBagConstraints.NORTHWEST);
        
        JPanel tablePanel = new JPanel(new BorderLayout(0,0));
        tablePanel.add(table, "Center");
        // The table's vertical scroll bar is a separate component, so it is placed beside the
        // table explicitly.
        tablePanel.add(table.getVerticalScrollBar(), "East");
        
        // Only the table panel has vertical weight, so it takes all extra height, while the label
        // stretches only horizontally.
        GridBagHelper.addComponent(this, layout, tablePanel, 0, y++, 1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(10, 25, 10, 25), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, closeButton, 0, y++, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(10, 25, 25, 25), GridBagConstraints.SOUTHEAST);
    }

    private void bindActions() {
        
        doc.addDocChangeListener(this);
        
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The close button hides the dialog rather than disposing it, so the listener is
                // removed here to stop further updates.
                doc.removeDocChangeListener(UsageDialog.this);
                UsageDialog.this.setVisible(false);
            }
        });
    }

    public void refreshTexts()
    {
        // Each text is looked up through Translator, so calling refreshTexts again reapplies the
        // current translations.
        this.setTitle(Translator.translate("VerwendungInArrangements"));
        this.infoLabel.setText(Translator.translate("MarkierteBilderWerdenWieFolgtVerwendete") + ":");
        this.closeButton.setText(Translator.translate("Schliessen"));
    }

    @Override
    public void dispose() {
        doc.removeDocChangeListener(this);
        super.dispose();
    }
    
    //============================================================
    // DocChangeListener
    //============================================================

    @Override
    public void docChanged(DocChangeEvent event) {
        // scene could have disappeared
        scenes.removeIf((Scene scene) -> !doc.getDocument().containsId(scene.getIdentifier()));
        // Placements are recomputed for the remaining scenes, and the row cache is refreshed
        // because the row count may have changed.
        tableModel.setScenes(scenes);
        table.refreshRowCache();
    }
}
