/*
 * Holds an ordered list of styled text chunks and renders them as plain text, a PDF Phrase or a
 * list of DOCX nodes by passing each chunk to its own conversion. ofHTMLFormattedString builds a
 * phrase from text marked up with tags delimited by '╟' and '╢'. splitOnHTMLTags cuts the text
 * into tag and text pieces, and a single pass then keeps style flags that each tag switches on or
 * off, stamping them onto a new chunk for every text piece. Chunks added from another phrase are
 * shared, not copied, so clearing one phrase's text also clears it in the other.
 */
package com.telmelia.print.magic;

import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.Phrase;
import com.selrenix.tools.ColorHex;
import com.selrenix.tools.ColorTools;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class MagicPhrase implements LowerMagicElement {

    /**
     * Public and mutable; the first chunk's font stands as the phrase's font.
     */
    public List<MagicChunk> chunks = new ArrayList<>();

    public MagicPhrase() {
    }

    public MagicPhrase(MagicPhrase phrase) {
        addPhrase(phrase);
    }

    public MagicPhrase(String elem) {
        chunks.add(new MagicChunk(elem));
    }

    public MagicPhrase(String text, MagicFont font) {
        chunks.add(new MagicChunk(text, font));
    }

    /**
     * A piece ends after each '╢' and a new one starts at each '╟', so tags become pieces of their
     * own. Example: a╟b╢c╟/b╢ becomes [a, ╟b╢, c, ╟/b╢]. Adjacent tags produce empty pieces, which
     * are removed at the end, and empty input gives an empty list.
     */
    private static List<String> splitOnHTMLTags(final String text) {
        List<String> list = new ArrayList<>();

        if (!text.isEmpty()) {
            int last = 0;
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '╢') {
                    list.add(text.substring(last, i + 1));
                    last = i + 1;
                }
                if (text.charAt(i) == '╟') {
                    list.add(text.substring(last, i));
                    last = i;
                }
            }
            if (last < text.length()) {
                list.add(text.substring(last, text.length()));
            }
        }
        list.removeIf((Predicate<String>) s -> s.isEmpty());
        return list;
    }

    /**
     * This parses the text into MagicChunks based on tags and parses font
     * information tags, such as color and style (bold, italic, underline,
     * strike-through)
     *
     * @param text Input
     * @param font Font style that should be the base of each chunk.
     * @param prefs Contains black and white boolean.
     * @return MagicPhrase of MagicChunks with style specified by the tags.
     */
    public static MagicPhrase ofHTMLFormattedString(final String text, MagicFont font, PrintPrefs prefs) {
        List<String> parts = splitOnHTMLTags(text);
        boolean italic = false;
        boolean bold = false;
        boolean underline = false;
        boolean strikeThrough = false;
        boolean color = false;
        Color fgColor = null;
        Color bgColor = null;
        MagicPhrase ph = new MagicPhrase();

        for (String part : parts) {
            // A leading slash marks a closing tag, which sets the matching flag back to false;
            // tags do not nest, so one closing tag ends any number of openings.
            boolean startTag = !part.startsWith("╟/");

            // A piece that starts with '╟' but lacks the closing '╢', such as an unterminated tag
            // at the end of the text, falls through and is kept as literal text.
            if (part.startsWith("╟") && part.endsWith("╢")) {

                // The letter after '╟' or '╟/' names the style; unknown letters are ignored.
                char identifier = startTag ? part.charAt(1) : part.charAt(2);

                switch (identifier) {
                    case 'i':
                    case 'I':
                        italic = startTag;
                        break;
                    case 'b':
                    case 'B':
                        bold = startTag;
                        break;
                    case 'u':
                    case 'U':
                        underline = startTag;
                        break;
                    case 's':
                    case 'S':
                        strikeThrough = startTag;
                        break;
                    case 'c':
                    case 'C':
                        color = startTag;
                        if (startTag) {
                            int ind = part.toLowerCase().indexOf("fg=");
                            int ind_2 = part.toLowerCase().indexOf("bg=");
                            if (ind >= 0) {
                                // Takes the seven characters right after fg= or bg=. The colors
                                // stay set after the closing tag and are reused by a later color
                                // tag that omits them, but they apply only while the color flag is
                                // on.
                                String col_str = part.substring(ind + 3, ind + 10);
                                fgColor = ColorHex.parse(col_str);
                            }
                            if (ind_2 >= 0) {
                                String col_str = part.substring(ind_2 + 3, ind_2 + 10);
                                bgColor = ColorHex.parse(col_str);
                            }
                        }
                        break;
                }
            } else {
                // Each text piece gets a copy of the base font with the active flags OR-ed in, so
                // tags can add bold, italic or underline but never remove them from the base font.
                MagicFont f2 = new MagicFont(font);
                f2.bold |= bold;
                f2.italic |= italic;
                f2.underlined |= underline;
                MagicChunk chunk = new MagicChunk(part, f2);

                if (color) {
                    chunk.color = fgColor;
                    chunk.bgColor = bgColor;
                    // prefs is read only while a color tag is open, so it is needed only when the
                    // text uses color.
                    if (prefs.blackAndWhite) {
                        chunk.color = ColorTools.grayscale(chunk.color);
                        chunk.bgColor = ColorTools.grayscale(chunk.bgColor);
                    }
                }
                if (strikeThrough) {
                    chunk.strikeThrough = true;
                }

                ph.addChunk(chunk);
            }

        }

        return ph;
    }

    public MagicFont getFont() {
        // Null when there are no chunks; getFontForExcelCell wraps the result with
        // Optional.ofNullable.
        if (chunks.isEmpty()) {
            return null;
        }
        return chunks.get(0).getFont();
    }

    @Override
    public void mark() {
        chunks.forEach(e -> {
            e.mark();
        });
    }

    public void addChunk(MagicChunk chunk) {
        chunks.add(chunk);
    }

    /**
     * Adds the other phrase's chunk objects themselves, so both phrases share them afterwards.
     */
    public void addPhrase(MagicPhrase phrase) {
        chunks.addAll(phrase.chunks);
    }

    /**
     * Keeps every chunk and its font; only the text becomes empty.
     */
    public void clearChunks() {
        chunks.stream().forEach(m -> {
            m.text = "";
        });
    }

    @Override
    public String toString() {
        return getOnlyText();
    }

    public String getOnlyText() {
        StringBuilder builder = new StringBuilder();

        for (MagicChunk chunk : chunks) {
            // Chunks that report themselves empty are skipped.
            if (!chunk.isEmptyOrEmptyString()) {
                builder.append(chunk.text);
            }
        }
        return builder.toString();
    }

    @Override
    public Object toExcel(XSSFWorkbook wb) {
        return getOnlyText();
    }

    @Override
    public List toDocX(DocXDocument doc) {
        List ls = new ArrayList();
        for (MagicChunk chunk : chunks) {
            ls.addAll(chunk.toDocX(doc));
        }
        return ls;
    }

    @Override
    public String toHTML() {
        // Always an empty string, so within MagicParagraph.toHTML a phrase adds only its font
        // span.
        StringBuilder sb = new StringBuilder();

        return sb.toString();
    }

    @Override
    public boolean isEmptyOrEmptyString() {
        // A phrase with no chunks counts as empty, because allMatch on an empty stream is true.
        return chunks.stream().allMatch(MagicChunk::isEmptyOrEmptyString);
    }

    @Override
    public Phrase toPDF(PDFDocument doc) {
        Phrase p = new Phrase();
        for (MagicChunk chunk : chunks) {
            p.add(chunk.toPDF(doc));
        }
        return p;
    }

}
