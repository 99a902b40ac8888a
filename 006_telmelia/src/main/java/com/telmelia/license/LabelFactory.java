/*
 * Keeps the program's license edition state in static fields and derives the labels, keys and
 * dates shown for it. There are four sources: an account-based active edition, a computer-bound
 * selected edition, a pending edition set aside while the active one is cleared, and a demo
 * fallback. getEdition resolves them in that priority order. Setters change the state and then
 * call refresh. On the Swing thread, refresh compares the result with the edition recorded last
 * time, runs license checks or document reloads, records the new edition and notifies listeners.
 */
package com.telmelia.license;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.main.MainFrame;
import com.telmelia.local.LocalLicense;
import com.telmelia.manager.AccountManager;
import com.telmelia.manager.DocumentManager;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.license.AccountLicense;
import com.selrenix.rest.license.ServerLicenseResponse;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.ManagerEvents;
import com.selrenix.rest.manager.RestManager;
import com.selrenix.serialization.data.DocumentData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class LabelFactory {

    /**
     * Edition recorded at the end of the previous refresh; it stays null until the first refresh
     * body runs, and that first run only records it.
     */
    private static Edition licenseEdition = null;
    private static Edition selectedEdition = Edition.NONE_SELECTED;
    /**
     * getEdition returns this only when neither the active nor the selected edition is valid.
     */
    private static Edition demoEdition = Edition.NONE_SELECTED;
    /**
     * Holds an edition kept aside while the active one is cleared, so trySetEdition can promote it
     * later.
     */
    private static Edition pendingEdition = Edition.NONE_SELECTED;
    private static Edition activeEdition = Edition.NONE_SELECTED;

    public static String labelText = "";
    public static String statusText = "";
    public static ByteArrayOutputStream logBuffer = new ByteArrayOutputStream();
    private static List<LicenseListener> listeners = new ArrayList<>();
    
    public static void addListener(LicenseListener listener){
        listeners.add(listener);
    }
    
    public static void removeListener(LicenseListener listener){
        listeners.remove(listener);
    }
    
    public static void notifyListeners(){
        SwingUtilities.invokeLater(()->{
        // A snapshot is iterated, so listeners may add or remove themselves inside licenseChanged;
        // calls go from the most recently added listener to the first.
        List<LicenseListener> toNotify = new ArrayList<>(listeners);
        for(int i = toNotify.size() - 1; i >= 0; i--) {
            toNotify.get(i).licenseChanged();            
        }
        });
    }
    
    public static Edition getActiveEdition(){
        return activeEdition;
    }
    
    public static void setActiveEdition(Edition e){
        activeEdition = e;
        // Setting an active edition discards any pending one.
        pendingEdition = Edition.NONE_SELECTED;
        refresh();
    }
    
    public static void setPendingEdition(Edition p){
        // Clearing the active edition makes getEdition fall back to the selected or demo edition
        // until trySetEdition promotes the pending one.
        activeEdition = Edition.NONE_SELECTED;
        pendingEdition = p;
        refresh();
    }
    
    
    
    public static void deactivateEdition(){
        // With no valid active edition this does nothing, so a pending edition is never
        // overwritten with an invalid one.
        if(activeEdition.isValid()){
            pendingEdition = activeEdition;
            activeEdition  = Edition.NONE_SELECTED;
            refresh();
        }
    }
    /**
     * Returns true whenever an active or pending edition is valid. For example, with active
     * invalid, pending X and e a valid Y, active becomes Y and pending stays X. With active
     * already equal to e, nothing changes and no refresh runs, but true is still returned.
     */
    public static boolean trySetEdition(Edition e){
        if(activeEdition.isValid()){
            if(e!=null && e.isValid() && activeEdition!=e){
                activeEdition = e;
                refresh();
            }
            return true;
        }
        if(pendingEdition.isValid()){
            activeEdition = pendingEdition;
            if(e!=null && e.isValid() && activeEdition!=e){
                activeEdition = e;
            }
            refresh();
            return true;
        }
        return false;
    }
    
    public static Edition getPendingEdition(){
        return pendingEdition;
    }

    public static Edition getSelectedEdition() {
        return selectedEdition;
    }

    protected static void onReset() {

    }

    public static void setSelectedEdition(Edition e) {
        selectedEdition = e;
        refresh();
    }

    public static String getLicenseKey() {        
        // The account branch takes the server response's key text up to its first "K" and gives
        // null when there is no response or the key is empty.
        if (getActiveEdition().isValid()) {
            ServerLicenseResponse resp = AccountManager.getInstance().getServerLicense();
            // the key part ends before the first "K"
            String key = resp != null && !resp.LicenseKey.isEmpty() ? resp.LicenseKey.substring(0, resp.LicenseKey.indexOf("K")) : null;
            return key;
        } else if (getSelectedEdition().isValid()) {
            return ComputerLicense.getLicenseKey();
        }
        return null;
    }

    public static long getExpirationDate() {
        // If the active edition is valid but the server date is not positive, it falls through to
        // the local date when a selected edition exists; -1 covers all other cases, including a
        // demo edition.
        if (getEdition().isValid()) {
            if (getActiveEdition().isValid()) {
                ServerLicenseResponse resp = AccountManager.getInstance().getServerLicense();
                if (resp != null && resp.expirationDate > 0) {
                    return resp.expirationDate;
                }
            }
            if (getSelectedEdition().isValid()) {
                return LocalLicense.getExpirationDate();
            }
        }
        return -1;
    }

    public static Edition getDocumentEdition(DocumentData<FuzDocument> d) {
        // This reads the document's own edition, independent of the static state here.
        return d.getDoc().getEdition();
    }

    public static Edition getEdition() {
        if (getActiveEdition().isValid()) {
            return getActiveEdition();
        } else if (getSelectedEdition().isValid()) {
            return getSelectedEdition();
        }
        return demoEdition;
    }

    public static ScheduleView getScheduleView() {
        // Uses the same priority as getEdition, but a demo edition maps to NONE.
        if (getActiveEdition().isValid()) {
            return ScheduleView.ON_USER_ACCOUNT;
        } else if (getSelectedEdition().isValid()) {
            return ScheduleView.ON_COMPUTER_USER;
        }
        return ScheduleView.NONE;
    }

    public static void setDemoEdition(Edition e) {
        // This neither calls refresh nor notifies when the edition is unchanged.
        if (getEdition().isValid()) {
            Logger.getLogger(LabelFactory.class.getName()).log(Level.SEVERE, "Cannot set a demo edition while normal edition is in use!");
        } else if (demoEdition != e) {
            demoEdition = e;
            notifyListeners();
        }
    }

    // Compares the current edition with the one seen on the previous refresh and reacts to the change.
    public static synchronized void refresh() {        
        // The body runs later on the event thread, so it reads the state as it is then, not when
        // refresh was called.
        SwingUtilities.invokeLater(()->{                        
        if(licenseEdition==null){
            if(getEdition().isValid()){
            }
        } else if(!licenseEdition.isValid() && getEdition().isValid()){
            // the current edition is hidden while the license check runs and restored afterwards
            Edition usedEdition = null;
            Edition selectedEd = null;
            try{
            // Only the higher-priority source is hidden, so when both active and selected are
            // valid, getEdition stays valid and the log below fires.
            if (getActiveEdition().isValid()) {
                usedEdition = activeEdition;
                activeEdition = Edition.NONE_SELECTED;
            }else if (getSelectedEdition().isValid()) {
                selectedEd = selectedEdition;
                selectedEdition = Edition.NONE_SELECTED;
            }
            
            if(getEdition().isValid()) Logger.getLogger(LabelFactory.class.getName()).log(Level.SEVERE, "Used Edition is valid ????");
            
            RestManager.getInstance().checkLicense(true);
            } finally {
            if(usedEdition!=null) activeEdition = usedEdition;
            else if(selectedEd!=null) selectedEdition = selectedEd;
            }
        } else if(licenseEdition.isValid() && !getEdition().isValid()){
            // the previous edition is shown while the license check runs
            Edition use = selectedEdition;
            // The edition changed from valid to invalid: the old edition is put in the selected
            // slot during the event and license check, then the previous value is restored.
            selectedEdition = licenseEdition;
            try{
                if(RestManager.getInstance().isConnected()) ManagerEvents.fire(ManagerEvents.EDITION_CHANGED);
                RestManager.getInstance().checkLicense(true);
            } finally {                
                selectedEdition = use;
            }
        } else if(licenseEdition.isValid()&&
                getEdition().isValid()&&
                licenseEdition!=getEdition()&&
                !RestManager.getInstance().getAccessToken().isEmpty()){            
            // Both editions are valid but differ, and an access token exists: every managed
            // document is reloaded.
            for(ManagedDoc<FuzDocument> doc : DocumentManager.getInstance().getDocuments()){
                doc.reload();
            }
        }
        // This is recorded after the finally blocks, so it reflects the restored state that the
        // next refresh will compare against.
        licenseEdition = getEdition();
        if(RestManager.getInstance().getAccessToken().isEmpty()){
            MainFrame.getInstance().updateLicenseState();
        }
        notifyListeners();
        });
    }

    public static String getEditionLabel(ManagedDoc<FuzDocument> selectedDoc) {
        // A valid edition gives "key - edition"; otherwise an online document shows a localized
        // prefix and that document's edition, and any other case shows the invalid edition's text.
        String label = "";
        Edition ed = getEdition();
        if (ed.isValid()) {
            label += getLicenseKey() + " - ";
            label += ed.toString();
        } else {
            if(selectedDoc instanceof ManagedOnlineDoc){
                label += Messages.getString("OnlineProjekt")+": "+selectedDoc.getDoc().getEdition().toString();
            } else label += ed.toString();
        }
        return label;
    }

    public static String getLabel() {
        // Branches on getScheduleView: the computer key, the account license key when
        // AccountManager has one, or null for NONE.
        switch (getScheduleView()) {
            case ON_COMPUTER_USER: {
                return ComputerLicense.getLicenseKey();
            }
            case ON_USER_ACCOUNT: {
                String s = "";
                Optional<AccountLicense> oResp = AccountManager.getAccountLicense();
                if (oResp.isPresent()) {
                    s = oResp.get().getLicenseKey();
                    return s;
                }
                return null;
            }
        }
        return null;
    }

}
