/*
 * Shows the comment strip supplied by a CommentSource in a document window's inspector and writes
 * user edits back to the managed document. The layout stacks a text field, a schedule view and a
 * scrolling panel. That panel holds a type combo, two check boxes and a column inspector.
 * loadComment copies the current comment, board permissions and feature state into the controls.
 * The listeners send edits through CommentUtils, and docChanged reloads the controls while the
 * panel is on screen. The ignoreEvents flag is shared between loadComment and the listeners so
 * that filling the controls does not write values straight back.
 */
package com.telmelia.gui.inspector;

import com.telmelia.features.AdditionalFeature;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.manager.FeatureManager;
import com.telmelia.util.BoardUtils;
import com.telmelia.util.CommentUtils;
import com.google.common.collect.Lists;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.BoardChange;
import com.selrenix.rest.doccontroller.BoardChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagUtil;
import com.selrenix.tools.LayoutHelper;
import com.selrenix.tools.swing.CheckBoxPlus;
import com.selrenix.tools.swing.ObjectCombo;
import com.selrenix.tools.swing.StyledLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Optional;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CommentInspector extends JPanel implements DataView, DocChangeListener, BoardChangeListener, ColumnProvider {
    private final ManagedDoc<FuzDocument> managedDoc;
    private final FuzDocument fuzDoc;
    /**
     * Read on every access, never cached, so each control follows whatever comment and board the
     * source returns at that moment.
     */
    private final CommentSource model;

    ScheduleView scheduleView;
    CaretAwareTextField commentField;

    private JLabel titleLabel;
    private JLabel typeLabel;
    private JComboBox typeCombo;
    private JCheckBox printableCheck;
    private JCheckBox callSheetCheck;
    private GridBagLayout mainLayout;
    InspectorPanel inspectorPanel;
    private JPanel contentPanel;
    private JScrollPane scrollPane;
    private final DocumentWindow window;

    // Suppresses the check box and combo listeners while the fields are filled from the comment
    private boolean ignoreEvents = false;
    private final Theme theme;

    /**
     * The order matters: addListeners, applyTheme and setLabels all use components created in
     * initComponents, so they must run after it. The controls stay empty until loadComment is
     * called.
     */
    public CommentInspector(Theme theme, DocumentWindow window, CommentSource model) {
        this.window = window;
        this.managedDoc = window.getManagedDoc();
        this.theme = theme;
        this.fuzDoc = managedDoc.getDoc();
        this.model = model;

        initComponents();
        addListeners();
        applyTheme();
        setLabels();
    }

    private void initComponents() {
        setOpaque(false);

        commentField = new CaretAwareTextField();
        commentField.getEditor().setFont(AppFonts.getTextFont());
        commentField.setOpaque(true);
        typeLabel = new StyledLabel();
        typeCombo = new ObjectCombo();
        // The model builds no element list. It reports ten entries and computes each one on
        // request, so the list index doubles as the numeric comment type. loadComment selects by
        // comment.commentType and the listener saves getSelectedIndex, which relies on this.
        typeCombo.setModel(new DefaultComboBoxModel() {
            @Override
            public int getSize() {
                return 10;
            }

            @Override
            public Object getElementAt(int index) {
                return CommentUtils.getCommentType(managedDoc, index);
            }
        });
        typeCombo.setEditable(false);
        typeCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Swing renders the closed combo's current value with index -1, so that cell keeps
                // the default colours. Selected or focused rows keep the highlight colours, and
                // only plain list rows take the type's colours.
                if (index >= 0 && !isSelected && !cellHasFocus) {
                    component.setForeground(CommentUtils.getForegroundColor(managedDoc, index));
                    component.setBackground(CommentUtils.getBackgroundColor(managedDoc, index));
                }
                return component;
            }
        });

        titleLabel = new StyledLabel();

        printableCheck = new CheckBoxPlus();
        printableCheck.setOpaque(false);

        callSheetCheck = new CheckBoxPlus();
        callSheetCheck.setOpaque(false);

        // Every method delegates live to the CommentSource rather than to values captured here. A
        // later comment or board change is therefore picked up on the next refresh without
        // rebuilding the view.
        scheduleView = new ScheduleView(window, new InspectorModel() {
            @Override
            public NormalBoard getBoard() {
                return model.getBoard();
            }

            @Override
            public FilmObjectStrip getStrip() {
                return model.getComment();
            }

            @Override
            public boolean isDisabled() {
                // Disabled when there is no board, or when BoardUtils.canUse rejects it. The null
                // test comes first, so canUse is only reached with a non-null board.
                return model.getBoard() == null || !BoardUtils.canUse(fuzDoc, model.getBoard());
            }

            @Override
            public int getValue(CountableColumn column) {
                // Without a comment the view shows 0 for every countable column instead of
                // failing.
                if (model != null && model.getComment() != null) {
                    return model.getComment().getCountableValue(column);
                }
                return 0;
            }

            @Override
            public boolean isInComments(CountableColumn column) {
                return column.prefs.useInComments;
            }
        });
        // Like the schedule view, this panel reads the board and strip through to the
        // CommentSource on each call.
        inspectorPanel = new InspectorPanel(window, new ColumnModel() {
            @Override
            public NormalBoard getBoard() {
                return model.getBoard();
            }

            @Override
            public FilmObjectStrip getStrip() {
                return model.getComment();
            }
        });

        scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
            @Override
            public void paint(Graphics graphics) {
                // The parent paints first, so the gradient lies on top of the scrolled content. It
                // runs from alpha 50 black at y = 0 to fully transparent at y = 4, across the full
                // width.
                super.paint(graphics);
                // Small shadow along the top edge
                Graphics2D g2 = (Graphics2D) graphics;
                int startY = 0;
                int endY = 4;
                g2.setPaint(new GradientPaint(0, startY, new Color(0, 0, 0, 50), 0, endY, new Color(0, 0, 0, 0)));
                g2.fillRect(0, startY, getWidth(), endY);
            }
        };

        GridBagLayout layout = new GridBagLayout();
        // Every size hint pins the width to the scroll pane's current width and keeps the layout's
        // height. Combined with the disabled horizontal scrollbar, the content only grows
        // vertically and always fits the viewport width. Before the scroll pane is laid out, that
        // width is 0.
        contentPanel = new JPanel(layout) {
            @Override
            public Dimension getMinimumSize() {
                return new Dimension(scrollPane.getWidth(), super.getMinimumSize().height);
            }

            @Override
            public Dimension getMaximumSize() {
                return new Dimension(scrollPane.getWidth(), super.getMaximumSize().height);

            }

            @Override
            public Dimension getPreferredSize() {
                return new Dimension(scrollPane.getWidth(), super.getPreferredSize().height);
            }
        };
        contentPanel.setOpaque(false);

        inspectorPanel.setOpaque(false);

        GridBagUtil.addToGrid(contentPanel, layout, typeLabel, 0, 0, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 5), GridBagConstraints.NORTHWEST);
        GridBagUtil.addToGrid(contentPanel, layout, typeCombo, 0, 1, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), GridBagConstraints.NORTHWEST);
        GridBagUtil.addToGrid(contentPanel, layout, printableCheck, 0, 2, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(6, 10, 0, 5), GridBagConstraints.NORTHWEST);
        GridBagUtil.addToGrid(contentPanel, layout, callSheetCheck, 0, 3, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), GridBagConstraints.NORTHWEST);
        // The inspector panel gets zero side insets, while the rows above use 10 on the left and 5
        // on the right, so it lines up with the panel edge rather than with the labels.
        GridBagUtil.addToGrid(contentPanel, layout, inspectorPanel, 0, 4, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.NORTHWEST);
        // An empty label with weighty 1 takes all spare vertical space, so rows 0 to 4 stay packed
        // at the top instead of spreading out.
        GridBagUtil.addToGrid(contentPanel, layout, new JLabel(), 0, 5, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        scrollPane.setViewportView(contentPanel);
        // Both the viewport and the scroll pane are made non-opaque, so the panel's own background
        // shows through behind the transparent content panel.
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setOpaque(false);
        scrollPane.setBorder(null);

        mainLayout = new GridBagLayout();
        setLayout(mainLayout);

        // GridBagLayout gives empty rows no height, so the gap between rows 0 and 3 adds no space.
        // The field takes width only, while the scroll pane below takes the remaining height
        // through weighty 1.
        LayoutHelper.addToGrid(this, mainLayout, commentField, 0, 0, 1, 1, 1, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutHelper.addToGrid(this, mainLayout, scheduleView, 0, 3, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        LayoutHelper.addToGrid(this, mainLayout, scrollPane, 0, 4, 1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
    }

    private void addListeners() {
        // Leaving the field and pressing Enter both save the same way. The current text is passed
        // together with a one-element list holding the comment, and the comment itself. Neither
        // text listener checks ignoreEvents.
        commentField.getEditor().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent event) {
                CommentUtils.save(managedDoc, Lists.newArrayList(model.getComment()), commentField.getText(), model.getComment());
            }
        });

        commentField.getEditor().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                CommentUtils.save(managedDoc, Lists.< Comment > newArrayList(model.getComment()), commentField.getText(), model.getComment());
            }
        });

        printableCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Ignored while loadComment is setting the box, so that loading does not record a
                // printable change.
                if (ignoreEvents) {
                    return;
                }
                CommentUtils.updatePrintable(managedDoc, model.getComment(), printableCheck.isSelected());
            }
        });

        typeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // JComboBox fires an action event when setSelectedIndex is called in code, so
                // without this guard every load would write the comment type back.
                if (ignoreEvents) {
                    return;
                }
                CommentUtils.update(managedDoc, Lists.< Comment > newArrayList(model.getComment()), typeCombo.getSelectedIndex());
            }
        });

        callSheetCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (ignoreEvents) {
                    return;
                }
                CommentUtils.saveCallSheetFlag(managedDoc, model.getComment(), callSheetCheck.isSelected());
            }
        });
    }

    private void applyTheme() {
        Theme.applyTo(contentPanel, theme);
    }

    /**
     * Text, colours and the combo selection only change when there is a comment. With no comment,
     * only the text is cleared, and the check boxes, colours and combo keep their previous values.
     */
    public void loadComment() {
        Comment comment = model.getComment();

        if (comment == null) {
            commentField.setText("");
        } else {
            commentField.setText(comment.title);
            // The finally block resets the flag even if a setter throws, otherwise every later
            // user click would be ignored.
            try {
                ignoreEvents = true;
                printableCheck.setSelected(comment.printable);
                callSheetCheck.setSelected(comment.addToCallSheetTimeTable);
            } finally {
                ignoreEvents = false;
            }
        }

        if (comment != null) {
            // Both colours come from the comment's type index, the same index the combo shows.
            commentField.setBackground(CommentUtils.getDocBackgroundColor(fuzDoc, comment.commentType));
            commentField.setForeground(CommentUtils.getDocForegroundColor(fuzDoc, comment.commentType));
        }

        // One permission result controls three controls: the text field's editability and both
        // check boxes. The type combo is not disabled here.
        boolean z1 = BoardUtils.canUse(fuzDoc, model.getBoard());
        commentField.setEditable(z1);

        // Visibility is checked on every load, so a feature switched on or off later takes effect
        // at the next reload.
        typeLabel.setVisible(FeatureManager.isEnabled(AdditionalFeature.COMMENT_TYPES_FEATURE));
        typeCombo.setVisible(FeatureManager.isEnabled(AdditionalFeature.COMMENT_TYPES_FEATURE));
        if (comment != null) {
            try {
                ignoreEvents = true;
                typeCombo.setSelectedIndex(comment.commentType);
            } finally {
                ignoreEvents = false;
            }
        }

        printableCheck.setEnabled(z1);
        callSheetCheck.setEnabled(z1);

        // The child views refresh last, after the fields, and read the comment and board straight
        // from the source.
        scheduleView.refresh();
        inspectorPanel.refresh();
    }

    @Override
    public void docChanged(DocChangeEvent event) {
        // A hidden inspector skips the reload, so its controls may be stale until loadComment runs
        // again.
        if (isShowing()) {
            loadComment();
        }
    }

    /**
     * Board changes trigger nothing here; reloads come only through docChanged or a direct
     * loadComment call.
     */
    public void onBoardChange(BoardChange change) {}

    /**
     * Public so that the texts can be applied again after construction. Only the field
     * placeholder, type label and check box texts are set here.
     */
    public void setLabels() {
        commentField.setPlaceholder(Messages.get("Kommentarzeilentext"));
        typeLabel.setText(Messages.get("KommentarzeilenTypKurz"));
        printableCheck.setText(Messages.get("KommentarzeileVisible"));
        callSheetCheck.setText(Messages.get("InDispoArbeitsbeginnTabelleAnzeigen"));
    }

    @Override
    public Optional< MainTableColumn> getSynopsisColumn() {
        // Optional.of throws on a null argument, so this never returns an empty Optional; a null
        // synopsis column would raise NullPointerException.
        return Optional.< MainTableColumn> of(managedDoc.getDoc().content.prefs.columnPrefs.synopsisColumn);
    }

    @Override
    public JComponent getEditorComponent() {
        // Hands out the comment text field itself as the editing component.
        return commentField;
    }
}
