/*
 * Shows a clickable banner warning that the license is about to expire or has expired, with the
 * expiry date in its text. Whether it shows depends on the expiry time from EditionState, checked
 * in shouldShow, and refresh sets the label after the base refresh runs. A license listener
 * re-runs refresh on every license change. Hovering darkens the background, and clicking hides any
 * earlier LicenseExpiryDialog before creating a new one.
 */
package com.telmelia.gui.access;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.license.EditionState;
import com.telmelia.license.LicenseListener;
import com.telmelia.resources.Resources;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.DateUtil;
import com.selrenix.tools.ui.icon.Icon2;
import com.selrenix.tools.ui.palette.PrintDialog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class LicenseExpiryNotice extends BaseNoticePanel {

    /**
     * Fourteen days: 14*24*60*60 is 1,209,600 seconds, and multiplying by 1000L gives
     * 1,209,600,000 milliseconds as a long.
     */
    public static final long WARNING_PERIOD = 14 * 24 * 60 * 60 * 1000L; // 14
                                                                         // Tage
                                                                         // in
                                                                         // Millisekunden

    LicenseExpiryDialog expiryDialog;

    public LicenseExpiryNotice(ManagedDoc<FuzDocument> doc) {
        super(doc);

        // The listener, icon and background are set up before the first refresh fills in the label
        // text.
        init();
        addHoverListener();
        refresh();
    }

    private void init() {
        EditionState.addListener(new LicenseListener() {
            @Override
            public void onLicenseChanged() {
                refresh();
            }
        });
        label.setIcon(new Icon2(Resources.class, "keysmall.png", Color.white));
        setBackground(PrintDialog.shade(800).asBackgroundColor());
    }

    private void addHoverListener() {
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent event) {
                // Hover and click events are ignored while the banner is hidden.
                if (!isVisible())
                    return;
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                setBackground(PrintDialog.shade(700).asBackgroundColor());
            }

            @Override
            public void mouseExited(MouseEvent event) {
                if (!isVisible())
                    return;
                setCursor(Cursor.getDefaultCursor());
                setBackground(PrintDialog.shade(800).asBackgroundColor());
            }

            @Override
            public void mouseClicked(MouseEvent event) {
                if (!isVisible())
                    return;

                // Alten Dialog schließen, falls noch offen
                if (expiryDialog != null) {
                    expiryDialog.setVisible(false);
                }

                // Neuen Dialog erstellen
                expiryDialog = new LicenseExpiryDialog(doc != null ? doc.getOption() : DialogOption.defaultOption());
            }
        });
    }

    @Override
    protected boolean shouldShow() {
        final long time = EditionState.getExpiryTime();
        // An expiry time below zero hides the banner. Otherwise it shows once the current time
        // passes expiry minus 14 days, and it keeps showing after expiry. For example, an expiry
        // 10 days away puts that threshold 4 days in the past, so the banner shows; an expiry 20
        // days away keeps it hidden.
        return time > -1 && time - WARNING_PERIOD < System.currentTimeMillis();
    }

    @Override
    public void refresh() {
        super.refresh();
        // The date text is only set while the banner is visible.
        if (!isVisible())
            return;

        long ex = EditionState.getExpiryTime();

        label.setText(Messages.get("_LizenzEndetAmWarning",
                DateUtil.format(ex, 2)));
    }
}
