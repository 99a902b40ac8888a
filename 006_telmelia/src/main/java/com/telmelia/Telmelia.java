/*
 * Starts the desktop application and prepares everything it shares. main sets up logging,
 * serialization aliases, localized strings and desktop handlers, allows only one running instance,
 * and initializes the document store. It also sends standard output and error into a log file,
 * prepares update options and applies Swing look-and-feel defaults, then calls init to build the
 * shared managers and exit handling. Files that arrive before startup finishes, whether from the
 * command line, the OS, drops or a second launch, are held in pendingFile and opened on the event
 * thread once appReady is set. Files that arrive later are opened directly.
 */
package com.telmelia;

import com.telmelia.actions.AboutActions;
import com.telmelia.actions.ActionDialog;
import com.telmelia.actions.files.FileActions;
import com.telmelia.actions.settings.Settings;
import com.telmelia.app.AppInfo;
import com.telmelia.config.Config;
import com.telmelia.gui.GuiSetup;
import com.telmelia.license.FeedbackUtil;
import com.telmelia.license.LicenseChecker;
import com.telmelia.license.LicenseSetup;
import com.telmelia.manager.DocManager;
import com.telmelia.manager.DocWindowFactory;
import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.resources.Resources;
import com.telmelia.server.ServerStarter;
import com.google.common.collect.Lists;
import com.selrenix.ui.laf.tweaks.LookAndFeelTweaks;
import com.selrenix.update.UpdateChecker;
import com.selrenix.update.UpdateItem;
import com.selrenix.update.UpdateListener;
import com.selrenix.update.UpdateOptions;
import com.selrenix.rest.CoordinateLoader;
import com.selrenix.rest.doccontroller.DocumentLoadException;
import com.selrenix.rest.i18n.RestSupport;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.gui.DialogFactory;
import com.selrenix.rest.manager.DocumentStore;
import com.selrenix.serialization.Serialization;
import com.selrenix.tools.dialogs.ErrorDialogs;
import com.selrenix.tools.events.LabelFactory;
import com.selrenix.tools.Platform;
import com.selrenix.tools.instance.SingleInstance;
import com.selrenix.tools.instance.SingleInstanceListener;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.security.Security;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.io.output.TeeOutputStream;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;

public class Telmelia {

    /**
     * Created in main, then shared through this static field; it is null until main reaches that
     * point.
     */
    public static com.telmelia.manager.DocWindowFactory docWindowFactory;
    /**
     * Assigned by init, so it stays null for any code that runs before init.
     */
    public static com.telmelia.manager.DocManager docManager;
    public static OnlineLicenseManager onlineLicenseManager;
    public static boolean initialized = false;
    
    public static java.util.concurrent.ExecutorService executor;
    
    public static int defaultLimit = 10;
    
    public static String defaultText = "";
    
    /**
     * Only created when debug is off; in debug mode it stays null. It then collects copies of
     * standard output and error in memory alongside the log file.
     */
    public static ByteArrayOutputStream logBuffer;
    
    /**
     * Closes the log file and sends the report on exit. Run by the exit listener set in init.
     */
    private static ActionListener logExitListener;
    
    /**
     * Read and set while holding the drop listener's monitor. A concurrent drop therefore either
     * sees false and stores pendingFile, or sees true and opens the file itself.
     */
    private static boolean appReady = false;
    /**
     * Holds at most one file: a later early arrival overwrites an earlier one, and only the first
     * file of a dropped list is kept.
     */
    private static File pendingFile = null;
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        
        // log4j gets a basic console setup, and the root level is raised to WARN so only warnings
        // and errors are printed.
        BasicConfigurator.configure();
        org.apache.log4j.Logger.getRootLogger().setLevel(Level.WARN);
        // Set before any cryptography is used, because the JCE reads this security property when
        // it initializes.
        Security.setProperty("crypto.policy", "unlimited");
        // Short aliases replace these class names in serialized data, so files written with them
        // depend on the mappings staying the same.
        Serialization.aliases.alias(com.telmelia.fuzdata.strips.Scene.class, "s");
        Serialization.aliases.alias(com.telmelia.fuzdata.strips.DayBreak.class, "d");
        Serialization.aliases.alias(com.telmelia.fuzdata.strips.Comment.class, "cm");
        Serialization.aliases.alias(com.telmelia.fuzdata.filmobjects.FilmObject.class, "f");
        Serialization.aliases.alias(com.telmelia.fuzdata.contacts.FuzContact.class, "fc");
        Serialization.aliases.alias(com.telmelia.fuzdata.boards.NormalBoard.class, "b");
        // Data that names the older class string is read into ContactItem.
        Serialization.aliases.aliasClassName("com.selrenix.rest.mfdata.contact.a", com.selrenix.rest.mfdata.contact.ContactItem.class);
        
        // The same listener serves OS open-file events and second-instance launches, so every path
        // goes through the appReady check.
        LabelFactory dropListener = new LabelFactory() {
            @Override
            public synchronized void onFilesDropped(List<File> files) {
                // A null or empty list is ignored.
                if (files != null && !files.isEmpty()) {
                    if (appReady) {
                        // Files are opened one by one on the event thread. Files that no longer
                        // exist are skipped without a message, and a load failure shows an error
                        // dialog and moves on to the next file.
                        javax.swing.SwingUtilities.invokeLater(() -> {
                            for (File f : files) {
                                try {
                                    if (f.exists()) {
                                        FileActions.open(f, true, false, false);
                                    }
                                } catch (DocumentLoadException ex) {
                                    ErrorDialogs.showError(DialogOption.defaultOption(), ex, RestSupport.getString("UngueltigeDatei"), RestSupport.getString("Fehler"));
                                }
                            }
                        });
                    } else {
                        // remembered and opened once startup has finished
                        pendingFile = files.get(0);
                    }
                }
            }

        };
        
        Platform.initTooltips();
        
        // On macOS this writes a user default that sets window tabbing to manual before any window
        // is shown; the process output is not read.
        if (Platform.isMac()) {
            try {
                Runtime
                    .getRuntime().exec("defaults write com.telmelia AppleWindowTabbingMode manual");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        
        // Both string bundles are loaded before Startup.run and RestSupport.start, so later code
        // can look strings up.
        RestSupport.loadStrings("com.telmelia.strings.Fuzzlecheckstrings");
        RestSupport.loadStrings("com.selrenix.rest.strings.Reststrings");
        com.telmelia.startup.Startup.run();
        RestSupport.start();
        
        // Open-file events from the OS are handed to the drop listener, which queues them until
        // startup is done.
        if (Desktop.getDesktop().isSupported(Desktop.Action.APP_OPEN_FILE)) {
            Desktop.getDesktop().setOpenFileHandler(e -> {
                dropListener.onFilesDropped(e.getFiles());
            });
        }
        
        if (Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT)) {
            Desktop.getDesktop().setAboutHandler(e -> {
                new AboutActions.AboutWindow();
            });
        }
        
        
        // Must come before the Config.isDebug and Config.isCheckUpdates calls further down.
        Config.init();
        
        docWindowFactory = new DocWindowFactory();
        
        // The key is the first argument only when it names an existing file; otherwise it stays
        // null. For example, "report.fuz" that exists becomes both the key and the pending file.
        String key = null;
        if (args.length > 0) {
            File f = new File(args[0]);
            if (f.exists()) {
                key = args[0];
                pendingFile = f;
            }
        }
        
        // A second launch prints a message and exits with status 0.
        if (!SingleInstance.isFirstInstance(key)) {
            System.out.println("Another instance of this application is already running.  Exiting.");
            System.exit(0);
        }
        
        // In the first instance, a key from a later launch is opened through the drop listener
        // when it names an existing file.
        SingleInstance.listen(new SingleInstanceListener() {

            public void onSecondInstance(String key) {
                if (key != null) {
                    File f = new File(key);
                    if (f.exists()) {
                        dropListener.onFilesDropped(Lists.newArrayList(f));
                    }
                }
            }
        });
        
        // The store's license check calls LicenseChecker each time it is asked.
        DocumentStore.init("Telmelia", new DocumentStore.LicenseCheck() {
            public boolean isValid() {
                return LicenseChecker.getInstance().isValid();
            }
        }
        );
        
        DocumentStore.autoSave = true;
        
        try {
            
            // Opened with append set to false, so each launch truncates the previous log.
            final FileOutputStream stream = new FileOutputStream(DocumentStore.getLogFile(), false);
            
            TeeOutputStream teeout;
            TeeOutputStream teeerr;
            
            // With debug on, output still reaches the console and is copied to the file. With
            // debug off, the console gets nothing, and output goes to the memory buffer and the
            // file.
            if (Config.isDebug()) {
                teeout = new TeeOutputStream(System.out, stream);
                teeerr = new TeeOutputStream(System.err, stream);
            } else {
                logBuffer = new ByteArrayOutputStream();
                // Standard output and error share one buffer and one file stream, so their lines
                // stay in the order they were written.
                teeout = new TeeOutputStream(logBuffer, stream);
                teeerr = new TeeOutputStream(logBuffer, stream);
            }
            
            System.setOut(new PrintStream(teeout));
            System.setErr(new PrintStream(teeerr));
            
            com.selrenix.rest.release.ReleaseInfo.setVersion(AppInfo.getVersion());

            // Closes the log stream and then sends the report. It is kept in a field so the exit
            // listener that init registers can call it.
            logExitListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        stream.close();
                    } catch (IOException ex) {
                        java.util.logging.Logger.getLogger(Telmelia.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                    }
                    FeedbackUtil.sendReport("Autolog from: ", true);
                }
            };
            // This registration is replaced when init sets its own exit listener, which calls this
            // one in turn.
            DocumentStore.setExitListener(logExitListener);

            // The shutdown hook closes the file again for exits that skip the exit listener;
            // closing a FileOutputStream twice does nothing more.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    try {
                        stream.close();
                    } catch (IOException ex) {
                        java.util.logging.Logger.getLogger(Telmelia.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                    }
                }
            });
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(Telmelia.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        
        System.setProperty("apple.awt.antialiasing", "true");
        System.setProperty("apple.awt.textantialiasing", "true");
        
        // Settings.updateOptions exposes these options, and init also passes them to the online
        // license manager.
        UpdateOptions updateOptions = new UpdateOptions() {
            @Override
            public String getBuildId() {
                return Config.getBuildId();
            }
            
            @Override
            public String getProductName() {
                return "Telmelia 4";
            }
            
            @Override
            public String getDownloadUrl() {
                return "http://downloads.vendor.example/";
            }
            
            @Override
            public String getVersion() {
                return AppInfo.getVersion();
            }
            
            public String getSavedKey() {
                return Config.storedKey;
            }
            
            @Override
            public boolean needsUpdate() {
                // An update is reported as needed only for trial installs.
                return AppInfo.isTrial();
            }
        };
        
        // Updates that are found go to UpdateChecker; the per-file variant also passes the old
        // path.
        updateOptions.setUpdateListener(new UpdateListener() {
            public void onUpdates(ArrayList<UpdateItem> note) {
                UpdateChecker.run(updateOptions, note, null, null);
            }
            
            public void onUpdatesForFile(File oldPath, ArrayList<UpdateItem> note) {
                UpdateChecker.run(updateOptions, note, null, oldPath);
            }
        }
        );
        
        // Automatic checking is only switched on when the configuration asks for it; otherwise the
        // default of UpdateOptions applies.
        if (Config.isCheckUpdates()) {
            updateOptions.setAutoCheck(true);
        }
        
        // Must be set before init, which reads it when building the online license manager.
        Settings.updateOptions = updateOptions;
        // Writes a launch stamp to the redirected output: the date and time in full format, plus
        // the time zone ID.
        System.out.println("Telmelia launched: " + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date()) + " " + TimeZone.getDefault().getID());
        
        try {
            // invokeAndWait blocks until the look-and-feel defaults are applied on the event
            // thread. Errors inside are printed and startup goes on.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    try {
                        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                        
                        if (Platform.isMac()) {
                            LookAndFeelTweaks.apply();
                        }
                        
                        // Selection and focus colors are given as RGB values for lists and tables.
                        UIManager.getDefaults().put("List.selectionBackground", new Color(1, 123, 255));
                        UIManager.getDefaults().put("List.focusCellBackground", new Color(48, 174, 255));
                        UIManager.getDefaults().put("List.focusCellForeground", Color.white);
                        UIManager.getDefaults().put("Table.selectionBackground", new Color(1, 123, 255));
                        UIManager.getDefaults().put("Table.focusCellBackground", new Color(48, 174, 255));
                        UIManager.getDefaults().put("Table.focusCellForeground", Color.white);
                        
                        // The condition holds on every platform not reported as Linux, and on
                        // Windows.
                        if (Platform.isWindows() || !Platform.isLinux()) {
                            UIManager.getDefaults().put("TabbedPane.foreground", new Color(0, 0, 0));
                        }
                        
                        // With large fonts, the text field font grows by one point, for example 13
                        // to 14, and text areas use the same font.
                        if (Platform.useLargeFonts()) {
                            Font font = UIManager.getDefaults().getFont("TextField.font");
                            if (font != null) {
                                font = font.deriveFont(font.getSize2D() + 1);
                                UIManager.getDefaults().put("TextField.font", font);
                                UIManager.getDefaults().put("TextArea.font", font);
                            }
                        }
                        
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            );
        } catch (InterruptedException | InvocationTargetException ex) {
            java.util.logging.Logger.getLogger(Telmelia.class.getName()).log(java.util.logging.Level.SEVERE, "", ex);
        }
        
        // A locale from AppInfo replaces the JVM default when it is non-null. DISPLAY and FORMAT
        // are then set to the same locale so display text and formatting agree.
        Locale locale = AppInfo.getLocale();
        
        if (locale != null) {
            Locale.setDefault(locale);
        }
        
        Locale loc = Locale.getDefault();
        Locale.setDefault(Locale.Category.DISPLAY, loc);
        Locale.setDefault(Locale.Category.FORMAT, loc);
        
        // These Swing classes keep their own default locale, so each is set to the one chosen
        // above.
        JOptionPane.setDefaultLocale(Locale.getDefault());
        JColorChooser.setDefaultLocale(Locale.getDefault());
        JFileChooser.setDefaultLocale(Locale.getDefault());
        UIManager.getDefaults().setDefaultLocale(Locale.getDefault());
        
        // Called again now that the locale is settled.
        RestSupport.start();
        
        GuiSetup.applyStyle();
        
        // Minutes become milliseconds, for example 30 × 60000 = 1,800,000. Zero or negative values
        // start no timer.
        if (AppInfo.getSessionMinutes() > 0) {
            DocumentStore.startTimer(AppInfo.getSessionMinutes() * 60000L, null);
        }
        
        if (Platform.useScreenMenuBar()) {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        }
        
        System.out.println("Version: " + com.telmelia.config.Config.version);
        
        // Writes every system property in name order, except the class paths, line separator,
        // support directory and user home, dir and name.
        System.getProperties().stringPropertyNames().stream().filter((key1) -> !(key1.equals("java.class.path") || key1.equals("line.separator") || key1.equals("sun.boot.class.path")
            || key1.equals("ApplicationSupportDirectory") || key1.equals("user.home") || key1.equals("user.dir") || key1.equals("user.name"))).sorted().forEach((key1) -> {
                System.out.println(key1 + ":" + System.getProperty(key1));
            });

        init(args);
        
        
        // Holding the listener's monitor ensures no drop is half-handled while the flag changes.
        synchronized (dropListener) {
            appReady = true;
        }
      //test
      if (Config.isDebug() && "/Users/jdoe/Desktop/test.fuz" != null) {
            pendingFile = new File("/Users/jdoe/Desktop/test.fuz");
        }
        
        // The pending file is opened once on the event thread; a failure is logged and shown in an
        // error dialog.
        if (pendingFile != null) {
            File file = pendingFile;
            javax.swing.SwingUtilities.invokeLater(() -> {
                try {
                    FileActions.open(file, true, false, false);
                } catch (DocumentLoadException ex) {
                    java.util.logging.Logger.getLogger(Telmelia.class.getName()).log(java.util.logging.Level.SEVERE,
                        "Error while opening file passed as a parameter", ex);
                    ErrorDialogs.showError(DialogOption.defaultOption(), ex, RestSupport.getString("UngueltigeDatei"), RestSupport.getString("Fehler"));
                }
            });
        }
    }
    

    
    /**
     * Builds the shared managers and default dialog and sets up exit handling, then loads app info
     * and license setup and starts the server when asked. main calls it after
     * Settings.updateOptions and logExitListener are set, and it relies on both.
     */
    public static void init(String[] args) {
        
        final ActionDialog dialog;
        
        ActionListener exitListener;
        
        // Tooltips stay visible for 6000 ms, which is six seconds.
        ToolTipManager.sharedInstance().setDismissDelay(6000);
        
        // The coordinates resource is found relative to the Resources class.
        CoordinateLoader.load(Resources.class.getResourceAsStream("coordinates.txt"));
        
        docManager = new DocManager();
        onlineLicenseManager = new OnlineLicenseManager(null).withUpdateOptions(Settings.updateOptions);
        dialog = new ActionDialog(null);
        DialogFactory.defaultDialog = dialog;

        // Prints the strings that were missing, then closes the log and sends the report.
        exitListener = (ActionEvent evt) -> {
            printMissingStrings();
            if (logExitListener != null) {
                logExitListener.actionPerformed(evt);
            }
        };
        
        DocumentStore.setExitListener(exitListener);
        
        // Loaded before LicenseSetup.init and the server check, which come after it here.
        AppInfo.load();
        LicenseSetup.init();
        if (AppInfo.shouldStartServer()) {
            ServerStarter.start();

        }
    }
    
    /**
     * Prints each missing string key next to the class recorded for it, one per line, so the list
     * ends up in the log before exit.
     */
    public static void printMissingStrings() {
        System.out.println("All missing Strings:");
        RestSupport.missingStrings().forEach(((t, u)
            -> System.out.println(t + " (Class: " + u)
        ));
    }
}
