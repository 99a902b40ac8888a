/*
 * Builds diagnostic text about the machine, license, application version, Java runtime and memory,
 * and paints a text box onto a Graphics. getSystemInfo reads hardware identifiers through WMI on
 * Windows and a Mac serial on other platforms, then appends values from VersionInfo and
 * LicenseState. VersionInfo.load should therefore run first, or the version and build print as
 * null. getMemoryInfo returns only the three memory lines that also end the full report.
 */
package com.telmelia.flags;

import com.telmelia.licensing.LicenseSerials;
import com.telmelia.licensing.LicenseState;
import com.telmelia.wmi.WmiQuery;
import com.selrenix.tools.PlatformUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

public class SystemInfo {
    
    /**
     * Lays out a JTextArea that is never added to a container and paints it into the clip's
     * lower-right corner through its UI delegate; the translation and the 0.8 alpha composite stay
     * set on g after return.
     */
    public static void drawLabel(Graphics g, String text) {
        final JTextArea label = new JTextArea(text);
        label.setBackground(Color.BLACK);
        label.setForeground(Color.WHITE);
        label.setFont(new Font("SansSerif", Font.PLAIN, 10));
        label.setOpaque(true);
        label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // An unparented component has zero size, so setting it to its preferred size is what gives
        // getWidth and getHeight the values used for positioning.
        label.setSize(label.getPreferredSize());
        label.setVisible(true);
        
        // calculate position of Label
        int xPos = (int) g.getClipBounds().getMaxX() - label.getWidth() - 10;
        // Uses the clip's right and bottom edges. For example, a 400x300 clip at the origin and a 120x40 label give
        // xPos 270 and yPos 250. A clip must be set, since getClipBounds returns null without one.
        int yPos = (int) g.getClipBounds().getMaxY() - label.getHeight() - 10;
        
        // Draw label
        g.translate(xPos, yPos);
        // The cast assumes g is a Graphics2D, as Swing paint calls supply; the composite makes the
        // box 80 percent opaque over what lies beneath.
        Graphics2D g2d = (Graphics2D) g;
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
        label.getUI().paint(g, label);
    }
    
    
    /**
     * Memory figures use integer division, so 268,435,456 bytes print as 256 MB and any remainder
     * is dropped.
     */
    public static String getSystemInfo() {
        final String edition = LicenseState.getEdition().toString();
        
        // Exactly one branch of the conditional runs: Windows gets BIOS, processor and volume
        // identifiers, and every other platform gets the single Mac serial line.
        return "\n" + "________" + "\n"  + "System-Info" + "\n" +
                (PlatformUtils.isWindows() ? "\nBios-ID: " + WmiQuery.queryWmiProperty("Win32_BIOS", "SerialNumber") +
                "\nProcessor-id:" + WmiQuery.queryWmiProperty("Win32_Processor", "ProcessorId") +
                "\nFestplatten-Id: " + LicenseSerials.readVolumeSerial() :
                "\nBios-ID-Mac: " + LicenseSerials.readMacSerial()) + 
                "\n" + "System: " + System.getProperty("os.name") + "\n" + "OS-Version: " +
                System.getProperty("os.version") + "\n"+ "TelmeliaVersion: " + "" + 
                VersionInfo.version  + " " + VersionInfo.build + "\n" + "Telmelia-Edition: " + 
                edition + "\n" + "Activation-Type: " + LicenseState.getActivationType().name() +"\n" + "Java: " +
                System.getProperty("java.vendor") + "\n" + "Java-Version: " +
                System.getProperty("java.version") + "\n" + "Locale.getDefault(): " 
                + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry() + 
                "_" + Locale.getDefault().getVariant() + "\n" + "Runtime.getRuntime().freeMemory:" +
                Runtime.getRuntime().freeMemory() / 1024 / 1024 + " MB\n" +
                "Runtime.getRuntime().totalMemory:" +
                Runtime.getRuntime().totalMemory() / 1024 / 1024  + " MB\n" +
                "Runtime.getRuntime().maxMemory:" +
                Runtime.getRuntime().maxMemory() / 1024 / 1024 + " MB"
                ;
        
    }
    
    /**
     * For example, 5,000,000 free bytes give 5,000,000 / 1024 = 4882, then 4882 / 1024 = 4,
     * printed as 4 MB.
     */
    public static String getMemoryInfo() {
        return  "Runtime.getRuntime().freeMemory:" +
                Runtime.getRuntime().freeMemory() / 1024 / 1024 + " MB\n" +
                "Runtime.getRuntime().totalMemory:" +
                Runtime.getRuntime().totalMemory() / 1024 / 1024  + " MB\n" +
                "Runtime.getRuntime().maxMemory:" +
                Runtime.getRuntime().maxMemory() / 1024 / 1024 + " MB";
    }
}
