/*
 * Describes an arrangement warning raised when a film object on a timed board strip overlaps a
 * calendar event. It takes its colour from the event's calendar, has a fixed priority of 1, and
 * builds a localized description from the contact, the event title, the event time and the
 * calendar name. Suppression checks the document's preview settings first, then falls back to
 * cached midnight zone data.
 */
package com.telmelia.gui.arrangement.overlap;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.preview.PreviewPart;
import com.selrenix.rest.format.ContactFormatter;
import com.selrenix.rest.format.PrintDialog;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.mfdata.calendar.Event;

import java.awt.Color;
import java.util.TimeZone;

import org.junit.Assert;

/**
 * An arrangement warning about an overlap with a calendar event.
 */
public class EventConflict extends ArrangementWarning
{
  public final Event event;
  public final FuzDocument document;

  public EventConflict(FilmObject object, TimedBoard  board, FilmObjectStrip strip, Event event, FuzDocument document)
  {
    super(object,  board, strip);
    this.event = event;
    this.document = document;
  }

  @Override
  public Color getColor()
  {
    // Conflicts from the same calendar share one colour.
    return event.getCalendar().getColor();
  }

  public int getPriority()
  {
    // Fixed at 1, one above StripConflict's 0.
    return 1;
  }

  public String getDescription(TimeZone timeZone)
  {
    // The arguments fill the message placeholders in order: contact name, event title, event time
    // in the given zone, and calendar name.
    return Messages.format("UeberschneidungVonXMitEreignisXZurZeitXImKalenderX",
      new Object[] {
        ContactFormatter.formatName(contact.person),
        event.getTitle(),
        PrintDialog.formatTime(event, timeZone),
        event.getCalendar().getName()
        });
  }

  /**
   * Always suppressed when the preview part setting of the document allows it;
   * otherwise decided from the cached midnight of the current zone.
   * @param timeZone a TimeZone
   */
  @Override
  public boolean isSuppressed(TimeZone timeZone)
  {
    // A null zone fails here with an AssertionError before any lookup.
    Assert.assertNotNull(timeZone);
    if (PreviewPart.getSettings(document).isAllowed())
      return true;
    // The zone data is found by the position of zoneId within zoneIds.
    long cachedDateMidnightUTC = BoardUtils.getZoneData(zoneIds, zoneIds.indexOf(zoneId)).getCachedDateMidnightUTC();
    return CategoryActions2.toLocalMidnight(contact, timeZone, cachedDateMidnightUTC);

  }
}
