/*
 * Wraps a given component under a caption label as one inspector panel, and reports that component
 * and an optional table column through ColumnProvider. The constructor stores the content and then
 * runs initView, which styles both parts, lays them out and calls addListeners. A focus listener
 * on the content swaps the panel border, and presses on the panel or label move focus into the
 * content. paintComponent fills the background itself and draws one-pixel edge lines in
 * borderColor on each side whose padding is positive.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.Themes;
import com.selrenix.tools.ColorTools;
import com.selrenix.tools.GridBagTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class ColumnInspectorPanel2 extends JComponent implements ColumnProvider
{
    public static final int LINE_WIDTH = 1;

    protected static final Insets NO_INSETS = new Insets(0, 0, 0, 0);

    /**
     * Both borders take up 8 pixels per side (2 matte plus 6 empty in the focused one), so the
     * content does not shift when focus changes.
     */
    private final Border plainBorder = BorderFactory.createEmptyBorder(8, 8, 8, 8);
    private final Border focusedBorder = BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(2, 2, 2, 2, UIManager.getColor("List.selectionBackground")),
            BorderFactory.createEmptyBorder(6, 6, 6, 6)
    );

    protected GridBagLayout layout = new GridBagLayout();
    protected JLabel label = new JLabel();
    protected JComponent content;
    /**
     * Only the sign of each side is read, in paintComponent, to choose which edges get a line; the
     * values do not change the layout.
     */
    private Insets padding = new Insets(0, 0, 0, 0);
    private Color borderColor = Prefs.delimiterColor;
    /**
     * Stays null until setColumn is called, and getColumn then reports it as an empty Optional.
     */
    private MainTableColumn column = null;

    public ColumnInspectorPanel2(JComponent content)
    {
        this.content = content;

        initView();
    }

    private void initView()
    {
        setOpaque(true);
        setBackground(Prefs.panelBackground);

        setLayout(layout);

        label.setFont(AppFonts.getInspectorPanelLabelFont());
        label.setFocusable(false);

        // The content is made transparent and borderless so the panel's own background and border
        // show through it.
        content.setBackground(null);
        content.setBorder(null);
        content.setOpaque(false);

        setFocusable(false);
        setBorder(plainBorder);

        // The label takes the top row and stretches horizontally only; the content below fills
        // both ways, and the one-pixel insets put a two-pixel gap between them.
        GridBagTools.placed(this, layout, label, 0, 0, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(NO_INSETS.top, NO_INSETS.left, 1, NO_INSETS.right), GridBagConstraints.WEST);
        GridBagTools.placed(this, layout, content, 0, 1, 1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(1, NO_INSETS.left, NO_INSETS.bottom, NO_INSETS.right), GridBagConstraints.WEST);

        addListeners();
    }

    private void addListeners()
    {
        content.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent event)
            {
                setBorder(focusedBorder);
            }

            @Override
            public void focusLost(FocusEvent event)
            {
                setBorder(plainBorder);
            }
        });

        this.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent event)
            {
                // The first press moves focus into the content; once the content already owns
                // focus, a press goes to onPressWithoutFocus, which does nothing here unless a
                // subclass overrides it.
                if (!content.isFocusOwner())
                {
                    content.requestFocusInWindow();
                }
                else
                {
                    onPressWithoutFocus();
                }
            }
        });

        // Repeats the panel's press handling so a press on the caption behaves the same way.
        label.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent event)
            {
                if (!content.isFocusOwner())
                {
                    content.requestFocusInWindow();
                }
                else
                {
                    onPressWithoutFocus();
                }
            }
        });

        // Empty listener; registering it enables mouse motion events on this panel.
        this.addMouseMotionListener(new MouseMotionAdapter()
        {
        });
    }

    public void setPadding(Insets padding)
    {
        this.padding = padding;
    }

    @Override
    public Dimension getPreferredSize()
    {
        // Keeps the height at least 55: a natural preferred height of 40 becomes 55, while 70
        // stays 70.
        return new Dimension(super.getPreferredSize().width, Integer.max(super.getPreferredSize().height, 55));
    }

    @Override
    public Dimension getMaximumSize()
    {
        return new Dimension(super.getMaximumSize().width, Integer.max(super.getMaximumSize().height, 55));
    }

    @Override
    public Dimension getMinimumSize()
    {
        // Takes its height floor from the preferred height, not the minimum, so the panel is never
        // laid out shorter than its preferred height.
        return new Dimension(super.getMinimumSize().width, Integer.max(super.getPreferredSize().height, 55));
    }

    protected void onPressWithoutFocus()
    {
    }

    public void setText(String text)
    {
        label.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        content.setEnabled(enabled);
    }

    public JComponent getContent()
    {
        return content;
    }

    public void setColumn(MainTableColumn column)
    {
        this.column = column;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        // The panel has no UI delegate, so super.paintComponent paints no background; this fill is
        // what the opaque setting relies on.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        super.paintComponent(g);

        g.setColor(borderColor);
        if (padding.top > 0)
        {
            g.fillRect(0, 0, getWidth(), LINE_WIDTH);
        }

        if (padding.left > 0)
        {
            g.fillRect(0, 0, LINE_WIDTH, getHeight());
        }

        if (padding.bottom > 0)
        {
            // When the left line exists, the bottom line starts at x = 1; with a width of 100 it
            // spans x = 1 to 99.
            g.fillRect(padding.left > 0 ? LINE_WIDTH : 0, getHeight() - LINE_WIDTH, getWidth() - (padding.left > 0 ? LINE_WIDTH : 0), LINE_WIDTH);
        }

        if (padding.right > 0)
        {
            g.fillRect(getWidth() - LINE_WIDTH, 0, LINE_WIDTH, getHeight());
        }
    }

    @Override
    public void setBackground(Color background)
    {
        super.setBackground(background);
        content.setBackground(background);
    }

    public void setBorderColor(Color color)
    {
        borderColor = color;
    }

    @Override
    public void setForeground(Color foreground)
    {
        // The caption gets a variant of the color adjusted for the current theme, while the
        // content gets the color unchanged.
        label.setForeground(ColorTools.highlightForeground(foreground, Themes.current()));
        content.setForeground(foreground);
    }

    @Override
    public Optional<MainTableColumn> getColumn()
    {
        return Optional.ofNullable(column);
    }

    @Override
    public JComponent getComponent()
    {
        // Returns the wrapped content, not the panel, as the component for column lookups.
        return content;
    }
}
