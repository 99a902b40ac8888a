/*
 * Builds diagnostic text about the running environment and paints such text as a semi-transparent
 * box in the bottom-right corner of a Graphics. getSystemInfo gathers hardware identifiers (WMI
 * queries on Windows, a Mac BIOS id otherwise), OS, application version and edition, Java and
 * locale settings and heap figures into one newline-separated string. drawOverlay can render such
 * a string. VersionInfo.load must have run first, or the version and build entries read as null.
 */
package com.telmelia.info;

import com.telmelia.edition.EditionManager;
import com.telmelia.edition.HardwareId;
import com.selrenix.tools.Platform;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

/**
 * Class for showing basic environment informations at a specific place in Telmelia.
 */
public class SystemInfo {

    /**
     * Lays out an unparented JTextArea at its preferred size and paints it through its UI delegate
     * straight onto g, so it needs no component hierarchy. The translate and composite changes
     * stay on g after return, so pass a copy if drawing continues.
     */
    public static void drawOverlay(Graphics g, String s) {

        JTextArea ta = new JTextArea(s);
        ta.setBackground(Color.BLACK);
        ta.setForeground(Color.WHITE);
        ta.setFont(new Font("SansSerif", Font.PLAIN, 10));
        ta.setOpaque(true);
        ta.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The area must be sized before painting: an unsized component has zero width and height,
        // so nothing would be drawn and the offset below would be wrong.
        ta.setSize(ta.getPreferredSize());
        ta.setVisible(true);
        // Requires g to have a clip set. The offset is clip size minus box size minus 10; for
        // example, an 800x600 clip with a 200x100 box puts the box origin at (590, 490).
        g.translate((int) g.getClipBounds().getWidth() - ta.getWidth() - 10, (int) g.getClipBounds().getHeight() - ta.getHeight() - 10);

        ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));

        ta.getUI().paint(g, ta);
    }

    public static String getSystemInfo() {

        String edition = EditionManager.getEdition().toString();

        // Byte counts are divided by 1024 twice with integer division, so 1,610,612,736 bytes
        // shows as 1536 MB and anything under 1 MB shows as 0.
        return "\n________\nSystem-Info\n"
                + ((Platform.isWindows()) ? "\nBios-ID: " + com.telmelia.system.WmiQuery.query("Win32_BIOS","SerialNumber") + "\nProcessor-id:" + com.telmelia.system.WmiQuery.query("Win32_Processor", "ProcessorId")
                + "\nFestplatten-Id: " + HardwareId.getDiskId(): "\nBios-ID-Mac: " + HardwareId.getMacBiosId())
                + "\nSystem: "+System.getProperty("os.name")
                + "\nOS-Version: "+System.getProperty("os.version")
                + "\nTelmeliaVersion: "+VersionInfo.version+" "+VersionInfo.build
                + "\nTelmelia-Edition: "+edition
                + "\nActivation-Type: "+EditionManager.getActivationType().name()
                + "\nJava: "+System.getProperty("java.vendor")
                + "\nJava-Version: "+System.getProperty("java.version")
                + "\nLocale.getDefault(): "+Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry()+"_"+Locale.getDefault().getVariant()
                + "\nRuntime.getRuntime().freeMemory:"+Runtime.getRuntime().freeMemory()/1024/1024 +" MB"
                + "\nRuntime.getRuntime().totalMemory:"+Runtime.getRuntime().totalMemory()/1024/1024 +" MB"
                + "\nRuntime.getRuntime().maxMemory:"+Runtime.getRuntime().maxMemory()/1024/1024 +" MB"
                ;
    }

    /**
     * Gives the same three heap lines as the end of getSystemInfo, without the header or leading
     * newline.
     */
    public static String getMemoryInfo() {
        return "Runtime.getRuntime().freeMemory:"+Runtime.getRuntime().freeMemory()/1024/1024 +" MB"
            + "\nRuntime.getRuntime().totalMemory:"+Runtime.getRuntime().totalMemory()/1024/1024 +" MB"
            + "\nRuntime.getRuntime().maxMemory:"+Runtime.getRuntime().maxMemory()/1024/1024 +" MB";
    }
}
