/*
 * A dialog for copying scenes between two documents, in which the user also picks which table
 * columns the copy carries. It builds on the shared import/export dialog. The constructor adds the
 * column picker and listeners. populate() then fills the column checkboxes and a board filter from
 * the source document. The action button is re-evaluated after each checkbox click, All/None press
 * and board change, and is enabled only when the base check passes and at least one column is
 * ticked. doImport() gathers the ticked columns and runs DuplicateImporter twice, then applies the
 * result to the target document as a single BlockAction and reports what was added and replaced.
 */
package com.telmelia.gui.scene;

import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.SceneUtils;
import com.telmelia.contactsync.ActionException;
import com.telmelia.contactsync.ContentKind;
import com.telmelia.actions.contactsync.duplicates.DuplicateImporter;
import com.telmelia.actions.contactsync.duplicates.DuplicateMatches;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.documents.ActionTarget;
import com.telmelia.gui.documents.DocListModel;
import com.telmelia.gui.documents.ImportExportDialog;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.google.common.collect.Iterables;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.widgets.ColumnCheckBox;
import com.selrenix.tools.widgets.StyledButton;
import com.selrenix.tools.widgets.StyledLabel;
import com.selrenix.tools.widgets.TextCheckBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ColumnImportDialog
    extends ImportExportDialog<Scene> {

    private JComboBox      boardBox    = new JComboBox();
    private JButton        allButton   = new StyledButton();
    private JButton        noneButton  = new StyledButton();
    private List<TextCheckBox<MainTableColumn>> columnBoxes = new ArrayList<>();
    /**
     * A FlowLayout reports its preferred size as one long row, so this override computes the
     * wrapped height for a fixed width of 500. With zero insets, maxWidth is 496; three boxes 200
     * wide and 20 high place at x=200, then 402, then wrap to y=22, giving height 4+22+20=46,
     * which is raised to the 300 minimum.
     */
    private JPanel         columnPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 2, 2 ) ) {
        @Override
        public Dimension getPreferredSize() {
            Insets in = getInsets();
            int maxWidth = 500 - ( in.left + in.right + 2 * 2 );
            int x = 0;
            int y = 0;
            int rowHeight = 0;
            for ( Component c : getComponents() ) {
                // Hidden boxes take no space, as in FlowLayout itself.
                if ( !c.isVisible() ) {
                    continue;
                }
                Dimension d = c.getPreferredSize();
                // The first box in a row is always placed even if wider than maxWidth, so an
                // oversized box gets a row of its own rather than leaving an empty one.
                if ( x == 0 || x + 2 + d.width <= maxWidth ) {
                    x += ( x > 0 ? 2 : 0 ) + d.width;
                    rowHeight = Math.max( rowHeight, d.height );
                } else {
                    y += rowHeight + 2;
                    x = d.width;
                    rowHeight = d.height;
                }
            }
            int height = in.top + in.bottom + 2 * 2 + y + rowHeight;
            return new Dimension( 500, Math.max( 300, height ) );
        }
    };
    private JScrollPane    columnScroll;

    /**
     * Sentinel first entry of boardBox meaning no board filter; its toString supplies the
     * localized label the combo shows.
     */
    private Object allItem = new Object() {
        @Override
        public String toString() {
            return Localizer.localize( "AlleArrangements" );
        }
    };

    /**
     * The field initializers have already run when buildLayout and addListeners are called, and
     * both also use panels and buttons inherited from the base dialog.
     */
    public ColumnImportDialog(DocumentWindow window, TransferMode mode, ManagedDoc<FuzDocument> doc,
            ManagedDoc<FuzDocument> targetDoc, Collection<String> contactIds) {
        super( window, mode, doc, targetDoc, contactIds );

        initDialog();
        buildLayout();
        addListeners();
    }

    private void buildLayout() {
        // These client properties ask look-and-feels that support them, such as the macOS Aqua
        // one, to draw All and None as one segmented control; other look-and-feels ignore them.
        noneButton.putClientProperty(
            "JButton.buttonType", "segmented" );
        allButton.putClientProperty(
            "JButton.buttonType", "segmented" );

        allButton.putClientProperty(
            "JButton.segmentPosition", "first" );
        noneButton.putClientProperty(
            "JButton.segmentPosition", "last" );

        // add components

        LayoutUtil.add( optionsPanel,
            new StyledLabel(Localizer.localize( "ZuImportierendeSpalten" ) + ":"),
            0, 4, 1, 1,
            0, 0,
            GridBagConstraints.NONE,
            new Insets( 0, 15, 0, 15 ),
            GridBagConstraints.NORTHWEST );
        // All and None share row 4 with the label, in columns 1 and 2, and the inner insets are
        // zero so the segments touch.
        LayoutUtil.add( optionsPanel,
            allButton,
            1, 4, 1, 1,
            0, 0,
            GridBagConstraints.NONE,
            new Insets( 0, 15, 0, 0 ),
            GridBagConstraints.NORTHWEST );
        LayoutUtil.add( optionsPanel,
            noneButton,
            2, 4, 1, 1,
            0, 0,
            GridBagConstraints.NONE,
            new Insets( 0, 0, 0, 15 ),
            GridBagConstraints.NORTHWEST );

        // Horizontal scrolling is disabled because the panel's preferred width is fixed and its
        // rows wrap, leaving only vertical scrolling.
        columnScroll =
            new JScrollPane(columnPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Keeps GridBagLayout from shrinking the list to nothing when the dialog is small; the
        // weights below give it any extra space.
        columnScroll.setMinimumSize( new Dimension( 200, 100 ) );
        LayoutUtil.add( optionsPanel,
            columnScroll,
            0, 5, 3, 1,
            1, 1,
            GridBagConstraints.BOTH,
            new Insets( 0, 15, 0, 15 ),
            GridBagConstraints.NORTHWEST );
    }

    private void addListeners() {
        allButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                selectAll();
            }
        } );

        noneButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                for ( JCheckBox b : columnBoxes ) {
                    b.setSelected( false );
                }
                // setSelected does not fire the boxes' action listeners, so the button state is
                // recomputed here; with every box cleared it becomes disabled.
                actionButton.setEnabled( canProceed() );
            }
        } );

        boardBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                // Anything that is not a NormalBoard, including allItem, sets a null board, which
                // removes the filter.
                if ( boardBox.getSelectedItem() instanceof NormalBoard ) {
                    ( (SceneListModel) sceneList.getModel() ).setBoard(
                        (NormalBoard) boardBox.getSelectedItem() );
                } else {
                    ( (SceneListModel) sceneList.getModel() ).setBoard(
                        (NormalBoard) null );
                }
                // Selected scenes may not be in the newly filtered list, so the selection is
                // dropped.
                sceneList.clearSelection();
                actionButton.setEnabled( canProceed() );
            }
        } );
    }

    public void selectAll() {
        for ( JCheckBox b : columnBoxes ) {
            b.setSelected( true );
        }
        actionButton.setEnabled( canProceed() );
    }

    @Override
    protected boolean canProceed() {
        // With no column boxes at all, anyMatch is false and the dialog cannot proceed.
        return super.canProceed()
                && columnBoxes.stream().anyMatch(AbstractButton::isSelected);
    }

    @Override
    protected DocListModel createModel( ManagedDoc<FuzDocument> doc ) {
        // The board listener casts sceneList's model to SceneListModel, so the two must stay in
        // step.
        return new SceneListModel( doc );
    }

    @Override
    protected void populate() {
        super.populate();

        // Clearing first keeps repeated calls from duplicating boxes; every new box starts
        // unticked, so nothing is imported until the user chooses.
        columnPanel.removeAll();
        columnBoxes.clear();
        for ( MainTableColumn column : DocumentRights.accessible(
            doc.getDoc().content.prefs.columnPrefs.columns, doc ) ) {
            // The episode and id columns are matched by identity and never offered.
            if ( column == doc.getDoc().content.prefs.columnPrefs.episodeColumn ||
                    column == doc.getDoc().content.prefs.columnPrefs.idColumn ) {
                continue;
            }
            TextCheckBox box = new ColumnCheckBox( column );
            // User clicks fire action events, so each toggle updates the action button.
            box.addActionListener(event -> actionButton.setEnabled(canProceed()));
            columnBoxes.add( box );

            box.setText( column.getName() );
            box.setSelected( false );
            columnPanel.add( box );
        }

        sceneList.setCellRenderer( new SceneCellRenderer() );

        // The combo is rebuilt with allItem first, then each accessible board of type NormalBoard;
        // boards of other types are dropped by the filter.
        boardBox.removeAllItems();
        boardBox.addItem( allItem );
        for ( NormalBoard board : Iterables.filter(
            DocumentRights.accessible(
                doc.getDoc().content.boards, doc ),
            NormalBoard.class ) ) {
            boardBox.addItem( board );
        }
        boardBox.setSelectedItem( allItem );

        LayoutUtil.add( filterPanel,
            boardBox,
            0, 1, 2, 1,
            1, 0,
            GridBagConstraints.NONE,
            new Insets( 0, 15, 5, 15 ),
            GridBagConstraints.NORTHWEST );
    }

    @Override
    protected void setupRenderers() {
        super.setupRenderers();

        // Scenes are labelled with SceneUtils.describe in the context of the target document;
        // values that are not scenes keep the default toString text.
        sceneListView.setCellRenderer( new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent( JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
                Component c =
                    super.getListCellRendererComponent(
                        list, value, index, isSelected, cellHasFocus );

                if ( c instanceof JLabel && value instanceof Scene ) {
                    ( (JLabel) c ).setText( SceneUtils.describe( (Scene) value, true, true, false, true, true, targetDoc.getDoc() ) );
                }

                return c;
            }
        } );
    }

    @Override
    protected void doImport() {
        // Ticked columns are collected in panel order.
        ArrayList<MainTableColumn> cols = new ArrayList<>();
        for ( TextCheckBox<MainTableColumn> b : columnBoxes ) {
            if ( b.isSelected() ) {
                cols.add( b.getColumn() );
            }
        }

        // With no scenes selected or no column ticked there is nothing to copy, so the dialog
        // returns without acting or showing a message.
        if ( getSelection().isEmpty() || cols.isEmpty() ) return;

        // The first run call fills matched, and the second call and the report read it.
        DuplicateMatches matched = new DuplicateMatches();
        try {
            SerializationContext imported = DuplicateImporter.run( this, doc, targetDoc, getSelection(), cols, matched );
            // A null context means nothing is applied and no message is shown.
            if ( imported != null ) {

                DuplicateImporter.run( imported, matched );

                ActionTarget target = new ActionTarget();
                // The action target holds ids of replaced items, then of added ones.
                matched.replaced.stream().map(Data::getId).forEach(target.ids::add);
                matched.added.stream().map(Data::getId).forEach(target.ids::add);

                // The action name follows the dialog's mode, export or import.
                ActionDescr act = new ActionDescr(
                    getMode() == ImportExportDialog.TransferMode.EXPORT ? "_XExportieren" : "_XImportieren",
                    Localizer.localize( "_BilderTransferieren" )
                );

                // Wrapping everything in one BlockAction makes the whole transfer a single action
                // on the target document.
                BlockAction blocks = new BlockAction( act, imported, target );
                targetDoc.runAction( blocks );

                // Integer.MAX_VALUE as the limit lists every added and replaced item, separated by
                // commas.
                showMessage(
                    Localizer.localize(
                        "_XBilderHinzugefuegtXElementeErsetzt",
                        SceneUtils.describe( matched.added, true, true, false, false, Integer.MAX_VALUE, ", ", targetDoc.getDoc() ),
                        SceneUtils.describe( matched.replaced, true, true, false, false, Integer.MAX_VALUE, ", ", targetDoc.getDoc() ) ) );
            }
        }
        catch ( ActionException e ) {
            // errors are ignored
        }
    }

    @Override
    public void updateLabels() {
        super.updateLabels();

        // The buttons get their text here, not at construction, so it follows the current locale.
        allButton.setText(Localizer.localize("Alle") );
        noneButton.setText(Localizer.localize("Nichts") );
    }

    @Override
    public ContentKind getContentKind() {
        // Marks the dialog's content as scenes.
        return ContentKind.SCENES;
    }

}
