/*
 * Pairs a name with an offset in minutes and computes the moment that lies that many minutes
 * before a given time. It can be written to and rebuilt from a jdom "CallsheetRule" element that
 * has Name and Offset children.
 */
package com.telmelia.data_old;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.jdom.Element;

public class CTimetableObject implements Serializable
{
    private String      name = "";
    private int         vorlaufInMinuten = 0;
    
  
    public CTimetableObject()
    {
    }
    
    public CTimetableObject(String name,
                            int        vorlaufInMinuten)
    {
        this.name = name;
        this.vorlaufInMinuten = vorlaufInMinuten;
    }

    /**
     * With an offset of 30, an input of 08:00 gives 07:30. A negative offset moves the result
     * later. A null input returns null instead of throwing.
     */
    public Date berechneUhrzeit(Date inputZeit)
    {
        if(inputZeit == null)
            return null;

        Calendar rueckgabe = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        rueckgabe.setTime(inputZeit);
        rueckgabe.add(Calendar.MINUTE, -1 * vorlaufInMinuten);
        
        return rueckgabe.getTime();
    }
    
    
    public org.jdom.Element getXMLElement()
    {
        org.jdom.Element e = new org.jdom.Element("CallsheetRule");
        e.addContent(new org.jdom.Element("Name").addContent(name));
        e.addContent(new org.jdom.Element("Offset").addContent("" + vorlaufInMinuten));
        
        return e;
    }
    
    /**
     * If Offset is missing, getChildText yields null, and Integer.parseInt then throws
     * NumberFormatException; a non-numeric value throws the same way. A missing Name leaves name
     * null rather than the empty default.
     */
    public static CTimetableObject restoreFromXML(org.jdom.Element element)
    {
        CTimetableObject tod = new CTimetableObject();
        tod.name = element.getChildText("Name");
        tod.vorlaufInMinuten = Integer.parseInt(element.getChildText("Offset"));
        
        return tod;
    }
    
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    
    public int getVorlaufInMinuten()
    {
        return vorlaufInMinuten;
    }
    public void setVorlaufInMinuten(int vorlaufInMinuten)
    {
        this.vorlaufInMinuten = vorlaufInMinuten;
    }

    
}
