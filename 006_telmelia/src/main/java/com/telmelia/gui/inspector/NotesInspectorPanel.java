/*
 * Builds a scene inspector panel with three parts: a fixed-height top band for episode, id, script
 * day, mood and set; a counting row; and a scrolling notes area holding the synopsis, an inspector
 * panel and user-defined note fields. Every part reads its board and strip from columnSettings, so
 * all of them follow whatever strip it currently holds. Each text field commits its text through
 * refresh, which hands the value and the current strip to ColumnActions.update. The mood and set
 * toggles open value popups instead. reloadFields pulls titles, values, visibility, editability
 * and mood colours from the document prefs, then refreshes the child panels.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ObjectWithNotes;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.Fonts;
import com.telmelia.gui.filmobjects.CategoryPopup;
import com.telmelia.gui.frames.NoteFieldsFrame;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.notes.NotesProvider;
import com.telmelia.gui.popups.values.ColumnValuePopup;
import com.telmelia.locking.DocLocks;
import com.telmelia.logic.CategoryText;
import com.telmelia.logic.ColumnActions;
import com.telmelia.logic.Columns;
import com.telmelia.logic.NewNoteFieldDialog;
import com.telmelia.logic.Permissions;
import com.telmelia.logic.WindowOpener;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.RestListener;
import com.selrenix.rest.doccontroller.DocEvent;
import com.selrenix.rest.doccontroller.DocEventListener;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableDoc;
import com.selrenix.tools.GridBagHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class NotesInspectorPanel extends JPanel implements RestListener, DocEventListener {
  public final static Color DEFAULT_COLOR = Color.black;

  private ManagedDoc<FuzDocument> managedDoc;
  /**
   * Cast once in the constructor; the text and mood handlers re-read managedDoc.getDoc() at event
   * time, while reloadFields, the set toggle and the note-column lookup use this reference.
   */
  private FuzDocument doc;
  /**
   * Single source of board and strip for every child model built in initComponents; the strip is
   * fetched on each call rather than cached, so switching strips needs no rewiring.
   */
  private ColumnSettings columnSettings;

  InspectorModel inspectorModel;
  CaretAwareTextField episodeField;
  CaretAwareTextField idField;
  CaretAwareTextField scriptDayField;
  /**
   * Drawn on top of the left third of the top band, right-aligned against its edge, see
   * topPanel.doLayout.
   */
  private ColumnInspectorPanel columnInspector;
  PlainToggleButton moodToggle;
  PlainToggleButton setToggle;
  CaretAwareTextField synopsisField;
  private GridBagLayout layout;
  InspectorPanel inspectorPanel;
  /**
   * Width is tied to notesScroll's current width so the content fits the viewport instead of
   * scrolling sideways.
   */
  private JPanel notesPanel;
  private JScrollPane notesScroll;
  ColumnPrefsPanel prefsPanel;
  private JPanel topPanel;
  private DocumentWindow window;
  private StripBoardPanel stripBoard;

  public NotesInspectorPanel(
    StripBoardPanel stripBoard,
    DocumentWindow window,
    ColumnSettings columnSettings
  ) {
    super();

    // window must be set first because managedDoc is taken from it on the next line.
    this.window = window;
    this.managedDoc = this.window.getManagedDoc();
    this.stripBoard = stripBoard;
    this.doc = (FuzDocument) managedDoc.getDoc();
    this.columnSettings = columnSettings;

    // initListeners attaches to fields created here, and registerWithBoard passes notesPanel, so
    // this call must come before both.
    initComponents();
    initListeners();
    registerWithBoard();
    docUpdated();
  }

  private void initComponents() {
    setOpaque(false);

    // Null layout: every child is placed by hand in doLayout on a three-column grid of two
    // 55-pixel rows.
    topPanel = new JPanel(null) {
      @Override
      public void doLayout() {
        // Rounded, so the thirds may not tile the width exactly: width 300 gives 100 each, but
        // width 302 gives 101, putting the right cell at x 202 with width 101, one pixel past the
        // edge.
        final int oneThird = Math.round(getWidth()/3f);
        // The id field takes the full height when the episode field is hidden
        if (episodeField.isVisible()) {
          episodeField.setSize(oneThird, 55);
          episodeField.setLocation(0, 0);
          idField.setSize(oneThird, 55);
          idField.setLocation(0, 55);
        } else {
          idField.setSize(oneThird, 110);
          idField.setLocation(0, 0);
        }
        // Mood sits top-middle and script day top-right, and the set toggle spans the whole bottom
        // row of the right two thirds (x oneThird, width 2*oneThird).
        moodToggle.setBounds(oneThird, 0, oneThird, 55);
        scriptDayField.setBounds(oneThird*2, 0, oneThird, 55);
        setToggle.setBounds(oneThird, 55, oneThird*2, 55);
        final int margin = 2;
        columnInspector.setSize(columnInspector.getPreferredSize());
        // Right-aligns the inspector inside the left third with a 2-pixel gap: with oneThird 100
        // and a preferred width 20, x is 100 - 20 - 2 = 78, overlapping the id or episode field.
        columnInspector.setLocation(oneThird - columnInspector.getWidth() - margin, 0);
        // Index 0 is painted last, so the column inspector stays visible over the field beneath
        // it; setting idField to 1 after episodeField pushes episodeField to 2.
        setComponentZOrder(columnInspector, 0);
        setComponentZOrder(episodeField, 1);
        setComponentZOrder(idField, 1);
      }

      @Override
      public Dimension getPreferredSize() {
        // Height is pinned to 110, the two 55-pixel rows, in the preferred, minimum and maximum
        // size alike, so the band never grows or shrinks vertically.
        return new Dimension(Integer.MAX_VALUE, 110);
      }

      @Override
      public Dimension getMinimumSize() {
        return new Dimension(0, 110);
      }

      @Override
      public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, 110);
      }
    };

    // The cells are made non-opaque below, so this background, set to the mood colour in
    // reloadFields, is what shows behind them.
    topPanel.setOpaque(true);

    episodeField = new CaretAwareTextField();
    episodeField.setOpaque(false);

    idField = new CaretAwareTextField();
    idField.setOpaque(false);

    idField.getTextField().setFont(Fonts.getFont());
    episodeField.getTextField().setFont(Fonts.getFont());

    scriptDayField = new CaretAwareTextField();
    scriptDayField.getTextField().setFont(Fonts.getFont());
    scriptDayField.setOpaque(false);

    moodToggle = new PlainToggleButton();
    moodToggle.getButton().setFont(Fonts.getFont());
    moodToggle.setOpaque(false);

    setToggle = new PlainToggleButton();
    setToggle.getButton().setFont(Fonts.getFont());
    setToggle.setOpaque(false);

    synopsisField = new CaretAwareTextField();

    // Insets are (top, left, bottom, right): the upper-row mood and script-day cells get 1 on the
    // left and bottom, the bottom-row set toggle only on the left.
    moodToggle.setBorderInsets(new Insets(0, 1, 1, 0));
    scriptDayField.setBorderInsets(new Insets(0, 1, 1, 0));
    setToggle.setBorderInsets(new Insets(0, 1, 0, 0));

    columnInspector = new ColumnInspectorPanel(managedDoc, columnSettings);

    // Counting model that reports counts for every countable column (showsCounts and isColumnShown
    // return true).
    inspectorModel = new InspectorModel(window, new CountingColumnModel() {
      @Override
      public NormalBoard getBoard() {
        return columnSettings.getBoard();
      }
      @Override
      public FilmObjectStrip getStrip() {
        return columnSettings.getStrip();
      }
      @Override
      public boolean showsCounts() {
        return true;
      }
      @Override
      public int getCountableValue(CountableColumn column) {
        // With no settings or no selected strip there is nothing to count, so 0 is shown rather
        // than throwing.
        if (columnSettings != null && columnSettings.getStrip() != null) {
          return columnSettings.getStrip().getCountableValue(column);
        }
        return 0;
      }
      @Override
      public boolean isColumnShown(CountableColumn column) {
        return true;
      }
    });

    inspectorPanel = new InspectorPanel(window, new ColumnModel() {
      @Override
      public NormalBoard getBoard() {
        return columnSettings.getBoard();
      }
      @Override
      public FilmObjectStrip getStrip() {
        return columnSettings.getStrip();
      }
    });

    // Supplies the notes area with the current strip as the notes owner, the user-defined text
    // columns as fields, extra menu entries and an editability rule.
    prefsPanel = new ColumnPrefsPanel(managedDoc, new NotesProvider() {
      @Override
      public ObjectWithNotes getNotesObject() {
        return columnSettings.getStrip();
      }

      @Override
      public List<MainTableTextColumn> getNoteColumns() {
        // Keeps only text columns that are not built-in, in the order Columns.getTextColumns
        // returns them, as a new list on each call.
        return Lists.newArrayList(Iterables.filter(Columns.getTextColumns(doc), new Predicate<MainTableTextColumn>() {
          @Override
          public boolean apply(MainTableTextColumn column) {
            return !column.isBuiltIn();
          }
        }));
      }

      @Override
      public void addMenuItems(JPopupMenu menu) {
        menu.add(new JMenuItem(new AbstractAction(Messages.get("NeuesNotizfeld") + "...") {
          @Override
          public void actionPerformed(ActionEvent event) {
            NewNoteFieldDialog.show(NotesInspectorPanel.this, managedDoc);
          }
        }));
        menu.add(new JMenuItem(new AbstractAction(Messages.get("NotizfelderVerwalten") + "...") {
          @Override
          public void actionPerformed(ActionEvent event) {
            // Preselect the first user-defined text column the current user may see
            Optional optional = ((FuzDocument) managedDoc.getDoc()).content.prefs.columnPrefs.columns
                .stream()
                .filter(column -> column.itemVisibleForCurrentUser(doc)
                    && column instanceof MainTableTextColumn && !column.builtIn)
                .map(column -> (MainTableTextColumn) column).findFirst();
            // Passes a one-element list with the found column, or an empty list when the current
            // user may see no user-defined text column.
            WindowOpener.open(window,
                NoteFieldsFrame.class,
                optional.isPresent()
                    ? Lists.newArrayList(new MainTableTextColumn[]{(MainTableTextColumn) optional.get()})
                    : Lists.newArrayList());
          }
        }));
      }

      @Override
      public boolean isEditable() {
        // Editing needs both document edit permission and an unlocked document; either check
        // failing makes the note fields read-only.
        return Permissions.canEditDoc(managedDoc)
            && !DocLocks.get((SerializableDoc) managedDoc).isLocked();
      }
    });

    // Horizontal scrolling is switched off; together with notesPanel's width hints this makes wide
    // content fit the viewport.
    notesScroll = new JScrollPane(
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
      @Override
      public void paint(Graphics g) {
        // Painted after the children so the shadow lies over the scrolled content.
        super.paint(g);

        // Fading shadow along the top edge
        final Graphics2D g2 = (Graphics2D) g;
        final int top = 0;
        final int shadowHeight = 4;
        // Black at alpha 50 on the top row fading to fully transparent 4 pixels down.
        g2.setPaint(new GradientPaint(0f, top, new Color(0, 0, 0, 50), 0f, shadowHeight, new Color(0, 0, 0, 0)));
        g2.fillRect(0, top, getWidth(), shadowHeight);
    }};
    notesScroll.setOpaque(false);
    notesScroll.setBorder(null);

    final GridBagLayout notesLayout = new GridBagLayout();
    // All three size hints take their width from notesScroll and their height from the GridBag
    // layout; before the first layout notesScroll's width is 0.
    notesPanel = new JPanel(notesLayout) {
      @Override
      public Dimension getMinimumSize() {
        return new Dimension(notesScroll.getWidth(), super.getMinimumSize().height);
      }

      @Override
      public Dimension getMaximumSize() {
        return new Dimension(notesScroll.getWidth(), super.getMaximumSize().height);
      }

      @Override
      public Dimension getPreferredSize() {
        return new Dimension(notesScroll.getWidth(), super.getPreferredSize().height);
      }

    };
    notesPanel.setOpaque(false);

    // attach columns:
    GridBagHelper.add(notesPanel, notesLayout, synopsisField,  0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, null, GridBagConstraints.NORTHWEST);
    GridBagHelper.add(notesPanel, notesLayout, inspectorPanel, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, null, GridBagConstraints.NORTHWEST);
    GridBagHelper.add(notesPanel, notesLayout, prefsPanel,     0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, null, GridBagConstraints.NORTHWEST);
    // Rows 2 and 3 both have weighty 1.0, but prefsPanel only fills horizontally, so the extra
    // height goes to empty space and the fields stay packed at the top.
    GridBagHelper.add(notesPanel, notesLayout, new JLabel(),   0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NONE, null, GridBagConstraints.NORTHWEST);

    notesScroll.setViewportView(notesPanel);
    // The viewport is also non-opaque so this panel's own background shows through the notes area.
    notesScroll.getViewport().setOpaque(false);

    layout = new GridBagLayout();
    setLayout(layout);

    // The add order sets a first stacking order that doLayout then rearranges.
    topPanel.add(episodeField);
    topPanel.add(idField);
    topPanel.add(moodToggle);
    topPanel.add(scriptDayField);
    topPanel.add(setToggle);
    topPanel.add(columnInspector);

    GridBagHelper.add(this, layout, topPanel,       0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, null, GridBagConstraints.NORTHWEST);
    GridBagHelper.add(this, layout, inspectorModel, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, null, GridBagConstraints.NORTHWEST);
    // Grid row 6 just places the scroll pane below rows 0 and 1, since the rows between hold
    // nothing; it alone has weighty 1.0 and takes all spare height.
    GridBagHelper.add(this, layout, notesScroll,    0, 6, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, null, GridBagConstraints.NORTHWEST);

    // Remove the up and down presses from the notesScroll:
    notesScroll.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
               .remove(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
    // With both bindings removed, Up and Down pressed in a focused field inside the notes area no
    // longer trigger the scroll pane's scroll actions.
    notesScroll.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
               .remove(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
  }

  /**
   * Each text field commits on two triggers, focus loss and Enter, so pressing Enter and then
   * leaving the field calls refresh twice with the same text.
   */
  private void initListeners() {
    episodeField.getTextField().addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        // The column is looked up from the live document at event time, so a changed column setup
        // is honoured without re-registering.
        refresh(((FuzDocument) managedDoc.getDoc()).content.prefs.columnPrefs.episodeColumn, episodeField.getText());
      }
    });

    episodeField.getTextField().addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        refresh(((FuzDocument) managedDoc.getDoc()).content.prefs.columnPrefs.episodeColumn, episodeField.getText());
      }
    });

    idField.getTextField().addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        refresh(((FuzDocument) managedDoc.getDoc()).content.prefs.columnPrefs.idColumn, idField.getText());
      }
    });

    idField.getTextField().addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        refresh(((FuzDocument) managedDoc.getDoc()).content.prefs.columnPrefs.idColumn, idField.getText());
      }
    });

    synopsisField.getTextField().addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        refresh(((FuzDocument) managedDoc.getDoc()).content.prefs.columnPrefs.synopsisColumn, synopsisField.getText());
      }
    });

    synopsisField.getTextField().addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        refresh(((FuzDocument) managedDoc.getDoc()).content.prefs.columnPrefs.synopsisColumn, synopsisField.getText());
      }
    });

    scriptDayField.getTextField().addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        refresh(((FuzDocument) managedDoc.getDoc()).content.prefs.columnPrefs.scriptDayColumn, scriptDayField.getText());
      }
    });

    scriptDayField.getTextField().addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        refresh(((FuzDocument) managedDoc.getDoc()).content.prefs.columnPrefs.scriptDayColumn, scriptDayField.getText());
      }
    });

    moodToggle.getButton().addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        // The popup opens only when the current user may edit mood values; otherwise the click
        // does nothing.
        if (((FuzDocument) managedDoc.getDoc()).content.prefs.columnPrefs.moodColumn.itemEditableForCurrentUser(doc)) {
          final ColumnValuePopup p = new ColumnValuePopup(managedDoc);
          // The popup targets a single-element list holding the current strip, and opens just
          // below the toggle.
          p.setTarget(Arrays.asList(new Scene[]{columnSettings.getStrip()}),
              ((FuzDocument) managedDoc.getDoc()).content.prefs.columnPrefs.moodColumn);
          p.show(moodToggle, 0, moodToggle.getHeight());
        }
      }
    });

    setToggle.getButton().addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        final CategoryColumn setCol = doc.content.prefs.columnPrefs.setCol;
        // Checks visibility rather than editability, so the popup can open for a user who may only
        // see the set column.
        if (setCol.itemVisibleForCurrentUser(doc)) {
          final Window windowAncestor = SwingUtilities.getWindowAncestor(NotesInspectorPanel.this);
          CategoryPopup popup;
          // Inside an InspectorWindow that window's own category popup is used; otherwise the
          // document window's shared popup is reused.
          if (windowAncestor instanceof InspectorWindow) {
            popup = ((InspectorWindow) windowAncestor).getCategoryPopup();
          } else {
            popup = window.categoryPopup;
          }
          List list = new ArrayList<>();
          list.add(columnSettings.getStrip());
          // Only the current strip is passed as the item to assign a set category to.
          popup.setItems(setCol.cat, list, null);
          new Point(setToggle.getWidth(), 0);
          popup.prepare();
          popup.showAt(setToggle, 0, setToggle.getHeight());
        }
      }
    });
  }

  /**
   * Registers the notes content with the strip board; it needs notesPanel, so it runs after
   * initComponents.
   */
  private void registerWithBoard() {
    StripBoardPanel.register(notesPanel, stripBoard);
  }

  /**
   * Applies one column value to the strip held by columnSettings at call time, passed both as the
   * one-element target list and as a separate argument, with this panel passed last.
   */
  public void refresh(MainTableTextColumn changedCol, String changedVal) {
    ColumnActions.update(managedDoc,
        Lists.newArrayList(new Scene[]{columnSettings.getStrip()}),
        changedCol, changedVal,
        columnSettings.getStrip(),
        this);
  }

  /**
   * Order: titles, then values, then column bindings, then visibility and editability, then
   * colours, and finally the child panels.
   */
  public void reloadFields() {
    episodeField.setTitle(doc.content.prefs.columnPrefs.episodeColumn.getName());
    idField.setTitle(doc.content.prefs.columnPrefs.idColumn.getName());
    scriptDayField.setTitle(doc.content.prefs.columnPrefs.scriptDayColumn.getName());
    moodToggle.setTitle(doc.content.prefs.columnPrefs.moodColumn.getName());
    setToggle.setTitle(doc.content.prefs.columnPrefs.setCol.getName());
    synopsisField.setTitle(doc.content.prefs.columnPrefs.synopsisColumn.getName());

    final Scene scene = columnSettings.getStrip();
    // With no strip, every field is blanked and the set toggle shows a localized label instead of
    // blank text.
    if (scene == null) {
      idField.setText("");
      episodeField.setText("");
      scriptDayField.setText("");
      moodToggle.setText("");
      synopsisField.setText("");
      setToggle.setText(Messages.get("Motiv"));
    } else {
      episodeField.setText(scene.getEpisode());
      idField.setText(scene.getSceneNr());
      scriptDayField.setText(scene.getScriptDay());
      // The mood cell shows the mood column's value at the scene's mood index, not the index
      // itself.
      moodToggle.setText(doc.content.prefs.columnPrefs.moodColumn.getValue(scene.getMoodIndex(doc)));
      synopsisField.setText(scene.getSynopsis());
      final CategoryColumn setCol = doc.content.prefs.columnPrefs.setCol;
      // A scene with no set categories shows empty text; otherwise the categories are formatted
      // using the set column's count setting.
      if (CategoryText.getElements(scene, doc.content.prefs.columnPrefs.setCol.cat).isEmpty()) {
        setToggle.setText("");
      } else {
        setToggle.setText(CategoryText.format(scene, doc.content.prefs.columnPrefs.setCol.cat,
            setCol.count, false, true, false, null));
      }
    }

    episodeField.setColumn(doc.content.prefs.columnPrefs.episodeColumn);
    idField.setColumn(doc.content.prefs.columnPrefs.idColumn);
    scriptDayField.setColumn(doc.content.prefs.columnPrefs.scriptDayColumn);
    moodToggle.setColumn(doc.content.prefs.columnPrefs.moodColumn);
    setToggle.setColumn(doc.content.prefs.columnPrefs.setCol);
    synopsisField.setColumn(doc.content.prefs.columnPrefs.synopsisColumn);

    // Hiding the episode field makes topPanel.doLayout give the id field the full 110-pixel
    // height; the id field has no visibility check and is always shown.
    final boolean episodeVisible = Columns.getVisibleColumns(doc).contains(doc.content.prefs.columnPrefs.episodeColumn);
    episodeField.setEditable(Permissions.canEditColumn(doc, doc.content.prefs.columnPrefs.episodeColumn));
    episodeField.setVisible(episodeVisible);
    idField.setEditable(Permissions.canEditColumn(doc, doc.content.prefs.columnPrefs.idColumn));
    scriptDayField.setEditable(Permissions.canEditColumn(doc, doc.content.prefs.columnPrefs.scriptDayColumn));
    final boolean scriptDayVisible = Columns.getVisibleColumns(doc).contains(doc.content.prefs.columnPrefs.scriptDayColumn);
    scriptDayField.setVisible(scriptDayVisible);
    final boolean moodVisible = Columns.getVisibleColumns(doc).contains(doc.content.prefs.columnPrefs.moodColumn);
    moodToggle.setVisible(moodVisible);
    // Toggles are enabled or disabled, while text fields are switched between editable and
    // read-only.
    moodToggle.setEnabled(Permissions.canEditColumn(doc, doc.content.prefs.columnPrefs.moodColumn));
    final boolean setColumnVisible = Columns.getVisibleColumns(doc).contains(doc.content.prefs.columnPrefs.setCol);
    setToggle.setVisible(setColumnVisible);
    setToggle.setEnabled(Permissions.canEditColumn(doc, doc.content.prefs.columnPrefs.setCol));
    final boolean synopsisVisible = Columns.getVisibleColumns(doc).contains(doc.content.prefs.columnPrefs.synopsisColumn);
    synopsisField.setVisible(synopsisVisible);
    synopsisField.setEditable(Permissions.canEditColumn(doc, doc.content.prefs.columnPrefs.synopsisColumn));

    // Mood colours need a scene
    if (scene != null) {
      // Foreground and background come from parallel fg and bg arrays indexed by the scene's mood
      // index; with no scene the colours from the last scene stay in place.
      final Color color = doc.content.prefs.moodPrefs.fg[scene.getMoodIndex(doc)];
      episodeField.setForeground(color);
      episodeField.setBackground(doc.content.prefs.moodPrefs.bg[scene.getMoodIndex(doc)]);
      idField.setForeground(color);
      idField.setBackground(doc.content.prefs.moodPrefs.bg[scene.getMoodIndex(doc)]);
      scriptDayField.setForeground(color);
      scriptDayField.setBackground(doc.content.prefs.moodPrefs.bg[scene.getMoodIndex(doc)]);
      moodToggle.setForeground(color);
      moodToggle.setBackground(doc.content.prefs.moodPrefs.bg[scene.getMoodIndex(doc)]);
      setToggle.setForeground(color);
      setToggle.setBackground(doc.content.prefs.moodPrefs.bg[scene.getMoodIndex(doc)]);
      // The top panel gets the same background so the gaps between cells match the mood colour.
      topPanel.setBackground(doc.content.prefs.moodPrefs.bg[scene.getMoodIndex(doc)]);
    }

    // Child panels refresh after this panel's own fields are set.
    inspectorModel.refresh();
    inspectorPanel.refresh();
    columnInspector.refresh();
    prefsPanel.refresh();
  }

  /**
   * Both listener callbacks have empty bodies, so the constructor's docUpdated call loads nothing
   * and field contents come only from reloadFields.
   */
  public void handleDocEvent(DocEvent event) {}

  public void docUpdated() {}

  public ColumnSettings getColumnSettings() { return columnSettings; }
}
