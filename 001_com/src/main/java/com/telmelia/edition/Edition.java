/*
 * Lists the program's editions, each with a resource key for its display name, a numeric code,
 * feature-tier flags and a licensing flag. fromCode and fromLicenseCode map numbers back to a
 * constant and return NONE_SELECTED for any unmatched value. isAllowedFor gates individual columns
 * and print settings against the edition's flags, applying standard-tier restrictions before the
 * units-only checks.
 */
package com.telmelia.edition;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.print.ExtrasTablePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizScheduleUnitsOneSidePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizScheduleUnitsSideBySidePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScheduleChangesPrintPrefs;
import com.telmelia.fuzdata.prefs.print.VacantElementsPrintPrefs;

import org.junit.Assert;

/*
 * The editions of the program, each with its code and feature set.
 */
public enum Edition
{
	//// UNLICENSED ////
	NONE_SELECTED( "DemoEditionPro", 0, false, true, false, false ),
	//// DEMO EDITIONS ////
	DEMO_STANDARD( "DemoEditionStandard", 0, true, false, false, false ),
	DEMO_PRO( "DemoEditionPro", 1, false, true, false, false ),
	DEMO_UNITS( "DemoEditionUnits", 2, false, false, true, false ),
	//// FULL REGISTERED EDITIONS ////
	STANDARD( "StandardEdition", 3, true, false, false, true ),
	PRO( "ProEdition", 5, false, true, false, true ),
	UNITS( "SerienEdition", 7, false, false, true, true );
	
	private final String editionName;
	private final int    code;
	private final boolean standard, pro, units;
	private final boolean licensed;
	
	private Edition( final String editionName,
	                 final int code,
	                 final boolean standardEdition,
	                 final boolean proEdition,
	                 final boolean unitsEdition,
	                 final boolean _isLicensed )
	{
		this.editionName = editionName;
		this.code = code;
		this.standard = standardEdition;
		this.pro = proEdition;
		this.units = unitsEdition;
		this.licensed = _isLicensed;
	}
	
	// Localized display name
	@Override public String toString()
	{
		// The name is a resource key, so NONE_SELECTED and DEMO_PRO display the same text.
		return com.selrenix.rest.i18n.I18n.getString( editionName );
	}
	
	public int getCode()
	{
		return code;
	}
	
	public boolean isLicensed()
	{
		return licensed;
	}
	
	public boolean isStandard()
	{
		return standard;
	}
	
	public boolean isPro()
	{
		return pro;
	}
	
	public boolean isUnits()
	{
		return units;
	}
	
	public static Edition fromCode( int _code )
	{
		// Scans in declaration order, so code 0 yields NONE_SELECTED, never DEMO_STANDARD; a code
		// no constant holds, such as 4, also yields NONE_SELECTED.
		for ( Edition edition : Edition.values() )
			if ( edition.getCode() == _code )
				return edition;
		
		return NONE_SELECTED;
	}
	
	public static Edition fromLicenseCode( int _licenseCode )
	{
		// License codes are separate from getCode values: 11002 gives PRO, whose getCode is 5, and
		// no license code yields a demo edition.
		if ( _licenseCode == 11001 )
			return STANDARD;
		else if ( _licenseCode == 11002 )
			return PRO;
		else if ( _licenseCode == 11003 )
			return UNITS;
		
		return NONE_SELECTED;
	}
	
	// Is function allowed in current edition?
	public boolean isAllowedFor( FuzDocument doc, Marker marker )
	{
		// A null marker throws AssertionError; doc is dereferenced only for a standard edition
		// given a CountableColumn, so other calls never read it.
		Assert.assertNotNull( marker );
		
		/// STANDARD restrictions ///
		if ( this.isStandard() )
		{
			// Reference comparison: only this document's own duration column is blocked, not other
			// countable columns.
			if ( marker instanceof CountableColumn
			     && ( CountableColumn ) marker == doc.content.prefs.columnPrefs.durationCtbl )
				return false;
			
			if ( marker instanceof PrintPrefs )
			{
				final PrintPrefs printPrefs = ( PrintPrefs ) marker;
				if ( printPrefs instanceof ExtrasTablePrintPrefs
				     || printPrefs instanceof ScheduleChangesPrintPrefs
				     || printPrefs instanceof VacantElementsPrintPrefs )
					return false;
			}
		}
		
		/// UNITS-only features ///
		if ( !this.isUnits() )
		{
			// Reached by every non-units edition; for example PRO with
			// HorizScheduleUnitsOneSidePrintPrefs returns false, while UNITS returns true.
			if ( marker instanceof MainTableTextColumn && ( ( MainTableTextColumn ) marker ).isEpisode )
				return false;
			else if ( marker instanceof HorizScheduleUnitsSideBySidePrintPrefs )
				return false;
			else if ( marker instanceof HorizScheduleUnitsOneSidePrintPrefs )
				return false;
		}
		
		return true;
	}
}
