/*
 * Swing panel that edits one category item: prefix, name, group and highlight colors in a fixed
 * top row, a notes panel and two contact selectors in a vertically scrolling area, and a calendar
 * view at the bottom. setItem stores the item, pushes its two contacts into the selectors and a
 * calendar source into the calendar panel, then calls updateFields, which first calls
 * setFieldsEnabled to fill and enable the widgets. User edits flow back from focus-lost, Enter,
 * selection and change listeners into FilmObjectEditing calls on the managed document. The
 * updating flag is true only while setFieldsEnabled refills the group combo and highlight chooser,
 * so the listeners on those widgets skip saving during that refill. docChanged re-runs
 * updateFields, re-reads both contacts from the item and forwards the event to the selectors.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.Appearance;
import com.telmelia.access.DocumentAccess;
import com.telmelia.calendars.CalendarFilter;
import com.telmelia.calendars.DerivedCalendar;
import com.telmelia.calendars.DocCalendars;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ObjectWithNotes;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.NotesColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.board.CalendarPanel;
import com.telmelia.gui.calendar.inspector.CalendarSource;
import com.telmelia.gui.colors.HighlightColorChooser;
import com.telmelia.gui.filmobjects.managedlg.contacts.ContactSelectionListener;
import com.telmelia.gui.filmobjects.managedlg.contacts.ContactSelector;
import com.telmelia.gui.columns.NotesPanel;
import com.telmelia.gui.notes.NotesSource;
import com.telmelia.gui.notes.manage.NotesColumnsDialog;
import com.telmelia.logic.Columns;
import com.telmelia.logic.FilmObjectEditing;
import com.telmelia.actions.NotesColumnActions;
import com.telmelia.logic.Permissions;
import com.telmelia.resources.Resources;
import com.selrenix.rest.InspectorView;
import com.selrenix.rest.calendars.Calendar;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.FlatToggleButtonUI;
import com.selrenix.rest.gui.fields.InspectorPromptField;
import com.selrenix.rest.gui.fields.InspectorTextField;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.text.ContactFormat;
import com.selrenix.serialization.data.DataObject;
import com.selrenix.tools.GridBag;
import com.selrenix.tools.swing.GrayColors;
import com.selrenix.tools.swing.PromptTextField;
import com.selrenix.tools.swing.StyledLabel;
import com.selrenix.widgets.buttons.HelpButton;
import com.selrenix.widgets.dialogs.message.MessageDialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultCaret;

/**
 * Panel to edit a CategoryItem in a Category.
 * <p>
 * Fields
 * <ul>
 * <li>Prefix
 * <li>Name
 * <li>Group
 * <li>Highlight colors
 * <li>Notes
 * <li>Contacts
 * <li>Calendar
 * </ul>
 */
public class FilmObjectDetailPanel extends JPanel
        implements
        DocChangeListener,

        InspectorView {

    /**
     * Sentinel entry for the group combo; saveGroup compares the selection with it by identity and
     * stores a null group when it matches, while its toString supplies the localized label the
     * combo shows.
     */
    public final Object noGroupItem = new Object() {
        @Override
        public String toString() {
            return Messages.getString("KeineGruppe");
        }
    };
    /**
     * PANEL_WIDTH pins the prefix and group labels to one width; TEXT_WIDTH pins this panel's
     * preferred, minimum and maximum width.
     */
    public static final int PANEL_WIDTH = 80, FIELD_WIDTH = 670, TEXT_WIDTH = 680;
    private GridBagLayout layout;
    

    /**
     * Never placed in the layout; addActionListener attaches outside listeners to it.
     */
    JToggleButton iconButton;
    private GridBagLayout buttonLayout;
    private JPanel buttonPanel;
    private JLabel prefixLabel;
    private JLabel nameLabel;
    private JTextField prefixField;
    public PromptTextField nameField;
    public JLabel groupLabel;
    /**
     * Editable, so a typed name becomes the selection and saveGroup stores its toString as a new
     * group; its items are rebuilt on every setFieldsEnabled call.
     */
    public JComboBox groupCombo;
    public AbstractButton helpButton;
    public HighlightColorChooser highlightChooser;
    
    private JScrollPane scrollPane;

    private GridBagLayout contentLayout = new GridBagLayout();
    private JPanel contentPanel;
    private JLabel calendarLabel;
                 
    /**
     * The first selector edits the item's c1 contact and the second its c2 contact; each reports a
     * selection to selectContact with index 1 or 2.
     */
    private ContactSelector contactSelector, contactSelector2;

    private NotesPanel notesPanel;
    private ManagedDoc<FuzDocument> managedDoc;
    private FuzDocument doc;
    /**
     * Null, a Folder or a FilmObject; prefix, group, colors, contacts, notes and calendar apply
     * only to FilmObject, while renaming works for any non-null item.
     */
    private CategoryItem item;
    /**
     * Owner component handed to both contact selectors and to FilmObjectEditing.rename.
     */
    private Component panel;

    private Category category;

    private CalendarPanel calendarPanel;
    // avoid feedback
    private boolean updating = false;

    /**
     * Constructor
     */
    public FilmObjectDetailPanel( ManagedDoc<FuzDocument> doc, Category category, Component panel) {
        this.managedDoc = doc;
        this.category = category;
        this.doc = (FuzDocument) doc.getDoc();
        this.panel = panel;

        // initComponents must run first, because initListeners attaches to the fields it creates.
        initComponents();
        initListeners();
    }

    private void initComponents() {
        setOpaque(true);

        layout = new GridBagLayout();
        setLayout(layout);

        iconButton = new JToggleButton();

        iconButton.setUI(new FlatToggleButtonUI());
        iconButton.setIcon(Resources.TOGGLE_ICON);
        iconButton.setOpaque(false);
        
        buttonLayout = new GridBagLayout();
        buttonPanel = new JPanel(buttonLayout);
        buttonPanel.setOpaque(false);
        
        // prefix label - PANEL_WIDTH
        prefixLabel = new StyledLabel() {
            @Override
            public Dimension getPreferredSize() {
                // Preferred, minimum and maximum all return the same size, so the layout can
                // neither stretch nor shrink the label below or above PANEL_WIDTH; the height
                // still follows the label's font.
                return new Dimension(PANEL_WIDTH, super.getPreferredSize().height);
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }

            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
        };

        nameLabel = new StyledLabel();
        prefixField = new InspectorTextField(5);
        nameField = new InspectorPromptField(18) {
            @Override
            public void setText(String t) {
                // don't scroll
                ((DefaultCaret)getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
                // The caret policy is restored right after the text is set so that typing by the
                // user again moves the caret and scrolls as usual.
                super.setText(t);
                ((DefaultCaret)getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
            }
        };

        calendarLabel = new StyledLabel();
        groupLabel = new StyledLabel() {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(PANEL_WIDTH, super.getPreferredSize().height);
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }

            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
        };

        groupCombo = new JComboBox<>();
        // The combo's width is computed from this prototype string instead of from its longest
        // item, so long group names do not widen the top row.
        groupCombo.setPrototypeDisplayValue("Junge Erwachs");
        groupCombo.setEditable(true);

        helpButton = new HelpButton();

        highlightChooser = new HighlightColorChooser();

        // Both accepts overloads route through isCalendarEditable, so a calendar and every event
        // on it are accepted or rejected together.
        calendarPanel = new CalendarPanel(managedDoc, new CalendarFilter(managedDoc) {
            @Override
            public boolean accepts(Calendar calendar) {
                return isCalendarEditable(calendar);
            }

            @Override
            public boolean accepts(Event event) {
                return isCalendarEditable(event.getCalendar());
            }

            // only calendars of the item's linked contact are editable
            private boolean isCalendarEditable(Calendar calendar) {
                // Derived calendars and boards are rejected before the item is looked at, whatever
                // the contact permissions are.
                if (calendar instanceof DerivedCalendar) {
                    return false;
                }
                if (calendar instanceof Board) {
                    return false;
                }
                // The answer depends only on the item's contact link: a Folder, a null item, a
                // missing link or a non-FuzContact contact gives false, and otherwise the
                // contact's own edit permission for the current user decides; the calendar passed
                // in is not compared with that contact.
                if (FilmObjectDetailPanel.this.item instanceof FilmObject) {
                    FilmObject object = (FilmObject) FilmObjectDetailPanel.this.item;
                    if (FilmObjectEditing.contactLink(object) != null
                            && FilmObjectEditing.contactLink(object).contact != null
                            && FilmObjectEditing.contactLink(object).contact instanceof FuzContact) {
                        return ((FuzContact) FilmObjectEditing.contactLink(object).contact)
                                .itemEditableForCurrentUser(FilmObjectDetailPanel.this.managedDoc);
                    }
                }
                return false;
            }
        }, new DocCalendars(managedDoc));

        // The Swing constants 20 and 31 request a vertical scrollbar as needed and never a
        // horizontal one.
        scrollPane = new JScrollPane(20, 31) {
            @Override
            public void paint(Graphics g) {
                super.paint(g);
                Graphics2D g2d = (Graphics2D) g;
                // shadow at the top when scrolled down
                if (getViewport().getViewPosition().y > 0) {
                    int top = 0;
                    int height = 4;
                    g2d.setPaint(new GradientPaint(0.0F, top, new Color(0, 0, 0, 50), 0.0F, height, new Color(0, 0, 0, 0)));
                    g2d.fillRect(0, top, getWidth(), height);
                }
            }
        };
        scrollPane.setOpaque(false);
        scrollPane.setBorder(null);

        contentPanel = new JPanel(contentLayout) {
            @Override
            public Dimension getPreferredSize() {
                // Pinning the width to the scroll pane's current width makes the content wrap to
                // the viewport instead of growing sideways; before the scroll pane is laid out
                // that width is 0.
                return new Dimension(scrollPane.getWidth(), super.getPreferredSize().height);
            }

            @Override
            public Dimension getMaximumSize() {
                return new Dimension(scrollPane.getWidth(), super.getMaximumSize().height);
            }
        };
        contentPanel.setOpaque(false);
        scrollPane.setViewportView(contentPanel);
        scrollPane.getViewport().setOpaque(false);

        // Notes exist only for FilmObject items; for a Folder or null item the source returns
        // null.
        notesPanel = new NotesPanel(managedDoc, new NotesSource() {
            @Override
            public ObjectWithNotes getObjectWithNotes() {
                if (item instanceof FilmObject) {
                    return (FilmObject) item;
                }
                return null;
            }

            @Override
            public List<? extends NotesColumn> getNotesColumns() {
                // Only the category column's notes columns that Permissions reports as visible for
                // this document are shown.
                return Permissions.visibleColumns((Iterable) Columns.getColumn(managedDoc, category).notesColumns,
                        (DataObject) doc);
            }

            @Override
            public void fillPopupMenu(JPopupMenu menu) {
                menu.add(new JMenuItem(new AbstractAction(Messages.getString("NeuesNotizfeld") + "...") {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        NotesColumnActions.addNotesColumn(FilmObjectDetailPanel.this,
                                Columns.getColumn(doc, category), managedDoc, false);
                    }
                }));
                menu.add(new JMenuItem(new AbstractAction(Messages.getString("NotizfelderVerwalten") + "...") {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The column must be set before initContent builds the dialog's content,
                        // and pack sizes the dialog before setLocationRelativeTo(null) centers it
                        // on the screen.
                        NotesColumnsDialog dialog = new NotesColumnsDialog(
                                SwingUtilities.getWindowAncestor(FilmObjectDetailPanel.this), managedDoc);
                        dialog.setColumn(Columns.getColumn(managedDoc, category));
                        dialog.initContent();
                        dialog.pack();
                        dialog.setLocationRelativeTo(null);
                        dialog.setVisible(true);
                    }
                }));
            }

            @Override
            public boolean isEditable() {
                // The category is checked first so Columns.getColumn is never asked for a null
                // category; notes stay read-only when the column is not editable for the current
                // user or the document is read-only.
                return category != null
                        && Columns.getColumn(doc, category).itemEditableForCurrentUser(doc)
                        && !DocumentAccess.of((DataObject) managedDoc).isReadOnly();
            }
        });
        notesPanel.setOpaque(false);

        contactSelector = new ContactSelector(panel, managedDoc, new ContactSelectionListener() {
            @Override
            public void contactSelected(FuzContact contact, boolean autochange) {
                selectContact(1, contact, autochange);
            }
        }, false);

        contactSelector2 = new ContactSelector(panel, managedDoc, new ContactSelectionListener() {
            @Override
            public void contactSelected(FuzContact contact, boolean autochange) {
                selectContact(2, contact, autochange);
            }
        }, true);

        // top row: prefix, name, group, help, highlight colors
        GridBag.add(buttonPanel, buttonLayout, prefixLabel, 0, 0, 1, 1, 0.0, 0.0, 2, new Insets(0, 0, 0, 0), 512);
        GridBag.add(buttonPanel, buttonLayout, prefixField, 1, 0, 1, 1, 0.0, 0.0, 0, new Insets(0, 0, 0, 10), 512);

        GridBag.add(buttonPanel, buttonLayout, nameLabel, 2, 0, 1, 1, 0.0, 0.0, 2, new Insets(0, 0, 0, 2), 512);
        GridBag.add(buttonPanel, buttonLayout, nameField, 3, 0, 1, 1, 1.0, 0.0, 0, new Insets(0, 0, 0, 10), 512);

        // group
        GridBag.add(buttonPanel, buttonLayout, groupCombo, 4, 0, 1, 1, 0.0, 0.0, 0, new Insets(0, 0, 0, 0), 512);
        GridBag.add(buttonPanel, buttonLayout, helpButton, 5, 0, 1, 1, 0.0, 0.0, 0, new Insets(0, 3, 0, 0), 512);

        // highlight colors
        GridBag.add(buttonPanel, buttonLayout, highlightChooser, 6, 0, 1, 1, 0.0, 0.0, 0, new Insets(0, 10, 0, 0), 512);

        // Notes span both columns of row 3; the two contact selectors sit side by side in row 4
        // below them.
        GridBag.add(contentPanel, contentLayout, notesPanel, 0,3, 2,1, 1.0,0.0, 2, new Insets(0,15,5,15), 18);
        GridBag.add(contentPanel, contentLayout, contactSelector, 0,4, 1,1, 1.0,1.0, 2, new Insets(15,15,5,15), 18);
        GridBag.add(contentPanel, contentLayout, contactSelector2, 1,4, 1,1, 1.0,1.0, 2, new Insets(15,15,5,15), 18);

        // the non-scrolling top row
        GridBag.add(this, layout,
                buttonPanel, 0, 0, 1, 1, 1.0, 0.0, 1, new Insets(15, 15, 5, 15), 18
        );
        // the scrolling content
        GridBag.add(this, layout,
                scrollPane, 0, 1, 1, 1, 1.0, 1.0, 1, new Insets(0, 0, 0, 0), 18);
        // The calendar view is added to this panel outside the scroll pane, so it stays visible
        // while the content scrolls.
        GridBag.add(this, layout,
                calendarPanel.getView(), 0, 2, 1, 1, 1.0, 0.0, 1, new Insets(0, 0, 0, 0), 18);
    }

    public static void main(String[] args) {
    }

    private void initListeners() {
        // Prefix and name are saved both when their field loses focus and when Enter fires the
        // action; the save methods return early while updating is true.
        prefixField.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                savePrefix();
            }
        });
        
        nameField.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                saveName();
            }
        });

        prefixField.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                savePrefix();
            }
        });
        nameField.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveName();
            }
        });

        // removeAllItems, addItem and setSelectedItem during a refill can fire action events; the
        // updating check keeps those programmatic changes from being written back as a group edit.
        groupCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating)return;
                saveGroup();
            }
        });

        groupCombo.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (updating) return;
                saveGroup();
            }
        });

        // Shows the explanatory help message with the "gentleman" icon in a dialog owned by this
        // panel.
        helpButton.addActionListener((e) -> MessageDialog.show(this,
                Messages.getString("WieFunktioniertKomparsenZaehlung"),
                "Komparsen", -1,
                (Icon) Appearance.ICONS.get("gentleman")));
        highlightChooser.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (updating)
                    return;

                // Colors are written only for FilmObject items; both current chooser colors are
                // sent together in one call.
                if (item != null && item instanceof FilmObject && !updating) {
                    Color background = highlightChooser.getBackgroundColor();
                    Color foreground = highlightChooser.getForegroundColor();
                    FilmObjectEditing.setHighlightColors(managedDoc, (FilmObject)item, background, foreground, FilmObjectDetailPanel.this);
                }
            }
        });
    }

    /**
     * Width is fixed at TEXT_WIDTH in all three sizes; only the height comes from the layout.
     */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(TEXT_WIDTH, super.getPreferredSize().height);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(TEXT_WIDTH, super.getMinimumSize().height);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(TEXT_WIDTH, super.getMaximumSize().height);
    }

    /**
     * Only the contact selectors are retargeted here; the other widgets read the new category the
     * next time updateFields runs.
     */
    public void setCategory( Category category) {
        this.category = category;
        if( category != null ) {
            contactSelector.setColumn(Columns.getColumn(doc, category));
            contactSelector2.setColumn(Columns.getColumn(doc, category));
        }
        else {
            contactSelector.setColumn(null);
            contactSelector2.setColumn(null);
        }
    }

    public Category getCategory() {
        return category;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;

        // The whole area is filled with the inspector background color after super.paintComponent,
        // so it replaces the look-and-feel background.
        g.setColor( Appearance.COLORS.getColor("InspectorBackground"));
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(GrayColors.gray(180));
        g2d.setStroke(new BasicStroke(1.0F));

        // offset to the content panel's origin
        Point point = SwingUtilities.convertPoint( contentPanel, new Point(0,0), this );
        g2d.translate(point.x, point.y);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.translate(-point.x, -point.y);
    }

    /**
     * Pass the search texts on to both contact selectors.
     */
    public void setSearchText(String contact1, String contact2) {
        contactSelector.setSearchText(contact1);
        contactSelector2.setSearchText(contact2);
    }

    void addActionListener(ActionListener actionListener) {
        iconButton.addActionListener(actionListener);
    }

    /**
     * num is 1 for the first contact and 2 for the second; the autochange flag is inverted before
     * it is passed to setContact, and non-FilmObject items are ignored.
     */
    public void selectContact(int num, FuzContact contact, boolean autochange) {

        if (item instanceof FilmObject)
            FilmObjectEditing.setContact(managedDoc, (FilmObject) item, num, contact, !autochange, this);
    }

    /**
     * Set the new item, updating the view
     *
     * @param item
     */
    public void setItem(CategoryItem item) {
        // Passing the current item again returns without refreshing; changes to the same item
        // reach the panel through docChanged instead.
        if( this.item == item ) return;

        if( this.item != null ) {
        }

        // save new item
        this.item = item;

        // Every non-null item that is not a Folder is assumed to be a FilmObject; any other
        // CategoryItem subtype would fail this cast.
        if( this.item != null && !(this.item instanceof Folder) ) {
            final FilmObject object = (FilmObject) this.item;
            contactSelector.setContact(object.c1);
            contactSelector2.setContact(object.c2);

            // The source holds the FilmObject captured here, so the calendar always shows that
            // object's first contact even if the panel later switches items without a new source.
            calendarPanel.setSource(new CalendarSource() {
                @Override
                public Contact getContact() {
                    return object.c1;
                }

                @Override
                public FuzDocument getDocument() {
                    return (FuzDocument) managedDoc.getDoc();
                }

                @Override
                public String getContactLabel() {
                    return Columns.getColumn(managedDoc, category).i18nStringContact1;
                }
            });
        }
        else {
            contactSelector.setContact(null);
            contactSelector2.setContact(null);
            calendarPanel.setSource(null);
        }

        // Called after the selectors get their contacts, because updateFields reads those contacts
        // for its permission checks.
        updateFields();
    }

    /**
     * Get the current category item.
     *
     * @return
     */
    public CategoryItem getItem() {
        return item;
    }

    /**
     * Save the prefix
     */
    private void savePrefix() {
        if (updating) return;

        // Folders have no prefix, so for them the field is never saved.
        if( item instanceof FilmObject )
            FilmObjectEditing.setPrefix( managedDoc, (FilmObject)item, prefixField.getText(), this );
    }


    /**
     * Save the name
     */
    private void saveName() {
        if (updating) return;

        if( item != null )
            FilmObjectEditing.rename(panel, managedDoc, item, nameField.getText());
    }

    /**
     * Save the group
     */
    private void saveGroup() {
        // For a null item or a Folder nothing is saved; otherwise the sentinel maps to a null
        // group and any other selection, including typed text, to its toString.
        if( item == null || !(item instanceof FilmObject) ) return;

        String groupName = groupCombo.getSelectedItem() == noGroupItem ? null : groupCombo.getSelectedItem().toString();

        FilmObjectEditing.setGroup( managedDoc, (FilmObject) item, groupName, this );
    }

    /**
     * Update the fields from the current item.
     */
    public void updateFields() {
        // setFieldsEnabled fills texts, group and colors first; the selectors are then refreshed
        // before their contacts are read for the permission checks below.
        setFieldsEnabled();

        CategoryColumn column = Columns.getColumn( doc, category );

        String name = column.getStringForNameField(managedDoc);

        nameLabel.setText( name );
        nameField.setPrompt( name );

        contactSelector.refresh();
        contactSelector2.refresh();

        // Contacts, notes and calendar are editable only when the current user may edit the
        // category's column and the item is a FilmObject.
        boolean editable = Permissions.canEdit( managedDoc, Columns.getColumn(doc, getCategory()))
                && item instanceof FilmObject;

        // a selected contact restricts editing to users allowed to edit that contact
        boolean isEditable1 =
                (contactSelector.getContact()!=null)
                ? Permissions.canEdit(managedDoc, contactSelector.getContact()) : true;

        // For example, if the column is editable, contact 1 is set but cannot be edited by the
        // user and contact 2 is empty, selector 1 becomes read-only while selector 2 stays
        // editable.
        boolean isEditable2 =
                (contactSelector2.getContact()!=null)
                ? Permissions.canEdit(managedDoc, contactSelector2.getContact()) : true;

        contactSelector.setEditable( editable && isEditable1 );
        contactSelector2.setEditable( editable && isEditable2 );

        // Both checks compare the column by identity: the first selector switches to role mode
        // only for the roles column, the second to non-set mode for every column except the set
        // column.
        contactSelector.setRoleMode( column == doc.content.prefs.columnPrefs.rolesCol );
        contactSelector2.setNonSetMode( column != doc.content.prefs.columnPrefs.setCol );

        notesPanel.setEnabled( editable );
        notesPanel.refresh();

        // With a first contact the label names that contact and the column's localized
        // first-contact role; otherwise it shows the plain calendar title.
        if (getItem() != null && getItem() instanceof FilmObject && ((FilmObject) getItem()).c1 != null) {
            calendarLabel.setText(Messages.getString("_KalenderFuerX_InFunktionX",
                    new Object[]{ContactFormat.displayName(((FilmObject) getItem()).c1),
                            Messages.getString(column.i18nStringContact1)}));
        } else {
            calendarLabel.setText(Messages.getString("Kalender"));
        }

        if (item instanceof FilmObject) {
            FilmObject object = (FilmObject) item;
            // The calendar is active only when the item has a first contact and that contact is
            // editable for the user; every other item deactivates it.
            calendarPanel.setActive(object.c1 != null && isEditable1);
            calendarPanel.refresh();
        } else
            calendarPanel.setActive(false);
    }

    /**
     * Set the selected item fields.
     */
    public void setFieldsEnabled() {
        // Uses Permissions.isEditable on the document and column, separate from the canEdit check
        // updateFields uses for contacts and notes.
        boolean editable = Permissions.isEditable( doc, Columns.getColumn(doc, category));

        nameField.setEnabled( item != null );
        nameField.setEditable( editable );

        // Prefix and name texts are set before updating becomes true; setText does not fire their
        // focus or action listeners, so no save results.
        prefixField.setEditable( editable && (item instanceof FilmObject) );
        if (item == null) {
            prefixField.setText("");
            nameField.setText("");
        }
        else {
            if (item instanceof FilmObject)
                prefixField.setText( ( (FilmObject) item).prefix);
            else
                prefixField.setText("");

            nameField.setText(item.getName());
        }

        prefixLabel.setEnabled(item instanceof FilmObject);

        // The finally block resets updating even if a refill step throws, so later user edits are
        // not silently ignored.
        try {
            updating = true;

            CategoryColumn column = Columns.getColumn( managedDoc, category );

            // The group combo, its help button and groupLabel are shown only for FilmObject items
            // in a column with film-object groups; the combo is emptied in every case, so a hidden
            // combo holds no items.
            groupCombo.setVisible( item != null && item instanceof FilmObject && column.useFilmObjectGroups );
            groupLabel.setVisible( groupCombo.isVisible() );
            helpButton.setVisible( groupCombo.isVisible());
            groupCombo.removeAllItems();
            if (groupCombo.isVisible()) {
                FilmObject object = (FilmObject)item;

                // The list is built as the no-group sentinel, the five localized default groups,
                // then every group already used in the category; getIndexOf skips any name already
                // present, so a used group equal to a default is listed once.
                groupCombo.addItem(noGroupItem);
                String[] items = new String[]{Messages.getString("Erwachsene"),Messages.getString("Kinder"),Messages.getString("Senioren"), Messages.getString("ErwachseneW"), Messages.getString("ErwachseneM")};
                for (String string : Arrays.asList(items)) {
                    if (((DefaultComboBoxModel) groupCombo .getModel()).getIndexOf(string) < 0) {
                        groupCombo.addItem(string);
                    }
                }

                for( String groupName : column.cat.getAllUsedFilmObjectGroups() ) {
                    if( ((DefaultComboBoxModel)this.groupCombo.getModel()).getIndexOf( groupName ) < 0 ) {
                        this.groupCombo.addItem( groupName );
                    }
                }

                // select the group of this object
                if (object.isGroup(null))
                    groupCombo.setSelectedItem( noGroupItem);
                else
                    groupCombo.setSelectedItem(object.group);
            }
            // The combo is enabled from editable even while hidden, so its state is ready when it
            // is shown again.
            groupCombo.setEnabled( editable );

            // Shown only for FilmObject items when document access allows highlighting; unset
            // colors are displayed as white background and black foreground.
            highlightChooser.setVisible( item instanceof FilmObject && DocumentAccess.of((DataObject) managedDoc).canHighlight() );

            if (item instanceof FilmObject) {
                FilmObject object = (FilmObject) item;
                highlightChooser.setBackgroundColor( object.highlightBg == null ? Color.white : object.highlightBg );
                highlightChooser.setForegroundColor( object.highlightFg == null ? Color.black : object.highlightFg );
            }
            highlightChooser.setEnabled(editable );

        }finally{
            updating = false;
        }
    }

    /**
     * Synchronize the fields from the document changed event
     */
    @Override
    public void docChanged(DocChangeEvent e) {
        // Fields are refreshed before the contacts are re-read; the old selector contacts are kept
        // so that only a selector whose contact changed by identity is refreshed again, and both
        // then receive the event.
        updateFields();
        FuzContact contact1 = contactSelector.getContact();
        FuzContact contact2 = contactSelector2.getContact();

        if( item != null && !(item instanceof Folder) ) {
            contactSelector.setContact(((FilmObject)item).c1);
            contactSelector2.setContact(((FilmObject)item).c2);
        }
        else {
            contactSelector.setContact(null);
            contactSelector2.setContact(null);
        }
        
        if( contactSelector.getContact() != contact1 )
            contactSelector.refresh();
        if( contactSelector2.getContact() != contact2 )
            contactSelector2.refresh();
        
        contactSelector.docChanged(e);
        contactSelector2.docChanged(e);
    }

    public ManagedDoc<FuzDocument> getManagedDoc() {
        return managedDoc;
    }

    /**
     * Sets the fixed label texts and has the selectors and calendar panel reload their texts; the
     * name label's text is set separately in updateFields.
     */
    public void setTitle() {
        prefixLabel.setText(Messages.getString("Kuerzel"));
        groupLabel.setText(Messages.getString("Gruppe"));

        contactSelector.updateTexts();
        contactSelector2.updateTexts();
        calendarPanel.updateTexts();
    }
}
