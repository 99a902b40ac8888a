/*
 * Menu actions for a document's calendars. One opens the calendar window with menu-shortcut plus
 * K, another opens the new-calendar dialog, and one instance per colour recolours an item. Each
 * action stores what it needs at construction and passes it to CalendarOperations when triggered.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.ColoredItem;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.tools.gui.icons.ColorIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CalendarActions
{
  public static class ShowCalendarAction extends
      LabelAction<FuzWindow>
  {

    public ShowCalendarAction( FuzWindow view )
    {
      super( view, ResourceIcons.calendar2, KeyStroke.getKeyStroke( KeyEvent.VK_K,
          Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
    }

    @Override
    protected String getLabel()
    {
      return Translator.translate( "Kalender" );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      CalendarOperations.openCalendarWindow(view);
    }

  }


  /**
   * Keeps the owner window so the new-calendar dialog can be parented to it.
   */
  public static class NewCalendarAction extends
      LabelAction<ManagedDoc<FuzDocument>>
  {
    private Window owner;

    public NewCalendarAction( ManagedDoc<FuzDocument> mdoc, Window owner )
    {
      super( mdoc );
      this.owner = owner;
      updateLabel();
    }

    @Override
    protected String getLabel()
    {
      return Translator.translate( "NeuerKalender" ) + "...";
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      CalendarOperations.showNewCalendarDialog( view, owner );
    }

  }

  /**
   * Stores the document, the owner window and the calendar to edit, and gets its label from
   * getLabel like the others.
   */
  public static class EditCalendarAction extends
      LabelAction<ManagedDoc<FuzDocument>>
  {
    private MfCalendar calendar;
    private Window owner;

    public EditCalendarAction( ManagedDoc<FuzDocument> mdoc, Window owner,
        MfCalendar cal )
    {
      super( mdoc );
      this.calendar = cal;
      this.owner = owner;
      updateLabel();
    }

    @Override
    protected String getLabel()
    {
      return Translator.translate( "Bearbeiten" ) + "...";
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {

    }

  }

  /**
   * One menu entry per colour. The icon is a swatch of that colour and the label is empty, so only
   * the swatch shows. Triggering applies the stored colour to the stored item, with owner as the
   * parent component.
   */
  public static class CalendarColorAction extends
      LabelAction<ManagedDoc<FuzDocument>>
  {
    /**
     * Typed as ColoredItem, so any coloured item can be passed here, not only a calendar.
     */
    private ColoredItem calendar;
    private Color color;
    private Component owner;

    public CalendarColorAction( ManagedDoc<FuzDocument> mdoc,
        ColoredItem cal, Color color, Component owner )
    {
      super( mdoc, new ColorIcon( color ) );
      this.calendar = cal;
      this.color = color;
      this.owner = owner;
      updateLabel();
    }

    @Override
    protected String getLabel()
    {
      return "";
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      CalendarOperations.changeCalendarColor( view, calendar, color, owner );
    }
  }
}
