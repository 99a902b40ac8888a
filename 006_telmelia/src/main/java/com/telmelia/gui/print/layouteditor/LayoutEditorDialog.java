/*
 * Runs a modal Swing dialog that edits the print template layouts of a managed document through an
 * embedded PrintLayoutEditor. Callers hand over layouts with setLayouts. In connected mode the
 * editor gets all of them at once. Otherwise the editor shows one selected layout, and a row of
 * segmented toggle buttons switches between layouts through selectLayout. updateButtons syncs
 * those buttons and refreshes the editor, the FormatTarget header and the PrintLayoutPanel; it
 * runs at construction, after every setLayouts and on document changes while the dialog is
 * showing.
 */
package com.telmelia.gui.print.layouteditor;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.actions.TemplateActions;
import com.telmelia.gui.print.PrintDialog;
import com.telmelia.gui.print.dragdrop.PrintLayoutPanel;
import com.telmelia.gui.print.editor.PrintLayoutEditor;
import com.telmelia.gui.print.cellformat.FormatTarget;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.google.common.collect.Lists;
import com.selrenix.data.event.layout.LayoutEvent;
import com.selrenix.data.event.layout.LayoutListener;
import com.selrenix.gui.swing.panel.StyledPanel;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.DataView;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GuiTools;
import com.selrenix.tools.keys.KeyBindings;
import com.selrenix.tools.ui.Colors;
import com.selrenix.tools.ui.theme.ThemeColor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;

/**
 * Registers itself with the document as a change listener in addListeners, so document edits reach
 * docChanged.
 */
public class LayoutEditorDialog extends JDialog implements DataView, DocChangeListener {

    public static final Color NOTE_COLOR = new Color(253, 244, 190);
    private ManagedDoc<FuzDocument> doc;
    private JPanel mainPanel;
    private GridBagLayout gridBag = new GridBagLayout();
    /**
     * True only while updateButtons runs, and reset in a finally block even if a refresh throws;
     * toggle buttons ignore their actions while it is set.
     */
    private boolean updating = false;
    private JPanel buttonPanel;
    private FormatTarget header;
    private PrintLayoutEditor editor;
    private JScrollPane scrollPane;
    private PrintLayoutPanel layoutPanel;
    private JLabel hintLabel = new SmallLabel();
    private JButton closeButton = new JButton();
    /**
     * Holds the layouts from the last setLayouts call; getLayouts returns this same list object,
     * not a copy.
     */
    private List<TemplateLayout> layouts = new ArrayList<>();
    /**
     * Stays null in connected mode and when there are no layouts.
     */
    private TemplateLayout selectedLayout;
    private PrintPrefs prefs;
    private ButtonGroup buttonGroup = new ButtonGroup();
    private boolean connectLayouts = false;
    private PrintDialog printDialog;

    public LayoutEditorDialog(PrintDialog parent) {
        // The owner is the window that contains the print dialog, and APPLICATION_MODAL makes
        // setVisible(true) block until the dialog is hidden.
        super(SwingUtilities.getWindowAncestor(parent), Dialog.ModalityType.APPLICATION_MODAL);
        getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
        getRootPane().putClientProperty("apple.awt.transparentTitleBar", Boolean.TRUE);
        this.doc = parent.getDoc();
        printDialog = parent;
        // Order matters: initComponents creates the editor, panels and header that addListeners
        // and initKeyBindings attach to, and updateButtons then refreshes them.
        initComponents();
        addListeners();
        initKeyBindings();

        setTexts();
        updateButtons();
    }

    private void initComponents() {
        getRootPane().putClientProperty("Window.style", "small");
        setLayout(new BorderLayout(0, 0));

        // Paints its own background instead of calling the superclass: a 1-pixel gray line across
        // the top, then a darker theme gray over the rest of the height.
        mainPanel = new StyledPanel(StyledPanel.Style.CONTENT) {
            @Override
            protected void paintComponent(Graphics g) {
                g.setColor(Colors.gray(174));
                g.fillRect(0, 0, getWidth(), 1);
                g.setColor(ThemeColor.gray(300).darker());
                g.fillRect(0, 1, getWidth(), getHeight() - 1);
            }
        };
        mainPanel.setBackground(ThemeColor.gray(200).darker());
        mainPanel.setLayout(gridBag);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.setOpaque(false);

        editor = new PrintLayoutEditor(doc);
        editor.setFocusable(false);
        // The editor's scroll pane can shrink to 300x300 and grow without limit, and its preferred
        // size comes from the superclass.
        scrollPane = new JScrollPane(editor) {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
            }

            @Override
            public Dimension getMinimumSize() {
                return new Dimension(300, 300);
            }

            @Override
            public Dimension getMaximumSize() {
                return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
        };
        // No horizontal scrollbar, so the editor has to fit the viewport width; only vertical
        // scrolling is offered.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        layoutPanel = new PrintLayoutPanel(this);

        header = new FormatTarget(editor);

        add(header, BorderLayout.NORTH);
        add(mainPanel, BorderLayout.CENTER);

        setMinimumSize(new Dimension(700, 500));
        // The scroll pane around the layout panel is fixed at 200 pixels high for its minimum,
        // preferred and maximum sizes, while its width ranges from 600 upward with 1000 preferred.
        JScrollPane _scrollPane = new JScrollPane(layoutPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(1000, 200);
            }

            @Override
            public Dimension getMaximumSize() {
                return new Dimension(Integer.MAX_VALUE, 200);
            }

            @Override
            public Dimension getMinimumSize() {
                return new Dimension(600, 200);
            }
        };
        _scrollPane.setBorder(null);
        _scrollPane.setOpaque(false);
        _scrollPane.getViewport().setOpaque(false);
        // Grid rows: 0 holds the layout buttons, 2 the editor (the only one with vertical weight,
        // so it takes any extra height), 3 the hint label, and 4 the layout panel.
        GuiTools.addToGrid(mainPanel, gridBag, buttonPanel, 0, 0, 3, 1, 1.0d, 0.0d, GridBagConstraints.NONE, new Insets(15, 0, 10, 0), GridBagConstraints.SOUTH);
        GuiTools.addToGrid(mainPanel, gridBag, scrollPane, 0, 2, 2, 1, 1.0d, 1.0d, GridBagConstraints.BOTH, new Insets(0, 0, 25, 0), GridBagConstraints.NORTHWEST);
        GuiTools.addToGrid(mainPanel, gridBag, hintLabel, 0, 3, 3, 1, 1.d, 0d, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 15), GridBagConstraints.SOUTHWEST);
        GuiTools.addToGrid(mainPanel, gridBag, _scrollPane, 0, 4, 3, 1, 1.d, 0d, GridBagConstraints.BOTH, new Insets(5, 25, 25, 0), GridBagConstraints.NORTHWEST);
        setSize(1100, 730);
    }


    private void addListeners() {
        doc.addDocChangeListener(this);

        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        editor.addLayoutListener(new LayoutListener() {
            @Override
            public void layoutAdded(LayoutEvent e) {
            }

            @Override
            public void layoutChanged(LayoutEvent e) {
                // When the editor's layout changes, the dialog and the editor's scroll pane are
                // laid out again, so the editor's new preferred size shows up in the viewport.
                invalidate();
                revalidate();
                doLayout();
                scrollPane.doLayout();
                scrollPane.repaint();
            }
        });

        editor.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
            }

            // Re-lays out the editor's scroll pane once the editor is first shown, so the viewport
            // matches the editor's size.
            @Override
            public void componentShown(ComponentEvent e) {
                revalidate();
                scrollPane.doLayout();
                scrollPane.repaint();
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Fires only when the user asks to close the window; hiding the dialog with
                // setVisible(false), as the close button does, does not reach this callback. The
                // parent is told later on the event thread.
                SwingUtilities.invokeLater(() -> {
                    if (printDialog != null) {
                        printDialog.onLayoutEditorClosed(true);
                    }
                });
            }
        });

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Resizing the dialog re-lays out the editor's scroll pane; the editor cannot
                // scroll sideways, so it depends on the viewport width.
                scrollPane.doLayout();
                scrollPane.repaint();
            }
        });

    }

    private void initKeyBindings() {
        KeyBindings.bindKeys(this, false);

        // Backspace and Delete both map to one action key on the root pane, so either one deletes
        // the editor's element whenever focus is anywhere in the dialog, even though the editor
        // itself is not focusable.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "del_action");
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "del_action");

        getRootPane().getActionMap().put("del_action", new TemplateActions.DeleteElementAction(editor));
    }

    public boolean isConnectLayouts() {
        return connectLayouts;
    }

    @Override
    public void docChanged(DocChangeEvent e) {
        // A hidden dialog skips the rebuild; setLayouts calls updateButtons itself, so the buttons
        // catch up when new layouts are set.
        if (isShowing()) {
            updateButtons();
        }
    }

    public TemplateLayout getSelectedLayout() {
        return selectedLayout;
    }

    public PrintLayoutEditor getEditor() {
        return editor;
    }

    public ManagedDoc<FuzDocument> getDoc() {
        return doc;
    }

    /**
     * In connected mode every layout must have widths equal to the first layout's, compared by
     * Arrays.equals (same length and same values). For example, {0.5, 0.5} against {0.5, 0.5}
     * passes, while {0.3, 0.7} throws before any state changes.
     */
    public void setLayouts(boolean connectLayouts, PrintPrefs prefs, TemplateLayout... layouts) {
        if (connectLayouts) {
            if (layouts.length > 0) {
                float[] widths = layouts[0].widths;
                for (TemplateLayout layout : layouts) {
                    if (!Arrays.equals(widths, layout.widths)) {
                        throw new IllegalArgumentException("Layouts must contains same number of " +
                                "columns and same widths when connectLayouts gesetzt ist");
                    }
                }
            }
        }
        this.connectLayouts = connectLayouts;
        this.prefs = prefs;
        this.layouts.clear();
        this.layouts.addAll(Arrays.asList(layouts));

        // Connected mode sends every layout to the editor together and clears the selection.
        if (connectLayouts) {
            editor.setLayouts(prefs, layouts);
            selectedLayout = null;
        } else {
            if (layouts.length > 0) {
                // A selection that is still in the new list (checked with equals) is kept;
                // otherwise the first layout becomes selected.
                if (!Lists.newArrayList(layouts).contains(selectedLayout)) {
                    selectedLayout = layouts[0];
                }
            } else {
                selectedLayout = null;
            }
            // With no layouts, the editor receives an array that holds a single null.
            editor.setLayouts(prefs, new TemplateLayout[]{selectedLayout});
        }
        updateButtons();
        // If the editor still reports no layouts, its template is seeded with the first cell of
        // the first row of the first layout; an empty rows or cells list makes get(0) throw.
        if (editor.getLayouts().isEmpty() && layouts.length > 0) {
            editor.setTemplate(Arrays.asList(new TemplateCell[]{layouts[0].rows.get(0).cells.get(0)}));
        }
    }

    public List<TemplateLayout> getLayouts() {
        return layouts;
    }

    public void setTexts() {
        hintLabel.setText(Messages.label("ZiehenSieDieElementeAnDieGewuenschteStelle"));
        setTitle(Messages.label("Layouteditor"));
        closeButton.setText(Messages.label("Fertig"));
    }

    public void updateButtons() {
        try {
            updating = true;
            // The buttons are shown only in unconnected mode with two or more layouts; a single
            // layout needs no switcher.
            buttonPanel.setVisible(!connectLayouts && layouts.size() > 1);
            hintLabel.setVisible(!connectLayouts);

            if (!connectLayouts) {
                // Removes surplus buttons from the end, taking each out of the ButtonGroup before
                // removing it from the panel, until the button count equals the layout count.
                while (buttonPanel.getComponentCount() > layouts.size()) {
                    buttonGroup.remove((AbstractButton) buttonPanel.getComponent(buttonPanel.getComponentCount() - 1));
                    buttonPanel.remove(buttonPanel.getComponentCount() - 1);
                }
                while (buttonPanel.getComponentCount() < layouts.size()) {
                    LayoutTemplateButton button = new LayoutTemplateButton();
                    buttonGroup.add(button);
                    buttonPanel.add(button);
                }
                // Buttons are matched to layouts by index. Selection is checked by identity here,
                // and selecting a button clears the others through the ButtonGroup.
                for (int i = 0; i < layouts.size(); i++) {
                    LayoutTemplateButton layoutTemplateButton = (LayoutTemplateButton) buttonPanel.getComponent(i);
                    layoutTemplateButton.setTemplate(layouts.get(i));
                    if (layouts.get(i) == selectedLayout) {
                        layoutTemplateButton.setSelected(true);
                    }
                    // Sets the segment ends for the segmented style: with three layouts the
                    // buttons become first, middle and last. A single button gets no position.
                    if (layouts.size() > 1) {
                        if (i == 0) {
                            layoutTemplateButton.putClientProperty("JButton.segmentPosition", "first");
                        } else if (i == layouts.size() - 1) {
                            layoutTemplateButton.putClientProperty("JButton.segmentPosition", "last");
                        } else {
                            layoutTemplateButton.putClientProperty("JButton.segmentPosition", "middle");
                        }
                    }
                }
            } else {
                buttonPanel.removeAll();
            }
            // The editor, header and layout panel are refreshed in both modes.
            editor.refreshLayout();
            header.refresh();
            layoutPanel.update();

        } finally {
            updating = false;
        }
    }

    /**
     * An inner class, so each button reads the dialog's updating flag and calls its selectLayout.
     */
    class LayoutTemplateButton extends JToggleButton {

        private TemplateLayout layout;

        public LayoutTemplateButton() {
            putClientProperty("JButton.buttonType", "segmented");
            setFocusable(false);
            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Drops actions that arrive while updateButtons is syncing the buttons, so a
                    // resync does not switch layouts.
                    if (updating) {
                        return;
                    }
                    selectLayout(layout);
                }
            });
        }

        public void setTemplate(TemplateLayout layout) {
            this.layout = layout;
            // StringUtils.capitalize uppercases only the first character, so "summary" becomes
            // "Summary".
            setText(StringUtils.capitalize(layout.getLayoutTemplateName()));
        }
    }

    public void selectLayout(TemplateLayout layout) {
        // Reselecting the same layout (compared by identity) only refreshes the layout panel.
        if (selectedLayout == layout) {
            layoutPanel.update();
            return;
        }
        selectedLayout = layout;
        // In connected mode the editor already holds every layout, so only the selection and the
        // layout panel change; otherwise the editor switches to the chosen layout alone.
        if (connectLayouts) {
            layoutPanel.update();
        } else {
            editor.setLayouts(prefs, new TemplateLayout[]{layout});
            layoutPanel.update();
        }
    }

}
