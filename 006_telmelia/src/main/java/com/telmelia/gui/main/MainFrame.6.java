package com.telmelia.gui.main;

import com.telmelia.actions.file.OpenFileAction;
import com.telmelia.gui.access.LicenseExpiryNotice;
import com.telmelia.license.LicenseInfo;
import com.selrenix.rest.SClient.async.Callback;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.ViewHost;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.DocumentStore;
import com.selrenix.rest.manager.PersistData;
import com.selrenix.rest.manager.SessionManager;
import com.selrenix.tools.LayoutUtil;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MainFrame extends JFrame implements DocChangeListener, ViewHost {

    JPanel contentPanel = new JPanel(new GridBagLayout());

    LicenseExpiryNotice expiryNotice;

    // Fills the content panel with the start menu entries and returns the next free row.
    private int buildLayout(boolean showReadonlyBox, boolean showOfflinePlans, boolean showOnlinePlans,
            int row) {
        // Every entry goes at grid row 1 + row and then advances row, so the returned value is the
        // first row index still unused.
        if (showOfflinePlans) {
            {
                JComponent c = createMenuButton(Messages.getMessage("NeuenDrehplanErstellen"),
                        Messages.getMessage("NeuenDrehplanErstellenDeskr"),
                        com.telmelia.gui.docaccess.images.Icons.newPlanIcon, new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                createNewPlan();
                                // Only the offline plan hides the start frame after creating a
                                // plan; the online plan action leaves it open.
                                MainFrame.this.setVisible(false);
                            }
                        }, null, true);
                LayoutUtil.addComponent(contentPanel, c, 1, 1 + row++, 1, 1, 1, 0, 1,
                        new Insets(20, 10, 0, 10), GridBagConstraints.WEST);
            }
        }

        if (showOnlinePlans) {
            if(SessionManager.instance().isOnline()) {
                JComponent c = createMenuButton(Messages.getMessage("NeuenOnlineDrehplanErstellen"),
                        Messages.getMessage("NeuenOnlineDrehplanErstellenDeskr"),
                        com.telmelia.gui.docaccess.images.Icons.newOnlinePlanIcon, new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                createNewOnlinePlan();
                            }
                            }, null, true);
                LayoutUtil.addComponent(contentPanel, c, 1, 1 + row++, 1, 1, 1, 0, 1,
                    new Insets(showOfflinePlans ? 0 : 20, 10, 10, 10),
                    GridBagConstraints.WEST);
            }
            else{
                JLabel lb = new JLabel(Messages.getMessage("KeineInternetVerbindungMeldung"),
                        com.telmelia.gui.docaccess.images.Icons.noIcon, SwingConstants.CENTER);
                lb.setIconTextGap(30);

                LayoutUtil.addComponent(contentPanel, lb, 1, 1, 1 + row++, 1, 1,
                        0, 0, new Insets(32, 23, 20, 30), GridBagConstraints.WEST);
            }
        }

        if (showReadonlyBox) {
            LayoutUtil.addComponent(contentPanel, new GradientBar(), 1,
                    1 + row ++, 1, 1, 1, 0, 1, new Insets(10, 10, 20, 10),
                    GridBagConstraints.WEST);
        }


        // Advances the row index without placing anything, keeping the next group on separate grid
        // rows.
        row ++;

        if (showReadonlyBox) {
            JComponent c = createMenuButton(
                    LicenseInfo.current().isFull() ? Messages.getMessage("AndereDateiOeffnen")
                            : Messages.getMessage("AndereDateiDemoOeffnen"), LicenseInfo.current().isFull()
                            ? Messages.getMessage("AndereDateiOeffnenDescr")
                            : Messages.getMessage("AndereDateiDemoOeffnenDescr"),
                            com.telmelia.gui.docaccess.images.Icons.otherFileIcon, new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    new OpenFileAction(null).actionPerformed(e);
                                }
                            }, null, true);
            // The bottom gap drops to 0 for a logged-in session that has online documents, and is
            // 20 otherwise.
            LayoutUtil.addComponent(contentPanel, c, 1, 1 + row++, 1, 1, 0, 0, 1,
                    new Insets(0, 10, SessionManager.instance().isLoggedIn()
                            && SessionManager.instance().hasOnlineDocs() ? 0 : 20, 10),
                            GridBagConstraints.WEST);
        }
        if (showOnlinePlans && SessionManager.instance().isOnline()) {
            JComponent c = createMenuButton(Messages.getMessage("MeineOnlineProjekte"),
                    Messages.getMessage("OnlineDateiOeffnenDescr"),
                    com.telmelia.gui.docaccess.images.Icons.onlineProjectsIcon, new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            SessionManager.instance().showOnlineProjects(MainFrame.this);
                        }
                    }, null, true);

            LayoutUtil.addComponent(contentPanel, c, 1, 1 + row++, 1, 1, 0, 0, 1, new Insets(0, 10, 10, 10),
                    GridBagConstraints.WEST);
        }

        row++;

        List<PersistData> offlineDocs = showOfflinePlans ? DocumentStore.loadOffline(true) : new ArrayList<PersistData>();
        if (offlineDocs == null)
            offlineDocs = new ArrayList<PersistData>();
        // The list returned now is shown right away. When the callback fires later, the panel is
        // rebuilt, but only while this frame is visible.
        List<PersistData> onlineDocs = showOnlinePlans ? DocumentStore.loadOnline(new Callback() {

            public void onResult(Boolean s, Exception ex) {
                // we only react if we are visible.
                if (MainFrame.this.isVisible()) {
                    MainFrame.this.refreshDocuments();
                }
            }

            @Override
            public void onComplete(Object result, Exception ex) {
                // A result that is not a Boolean throws a ClassCastException here.
                onResult((Boolean) result, ex);
            }
        }) : new ArrayList<PersistData>();

        List<PersistData> onlineExclusive = new ArrayList<PersistData>();
        // Iterates over a copy so that removing from onlineDocs inside the loop does not break the
        // iteration.
        for (PersistData d : new ArrayList<PersistData>(onlineDocs)) {
            if (d.exclusiveAccesForComputer != null) {
                onlineExclusive.add(d);
                onlineDocs.remove(d);
            }
        }

        // Online documents without exclusive access join the recently used list, so one sort
        // orders both kinds together.
        offlineDocs.addAll(onlineDocs);
        if (!onlineExclusive.isEmpty()) {
            LayoutUtil.addComponent(contentPanel, new GradientBar(), 1, 1 + row++, 1, 1, 1, 0, 1,
                    new Insets(10, 10, 20, 10), GridBagConstraints.WEST);
            LayoutUtil.addComponent(contentPanel, new JLabel(Messages.getMessage("OfflineGenutzteOnlineDocs")), 1,
                    1 + row++, 2, 1, 1, 0, 2, new Insets(10, 23, 10, 30), GridBagConstraints.WEST);
            // Sorted newest first by lastSaved; Long.compare avoids the overflow a subtraction
            // could cause.
            Collections.sort(onlineExclusive, new Comparator<PersistData>() {
                @Override
                public int compare(PersistData o1, PersistData o2) {
                    return Long.compare(o2.lastSaved, o1.lastSaved);
                }
            });
            // The first pass sees a gap of 1 and the third sees 3 and breaks, so at most two
            // exclusive documents are listed. The first of them is placed one row below the
            // heading gap.
            int lastAvailableRow = row;
            row++;
            for (PersistData pd : onlineExclusive) {
                if (row - lastAvailableRow >= 3)
                    break;

                row++;

                JComponent c = createDocumentButton(pd);

                LayoutUtil.addComponent(contentPanel, c, 1, 1 + row, 1, 1, 1, 0, 1, new Insets(0, 10, 0, 10),
                        GridBagConstraints.WEST);
            }
        }

        row++;

        if (!offlineDocs.isEmpty()) {
            LayoutUtil.addComponent(contentPanel, new GradientBar(), 1, 1 + row++, 1, 1, 1, 0, 1,
                    new Insets(10, 10, 20, 10), GridBagConstraints.WEST);

            LayoutUtil.addComponent(contentPanel, new JLabel(Messages.getMessage("ZuletztVerwendeteDateien")), 1,
                    1 + row++, 2, 1, 1, 0, 2, new Insets(10, 23, 10, 30), GridBagConstraints.WEST);
        }

        Collections.sort(offlineDocs, new Comparator<PersistData>() {
            @Override
            public int compare(PersistData o1, PersistData o2) {
                return Long.compare(o2.lastSaved, o1.lastSaved);
            }
        });

        row = row + 1;
        // This cap is shared with the exclusive list. With none exclusive, up to 3 entries appear
        // (gaps 0, 1, 2). With one exclusive, up to 2 appear. With two, 1 appears. With three or
        // more, none appear.
        int lastAvailableRow = row;
        for (PersistData pd : offlineDocs) {
            if (row - lastAvailableRow >= 3)
                break;
            if (!onlineExclusive.isEmpty() && row - lastAvailableRow >= 3 - onlineExclusive.size()) {
                break;
            }

            row++;

            JComponent c = createDocumentButton(pd);

            LayoutUtil.addComponent(contentPanel, c, 1, 1 + row, 1, 1, 1, 0, 1, new Insets(0, 10, 0, 10),
                    GridBagConstraints.WEST);
        }

        row++;
        // An empty label takes the row after the document list.
        LayoutUtil.addComponent(contentPanel, new JLabel(""), 1, 2 + row++, 1, 1, 1, 1, 1,
                new Insets(0, 10, 0, 10), GridBagConstraints.WEST);

        // The closing bar is shown only when the recent list is short: either empty, or a single
        // entry with no exclusive documents.
        if (showReadonlyBox && (offlineDocs.isEmpty() || (offlineDocs.size() < 2 && onlineExclusive.isEmpty()))) {
            row++;
            LayoutUtil.addComponent(contentPanel, new GradientBar(), 1, 1 + row++, 1, 1, 1, 0, 1,
                    new Insets(20, 10, 10, 10), GridBagConstraints.WEST);
            // addSpacing returns the row index to continue from.
            row = addSpacing(contentPanel, row, 10);
        }

        return row;
    }

}
