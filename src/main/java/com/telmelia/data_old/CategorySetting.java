/*
 * Represents a crew-member type with id -1 that can be copied and read from XML. Its name comes
 * from the element's Id child and the inherited readXml fills the rest. Its text form is just the
 * name.
 */
package com.telmelia.data_old;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.jdom.Element;

public class CategorySetting extends CrewMember implements Serializable
{
	static final long	serialVersionUID	= 5188754949648214210L;

	public CategorySetting()
	{
		super(-1);
	}

	@Override
	public Object clone()
	{
		CategorySetting clone = new CategorySetting();
		clone.setName(getName());
		// TreeSet.clone and ArrayList.clone are shallow, so the copy has its own collections
		// holding the same elements.
		clone.setBlockingTimes((TreeSet) getBlockingTimes().clone());
		// A contact that is non-null and reports isEmpty3 becomes null in the copy; otherwise the
		// same reference is passed on.
		clone.setContact1((getContact1() != null && getContact1().isEmpty3()) ? null : getContact1());
		clone.setContact2((getContact2() != null && getContact2().isEmpty3()) ? null : getContact2());
		clone.setNotes(getNotes());
		clone.setCallsheetRules((ArrayList) getCallsheetRules().clone());
		clone.setHeadTeam(isHeadTeam());
		return clone;
	}

	public static CategorySetting fromElement(Element ele, List<Contact2> referencedContacts)
	{
		CategorySetting cs = new CategorySetting();
		cs.setName(ele.getChildText("Id"));
		cs.readXml(ele, referencedContacts);
		return cs;
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
