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
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.docx4j.dml.wordprocessingDrawing.Inline;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPartAbstractImage;
import org.docx4j.wml.Drawing;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.R;

public class ImageElement implements MagicElement {

    /**
     * Package-private; TableCell.addImagesToSheet reads image.file directly.
     */
    DataImage image;
    Image pdfImage;

    public ImageElement(DataImage argImg, Image argPdfImage) throws MediaException, BadElementException, IOException {
        this.pdfImage = argPdfImage;
        this.image = argImg;

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Element toPdf(MagicDocument pdfDocument) {
        // Offsets of 0, 0 place the image inline at the text position, with no shift.
        Chunk chunk = new Chunk(pdfImage, 0, 0);
        return chunk;
    }

    @Override
    public void prepare() {
        // Nothing to prepare
    }

    @Override
    public String toHtml() {
        if (image != null) {
            try {
                // The base64 text is then URL-encoded, so characters such as + and / appear as
                // percent escapes inside the data URI.
                String encodesIMage = URLEncoder.encode(DatatypeConverter.printBase64Binary(image.file), "UTF-8");
                // Scales the iText size by 1.7 for pixels: a scaled width of 100 gives 170 px.
                // pdfImage must be set whenever image is.
                int width=(int)(1.7f*pdfImage.getScaledWidth());
                int height=(int)(1.7f*pdfImage.getScaledHeight());
                return "<img src=\"data:image/" + image.fileExtension + ";base64," + encodesIMage + "\" style=\"width:"+width+"px;height:"+height+"px;\" />";
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(ImageElement.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return "";
    }

    @Override
    public Object toExcel(XSSFWorkbook workbook) {
        // Always throws; images in table cells reach a workbook through TableCell.addImagesToSheet
        // instead.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List toDocx(final DocxWriter docXDocument) {

        try {
            BinaryPartAbstractImage imagePart = BinaryPartAbstractImage
                    .createImagePart(docXDocument.docxPackage, image.file);
            // Both drawing ids are drawn at random for each call rather than counted.
            int docPrId = Math.abs(new Random().nextInt());
            int cNvPrId = Math.abs(new Random().nextInt());

            // points to EMUs: 20 twips per point, 635 EMUs per twip
            long emuWidth = Math.round(pdfImage.getScaledWidth() * 20 * 635);
            // Example: a scaled height of 72 pt gives 72 * 20 * 635 = 914400 EMU.
            long emuHeight = Math.round(pdfImage.getScaledHeight() * 20 * 635);

            // Every image gets the same fixed file name hint and alternative text.
            Inline inline = imagePart.createImageInline("Filename hint",
                    "Alternative text", docPrId,
                    cNvPrId,
                    emuWidth,
                    emuHeight,
                    false);

            ObjectFactory factory = new ObjectFactory();
            Drawing drawing = factory.createDrawing();
            drawing.getAnchorOrInline().add(inline);

            R run = docXDocument.getObjectFactory().createR();
            run.getContent().add(drawing);

            return Lists.newArrayList(run);
        } catch (Exception ex) {
            // Any failure, including a null image, is logged and yields an empty list, so the
            // image is left out of the docx.
            Logger.getLogger(ImageElement.class.getName()).log(Level.SEVERE, null, ex);
            return Lists.newArrayList();
        }

    }

}
