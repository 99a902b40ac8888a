/*
 * Renders a calendar grid onto a PDF Document. Dates run across the page as columns, and category
 * columns with their items run down as rows; when either dimension overflows, the grid is split
 * into a matrix of pages. decorate collects the dates and item rows, then computes the page counts
 * and the per-page index ranges, stored in PageInfo. For each page it then draws the row stripes,
 * the date headers via drawDateColumn, the grid lines, the legend, the per-item usage lines and
 * circles, and the optional per-category counts. When the units edition is active,
 * showUnitsSeparately is set and more than one unit is printed, each day column is split into one
 * sub-column per unit. calcDateRowHeight and calcUnitLabelHeight size the header band so that the
 * grid starts below it.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.ShootingDayUtils;
import com.telmelia.controller.StripCounter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CalendarPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintRange;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.licensing.LicenseState;
import com.telmelia.print.magic.MagicWriter;
import com.google.common.collect.Lists;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * All layout comes from CalendarPrintPrefs, with widths and heights in the same units as the
 * Document page size.
 */
public class CalendarPrinter extends BasePrinter {

	public static final int DEFAULT_SPACING = 5;

	/**
	 * Returns the header band height as a count of normal-font lines. Example with a font height
	 * of 12, day counts applicable and units shown separately: 72 + 36 + 24 + 36 = 168.
	 */
	private int calcDateRowHeight(FuzDocument fuzDoc, CalendarPrintPrefs prefs, Font normalFont, Font biggerFont, List<UnitBoard> unitsToPrint, FontMetrics fmNormal, FontMetrics fmBigger) {
		int normalFontHeight = fmNormal.getHeight();
		int biggerFontHeight = fmBigger.getHeight();
		// Six lines are the base for the date text block that drawDateColumn writes at the top of
		// each day.
		int height = 6 * normalFontHeight;
		// Three more lines leave room for the day-type label and shooting-day number rows that
		// drawDateColumn adds under the date when day counts apply.
		if( fuzDoc.content.prefs.unitPrefs.isDayCountApplicable( fuzDoc ) ) {
			height += normalFontHeight;
			height += normalFontHeight;
			height += normalFontHeight;
		}
		// The unit label row plus one gap line, and per-unit day-type rows, are needed only under
		// the same condition that widens dayWidth in decorate. If the two checks drift apart,
		// header and grid will overlap.
		if( LicenseState.getEditionOf( fuzDoc ).isUnits() && prefs.showUnitsSeparately && unitsToPrint.size() > 1 ) {
			NormalBoard nb = BoardCtrl.getNormalBoard( fuzDoc );
			if( nb != null ) {
				height += normalFontHeight;
				height += normalFontHeight;
				if( fuzDoc.content.prefs.unitPrefs.isDayCountApplicable( fuzDoc ) ) {
					height +=normalFontHeight;
					height +=normalFontHeight;
					height +=normalFontHeight;
				}
			}
		}
		
		return height;
	}

	@Override
	public MagicWriter decorate( MagicWriter pdfOrHtmlDoc, FuzDocument fuzDoc, PrintPrefs argPrefs, PrintDestination argDest ) throws DocumentException {
		// The cast throws ClassCastException if any other PrintPrefs subclass is passed in.
		CalendarPrintPrefs prefs = (CalendarPrintPrefs) argPrefs;
		// The dash pattern is 1 on and 3 off with round caps. It marks days on which an item is in
		// use but not shot.
		BasicStroke dashStroke = new BasicStroke( 1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1, new float[]{1,3}, 0 );
		BasicStroke lineStroke = new BasicStroke( 1 );
		BasicStroke thicklineStroke = new BasicStroke( 3 );
		// Mid gray for the crosses drawn over blocked days, so they stay visible under the black
		// usage lines.
		Color blockingTimeCol = ColorUtils.gray( 110 );

		// Without a normal board, or when the writer is not an iText Document, the writer is
		// returned unchanged and nothing is drawn.
		NormalBoard nb = BoardCtrl.getNormalBoard( fuzDoc );
		if( nb == null )
			return pdfOrHtmlDoc;

		if( !(pdfOrHtmlDoc instanceof Document) )
			return pdfOrHtmlDoc;
		Document doc = (Document) pdfOrHtmlDoc;

		// These bounds limit the date loop only when the range is SHOOTING_AREA.
		long shootingStartDate = BoardCtrl.getShootingStartDate( nb );
		long shootingEndDate = BoardCtrl.getShootingEndDate( nb );

		Font smallFont = PrintUtils.toAwtFont( prefs.getSmallFont() );
		Font normalFont = PrintUtils.toAwtFont( prefs.getNormalFont() ); // for filmobjects
		Font biggerFont = PrintUtils.toAwtFont( prefs.getBiggerFont() );
		Font bigFont = PrintUtils.toAwtFont( prefs.getBigFont() );
		FontMetrics fmBig = GridBagHelper.getFontMetrics( bigFont );
		FontMetrics fmBigger = GridBagHelper.getFontMetrics( biggerFont );
		FontMetrics fmNormal = GridBagHelper.getFontMetrics( normalFont );
		FontMetrics fmSmall = GridBagHelper.getFontMetrics( smallFont );

		// Every page's Graphics2D draws onto this direct-content layer of the inherited pdfWriter.
		PdfContentByte cb = pdfWriter.getDirectContent();

		// The usable area inside the margins, truncated to whole units. Both values feed the day
		// and row capacity calculations below.
		int pageWidth = (int) (doc.getPageSize().getWidth() - doc.leftMargin() - doc.rightMargin());
		int pageHeight = (int) (doc.getPageSize().getHeight() - doc.topMargin() - doc.bottomMargin());

		// UNITS
		List<UnitBoard> unitsToPrint = new ArrayList<>();
		List<UnitBoard> unitsToSkip = null;
		// Units are filled only under the split-units condition; otherwise unitsToPrint stays
		// empty, so unitPositions is empty and every per-unit branch is skipped. With a unit
		// selection, the remaining boards go into unitsToSkip. That list is passed to the
		// FilmObjectActions finders so that first and last dates ignore those units. With no
		// selection it stays null.
		if( LicenseState.getEditionOf( fuzDoc ).isUnits() && prefs.showUnitsSeparately && nb.unitBoards.size() > 1 ) {
			if( prefs.optUnitBoardNrs != null && !prefs.optUnitBoardNrs.isEmpty() ) {
				// print only selected units
				for( UnitBoard ub : nb.unitBoards ) {
					if( prefs.optUnitBoardNrs.contains( ub.unit ) )
						unitsToPrint.add( ub );
				}
				// skip all the rest
				unitsToSkip = new ArrayList<>( nb.unitBoards );
				unitsToSkip.removeAll( unitsToPrint );
			} else {
				// print all
				unitsToPrint.addAll( nb.unitBoards );
			}
		}

		// DATES
		int dayWidth = prefs.columnWidth; // 1 or more units
		if( LicenseState.getEditionOf( fuzDoc ).isUnits() && prefs.showUnitsSeparately && unitsToPrint.size() > 1 )
			dayWidth = unitsToPrint.size() * prefs.columnWidth;
		// Days that fit beside the legend. Example: pageWidth 770, legendWidth 170 and dayWidth 20
		// give floor(600 / 20) = 30. Without a repeated legend, later pages hold floor(770 / 20) =
		// 38.
		int daysOnPageA = (int) Math.floor( (pageWidth - prefs.legendWidth) / (double) dayWidth ); // page A for enclosed dates
		int daysPerPage;
		if( prefs.repeatLegendOnEachPage ) daysPerPage = daysOnPageA; // a repeated legend takes its width on every page
		else daysPerPage = (int) Math.floor( pageWidth / (double) dayWidth );
		int daysOnPageZ = prefs.repeatLegendOnEachPage ? daysPerPage : daysOnPageA; // page Z for the last page of date row

		int heightOfDateRow = calcDateRowHeight( fuzDoc, prefs, normalFont, biggerFont, unitsToPrint, fmNormal, fmBigger );
		// Rows that fit below the date header. Example: pageHeight 540, header 108 and rowHeight
		// 12 give floor(432 / 12) = 36. Without a repeated legend, later page rows hold floor(540
		// / 12) = 45.
		int rowsPerPageA = (int) Math.floor( (pageHeight - heightOfDateRow) / (double) prefs.rowHeight );
		int rowsPerPage;
		if( prefs.repeatLegendOnEachPage ) rowsPerPage = rowsPerPageA;
		else rowsPerPage = (int) Math.floor( pageHeight / (double) prefs.rowHeight );

		//---------------------------------------------------------------------------------------------------------------------
		// Collect all dates to print
		//---------------------------------------------------------------------------------------------------------------------
		Set<Long> datesToPrintIfSelectionPrint = new HashSet<>();
		// For a SELECTION range, the dates of all printable strips are gathered first; the `date >
		// 0` check drops positions that have no date.
		if( prefs.printingRange == PrintRange.SELECTION ) {
			for( int index = 0; index < nb.stripCount(); index++ ) {
				Strip o = nb.getStrip( index );
				if( prefs.isStripPrintable( nb, o ) ) {
					long date = BoardCtrl.getDateForPosition( nb, index );
					if( date > 0 )
						datesToPrintIfSelectionPrint.add( date );
				}
			}
		}
		List<Long> datesToPrint = new ArrayList<>();
		// Walks day by day, with inclusive bounds, from the board or shooting-area start to its
		// end. A day without a virtual day break produces no column at all.
		for( long currDate = (prefs.printingRange == PrintRange.SHOOTING_AREA) ? shootingStartDate : BoardCtrl.getBeginDate( nb ); currDate <= ((prefs.printingRange == PrintRange.SHOOTING_AREA) ? shootingEndDate : BoardCtrl.getLastDate( nb )); currDate = DateUtils.nextDay( currDate ) ) {
			VirtualDayStrip vdb = BoardCtrl.findVirtualDayBreakOfDate( nb, currDate );
			if( vdb != null ) {
				// The column's date is the day break's own midnight UTC value. The selection
				// filter and all later lookups use this value.
				long date = vdb.getDateMidnightUTC();

				if( prefs.printingRange == PrintRange.SELECTION && !datesToPrintIfSelectionPrint.contains( date ) )
					continue;

				// A day break with a fixed date is preceded by a -1 placeholder column. That
				// column is drawn as "..." and gets no item marks. Example: d1, then a fixed d2,
				// gives the three columns [d1, -1, d2].
				if( vdb.getFirstDayBreak().hasFixedDate )
					datesToPrint.add( -1l );
				datesToPrint.add( date );
			}
		}

		//---------------------------------------------------------------------------------------------------------------------
		// Collect all lines to print
		//---------------------------------------------------------------------------------------------------------------------
		List itemsToPrint = new ArrayList(); // category columns, their items and empty line markers
		// Only the marker's identity matters. It matches none of the instanceof tests used in
		// drawing, so its row stays blank apart from striping.
		Object EMPTY_LINE_OBJECT = new Object(); // a single object to mark some empty space between category blocks
		for( CategoryColumn catCol : MainTablePrefs.getCategoryColumns( fuzDoc ) ) {
			// A column prints if any selection item belongs to it, or if it is in printedColumns;
			// `&&` binds tighter than `||`.
			boolean printcol = prefs.hasSelectionItems() && prefs.getSelectionItems().stream().anyMatch( it -> it.cachedCategoryColumn == catCol )
					|| prefs.printedColumns.contains( catCol );

			if( printcol ) {
				List<CategoryItem> itemsOfCatToAdd = FilmObjectActions.listItemsWithFolderContents( catCol.cat );
				// filter selected
				if( prefs.hasSelectionItems() )
					itemsOfCatToAdd.retainAll( prefs.getSelectionItems() );

				if( !itemsOfCatToAdd.isEmpty() ) {
					// The spacer goes only between category blocks, never before the first one.
					if( !itemsToPrint.isEmpty() )
						itemsToPrint.add( EMPTY_LINE_OBJECT );
					itemsToPrint.add( catCol );
					itemsToPrint.addAll( itemsOfCatToAdd );
				}
			}
		}
		// The first page row holds rowsPerPageA items and each further row holds rowsPerPage.
		// Example: 100 items with 36 and 45 give 1 + ceil(64 / 45) = 3 page rows.
		int pageRowCount = 1;
		if( itemsToPrint.size() > rowsPerPageA ) {
			// we have more than one page of data
			// get num of pages to add
			pageRowCount += (int) Math.ceil( (itemsToPrint.size() - rowsPerPageA) / (double) rowsPerPage );
		}

		int pageColCount = 1;
		// Same scheme for dates. Example: 70 dates with 30 and 38 give 1 + ceil(40 / 38) = 3 page
		// columns.
		if( datesToPrint.size() > daysOnPageA ) {
			// we have more than one page of data
			// get num of pages to add
			pageColCount += (int) Math.ceil( (datesToPrint.size() - daysOnPageA) / (double) daysPerPage );
		}

		// Calculate unit date height
		int heightForUnitDateLabels = calcUnitLabelHeight( fuzDoc, prefs, unitsToPrint, normalFont );

		//---------------------------------------------------------------------------------------------------------------------
		// Prepare page info
		//---------------------------------------------------------------------------------------------------------------------
		int diameter = 8;
		// The usage-circle size starts at 8 and is passed through fitToWidth with the column width
		// before use.
		diameter = GridBagHelper.fitToWidth( diameter, prefs.columnWidth );
		PageInfo[][] pageinfos = new PageInfo[pageRowCount][pageColCount];
		// Item ranges advance once per page row, while date ranges restart on every row. So all
		// pages in a row share their items, and all pages in a column share their dates.
		int startDateIndex = 0;
		int endDateIndex = 0;
		int startItemIndex = 0;
		int endItemIndex = rowsPerPageA - 1;
		for( int pageRow = 0; pageRow < pageRowCount; pageRow++ ) {
			startDateIndex = 0;
			endDateIndex = daysOnPageA - 1;
			for( int pageCol = 0; pageCol < pageColCount; pageCol++ ) {
				PageInfo pageinfo = new PageInfo();
				pageinfo.firstDateIndex = startDateIndex;
				pageinfo.lastDateIndex = endDateIndex;
				// Clamps each inclusive range to the list end. For an empty list the last index
				// becomes -1, so the drawing loops do not run.
				if( pageinfo.lastDateIndex > datesToPrint.size() - 1 )
					pageinfo.lastDateIndex = datesToPrint.size() - 1;
				pageinfo.firstItemIndex = startItemIndex;
				pageinfo.lastItemIndex = endItemIndex;
				if( pageinfo.lastItemIndex > itemsToPrint.size() - 1 )
					pageinfo.lastItemIndex = itemsToPrint.size() - 1;

				// The next page's dates start right after this page's unclamped end index.
				startDateIndex = endDateIndex + 1;
				endDateIndex = startDateIndex + daysPerPage - 1;
				if( endDateIndex > datesToPrint.size() ) endDateIndex = datesToPrint.size() - 1;

				// store pageinfo
				pageinfos[pageRow][pageCol] = pageinfo;
			}
			// Only the first page row is limited to rowsPerPageA; later rows use the full
			// rowsPerPage.
			startItemIndex = endItemIndex + 1;
			endItemIndex = startItemIndex + rowsPerPage - 1;
		}

		//---------------------------------------------------------------------------------------------------------------------
		// Print document
		//---------------------------------------------------------------------------------------------------------------------
		boolean firstPage = true;
		for( int row = 0; row < pageRowCount; row++ ) {
			for( int col = 0; col < pageColCount; col++ ) {
				if( !firstPage )
					doc.newPage();
				else
					firstPage = false;

				// Each page gets its own Graphics2D over the full page size, with its origin at
				// the top-left of the page. It is disposed at the end of the page.
				Graphics2D g2 = cb.createGraphicsShapes( doc.getPageSize().getWidth(), doc.getPageSize().getHeight() );
				g2.setColor( Color.black );
				g2.setStroke( lineStroke );

				PageInfo pageinfo = pageinfos[row][col];
				// Centers of the unit sub-columns, relative to the left edge of a day. A
				// columnWidth of 20 gives 10, 30 and 50.
				int halfColumnWidth = (int) Math.round( prefs.columnWidth / 2.0 );
				int[] unitPositions = new int[unitsToPrint.size()];
				for( int u = 0; u < unitsToPrint.size(); u++ )
					unitPositions[u] = halfColumnWidth + u * prefs.columnWidth;
				int halfRowHeight = (int) Math.round( prefs.rowHeight / 2.0 );

				// day column
				int currentXForDate = (int) doc.leftMargin();
				if( col == 0 || prefs.repeatLegendOnEachPage )
					currentXForDate += prefs.legendWidth;
				boolean dateLegendIsPrintedAtTheOfLastPage = false;

				// item row
				int currentYForItem = (int) doc.topMargin();
				// Likewise, rows start below the header only where a header is drawn at the top.
				if( prefs.repeatLegendOnEachPage || row == 0 )
					currentYForItem += heightOfDateRow;

				// line intervals on whole page
				for( int itemIndex = pageinfo.firstItemIndex; itemIndex <= pageinfo.lastItemIndex; itemIndex++ ) {
					// stripe the background of every other row
					if( itemIndex % 2 == 0 ) {
						g2.setColor( ColorUtils.gray( 235 ) );
						Object itemData = itemsToPrint.get( itemIndex );
						if( itemData != null ) {
							int lineWidth = (int) (doc.getPageSize().getWidth() - doc.leftMargin() - doc.rightMargin());
							g2.fillRect( (int) doc.leftMargin(), currentYForItem, lineWidth, prefs.rowHeight );
						}
					}
					currentYForItem += prefs.rowHeight;
				}

				g2.setColor( Color.black );
				for( int dateIndex = pageinfo.firstDateIndex; dateIndex <= pageinfo.lastDateIndex; dateIndex++ ) {
					long date = datesToPrint.get( dateIndex );
					// Real dates get a header. The -1 placeholder instead gets "..." centered
					// horizontally in the header band.
					if( date > 0 ) {
						g2.translate( currentXForDate, 0 );

						// draw date legend
						if( row == 0 || prefs.repeatLegendOnEachPage )
							drawDateColumn( g2, doc, fuzDoc, pageinfo, nb, date, prefs, unitPositions, unitsToPrint, dayWidth, false, normalFont, biggerFont );
						else if( row == pageRowCount - 1 && (pageinfo.lastItemIndex - pageinfo.firstItemIndex + 1) * prefs.rowHeight + heightOfDateRow < pageHeight ) {
							dateLegendIsPrintedAtTheOfLastPage = true;
							drawDateColumn( g2, doc, fuzDoc, pageinfo, nb, date, prefs, unitPositions, unitsToPrint, dayWidth, true, normalFont, biggerFont );
						}

						g2.translate( -currentXForDate, 0 );
					} else {
						g2.setFont( normalFont );
						g2.setColor( Color.black );
						String text = "...";
						g2.drawString( text, currentXForDate + (dayWidth - fmNormal.stringWidth( text )) / 2, doc.topMargin() + (heightOfDateRow - g2.getFontMetrics().getHeight()) / 2 );
					}

					g2.setColor( ColorUtils.gray( 190 ) );
					// Vertical lines cover the rows on this page, plus the header band wherever a
					// header is drawn.
					int endOfLineY = (int) doc.topMargin() + (pageinfo.lastItemIndex - pageinfo.firstItemIndex + 1) * prefs.rowHeight;
					if( prefs.repeatLegendOnEachPage || row == 0 || dateLegendIsPrintedAtTheOfLastPage )
						endOfLineY += heightOfDateRow;

					// draw empty line for date
					if( date == BoardCtrl.getDateAtOrBefore( nb, nb.cachedFirstShootingIndex ) )
						g2.setStroke( thicklineStroke );
					else
						g2.setStroke( lineStroke );
					g2.drawLine( currentXForDate, (int) doc.topMargin(), currentXForDate, endOfLineY );

					// The right edge is drawn only for the page's last date, to close the grid, or
					// thick for the last shooting day.
					boolean isLastDayInShootingPeriod = (date == BoardCtrl.getDateAtOrBefore( nb, nb.cachedLastShootingIndex ));
					if( dateIndex == pageinfo.lastDateIndex || isLastDayInShootingPeriod ) {
						if( isLastDayInShootingPeriod )
							g2.setStroke( thicklineStroke );
						else
							g2.setStroke( lineStroke );
						g2.drawLine( currentXForDate + dayWidth, (int) doc.topMargin(), currentXForDate + dayWidth, endOfLineY );
					}

					// Unit dividers start `heightForUnitDateLabels` above the header's bottom
					// edge. Example: header 168 and labels 48 put the start 120 below the top
					// margin. When the header sits below the grid, the end is pulled up by the
					// same amount.
					if( prefs.showUnitsSeparately && LicenseState.getEditionOf( fuzDoc ).isUnits() && unitsToPrint.size() > 1 ) {
						g2.setColor( ColorUtils.gray( 220 ) );
						g2.setStroke( new BasicStroke( 1 ) );
						int startOfLineYForUnitLines = (int) doc.topMargin();
						if( row == 0 || prefs.repeatLegendOnEachPage )
							startOfLineYForUnitLines += heightOfDateRow - heightForUnitDateLabels;
						int endOfLineYForUnitLines = endOfLineY;
						if( dateLegendIsPrintedAtTheOfLastPage )
							endOfLineYForUnitLines -= heightOfDateRow - heightForUnitDateLabels;
						for( int u = 1; u < unitsToPrint.size(); u++ ) {
							g2.drawLine( currentXForDate + unitPositions[u] - halfColumnWidth, startOfLineYForUnitLines, currentXForDate + unitPositions[u] - halfColumnWidth, endOfLineYForUnitLines ); // add a line for every additional unit column
						}
					}

					// Resets stroke and color so the next date starts from the defaults.
					g2.setStroke( new BasicStroke( 1 ) );
					currentXForDate += dayWidth;
					g2.setStroke( new BasicStroke( 1 ) );
					g2.setColor( Color.black );
				}

				// item legend column (left)
				if( col == 0 || prefs.repeatLegendOnEachPage || (col == pageColCount - 1 && (pageinfo.lastDateIndex - pageinfo.firstDateIndex + 1) * dayWidth + prefs.legendWidth < pageWidth) ) {
					int xPos = (int) doc.leftMargin();
					if( !prefs.repeatLegendOnEachPage && col > 0 )
						xPos = pageWidth - prefs.legendWidth + (int) doc.leftMargin();

					currentYForItem = (int) doc.topMargin();
					if( prefs.repeatLegendOnEachPage || row == 0 )
						currentYForItem += heightOfDateRow;
					for( int itemIndex = pageinfo.firstItemIndex; itemIndex <= pageinfo.lastItemIndex; itemIndex++ ) {
						Object item = itemsToPrint.get( itemIndex );
						// Baselines are centered in the row as y + (rowHeight - height) / 2 +
						// ascent. Example: rowHeight 14, height 12 and ascent 9 give y + 10.
						if( item instanceof CategoryColumn ) {
							CategoryColumn catcol = (CategoryColumn) item;
							g2.setFont( bigFont );
							GridBagHelper.drawText( g2, catcol.getName(), xPos, currentYForItem
									+ (prefs.rowHeight - fmBig.getHeight()) / 2
									+ fmBig.getAscent(), prefs.legendWidth );
						} else if( item instanceof FilmObject ) {
							String shootingDayString = "";
							int yPos = currentYForItem + (prefs.rowHeight - fmNormal.getHeight()) / 2 + fmNormal.getAscent();

							// The number shown is the size of the set returned by
							// collectShootingDays for this one item.
							if( prefs.printShootingDayNrs ) {
								SortedSet<Long> shootDays = ShootingDayUtils.collectShootingDays( Lists.newArrayList( (FilmObject) item ), nb, fuzDoc.content.prefs.timeZone, true, true );
								shootingDayString += shootDays.size();
							}

							g2.setFont( normalFont );
							// Room for the count is kept right of the name on every page, but the
							// count itself is drawn only in the first page column. The prefix is
							// included when the item's category column is in printPrefixes.
							GridBagHelper.drawText( g2, FilmObjectActions.formatFilmObject( (FilmObject) item, prefs.printPrefixes.contains( ((FilmObject) item).cachedCategoryColumn ) ), xPos,
									yPos, prefs.legendWidth - fmNormal.stringWidth( shootingDayString ) - 10 );
							if( prefs.printShootingDayNrs && col == 0 )
								GridBagHelper.drawText( g2, shootingDayString, xPos + prefs.legendWidth - fmNormal.stringWidth( shootingDayString ) - 5, yPos, fmNormal.stringWidth( shootingDayString ) );
						} else if( item instanceof Folder ) {
							Folder folder = (Folder) item;
							g2.setFont( normalFont );
							GridBagHelper.drawText( g2, folder.name.toUpperCase(), xPos, currentYForItem
									+ (prefs.rowHeight - fmNormal.getHeight()) / 2
									+ fmNormal.getAscent(), prefs.legendWidth );
						}

						currentYForItem += prefs.rowHeight;
					}
				}

				// col for item
				currentYForItem = (int) doc.topMargin();
				if( prefs.repeatLegendOnEachPage || row == 0 )
					currentYForItem += heightOfDateRow;
				for( int itemIndex = pageinfo.firstItemIndex; itemIndex <= pageinfo.lastItemIndex; itemIndex++ ) {
					if( itemsToPrint.get( itemIndex ) != null && itemsToPrint.get( itemIndex ) instanceof FilmObject ) {
						final FilmObject filmObject = (FilmObject) itemsToPrint.get( itemIndex );
						currentXForDate = (int) doc.leftMargin();
						if( col == 0 || prefs.repeatLegendOnEachPage)
							currentXForDate += prefs.legendWidth;
						
						// Four boundary dates drive the lines: dashed between the two "use" dates
						// and solid between the two "shooting" dates. Units in unitsToSkip are
						// ignored by these searches, and the unit loops below treat 0 as no date.
						long firstDayOfShootingInEntireBoard = FilmObjectActions.findFirstSceneStart( filmObject, nb, unitsToSkip );
						long firstDayOfUseInEntireBoard = FilmObjectActions.findLastSceneStartForward( filmObject, nb, unitsToSkip );
						
						long lastDayOfShootingInEntireBoard = FilmObjectActions.findLastSceneStart( filmObject, nb, unitsToSkip );
						long lastDayOfUseInEntireBoard = FilmObjectActions.findLastStripStart( filmObject, nb, unitsToSkip );
						int firstUseUnit = -1;
						int firstShootingUnit = -1;
						int lastUseUnit = -1;
						int lastShootingUnit = -1;
						// The forward loop finds the first unit active on the first date, and the
						// backward loop finds the last unit active on the last date. Lines
						// therefore begin and end at those units' centers.
						for( int u = 0; u < unitsToPrint.size(); u++ ) {
							if( firstUseUnit == -1 && firstDayOfUseInEntireBoard != 0 && FilmObjectActions.isUsedInActiveStrip( filmObject, unitsToPrint.get( u ), firstDayOfUseInEntireBoard ) )
								firstUseUnit = u;
							if( firstShootingUnit == -1 && firstDayOfShootingInEntireBoard != 0 && FilmObjectActions.isUsedInActiveScene( filmObject, unitsToPrint.get( u ), firstDayOfShootingInEntireBoard ) )
								firstShootingUnit = u;
						}
						for( int u = unitsToPrint.size() - 1; u >= 0; u-- ) {
							if( lastUseUnit == -1 && lastDayOfUseInEntireBoard != 0 && FilmObjectActions.isUsedInActiveStrip( filmObject, unitsToPrint.get( u ), lastDayOfUseInEntireBoard ) )
								lastUseUnit = u;
							if( lastShootingUnit == -1 && lastDayOfShootingInEntireBoard != 0 && FilmObjectActions.isUsedInActiveScene( filmObject, unitsToPrint.get( u ), lastDayOfShootingInEntireBoard ) )
								lastShootingUnit = u;
						}
						int dottedLineStartX;
						int dottedLineEndX;
						int fullLineStartX;
						int fullLineEndX;
						
						// iterate over dates in the document
						for( int dateIndex = pageinfo.firstDateIndex; dateIndex <= pageinfo.lastDateIndex; dateIndex++ ) {
							long date = datesToPrint.get( dateIndex );
							if( date != -1 ) { // -1 marks the gap placeholder before a fixed date
								g2.setColor( Color.black );

								// The in-use and shooting flags for each unit are collected first,
								// so that rings can be painted after the lines and on top of them.
								if( LicenseState.getEditionOf( fuzDoc ).isUnits() && prefs.showUnitsSeparately && unitsToPrint.size() > 1 ) {
									boolean[] inUse = new boolean[unitsToPrint.size()];
									boolean[] isShooting = new boolean[unitsToPrint.size()];
									for( int u = 0; u < unitsToPrint.size(); u++ ) {
										UnitBoard ub = unitsToPrint.get( u );
										inUse[u] = FilmObjectActions.isUsedInActiveStrip( filmObject, ub, date );
										isShooting[u] = FilmObjectActions.isUsedInActiveScene( filmObject, ub, date );
									}
									for( int u = 0; u < unitsToPrint.size(); u++ ) {
										// isBlockedOnDay does not depend on the unit, so a blocked
										// day gets a cross in every unit sub-column. The crosses
										// are drawn before the lines so that the lines lie over
										// them.
										if( prefs.printBlockingTimes && FilmObjectActions.isBlockedOnDay( filmObject, fuzDoc.content.prefs.timeZone, date ) ) {
											// draw blocking cross (underneath lines for unit shooting/active)
											g2.setColor( blockingTimeCol );
											g2.drawLine( currentXForDate + unitPositions[u] - halfColumnWidth + 1, currentYForItem + 1, currentXForDate + unitPositions[u] + halfColumnWidth - 2, currentYForItem + prefs.rowHeight - 1 ); // from top left to bottom right
											g2.drawLine( currentXForDate + unitPositions[u] - halfColumnWidth + 1, currentYForItem + prefs.rowHeight - 1, currentXForDate + unitPositions[u] + halfColumnWidth - 2, currentYForItem + 1 ); // from bottom left to top right
											g2.setColor( Color.black ); // reset color to default
										}
									}
									
									// Segment ends are x offsets within the day: 0 is the left
									// edge, dayWidth the right edge, and a unit center marks a
									// boundary date; -1 means no segment. Example with columnWidth
									// 20: use from units 0 to 2 on a single date gives 10 to 50.
									dottedLineStartX = -1;
									if( firstUseUnit != -1 ) {
										if( firstDayOfUseInEntireBoard < date && lastDayOfUseInEntireBoard >= date ) {
											dottedLineStartX = 0;
										} else if( firstDayOfUseInEntireBoard == date ) {
											dottedLineStartX = unitPositions[firstUseUnit];
										}
									}
									dottedLineEndX = -1;
									if( lastUseUnit != -1 ) {
										if( lastDayOfUseInEntireBoard > date && firstDayOfUseInEntireBoard <= date ) {
											dottedLineEndX = dayWidth;
										} else if( lastDayOfUseInEntireBoard == date ) {
											dottedLineEndX = unitPositions[lastUseUnit];
										}
									}
									fullLineStartX = -1;
									if( firstShootingUnit != -1 ) {
										if( firstDayOfShootingInEntireBoard < date && lastDayOfShootingInEntireBoard >= date ) {
											fullLineStartX = 0;
										} else if( firstDayOfShootingInEntireBoard == date ) {
											fullLineStartX = unitPositions[firstShootingUnit];
										}
									}
									fullLineEndX = -1;
									if( lastShootingUnit != -1 ) {
										if( lastDayOfShootingInEntireBoard > date && firstDayOfShootingInEntireBoard <= date ) {
											fullLineEndX = dayWidth;
										} else if( lastDayOfShootingInEntireBoard == date ) {
											fullLineEndX = unitPositions[lastShootingUnit];
										}
									}
									int yForLine = currentYForItem + (int) Math.round( prefs.rowHeight / 2.0 );
									// draw/fill line/oval for unit day column per unit
									if( dottedLineStartX != -1 ) {
										g2.setStroke( dashStroke );
										g2.drawLine( currentXForDate + dottedLineStartX, yForLine, currentXForDate + dottedLineEndX, yForLine );
									}
									if( fullLineStartX != -1 ) {
										g2.setStroke( lineStroke );
										g2.drawLine( currentXForDate + fullLineStartX, yForLine, currentXForDate + fullLineEndX, yForLine );
									}
									g2.setStroke( lineStroke );

									// paint rings on top of lines
									int halfDiameter = (int) Math.round( diameter / 2.0 );
									for( int u = 0; u < unitsToPrint.size(); u++ ) {
										if( isShooting[u] )
											g2.fillOval( currentXForDate + unitPositions[u] - halfDiameter, currentYForItem + halfRowHeight - halfDiameter, diameter, diameter ); // on work day
										else if( inUse[u] ) {
											g2.setColor( Color.white );
											g2.fillOval( currentXForDate + unitPositions[u] - halfDiameter, currentYForItem + halfRowHeight - halfDiameter, diameter, diameter );
											g2.setColor( Color.black );
											g2.drawOval( currentXForDate + unitPositions[u] - halfDiameter, currentYForItem + halfRowHeight - halfDiameter, diameter, diameter ); // on drive day
										}
										// The prefix is truncated to columnWidth. Its baseline
										// sits at the row bottom minus the font descent.
										if( inUse[u] && prefs.repeatPrefixes ) {
											String text = filmObject.prefix;
											text = GridBagHelper.truncateToWidth( text, fmSmall, prefs.columnWidth );
											g2.setFont( smallFont );
											g2.drawString( text, currentXForDate + unitPositions[u] - Math.round( fmSmall.stringWidth( text ) / 2f ), currentYForItem + prefs.rowHeight - fmSmall.getDescent() );
										}
									}
								} else {
									// In single-column mode the cross spans the whole day cell.
									if( prefs.printBlockingTimes && FilmObjectActions.isBlockedOnDay( filmObject, fuzDoc.content.prefs.timeZone, date ) ) {
										// draw blocking cross (underneath lines for shooting/active)
										g2.setColor( blockingTimeCol );
										g2.drawLine( currentXForDate + 1, currentYForItem + 1, currentXForDate + dayWidth - 2, currentYForItem + prefs.rowHeight - 1 ); // from top left to bottom right
										g2.drawLine( currentXForDate + 1, currentYForItem + prefs.rowHeight - 1, currentXForDate + dayWidth - 2, currentYForItem + 1 ); // from bottom left to top right
									}
									
									// found on this day? draw line from start to midday
									g2.setColor( Color.black );
									// prev day
									if( firstDayOfUseInEntireBoard < date && lastDayOfUseInEntireBoard >= date ) {
										g2.setStroke( dashStroke ); // dotted on drive day
										if( firstDayOfShootingInEntireBoard < date && lastDayOfShootingInEntireBoard >= date )
											g2.setStroke( lineStroke ); // full on working-giving day
										g2.drawLine( currentXForDate, currentYForItem + halfRowHeight, currentXForDate + dayWidth / 2, currentYForItem + halfRowHeight );
									}
									// this day
									if( lastDayOfUseInEntireBoard > date && firstDayOfUseInEntireBoard <= date ) {
										g2.setStroke( dashStroke ); // dotted on drive day
										if( lastDayOfShootingInEntireBoard > date && firstDayOfShootingInEntireBoard <= date )
											g2.setStroke( lineStroke ); // full on working-giving day
										g2.drawLine( currentXForDate + dayWidth / 2, currentYForItem + halfRowHeight, currentXForDate + dayWidth - 1, currentYForItem + halfRowHeight );
									}
									g2.setStroke( lineStroke );

									// Circles here use board-wide activity, not per-unit activity.
									if( FilmObjectActions.isUsedInActiveStrip( filmObject, nb, date ) ) {
										// paint circle in the middle (indicates if its a working day or a traveldriving day)
										int halfDiameter = (int) Math.round( diameter / 2.0 );
										if( FilmObjectActions.isUsedInActiveScene( filmObject, nb, date ) ) {
											g2.fillOval( (currentXForDate + dayWidth / 2) - halfDiameter, currentYForItem + halfRowHeight - halfDiameter, diameter, diameter ); // on work day
										} else {
											g2.setColor( Color.white );
											g2.fillOval( (currentXForDate + dayWidth / 2) - halfDiameter, currentYForItem + halfRowHeight - halfDiameter, diameter, diameter );
											g2.setColor( Color.black );
											g2.drawOval( (currentXForDate + dayWidth / 2) - halfDiameter, currentYForItem + halfRowHeight - halfDiameter, diameter, diameter ); // on drive day
										}
										g2.setColor( Color.black );
										
										// The prefix is truncated to the full dayWidth and
										// centered under the circle.
										if( prefs.repeatPrefixes ) {
											String text = filmObject.prefix;
											text = GridBagHelper.truncateToWidth( text, fmSmall, dayWidth );
											g2.setFont( smallFont );
											g2.drawString( text, currentXForDate + (dayWidth - fmSmall.stringWidth( text )) / 2, currentYForItem + prefs.rowHeight - fmSmall.getDescent() );
										}
									}
								}
							}
							currentXForDate += dayWidth;
						}
					}
					currentYForItem += prefs.rowHeight;
				}

				// count
				if( prefs.printElementCount ) {
					for( int itemIndex = pageinfo.firstItemIndex; itemIndex <= pageinfo.lastItemIndex; itemIndex++ ) {
						if( itemsToPrint.get( itemIndex ) != null && itemsToPrint.get( itemIndex ) instanceof CategoryColumn ) {
							CategoryColumn catcol = (CategoryColumn) itemsToPrint.get( itemIndex );
							
							// per date
							for( int dateIndex = pageinfo.firstDateIndex; dateIndex <= pageinfo.lastDateIndex; dateIndex++ ) {
								long date = datesToPrint.get( dateIndex );
								int xPos = (int) doc.leftMargin();
								if( col == 0 || prefs.repeatLegendOnEachPage )
									xPos += prefs.legendWidth;
								
								// x comes from the date's offset within the page, so these loops
								// need no running position.
								xPos += (dateIndex - pageinfo.firstDateIndex) * dayWidth;
								int yPos = (int) doc.topMargin();
								if( prefs.repeatLegendOnEachPage || row == 0 )
									yPos += heightOfDateRow;
								yPos += (itemIndex - pageinfo.firstItemIndex) * prefs.rowHeight;

								if( LicenseState.getEditionOf( fuzDoc ).isUnits() && prefs.showUnitsSeparately && unitsToPrint.size() > 1 ) {
									for( int u = 0; u < unitsToPrint.size(); u++ ) {
										// With catcol.count set, the count comes from the unit's
										// cached map for that day break, or -1 if the key or the
										// day break is missing. Otherwise it is the sum of the
										// maximum group counts over that unit's scene strips for
										// the day. A count of -1 and placeholder dates both
										// suppress the text.
										int count = -1;
										if( catcol.count ) {
											DayBreak daybreak = BoardCtrl.findDayBreakOfDate( unitsToPrint.get( u ), date );
											if( daybreak != null ) {
												count = daybreak.cachedFilmObjectCount.getOrDefault( catcol, -1 );
											}
										} else {
											// we can use this because we are printing groups anyway
											ArrayList<FilmObjectStrip> fos = BoardCtrl.getFilmStripsOfUnitDay( unitsToPrint.get( u ), date, false );
											fos.removeIf( strip -> !(strip instanceof Scene) );
											count = StripCounter.sumMaxGroupCountsInCategory( fos, catcol.cat );
										}

										if( date != -1 && count >= 0 ) {
											String str = count + "";
											g2.setFont( normalFont );
											// The count is centered in the unit's sub-column;
											// dayWidth limits the drawn width.
											GridBagHelper.drawText( g2, str, xPos + (u * prefs.columnWidth) + (prefs.columnWidth - fmNormal.stringWidth( str )) / 2, yPos + (prefs.rowHeight - fmNormal.getHeight()) / 2 + fmNormal.getAscent(), dayWidth );
										}
									}
								} else {
									// Same choice as above, but over the whole board day: the
									// virtual day break's category cache, or the scene strips of
									// every unit for that date.
									int count = -1;
									if( catcol.count ) {
										// we can use this because we are printing the sum of the entire day(s)
										VirtualDayStrip vdb = BoardCtrl.findVirtualDayBreakOfDate( nb, date );
										if( vdb != null ) {
											count = vdb.categoryCache.getOrDefault( catcol, -1 );
										}
									} else {
										// we can use this because we are printing groups anyway
										ArrayList<FilmObjectStrip> fos = BoardCtrl.getFilmStripsOfDay( nb, date, false );
										fos.removeIf( strip -> !(strip instanceof Scene) );
										count = StripCounter.sumMaxGroupCountsInCategory( fos, catcol.cat );
									}

									if( date != -1 && count >= 0 ) {
										String str = count + "";
										g2.setFont( normalFont );
										GridBagHelper.drawText( g2, str, xPos + (dayWidth - fmNormal.stringWidth( str )) / 2, yPos + (prefs.rowHeight - fmNormal.getHeight()) / 2 + fmNormal.getAscent(), dayWidth );
									}
								}
							}
						}
					}
				}

				// Releases this page's graphics before the next page is started.
				g2.dispose();
			}
		}

		return pdfOrHtmlDoc;
	}

	/**
	 * Draws one day's header relative to the translated column origin, in this order: the first
	 * formatted line; then either a short date or a three-line fallback; then the optional day
	 * type and number; then the unit labels. With upsideDown set, the block is placed below the
	 * grid rows rather than at the top.
	 */
	private void drawDateColumn( Graphics2D g2, Document doc, FuzDocument fuzDoc, PageInfo pageinfo, NormalBoard nb, long date, CalendarPrintPrefs prefs, int[] unitPositions, List<UnitBoard> unitsToPrint, int dayWidth, boolean upsideDown, Font fontNormal, Font fontBigger ) {
		FontMetrics fmNormal = GridBagHelper.getFontMetrics( fontNormal );

		Date dd = new Date( date );
		int yPos;
		// Below the grid, text starts one line past the last row. At the top, it starts at the top
		// margin plus the ascent.
		if( upsideDown ) {
			yPos = (int) doc.topMargin() + (pageinfo.lastItemIndex - pageinfo.firstItemIndex + 1) * prefs.rowHeight + fmNormal.getAscent();
			yPos += fmNormal.getHeight();
		} else {
			yPos = (int) doc.topMargin() + fmNormal.getAscent();
		}

		if( upsideDown )
			yPos += calcDateRowHeight( fuzDoc, prefs, fontNormal, fontBigger, unitsToPrint, fmNormal, fmNormal ) - fmNormal.getHeight() * 7 - fmNormal.getDescent();

		g2.setFont( fontNormal );
		// Patterns come from Translator. UTC matches the midnight UTC dates, so the printed day
		// does not shift with the local zone.
		SimpleDateFormat sdf = new SimpleDateFormat( Translator.translate( "_KalenderDatumErsteZeileXXX" ) );
		sdf.setTimeZone( DateUtils.UTC );
		String text = sdf.format( dd );
		GridBagHelper.drawText( g2, text, (dayWidth - fmNormal.stringWidth( text )) / 2, yPos, dayWidth );

		// date (next row) = 3
		yPos += fmNormal.getHeight();
		text = DateUtils.formatDate( date, 3 );
		// The short form is used only if it leaves at least one line height of margin. Example:
		// dayWidth 20 and line height 12 require text narrower than 8; wider text falls back to
		// three lines.
		if( fmNormal.stringWidth( text ) < dayWidth - fmNormal.getHeight() ) {
			GridBagHelper.drawText( g2, text, (dayWidth - fmNormal.stringWidth( text )) / 2, yPos, dayWidth );
		} else {
			sdf = new SimpleDateFormat( Translator.translate( "_KalenderDatumZweiteZeileXXX" ) );
			sdf.setTimeZone( DateUtils.UTC );
			text = sdf.format( dd );
			sdf = new SimpleDateFormat( Translator.translate( "_KalenderDatumDritteZeileXXX" ) );
			sdf.setTimeZone( DateUtils.UTC );
			String text2 = sdf.format( dd );

			sdf = new SimpleDateFormat( Translator.translate( "_KalenderDatumVierteZeileXXX" ) );
			sdf.setTimeZone( DateUtils.UTC );
			String text3 = sdf.format( dd );

			GridBagHelper.drawText( g2, text, (dayWidth - fmNormal.stringWidth( text )) / 2, yPos, dayWidth );
			yPos += fmNormal.getHeight();
			GridBagHelper.drawText( g2, text2, (dayWidth - fmNormal.stringWidth( text2 )) / 2, yPos, dayWidth );
			yPos += fmNormal.getHeight();
			GridBagHelper.drawText( g2, text3, (dayWidth - fmNormal.stringWidth( text3 )) / 2, yPos, dayWidth );
		}

		yPos += fmNormal.getHeight();
		if( fuzDoc.content.prefs.unitPrefs.isDayCountApplicable( fuzDoc ) ) {
			yPos += fmNormal.getHeight();
			VirtualDayStrip vdb = BoardCtrl.findVirtualDayBreakOfDate( nb, date );
			// Only day breaks that start a shooting period get the label and number; other days
			// keep the same vertical space blank.
			if( vdb != null && vdb.startsShootingPeriod ) {
				// day type = DT
				text = Translator.translate( "DT" );
				GridBagHelper.drawText( g2, text, (dayWidth - fmNormal.stringWidth( text )) / 2, yPos, dayWidth );
				// real shootingday nr
				text = vdb.shootingDayNr + "";
				yPos += fmNormal.getHeight();
				GridBagHelper.drawText( g2, text, (dayWidth - fmNormal.stringWidth( text )) / 2, yPos, dayWidth );
			} else {
				yPos += fmNormal.getHeight();
			}

			yPos += fmNormal.getHeight();
		}

		g2.setFont( fontNormal );
		if( upsideDown ) {
			// Unit labels sit just above the grid, or, when the header is drawn below the grid,
			// one line past its rows. When day counts apply, the top-of-page position is raised by
			// two lines to make room for the per-unit day rows.
			yPos = (int) doc.topMargin() + (pageinfo.lastItemIndex - pageinfo.firstItemIndex + 1) * prefs.rowHeight + fmNormal.getHeight() + fmNormal.getAscent();
		} else {
			yPos = (int) doc.topMargin() + calcDateRowHeight( fuzDoc, prefs, fontNormal, fontBigger, unitsToPrint, fmNormal, fmNormal ) - fmNormal.getHeight() + fmNormal.getAscent();
			if( fuzDoc.content.prefs.unitPrefs.isDayCountApplicable( fuzDoc ) ) {
				yPos -= fmNormal.getHeight();
				yPos -= fmNormal.getHeight();
			}
		}
		if( LicenseState.getEditionOf( fuzDoc ).isUnits() && prefs.showUnitsSeparately && unitsToPrint.size() > 1 ) {
			for( int u = 0; u < unitsToPrint.size(); u++ ) {
				// Unit numbers are shown counting from one.
				text = Translator.format( "_UX", unitsToPrint.get( u ).unit + 1 );
				GridBagHelper.drawText( g2, text, (unitPositions[u] - Math.round( fmNormal.stringWidth( text ) / 2f )), yPos - fmNormal.getAscent(), prefs.columnWidth );

				yPos += fmNormal.getHeight();
				if( fuzDoc.content.prefs.unitPrefs.isDayCountApplicable( fuzDoc ) ) {
					DayBreak db = BoardCtrl.findDayBreakOfDate( unitsToPrint.get( u ), date );
					if( db != null && db.cachedIsShootingDay ) {
						// day type = DT
						text = Translator.translate( "DT" );
						GridBagHelper.drawText( g2, text, (unitPositions[u] - Math.round( fmNormal.stringWidth( text ) / 2f )), yPos, prefs.columnWidth );
						// real shootingday nr
						yPos += fmNormal.getHeight();
						text = db.cachedShootingDayNr + "";
						GridBagHelper.drawText( g2, text, (unitPositions[u] - Math.round( fmNormal.stringWidth( text ) / 2f )), yPos, prefs.columnWidth );

						// back a bit (next item will be added later)
						yPos -= fmNormal.getHeight();
					}
				}

				// Each unit's steps up and down cancel, so all unit labels and their day rows
				// share the same lines.
				yPos -= fmNormal.getHeight();
			}
		}
	}

	/**
	 * Height of the unit part of the header: one line for unit labels, two for day type and
	 * number, and one blank line when either applies. With a line height of 12, both give 48 and
	 * neither gives 0.
	 */
	private int calcUnitLabelHeight( FuzDocument fuzDoc, CalendarPrintPrefs prefs, List<UnitBoard> unitsToPrint, Font font ) {
		FontMetrics fm = GridBagHelper.getFontMetrics( font );
		int height = 0;
		boolean addLineBreak = false;
		if( LicenseState.getEditionOf( fuzDoc ).isUnits() && prefs.showUnitsSeparately && unitsToPrint.size() > 1 ) {
			height += fm.getHeight();
			addLineBreak = true;
		}
		if( fuzDoc.content.prefs.unitPrefs.isDayCountApplicable( fuzDoc ) ) {
			height += fm.getHeight(); // day type
			height += fm.getHeight(); // shooting day number
			addLineBreak = true;
		}
		if( addLineBreak )
			height += fm.getHeight(); // empty line

		return height;
	}

	/**
	 * Inclusive index ranges into datesToPrint and itemsToPrint for one page; a last index of -1
	 * means the page draws nothing along that axis.
	 */
	class PageInfo {

		int firstDateIndex = 0;
		int lastDateIndex = 0;
		int firstItemIndex = 0;
		int lastItemIndex = 0;
	}

}
