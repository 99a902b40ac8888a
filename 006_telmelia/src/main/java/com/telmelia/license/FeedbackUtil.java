/*
 * Collects diagnostic details about the user and machine, shows log output and a feedback dialog,
 * and sends feedback either as mail or as HTTP form requests. The static helpers all read the log
 * file named by LogManager; sendFeedback joins that log with a system report and the buildUserInfo
 * string and hands them to the mailer. The instance methods form one chain: ping calls
 * requestLines, which calls sendRequest, which runs a RequestTask on its own thread and polls it
 * until it ends or the timeout passes. hasOutOfMemoryError keeps a static offset between calls.
 */
package com.telmelia.license;

import com.telmelia.Telmelia;
import com.telmelia.activation.Activation;
import com.telmelia.gui.feedback.FeedbackDialog;
import com.telmelia.manager.MailManager;
import com.telmelia.product.ProductInfo;
import com.telmelia.product.SystemReport;
import com.google.common.base.Strings;
import com.selrenix.rest.SClient.callback.Callback;
import com.selrenix.rest.gui.WindowStateHelper;
import com.selrenix.rest.manager.LogManager;
import com.selrenix.rest.status.StatusDisplay;
import com.selrenix.rest.text.Messages;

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
import java.nio.charset.StandardCharsets;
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

public class FeedbackUtil {

    /**
     * Log length seen by the last hasOutOfMemoryError call, used as the offset where the next
     * search starts; it is shared static state with no synchronization.
     */
    private static int lastLength = 0;

    /**
     * Builds an identifying string: the configured name with email and host type, or, without a
     * name, the host type plus an account name from the home directory; then OS enum name, OS name
     * and version, and locale, prefixed by "FUZ" and the product version.
     */
    public static String buildUserInfo() {
        String userInfo = Strings.nullToEmpty(Telmelia.config.getUserName()).trim();
        if (!Strings.isNullOrEmpty(userInfo)) {
            userInfo += "<" + Telmelia.config.getEmail() + ">";
            userInfo += " " + PlatformInfo.getHostType();
        }
        if (Strings.isNullOrEmpty(userInfo)) {
            userInfo = PlatformInfo.getHostType();
            // The home directory yields an account name: "C:\Users\ann" or "/Users/ann" becomes
            // "ann", while other layouts such as "/home/ann" are kept whole.
            String hostName = System.getProperty("user.home");
            if (hostName.startsWith("C:\\Users\\")) {
                hostName = hostName.substring("C:\\Users\\".length());
            }
            else if (hostName.startsWith("/Users/")) {
                hostName = hostName.substring("/Users/".length());
            }
            hostName = hostName.trim();
            // A blank remainder is skipped so no empty parentheses are appended.
            if (!hostName.isEmpty()) {
                userInfo += " (" + hostName + ")";
            }
        }
        userInfo += "/" + PlatformInfo.getOperatingSystem().name();
        userInfo += "/" + System.getProperty("os.name") + " " + System.getProperty("os.version");
        userInfo += "/" + System.getProperty("user.language") + "_" + System.getProperty("user.country");
        return "FUZ" + ProductInfo.version + "/" + userInfo;
    }

    public static void showConsoleOutput() {
        String text;
        // The in-memory console buffer is preferred and reset after reading, so the next call
        // shows only newer output; without it the whole log file is shown, or the read error's
        // message.
        if (Telmelia.consoleLog != null) {
            text = Telmelia.consoleLog.toString();
            Telmelia.consoleLog.reset();
        }
        else {
            try {
                text = FileUtils.readFileToString(new File(LogManager.getLogFile()));
            }
            catch (IOException ex) {
                text = ex.getMessage();
            }
        }

        // A 40 by 40 text area inside a scroll pane keeps long logs scrollable in a fixed-size
        // dialog.
        JOptionPane.showMessageDialog(null, new JScrollPane(new JTextArea(text, 40, 40)), "Console-Out", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showFeedbackDialog(Window owner) {
        FeedbackDialog dialog = new FeedbackDialog(owner);
        dialog.fillSystemInfo();
        dialog.pack();
        // Passing null centers the dialog on the screen rather than over the owner.
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    // Only scans the part of the log written since the previous call.
    public static boolean hasOutOfMemoryError() {
        try {
            String text = FileUtils.readFileToString(new File(LogManager.getLogFile()));
            // Example: the last call saw 5000 characters and the log now has 6200, so only
            // positions 5000 to 6199 are searched. The offset is updated whether or not a match is
            // found; if the log becomes shorter than the saved offset, the search starts past its
            // end and returns -1.
            int pos = text.indexOf("java.lang.OutOfMemoryError", lastLength);
            lastLength = text.length();
            return pos >= 0;
        }
        catch (IOException ex) {
            // On a read failure the error is logged, false is returned and the saved offset stays
            // unchanged.
            Logger.getLogger(Telmelia.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    public static void sendFeedback(String userInfo, boolean wait) {
        // The three guards run in order (feedback allowed, trial or activated, mailer present and
        // ready), and any failing one returns without sending or logging.
        if (!ProductInfo.isFeedbackAllowed()) {
            return;
        }
        if (!(ProductInfo.isTrial() || Activation.isActivated())) {
            return;
        }
        if (MailManager.getMailer() == null || !MailManager.getMailer().isReady()) {
            return;
        }
        try {
            String log = FileUtils.readFileToString(new File(LogManager.getLogFile()));
            // The callback counts the latch down whatever the result or error, so a waiter is
            // released even when sending fails.
            final CountDownLatch latch = new CountDownLatch(1);
            String message = "\nSystem-Info\n" + SystemReport.getSystemInfo() + "\n\nStackTrace:\n" + log;
            MailManager.getMailer().getSender().send(new Callback<Boolean>() {

                @Override
                public void onComplete(Boolean result, Exception error) {
                    latch.countDown();
                }
            }, userInfo + FeedbackUtil.buildUserInfo(), message);
            if (wait) {
                // Only with wait set is the latch, with a waiting message and a 10000 ms limit,
                // handed to WindowStateHelper; otherwise the method returns while sending may
                // still be running.
                new WindowStateHelper(Messages.getText("WarteAufFeedbackversand"), null, latch, 10000L);
            }
        }
        catch (IOException ex) {
            Logger.getLogger(Telmelia.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Sends key_action=ping and returns true only if the first non-blank response line is exactly
     * "pong". An empty response makes get(0) throw, which is caught and yields false.
     */
    public boolean ping(int waitTime) {
        try {
            Properties props = new Properties();
            props.put("key_action", "ping");

            ArrayList<String> result = requestLines(props, waitTime, true);
            return result != null && result.get(0).equals("pong");
        }
        catch (Exception t) {
            return false;
        }
    }

    /**
     * Starts the request thread and loops on isAlive until it ends or timeout milliseconds pass.
     * After one second, each iteration shows a status message if showDialog is set and the display
     * is not slow. On timeout the thread is interrupted and the task's reader is returned as it
     * stands, null if no response has arrived.
     */
    public BufferedReader sendRequest(Properties props, int timeout, boolean showDialog) {
        RequestTask task = new RequestTask(props);
        Thread connectThread = new Thread(task);
        connectThread.start();
        long dialogStartTime = System.currentTimeMillis();
        while (connectThread.isAlive()) {
            if (System.currentTimeMillis() - dialogStartTime >= timeout) {
                break;
            }
            if (showDialog && !StatusDisplay.isSlow() && (System.currentTimeMillis() - dialogStartTime > 1000)) {
                StatusDisplay.showMessage(Messages.getText("VerbindungZumServerHerstellen"));
            }
        }
        if (connectThread.isAlive()) {
            connectThread.interrupt();
        }
        if (showDialog) {
            StatusDisplay.hide();
        }
        return task.reader;
    }

    /**
     * Holds the request parameters and, once run finishes, the response reader, which stays null
     * if any step throws.
     */
    class RequestTask implements Runnable {

        Properties props;
        BufferedReader reader = null;

        public RequestTask(Properties props) {
            this.props = props;
        }

        @Override
        public void run() {
            OutputStreamWriter writer = null;
            try {
                // The body is form-urlencoded in UTF-8: the fixed get_key pair first, then each
                // property as &key=value in the Hashtable's enumeration order, for example
                // get_key=<encoded constant>&key_action=ping.
                String data = URLEncoder.encode("get_key", StandardCharsets.UTF_8) + "=" + URLEncoder.encode("API_KEY_PLACEHOLDER", StandardCharsets.UTF_8);
                Enumeration e = props.keys();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    data += "&" + URLEncoder.encode(key, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(props.getProperty(key), StandardCharsets.UTF_8);
                }

                URL url = new URL("https://www.product-site.example/index/DE/contact.html");
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write(data);
                writer.flush();
                // The body is flushed and closed before getInputStream so the full request is sent
                // before the response is read.
                writer.close();

                // The reader is published through the field and closed by requestLines, not here.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            }
            catch (Exception ex) {
                Logger.getLogger(FeedbackUtil.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Collects response lines until end of stream, dropping empty and whitespace-only lines; an
     * I/O error keeps the lines read so far. Returns an empty list, never null, when no reader was
     * obtained.
     */
    public ArrayList<String> requestLines(Properties props, int timeout, boolean showDialog) {
        ArrayList<String> result = new ArrayList<String>();
        BufferedReader reader = sendRequest(props, timeout, showDialog);
        if (reader != null) {
            try {
                String line;
                do {
                    line = reader.readLine();
                    if (line != null && line.trim().length() > 0) {
                        result.add(line);
                    }
                }
                while (line != null);
            }
            catch (IOException e) {
                // ignore
            }
            finally {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    // ignore
                }
            }
        }
        return result;
    }

    public static void openWebsite(String website) {
        try {
            // Opens the address in the default browser; an I/O failure or a malformed URI is
            // logged.
            Desktop.getDesktop().browse(new URI(website));
        }
        catch (IOException | URISyntaxException ex) {
            Logger.getLogger(FeedbackUtil.class.getName()).log(Level.SEVERE, "Error opening website", ex);
        }
    }

}
