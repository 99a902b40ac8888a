/*
 * Swing panel that lists a managed document's rows in a DocumentCell table and, beside it, edits
 * the selected row's name, text and background colors, in-dood flag and account name and
 * abbreviation. Picking a row stores it in docSelection and refreshFields copies its values into
 * the editors while the updating flag is raised, so the editors' own listeners, which write back
 * into docSelection, ignore those programmatic changes. Text fields commit on focus loss or Enter,
 * while color and checkbox changes are written at once. Document change events reload the table
 * and refill the editors, but only while the panel is on screen.
 */
package com.telmelia.gui.docsettings;

import com.telmelia.actions.CommentTypeActions;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.access.DocRightsLabel;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.widgets.TextInputField;
import com.selrenix.rest.lang.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.ui.color.ColorChooser;
import com.selrenix.tools.ui.label.InfoLabel;
import com.selrenix.tools.ui.text.LimitedTextField;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel's mutable state is docSelection plus the updating guard; both are touched only from
 * listener callbacks and the refresh methods.
 */
public class DocumentSettingsPanel extends JPanel implements DataView, DocChangeListener {
    /**
     * Every child is added through LayoutUtil with this same layout object, which initComponents
     * also installs as the panel's layout.
     */
    protected GridBagLayout layout = new GridBagLayout();
    // suppresses listener callbacks while the fields are being filled
    protected boolean updating = false;

    protected DocumentCell documentCell;
    protected JLabel nameLabel = new JLabel();
    /**
     * Reporting the preferred size as the minimum keeps GridBagLayout from shrinking the field to
     * a sliver when the panel is narrower than its preferred width.
     */
    protected JTextField nameField = new TextInputField(15) {
        @Override
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }
    };

    protected DocRightsLabel rightsLabel;

    private JLabel textColorLabel;
    private JLabel backgroundColorLabel;

    private ColorChooser textColorChooser = new ColorChooser();
    private ColorChooser backgroundColorChooser = new ColorChooser();

    private JCheckBox inDoodCheckBox = new JCheckBox();
    private JLabel commentLabel = new InfoLabel();
    private JLabel accountAbbrevLabel = new JLabel();
    private JLabel accountNameLabel = new JLabel();
    /**
     * Same minimum-size override as nameField, so the two-character field keeps its width.
     */
    private JTextField accountAbbrevField = new LimitedTextField(2, 2) {
        @Override
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }
    };

    private JTextField accountNameField = new JTextField(12) {
        @Override
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }
    };

    private JButton resetNamesButton = new JButton();
    private JButton resetColorsButton = new JButton();

    /**
     * All edits go into this document's rows; commit methods skip writing whenever docSelection is
     * null, which happens when no valid row is selected.
     */
    protected ManagedDoc<FuzDocument> doc;
    private DocSelection docSelection;

    /**
     * initComponents must run before initListeners, which attaches to documentCell, and before
     * setLabelTexts, which needs the color labels that initComponents creates.
     */
    public DocumentSettingsPanel(ManagedDoc<FuzDocument> doc) {
        this.doc = doc;

        initComponents();
        initListeners();

        setLabelTexts();
    }

    private void initComponents() {
        setLayout(layout);

        // Built here rather than in a field initializer because field initializers run before the
        // constructor assigns doc.
        documentCell = new DocumentCell(doc);
        documentCell.setTitled(true);
        documentCell.getContent().setActive(true);
        textColorLabel = new JLabel();
        backgroundColorLabel = new JLabel();
        documentCell.setColumns(21);
        commentLabel.putClientProperty("JComponent.sizeVariant", "small");

        // The table spans the left columns across rows 0 to 10, so the editor rows on the right
        // sit beside it and the rights label can run full width below.
        LayoutUtil.addComponent(this, layout, documentCell, 0, 0, 2, 11, 0.0, 1.0, GridBagConstraints.BOTH,
                                new Insets(0, 0, 0, 15), GridBagConstraints.WEST);

        LayoutUtil.addComponent(this, layout, nameLabel,
                                2, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.NONE, new Insets(30, 15, 5, 2),
                                GridBagConstraints.WEST);
        LayoutUtil.addComponent(this, layout, nameField,
                                3, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(30, 2, 5, 15),
                                GridBagConstraints.WEST);

        LayoutUtil.addComponent(this, layout, textColorLabel,
                                2, 5, 1, 1, 0.0, 0.0,
                                GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15),
                                GridBagConstraints.WEST);
        LayoutUtil.addComponent(this, layout, textColorChooser,
                                3, 5, 1, 1, 0.0, 0.0,
                                GridBagConstraints.NONE,
                                new Insets(15, 15, 15, 15),
                                GridBagConstraints.WEST);

        LayoutUtil.addComponent(this, layout, backgroundColorLabel,
                                2, 6, 1, 1, 0.0, 0.0,
                                GridBagConstraints.HORIZONTAL, new Insets(5, 15, 15, 15),
                                GridBagConstraints.WEST);
        LayoutUtil.addComponent(this, layout, backgroundColorChooser,
                                3, 6, 1, 1, 0.0, 0.0,
                                GridBagConstraints.NONE,
                                new Insets(5, 15, 15, 15),
                                GridBagConstraints.WEST);

        // Spanning four columns keeps the checkbox's long translated text from widening the label
        // column.
        LayoutUtil.addComponent(this, layout, inDoodCheckBox, 2, 7, 4, 1, 1, 0.0,
                                GridBagConstraints.HORIZONTAL, new Insets(15, 12, 2, 15),
                                GridBagConstraints.WEST);

        // The left inset of 44, shared with commentLabel, indents the account row under the
        // checkbox it depends on.
        LayoutUtil.addComponent(this, layout, accountNameLabel,
                                2, 8, 1, 1, 0.0, 0.0,
                                GridBagConstraints.NONE,
                                new Insets(10, 44, 5, 2),
                                GridBagConstraints.WEST);
        LayoutUtil.addComponent(this, layout, accountNameField,
                                3, 8, 1, 1, 1.0, 0.0,
                                GridBagConstraints.NONE,
                                new Insets(10, 2, 5, 15),
                                GridBagConstraints.WEST);
        LayoutUtil.addComponent(this, layout, accountAbbrevLabel,
                                4, 8, 1, 1, 0.0, 0.0,
                                GridBagConstraints.NONE,
                                new Insets(10, 2, 5, 2),
                                GridBagConstraints.WEST);
        LayoutUtil.addComponent(this, layout, accountAbbrevField,
                                5, 8, 1, 1, 1.0, 0.0,
                                GridBagConstraints.NONE,
                                new Insets(10, 2, 5, 15),
                                GridBagConstraints.WEST);

        LayoutUtil.addComponent(this, layout, commentLabel, 2, 9, 4, 1, 1, 0.0,
                                GridBagConstraints.HORIZONTAL, new Insets(10, 44, 25, 15),
                                GridBagConstraints.NORTHWEST);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        buttonPanel.setOpaque(false);
        buttonPanel.add(resetNamesButton);
        buttonPanel.add(resetColorsButton);
        // The only vertical weight in the editor column, so the leftover height goes here and the
        // SOUTHWEST anchor pushes the reset buttons to the bottom.
        LayoutUtil.addComponent(this, layout, buttonPanel,
                                2, 10, 4, 1, 1.0, 1.0,
                                GridBagConstraints.NONE,
                                new Insets(15, 5, 15, 15),
                                GridBagConstraints.SOUTHWEST);

        // The controller gets this panel, giving table interactions a way back to it.
        documentCell.setController(new DocumentCellController(this));

        rightsLabel = new DocRightsLabel(doc);
        rightsLabel.setShowRights(doc.getDoc().content.prefs.columnPrefs.moodColumn);
        LayoutUtil.addComponent(this, layout, rightsLabel, 0, 11, 6, 1, 1.0, 0.0,
                                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                                GridBagConstraints.NORTHWEST);
    }

    private void initListeners() {
        doc.setAccessMode(this);
        // Selection events are ignored while updating, because reloading and refilling can fire
        // them. The work is deferred with invokeLater so the selected index is read after the
        // selection change has settled; the bounds check turns a stale index, such as 5 after a
        // reload leaves 3 rows, into a null docSelection.
        documentCell.getTable().addSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (updating) return;
                SwingUtilities.invokeLater(() -> {
                    int selectedIndex = documentCell.getTable().getSelectedIndex();
                    if (selectedIndex >= 0 && selectedIndex < documentCell.getModel().getRowCount()) {
                        docSelection = documentCell.getModel().getRowAt(selectedIndex);
                    } else {
                        docSelection = null;
                    }
                    refreshFields();
                });
            }
        });

        // Enter and a later focus loss can both fire for one edit, so setName may be called twice
        // with the same value.
        nameField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commitName();
            }
        });
        nameField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                commitName();
            }
        });

        // Colors are written on every change event; there is no separate commit step as for the
        // text fields.
        textColorChooser.setChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (updating) return;
                if (docSelection != null) {
                    docSelection.setTextColor(textColorChooser.getColor());
                }
            }
        });

        backgroundColorChooser.setChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (updating) return;
                if (docSelection != null) {
                    docSelection.setBackgroundColor(backgroundColorChooser.getColor());
                }
            }
        });

        // Toggling writes the flag only; the account fields' enabled state follows it only after
        // the next refreshFields.
        inDoodCheckBox.addActionListener(event -> {
            if (updating) return;
            if (docSelection != null) {
                docSelection.setInDood(inDoodCheckBox.isSelected());
            }
        });

        accountAbbrevField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commitAccountAbbrev();
            }
        });
        accountAbbrevField.addActionListener(event -> {
            commitAccountAbbrev();
        });

        accountNameField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commitAccountName();
            }
        });
        accountNameField.addActionListener(event -> {
            commitAccountName();
        });
        // Both reset actions receive the document and this panel.
        resetNamesButton.addActionListener(event -> {
            CommentTypeActions.resetNames(this.doc,this);
        });
        resetColorsButton.addActionListener(event -> {
            CommentTypeActions.resetColors(this.doc, this);
        });
    }

    public ManagedDoc<FuzDocument> getDoc() {
        return doc;
    }

    /**
     * The text is stored exactly as typed, empty or untrimmed, unlike commitName.
     */
    private void commitAccountAbbrev() {
        if (updating) return;
        if (docSelection != null) {
            docSelection.setAccountAbbrev(accountAbbrevField.getText());
        }
    }

    private void commitAccountName() {
        if (updating) return;
        if (docSelection != null) {
            docSelection.setAccountName(accountNameField.getText());
        }
    }

    /**
     * Instead of checking updating, this relies on refreshFields disabling nameField when nothing
     * is selected, the row is not a comment line or the document is read-only. Blank input is
     * dropped so a name cannot be cleared, and surrounding spaces are trimmed, so " Intro " is
     * stored as "Intro".
     */
    private void commitName() {
        if (!nameField.isEnabled()) return;

        String name = nameField.getText().trim();
        if (name.isEmpty()) return;

        if (docSelection != null) {
            docSelection.setName(name);
        }
    }

    @Override
    public void docChanged(DocChangeEvent event) {
        if (isShowing()) {
            refreshFieldsPrivate();
        }
    }

    /**
     * Only labels that do not depend on the selected row are set here; nameLabel and the checkbox
     * text are filled in refreshFields.
     */
    public void setLabelTexts() {

        textColorLabel.setText(Translator.text("Textfarbe") + ":");
        backgroundColorLabel.setText(Translator.text("Hintergrundfarbe") + ":");
        accountAbbrevLabel.setText(Translator.text("KontoAbkuerzung") + ":");
        accountNameLabel.setText(Translator.text("KontoName") + ":");
        commentLabel.setText(Translator.text("InDOODTabelleVerwendenMitErklaerung"));
        resetNamesButton.setText(Translator.text("NamenZuruecksetzen"));
        resetColorsButton.setText(Translator.text("FarbenZuruecksetzen"));
    }

    /**
     * The model is reloaded before repainting and refilling so table and editors show the same
     * document state; the rights label is refreshed last.
     */
    public void refreshFieldsPrivate() {
        documentCell.getModel().reload(doc.getDoc());
        documentCell.repaint();
        refreshFields();
        rightsLabel.refresh();
    }

    /**
     * Copies docSelection into the editors and sets their enabled and visible states; no writes
     * reach the document because updating stays true throughout.
     */
    public void refreshFields() {
        try {
            updating = true;

            // The reset buttons follow the admin-protected item's editability for the current
            // user, independent of which row is selected.
            resetColorsButton.setEnabled(doc.getDoc().content.prefs.rightPrefs.adminProtectableItem.itemEditableForCurrentUser(doc));
            resetNamesButton.setEnabled(doc.getDoc().content.prefs.rightPrefs.adminProtectableItem.itemEditableForCurrentUser(doc));
            if (docSelection != null) {
                textColorChooser.setColor(docSelection.getTextColor());
                backgroundColorChooser.setColor(docSelection.getBackgroundColor());
                inDoodCheckBox.setSelected(docSelection.isInDood());
                inDoodCheckBox.setText(Translator.format("_KommentarzeileErzeugtProbeTagFuerX",
                        new Object[]{docSelection.getName()}));
                accountAbbrevField.setText(docSelection.getAccountAbbrev());
                accountNameField.setText(docSelection.getAccountName());

                // Gates every editor below except the reset buttons.
                boolean docEditable = DocumentRights.isEditable(doc);

                textColorChooser.setEnabled(docEditable);
                backgroundColorChooser.setEnabled(docEditable);
                rightsLabel.setProtectableItem(doc.getDoc().content.prefs.rightPrefs.adminProtectableItem);
                inDoodCheckBox.setEnabled(docEditable);
                accountAbbrevField.setEnabled(docEditable);
                accountNameField.setEnabled(docEditable);

                // This overrides the enabled state just given to the account fields: they need an
                // editable document and a row marked in-dood. For example, an editable document
                // with the flag off disables them.
                boolean nameEditable = docEditable && docSelection.isInDood();
                accountAbbrevField.setEnabled(nameEditable);
                accountNameField.setEnabled(nameEditable);
                accountAbbrevLabel.setEnabled(nameEditable);
                accountNameLabel.setEnabled(nameEditable);
                commentLabel.setEnabled(nameEditable);

                // The in-dood and account controls exist only for comment lines and are hidden for
                // every other row type.
                boolean isCommentLine = docSelection.isCommentLine();
                inDoodCheckBox.setVisible(isCommentLine);
                accountAbbrevField.setVisible(isCommentLine);
                accountNameField.setVisible(isCommentLine);
                accountAbbrevLabel.setVisible(isCommentLine);
                accountNameLabel.setVisible(isCommentLine);
                commentLabel.setVisible(isCommentLine);

                // Disabling here also stops commitName, which checks isEnabled, from writing on
                // the field's focus loss.
                nameField.setEnabled(docSelection.isCommentLine() && docEditable);

                // In a read-only document the row's name moves into the label and the field is
                // emptied, so a row named "Intro" shows "Intro:" beside a blank, disabled field.
                if (docEditable) {
                    nameLabel.setText(Translator.text("Name") + ":");
                    nameField.setText(docSelection.getName());
                } else {

                    nameLabel.setText(docSelection.getName() + ":");
                    nameField.setText("");
                }
            } else {
                textColorChooser.setEnabled(false);
                backgroundColorChooser.setEnabled(false);
                nameField.setText("");
                nameField.setEnabled(false);
                inDoodCheckBox.setText(Translator.format("_KommentarzeileErzeugtProbeTagFuerX",
                        new Object[]{Translator.text("KommentarzeilenTypProbe")}));
                inDoodCheckBox.setEnabled(false);
                inDoodCheckBox.setSelected(false);
                accountAbbrevField.setText("");
                accountNameField.setText("");
                inDoodCheckBox.setSelected(false);
            }
        } finally {
            updating = false;
        }
    }

}
