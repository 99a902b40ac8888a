/*
 * Shows one button per category column, in document order, with the menu button always as the last
 * child. refreshColumnButtons resizes the child list to match the category columns and
 * revalidates. doLayout then centres the row, pins the menu button to the right and hides any
 * category button that would run past it.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.maintable.menu.MainTableMenus;
import com.telmelia.gui.toolbar.CategoryButton;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.gui.toolbar.ToolbarPanel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.PlatformUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Panel with a button for every category column plus a menu button on the right. The buttons are laid out
 * dynamically over the panel, which can have any width; buttons that do not fit are hidden.
 *
 */
public class CategoryButtonPanel extends ToolbarPanel
{
  /**
   * The document whose category columns drive the buttons and whose column items fill the popup
   * menu.
   */
  private ManagedDoc<FuzDocument> managedDoc;
  private JButton                 menuButton;


  public CategoryButtonPanel(ManagedDoc<FuzDocument> mdoc)
  {
    super();
    this.managedDoc = mdoc;
    setOpaque(false);
    setLayout(null); // manual layout in doLayout()

    // The menu button is added first, and category buttons are always inserted before it, so it
    // stays the last child; doLayout and refreshColumnButtons rely on that position.
    menuButton = new JButton(new AbstractAction(null, ResourceIcons.addCircle1)
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        JPopupMenu pm = new JPopupMenu();
        MainTableMenus.addColumnItems(pm, mdoc, false);

        // x = half the button width minus half the popup width centres the popup under the button,
        // e.g. popup 120 and button 24 give -60 + 12 = -48; y = button height opens it just below.
        pm.show(menuButton, (int) Math.round((pm.getPreferredSize().width) / -2.0 + menuButton.getWidth() / 2.f),
            menuButton.getHeight());
      }
    });
    add(menuButton);

    if (PlatformUtils.needsBasicButtonUI())
      menuButton.setUI(new BasicButtonUI());
    menuButton.setBorder(null);
    menuButton.setBorderPainted(false);

  }


  private static final int GAP = 2;


  @Override
  public void doLayout()
  {
    // When the panel is wider than preferred, e.g. width 300 and preferred 200, content starts at
    // 50; a narrower panel gives a negative offset, clamped to 0 so buttons start at the left
    // edge.
    int offsetXToAlignToCenter = (getWidth() - getPreferredSize().width) / 2;
    if (offsetXToAlignToCenter < 0)
      offsetXToAlignToCenter = 0;
    int maxX = getWidth() - offsetXToAlignToCenter;

    menuButton.setSize(menuButton.getPreferredSize());
    menuButton.setLocation(getWidth() - offsetXToAlignToCenter - menuButton.getWidth(), 5);
    // maxX becomes the right limit that category buttons are checked against.
    maxX -= menuButton.getWidth() - GAP;

    int currentX = offsetXToAlignToCenter;
    // Stops before the last child, the menu button, which is placed above.
    for (int i = 0; i < getComponentCount() - 1; i++)
    {
      Component c = getComponent(i);
      c.setSize(c.getPreferredSize());
      c.setLocation(currentX, (getHeight() - c.getHeight()) / 2);
      // A button whose right edge passes maxX is hidden, but currentX still advances, so every
      // later button is hidden as well.
      if (currentX + c.getWidth() > maxX)
        c.setVisible(false);
      else
        c.setVisible(true);
      currentX += c.getWidth() + GAP;
    }
  }


  @Override
  public Dimension getPreferredSize()
  {
    // Width sums the preferred widths plus one GAP per child; height is the tallest child. The
    // menu button is always present, so the stream is never empty and get() has a value.
    return new Dimension(
        (Arrays.stream(getComponents()).map(c -> c.getPreferredSize().getWidth()).mapToInt(d -> d.intValue())
            .sum() + getComponentCount()
            * GAP),
        (Arrays.stream(getComponents()).map(c -> c.getPreferredSize().getHeight()).max(Double::compare).get()
            .intValue()));
  }


  @Override
  public Dimension getMaximumSize()
  {
    // Width may grow without limit, while height is capped at the menu button's preferred height.
    return new Dimension(Integer.MAX_VALUE, menuButton.getPreferredSize().height);
  }


  @Override
  public Dimension getMinimumSize()
  {
    return menuButton.getMinimumSize();
  }


  public void refreshColumnButtons()
  {
    List<CategoryColumn> catcols = MainTablePrefs.getCategoryColumns(managedDoc.getDocument());
    // Adds or removes at the index just before the menu button, so it stays last; removal takes
    // the last category button. The remaining buttons are then reused, each given a new category
    // in list order.
    while (getComponentCount() - 1 < catcols.size())
      add(new CategoryButton(managedDoc), getComponentCount() - 1);
    while (getComponentCount() - 1 > catcols.size())
      remove(getComponentCount() - 2);
    for (int i = 0; i < catcols.size(); i++)
    {
      CategoryButton button = ((CategoryButton) getComponent(i));
      button.setCategory(catcols.get(i));
      button.setShowText(isShowText());
    }
    revalidate();
  }
}
