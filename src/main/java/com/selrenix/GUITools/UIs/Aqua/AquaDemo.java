/*
 * Builds a demonstration window that shows Swing controls in several look-and-feel variants,
 * mostly through client properties such as size variant, button type and list style. main sets the
 * system look and feel on the event thread and calls showWindow. showWindow fills a PanelCache
 * with four tabbed sections built by the create*Tabs methods, and each of those wraps panels from
 * the create*Panel methods. Toggle buttons in the toolbar swap which cached section sits in the
 * dialog's center, and currentPanel tells them what to remove. Many panels repeat one pattern:
 * loop over size-variant names, add a label row and a row of controls to a GridBagLayout, then end
 * with a heavily weighted empty label that soaks up spare space.
 */
package com.selrenix.GUITools.UIs.Aqua;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SpinnerListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Demo Anwendung die alle Swing GUI Elemente versammelt
 */
public class AquaDemo {

    // Cache um die Panels
    public static class PanelCache {

        /**
         * In showWindow the four filled fields hold the toolbar sections. In the create*Tabs
         * methods the same class is only a local holder for tab contents, and fifthPanel is filled
         * only by createProgressTabs.
         */
        JPanel firstPanel;

        JPanel secondPanel;

        JPanel thirdPanel;

        JPanel fourthPanel;

        JPanel fifthPanel;

        /**
         * Section currently added at BorderLayout.CENTER of the dialog. The toolbar actions read
         * it to know which component to remove before adding the new one, so it has to stay in
         * step with the component actually in the center.
         */
        JPanel currentPanel;
    }

    /**
     * Entry point that hands all work to the event dispatch thread, so main itself returns right
     * away while the window stays open.
     */
    public static void main(String[] args) {

        // Swing components are meant to be created and changed only on the event dispatch thread,
        // so the look and feel is set and the window built inside this Runnable.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                try {
                    // The look and feel is set before any component is created, since components
                    // pick up their UI delegates when constructed. On any of the four failures the
                    // exception is logged at SEVERE and the demo goes on with whatever look and
                    // feel was already installed.
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(AquaDemo.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InstantiationException ex) {
                    Logger.getLogger(AquaDemo.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(AquaDemo.class.getName()).log(Level.SEVERE, null, ex);
                } catch (UnsupportedLookAndFeelException ex) {
                    Logger.getLogger(AquaDemo.class.getName()).log(Level.SEVERE, null, ex);
                }
                new JButton();
                // The argument is the dialog's x position on screen in pixels.
                showWindow(100);

            }
        });
    }

    /**
     * Builds and shows one dialog, with a toolbar of four grouped toggle buttons plus a search
     * field at NORTH and one of four prebuilt sections at CENTER. All sections are created up
     * front and kept in a PanelCache local to this dialog. Switching therefore only moves existing
     * components and keeps each section's state, such as its selected tab. left sets the x
     * position; y, width and height are fixed at 100, 600 and 650.
     */
    public static void showWindow(int left) {

        final JDialog d1 = new JDialog();
        // Per-dialog cache captured by the toolbar actions below. Its fields are read when a
        // button is clicked, not when the action is created, so filling them further down in this
        // method works.
        final PanelCache cache = new PanelCache();

        // Client property on the root pane asking for a textured window look; client properties
        // have an effect only if the installed look and feel reads that key.
        d1.getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
        d1.getContentPane().setLayout(new BorderLayout());
        ButtonGroup toolbarButtons = new ButtonGroup();
        JToolBar toolb = new JToolBar();
        toolb.setFloatable(false);// andockfähigkeit entfernen
        // Swaps the center section. The old component is removed first, using currentPanel before
        // it is reassigned, then the new one is added. validate() lays the content pane out again
        // and repaint() redraws it; without them the new panel may not appear until the next
        // layout pass. Clicking the already selected button removes and re-adds the same panel.
        JToggleButton t1 = new JToggleButton(new AbstractAction("Buttons") {
            public void actionPerformed(ActionEvent ae) {
                d1.getContentPane().remove(cache.currentPanel);
                cache.currentPanel = cache.firstPanel;
                d1.getContentPane().add(cache.currentPanel, BorderLayout.CENTER);
                d1.validate();
                d1.repaint();
            }
        });
        // These two keys style the four toggles as one segmented control; the positions first,
        // middle, middle, last are given in the same order in which the buttons are added to the
        // toolbar.
        t1.putClientProperty("JButton.buttonType", "segmentedTextured");
        t1.putClientProperty("JButton.segmentPosition", "first");
        toolb.add(t1);
        // The ButtonGroup keeps at most one of the four toolbar toggles selected at a time.
        toolbarButtons.add(t1);
        // Preselects the toggle that matches firstPanel, which is the section shown at start.
        t1.setSelected(true);
        JToggleButton t2 = new JToggleButton(new AbstractAction("Lists") {
            public void actionPerformed(ActionEvent ae) {
                d1.getContentPane().remove(cache.currentPanel);
                cache.currentPanel = cache.secondPanel;
                d1.getContentPane().add(cache.currentPanel, BorderLayout.CENTER);
                d1.validate();
                d1.repaint();
            }
        });
        t2.putClientProperty("JButton.buttonType", "segmentedTextured");
        t2.putClientProperty("JButton.segmentPosition", "middle");
        toolb.add(t2);
        toolbarButtons.add(t2);
        JToggleButton t3 = new JToggleButton(new AbstractAction("Dialogs") {
            public void actionPerformed(ActionEvent ae) {
                d1.getContentPane().remove(cache.currentPanel);
                cache.currentPanel = cache.thirdPanel;
                d1.getContentPane().add(cache.currentPanel, BorderLayout.CENTER);
                d1.validate();
                d1.repaint();
            }
        });
        t3.putClientProperty("JButton.buttonType", "segmentedTextured");
        t3.putClientProperty("JButton.segmentPosition", "middle");
        toolb.add(t3);
        toolbarButtons.add(t3);
        // Fourth and last segment; it shows fourthPanel, the slider section.
        JToggleButton t6 = new JToggleButton(new AbstractAction("Slider") {
            public void actionPerformed(ActionEvent ae) {
                d1.getContentPane().remove(cache.currentPanel);
                cache.currentPanel = cache.fourthPanel;
                d1.getContentPane().add(cache.currentPanel, BorderLayout.CENTER);
                d1.validate();
                d1.repaint();
            }
        });
        t6.putClientProperty("JButton.buttonType", "segmentedTextured");
        t6.putClientProperty("JButton.segmentPosition", "last");
        toolb.add(t6);
        toolbarButtons.add(t6);
        JTextField search = new JTextField("Search ", 10);
        // Requests the search-field variant. The field has no listener, so typing only changes its
        // text.
        search.putClientProperty("JTextField.variant", "search");
        toolb.add(search);
        d1.getContentPane().add(toolb, BorderLayout.NORTH);
        // Builds all four sections before the dialog is shown. Each create*Tabs call constructs a
        // fresh set of components, so two dialogs opened by separate showWindow calls do not share
        // components.
        cache.firstPanel = createButtonTabs();
        cache.secondPanel = createProgressTabs();
        cache.thirdPanel = createDialogTabs();
        cache.fourthPanel = createSliderTabs();
        // Matches the preselected first toggle, so the first click on another toggle removes the
        // right component.
        cache.currentPanel = cache.firstPanel;
        d1.getContentPane().add(cache.currentPanel, BorderLayout.CENTER);
        // Position (left, 100) and size 600 by 650 pixels.
        d1.setBounds(left, 100, 600, 650);
        // Closing disposes only this dialog; no call asks the JVM to exit.
        d1.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        d1.setVisible(true);
    }

    // PANELS
    public static JPanel createButtonTabs() {

        // The cache here only holds the four tab contents; its fifth field stays null.
        final PanelCache cache = new PanelCache();
        cache.firstPanel = createButtonsPanel();
        cache.secondPanel = createSpecialButtonsPanel();
        cache.thirdPanel = createSegmentedPanel();
        cache.fourthPanel = createSpinnerPanel();

        // Opaque gray backing panel. The tabbed pane sits in its center, and the border set below
        // leaves the gray showing around it.
        JPanel filler = new JPanel(new BorderLayout());
        filler.setOpaque(true);
        filler.setBackground(new Color(231, 231, 231));

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Buttons", null, cache.firstPanel, "Buttons");
        tabbedPane.addTab("Special", null, cache.secondPanel, "Special");
        tabbedPane.addTab("Segmented", null, cache.thirdPanel, "Segmented");
        tabbedPane.addTab("Spinner", null, cache.fourthPanel, "Spinner");
        filler.add(tabbedPane, BorderLayout.CENTER);
        // Insets of 10 px at the top, 15 px on each side and 50 px at the bottom between the
        // filler's edge and the tabs.
        tabbedPane.setBorder(new javax.swing.border.EmptyBorder(10, 15, 50, 15));
        return filler;
    }

    public static JPanel createProgressTabs() {

        // Same layout as createButtonTabs but with five tabs, so all five cache fields are filled
        // here.
        final PanelCache cache = new PanelCache();
        cache.firstPanel = createProgressPanel();
        cache.secondPanel = createScrollPanePanel();
        cache.thirdPanel = createListsPanel();
        cache.fourthPanel = createTreesPanel();
        cache.fifthPanel = createTablePanel();

        JPanel filler = new JPanel(new BorderLayout());
        filler.setOpaque(true);
        filler.setBackground(new Color(231, 231, 231));

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Progress", null, cache.firstPanel, "Progress");
        tabbedPane.addTab("ScrollPane", null, cache.secondPanel, "ScrollPane");
        tabbedPane.addTab("Lists", null, cache.thirdPanel, "Lists");
        tabbedPane.addTab("Trees", null, cache.fourthPanel, "Trees");
        tabbedPane.addTab("Table", null, cache.fifthPanel, "Table");
        filler.add(tabbedPane, BorderLayout.CENTER);
        tabbedPane.setBorder(new javax.swing.border.EmptyBorder(10, 15, 50, 15));
        return filler;
    }

    public static JPanel createDialogTabs() {

        // Builds its two tab contents inline rather than through a cache; the gray frame and
        // border match the other *Tabs methods.
        JPanel filler = new JPanel(new BorderLayout());
        filler.setOpaque(true);
        filler.setBackground(new Color(231, 231, 231));

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Dialogs", null, createDialogsPanel(), "Dialogs");
        tabbedPane.addTab("Textfields", null, createTextfieldsPanel(), "Textfields");
        filler.add(tabbedPane, BorderLayout.CENTER);
        tabbedPane.setBorder(new javax.swing.border.EmptyBorder(10, 15, 50, 15));
        return filler;
    }

    public static JPanel createSliderTabs() {

        // Wraps the slider panel in a single tab with the same gray frame and border as the other
        // sections.
        JPanel filler = new JPanel(new BorderLayout());
        filler.setOpaque(true);
        filler.setBackground(new Color(231, 231, 231));

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Slider", null, createSlidersPanel(), "Slider");
        filler.add(tabbedPane, BorderLayout.CENTER);
        tabbedPane.setBorder(new javax.swing.border.EmptyBorder(10, 15, 50, 15));
        return filler;
    }

    /**
     * @param sv
     *            size variant als String, bei "inactive" wird die Komponente deaktiviert.
     * @param c
     *            Komponenete
     */
    private static void applySizeVariant(String sv, JComponent c) {

        // The match ignores case, so "Inactive" also disables. A disabled component gets no size
        // variant and keeps its default size, and any other string is stored unchecked as the size
        // variant. A null sv throws NullPointerException here.
        if (sv.equalsIgnoreCase("inactive")) {
            c.setEnabled(false);
        } else {
            c.putClientProperty("JComponent.sizeVariant", sv);
        }
    }

    // SHOWCASE ** BUTTONS **
    public static JPanel createButtonsPanel() {

        // Grid of five size-variant groups, each a label row followed by a flow row of button,
        // icon button, toggle, combo box, check box and radio button. counter advances once per
        // added row, so the groups use rows 0-1, 2-3 and so on up to 8-9.
        JPanel p = new JPanel(new GridBagLayout());
        JPanel ptest = new JPanel() {

            @Override
            public Dimension getPreferredSize() {

                return new Dimension(200, 200);
            }
        };
        ptest.setBackground(Color.yellow);
        ptest.setBorder(new JTextField().getBorder());
        p.add(ptest);
        // The last entry is not a real size variant; applySizeVariant turns it into a disabled
        // control instead.
        String[] sizevariants = { "mini", "small", "regular", "large", "inactive" };
        int counter = 0;
        Insets ins = new Insets(5, 5, 5, 5);
        for (String sizev : Arrays.asList(sizevariants)) {
            p.add(new JLabel(sizev), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
            counter++;
            JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p1.setOpaque(false);
            JButton b = new JButton("Button");
            applySizeVariant(sizev, b);
            p1.add(b);
            JButton b1 = new JButton("Button");
            // b1 never passes through applySizeVariant, so in every group it keeps the default
            // size and stays enabled even in the inactive group. Its icon changes from the tree's
            // closed-folder icon to the open-folder icon while the pointer is over it.
            b1.setIcon(UIManager.getIcon("Tree.closedIcon"));
            b1.setRolloverIcon(UIManager.getIcon("Tree.openIcon"));
            b1.setRolloverEnabled(true);
            p1.add(b1);
            JToggleButton to = new JToggleButton("Toggle");
            applySizeVariant(sizev, to);
            p1.add(to);
            JComboBox co = new JComboBox(new String[] { "Bird?", "Cat", "Dog", "Rabbit", "Pig" });
            applySizeVariant(sizev, co);
            p1.add(co);
            JCheckBox ch = new JCheckBox("Check");
            applySizeVariant(sizev, ch);
            p1.add(ch);
            JRadioButton ra = new JRadioButton("Radio");
            applySizeVariant(sizev, ra);
            p1.add(ra);
            p.add(p1, new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
            counter++;
        }
        // Skips one row. The skipped row holds no components, so GridBagLayout gives it no height.
        counter++;
        // Filler label with weights of 100. Spare space is shared by weight, so against ten rows
        // of weighty 1.0 this row gets 100 of 110 parts of the extra height, which keeps the
        // controls packed at the top.
        p.add(new JLabel(""), new GridBagConstraints(0, counter, 1, 1, 100.0, 100.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        return p;
    }

    public static JPanel createSpecialButtonsPanel() {

        // Same group pattern as createButtonsPanel, but each row holds one button per type: 7
        // types times 5 groups gives 35 buttons.
        JPanel p = new JPanel(new GridBagLayout());
        p.setOpaque(false);
        String[] sizevariants = { "mini", "small", "regular", "large", "inactive" };
        int counter = 0;
        Insets ins = new Insets(5, 5, 5, 5);
        for (String sizev : Arrays.asList(sizevariants)) {
            p.add(new JLabel(sizev), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
            counter++;
            JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p1.setOpaque(false);
            String types[] = { "square", "gradient", "bevel", "textured", "roundRect", "recessed", "help" };
            for (String typev : Arrays.asList(types)) {
                JButton b;
                // The help type is created without text; every other type shows its own type name
                // as its label.
                if (typev.equalsIgnoreCase("help")) {
                    b = new JButton();

                } else {
                    b = new JButton(typev);
                }
                applySizeVariant(sizev, b);
                // The type name itself is passed as the button type. applySizeVariant runs first,
                // but the order does not matter because the two calls touch separate properties or
                // the enabled state.
                b.putClientProperty("JButton.buttonType", typev);
                p1.add(b);
            }
            p.add(p1, new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
            counter++;
        }
        counter++;
        p.add(new JLabel(""), new GridBagConstraints(0, counter, 1, 1, 100.0, 100.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        return p;
    }

    public static JPanel createSegmentedPanel() {

        // A title, then for each of six styles a label row and a row with a four-button segmented
        // box. Fill NONE keeps each box at its preferred width instead of stretching it across the
        // column.
        JPanel p = new JPanel(new GridBagLayout());
        p.setOpaque(false);
        int counter = 0;
        Insets ins = new Insets(5, 5, 5, 5);
        JLabel title = new JLabel("Buttongroups");
        title.putClientProperty("JComponent.sizeVariant", "large");
        p.add(title, new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, ins, 0, 0));
        counter++;
        p.add(new JLabel("segmented"), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, ins, 0, 0));
        counter++;
        // Each row gets its own ButtonGroup, so selecting a toggle in one style row does not
        // deselect toggles in another.
        p.add(createSegmentBox(createSegmentButtons(4, new ButtonGroup(), "segmented")), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, ins, 0, 0));
        counter++;
        p.add(new JLabel("segmentedRoundRect"), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, ins, 0, 0));
        counter++;
        p.add(createSegmentBox(createSegmentButtons(4, new ButtonGroup(), "segmentedRoundRect")), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, ins, 0, 0));
        counter++;
        p.add(new JLabel("segmentedCapsule"), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, ins, 0, 0));
        counter++;
        p.add(createSegmentBox(createSegmentButtons(4, new ButtonGroup(), "segmentedCapsule")), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, ins, 0, 0));
        counter++;
        p.add(new JLabel("segmentedTextured"), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, ins, 0, 0));
        counter++;
        p.add(createSegmentBox(createSegmentButtons(4, new ButtonGroup(), "segmentedTextured")), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, ins, 0, 0));
        counter++;
        p.add(new JLabel("segmentedTexturedRounded"), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, ins, 0, 0));
        counter++;
        p.add(createSegmentBox(createSegmentButtons(4, new ButtonGroup(), "segmentedTexturedRounded")), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, ins, 0, 0));
        counter++;
        p.add(new JLabel("segmentedGradient"), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, ins, 0, 0));
        counter++;
        p.add(createSegmentBox(createSegmentButtons(4, new ButtonGroup(), "segmentedGradient")), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, ins, 0, 0));
        counter++;
        // AntiLayoutAttack
        p.add(new JLabel(""), new GridBagConstraints(0, counter, 1, 1, 100.0, 100.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        p.add(new JLabel(""), new GridBagConstraints(0, counter, 1, 1, 100.0, 100.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        return p;
    }

    // SHOWCASE ** SPINNER **
    public static JPanel createSpinnerPanel() {

        // For each size variant there are four combo boxes (plain, pop-down, square and editable)
        // and a spinner. The inactive check is written out inline and has the same effect as
        // applySizeVariant.
        JPanel p = new JPanel(new GridBagLayout());
        p.setOpaque(false);
        String[] sizevariants = { "mini", "small", "regular", "large", "inactive" };
        int counter = 0;
        Insets ins = new Insets(5, 5, 5, 5);
        for (String sizev : Arrays.asList(sizevariants)) {
            p.add(new JLabel(sizev), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
            counter++;
            JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p1.setOpaque(false);
            // The first item is the size-variant name, so each box shows which variant it
            // demonstrates.
            JComboBox ch = new JComboBox(new String[] { sizev, "Cat", "Dog", "Rabbit", "Pig" });

            if (sizev.equalsIgnoreCase("inactive")) {
                ch.setEnabled(false);
            } else {
                ch.putClientProperty("JComponent.sizeVariant", sizev);
            }
            p1.add(ch);
            JComboBox ch2 = new JComboBox(new String[] { sizev, "Cat", "Dog", "Rabbit", "Pig" });
            if (sizev.equalsIgnoreCase("inactive")) {
                ch2.setEnabled(false);
            } else {
                ch2.putClientProperty("JComponent.sizeVariant", sizev);
            }
            // Pop-down client property; it is set on the disabled inactive box too.
            ch2.putClientProperty("JComboBox.isPopDown", true);
            p1.add(ch2);
            JComboBox ch3 = new JComboBox(new String[] { sizev, "Cat", "Dog", "Rabbit", "Pig" });
            if (sizev.equalsIgnoreCase("inactive")) {
                ch3.setEnabled(false);
            } else {
                ch3.putClientProperty("JComponent.sizeVariant", sizev);
            }
            // Square client property, also applied regardless of the inactive state.
            ch3.putClientProperty("JComboBox.isSquare", true);
            p1.add(ch3);
            JComboBox ch1 = new JComboBox(new String[] { sizev, "Cat", "Dog", "Rabbit", "Pig" });
            // Editable box, so the user can type a value that is not in the list.
            ch1.setEditable(true);
            if (sizev.equalsIgnoreCase("inactive")) {
                ch1.setEnabled(false);
            } else {
                ch1.putClientProperty("JComponent.sizeVariant", sizev);
            }
            p1.add(ch1);
            // Five values such as "small 0" to "small 4", which SpinnerListModel steps through in
            // array order.
            String[] monthStrings = { sizev + " 0", sizev + " 1", sizev + " 2", sizev + " 3", sizev + " 4" };
            SpinnerListModel monthModel = new SpinnerListModel(monthStrings);
            JSpinner spinner = new JSpinner(monthModel);
            if (sizev.equalsIgnoreCase("inactive")) {
                spinner.setEnabled(false);
            } else {
                spinner.putClientProperty("JComponent.sizeVariant", sizev);
            }
            p1.add(spinner);

            p.add(p1, new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
            counter++;
        }
        counter++;
        p.add(new JLabel(""), new GridBagConstraints(0, counter, 1, 1, 100.0, 100.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        return p;
    }

    // SHOWCASE ** PROGRESSS **
    public static JPanel createProgressPanel() {

        // Two groups, regular and inactive. Each group has five horizontal bars in column 0 and
        // one vertical bar in column 1 that spans the group's rows.
        JPanel p = new JPanel(new GridBagLayout());
        p.setOpaque(false);
        String[] sizevariants = { "regular", "inactive" };
        int counter = 0;
        Insets ins = new Insets(5, 5, 5, 5);
        // Row where the current group began; it gives the vertical bar its start row and height.
        int counter2 = 0;
        for (String sizev : Arrays.asList(sizevariants)) {
            p.add(new JLabel(sizev), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
            counter++;
            // Empty bar at value 0 of the range 0 to 100.
            JProgressBar b = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
            b.setValue(0);
            applySizeVariant(sizev, b);
            p.add(b, new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
            counter++;
            JProgressBar b1 = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
            // With a custom string set, setStringPainted shows "Progress: 30 %" instead of the
            // computed percentage, and the value 30 makes the fill agree with that text.
            b1.setString("Progress: 30 %");
            b1.setStringPainted(true);
            b1.setValue(30);
            applySizeVariant(sizev, b1);
            p.add(b1, new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
            counter++;
            JProgressBar b2 = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
            b2.setValue(100);
            applySizeVariant(sizev, b2);
            p.add(b2, new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
            counter++;

            JProgressBar b3 = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
            b3.setValue(50);
            // Indeterminate mode animates without showing progress, so the value of 50 is not
            // displayed.
            b3.setIndeterminate(true);
            applySizeVariant(sizev, b3);
            p.add(b3, new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
            counter++;

            JProgressBar b4 = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
            b4.setValue(30);
            applySizeVariant(sizev, b4);
            b4.setIndeterminate(true);
            // Asks for the circular style; the bar also stays indeterminate.
            b4.putClientProperty("JProgressBar.style", "circular");
            p.add(b4, new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
            counter++;

            JProgressBar b5 = new JProgressBar(JProgressBar.VERTICAL, 0, 100);
            b5.setString("Progress: 30 %");
            b5.setStringPainted(true);
            b5.setValue(30);
            applySizeVariant(sizev, b5);
            // The vertical bar starts at counter2 and spans counter - counter2 rows. On the first
            // pass the label is at row 0, the bars at rows 1-5 and counter is 6, so this bar sits
            // at row 0 with height 6 and counter2 becomes 6. The second pass covers rows 6-11 the
            // same way.
            p.add(b5, new GridBagConstraints(1, counter2, 1, counter - counter2, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
            counter2 = counter;

        }
        // After two groups counter is 12 and this makes it 13; row 12 stays empty and collapses.
        counter++;
        p.add(new JLabel(""), new GridBagConstraints(0, counter, 1, 1, 100.0, 100.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        return p;
    }

    // SHOWCASE ** SCROLLPANE **
    public static JPanel createScrollPanePanel() {

        // A scrolling text area and a scrolling list side by side in a FlowLayout, both filled
        // from the same 14 names.
        JPanel p = new JPanel(new FlowLayout());
        String[] animals = { "Bird", "Cow", "Cat", "Caterpillar", "Dog", "Eagle", "Elephant", "Fish", "Frog", "Goat", "Gorilla", "Lion", "Rabbit", "Pig" };
        JTextArea tf = new JTextArea(24, 60);
        for (String a : Arrays.asList(animals)) {
            // Each name is appended after a newline, so the text begins with an empty line and
            // ends up 15 lines long.
            tf.setText(tf.getText() + "\n" + a);
        }
        // Overriding getPreferredSize pins the scroll pane at 300 by 200 pixels under FlowLayout,
        // however large the 24-row, 60-column text area asks to be, so the viewport can be smaller
        // than its content and scroll.
        p.add(new JScrollPane(tf) {

            @Override
            public Dimension getPreferredSize() {

                return new Dimension(300, 200);
            }
        });
        JList list = new JList(animals);

        p.add(new JScrollPane(list) {

            @Override
            public Dimension getPreferredSize() {

                return new Dimension(300, 200);
            }
        });
        return p;
    }

    // SHOWCASE ** LISTS **
    public static JPanel createListsPanel() {

        // Three lists over the same names in columns 0 to 2, each with a caption row: the default
        // UI, striped style and source-list style.
        JPanel p = new JPanel(new GridBagLayout());
        Insets ins = new Insets(5, 5, 5, 5);
        String[] animals = { "Bird", "Cow", "Cat", "Caterpillar", "Dog", "Eagle", "Elephant", "Fish", "Frog", "Goat", "Gorilla", "Lion", "Rabbit", "Pig" };
        int counter = 0;
        p.add(new JLabel("normal"), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        p.add(new JLabel("striped"), new GridBagConstraints(1, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        p.add(new JLabel("SourceList"), new GridBagConstraints(2, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        counter++;
        JList list1 = new JList(animals);
        p.add(new JScrollPane(list1) {

            @Override
            public Dimension getPreferredSize() {

                return new Dimension(300, 200);
            }
        }, new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        JList list2 = new JList(animals);
        // setUI installs AquaGUIListUI on this list only, in place of the delegate the look and
        // feel assigned; the List.style key is set after it.
        list2.setUI(new AquaGUIListUI());
        list2.putClientProperty("List.style", "striped");
        p.add(new JScrollPane(list2) {

            @Override
            public Dimension getPreferredSize() {

                return new Dimension(300, 200);
            }
        }, new GridBagConstraints(1, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        JList list3 = new JList(animals);
        list3.setUI(new AquaGUIListUI());
        list3.putClientProperty("List.style", "sourceList");
        JScrollPane sp3 = new JScrollPane(list3) {

            @Override
            public Dimension getPreferredSize() {

                return new Dimension(300, 200);
            }

        };
        p.add(sp3, new GridBagConstraints(2, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        // AntiLayoutAttack
        p.add(new JLabel(""), new GridBagConstraints(0, counter, 3, 1, 100.0, 100.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        return p;
    }

    // SHOWCASE ** Trees **
    public static JPanel createTreesPanel() {

        JPanel p = new JPanel(new GridBagLayout());
        Insets ins = new Insets(5, 5, 5, 5);
        String[] animals = { "Bird", "Cow", "Cat", "Caterpillar", "Dog", "Eagle", "Elephant", "Fish", "Frog", "Goat", "Gorilla", "Lion", "Rabbit", "Pig" };
        // Tree of five "Favoriten" folders, each holding the 14 names. Under each "Cow" node go
        // five nodes "Cow0" to "Cow4", each again holding the 14 names. That makes 90 nodes per
        // folder and 450 below the root.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        for (int i = 0; i < 5; i++) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode("Favoriten " + i);
            for (String s : Arrays.asList(animals)) {
                DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(s);
                node.add(node2);
                // equals compares content, so in each folder exactly the one "Cow" entry gets
                // children.
                if (s.equals("Cow")) {
                    for (int j = 0; j < 5; j++) {
                        DefaultMutableTreeNode nodej = new DefaultMutableTreeNode(s + j);
                        for (String s1 : Arrays.asList(animals)) {
                            nodej.add(new DefaultMutableTreeNode(s1));
                        }
                        node2.add(nodej);
                    }
                }
            }

            root.add(node);
        }
        int counter = 0;
        p.add(new JLabel("normal"), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        p.add(new JLabel("striped"), new GridBagConstraints(1, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        p.add(new JLabel("sourceList"), new GridBagConstraints(2, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        counter++;
        // All three trees are built on the same root, and each JTree(root) gets its own model over
        // the shared nodes. Expanding one tree therefore does not expand the others, but renaming
        // a node in this editable tree changes the node object that the other trees display too.
        JTree t1 = new JTree(root);
        t1.setEditable(true);
        // The root is hidden but handles are shown, so the five folders appear as top-level
        // entries that can still be expanded.
        t1.setRootVisible(false);
        t1.setShowsRootHandles(true);
        p.add(new JScrollPane(t1) {

            @Override
            public Dimension getPreferredSize() {

                return new Dimension(300, 200);
            }
        }, new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        JTree t2 = new JTree(root);
        t2.setShowsRootHandles(true);
        t2.setUI(new AquaGUITreeUI());
        t2.putClientProperty("List.style", "striped");
        t2.setRootVisible(false);
        JScrollPane sc = new JScrollPane(t2) {

            @Override
            public Dimension getPreferredSize() {

                return new Dimension(300, 200);
            }
        };
        // Two-pixel left and right insets set on the tree itself, inside the scroll pane.
        t2.setBorder(new EmptyBorder(0, 2, 0, 2));
        p.add(sc, new GridBagConstraints(1, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));

        JTree t4 = new JTree(root);
        t4.setShowsRootHandles(true);
        t4.setRootVisible(false);
        t4.setUI(new AquaGUITreeUI());
        t4.putClientProperty("List.style", "sourceList");
        JScrollPane sc4 = new JScrollPane(t4) {

            @Override
            public Dimension getPreferredSize() {

                return new Dimension(300, 200);
            }
        };
        t4.setBorder(new EmptyBorder(0, 2, 0, 2));
        p.add(sc4, new GridBagConstraints(2, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        // AntiLayoutAttack
        p.add(new JLabel(""), new GridBagConstraints(0, counter, 3, 1, 100.0, 100.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        return p;
    }

    // SHOWCASE ** Table **
    public static JPanel createTablePanel() {

        JPanel p = new JPanel(new GridBagLayout());
        p.setOpaque(false);
        Insets ins = new Insets(5, 5, 5, 5);
        // One six-name array serves as the column header and, eight times over, as every row,
        // giving an 8 by 6 table whose rows all repeat the header names.
        String[] t1 = { "Bird", "Cow", "Cat", "Caterpillar", "Dog", "Fish" };
        String[][] tab = { t1, t1, t1, t1, t1, t1, t1, t1 };
        int counter = 0;
        p.add(new JLabel("normal"), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        p.add(new JLabel("striped"), new GridBagConstraints(1, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        counter++;
        JTable table1 = new JTable(tab, t1);

        JScrollPane sc = new JScrollPane(table1) {

            @Override
            public Dimension getPreferredSize() {

                return new Dimension(300, 200);
            }
        };
        p.add(sc, new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        JTable table2 = new JTable(tab, t1);
        // Only the second table gets AquaGUITableUI and the striped key; the first keeps the look
        // and feel's default table UI.
        table2.setUI(new AquaGUITableUI());
        table2.putClientProperty("List.style", "striped");
        JScrollPane sc2 = new JScrollPane(table2) {

            @Override
            public Dimension getPreferredSize() {

                return new Dimension(300, 200);
            }
        };
        p.add(sc2, new GridBagConstraints(1, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        // AntiLayoutAttack
        p.add(new JLabel(""), new GridBagConstraints(0, counter, 2, 1, 100.0, 100.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        return p;
    }

    public static JPanel createDialogsPanel() {

        // Rows of caption and button, each button opening a different kind of dialog or menu. The
        // file choosers, native file dialogs and confirm box are modal and block the event thread
        // until they close.
        JPanel p = new JPanel(new GridBagLayout());
        p.setOpaque(false);
        String[] sizevariants = { "regular", "inactive" };
        int counter = 0;
        Insets ins = new Insets(5, 5, 5, 5);
        int counter2 = 0;

        p.add(new JLabel("File Menu"), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        p.add(new JButton(new AbstractAction("open") {

            public void actionPerformed(ActionEvent ae) {
                JFileChooser fc = new JFileChooser();
                // Lists files with the jpg extension plus folders for navigation; the description
                // string is the text shown for the filter.
                FileNameExtensionFilter xmlfilter = new FileNameExtensionFilter("jpg files (*.jpg)", "jpg");
                fc.setFileFilter(xmlfilter);
                // Centers the chooser over the window that contains p and returns when the chooser
                // closes.
                fc.showOpenDialog(p);
            }
        }), new GridBagConstraints(1, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        counter++;
        p.add(new JLabel("File Menu"), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        p.add(new JButton(new AbstractAction("save") {

            public void actionPerformed(ActionEvent ae) {
                JFileChooser fc = new JFileChooser();
                fc.showSaveDialog(p);
            }

        }), new GridBagConstraints(1, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        counter++;
        p.add(new JLabel("File Menu native"), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        p.add(new JButton(new AbstractAction("open") {

            public void actionPerformed(ActionEvent ae) {
                // Native AWT file dialog. The cast requires p's window to be a Dialog, which holds
                // when the panel sits inside the JDialog built by showWindow.
                FileDialog fc = new FileDialog((Dialog) SwingUtilities.getWindowAncestor(p), "Open", FileDialog.LOAD);
                fc.setVisible(true);
            }

        }), new GridBagConstraints(1, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        counter++;
        p.add(new JLabel("File Menu native"), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        p.add(new JButton(new AbstractAction("save") {

            public void actionPerformed(ActionEvent ae) {
                FileDialog fc = new FileDialog((Dialog) SwingUtilities.getWindowAncestor(p), "Save", FileDialog.SAVE);
                fc.setVisible(true);
            }

        }), new GridBagConstraints(1, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        counter++;
        p.add(new JLabel("Confirm Dialog"), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        p.add(new JButton(new AbstractAction("open") {

            public void actionPerformed(ActionEvent ae) {
                // Modal confirm with OK and Cancel buttons, placed relative to p's window.
                JOptionPane.showConfirmDialog(p, "Confirm?", "Confirm?", JOptionPane.OK_CANCEL_OPTION);
            }
        }), new GridBagConstraints(1, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        counter++;
        p.add(new JLabel("JPopUp Menu"), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        // jb is created before its action so the action can refer to it, and it is final for use
        // in the anonymous class.
        final JButton jb = new JButton();

        final JPopupMenu pop = new JPopupMenu();
        pop.add(new JMenuItem("JMenuItem 1"));
        pop.add(new JMenuItem("JMenuItem 2"));
        JMenuItem a3 = new JMenuItem("JMenuItem selected");
        // setSelected on a plain JMenuItem only changes its model state; whether that is drawn
        // depends on the look and feel.
        a3.setSelected(true);
        pop.add(a3);
        JRadioButtonMenuItem a4 = new JRadioButtonMenuItem("JRadioButtonMenuItem selected");
        a4.setSelected(true);
        pop.add(a4);
        JCheckBoxMenuItem a5 = new JCheckBoxMenuItem("JCheckboxmenuitem selected");
        a5.setSelected(true);
        pop.add(a5);

        jb.setAction(new AbstractAction("open") {

            public void actionPerformed(ActionEvent ae) {
                // Opens the popup with its top-left corner at the button's own top-left corner,
                // since 0, 0 is in button coordinates.
                pop.show(jb, 0, 0);
            }

        });
        p.add(jb, new GridBagConstraints(1, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        counter++;
        // AntiLayoutAttack
        counter++;
        // counter was bumped twice after the last row, so one empty, collapsed row lies between
        // that row and this filler.
        p.add(new JLabel(""), new GridBagConstraints(0, counter, 1, 1, 100.0, 100.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        return p;
    }

    public static JPanel createTextfieldsPanel() {

        // A text area at the top of column 1, then eleven label and field rows beneath it in rows
        // 1 to 11.
        JPanel p = new JPanel(new GridBagLayout());
        p.setOpaque(false);
        int counter = 0;
        Insets ins = new Insets(5, 5, 5, 5);
        JTextArea field = new JTextArea(20, 20);
        field.setText("Textfield");
        field.setBorder(new JTextField().getBorder());
        // weightx 0 keeps the area from claiming spare width; column 1 takes its weight from the
        // fields instead.
        p.add(field, new GridBagConstraints(1, counter, 1, 1, 0.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));

        counter++;
        for (int i = 0; i < 11; i++) {
            p.add(new JLabel("Textfield " + i), new GridBagConstraints(0, counter, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
            // The field's weightx of 5.0 gives column 1 a weight of 5, while the filler's weightx
            // of 100 lifts column 0 to 100, so column 0 takes about 100 of 105 parts of the spare
            // width. BASELINE aligns each field on the row's text baseline.
            p.add(new JTextField("Field                       "), new GridBagConstraints(1, counter, 1, 1, 5.0, 1.0, GridBagConstraints.BASELINE, GridBagConstraints.HORIZONTAL, ins, 0, 0));
            counter++;
        }
        // AntiLayoutAttack
        p.add(new JLabel(""), new GridBagConstraints(0, counter, 1, 1, 100.0, 100.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, ins, 0, 0));
        return p;
    }

    // SHOWCASE ** OTHER **
    public static JPanel createMiscControlsPanel() {

        // One left-aligned flow: four basic controls, then five plain combo boxes, five editable
        // ones and five spinners, each set of five covering the size variants, for 19 components
        // in all.
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setOpaque(false);
        p.add(new JButton("JButton"));
        p.add(new JToggleButton("JToggleButton"));
        p.add(new JLabel("JLabel"));
        p.add(new JCheckBox("JCheckbox"));
        String[] sizevariants = { "mini", "small", "regular", "large", "inactive" };

        // Size variant or disabled state is set inline, with the same effect as applySizeVariant.
        for (String sizev : Arrays.asList(sizevariants)) {
            JComboBox ch = new JComboBox(new String[] { sizev, "Cat", "Dog", "Rabbit", "Pig" });

            if (sizev.equalsIgnoreCase("inactive")) {
                ch.setEnabled(false);
            } else {
                ch.putClientProperty("JComponent.sizeVariant", sizev);
            }
            p.add(ch);
        }
        // Same as the loop above, but the boxes are editable.
        for (String sizev : Arrays.asList(sizevariants)) {
            JComboBox ch = new JComboBox(new String[] { sizev, "Cat", "Dog", "Rabbit", "Pig" });
            ch.setEditable(true);
            if (sizev.equalsIgnoreCase("inactive")) {
                ch.setEnabled(false);
            } else {
                ch.putClientProperty("JComponent.sizeVariant", sizev);
            }
            p.add(ch);
        }

        for (String sizev : Arrays.asList(sizevariants)) {
            String[] monthStrings = { sizev + " 0", sizev + " 1", sizev + " 2", sizev + " 3", sizev + " 4" };
            SpinnerListModel monthModel = new SpinnerListModel(monthStrings);
            JSpinner spinner = new JSpinner(monthModel);
            if (sizev.equalsIgnoreCase("inactive")) {
                spinner.setEnabled(false);
            } else {
                spinner.putClientProperty("JComponent.sizeVariant", sizev);
            }
            p.add(spinner);
        }

        return p;
    }

    public static JPanel createSlidersPanel() {

        // Twenty sliders in one left-aligned flow, five per loop with one per size variant;
        // FlowLayout wraps them to the panel's width.
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setOpaque(false);
        String[] sizevariants = { "mini", "small", "regular", "large", "inactive" };

        for (String sizev : Arrays.asList(sizevariants)) {
            // Range 0 to 100 at value 10. Major ticks every 20 carry the labels 0, 20, ..., 100
            // (six labels), and minor ticks fall every 10.
            JSlider slide = new JSlider(JSlider.VERTICAL, 0, 100, 10);
            slide.setPaintTicks(true);
            slide.setMajorTickSpacing(20);
            slide.setMinorTickSpacing(10);
            slide.setPaintLabels(true);
            if (sizev.equalsIgnoreCase("inactive")) {
                slide.setEnabled(false);
            } else {
                slide.putClientProperty("JComponent.sizeVariant", sizev);
            }
            p.add(slide);
        }
        for (String sizev : Arrays.asList(sizevariants)) {
            // JSlider(orientation) uses the defaults of 0 to 100 at value 50 and shows no ticks or
            // labels.
            JSlider slide = new JSlider(JSlider.VERTICAL);

            if (sizev.equalsIgnoreCase("inactive")) {
                slide.setEnabled(false);
            } else {
                slide.putClientProperty("JComponent.sizeVariant", sizev);
            }
            p.add(slide);
        }
        for (String sizev : Arrays.asList(sizevariants)) {
            // Horizontal counterparts of the two vertical loops above, with the same range, tick
            // and label settings.
            JSlider slide = new JSlider(JSlider.HORIZONTAL, 0, 100, 10);
            slide.setPaintTicks(true);
            slide.setMajorTickSpacing(20);
            slide.setMinorTickSpacing(10);
            slide.setPaintLabels(true);
            if (sizev.equalsIgnoreCase("inactive")) {
                slide.setEnabled(false);
            } else {
                slide.putClientProperty("JComponent.sizeVariant", sizev);
            }
            p.add(slide);
        }
        for (String sizev : Arrays.asList(sizevariants)) {
            JSlider slide = new JSlider(JSlider.HORIZONTAL);

            if (sizev.equalsIgnoreCase("inactive")) {
                slide.setEnabled(false);
            } else {
                slide.putClientProperty("JComponent.sizeVariant", sizev);
            }
            p.add(slide);
        }

        return p;
    }

    public static void showAwtDemo() {

        // Plain AWT Frame with heavyweight controls to compare with the Swing panels, 400 by 400
        // pixels at (100, 100).
        Frame d1 = new Frame();
        Panel p = new Panel(new FlowLayout());
        p.add(new Button("Button"));
        p.add(new Label("Label"));
        p.add(new Checkbox("Checkbox"));
        p.add(new TextField("TextField", 30));
        p.add(new TextArea(20, 30));
        d1.add(p);
        d1.setBounds(100, 100, 400, 400);
        d1.setVisible(true);
    }

    // **Segmented stuff**

    public static JComponent createSegmentBox(List<AbstractButton> segmentButtons) {

        // Lays the buttons out left to right in list order; an empty list gives an empty box.
        Box layoutBox = Box.createHorizontalBox();
        for (AbstractButton button : segmentButtons) {
            layoutBox.add(button);
        }
        return layoutBox;
    }

    public static AbstractButton createSegmentButton(String style, String position, ButtonGroup buttonGrp) {

        AbstractButton button;
        // Middle segments become JToggleButtons that stay selected once clicked. The end pieces
        // (first, last, only) are plain JButtons, which show a press but keep no selection. The
        // position string also serves as the button's text.
        if (position != "middle") {
            button = new JButton(position);
        } else {
            button = new JToggleButton(position);
        }

        // style and position go into the button's client properties for the look and feel to read.
        button.putClientProperty("JButton.buttonType", style);
        button.putClientProperty("JButton.segmentPosition", position);
        // Within one group, at most one button is selected at a time.
        buttonGrp.add(button);
        return button;
    }

    /**
     * @param numButtons
     *            Anzahl Buttons
     * @param buttonGrp
     *            Buttonverbund
     * @return Liste der im Segment erstellten Buttons
     */
    public static List<AbstractButton> createSegmentButtons(int numButtons, ButtonGroup buttonGrp, String style) {

        List<AbstractButton> buttons = new ArrayList<AbstractButton>();
        // A count of 1 gives a single button with position "only". Otherwise the list holds first,
        // numButtons - 2 middles and last; for example, 4 gives first, middle, middle, last. For 0
        // or a negative count the loop does not run and the list still holds first and last, so
        // the result has two buttons.
        if (numButtons == 1) {
            buttons.add(createSegmentButton(style, "only", buttonGrp));
        } else {
            buttons.add(createSegmentButton(style, "first", buttonGrp));

            for (int i = 0; i < numButtons - 2; i++) {
                buttons.add(createSegmentButton(style, "middle", buttonGrp));
            }

            buttons.add(createSegmentButton(style, "last", buttonGrp));
        }

        return buttons;
    }

    public static List<AbstractButton> createSegmentedButtons(int numButtons, ButtonGroup buttonGroup) {

        // These wrappers fix the style name and pass straight through to createSegmentButtons.
        return createSegmentButtons(numButtons, buttonGroup, "segmented");
    }

    public static List<AbstractButton> createSegmentedRoundRectButtons(int numButtons, ButtonGroup buttonGroup) {

        return createSegmentButtons(numButtons, buttonGroup, "segmentedRoundRect");
    }

    public static List<AbstractButton> createSegmentedCapsuleButtons(int numButtons, ButtonGroup buttonGroup) {

        return createSegmentButtons(numButtons, buttonGroup, "segmentedCapsule");
    }

    public static List<AbstractButton> createSegmentedTexturedButtons(int numButtons, ButtonGroup buttonGroup) {

        return createSegmentButtons(numButtons, buttonGroup, "segmentedTextured");
    }
}
