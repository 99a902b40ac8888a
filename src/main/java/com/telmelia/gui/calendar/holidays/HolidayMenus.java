/*
 * Builds a Swing menu of holiday calendars grouped by country, from the map returned by
 * HolidayCalendars.getRegionsByCountry. Each region becomes an item whose action calls
 * CalendarOperations.addHolidayCalendar with the document and owner given when the menu was built.
 * Countries with exactly one region are flattened into a single item.
 */
package com.telmelia.gui.calendar.holidays;

import com.telmelia.controller.CalendarOperations;
import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.calendar.holidays.HolidayCalendars;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.HolidayRegion;
import com.selrenix.rest.settings.Translator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class HolidayMenus {

    public static JMenu buildMenu(final ManagedDoc<FuzDocument> mdoc, final Component owner){
        JMenu holidayMenu =new JMenu(Translator.translate("NeuerFeiertagskalender"));
        Map<String, HolidayRegion[]> options = HolidayCalendars.getRegionsByCountry();
        // Country entries appear in the key iteration order of the returned map; no sorting
        // happens here.
        for (final String countryName : options.keySet()){
            JMenu menu = new JMenu(countryName);
            for (final HolidayRegion country : options.get(countryName)){
                JMenuItem mi = new JMenuItem(new AbstractAction(country.getDisplayName()) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        CalendarOperations.addHolidayCalendar(mdoc, country, owner);
                    }
                });
                menu.add(mi);
            }

            // a country with a single region gets a plain item instead of a submenu
            if (menu.getMenuComponentCount()==1){
                // Reusing the item keeps its action, so only the label changes: it shows the
                // country name instead of the region's display name.
                JMenuItem item = menu.getItem(0);
                item.setText(menu.getText());
                holidayMenu.add(item);
            } else {
                holidayMenu.add(menu);
            }
        }

        return holidayMenu;
    }

}
