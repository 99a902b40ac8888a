/*
 * Provides a menu action that sets the document's rest time between shooting days to a fixed
 * number of minutes given at construction. With zero minutes its label reads as switching
 * rest-time monitoring off. Otherwise the label warns below that value, formatted as hours and
 * minutes.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.CountableType;
import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;

public class RestTimeMenu {

    public static class RestTimeAction extends LabelAction<ManagedDoc<FuzDocument>>  {
        private int restMinutes;

        public RestTimeAction(int minutesToSet, ManagedDoc<FuzDocument> mdoc) {
            super(mdoc);
            this.restMinutes = minutesToSet;

            // The label is refreshed only after restMinutes is assigned, because getTitle reads
            // it.
            updateLabel();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ShootingRuleActions.setRestTimeBetweenDays(target, restMinutes);
        }

        @Override
        protected String getTitle() {
            // Zero minutes is the no-monitoring choice, so it gets a different text from every
            // other value.
            if (restMinutes == 0) {
                return /*KEYS*/Translator.translate("KeineRuhezeitUeberwachung");
            } else {
                return Translator.format("_WarnungBeiRuhzeitUnterschreitungAbX",
                        CountableFormat.formatCountable(restMinutes, CountableType.HOURS_AND_MINUTES));
            }
        }
    }
}
