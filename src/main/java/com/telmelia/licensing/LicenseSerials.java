/*
 * Builds a hardware identifier for this machine and creates and checks the serial numbers, program
 * codes and deactivation codes tied to it. getPlatformSerial uses readMacSerial on Mac and
 * buildUniqueId on Windows; buildUniqueId tries the BIOS serial, the processor ID and the volume
 * serial in that order. When no identifier can be read, short codes beginning with "E" are
 * returned instead. buildProgramCode combines a platform digit, the digit 5, a checksum of the
 * identifier and a random code stored through loadOrCreateRCode. validateSerial rebuilds the
 * expected serial from a program code and compares it with the entered one, and every checksum
 * comes from the position-weighted sum in checksum.
 */
package com.telmelia.licensing;

import com.telmelia.settings.ProgramSettings;
import com.telmelia.util.MessageBox;
import com.telmelia.wmi.WmiQuery;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.PlatformUtils;
import com.selrenix.tools.GridBagHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenseSerials {

    public static final int EDITION_PROFESSIONAL = 5;
    public static final int EDITION_NONE = 0;
    public static final int EDITION_BASIC = 2;
    public static final int EDITION_TEAM = 4;
    public static final int EDITION_LITE = 4;
    public static final int EDITION_ENTERPRISE = 5;

    public static UsageCounter instance = new UsageCounter();

    /**
     * Runs "vol" through cmd and reads lines until one contains two four-digit hex groups joined
     * by "-". Returns null if no line matches or if an IOException occurs.
     */
    public static String readVolumeSerial() {
        Pattern serinummernpattern = Pattern.compile(".*?([0-9a-fA-F]{4,4})-([0-9a-fA-F]{4,4}).*?");
        try {
            Runtime.getRuntime().exec("cmd /c" + PlatformUtils.getDriveCommand() + "\n");
            Process proc = Runtime.getRuntime().exec("cmd /c vol");

            BufferedReader procout = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            Matcher m;
            do {
                line = procout.readLine();
                m = line == null ? null : serinummernpattern.matcher(line);
            } while (line != null && !m.matches());
            if (line == null) {
                return null;
            }

            // The two groups give eight uppercase characters, which are padded with "F" to twelve;
            // for example, "1a2b-3c4d" becomes "1A2B3C4DFFFF".
            StringBuffer UniqueID = new StringBuffer();
            UniqueID.append(m.group(1).toUpperCase());
            UniqueID.append(m.group(2).toUpperCase());
            while (UniqueID.length() > 12) {
                UniqueID.deleteCharAt(0);
            }
            while (UniqueID.length() < 12) {
                UniqueID.append("F");
            }
            return UniqueID.toString();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String readBiosSerial() {
        try {
            //Get Bios serial number
            String id = WmiQuery.queryWmiProperty("Win32_BIOS", "SerialNumber");

            // A null value, or one of five characters or fewer, counts as absent and gives null;
            // any exception also gives null.
            if (id == null || id.length() <= 5) {
                return null;
            }
            return id;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String readProcessorId() {
        try {
            //Get processor id
            String id = WmiQuery.queryWmiProperty("Win32_Processor", "ProcessorId");
            // Applies the same short-value rule as readBiosSerial.
            if (id == null || id.length() <= 5) {
                return null;
            }
            return id;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Aus der BIOS-Seriennummer, der Prozessor-ID oder der Laufwerksseriennummer wird,
     * sofern eine davon vorhanden ist, ein Hash erzeugt.
     * Ansonsten wird "E0" geliefert.
     *
     * @return Hardwareseriennummer
     */
    public static String buildUniqueId() {
        // The letter records which source supplied id. The result is that letter plus twelve hash
        // characters, 13 characters in all, which is the length buildProgramCode checks for.
        String quelle = "E";
        String id = "";
        id = readBiosSerial();
        if (id != null) {
            quelle = "B";
        } else {
            id = readProcessorId();
            if (id != null) {
                quelle = "P";
            } else {
                id = readVolumeSerial();
                if (id == null) {
                    return "E0";
                }
                quelle = "F";
            }
        }
        id = id.toUpperCase();
        String hash_biosid = GridBagHelper.hash(id);
        return quelle + hash_biosid.substring(0, 12);
    }

    /**
     * Runs system_profiler through tcsh and takes the text after the colon on the first line
     * containing "serial number". Returns "B" plus twelve characters, or "E0" if no such line is
     * found. Any exception returns "E2", including a serial shorter than eight characters.
     */
    public static String readMacSerial() {
        try {
            String[] rt = new String[3];
            rt[0] = "tcsh";
            rt[1] = "-c";
            rt[2] = "system_profiler SPHardwareDataType";

            Process proc = Runtime.getRuntime().exec(rt);
            BufferedReader procout = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            do {
                line = procout.readLine();
            } while (line != null && line.toLowerCase().indexOf("serial number") < 0);
            if (line == null) {
                return "E0";
            }
            int pos = line.toLowerCase().indexOf("serial number");
            if (pos > -1) {
                int startpos = line.indexOf(":");
                StringBuffer sn = new StringBuffer(line.substring(startpos + 1,
                        line.length()).trim().toUpperCase());

                //Zeichen ausserhalb von 0-9 und A-F in den ersten acht Stellen
                // werden durch ihren Zeichencode ersetzt
                for (int i = 0; i < 8; i++) {
                    // For example, "G" (code 71) becomes "71", which makes the buffer one
                    // character longer.
                    int c = sn.charAt(i);
                    if (c < '0' || (c > '9' && (c < 'A' || c > 'F'))) {
                        sn.replace(i, i + 1, "" + c);
                    }
                }

                // Padding first and then trimming from the front keeps the last twelve characters.
                while (sn.length() < 12) {
                    sn.append("F");
                }
                while (sn.length() > 12) {
                    sn.deleteCharAt(0);
                }
                return "B" + sn.toString().toUpperCase();
            } else {
                return "E1";
            }
        } catch (Exception e) {
            return "E2";
        }
    }

    /**
     * Linux and other systems get fixed two-letter codes instead of a hardware serial.
     */
    public static String getPlatformSerial() {
        String serialname;
        if (PlatformUtils.isMac()) {
            serialname = readMacSerial();
        } else if (PlatformUtils.isWindows()) {
            serialname = buildUniqueId();
        } else if (PlatformUtils.isLinux()) {
            serialname = "EA";
        } else {
            serialname = "EB";
        }
        return serialname;
    }

    /**
     * Returns the edition encoded in argSN only when argSN exactly equals the serial rebuilt from
     * argProgCode. Any mismatch, parse failure or past expiration returns NONE_SELECTED, and an
     * expiration of -1 means no expiry.
     */
    static Edition validateSerial(String argSN, String argUniqueID, String argProgCode, long expirationDate) {
        if (expirationDate > -1 && expirationDate < System.currentTimeMillis()) {
            return Edition.NONE_SELECTED;
        }

        int strichpos = argSN.indexOf("X");
        int kn;
        Edition edition;
        try {
            // kn is the five characters before the first "X", read as an int, and the edition is
            // the digit at index 2; a missing "X" makes the substring fail, which is caught below.
            kn = Integer.parseInt(argSN.substring(strichpos - 5, strichpos));
            edition = Edition.fromEditionValue(Integer.parseInt(argSN.substring(2, 3)));
        } catch (Exception e) {
            return Edition.NONE_SELECTED;
        }

        String os = PlatformUtils.isWindows() ? "2"
                : PlatformUtils.isMac() ? "3" : PlatformUtils.isLinux() ? "4" : "1";
        // The first character must be the digit of the current platform.
        if (!argSN.startsWith(os)) {
            return Edition.NONE_SELECTED;
        }

        if (!argSN.substring(1, 2).equals("5")) {
            return Edition.NONE_SELECTED;
        }

        // Drops the third character of the program code before computing its checksum.
        String progCode = argProgCode.substring(0, 2) + argProgCode.substring(3, argProgCode.length());
        StringBuffer sn = new StringBuffer();
        //OS
        sn.append(os);
        //Seriennummer-Version
        sn.append(5);
        sn.append(edition.getEditionValue());
        // Hex checksum of the shortened program code with the edition digit appended.
        String verhextProgCode = toHexChecksum(progCode + edition.getEditionValue(), 5);
        sn.append(verhextProgCode);
        sn.append(kn);
        sn.append("X");
        // The part after "X" is, in hex, the checksum of verhextProgCode plus the checksum of kn
        // plus 5.
        int pruefsumme_int = (int) (checksum(verhextProgCode, 5));
        pruefsumme_int += checksum("" + kn, 5);
        //Version 5 bedeutet Wertinkrement der Pruefsumme
        pruefsumme_int += 5;
        String pruefsumme = Long.toHexString(pruefsumme_int);
        pruefsumme = pruefsumme.toUpperCase();
        sn.append(pruefsumme);
        if (sn.toString().equals(argSN)) {
            return edition;
        } else {
            return Edition.NONE_SELECTED;
        }

    }

    static String generateRCode() {
        // A random number from 256 to 4094 always prints as three hex digits (100 to FFE),
        // followed by the four-character year-and-day code, giving seven characters.
        return Integer.toHexString(new Random().nextInt(3839) + 256).toUpperCase() + formatYearAndDay(new Date());
    }

    /**
     * Result layout: platform digit, 5, the serial's third character, the hex checksum of the
     * whole serial, the five characters before "X", "Z", and then the year-and-day code.
     */
    static String buildDeactivationCode(String argSN) {
        String dcode = "";
        if (PlatformUtils.isMac()) {
            dcode += 3;
        } else if (PlatformUtils.isWindows()) {
            dcode += 2;
        } else if (PlatformUtils.isLinux()) {
            dcode += 4;
        } else {
            dcode += 1;
        }
        dcode += LicenseSerials.EDITION_PROFESSIONAL;
        dcode += argSN.charAt(2);
        dcode += toHexChecksum(argSN, 5);
        int xpos = argSN.indexOf("X");
        dcode += argSN.substring(xpos - 5, xpos);
        dcode += "Z";
        dcode += formatYearAndDay(new Date());
        return dcode;
    }

    /**
     * Returns the last digit of the two-digit GMT year plus the zero-padded GMT day of year; for
     * example, year digits "27" and day 5 give "7005".
     */
    private static String formatYearAndDay(Date argDate) {
        SimpleDateFormat jahr = new SimpleDateFormat("yy");
        jahr.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat tag = new SimpleDateFormat("DDD");
        tag.setTimeZone(TimeZone.getTimeZone("GMT"));
        return jahr.format(argDate).substring(1) + tag.format(argDate);
    }

    static String getSerialNumber() {
        return ProgramSettings.getSerial();
    }

    /**
     * Liefert die fuenf Zeichen vor dem Buchstaben X der Seriennummer,
     * sofern eine gueltige Lizenz aktiviert ist, sonst null.
     */
    public static String extractSerialPrefix() {
        String serialnumber = getSerialNumber();

        int positon_of_x = serialnumber.indexOf("X");
        // Also returns null, through the catch below, when fewer than five characters precede "X".
        if (positon_of_x < 0 || !LicenseState.getUserEdition().isValidLicense()) {
            return null;
        }

        try {
            return serialnumber.substring(positon_of_x - 5, positon_of_x);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String loadOrCreateRCode() {
        // The code is stored scrambled under the ProgramSettings getJavaFxVersion entry and
        // unscrambled when read back.
        String rcode = ProgramSettings.getJavaFxVersion();
        rcode = GridBagHelper.scramble(rcode);
        // When no code is stored, a new one is generated, written, and read back to confirm the
        // round trip; if the read differs, an error box is shown and "" is returned.
        if (rcode.length() == 0) {
            String temp_rcode = generateRCode();
            ProgramSettings.setJavaFxVersion(GridBagHelper.scramble(temp_rcode));

            try {
                rcode = temp_rcode;
                String temp_rcode_read = GridBagHelper.scramble(ProgramSettings.getJavaFxVersion());
                if (!temp_rcode_read.equals(rcode)) {
                    throw new Exception("RCode could not be read. Code 239");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                new MessageBox(Translator.translate("FehlerBeiIdentifizierung") + "\n" + ex.toString());
                rcode = "";
            }
        }
        return rcode;
    }

    /**
     * Builds the platform digit, then 5, then the identifier part, then the R code.
     */
    static String buildProgramCode(String argUniqueID) {
        argUniqueID = argUniqueID.toUpperCase();
        String progCode = "";
        if (PlatformUtils.isWindows()) {
            progCode = "2";
        } else if (PlatformUtils.isMac()) {
            progCode = "3";
        } else if (PlatformUtils.isLinux()) {
            progCode = "4";
        } else {
            progCode = "1";
        }
        progCode += LicenseSerials.EDITION_PROFESSIONAL;

        // A 13-character identifier keeps its first letter and replaces the remaining twelve with
        // their hex checksum; any other length, such as the two-character "E" codes, is appended
        // whole followed by "352".
        if (argUniqueID.length() == 13) {
            progCode += argUniqueID.substring(0, 1)
                    + toHexChecksum(argUniqueID.substring(1, 13), 5);
        } else {
            progCode += argUniqueID + "352";
        }
        progCode += LicenseSerials.loadOrCreateRCode();
        return progCode;
    }

    private static String toHexChecksum(String src, int snversion) {
        return Long.toHexString(checksum(src, snversion)).toUpperCase();
    }

    /**
     * Uppercases first, then weights each character by snversion times its 1-based position; for
     * example, "AB" with 5 gives 65*5 + 66*10 = 985, which is hex "3D9".
     */
    public static long checksum(String src, int snversion) {
        src = src.toUpperCase();
        long sum = 0;
        for (int i = 0; i < src.length(); i++) {
            sum += src.charAt(i) * (snversion * (i + 1));
        }
        return sum;
    }
}
