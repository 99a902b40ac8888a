/*
 * Defines an action bound to one document that, when triggered, stores its fixed rest-time warning
 * threshold in minutes for that document; its description either names that threshold or, for
 * zero, reports that monitoring is off.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.CountableType;
import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.action.ActionBase;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

public class RestTimeMonitor {
    public static class RestTimeWarningAction extends ActionBase<ManagedDoc<FuzDocument>> {

        private int minutes;

        public RestTimeWarningAction(final int minutes, final ManagedDoc<FuzDocument> doc) {
            super(doc);
            this.minutes = minutes;
            // refresh the action's text now that the threshold is known
            updateDisplay();
        }

        @Override
        public void actionPerformed(final ActionEvent event) {
            // Stores the minutes fixed at construction, so each instance represents exactly one
            // threshold choice.
            RestTimeSettings.setWarningThreshold(document, minutes);
        }

        protected String getDescription() {
            // Zero selects the no-monitoring text; any other value is formatted as hours and
            // minutes into the warning message.
            if (this.minutes == 0) return Messages.get("KeineRuhezeitUeberwachung");
            else return MessageFormat.format(
                    Messages.get("_WarnungBeiRuhzeitUnterschreitungAbX"),
                    TimeFormatter.format(minutes, CountableType.HOURS_AND_MINUTES));
        }
    }
}
