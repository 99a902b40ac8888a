/*
 * Shows a banner with the offline icon and a shaded background. It appears only when the base
 * condition holds and DocumentRights.check returns non-null for the document. The label text uses
 * the displayed name from DocumentRights.lookup.
 */
package com.telmelia.gui.access;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.DocumentRights;
import com.telmelia.resources.Resources;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.ui.palette.PrintDialog;

public class OfflineModeNotice extends BaseNoticePanel {

    public OfflineModeNotice(ManagedDoc<FuzDocument> doc) {
        super(doc);

        label.setIcon(Resources.offlineIcon);
        setBackground(PrintDialog.shade(500).asColor());
    }

    @Override
    protected boolean shouldShow() {
        // When the base condition is false, the method returns early and skips the rights check.
        if (!super.shouldShow())
            return false;

        return DocumentRights.check(doc) != null;
    }

    @Override
    public void refresh() {
        super.refresh();
        if (!isVisible())
            return;

        label.setText(
                Messages.get("_BenutzerXBenutztProjektXImOfflineModus", DocumentRights.lookup(doc).getDisplayedName()));
    }
}
