/*
 * Holds one contact's text fields and converts them between three forms: an XML "Contact" element
 * via XmlBinder and the XmlField names on the fields, a FuzContact with one typed item per filled
 * field, and several display strings for lists, the info tool, phone lists and headers. Setters
 * store values as given. Every text method calls length(), toLowerCase() or isEmpty() on the
 * fields, so they must stay non-null.
 */
package com.telmelia.data_old;

import com.telmelia.fuzdata.contacts.FuzContact;
import com.selrenix.rest.mfdata.contact.ContactFieldType;
import com.selrenix.rest.mfdata.contact.ContactItem;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.xml.binding.XmlBinder;
import com.selrenix.tools.xml.binding.XmlConvertible;
import com.selrenix.tools.xml.binding.XmlField;

import java.io.Serializable;

import org.jdom.Element;

public class Contact2 implements XmlConvertible, Serializable 
{
  
	/**
	 * Starts at -1 and changes only through setId or XML reading; isEmpty3 ignores it.
	 */
	@XmlField(value="Id")
   private int contactId=-1;
   /**
    * All text fields start as "" so a new instance is empty by isEmpty3 and the text methods need
    * no null checks.
    */
   @XmlField(value="Name")
   private String name="";
   @XmlField(value="Description") 
   private String description="";
   @XmlField(value="Address")
   private String address="";
   @XmlField(value="Phone")
   private String phone="";
   @XmlField(value="Mobile")
   private String mobile="";
   @XmlField(value="Fax")
   private String fax="";
   @XmlField(value="Email")
   private String email="";
   @XmlField(value="Website")
   private String website="";
   
   /**
    * True only when every text field has length zero; whitespace counts as content, so a name of "
    * " makes the contact non-empty.
    */
   public boolean isEmpty3()
   {
	   return 
	      name.length()==0 && 
	      description.length()==0 &&
	      address.length()==0 &&
	      phone.length()==0 &&
	      mobile.length()==0 &&
	      fax.length()==0 &&
	      email.length()==0 &&
	      website.length()==0;
   }
   
   public FuzContact toFuzContact()
   {
	   // A name that is blank after trimming becomes the translated text for the key
	   // "NeuerKontakt". Any other name goes through LegacyProject.trimString.
	   FuzContact newContact = new FuzContact(name.trim().isEmpty()?Translator.translate("NeuerKontakt"):LegacyProject.trimString(name), false);
	   // Each non-empty field adds one item, in the order phone, mobile, fax, email, website,
	   // address, description. These checks do not trim. For example, name "  " and phone "123"
	   // give the default name and a single PHONE/HOME item.
	   if (!phone.isEmpty())
		   newContact.items.add(new ContactItem(ContactFieldType.PHONE, "HOME", phone));
	   if (!mobile.isEmpty())
		   newContact.items.add(new ContactItem(ContactFieldType.PHONE, "CELL", mobile));
	   if (!fax.isEmpty())
		   newContact.items.add(new ContactItem(ContactFieldType.PHONE, "FAX", fax));
	   if (!email.isEmpty())
		   newContact.items.add(new ContactItem(ContactFieldType.EMAIL, "HOME", email));
	   if (!website.isEmpty())
		   newContact.items.add(new ContactItem(ContactFieldType.URL, "WORK", website));
	   if (!address.isEmpty())
		   newContact.items.add(new ContactItem(ContactFieldType.ADDRESS, "HOME", address));
	   if (!description.isEmpty())
		   newContact.items.add(new ContactItem(ContactFieldType.NOTE, "OTHER", description));
	   return newContact;
   }
   /**
    * @return Returns the set id.
    */
   public int getId() {
       return contactId;
   }
   /**
    * @param Id The id to set.
    */
   public void setId(int Id) {
       contactId = Id;
   }
   /**
    * @return Returns the set adresse.
    */
   public String getAddress() {
       return address;
   }
   /**
    * @param adresse The adresse to set.
    */
   public void setAddress(String adresse) {
       address = adresse;
   }
   /**
    * @return Returns the set beschreibung.
    */
   public String getDescription() {
       return description;
   }
   /**
    * @param beschreibung The beschreibung to set.
    */
   public void setDescription(String beschreibung) {
       description = beschreibung;
   }
   /**
    * @return Returns the set email.
    */
   public String getEmail() {
       return email;
   }
   /**
    * @param Email The Email to set.
    */
   public void setEmail(String Email) {
       email = Email;
   }
   /**
    * @return Returns the set fax.
    */
   public String getFax() {
       return fax;
   }
   /**
    * @param Fax The Fax to set.
    */
   public void setFax(String Fax) {
       fax = Fax;
   }
   /**
    * @return Returns the set mobile.
    */
   public String getMobile() {
       return mobile;
   }
   /**
    * @param Mobile The Mobile to set.
    */
   public void setMobile(String Mobile) {
       mobile = Mobile;
   }
   /**
    * @return Returns the set name.
    */
   public String getName() {
       return name;
   }
   /**
    * @param name The name to set.
    */
   public void setName(String name) {
       this.name = name;
   }
   /**
    * @return Returns the set phone.
    */
   public String getPhone() {
       return phone;
   }
   /**
    * @param tel The phone to set.
    */
   public void setPhone(String tel) {
       phone = tel;
   }
   /**
    * @return Returns the set website.
    */
   public String getWebsite() {
       return website;
   }
   /**
    * @param Website The Website to set.
    */
   public void setWebsite(String Website) {
       website = Website;
   }
   
   /**
    * Umwandeln zu Anzeige in Infotool
    */
   public String toHtml() 
   {
      // The detail text is built a second time for the return, and its newlines become <br>. For
      // example, name "Studio" with phone "1" becomes "<html><font size=2>Studio<br>Tel:
      // 1</font></html>", where "Tel" is its translation. With no fields set, the result is ""
      // rather than an empty HTML frame.
      String text = getDetailText();      
      if (text.length()>0)
         return "<html><font size=2>" + getDetailText().replace("\n","<br>") + "</font></html>";
      else
         return "";
   }
   
   /**
    * UMwandeln in Anzeige in Listen
    */
   @Override
   public String toString()
   {
      // The buffer is still empty each time a field is appended, because any non-empty content
      // returns at once. The result is therefore the first non-empty field alone, checked in the
      // order name, description, address, phone, fax, mobile, email, website, or "" if all are
      // empty.
      StringBuffer buf = new StringBuffer();
      buf.append(name);
      if (buf.length()>0)
         return buf.toString();
      buf.append(description);
      if (buf.length()>0)
         return buf.toString();
      buf.append(address);
      if (buf.length()>0)
         return buf.toString();
      buf.append(phone);
      if (buf.length()>0)
         return buf.toString();
      buf.append(fax);
      if (buf.length()>0)
         return buf.toString();
      buf.append(mobile);
      if (buf.length()>0)
         return buf.toString();
      buf.append(email);
      if (buf.length()>0)
         return buf.toString();
      buf.append(website);
      if (buf.length()>0)
         return buf.toString();
      return buf.toString();
   }
   
   /**
    * Detailtext für Infotool
    */
   public String getDetailText()
   {
      // Only non-empty fields appear, each after a newline, and the contact lines carry a
      // translated label. If name is empty, the text begins with "\n".
      return    
         (name.length()>0?name:"")                     
         +(description.length()>0?"\n"+description:"")
         +(address.length()>0?"\n"+address:"")         
         +(phone.length()>0?"\n"+Translator.translate("Tel")+": "+phone:"")
         +(fax.length()>0?"\n"+Translator.translate("Fax")+": "+fax:"")
         +(mobile.length()>0?"\n"+Translator.translate("Mobil")+": "+mobile:"")
         +(email.length()>0?"\n"+Translator.translate("Email")+": "+email:"")
         +(website.length()>0?"\n"+Translator.translate("Website")+": "+website:"");         
   }      
   
   /**
    * Text für Telefonliste
    */
   public String getPhoneSummary()
   {
      // Same layout as getDetailText, limited to name, phone and mobile.
      return    
         (name.length()>0?name:"")                     
         +(phone.length()>0?"\n"+Translator.translate("Tel")+": "+phone:"")
         +(mobile.length()>0?"\n"+Translator.translate("Mobil")+": "+mobile:"");
   }      
   
   /**
    * Text für Headertext
    */
   public String getHeaderText()
   {
      return    
         (name.length()>0?name:"")                     
         +(description.length()>0?"\n"+description:"")
         +(address.length()>0?"\n"+address:""); 
   } 
   
   /**
    * Eintragt enthält indezierten Text (lc!)
    */
   public boolean containsText(CharSequence zuSuchenderText)
   { 
      // Only the fields are lowercased here, so callers must pass an already lowercased query or
      // uppercase letters in it never match. An empty query matches every contact.
      return
    (name.toLowerCase().contains(zuSuchenderText)        || 
     description.toLowerCase().contains(zuSuchenderText) || 
     address.toLowerCase().contains(zuSuchenderText)     || 
     email.toLowerCase().contains(zuSuchenderText)       || 
     phone.toLowerCase().contains(zuSuchenderText)       ||
     fax.toLowerCase().contains(zuSuchenderText)         || 
     website.toLowerCase().contains(zuSuchenderText)     ||
     mobile.toLowerCase().contains(zuSuchenderText)); 
   }

	@Override
	public Element toElement() 
	{
		// The element name is fixed to "Contact", and its children come from the XmlField names on
		// the fields.
		Element e = new Element("Contact");
		XmlBinder.write(e, this);
		return e;
	}
	
	public static Contact2 fromElement(Element e, int argFileVersion)
	{
		// Starts from the field defaults, so anything the binder does not set keeps "" or -1.
		Contact2 contact = new Contact2();
		contact.loadFromElement(e, argFileVersion);
		return contact;
	}

	@Override
	public void loadFromElement(Element e, int argFileVersion) 
	{
		XmlBinder.read(e, this);
	}
}
