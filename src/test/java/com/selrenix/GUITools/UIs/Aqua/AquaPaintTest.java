/*
 * Paints Aqua delegates and marks into offscreen ARGB images and checks single pixels. The checks
 * cover where the scroll bar thumb lies, how the thumb reacts to the pointer and to a fully
 * visible range, that toolbar separators are one-pixel lines, where the check icon draws its mark,
 * and that striped lists, tables and trees alternate row colours. Every component goes through the
 * one paint helper, which sizes, lays out and paints it without showing a window.
 */
package com.selrenix.GUITools.UIs.Aqua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/** The Aqua delegates and marks paint their components (headless-safe). */
public class AquaPaintTest {

    /**
     * Setting the size and laying out before painting gives children their bounds; the new ARGB
     * image starts fully transparent, so any pixel left unpainted reads as 0.
     */
    private static BufferedImage paint(JComponent c, int w, int h) {
        c.setSize(w, h);
        c.doLayout();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.createGraphics();
        c.paint(g);
        g.dispose();
        return image;
    }

    /** A 13 x 200 bar over 0..100 showing 25 at 75, its track shortened by 4 at the top and 6 at the bottom. */
    private static JScrollBar bar() {
        // Value 75 with extent 25 over 0..100 puts the visible part at the very end of the range,
        // so the thumb must sit against the bottom of the shortened track.
        JScrollBar bar = new JScrollBar(JScrollBar.VERTICAL, 75, 25, 0, 100);
        bar.setUI(new AquaGUIScrollBarUI(4, 6));
        return bar;
    }

    @Test(timeout = 60000)
    public void scrollBarPaintsItsThumbWhereTheValueIs() {
        // track 4..194: the thumb is 25 % of 190 = 47 long and at the end of the track, 147..194
        BufferedImage image = paint(bar(), 13, 200);
        int track = image.getRGB(6, 100), thumb = image.getRGB(6, 152);
        assertNotEquals(track, thumb);
        assertEquals(thumb, image.getRGB(6, 190));
        // Row 144 lies just above the thumb's start at 147, so it must still show the track.
        assertEquals(track, image.getRGB(6, 144));
        // Column 1 at row 170 is inside the thumb's vertical span yet must show the track, so the
        // thumb is narrower than the 13 px bar.
        assertEquals(track, image.getRGB(1, 170));
        // the offsets stay unpainted
        assertEquals(0, image.getRGB(6, 2));
        assertEquals(0, image.getRGB(6, 197));
    }

    @Test(timeout = 60000)
    public void thumbDarkensUnderThePointerAndHidesWhenAllIsVisible() {
        JScrollBar bar = bar();
        bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_ENTERED, 0, 0, 6, 100, 0, false));
        // Entering the bar is enough, even with the pointer at row 100 outside the thumb, for the
        // thumb at row 170 to paint in the fixed colour 0xff777777.
        assertEquals(0xff777777, paint(bar, 13, 200).getRGB(6, 170));
        // Value 0 with extent 100 over 0..100 makes the whole range visible; rows 10 and 190 must
        // then match the track at row 100, so no thumb is drawn.
        bar.setValues(0, 100, 0, 100);
        BufferedImage image = paint(bar, 13, 200);
        assertEquals(image.getRGB(6, 100), image.getRGB(6, 10));
        assertEquals(image.getRGB(6, 100), image.getRGB(6, 190));
    }

    @Test(timeout = 60000)
    public void separatorIsALineOfOnePixel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new AquaUnifiedToolbarSeperator(AquaUnifiedToolbarSeperator.orientation.horizontal), BorderLayout.NORTH);
        panel.add(new AquaUnifiedToolbarSeperator(AquaUnifiedToolbarSeperator.orientation.vertical), BorderLayout.WEST);
        // In the 50 x 30 panel the horizontal separator takes row 0 from the north and the
        // vertical one column 0 from the west; row 1 and column 1 must differ, so each line is one
        // pixel thick.
        BufferedImage image = paint(panel, 50, 30);
        int line = AquaUnifiedToolbarSeperator.SEPARATOR_COLOR.getRGB();
        assertEquals(line, image.getRGB(25, 0));
        assertEquals(line, image.getRGB(0, 15));
        assertNotEquals(line, image.getRGB(25, 1));
        assertNotEquals(line, image.getRGB(1, 15));
    }

    @Test(timeout = 60000)
    public void checkIconDrawsItsMarkInItsBox() {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.createGraphics();
        // A null component is passed, so the icon paints without needing one; it is drawn at
        // offset 10, 10 in a 12 px box.
        new CheckIcon(12).paintIcon(null, g, 10, 10);
        g.dispose();
        // the mark's corner lies at 4.2 and 7.5 tenths of the size, moved 1.5 and 3 tenths back
        assertNotEquals(0, image.getRGB(10 + 5, 10 + 9) >>> 24);
        // Shifting by 24 keeps only the alpha byte, so the box's corners at 1, 1 and 11, 11 must
        // stay fully transparent.
        assertEquals(0, image.getRGB(10 + 1, 10 + 1) >>> 24);
        assertEquals(0, image.getRGB(10 + 11, 10 + 11) >>> 24);
    }

    @Test(timeout = 60000)
    public void stripedListTableAndTreeAlternateTheirRowColours() {
        JList<String> list = new JList<>(new String[] { "Bird", "Cow" });
        list.setUI(new AquaGUIListUI());
        list.putClientProperty("List.style", "striped");
        // The row height comes from the list's own cell bounds so each sample lands mid-row; five
        // rows are painted for two items, so the stripes must continue past the last item.
        int rowHeight = list.getCellBounds(0, 0).height;
        BufferedImage image = paint(list, 100, 5 * rowHeight);
        // Rows counted from 0: even rows expect 0xfff2f2f2 and odd rows opaque white.
        int even = 0xfff2f2f2, odd = 0xffffffff;
        for (int row = 0; row < 5; row++)
            assertEquals("row " + row, row % 2 == 0 ? even : odd, image.getRGB(95, row * rowHeight + rowHeight / 2));

        JTable table = new JTable(new Object[][] { { "Bird" }, { "Cow" }, { "Cat" } }, new Object[] { "Animal" });
        table.setUI(new AquaGUITableUI());
        table.setShowGrid(false);
        table.putClientProperty("List.style", "striped");
        rowHeight = table.getRowHeight();
        image = paint(table, 100, 3 * rowHeight);
        for (int row = 0; row < 3; row++)
            assertEquals("table row " + row, row % 2 == 0 ? even : odd, image.getRGB(95, row * rowHeight + rowHeight / 2));

        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        root.add(new DefaultMutableTreeNode("Favourites 0"));
        root.add(new DefaultMutableTreeNode("Favourites 1"));
        JTree tree = new JTree(root);
        // With the root hidden, tree row 0 is the first child, and four rows are painted for two
        // nodes so the empty area below is checked too.
        tree.setRootVisible(false);
        tree.setUI(new AquaGUITreeUI());
        tree.putClientProperty("List.style", "striped");
        rowHeight = tree.getRowBounds(0).height;
        image = paint(tree, 200, 4 * rowHeight);
        for (int row = 0; row < 4; row++)
            assertEquals("tree row " + row, row % 2 == 0 ? even : odd, image.getRGB(195, row * rowHeight + rowHeight / 2));
    }
}
