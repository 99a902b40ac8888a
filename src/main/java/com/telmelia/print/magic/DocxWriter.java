package com.telmelia.print.magic;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Insets;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.docx4j.jaxb.Context;
import org.docx4j.model.structure.SectionWrapper;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.FooterPart;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.relationships.Relationship;
import org.docx4j.wml.Body;
import org.docx4j.wml.Br;
import org.docx4j.wml.Document;
import org.docx4j.wml.FooterReference;
import org.docx4j.wml.Ftr;
import org.docx4j.wml.HdrFtrRef;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.PPrBase;
import org.docx4j.wml.STBrType;
import org.docx4j.wml.STLineSpacingRule;
import org.docx4j.wml.STPageOrientation;
import org.docx4j.wml.SectPr;
import org.docx4j.wml.Style;
import org.docx4j.wml.Styles;

public class DocxWriter implements MagicWriter {
	private final OutputStream outputStream;
	/**
	 * Stays true until addTable or add2 appends an object; newPage does not change it, so isEmpty
	 * ignores page breaks.
	 */
	private boolean ready = true;
	protected WordprocessingMLPackage docxPackage;
	
	public static final String timesFont = "Times";
    public static final String arialFont = "Arial";
    public static final String courierFont = "Courier";
    
    public float pageWidth;
    public float pageHeight;
    public Insets margins;
    public boolean portrait = true;
    
	@Override
	public void setPageSize2(float width, float height) {
		// open multiplies these by 20 and rounds, since DOCX page sizes are in twentieths of a
		// point; e.g. a width of 595.3 becomes 11906.
		this.pageWidth = width;
        this.pageHeight = height;
	}
    
    @Override
    public void setMargins(Insets margins) {
		this.margins = margins;
	}
    /**
     * Needs setMargins first, since margins starts out null.
     */
    public Insets getMarginsCopy() {
    	return new Insets(margins.top, margins.left, margins.bottom, margins.right);
	}

    @Override
    public void setPortrait(boolean portraitMode) {
    	this.portrait = portraitMode;
	}
	
	public DocxWriter(OutputStream oos){
		// Keeps docx4j from logging below WARNING.
		Logger.getLogger("org.docx4j").setLevel(Level.WARNING);
		try {
			this.docxPackage = WordprocessingMLPackage.createPackage();
		} catch (InvalidFormatException ex) {
			Logger.getLogger(DocxWriter.class.getName()).log(Level.SEVERE, null, ex);
		}
		this.outputStream = oos;
	}
	
	public ObjectFactory getObjectFactory() {
		return Context.getWmlObjectFactory();
	}
	
	public MainDocumentPart getMainDocumentPart() {
		return this.docxPackage.getMainDocumentPart();
	}
	
	@Override
	public boolean handleTable(MagicTable table) throws DocumentException {
		addTable(table);
		// Two paragraphs holding a non-breaking space follow every table as spacing.
		add2(new MagicParagraph("\u00A0", new MagicFont()));
		add2(new MagicParagraph("\u00A0", new MagicFont()));
		return true;
	}
	
	@Override
	public boolean handleNestedTable(MagicTable table) throws DocumentException {
		// A nested table has its last row extended where possible and is always followed by a page
		// break.
		table.setExtendLastRowIfPossible(true);
		addTable(table);
		newPage();
		return true;
	}
	
	@Override
	public boolean addTable(MagicTable element) throws DocumentException {
		if(element != null) {
			// A table may convert into several objects; each is appended to the main part in
			// order.
			List<? extends Object> objects = element.toDocx(this);
			for(Object o1 : objects) {
				Logger.getLogger(DocxWriter.class.getName()).log(Level.INFO, "adding '"+o1+"' to DocXDocument");
				docxPackage.getMainDocumentPart().addObject(o1);
				ready = false;
			}
		}
		return true;
	}
	
	@Override
	public boolean add2(MagicElement2 element) {
		if(element != null) {
			List<? extends Object> objects = element.toDocx(this);
			for(Object o1 : objects) {
				Logger.getLogger(DocxWriter.class.getName()).log(Level.INFO, "adding '"+o1+"' to DocXDocument");
				docxPackage.getMainDocumentPart().addObject(o1);
				ready = false;
			}
		}
		return true;
	}
	
	@Override
	public boolean isEmpty() {
		return ready;
	}

	@Override
	public boolean newPage() {
		Logger.getLogger(DocxWriter.class.getName()).log(Level.INFO, "adding newPage to DocXDocument");
		Br objBr = new Br(); 
		objBr.setType(STBrType.PAGE); 
		org.docx4j.wml.P para = Context.getWmlObjectFactory().createP(); 
		para.getContent().add(objBr); 
		// The break paragraph goes straight into the content list and leaves ready untouched.
		docxPackage.getMainDocumentPart().getContent().add(para);
		return true;
	}
	
	@Override
	public void open() {
		SectPr sectPr = getObjectFactory().createSectPr();
		SectPr.PgSz pgSz = getObjectFactory().createSectPrPgSz();
		pgSz.setW(BigInteger.valueOf(Math.round(pageWidth*20)));
		pgSz.setH(BigInteger.valueOf(Math.round(pageHeight*20)));
		pgSz.setOrient(portrait ? STPageOrientation.PORTRAIT : STPageOrientation.LANDSCAPE);
		
		SectPr.PgMar pgMar = new SectPr.PgMar();
		// Margins are ints, so they are multiplied by 20 without rounding; e.g. 36 becomes 720.
		pgMar.setTop(BigInteger.valueOf(margins.top*20));
		pgMar.setLeft(BigInteger.valueOf(margins.left*20));
		pgMar.setBottom(BigInteger.valueOf(margins.bottom*20));
		pgMar.setRight(BigInteger.valueOf(margins.right*20));
		sectPr.setPgSz(pgSz);
		sectPr.setPgMar(pgMar);
		
		Body body = getMainDocumentPart().getJaxbElement().getBody();
		// Replaces the body's section properties, so the page setters must have been called before
		// open.
		body.setSectPr(sectPr);
		
		// update styles
		
		Styles styles = getMainDocumentPart().getStyleDefinitionsPart().getJaxbElement();
		for(Style s : styles.getStyle()) {
			// Only the style named Normal is changed: no space before or after and a line value of
			// 240 with AUTO, which is single spacing.
			if(s.getName().getVal().equals("Normal")) {
				PPr ppr = s.getPPr();
				if(ppr == null) {
					ppr = getObjectFactory().createPPr();
					s.setPPr(ppr);
				}
				PPrBase.Spacing spacing = getObjectFactory().createPPrBaseSpacing();
				spacing.setBefore(BigInteger.ZERO);
				spacing.setAfter(BigInteger.ZERO);
				spacing.setLine(BigInteger.valueOf(240));
				spacing.setLineRule(STLineSpacingRule.AUTO);
				ppr.setSpacing(spacing);
			}
		}
	}

	@Override
	public void close() throws IOException, Docx4JException {
		Logger.getLogger(DocxWriter.class.getName()).log(Level.INFO, "Starting writing to outputStream!");
		// The package is written fully before the stream is closed; close is the last call on this
		// writer.
		docxPackage.save(outputStream);
		Logger.getLogger(DocxWriter.class.getName()).log(Level.INFO, "Closeing outputStream!");
		outputStream.close();
		Logger.getLogger(DocxWriter.class.getName()).log(Level.INFO, "Closed outputStream!");

	}
	
	@Override
	public void initialize(PdfWriter pdfw, PrintPrefs prefs, FuzDocument fuzDoc) {

		// The footer is added only when showFooter is set, and its content is the table built by
		// prefs.header.
		if(prefs.showFooter) {
			try {
				ObjectFactory factory = getObjectFactory();

				Ftr footer = getObjectFactory().createFtr();
				MagicTable footerTable = prefs.header.buildTable(pdfw, fuzDoc, prefs, null, null, null, true);
				List<? extends Object> footerTbls = footerTable.toDocx(this);
			
				footerTbls.forEach(f -> footer.getContent().add(f));
				
				FooterPart footerPart = new FooterPart();
				footerPart.setPackage(docxPackage);
				footerPart.setJaxbElement(footer);

				// Registers the footer part; the returned relationship id is what the footer
				// reference below points to.
				Relationship relationship = getMainDocumentPart().addTargetPart(footerPart);
				
				List<SectionWrapper> sections = docxPackage.getDocumentModel().getSections();

				// There is always a section wrapper, but if it doesn't
				// have a sectPr, the code below will throw an exception,
				// so let's be careful ...
				SectPr sectionProperties = sections.get(sections.size() - 1).getSectPr();

				if (sectionProperties == null) {
					sectionProperties =
							factory.createSectPr();
					docxPackage.getMainDocumentPart().addObject(sectionProperties);
					sections.get(sections.size() - 1).setSectPr(sectionProperties);
				}
				FooterReference footerReference = factory.createFooterReference();
				footerReference.setId(relationship.getId());
				footerReference.setType(HdrFtrRef.DEFAULT);
				// Attaches the footer to the last section as its default footer.
				sectionProperties.getEGHdrFtrReferences().add(footerReference);
			} catch (InvalidFormatException ex) {
				Logger.getLogger(DocxWriter.class.getName()).log(Level.SEVERE, null, ex);
			}
			
		}
		
	}
}
