/*
 * A document panel shown only when a document exists and LayoutHelper finds an offline copy for
 * it. Its label shows a formatted message naming the offline state's displayed name.
 */
package com.telmelia.gui.offline;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.util.LayoutHelper;
import com.telmelia.resources.Resources;
import com.selrenix.rest.text.Messages;
import com.selrenix.rest.manager.ManagedDoc;

/**
 * Das Banner, das im Fall des Offline-Modus eingeblendet wird.
 */
public class OfflineBanner extends DocumentPanel {
    public OfflineBanner(ManagedDoc<FuzDocument> doc) {
        super(doc);

        label.setIcon(Resources.OFFLINE_ICON);
        setBackground(com.selrenix.tools.ui.colors.ColorPalette.shade(500).toColor());
    }

    @Override
    protected boolean isShown() {
        return super.isShown() && LayoutHelper.findOfflineCopy(document) != null;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Text is built only when visible, so getOfflineState is queried only once an offline copy
        // has been found.
        if (!isVisible()) return;

        label.setText(Messages.format("_BenutzerXBenutztProjektXImOfflineModus", new Object[]{LayoutHelper.getOfflineState(document).getDisplayedName()}));
    }
}
