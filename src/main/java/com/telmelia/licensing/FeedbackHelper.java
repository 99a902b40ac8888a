/*
 * Gathers diagnostic data and sends or shows it. It builds a sender line naming user, license,
 * edition, platform and locale, reads the console buffer or log file, and posts feedback through
 * the connected online license client. hasOutOfMemoryError keeps a static offset into the log, so
 * repeated calls scan only text added since the previous call. Instance methods post form data to
 * a contact URL on a worker thread, watch it against a timeout and read the reply line by line;
 * pingServer is built on that path.
 */
package com.telmelia.licensing;

import com.telmelia.Telmelia;
import com.telmelia.gui.feedback.FeedbackDialog;
import com.telmelia.flags.SystemInfo;
import com.telmelia.flags.VersionInfo;
import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.settings.ProgramSettings;
import com.google.common.base.Strings;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.gui.WaitDialog;
import com.selrenix.rest.manager.LogFileManager;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.status.StatusMessage;

import java.awt.Desktop;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.io.FileUtils;

public class FeedbackHelper {

    public static String buildSenderName() {
        // A null user name becomes empty, and trimming makes a blank name count as missing, so the
        // fallback below is used.
        String senderName = Strings.nullToEmpty(Telmelia.fileManager.getUserName()).trim();
        if (!Strings.isNullOrEmpty(senderName)) {
            // With a name, the result looks like name<email> key.
            senderName += "<" + Telmelia.fileManager.getUserEmail() + ">";
            senderName += " " + LicenseState.getLicenseKeyForDisplay();
        }

        if (Strings.isNullOrEmpty(senderName)) {
            // Without a name, the license key is the base, followed by the login folder in
            // parentheses when one can be found in the home path.
            senderName = LicenseState.getLicenseKeyForDisplay();
            String userFolder = System.getProperty("user.home");
            // Only the prefixes C:\Users\ and /Users/ are stripped. For example, C:\Users\abc
            // gives abc, while any other home path is kept whole.
            if (userFolder.startsWith("C:\\Users\\")) {
                userFolder = userFolder.substring("C:\\Users\\".length());
            } else if (userFolder.startsWith("/Users/")) {
                userFolder = userFolder.substring("/Users/".length());
            }

            userFolder = userFolder.trim();
            if (!userFolder.isEmpty()) {
                senderName += " (" + userFolder + ")";
            }
        }


        // Both branches end in the same suffix, and the version prefix goes at the very front. An
        // example result is FUZ<version>/<base>/PRO/<os name> <os version>/de_DE.
        senderName += "/" + LicenseState.getEdition().name();
        senderName += "/" + System.getProperty("os.name") + " " + System.getProperty("os.version");
        senderName += "/" + System.getProperty("user.language") + "_" + System.getProperty("user.country");
        senderName = "FUZ" + VersionInfo.version + "/" + senderName;
        return senderName;
    }

    public static void showConsoleOutput() {

        String text;
        // The buffer is reset after it is read, so each call shows only the output written since
        // the previous call. Without a buffer, the whole log file is shown.
        if(Telmelia.consoleBuffer != null) {
            text = Telmelia.consoleBuffer.toString();
            Telmelia.consoleBuffer.reset();
        } else {
            try {
                text = FileUtils.readFileToString(new File(LogFileManager.getLogFilePath()));
            } catch (IOException ex) {
                // If the log cannot be read, the dialog shows the exception message in place of
                // the log.
                text = ex.getMessage();
            }
        }

        JScrollPane scrollPane = new JScrollPane(new JTextArea(text, 40, 40));
        // adds a scrollbar if the amount of the given text is > 40x40
        JOptionPane.showMessageDialog(null, scrollPane, "Console-Out", JOptionPane.INFORMATION_MESSAGE);

    }

    public static void showFeedbackDialog(Window owner) {
        FeedbackDialog feedbackDlg = new FeedbackDialog(owner);
        feedbackDlg.prefill();
        feedbackDlg.pack();
        feedbackDlg.setLocationRelativeTo(null);
        feedbackDlg.setVisible(true);
  }


    /**
     * Length of the log text at the last OOM check. It is shared by all callers and starts at the
     * beginning of the log.
     */
    private static int lastLogOffset = 0;

    public static boolean hasOutOfMemoryError() {
        // Wurde im Log eine OOM_Exception gefunden?
        try {
            String fileString = FileUtils.readFileToString(new File(LogFileManager.getLogFilePath()));
            // The search starts at the previous length, so an error already reported is not found
            // again. If the log has become shorter than the offset, indexOf returns -1.
            int indexOfNextOOMException = fileString.indexOf("java.lang.OutOfMemoryError", lastLogOffset);
            // The offset moves forward whether or not anything was found.
            lastLogOffset = fileString.length();
           
            if (indexOfNextOOMException >= 0) {
                return true;
            } else {
                return false;
            }

        } catch (IOException ex) {
            Logger.getLogger(Telmelia.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Sendet die Feedback-email, falls noetig
     * @param emailStartString - Start des Betreffs (Art der Meldung)
     * @param showWaitDialog - Synchron Warten bis zum Ende des Emailversands.
     */
    public static void sendFeedback(final String emailStartString, boolean showWaitDialog) {
        // Nothing is sent in debug mode, when feedback is switched off outside a beta, or when no
        // license client is connected.
        if(VersionInfo.isDebugMode()) {
            return;
        }
        if ((!VersionInfo.isBeta()) && !ProgramSettings.isSendFeedback()) {
            return;
        }
        if ((OnlineLicenseManager.getInstance() == null) || !OnlineLicenseManager.getInstance().isConnected()) {
            return;
        }

        // Inhalt der Logdatei auslesen
        try {

                final String fileString = FileUtils.readFileToString(new File(LogFileManager.getLogFilePath()));
                final CountDownLatch latch = new CountDownLatch(1);

            // The body is system info followed by the whole log file, not only the part since the
            // last check.
            String text = "\nSystem-Info\n" + SystemInfo.getSystemInfo() + "\n\nStackTrace:\n" + fileString;

            String senderName = buildSenderName();
            // The caller's subject start goes before the sender line built above.
            senderName = emailStartString + senderName;

            OnlineLicenseManager.getInstance().getClient().sendFeedback(new ResultCallback<Boolean, Exception>() {

                @Override
                public void onResult(Boolean result, Exception ex) {
                            // The latch is released on every result, success or failure, so
                            // anything waiting on it is not held up by an error.
                            latch.countDown();
                        }
                    }, senderName, text);
                    
                    // The wait dialog gets the latch and a 10000 ms value. Without this flag the
                    // method returns as soon as the request has been handed to the client.
                    if (showWaitDialog) {
                new WaitDialog(Translator.translate("WarteAufFeedbackversand"), null, latch, 10000L);
            }
        } catch (IOException ex) {
            Logger.getLogger(Telmelia.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Schickt eine Ping-Anfrage an den Server * @return true bei Erfolg, false bei Misserfolg
     */
    public boolean pingServer(int timeOut) {
        try {
            Properties requests = new Properties();
            requests.put("key_action", "ping");

            ArrayList<String> antwort = readResponseLines(requests, timeOut, true);
            // An empty reply makes get(0) throw, which the catch below turns into false. Only a
            // first non-blank line of exactly pong counts as success.
            if ((antwort == null) || (!antwort.get(0).equals("pong"))) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    public BufferedReader sendPostRequest(Properties postRequest, int timeOut, boolean showInfo) {
        /* Zeitueberwachung und Unterbrechungsmoeglichkeit, wenn die Zeit ueber-
           schritten wurde.
         */
        PostRequestTask requestRunnable = new PostRequestTask(postRequest);
        Thread t = new Thread(requestRunnable);
        t.start();
        long time = System.currentTimeMillis();
        // The caller's thread polls until the request thread ends or timeOut milliseconds have
        // passed. A timeOut of 0 or less ends the wait at once.
        while (t.isAlive() && (System.currentTimeMillis() - time < timeOut)) {
            if (showInfo) {
                if (!StatusMessage.isShowing()) {
                    // The status message appears only after the first second, and only if none is
                    // already showing.
                    if (System.currentTimeMillis() - time > 1000) {
                        StatusMessage.show(Translator.translate("VerbindungZumServerHerstellen"));
                    }
                }
            }
        }
        if (t.isAlive()) {
            t.interrupt();
        }
        if (showInfo) {
            StatusMessage.hide();
        }
        // This is null when the request failed or had not finished before the timeout.
        return requestRunnable.reader;
        // Ende Zeitueberwachung
    }

    class PostRequestTask implements Runnable {

        Properties requestParams;
        BufferedReader reader = null;

        public PostRequestTask(Properties argPostRequests) {
            requestParams = argPostRequests;
        }

        @Override
        public void run() {
            try {

                // The form body always starts with the get_key pair. Each request property is then
                // appended as an URL-encoded &name=value pair.
                String data = URLEncoder.encode("get_key", "UTF-8")
                        + "=" + URLEncoder.encode("GET_KEY_PLACEHOLDER", "UTF-8");

                Enumeration<Object> keys = requestParams.keys();
                while (keys.hasMoreElements()) {
                    String keyName = (String) keys.nextElement();

                    data += "&" + URLEncoder.encode(keyName, "UTF-8") + "=" + URLEncoder.encode(requestParams.getProperty(keyName), "UTF-8");
                }

                //Create a connection to the server (this machine unless the setting names another)
                URL url = new URL(System.getProperty("telmelia.contact.url", "http://localhost/index/DE/contact.html"));
                // setDoOutput makes the connection send the body, which for HTTP turns the request
                // into a POST.
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();

                // Get the response
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Ergebniss wird in requestRunnable.reader gespeichert.

            } catch (Exception ex) {
               ex.toString();
            }
        }
    }

    /**
     * Never returns null. With no reader, the list is empty.
     */
    public ArrayList<String> readResponseLines(Properties postRequest, int timeOut, boolean argShowInfo) {
        ArrayList<String> lines = new ArrayList<String>();
        BufferedReader br = sendPostRequest(postRequest, timeOut, argShowInfo);
        if (br != null) {
            try {
                String line;
                do {
                    line = br.readLine();
                    // Empty and whitespace-only lines are left out, so index 0 is the first line
                    // that has content.
                    if ((line != null) && (line.trim().length() > 0)) {
                        lines.add(line);
                    }
                } while (line != null);
            } catch (IOException ex) {
            } finally {
                try {
                    br.close();
                } catch (IOException ex) {
                }
            }
        }
        return lines;
    }

    public static void openWebsite(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (IOException | URISyntaxException e) {
            // Failures in the browser call are logged, not thrown, so the caller is not told
            // whether the page opened.
            Logger.getLogger(FeedbackHelper.class.getName())
                    .log(Level.SEVERE, "Error opening website", e);
        }
    }
}
