package com.telmelia.gui.main;

import com.telmelia.Telmelia;
import com.telmelia.actions.startup.ButtonAction;
import com.telmelia.actions.window.ExitAction;
import com.telmelia.license.ChangeNotifier;
import com.telmelia.license.LicenseManager;
import com.telmelia.license.UpdateListener;
import com.selrenix.ui.form.button.ButtonFactory;
import com.selrenix.rest.SClient.Adapter.ClientAdapter;
import com.selrenix.rest.SClient.Adapter.ClientAdapterListener;
import com.selrenix.rest.SClient.state.StateListener;
import com.selrenix.rest.SClient.state.StateSource;
import com.selrenix.rest.UserFiles.UserFilesCollection;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.ViewHost;
import com.selrenix.rest.manager.DocumentManager;
import com.selrenix.rest.text.Texts;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MainFrame extends JFrame implements DocChangeListener, ViewHost {
    public static final Color BACKGROUND_COLOR = new Color(245,
            245, 245);
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    JLabel infoLabel = new JLabel();
    JButton newScheduleButton = new JButton();
    JButton cancelButton = new JButton();
    JButton orderButton = new JButton();
    JButton unlockButton = new JButton();
    JButton startButton = new JButton();
    UserFilesCollection userFiles = null;


    /**
     * Styles and wires the start-screen buttons and registers three listeners. Each call adds new
     * listeners, so calling it twice would register each one twice.
     */
    private void initComponents() {
        ButtonFactory.style(orderButton);
        orderButton.setAction(new AbstractAction(Texts.get("TelmeliaBestellen") + "...") {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                LicenseManager.open(Texts.get("WebsiteTelmeliaBestellen"));
            }
        });


        ButtonFactory.style(unlockButton);
        unlockButton.setAction(new AbstractAction(Texts.get("JetztFreischalten")) {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
            }
        });
        unlockButton.setEnabled(true);


        ButtonFactory.style(newScheduleButton);
        newScheduleButton.setAction(new AbstractAction(Texts.get("NeuenDrehplanErstellen")) {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // The schedule is created before the start frame is hidden.
                MainFrame.this.createSchedule();
                MainFrame.this.setVisible(false);
            }
        });


        ButtonFactory.style(cancelButton);
        cancelButton.setAction(new ExitAction(null));

        startButton.setAction(new ButtonAction(MainFrame.this));


        // Follows the current user files collection and refreshes the licence state on changes
        DocumentManager.getInstance().getStore().addListener(new ClientAdapterListener() {
            public void onEvent(ClientAdapter document, ClientAdapterListener.State event) {

                // Compares by reference, so the frame only re-registers when the session holds a
                // different collection object, not when the same one changes.
                if (event == ClientAdapterListener.State.USER_FILES_CHANGED
                        && DocumentManager.getInstance().getSession().userCollection != userFiles) {

                    // Detaches from the previous collection so the frame listens to only one
                    // collection at a time; this is null on the first change.
                    if (userFiles != null) userFiles.removeListener(MainFrame.this);

                    userFiles = DocumentManager.getInstance().getSession().userCollection;
                    userFiles.addListener(MainFrame.this);

                } else if (event.equals(ClientAdapterListener.State.LICENSE_CHANGED)) {
                    return;
                }

                if(event != ClientAdapterListener.State.LICENSE_CHANGED){
                    // The licence state is refreshed only while no licence key is stored.
                    if (Telmelia.licenseKey.getLicenseKey().isEmpty()) {
                        MainFrame.this.refreshLicenseState();
                    }
                }
            }

            public void onClose(ClientAdapter document) {

            }
        });



        DocumentManager.getInstance().getClient().getState().addListener(new StateListener() {
            public void onResult(StateSource request, Boolean result) {
                // While the store status is LICENSE_CHANGED, state results are ignored; any other
                // result triggers a full refresh through docChanged(null).
                if (DocumentManager.getInstance().getStore().status
                        .equals(ClientAdapterListener.State.LICENSE_CHANGED)) {
                    return;
                }
                MainFrame.this.docChanged(null);
            }
        });

        ChangeNotifier.addListener(new UpdateListener() {
            @Override
            public void onChanged() {
                // Any notified change refreshes the frame the same way a document change does.
                MainFrame.this.docChanged(null);
            }
        });
    }
}
