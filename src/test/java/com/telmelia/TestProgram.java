package com.telmelia;

import com.telmelia.gui.ShootingDayFormatBuilder;
import com.telmelia.licensing.Edition;
import com.telmelia.licensing.LicenseState;
import com.telmelia.manager.DocWindowFactory;
import com.telmelia.manager.OnlineDocManager;
import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.LocationRegistry;
import com.selrenix.rest.settings.Translator;

/**
 * What Telmelia.main prepares before the program's classes work, for tests that don't start the
 * whole program: the string bundles, the day-break formats, the places, the window factory, the document and licence managers and the demo edition (the
 * licence server refuses, so tests run behind the licence gate as the program does).
 */
public final class TestProgram {

    private static boolean ready;

    private TestProgram() {
    }

    public static synchronized void setUp() {
        if (ready) {
            return;
        }
        ready = true;
        Translator.addBundle("com.telmelia.strings.Fuzzlecheckstrings");
        Translator.addBundle("com.selrenix.rest.strings.Reststrings");
        Translator.load();
        ShootingDayFormatBuilder.initFormats();
        LocationRegistry.load(ResourceIcons.class.getResourceAsStream("coordinates.txt"));
        Telmelia.projectManager = new DocWindowFactory();
        Telmelia.settingsManager = new OnlineDocManager();
        Telmelia.fileManager = new OnlineLicenseManager(null);
        LicenseState.setDemoEdition(Edition.DEMO_STANDARD);
    }
}
