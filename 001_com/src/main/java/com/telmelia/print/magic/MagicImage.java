package com.telmelia.print.magic;

import com.google.common.collect.Lists;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.selrenix.rest.data.media.DataImage;
import com.selrenix.rest.data.media.MediaException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.docx4j.dml.wordprocessingDrawing.Inline;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPartAbstractImage;
import org.docx4j.wml.Drawing;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.R;

/**
 * Holds the image data with its file extension and a ready iText Image whose scaled size sets the
 * size in each output. PDF gets the iText Image as an inline chunk, HTML gets an img tag with a
 * base64 data URI, and DocX gets a run with an inline drawing. toExcel throws
 * UnsupportedOperationException; images reach Excel through MagicCell.installAnyImagesInExcelCell,
 * which reads the data field directly. isEmptyOrEmptyString is always false.
 */
public class MagicImage implements LowerMagicElement {

    DataImage img;
    Image pdfImage;
    /**
     * Only stores the two values; nothing here throws the declared exceptions.
     */
    public MagicImage(DataImage img,Image pdfImage) throws MediaException, BadElementException, IOException {
        this.pdfImage = pdfImage;
        this.img = img;
    }

    @Override
    public boolean isEmptyOrEmptyString() {
        return false;
    }

    @Override
    public Element toPDF(PDFDocument document) {
        return new Chunk(pdfImage, 0, 0);
    }

    @Override
    public void mark() {
    }

    @Override
    public String toHTML() {
        if (img != null) {
            try {
                // URLEncoder turns the base64 characters '+', '/' and '=' into %2B, %2F and %3D.
                String base64Img = URLEncoder.encode(Base64.getEncoder().encodeToString(this.img.file), "UTF-8");
                // Scaled size is multiplied by 1.7 and truncated: 100 pt wide gives 170 px.
                int imgWidth = (int) (1.7f * pdfImage.getScaledWidth());
                int imgHeight = (int) (1.7f * pdfImage.getScaledHeight());
                return "<img src=\"data:image/" + img.fileExtension + ";base64," + base64Img + "\" style=\"width:" + imgWidth + "px;height:" + imgHeight + "px;\" />";
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(MagicImage.class.getName()).log(Level.SEVERE, null, ex);
                return "";
            }
        } else {
            return "";
        }
    }

    @Override
    public Object toExcel(XSSFWorkbook book) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List toDocX(DocXDocument document) {

        try {
            String imgFilename = "Filename hint";
            String altText = "Alternative text";
            int id1 = Math.abs(new Random().nextInt());
            int id2 = Math.abs(new Random().nextInt());

            BinaryPartAbstractImage imagePart = BinaryPartAbstractImage.createImagePart(document.wordMLPackage, this.img.file);
            // A point is 12700 EMU, written as 20 * 635, so 100 pt becomes 1,270,000 EMU.
            Inline inline = imagePart.createImageInline(imgFilename, altText, id1, id2, Math.round(pdfImage.getScaledWidth() * 20 * 635), Math.round(pdfImage.getScaledHeight() * 20 * 635), false);

            Drawing diagram = new ObjectFactory().createDrawing();
            diagram.getAnchorOrInline().add(inline);
            R imgRun = document.getFactory().createR();
            imgRun.getContent().add(diagram);          

            return Lists.newArrayList(imgRun);
        } catch (Exception ex) {
            // Any failure is logged and an empty list returned, so the image is left out of the
            // DocX without an error reaching the caller.
            Logger.getLogger(MagicImage.class.getName()).log(Level.SEVERE, null, ex);
            return Lists.newArrayList();
        }
    }
}
