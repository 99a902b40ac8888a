/*
 * A popup grid of icons, 12 columns of 40-pixel cells, showing the entries of
 * ResourceConfig.streamlineResources. Entries whose value is null appear as empty cells and can be
 * neither selected nor clicked. Clicking a real icon hides the popup and passes the entry's name
 * to the IconPickListener. Losing window focus hides and disposes the popup. Hovered or selected
 * cells show the matching icon from filledResources instead of the normal one, and each mouse move
 * repaints the list to keep the hover state current.
 */
package com.telmelia.gui.iconpicker;

import com.telmelia.ResourceConfig;
import com.selrenix.rest.DataView;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.popup.PopupWindow;
import com.selrenix.tools.windows.WindowUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;

import org.apache.commons.collections4.map.LinkedMap;

/**
 * Darstellung Liste der Sysmbole.
 */
public class IconChooserPopup extends PopupWindow implements DataView {

    private GridBagLayout layout = new GridBagLayout();
    private JLabel titleLabel = new JLabel();

    private JList iconList;
    private ListModel iconListModel;

    /**
     * Aktuell gewähltes Icon.
     */
    private String selectedIcon;

    private boolean updatingSelection = false;

    private IconPickListener listener;

    /**
     * Width and height of one grid cell in pixels, used for the fixed cell size and the list's
     * preferred size.
     */
    private static final int CELL_SIZE = 40;
    public static final int COLUMNS = 12;

    /**
     * @param owner Parent-Komponente des Popups.
     * @param pickListener Notifiziert, wenn der User ein Icon ausgewählt hat.
     */
    public IconChooserPopup(Component owner, IconPickListener pickListener) {
        super(owner);
        listener = pickListener;
        buildList();
        addListeners();
        updateButtonTexts();
    }

    private void buildList() {
        setLayout(layout);
        WindowUtils.configure(this, true);

        // The model reads the shared resource map on every call, so its size and entries follow
        // the map's current content; elements are the entry names.
        iconListModel = new AbstractListModel() {
            @Override
            public int getSize() {
                return ResourceConfig.streamlineResources.size();
            }

            @Override
            public Object getElementAt(int index) {
                return ResourceConfig.streamlineResources.get(index);
            }
        };

        iconList = new JList(iconListModel) {
            @Override
            public Dimension getPreferredSize() {
                // With 100 entries, the width is 40*12=480 and the height is ceil(100/12)=9 rows
                // times 40 = 360. The float division keeps the last partial row from being
                // dropped.
                return new Dimension(CELL_SIZE * COLUMNS,
                    (int) Math.ceil((float) ResourceConfig.streamlineResources.size() / COLUMNS) * CELL_SIZE);
            }

            // Minimum and maximum equal the preferred size, so the grid layout keeps the list at
            // its computed size.
            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }

            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
        };
        iconList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        iconList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        // HORIZONTAL_WRAP with a visible row count of 0 fills rows left to right and wraps them by
        // the available width.
        iconList.setVisibleRowCount(0);
        iconList.setOpaque(true);
        iconList.setSelectionModel(new DefaultListSelectionModel() {
            @Override
            public void setSelectionInterval(int index0, int index1) {
                // Sorgt dafür, dass kein Leer-Feld (Eintrag ohne Icon) gewählt werden kann.
                if (index0 >= 0 && ResourceConfig.streamlineResources.getValue(index0) == null) {
                    return;
                }
                super.setSelectionInterval(index0, index1);
            }
        });
        iconList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // The superclass call configures the label first; its text is then cleared so only
                // the icon shows.
                Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (component instanceof JLabel && value instanceof String) {
                    JLabel jLabel = (JLabel) component;
                    jLabel.setText(null);
                    // getMousePosition is null when the pointer is outside the list, which counts
                    // as not hovered.
                    Point mousePoint = list.getMousePosition();
                    // A cell that is neither selected nor hovered gets its normal icon, which is
                    // null for empty cells; otherwise the filled variant is looked up by the
                    // entry's name.
                    if (!isSelected && (mousePoint == null || list.locationToIndex(mousePoint) != index)) {
                        jLabel.setIcon((Icon) ResourceConfig.streamlineResources.getValue(index));
                    } else if (ResourceConfig.streamlineResources.get(index) != null) {
                        jLabel.setIcon((Icon) ((LinkedMap) ResourceConfig.filledResources).get(ResourceConfig.streamlineResources.get(index)));
                    }
                    jLabel.setHorizontalAlignment(JLabel.CENTER);
                    jLabel.setVerticalAlignment(JLabel.CENTER);
                    // With the label not opaque, no selection background is painted, so the filled
                    // icon is what marks a selected or hovered cell.
                    jLabel.setOpaque(false);
                    jLabel.setBorder(null);
                }
                return component;
            }
        });
        iconList.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                // Hover rendering depends on the mouse position, so the list is repainted on every
                // move.
                iconList.repaint();
            }
        });
        iconList.setBackground(Color.white);
        getRootPane().setBackground(Color.white);
        getRootPane().setOpaque(true);
        setBackground(Color.white);

        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));

        GridBagHelper.addComponent(this, layout, iconList, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
            GridBagConstraints.NORTHWEST);
    }

    private void addListeners() {
        iconList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int clickedIndex = iconList.locationToIndex(e.getPoint());
                // Clicks on empty cells are ignored; the popup is hidden before the listener is
                // notified.
                if (clickedIndex >= 0 && ResourceConfig.streamlineResources.getValue(clickedIndex) != null) {
                    String selIcon = ResourceConfig.streamlineResources.get(clickedIndex);
                    IconChooserPopup.this.setVisible(false);
                    listener.onIconPicked(selIcon);
                }
            }
        });
        // Automatisches Ausblenden bei Verlassen des Fensters
        addWindowFocusListener(new WindowFocusListener() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
            }

            @Override
            public void windowLostFocus(WindowEvent e) {
                // The popup is disposed as well as hidden, so each loss of focus releases the
                // window.
                IconChooserPopup.this.setVisible(false);
                dispose();
            }
        });
    }

    /**
     * Setzt das gewählte Icon und aktualisiert die Selektion, falls es sich geändert hat.
     *
     * @param iconName
     *            - Name des zu wählenden Icons
     */
    public void setSelectedIcon(String iconName) {

        // Fixed cell sizes are set before the selection refresh, whose pack then uses them.
        iconList.setFixedCellHeight(CELL_SIZE);
        iconList.setFixedCellWidth(CELL_SIZE);

        // The comparison ignores case, so a name that differs only in case causes no refresh; a
        // null current icon always triggers one, and a null argument against a set icon clears the
        // selection.
        if (selectedIcon == null || !selectedIcon.equalsIgnoreCase(iconName)) {
            selectedIcon = iconName;

            refreshSelection();
        }
    }

    public void updateButtonTexts() {
    }

    /**
     * Verändert automatisch {@link #updatingSelection}.
     */
    public void refreshSelection() {
        try {
            updatingSelection = true;

            iconList.repaint();

            // A null or blank name clears the selection; a name missing from the resources gives
            // -1 from indexOf.
            if (selectedIcon != null && !selectedIcon.trim().isEmpty()) {
                iconList.setSelectedIndex(ResourceConfig.streamlineResources.indexOf(selectedIcon));
            } else {
                iconList.clearSelection();
            }
        } finally {
            updatingSelection = false;
        }
        // pack runs after the selection update so the popup fits the list's fixed preferred size.
        pack();
    }
}
