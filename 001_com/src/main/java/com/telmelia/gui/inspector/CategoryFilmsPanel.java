/*
 * A side panel for one category column: a header on top and, below it, a stack of rows with one
 * row per film in the holder's current strip for that category. The constructor builds the layout
 * once, and refreshFilms repopulates the rows whenever the strip or the selection data may have
 * changed. The size getters read the header's expanded state, so the panel is a fixed 200 pixels
 * wide while expanded and uses normal Swing sizing while collapsed.
 */
package com.telmelia.gui.inspector;

import com.telmelia.actions.BoardActions;
import com.telmelia.actions.FilmActions;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.Fonts;
import com.telmelia.gui.board.BoardFilms;
import com.telmelia.gui.board.DocumentWindow;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.google.common.collect.Lists;
import com.selrenix.rest.ManagedDocHolder;
import com.selrenix.tools.GridBagHelper;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CategoryFilmsPanel extends JPanel implements ManagedDocHolder, CategoryColumns
{
    public static final int PREFERRED_WIDTH = 200; // the width of this panel if expanded

    private static final int MAX_PREFIX_WIDTH = 70;


    private FuzWindow fuzWindow;
    private FilmSelection filmSelection;
    private CategoryColumn category;
    private StripHolder stripHolder;

    private GridBagLayout layout = new GridBagLayout();

    CategoryHeader header;

    private LayoutManager layoutManager;

    private GridBagLayout rowsLayout = new GridBagLayout();
    private JPanel rowsPanel = new JPanel();

    public CategoryFilmsPanel (FuzWindow fuzWindow, FilmSelection filmSelection,
                                CategoryColumn column, StripHolder stripHolder)
    {
        this.filmSelection = filmSelection;
        this.fuzWindow = fuzWindow;
        this.category = column;
        this.stripHolder = stripHolder;

        // initComponents must run before any sizing call, because the preferred, minimum and
        // maximum sizes all read header.
        initComponents();
        reset();
    }

    private void initComponents()
    {
        setOpaque(true);
        setBackground(Colors.BACKGROUND);
        setFocusable(false);
        setLayout(layout);

        rowsPanel.setLayout(rowsLayout);
        rowsPanel.setOpaque(false);

        header = new CategoryHeader( fuzWindow, category, stripHolder);
        setFont(Fonts.getDefaultFont());

        // The header takes grid row 0 with no weight. The rows panel takes grid row 1 with both
        // weights at 1.0, so it absorbs all extra space.
        GridBagHelper.add(this, layout, header, 0, 0, 1, 1, 0.0, 0.0, 2, new Insets(5,0,0,0), 17);
        GridBagHelper.add(this, layout, rowsPanel, 0, 1, 1, 1, 1.0, 1.0, 2, new Insets(0,6,0,0), 18);
    }


    private void reset()
    {

    }

    public CategoryColumn getCategory()
    {
        return this.category;
    }


    @Override
    public Optional<MainTableColumn> getColumn()
    {
        return Optional.ofNullable(category);
    }


    @Override
    public JComponent getHeaderComponent()
    {
        return this.header;
    }

    @Override
    public Dimension getPreferredSize()
    {
        // Preferred, minimum and maximum widths all become PREFERRED_WIDTH when expanded, which
        // pins the width under any layout that honours them. The height always comes from the
        // superclass.
        return new Dimension(this.header.isExpanded()? PREFERRED_WIDTH : super.getPreferredSize().width,
                super.getPreferredSize().height);
    }

    @Override
    public Dimension getMinimumSize()
    {
        return new Dimension(this.header.isExpanded()? PREFERRED_WIDTH : super.getMinimumSize().width,
                super.getMinimumSize().height);
    }

    @Override
    public Dimension getMaximumSize()
    {
        return new Dimension(this.header.isExpanded()? PREFERRED_WIDTH : super.getMaximumSize().width,
                super.getMaximumSize().height);
    }

    public void refreshFilms()
    {
       FilmObjectStrip strip = stripHolder.getStrip();
       List<FilmObject> films;
       // A missing strip is handled as an empty film list, so the rows are hidden and the header
       // is told there are no films.
       if (strip == null)
       {
           films = Lists.newArrayList();
       }
       else
       {
           films = com.telmelia.actions.FilmActions.getFilms(strip, category.cat);
       }

       rowsPanel.setVisible(!films.isEmpty());



       // The header's film flag is set before refresh, so the refresh can use the new state.
       header.setHasFilms(!films.isEmpty());
       header.refresh();

       rowsPanel.removeAll();
       if (!films.isEmpty())
       {
           // Each new row goes at a grid row equal to the current component count (0, 1, 2, ...),
           // so the rows stack in film order.
           while (rowsPanel.getComponentCount() < films.size())
           {
               CategoryRow row = new CategoryRow(filmSelection);
               GridBagHelper.add(rowsPanel, rowsLayout, row, 0, rowsPanel.getComponentCount(), 1, 1, 1.0, 0.0, 2, new Insets(0, 0, 0, 0), 18);
           }

           while (rowsPanel.getComponentCount() > films.size())
           {
               rowsPanel.remove(rowsPanel.getComponentCount() - 1);
           }

           // widest film prefix, capped at MAX_PREFIX_WIDTH
           FontMetrics fm = getFontMetrics(getFont());
           // The prefix column takes the widest prefix in pixels, capped. Prefixes measuring 40
           // and 85 pixels give max 85, then min(85, 70) = 70. An empty stream would reduce to 0,
           // but this block only runs when films exist.
           int width = Integer.min(
                   films.stream().map(f -> fm.stringWidth(f.prefix)).reduce(0, Integer::max), MAX_PREFIX_WIDTH
           );

           for (int i = 0; i < films.size(); i++)
           {
               FilmObject film = films.get(i);

               // Board films come from the window of the active document. When no window is found,
               // each row receives an empty list.
               DocumentWindow documentWindow = com.telmelia.actions.BoardActions.findDocumentWindow(fuzWindow.activeDocument);
               List boardFilms;
               if (documentWindow != null)
               {
                   boardFilms = BoardFilms.getFilms(documentWindow, strip, category, film);
               }
               else
               {
                   boardFilms = new ArrayList<>();
               }



               // Counting categories pass the film's count in the strip to the row; other
               // categories use the overload without a count.
               if (category.count)
               {
                   int size = FilmActions.getCount(strip, films.get(i));
                   ((CategoryRow) rowsPanel.getComponent(i)).update(category, films.get(i), boardFilms, size);
               }
               else
               {
                   ((CategoryRow) rowsPanel.getComponent(i)).update(category, films.get(i), boardFilms);
               }
               ((CategoryRow) rowsPanel.getComponent(i)).setPrefixWidth(width);
           }

           rowsPanel.revalidate();
       }

       // The layout is redone and revalidated even when there are no films, because hiding the
       // rows panel changes the panel's size.
       this.doLayout();
       this.revalidate();
    }

    public void afterLayout()
    {

    }
}
