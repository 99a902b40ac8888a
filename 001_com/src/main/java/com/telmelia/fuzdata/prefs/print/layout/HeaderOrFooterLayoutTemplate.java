package com.telmelia.fuzdata.prefs.print.layout;

/**
 * For use in the headers or footers - additionally allows page numbers.
 *
 */
public abstract class HeaderOrFooterLayoutTemplate extends TemplateLayout {

	{
		setAutoRemoveEmptyRows(true);
		setAutoRemoveEmptyColumns(true);
	}
	
	@Override
	public boolean acceptsContent(Content c) {
		// Page numbers are accepted here whatever the base class decides.
		if (c.getClass() == CContentPageNumber.class) return true;
		return super.acceptsContent(c);
	}
	
}
