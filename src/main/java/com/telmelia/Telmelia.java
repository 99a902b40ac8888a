/*
 * Starts the application. main registers serialization short names, installs translations and
 * enforces a single running instance. It then redirects console output into a log file and sets up
 * updates, look and feel and locale. Finally it calls initialize and opens a file given at
 * startup. Open requests can come from the command line, the macOS open-files handler or a second
 * instance; they share one handler, which opens files directly after startup and otherwise keeps
 * one file in pendingStartupFile. The handler and the end of main access startupComplete and
 * pendingStartupFile under the Telmelia class lock, so a request either lands in
 * pendingStartupFile before main reads it or sees the flag set.
 */
package com.telmelia;

import com.telmelia.contactloader.ContactLoader;
import com.telmelia.controller.ReportErrorAction;
import com.telmelia.controller.AboutMenu.AboutAction;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.controller.online.UpdateAction2;
import com.telmelia.flags.VersionInfo;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.ShootingDayFormatBuilder;
import com.telmelia.licensing.FeedbackHelper;
import com.telmelia.licensing.LicenseActivation;
import com.telmelia.licensing.LicenseState;
import com.telmelia.manager.DocWindowFactory;
import com.telmelia.manager.OnlineDocManager;
import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.settings.ProgramSettings;
import com.telmelia.util.XmlListBuilder;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.AquaFonts;
import com.selrenix.osxlib.OSXApplication;
import com.selrenix.rest.LocationRegistry;
import com.selrenix.rest.app.AppInfo;
import com.selrenix.rest.doccontroller.DocControllerStartup;
import com.selrenix.rest.doccontroller.InvalidFileException;
import com.selrenix.rest.gui.ErrorReporter;
import com.selrenix.rest.gui.GuiSetup;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.manager.AppManager;
import com.selrenix.rest.mfdata.contact.ContactItem;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.PlatformUtils;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.tools.files.OpenFilesHandler;
import com.selrenix.tools.instance.SingleInstance;
import com.selrenix.tools.instance.SingleInstanceListener;
import com.selrenix.update.UpdateConfig;
import com.selrenix.update.UpdateInfo;
import com.selrenix.update.UpdateInstaller;
import com.selrenix.update.UpdateListener;

import java.awt.Color;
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
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.io.output.TeeOutputStream;

public class Telmelia {

    public static DocWindowFactory projectManager;

    public static OnlineDocManager settingsManager;

    public static OnlineLicenseManager fileManager;

    public static boolean debugLogging = false;

    public static ExecutorService executorService;

    public static int maxRecentFiles = 10;

    public static String appVersionSuffix = "";

    /**
     * Receives the console output when not in debug mode; it stays null in debug mode or if the
     * logging setup fails before it is assigned.
     */
    public static ByteArrayOutputStream consoleBuffer;
    /**
     * Set once, after initialize has run; until then open requests are deferred.
     */
    private static boolean startupComplete = false;
    /**
     * Holds a single deferred file; a later deferred request replaces it.
     */
    private static File pendingStartupFile = null;

    public static void main(String[] args) {

        // Lifts the JCE key-length limit; the property only has effect if it is set before the
        // cryptography framework first initializes.
        Security.setProperty("crypto.policy", "unlimited");

        //Register often used classes with short names for serialization:
        Cloner.classRegistry.register(Scene.class, "s");
        Cloner.classRegistry.register(DayBreak.class, "d");
        Cloner.classRegistry.register(Comment.class, "cm");
        Cloner.classRegistry.register(FilmObject.class, "f");
        Cloner.classRegistry.register(FuzContact.class, "fc");
        Cloner.classRegistry.register(NormalBoard.class, "b");

        //Register ContactItem class under its old class name:
        Cloner.classRegistry.registerAlias("com.selrenix.rest.mfdata.contact.a", ContactItem.class);

        // Shared by the macOS handler and the single-instance listener, so both follow the same
        // deferral rule.
        OpenFilesHandler openFilesHandler = new OpenFilesHandler() {
            @Override
            public void openFiles(final List<File> files) {
                if (files == null || files.isEmpty()) {
                    // No files passed to openFile handler.
                    return;
                }

                synchronized (Telmelia.class) {
                // After startup, each existing file is opened on the Swing event thread. Files
                // that no longer exist are skipped silently, and an invalid file shows an error
                // dialog before the loop moves on to the next.
                if (startupComplete) {
                    SwingUtilities.invokeLater(() -> {
                        for (final File f : files) {
                            try {
                                if (f.exists()) {
                                    DocumentActions.openFile(f, true, false, false);
                                }
                            } catch (InvalidFileException ex1) {
                                Dialogs.showError(RightsWindowLinker.getFrontWindow(), ex1, Translator.translate("UngueltigeDatei"),
                                        Translator.translate("Fehler"));
                            }
                        }
                    });
                } else {
                    // Before startup, only the first file of the request is kept, and any earlier
                    // pending file is replaced.
                    pendingStartupFile = files.get(0);
                }
                }
            }
        };

        PlatformUtils.init();

        //Init translations:
        Translator.addBundle("com.telmelia.strings.Fuzzlecheckstrings");
        Translator.addBundle("com.selrenix.rest.strings.Reststrings");

        //Load i18n files for XML elements:
        XmlListBuilder.loadI18nFiles();

        //Interpret already stored language settings and load Strings:
        Translator.load();

        if (PlatformUtils.isMac()) {
            //Mainly for OS X:
            OSXApplication.setOpenFilesHandler((List<File> files) -> {
                openFilesHandler.openFiles(files);
            });

            // About requests from the macOS application menu run the same AboutAction.
            OSXApplication.setAboutHandler(new AboutAction());
        }

        VersionInfo.load();

        projectManager = new DocWindowFactory();

        String fileToPassAsString = null;
        // Check if an argument was passed
        if (args.length > 0) {
            // Only an existing file in the first argument is used; further arguments are ignored
            // here.
            File file = new File(args[0]);
            if (file.exists()) {
                fileToPassAsString = args[0];
                pendingStartupFile = file;
            }
        }
        // The path, possibly null, is passed along with the registration. If another instance is
        // already registered, this process exits with status 0 before any window appears.
        if (!SingleInstance.register(fileToPassAsString)) {
            System.out.println("Another instance of this application is already running.  Exiting.");
            System.exit(0);
        }

        // Listen for other possible instances of this program and open the file they pass.
        SingleInstance.setListener(new SingleInstanceListener() {
            // Runs when another launch registers. Its file goes through the same handler, so it
            // waits if startup is still running.
            public void newInstanceStarted(String fileToPass) {
                if (fileToPass != null) {
                    File file = new File(fileToPass);
                    if (file.exists()) {
                        openFilesHandler.openFiles(Lists.newArrayList(file));
                    }
                }
            }
        });

        // The license check reads the current edition's validity each time it is asked, not once
        // at setup.
        AppManager.setup("Telmelia", new AppManager.LicenseCheck() {
            public boolean isLicensed() {
                return LicenseState.getEdition().isValidLicense();
            }
        });
        AppManager.initialized = true;

        try {
            DocControllerStartup.start();

            // Start console output to file.
            final FileOutputStream fileout = new FileOutputStream(AppManager.getLogFile(), false);

            final TeeOutputStream outSplitter;
            final TeeOutputStream errSplitter;

            // In debug mode, output reaches both the real console and the log file. Otherwise
            // standard output and standard error are merged into consoleBuffer and the file.
            if (VersionInfo.isDebugMode()) {
                outSplitter = new TeeOutputStream(System.out, fileout);
                errSplitter = new TeeOutputStream(System.err, fileout);
            } else {
                // Output console messages to an in-memory stream only.
                consoleBuffer = new ByteArrayOutputStream();
                outSplitter = new TeeOutputStream(consoleBuffer, fileout);
                errSplitter = new TeeOutputStream(consoleBuffer, fileout);
            }

            // Output streams are now intercepted and conveyed to appropriate targets; either to actual console or to
            // memory buffer, as defined above.
            System.setOut(new PrintStream(outSplitter));
            System.setErr(new PrintStream(errSplitter));

            AppInfo.setAppName(ProgramSettings.getAppName());

            // Closes the log file before sending feedback, so its content is on disk first;
            // console output after this point no longer reaches the file.
            AppManager.addFeedbackListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Close the stream cleanly.
                    try {
                        fileout.close();
                    } catch (IOException ex) {
                        java.util.logging.Logger.getLogger(Telmelia.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    // Send feedback / crash report
                    FeedbackHelper.sendFeedback("Autolog from: ", true);
                }
            });

            // The shutdown hook closes the log file on exit, even if the feedback listener already
            // closed it.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    try {
                        fileout.close();
                    } catch (IOException ex) {
                        java.util.logging.Logger.getLogger(Telmelia.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
        } catch (Exception ex) {
            // A failure in the logging setup is only logged and startup continues, possibly with
            // the original console streams still in place.
            java.util.logging.Logger.getLogger(Telmelia.class.getName()).log(Level.SEVERE, null, ex);
        }

        System.setProperty(
                "apple.awt.antialiasing", "true");
        System.setProperty("apple.awt.textantialiasing", "true");

        // Each method reads the current value when called rather than a copy taken here.
        final UpdateConfig conf = new UpdateConfig() {
            @Override
            public String getCurrentVersion() {
                return VersionInfo.getVersion();
            }

            @Override
            public String getProductName() {
                return "Telmelia 4";
            }

            @Override
            public String getDownloadUrl() {
                return "http://updates.example/";
            }

            @Override
            public String getAppName() {
                return ProgramSettings.getAppName();
            }

            public String getReadableVersion() {
                return VersionInfo.versionReadable;
            }

            @Override
            public boolean isTestBeta() {
                return ProgramSettings.isTestBetaVersions();
            }
        };

        // Found updates are handled without a download file; a finished download is passed in as
        // the fourth argument.
        conf.setUpdateListener(new UpdateListener() {
            public void updatesFound(ArrayList<UpdateInfo> updates) {
                UpdateInstaller.handleUpdates(conf, updates, null, null);
            }

            public void downloadFinished(File download, ArrayList<UpdateInfo> update) {
                UpdateInstaller.handleUpdates(conf, update, null, download);
            }
        });

        if (VersionInfo.isBeta()) {
            conf.setBeta(true);
        }

        UpdateAction2.updateChecker = conf;

        System.out.println("Telmelia launched: " + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date()));

        try {
            // Look-and-feel setup runs on the event thread while main waits for it, so later Swing
            // work sees the final defaults; a failure inside only prints a stack trace.
            SwingUtilities.invokeAndWait((Runnable) new Runnable() {

                @Override
                public void run() {
                    try {
                        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

                        if (PlatformUtils.isMac()) {
                            AquaFonts.installDefaults();
                        }

                        // These are put after AquaFonts.installDefaults() so these colours override its
                        // values.
                        UIManager.getDefaults().put("List.selectionBackground", new Color(1, 123, 255));
                        UIManager.getDefaults().put("List.focusCellBackground", new Color(48, 174, 255));
                        UIManager.getDefaults().put("List.focusCellForeground", Color.white);

                        UIManager.getDefaults().put("Table.selectionBackground", new Color(1, 123, 255));
                        UIManager.getDefaults().put("Table.focusCellBackground", new Color(48, 174, 255));
                        UIManager.getDefaults().put("Table.focusCellForeground", Color.white);

                        // Only the text field font grows by one point, for example 13 to 14, and
                        // the text area then reuses that larger font. Nothing changes if no text
                        // field font is defined.
                        if (PlatformUtils.needsLargerTextFont()) {
                            Font textFieldFont = UIManager.getDefaults().getFont("TextField.font");
                            if (textFieldFont != null) {
                                textFieldFont = textFieldFont.deriveFont(textFieldFont.getSize2D() + 1f);
                                UIManager.getDefaults().put("TextField.font", textFieldFont);
                            }
                            if (textFieldFont != null) {
                                UIManager.getDefaults().put("TextArea.font", textFieldFont);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (InterruptedException | InvocationTargetException ex) {
            Logger.getLogger(Telmelia.class.getName()).log(Level.SEVERE, "", ex);
        }

        Locale locale = ProgramSettings.getLanguage();
        // A null language setting keeps the JVM's default locale.
        if (locale != null) {
            Locale.setDefault(locale);
        }

        //Force common components of JVM to use the same locale:
        Locale defaultLocale = Locale.getDefault();
        // When the setting was null, this aligns the DISPLAY and FORMAT categories with the
        // default locale. The Swing components below keep their own default locale, so each one is
        // set explicitly.
        Locale.setDefault(Locale.Category.DISPLAY, defaultLocale);
        Locale.setDefault(Locale.Category.FORMAT, defaultLocale);
        JOptionPane.setDefaultLocale(Locale.getDefault());
        JColorChooser.setDefaultLocale(Locale.getDefault());
        JFileChooser.setDefaultLocale(Locale.getDefault());
        UIManager.getDefaults().setDefaultLocale(Locale.getDefault());

        //Re-translation necessary for case of language change:
        Translator.load();

        ShootingDayFormatBuilder.initFormats();

        GuiSetup.init();

        // The interval is in minutes, for example 5 gives 300000 milliseconds. The long cast
        // before multiplying keeps large values from overflowing int, and zero or less does not
        // start autosave.
        if (ProgramSettings.getAutoSaveInterval() > 0) {
            AppManager.startAutoSave(
                    (long) ProgramSettings.getAutoSaveInterval() * 60000L, null);
        }

        if (PlatformUtils.supportsScreenMenuBar()) {
            System.setProperty("apple.laf.useScreenMenuBar",
                    "true");
        }

        System.out.println("Version: " + VersionInfo.version);

        // Print a line per system property, except the excluded ones
        System.getProperties().stringPropertyNames().stream().filter(
                (name) -> (!name.equals("java.class.path")
                && !name.equals("line.separator")
                && !name.equals("sun.boot.class.path")
                && !name.equals("ApplicationSupportDirectory")
                && !name.equals("user.home")
                && !name.equals("user.dir")
                && !name.equals("user.name")
        )).sorted().forEachOrdered((p) -> {
            // Properties are printed in name order, one name:value per line; the excluded names
            // hold class paths, the line separator, and user identity or folders.
            System.out.println(p + ":" + System.getProperty(p));
        });

        // initialize must run before startupComplete is set, because deferred files are opened
        // only after it.
        initialize(args);

        final File startupFile;
        // Setting the flag and taking the pending file in one locked step means a request arriving
        // now is either captured here or opened directly by the handler.
        synchronized (Telmelia.class) {
            startupComplete = true;
            startupFile = pendingStartupFile;
        }

        if (startupFile != null) {
            final File finalFile = startupFile;
            // The deferred file is opened on the event thread; an invalid file is logged and shown
            // as an error but does not stop the application.
            SwingUtilities.invokeLater(() -> {
                try {
                    DocumentActions.openFile(finalFile, true, false, false);
                } catch (InvalidFileException ex1) {
                    Logger.getLogger(Telmelia.class.getName()).log(Level.SEVERE, "Error while opening file passed as a parameter", ex1);
                    Dialogs.showError(RightsWindowLinker.getFrontWindow(), ex1, Translator.translate("UngueltigeDatei"),
                            Translator.translate("Fehler"));
                }
            });
        }        
    }

    /**
     * Creates the document managers, error reporting and license activation after the GUI defaults
     * are set; args is not used.
     */
    public static void initialize(String[] args) {

        // Tooltips stay visible for 6000 milliseconds.
        ToolTipManager.sharedInstance().setDismissDelay(6000);

        // coordinates.txt is resolved relative to the ResourceIcons package.
        LocationRegistry.load(ResourceIcons.class.getResourceAsStream("coordinates.txt"));

        settingsManager = new OnlineDocManager();

        fileManager = new OnlineLicenseManager(null);

        ErrorReporter.reportAction = new ReportErrorAction(null);

        // Adds a second feedback listener, alongside the log-closing one from main, that prints
        // the untranslated strings to the console.
        AppManager.addFeedbackListener((ActionEvent ev) -> {
            // Print strings that have no translations:
            printMissingStrings();
        });

        ProgramSettings.removeOldBetaPrefs();

        LicenseActivation.activate();

        // The contact preload starts only once the address book permission question has been
        // asked.
        if (ProgramSettings.isAddressBookPermissionAsked()) {
            ContactLoader.startPreload();
        }
    }

    /**
     * Prints each missing key together with the value Translator stored for it.
     */
    public static void printMissingStrings() {
        System.out.println("All missing Strings:");
        Translator.getMissing().forEach((key, value) -> {
            System.out.println(key + " (Class: " + value);
        });
    }

}
