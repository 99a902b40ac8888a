/*
 * Shows, in a transparent scrolling HTML pane, the shooting days and blocking times of the film
 * objects supplied by a BlockingTimesSource model. The constructor builds the view and registers
 * the panel as a change listener on the managed document. Both setModel and document changes lead
 * to refresh, which rebuilds the whole HTML text. Document changes are ignored while the panel is
 * not showing, so a hidden panel keeps its old text until refresh runs again.
 */
package com.telmelia.gui.filmobjects.info;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.ShootingDayUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.gui.calendar.blockingtimes.BlockingTimesSource;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.TransparentScrollBarUi;
import com.selrenix.tools.gui.FlowPanel;
import com.selrenix.rest.gui.GuiFonts;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLDocument;

public class ShootingDaysPanel extends FlowPanel implements DocChangeListener {

  /**
   * Supplies the calendar board and the time-zone prefs used in refresh; this panel is added to it
   * as a change listener.
   */
  private ManagedDoc<FuzDocument> document;

  /**
   * May be null, in which case refresh clears the text.
   */
  private BlockingTimesSource model;

  public JTextPane      textPane;

  private JScrollPane   scrollPane;


  public ShootingDaysPanel( ManagedDoc<FuzDocument> mdoc )
  {
    document = mdoc;

    // The view must exist before the listener is registered, because a docChanged call refreshes
    // textPane.
    buildView();

    registerListener();
  }


  public void setModel( BlockingTimesSource model )
  {
    // Uses an identity check, so passing the current model again does not refresh.
    if ( model != this.model ) {
      this.model = model;
      refresh();
    }
  }


  private void buildView()
  {
    textPane = new JTextPane();
    scrollPane = new JScrollPane( textPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
    // The HTML content type makes setText parse markup and gives the pane an HTMLDocument, which
    // the stylesheet cast below relies on.
    textPane.setContentType( "text/html" );
    textPane.setOpaque( false );

    textPane.setBorder( null );
    textPane.setForeground( Color.white );

    setBorder( null );
    setOpaque( false );
    scrollPane.setBorder( null );
    scrollPane.setBackground( null );
    scrollPane.setOpaque( false );
    scrollPane.getViewport().setBackground( null );
    scrollPane.getViewport().setOpaque( false );
    scrollPane.getVerticalScrollBar().setUI( new TransparentScrollBarUi() );

    GridBagLayout gbl = new GridBagLayout();
    setLayout( gbl );
    GridBagHelper.addComponent( this, gbl, scrollPane, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets( 0,
        0, 10, 0 ), GridBagConstraints.NORTHWEST );

    // Update the html stylesheet to the current default font
    Font font = GuiFonts.getDefaultFont();
    // For a font of family Dialog at size 12 this gives "body { color:#EEEEEE; font-family:
    // Dialog; font-size: 12pt;}".
    String bodyRule = "body { color:#EEEEEE; font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + "pt;}";
    ( (HTMLDocument) textPane.getDocument() ).getStyleSheet().addRule( bodyRule );
  }


  private void registerListener()
  {
    // listener to document changes
    document.addDocChangeListener( this );
  }


  @Override
  public void docChanged( DocChangeEvent event )
  {
    // The document changed -> refresh the view
    if ( isShowing() ) {
      refresh();
    }
  }


  public void refresh()
  {
    textPane.setFont( new Font( Font.MONOSPACED, Font.PLAIN, 11 ) );

    if ( model == null ) {
      textPane.setText( "" );
    } else {
      Collection<FilmObject> filmObjects = model.getFilmObjects();

      // A null or empty collection shows the translated hint built from the model's title, or an
      // empty pane when the model has no title.
      if ( filmObjects == null || filmObjects.isEmpty() ) {
        if ( model.getTitle() != null ) {
          textPane.setText( "<html><p>" + Translator.format(
              "BitteErstKontaktFuerElementAnlegenUmSperrzeitenZuVerwalten",
              new Object[] { Translator.translate( model.getTitle() ) } ) + "</p></html>" );
        } else {
          textPane.setText( "" );
        }
      } else {
        // Without a normal board the day set stays empty, so the text reports zero days and lists
        // no dates but still shows the blocking times.
        CalendarBoard tb = BoardCtrl.getNormalBoard( document );

        SortedSet<Long> shootingDays;
        if ( tb != null ) {
          shootingDays = ShootingDayUtils.collectShootingDays( filmObjects, tb,
              document.getDocument().content.prefs.timeZone, true, true );
        } else {
          shootingDays = new TreeSet<Long>();
        }

        StringBuilder sb = new StringBuilder();

        // The count line always comes first. For 3 days it is followed by ":", a line break and
        // the formatted dates; for 0 days the count stands alone.
        sb.append( Translator.format( "_XDrehtage",
            shootingDays.size() ) );

        if ( shootingDays.size() > 0 ) {
          sb.append( ":<br/>" );
          sb.append( ShootingDayUtils.formatShootingDates( shootingDays,
              document.getDocument().content.prefs.timeZone, false, true, false ) );
        }

        // The two breaks leave a blank line between the days section and the blocking-time
        // description.
        sb.append( "<br/>" );
        sb.append( "<br/>" );

        sb.append( FilmObjectActions.blockingTimesDescription( model.getBlockingTimes(),
            document.getDocument().content.prefs.timeZone, true, true, false, true ) );

        // Replaces the entire pane content on every refresh.
        textPane.setText( sb.toString() );

      }
    }
  }
}
