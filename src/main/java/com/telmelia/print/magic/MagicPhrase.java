package com.telmelia.print.magic;

import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class MagicPhrase implements MagicElement {

    public List<TextElement> chunks = new ArrayList<TextElement>();

    public MagicPhrase() {

    }

    /**
     * addAll copies the references, so the chunk objects are shared with the source phrase; for
     * example, clearText on either phrase blanks both.
     */
    public MagicPhrase(MagicPhrase phrase) {
        addPhrase(phrase);
    }

    public MagicPhrase(String string) {
        chunks.add(new TextElement(string));
    }

    public MagicPhrase(String string, MagicFont font) {
        chunks.add(new TextElement(string, font));
    }

    private static List<String> tokenize(String text) {
        List<String> tokens = new ArrayList<>();
        if (!text.isEmpty()) {
            int lastTokenStart = 0;
            for(int position = 0; position < text.length(); position++) {
                if (text.charAt(position) == '\u2562') {//TAG_END;
                    tokens.add(text.substring(lastTokenStart, position + 1));
                    lastTokenStart = position + 1;
                }
                if (text.charAt(position) == '\u255F') {//TAG_START;
                    // Text before a start marker is closed off here, and the marker begins the
                    // next token.
                    tokens.add(text.substring(lastTokenStart, position));
                    lastTokenStart = position;
                }
            }
            if (lastTokenStart < text.length()) {
                tokens.add(text.substring(lastTokenStart, text.length()));
            }
        }
        // Removes the empty strings left by adjacent tags or by a tag at position 0.
        tokens.removeIf(s -> s.isEmpty());
        return tokens;
    }

    public static MagicPhrase parseFormatted(String formattedString, MagicFont font, PrintPrefs prefs) {
        List<String> tokens = tokenize(formattedString);
        boolean bold = false, italic = false, underlined = false, strikeThrough = false, highlight = false;
        Color fgColor = null;
        Color bgColor = null;
        MagicPhrase phrase = new MagicPhrase();
        for(String t : tokens) {
            // A token counts as a tag only if it has both markers. An unterminated start marker
            // therefore stays as plain text.
            if (t.startsWith("\u255F") && t.endsWith("\u2562")) {
                boolean toggleOn = !t.startsWith("\u255F/");
                char tag = toggleOn ? t.charAt(1) : t.charAt(2);
                switch (tag) {
                    case 'B':
                    case 'b': bold = toggleOn; break;
                    case 'I':
                    case 'i': italic = toggleOn; break;
                    case 'U':
                    case 'u': underlined = toggleOn; break;
                    case 'S':
                    case 's': strikeThrough = toggleOn; break;
                    case 'C':
                    case 'c': {
                        highlight = toggleOn;
                        // The colours are not reset when the tag closes. A later colour tag that
                        // omits fg= or bg= reuses the earlier value, and it applies only while
                        // highlight is on.
                        if (toggleOn) {
                            // Each colour is read as up to seven characters after "fg=" or
                            // "bg=", stopping before the end marker.
                            int fgIndex = t.toLowerCase().indexOf("fg=");
                            int bgIndex = t.toLowerCase().indexOf("bg=");
                            if(fgIndex >= 0)
                                fgColor = GridBagHelper.parseColor(t.substring(fgIndex + 3, Math.min(fgIndex + 10, t.length() - 1)));
                            if(bgIndex >= 0)
                                bgColor = GridBagHelper.parseColor(t.substring(bgIndex + 3, Math.min(bgIndex + 10, t.length() - 1)));
                        }
                    }
                    break;
                }
            } else {
                // Each text chunk gets its own copy of the base font, so tag state never changes
                // the caller's font. Because the styles are ORed in, tags can only add styles the
                // base font lacks, not remove them.
                MagicFont currentFont = new MagicFont(font);
                currentFont.bold |= bold;
                currentFont.italic |= italic;
                currentFont.underline |= underlined;
                TextElement newChunk = new TextElement(t, currentFont);
                if (highlight) {
                    newChunk.foreground = fgColor;
                    newChunk.background = bgColor;
                    if (prefs.blackAndWhite) {
                        newChunk.foreground = ColorUtils.toBlackAndWhite(newChunk.foreground);
                        newChunk.background = ColorUtils.toBlackAndWhite(newChunk.background);
                    }
                }
                // Strike-through is kept on the chunk rather than in the font.
                if (strikeThrough) newChunk.strikethrough = true;
                phrase.addChunk(newChunk);
            }
        }
        return phrase;
    }

    public MagicFont getFirstFont() {
        // Returns null for a phrase with no chunks.
        if (chunks.isEmpty()) return null;
        return chunks.get(0).toMagicFont();
    }

    @Override
    public void prepare() {
        chunks.forEach(chunk -> chunk.prepare());
    }

    public void addChunk(TextElement chunk) {
        chunks.add(chunk);
    }

    public void addPhrase(MagicPhrase phrase) {
        chunks.addAll(phrase.chunks);
    }

    public void clearText() {
        chunks.stream().forEach(chunk -> chunk.text = "");
    }

    @Override
    public String toString() {
        return getText();
    }

    public String getText() {
        StringBuilder sb = new StringBuilder();
        for(TextElement chunk : chunks) {
            // Chunks whose isEmpty is true contribute nothing to the text.
            if (!chunk.isEmpty()) {
                sb.append(chunk.text);
            }
        }
        return sb.toString();
    }

    @Override
    public Object toExcel(XSSFWorkbook workbook) {
        // Excel gets the plain text only; chunk fonts and colours are dropped.
        return getText();
    }

    @Override
    public List toDocx(DocxWriter docXDocument) {
        List newList = new ArrayList();
        for(TextElement chunk : chunks) {
            newList.addAll(chunk.toDocx(docXDocument));
        }
        return newList;
    }

    @Override
    public String toHtml() {
        StringBuilder buf = new StringBuilder();
        return buf.toString();
    }

    @Override
    public boolean isEmpty() {
        // This is true for a phrase with no chunks too, because allMatch on an empty stream
        // returns true.
        return chunks.stream().allMatch(TextElement::isEmpty);
    }

    public Phrase toPhrase(MagicDocument pdfDocument) {
        // Each chunk's PDF element is appended in order to a single Phrase.
        Phrase par = new Phrase();
        for(TextElement chunk : chunks) {
            par.add(chunk.toPdf(pdfDocument));
        }
        return par;
    }

    @Override
    public Element toPdf(MagicDocument pdfDocument) {
        return toPhrase(pdfDocument);
    }
}
