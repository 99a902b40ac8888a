/*
 * Shows one category column in the inspector as a header cell above a vertical list of rows, one
 * row per film object that the current strip holds in that category. refresh() reads the strip
 * from the shared ColumnModel, rebuilds the rows and gives each its matching board labels and,
 * optionally, a count. It also gives every row the same prefix width. After refresh marks the cell
 * fixed-width, which it does only when the list is non-empty, the size getters take their width
 * from computeColumnWidth().
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.StripQueries;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.board.BoardLabels;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.google.common.collect.Lists;
import com.selrenix.rest.DataView;
import com.selrenix.tools.LayoutUtil;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JPanel;

@SuppressWarnings({"unchecked", "ConstantConditions", "unused"})
public // Makes controls for list of film objects (links)
class FilmObjectListPanel
        extends JPanel
        implements DataView, ColumnProvider {

    // computeColumnWidth returns this width when there is no strip or the category has no objects.
    public static final int EMPTY_WIDTH = 500;

    // These bounds clamp measured pixel widths: prefixes fall between 10 and 70, names between 200
    // and 400.
    private static final int MAX_PREFIX_WIDTH = 70;
    private static final int MIN_PREFIX_WIDTH = 10;
    private static final int MAX_NAME_WIDTH = 400;
    private static final int MIN_NAME_WIDTH = 200;
    private DocumentWindow window;
    private InspectorPanel inspectorPanel;
    private CategoryColumn column;
    private ColumnModel model;
    // Holds the header cell in row 0 and listPanel in row 1, while listLayout stacks the object
    // rows inside listPanel.
    private GridBagLayout layout = new GridBagLayout();
    ColumnCell cell;
    private LayoutManager layoutManager;
    private GridBagLayout listLayout = new GridBagLayout();
    private JPanel listPanel = new JPanel();


    public FilmObjectListPanel(DocumentWindow window,
                               InspectorPanel panel,
                               CategoryColumn category,
                               ColumnModel model) {
        this.inspectorPanel = panel;
        this.window = window;
        this.column = category;
        this.model = model;
        // Runs after the fields are assigned, because the ColumnCell is built from window, column
        // and model.
        buildComponents();
        afterConstruction();
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Constructor utils

    private void buildComponents() {
        setOpaque(true);
        setBackground(Palette.PANEL_BACKGROUND);
        setFocusable(false);
        setLayout(layout);

        listPanel.setLayout(listLayout);
        listPanel.setOpaque(false);

        cell = new ColumnCell(window, column, model);

        setFont(AppFonts.getInspectorFont());

        // The header sits at gridy 0 with a 5 px top inset. The list below it takes all spare
        // weight and is indented 6 px.
        LayoutUtil.addToLayout(this, layout, cell, 0, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.WEST);
        LayoutUtil.addToLayout(this, layout, listPanel, 0, 1, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), GridBagConstraints.NORTHWEST);

    }

    private void afterConstruction() {

    }

    /////////////////////////////////////////////////////////////////////////////////
    // Public

    public CategoryColumn getCategoryColumn() {
        return column;
    }

    @Override
    public Optional<MainTableColumn> getMainTableColumn() {
        // A null column yields an empty Optional.
        return Optional.ofNullable(column);
    }


    /////////////////////////////////////////////////////////////////////////////////
    // DataView Interface

    @Override
    public JComponent getView() {
        // Returns only the header cell as the view, not the whole panel with its list.
        return cell;
    }

    public void onDataChanged() {

    }

    /////////////////////////////////////////////////////////////////////////////////
    // Paint, layout, init and utils


    @Override
    public Dimension getPreferredSize() {
        // Width comes from computeColumnWidth only while the cell is fixed-width; height always
        // comes from the layout.
        return new Dimension(cell.isFixedWidth() ? computeColumnWidth() : super.getPreferredSize().width, super.getPreferredSize().height);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(cell.isFixedWidth() ? computeColumnWidth() : super.getMinimumSize().width, super.getMinimumSize().height);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(cell.isFixedWidth() ? computeColumnWidth() : super.getMaximumSize().width, super.getMaximumSize().height);
    }

    private int maxPrefixWidth(FontMetrics metrics, Collection<FilmObject> objects) {
        // The reduce identity of 0 makes an empty collection measure 0, which is then raised to
        // 10. For example, widths 35 and 90 give 90, clamped to 70.
        int width = objects.stream().map(fo -> metrics.stringWidth(fo.prefix)).reduce(0, Integer::max);

        if (width < MIN_PREFIX_WIDTH) return MIN_PREFIX_WIDTH;
        if (width > MAX_PREFIX_WIDTH) return MAX_PREFIX_WIDTH;
        return width;
    }

    private int maxNameWidth(FontMetrics metrics, Collection<FilmObject> objects) {
        // For example, names at most 150 px wide give 150, which is raised to 200.
        int width = objects.stream().map(fo -> metrics.stringWidth(fo.name)).reduce(0, Integer::max);

        if (width < MIN_NAME_WIDTH) return MIN_NAME_WIDTH;
        if (width > MAX_NAME_WIDTH) return MAX_NAME_WIDTH;
        return width;
    }

    public int computeColumnWidth() {
        FilmObjectStrip f = model.getStrip();
        // A null strip counts as an empty list, so it takes the EMPTY_WIDTH path.
        List<FilmObject> objects = f == null ? Lists.newArrayList() : StripQueries.getFilmObjects(f, column.cat);
        if (objects.isEmpty()) return EMPTY_WIDTH;

        FontMetrics metrics = getFontMetrics(getFont());
        // Adds two fixed gaps of 10 and 12 px. For example, prefix 40 + 22 + name 250 = 312. With
        // counts shown, the width of "100 " is added for the count text.
        int width = maxPrefixWidth(metrics, objects) + 10 + 12 + maxNameWidth(metrics, objects);
        if (column.count) width += metrics.stringWidth("100 ");
        return width;
    }

    public void refresh() {
        FilmObjectStrip strip = model.getStrip();
        List<FilmObject> objects = strip == null ? Lists.newArrayList() : StripQueries.getFilmObjects(strip, column.cat);

        // An empty list hides the rows and clears the fixed width, so the size falls back to the
        // layout's values.
        listPanel.setVisible(!objects.isEmpty());
        cell.setFixedWidth(!objects.isEmpty());
        cell.refresh();
        listPanel.removeAll();

        if (!objects.isEmpty()) {
            while (listPanel.getComponentCount() < objects.size()) {
                FilmObjectRow row = new FilmObjectRow(inspectorPanel);
                // Each row's gridy is the current component count, so rows stack in index order.
                LayoutUtil.addToLayout(listPanel, listLayout, row, 0, listPanel.getComponentCount(), 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

            }
            while (listPanel.getComponentCount() > objects.size()) {
                listPanel.remove(listPanel.getComponentCount() - 1);
            }

            // Every row gets one shared prefix width so that their names line up.
            int maxFixScan = maxPrefixWidth(getFontMetrics(getFont()), objects);

            for (int ii = 0; ii < objects.size(); ii++) {

                // When no board panel is found, the row gets an empty label list.
                BoardPanel boardPanel = BoardActions2.boardPanelFor(window.board);
                List<String> matchingLabels = (boardPanel != null) ? BoardLabels.collectItems(boardPanel, strip, column, objects.get(ii)) : new ArrayList<>();
                if (column.count) {
                    // In count mode, the row also receives how often the object appears in the
                    // strip.
                    int count = StripQueries.getObjectCount(strip, objects.get(ii));
                    ((FilmObjectRow) listPanel.getComponent(ii)).update(column, objects.get(ii), matchingLabels, count);
                } else {
                    ((FilmObjectRow) listPanel.getComponent(ii)).update(column, objects.get(ii), matchingLabels);
                }
                ((FilmObjectRow) listPanel.getComponent(ii)).setPrefixWidth(maxFixScan);
            }
            // Revalidates listPanel because its children were replaced.
            listPanel.revalidate();
        }

        // Lays out this panel again and revalidates it, so that parents ask for the new sizes.
        doLayout();
        revalidate();
    }

}
