/*
 * Inspector section that shows translated title and info texts above a date picker for a board's
 * start date. Picking a date passes the date as epoch milliseconds to BoardCtrl.changeStartDate;
 * on a document change, updateDate writes the board's beginDateMidnightUTC back into the picker.
 * The updating flag guards that programmatic write: while it is set, the change listener returns
 * at once and the veto policy allows every date. As a result, a stored date the board would refuse
 * is still displayed, and setting it does not trigger another change.
 */
package com.telmelia.gui.inspector;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.calendar.widgets.DatePickerFactory;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ShootingDatePanel extends JPanel implements DataView, DocChangeListener {
    
    private JLabel titleLabel;
    private JLabel infoLabel;
    private GridBagLayout layout;
    private FuzWindow window;
    private JLabel startInfoLabel;
    private JLabel startTitleLabel;
    private com.github.lgooddatepicker.components.DatePicker datePicker;
    private ShootingModel model;
    
    /**
     * True only inside updateDate's try block.
     */
    private boolean updating = false;
    
    public ShootingDatePanel(FuzWindow window, ShootingModel model) {
        this.window = window;
        this.model = model;
        
        buildUi();
        addListeners();
        
        updateTexts();
    }
    
    private void buildUi() {
        setOpaque(false);
        layout = new GridBagLayout();
        setLayout(layout);
        
        titleLabel = new JLabel();
        infoLabel = new com.selrenix.tools.gui.Label();
        startTitleLabel = new JLabel();
        startInfoLabel = new com.selrenix.tools.gui.Label();
        
        datePicker = DatePickerFactory.createDatePicker();
        // Outside updates, only dates that the board's canMoveToDate accepts can be picked; with
        // no model or no board, every date is allowed.
        datePicker.getSettings().setVetoPolicy(new com.github.lgooddatepicker.optionalusertools.DateVetoPolicy() {
            @Override
            public boolean isDateAllowed(LocalDate date) {
                if (updating) {
                    return true;
                }
                if (model == null || model.getBoard() == null) {
                    return true;
                }
                return model.getBoard().canMoveToDate(date);
            }
        });
        datePicker.setOpaque(false);
        
        setLayout(layout);
        
        GridBagHelper.addComponent(this, layout, titleLabel, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, infoLabel, 0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, startTitleLabel, 0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, startInfoLabel, 0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);
        // The picker gets the vertical weight but no fill, so it keeps its preferred size at the
        // top left and the extra height goes below it.
        GridBagHelper.addComponent(this, layout, datePicker, 0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.NONE, new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
        
    }
    
    private void addListeners() {
        datePicker.addDateChangeListener(new com.github.lgooddatepicker.optionalusertools.DateChangeListener() {

            @Override
            public void dateChanged(com.github.lgooddatepicker.zinternaltools.DateChangeEvent event) {
                if (updating) {
                    // don't call when we are setting the new date
                    return;
                }
                // The picked LocalDate is converted to milliseconds by DateUtils before the
                // board's start date is changed.
                long newDate = DateUtils.fromLocalDate(event.getNewDate());
                BoardCtrl.changeStartDate(window.managedDoc, model.getBoard(), newDate);
            }
        });
    }
    
    public void updateTexts() {
        titleLabel.setText(Translator.translate("Drehzeitmarker"));
        infoLabel.setText(Translator.translate("DrehzeitmarkerInfoText"));
        startTitleLabel.setText(Translator.translate("StartDatumTitel"));
        startInfoLabel.setText(Translator.translate("StartDatumInfoText"));
    }

    public void updateDate() {
        // While hidden, the picker is not updated, so it may show an older date until updateDate
        // runs again while the panel is visible.
        if (!isVisible()) {
            return;
        }
        try {
            updating = true;
            // The stored milliseconds are read at UTC, so midnight UTC maps to that same calendar
            // day in any local time zone; e.g. 0 becomes 1970-01-01.
            datePicker.setDate(Instant.ofEpochMilli(model.getBoard().beginDateMidnightUTC)
                    .atOffset(ZoneOffset.UTC)
                    .toLocalDate());
        } finally {
            // The finally block clears the flag even if reading the board or setting the date
            // throws, so later user picks are not ignored.
            updating = false;
        }
    }
    
    @Override
    public void docChanged(DocChangeEvent event) {
        // Each document change re-reads only the date; the texts are refreshed through
        // updateTexts.
        updateDate();
    }
    
}
