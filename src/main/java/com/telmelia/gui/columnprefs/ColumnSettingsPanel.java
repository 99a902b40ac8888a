/*
 * Shows and edits the settings of one main-table column: a type header, the title, a symbol, a
 * color and several flags. The panel follows the column selected in the owning ColumnsPanel's
 * table. On each selection change it first commits the pending title, then setColumn stores the
 * new column and refreshFields rewrites the widgets, showing only those that fit the column's
 * kind. Edits flow the other way: a handler copies the column (or its prefs) through an
 * ObjectCopier, changes the copy, and executes a BlockAction on the shared ManagedDoc, while title
 * edits go through ColumnActions.renameColumn. Document changes call refreshFields again while the
 * panel is showing, and the updating flag keeps the checkbox handlers quiet while the fields are
 * being filled.
 */
package com.telmelia.gui.columnprefs;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DocPanel;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.projectprefs.CountableColumnPrefs;
import com.telmelia.gui.iconpicker.IconChooserPopup;
import com.telmelia.gui.iconpicker.IconPickListener;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.ResourceConfig;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.fields.EditorTextField;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.ColoredItem;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.color.ColorChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ColumnSettingsPanel extends JPanel {

    /**
     * Taken from the ColumnsPanel in the constructor; it supplies the document change events, the
     * rights checks and the execution of every edit made here.
     */
    private ManagedDoc<FuzDocument> docManager;

    /**
     * Shared by layoutComponents, which places every widget directly on this panel with it;
     * refreshFields relies on that because it only enables or disables direct children.
     */
    private GridBagLayout layout = new GridBagLayout();
    @ColonLabelKey(key = "Spaltentyp") private JLabel typeLabel = new JLabel();
    /**
     * Shows the column kind as icon plus translated text; refreshFields sets both for each
     * recognised column type.
     */
    private JLabel typeHeaderLabel = new JLabel();
    @ColonLabelKey(key = "Spaltentitel") private JLabel titleLabel = new JLabel();
    private JTextField titleField = new EditorTextField(5);

    @ColonLabelKey(key = "Symbol")  private JLabel symbolLabel = new JLabel();
    private JComboBox iconCombo = new JComboBox();
    private JButton iconButton = new JButton();
    private ColorChooser colorButton = new ColorChooser();

    @LabelKey(key = "InKommentarzeilenVerwendbar") private JCheckBox useInCommentsCheck = new JCheckBox();
    //Selection of only a single film object allowed?
    @LabelKey(key = "EinFilmObjektAuswaehlbar") private JCheckBox singleSelectCheck = new JCheckBox();
    //category causes conflict for this column?
    private JCheckBox conflictCheck = new JCheckBox();

    /**
     * Owning panel whose columnTable selection drives which column this panel shows.
     */
    private ColumnsPanel prefPanel;

    /**
     * Column currently shown, or null when nothing is selected; the handlers read this field when
     * they fire, not when they are registered.
     */
    private MainTableColumn column;

    /**
     * True only inside refreshFields; the three checkbox handlers return early while it is set.
     */
    private boolean updating = false;

    /**
     * Listeners are added after layout so the widgets they attach to are already placed, and
     * localize runs last on the finished panel.
     */
    public ColumnSettingsPanel(ColumnsPanel prefPanel) {
        this.docManager = prefPanel.getDocument();
        this.prefPanel = prefPanel;
        layoutComponents();
        addListeners();
        localize();
    }

    protected void layoutComponents() {
       
        typeHeaderLabel.setIconTextGap(15);
        setLayout(layout);

        GridBagLayout gbl2 = new GridBagLayout();
        JPanel p = new JPanel(gbl2);

        iconCombo.setEditable(true);
        // The verifier accepts only a String selection of exactly one character, so "x" passes
        // while "xy", an empty text or a null selection fail; a failing verify keeps Swing from
        // moving focus out of the combo.
        iconCombo.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                if (input instanceof JComboBox) {
                    JComboBox cb = (JComboBox) input;
                    if (cb.getSelectedItem() instanceof String) {
                        return ((String) cb.getSelectedItem()).length() == 1;
                    }
                }
                return false;
            }
        });
        // Preloads the combo with the configured rating symbols; since the combo is editable,
        // other single characters can still be typed.
        Stream.of(ResourceConfig.ratingSymbols).forEach(iconCombo::addItem);
        
        // Row 0 holds the type label and the header, which spans three columns and takes all extra
        // width through weightx 1.0.
        GridBagHelper.addComponent(this, layout, typeLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, layout, typeHeaderLabel, 1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);

        // Row 4 holds title, symbol and the two buttons in columns 0 to 5; only the title field
        // has weightx 1, so it absorbs horizontal resizing.
        GridBagHelper.addComponent(this, layout, titleLabel, 0, 4, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, titleField, 1, 4, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), GridBagConstraints.WEST);

        GridBagHelper.addComponent(this, layout, symbolLabel, 2, 4, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 15, 15, 5), GridBagConstraints.EAST);
        GridBagHelper.addComponent(this, layout, iconCombo, 3, 4, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 5, 15, 15), GridBagConstraints.EAST);

        GridBagHelper.addComponent(this, layout, iconButton, 4, 4, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 5, 15, 15), GridBagConstraints.EAST);
        GridBagHelper.addComponent(this, layout, colorButton, 5, 4, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 5, 15, 15), GridBagConstraints.EAST);

        // The checkboxes span all six columns in rows 10 to 12; the empty rows between have no
        // components and so take no height in GridBagLayout.
        GridBagHelper.addComponent(this, layout, useInCommentsCheck, 0, 10, 6, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, layout, singleSelectCheck, 0, 11, 6, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, conflictCheck, 0, 12, 6, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);

    }

    protected void addListeners() {

        // Refreshes only while the panel is on screen, so document changes made while it is hidden
        // cost nothing; setColumn refreshes anyway when a new column is chosen.
        docManager.addDocChangeListener(event -> {
            if (isShowing()) {
                refreshFields();
            }
        });

        prefPanel.columnTable.columnSelection.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Ignores intermediate events during a drag so the title is committed and the
                // column switched once per final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                // Must run before the column changes, so a half-typed title is written to the
                // column it was typed for rather than to the newly selected one.
                commitTitle();
                int selIndex = prefPanel.columnTable.columnSelection.getSelectedIndex();
                // A negative index means an empty selection, which leads refreshFields to disable
                // every widget.
                if (selIndex < 0) {
                    setColumn(null);
                } else {
                    MainTableColumn newColumn = prefPanel.columnTable.getModel().getColumn(selIndex);
                    // Reselecting the same column object skips the refresh; setColumn repeats this
                    // identity check.
                    if (column != newColumn) {
                        setColumn(newColumn);
                    }
                }
            }
        });

        // Pressing Enter and losing focus both submit the title, so an edit is applied whichever
        // way the user leaves the field.
        titleField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                applyTitleEdit();
            }
        });

        titleField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                applyTitleEdit();
            }
        });

        useInCommentsCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Returning while updating keeps a refresh from being turned into a document edit.
                if (updating) return;
                //checkbox toggled...
                if (column == null) return;

                // The column is not changed in place: the copier returns a duplicate, the new flag
                // value goes onto that duplicate, and the copier is handed to the BlockAction
                // together with the original column as its target.
                ObjectCopier dm = new ObjectCopier();
                if (column instanceof CategoryColumn) {
                    CategoryColumn categoryColumn = (CategoryColumn) column;
                    // When the checkbox already matches the model value, no action is created, so
                    // clicks that change nothing do not reach the document.
                    if (categoryColumn.useInComments == useInCommentsCheck.isSelected()) {
                        return;
                    } else {
                        //use indirection... backup
                        CategoryColumn catcol_dup = (CategoryColumn) dm.copy(categoryColumn);
                        catcol_dup.useInComments = useInCommentsCheck.isSelected();
                    }
                } else if (column instanceof CountableColumn) {
                    // Countable columns keep this flag in their prefs object, so that object is
                    // copied instead of the column itself.
                    CountableColumnPrefs countcolprefs = ((CountableColumn) column).prefs;
                    if (countcolprefs.useInComments == useInCommentsCheck.isSelected()) {
                        return;
                    } else {
                        //use indirection... backup
                        CountableColumnPrefs countcol_dup = (CountableColumnPrefs) dm.copy(countcolprefs);
                        countcol_dup.useInComments = useInCommentsCheck.isSelected();
                    }
                }
                //now press StateChange onto the Doc
                BlockAction ba = new BlockAction(
                        new ActionDescr("_SpalteneinstellungenXVeraendern", new Object[]{column.getName()}), dm, new FuzData[]{column});
                //check if this action is allowed
                RightsCtrl.restrictActionVisibility(ba.description, docManager, column);

                // The action runs through the document manager; the resulting document change
                // reaches the listener registered above and refreshes the fields.
                docManager.execute(ba);
            }
        });

        singleSelectCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating) return;
                //checkbox toggled...
                if (column == null) return;

                ObjectCopier dm = new ObjectCopier();
                if (column instanceof CategoryColumn) {
                    CategoryColumn categoryColumn = (CategoryColumn) column;
                    // Same copy-and-execute pattern as the comments checkbox, applied to the
                    // single-selection flag of category columns.
                    if (categoryColumn.singleSelect == singleSelectCheck.isSelected()) {
                        return;
                    } else {
                        //use indirection... backup
                        CategoryColumn catcol_dup = (CategoryColumn) dm.copy(categoryColumn);
                        catcol_dup.singleSelect = singleSelectCheck.isSelected();
                    }
                }
                //now press StateChange onto the Doc
                BlockAction ba = new BlockAction(
                        new ActionDescr("_SpalteneinstellungenXVeraendern", new Object[]{column.getName()}), dm, new FuzData[]{column});
                //check if this action is allowed
                RightsCtrl.restrictActionVisibility(ba.description, docManager, column);

                docManager.execute(ba);
            }
        });

        conflictCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating) return;
                //checkbox toggled...
                if (column == null) return;

                ObjectCopier dm = new ObjectCopier();
                if (column instanceof CategoryColumn) {
                    CategoryColumn categoryColumn = (CategoryColumn) column;
                    // Same pattern for the category flag that marks simultaneous use of the
                    // contact field as a conflict.
                    if (categoryColumn.c1CausesConflictWhenUsedSimulatenously == conflictCheck.isSelected()) {
                        return;
                    } else {
                        //use indirection... backup
                        CategoryColumn catcol_dup = (CategoryColumn) dm.copy(categoryColumn);
                        catcol_dup.c1CausesConflictWhenUsedSimulatenously = conflictCheck.isSelected();
                    }
                }
                //now press StateChange onto the Doc
                BlockAction ba = new BlockAction(
                        new ActionDescr("_SpalteneinstellungenXVeraendern", new Object[]{column.getName()}), dm, new FuzData[]{column});
                //check if this action is allowed
                RightsCtrl.restrictActionVisibility(ba.description, docManager, column);

                docManager.execute(ba);
            }
        });

        iconButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only category columns supply a current icon; for other kinds the picker is
                // opened with null.
                String iconString = null;
                if (column instanceof CategoryColumn) {
                    CategoryColumn catcol = (CategoryColumn) column;
                    iconString = catcol.icon;
                }
                IconChooserPopup ipw = new IconChooserPopup(ColumnSettingsPanel.this, new IconPickListener() {
                    @Override
                    public void onIconPicked(String iconName) {
                        // The callback reads the column field when an icon is picked, so if the
                        // selection changes while the popup is open, the newly selected column is
                        // the one edited.
                        if (column == null) return;

                        ObjectCopier dm = new ObjectCopier();
                        if (column instanceof CategoryColumn) {
                            CategoryColumn categoryColumn = (CategoryColumn) column;
                            // Picking the icon the column already has ends here without creating
                            // an action.
                            if (categoryColumn.icon.equals(iconName)) {
                                return;
                            } else {
                                //use indirection... backup
                                CategoryColumn catcol_dup = (CategoryColumn) dm.copy(categoryColumn);
                                catcol_dup.icon = iconName;
                            }
                        }
                        //now perfrom the StateChange on the Doc
                        BlockAction ba = new BlockAction(
                                new ActionDescr("_IconFuerSpalteXVeraendern", new Object[]{column.getName()}), dm, new FuzData[]{column});
                        //check if the action is allowed
                        RightsCtrl.restrictActionVisibility(ba.description, docManager, column);

                        docManager.execute(ba);
                    }
                });
                ipw.setSelectedIcon(iconString);
                // Passing null to setLocationRelativeTo centers the popup on the screen instead of
                // on this panel.
                ipw.setLocationRelativeTo(null);
                ipw.setVisible(true);
            }
        });

        iconCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only tag columns use the text symbol combo; selections for other kinds are
                // ignored.
                if (column instanceof TagColumn) {
                    String iconString = null;
                    TagColumn tagcol = (TagColumn) column;
                    iconString = tagcol.textualIcon;
                    String selected = (String) iconCombo.getSelectedItem();
                    // When refreshFields selects the column's own symbol, this equality test makes
                    // the resulting combo event a no-op; the empty check also guarantees that the
                    // substring below has a first character.
                    if (selected != null && !selected.isEmpty() && !tagcol.textualIcon.equals(selected)) {
                        ObjectCopier dm = new ObjectCopier();
                        //using indirection, get a copy of the TagColumn
                        TagColumn tc_dup = (TagColumn) dm.copy(tagcol);
                        // Only the first character is stored, so an entered "xy" would become "x".
                        tc_dup.textualIcon = ((String) iconCombo.getSelectedItem()).substring(0, 1);
                        BlockAction ba = new BlockAction(
                                new ActionDescr("_IconFuerSpalteXVeraendern", new Object[]{column.getName()}), dm, new FuzData[]{column});
                        //check if this action is allowed
                        RightsCtrl.restrictActionVisibility(ba.description, docManager, column);

                        docManager.execute(ba);
                    }
                }
            }
        });

        colorButton.addColorChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Data is required because the copier takes a Data, and ColoredItem because the
                // color is read and written through it; columns lacking either are ignored.
                if (column instanceof Data && column instanceof ColoredItem) {
                    ColoredItem itemWithColor = (ColoredItem) column;
                    // A column with no color yet always counts as changed, and the same color as
                    // the button's produces no action.
                    if (itemWithColor.getColor() == null || !itemWithColor.getColor().equals(colorButton.getColor())) {
                        ObjectCopier dm = new ObjectCopier();
                        //using indirection, get a copy of this Filmobject
                        ColoredItem itemWithColor_dup = (ColoredItem) dm.copy((Data) itemWithColor);
                        itemWithColor_dup.setColor(colorButton.getColor());
                        BlockAction ba = new BlockAction(
                                new ActionDescr("_FarbeFuerSpalteXVeraendern", new Object[]{column.getName()}), dm, new FuzData[]{column});
                        //check whether this action is allowed
                        RightsCtrl.restrictActionVisibility(ba.description, docManager, column);

                        docManager.execute(ba);
                    }
                }
            }
        });
    }

    /**
     * Callers pass through here from Enter, focus loss and commitTitle, so the same checks apply
     * to every title edit.
     */
    private void applyTitleEdit() {
        if (column == null) {
            return;
        }
        
        // On a column that is not writable the edit is dropped and the typed text stays in the
        // field until the next refresh restores the stored name.
        if (!RightsCtrl.isItemWritableIn(docManager, column)) {
            return;
        }

        // The text is trimmed first, so "  Foo " is submitted as "Foo"; the rename itself is
        // handled by ColumnActions.
        ColumnActions.renameColumn(docManager, column, titleField.getText().trim(), this);
    }

    public void setColumn(MainTableColumn column) {
        // Setting the same object again does nothing, which keeps repeated selection or document
        // events from rewriting the fields.
        if (this.column == column) {
            return;
        }
        this.column = column;
        refreshFields();
    }
    
    public MainTableColumn getColumn() {
        return column;
    }

    /**
     * Public so the selection listener can flush a pending title edit before switching columns.
     */
    public void commitTitle() {
        if (column == null)
            return;

        applyTitleEdit();
    }
    
    

    /**
     * Fills the widgets from the current column and decides which are visible and enabled; the
     * finally block clears the updating flag even when filling throws.
     */
    public void refreshFields() {
        try {
            updating = true;
            //important for next use if component gains focus after last use
            colorButton.setActive(false);
            //in case set disabled for non editable items might cause problems with previously disabled iconCombo
            iconCombo.setEditable(true);

            // With no column every direct child is disabled, but the old texts and selections stay
            // as they were.
            if (column == null) {
                //nothing to show here
                for (int i = 0; i < this.getComponentCount(); i++) {
                    this.getComponent(i).setEnabled(false);
                }
            } else {

                //important for general enabling / disabling of the panel's components?
                boolean enabled = RightsCtrl.isItemWritableIn(docManager, column);

                //set all components disabled / enabled when necessary
                for (int i = 0; i < this.getComponentCount(); i++) {
                    this.getComponent(i).setEnabled(enabled);
                }

                // Overwrites any unsaved title text; the selection listener commits the title
                // before a column switch so typed text is not lost there.
                titleField.setText(column.getName());

                // All optional widgets are hidden first, and each branch below shows back only
                // those that apply to its column kind.
                useInCommentsCheck.setVisible(false);
                symbolLabel.setVisible(false);
                iconButton.setVisible(false);
                singleSelectCheck.setVisible(false);
                conflictCheck.setVisible(false);
                colorButton.setVisible(false);
                iconCombo.setVisible(false);
                // The combo is made non-editable while the value is set and made editable again
                // after the branches.
                iconCombo.setEditable(false);

                // The instanceof checks run in this order and the first match decides the layout,
                // so a class matching two checks gets the earlier branch.
                if (column instanceof CategoryColumn) {
                    CategoryColumn catcol = (CategoryColumn) column;
                    typeHeaderLabel.setIcon(ResourceIcons.category);
                    typeHeaderLabel.setText(Translator.translate("KategorieSpalte"));

                    // The conflict text is formatted with the column's contact field label, so it
                    // names that field.
                    conflictCheck.setText(Translator.format("_KontakFeldXErzeugtKonfliktBeiGleichzeitigerBenutztung", new Object[]{catcol.i18nStringContact1}));
                    useInCommentsCheck.setSelected(catcol.useInComments);
                    useInCommentsCheck.setVisible(false);
                    // The icon button shows the column's stored icon name looked up in the
                    // resource map.
                    iconButton.setIcon((Icon) ResourceConfig.streamlineResources.get(catcol.icon));
                    iconButton.setVisible(true);
                    symbolLabel.setVisible(true);
                    singleSelectCheck.setSelected(catcol.singleSelect);
                    singleSelectCheck.setVisible(false);
                    conflictCheck.setSelected(catcol.c1CausesConflictWhenUsedSimulatenously);
                    conflictCheck.setVisible(false);

                } else if (column instanceof CountableColumn) {
                    /**
                     * countable column
                     */
                    CountableColumn countcol = (CountableColumn) column;
                    typeHeaderLabel.setIcon(ResourceIcons.numbers);
                    typeHeaderLabel.setText(Translator.translate("ZaehlbareSpaltenTyp"));

                    // Countable columns read this flag from their prefs, matching where the
                    // checkbox handler writes it.
                    useInCommentsCheck.setSelected(countcol.prefs.useInComments);
                    useInCommentsCheck.setVisible(false);
                } else if (column instanceof EnumColumn) {
                    /**
                     * enum column
                     */
                    EnumColumn enumColumn = (EnumColumn) column;
                    typeHeaderLabel.setIcon(ResourceIcons.dropdown);
                    typeHeaderLabel.setText(Translator.translate("AufzaehlSpaltenTyp"));
                    //no further options
                } else if (column instanceof MainTableTextColumn) {
                    MainTableTextColumn textcol = (MainTableTextColumn) column;
                    typeHeaderLabel.setIcon(ResourceIcons.text);
                    typeHeaderLabel.setText(Translator.translate("Notizfeld"));
                    //no further options here
                } else if (column instanceof TagColumn) {
                    TagColumn tagcol = (TagColumn) column;
                    typeHeaderLabel.setIcon(ResourceIcons.toggle);
                    typeHeaderLabel.setText(Translator.translate("TagSpaltentyp"));
                    // Selecting the stored symbol here fires the combo's action listener, whose
                    // equality test makes it a no-op.
                    iconCombo.setSelectedItem(tagcol.textualIcon);
                    iconCombo.setVisible(true);
                    symbolLabel.setVisible(true);
                    // The color button is set to the tag column's color; the color listener makes
                    // no action when the color matches.
                    colorButton.setColor(tagcol.color);
                    colorButton.setVisible(true);
                }
            }
            iconCombo.setEditable(true);
        } finally {
            updating = false;
        }
    }

    /**
     * Applies the translated texts to this panel's labels; the label key annotations on the fields
     * give the keys used.
     */
    public void localize() {
        DocPanel.applyI18nLabels(this);
    }
}
