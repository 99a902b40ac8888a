/*
 * Holds one contact's eight text fields plus an int Id, and turns them into display text, a search
 * match or a FuzContact. Every text field starts as "" so the length checks in the display methods
 * work on a fresh instance. getAsText builds the full labelled text, and getAsHtmlString wraps it
 * for display. toString picks a single field. For XML, getXmlElement and
 * restoreSettingsFromXmlElement hand the instance to SettingsXmlHelper under a "Contact" element.
 * restoreFromXml creates a fresh instance and fills it that way.
 */
package com.telmelia.data_old;

import com.telmelia.fuzdata.contacts.FuzContact;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.rest.mfdata.contact.ContactFieldType;
import com.selrenix.rest.mfdata.contact.ContactItem;
import com.selrenix.tools.xml.settings.SettingKey;
import com.selrenix.tools.xml.settings.SettingsHolder;
import com.selrenix.tools.xml.settings.SettingsXmlHelper;

import java.io.Serializable;

import org.jdom.Element;

public class CContact implements Serializable, SettingsHolder {

    /**
     * True only when all eight text fields have length zero; Id is not checked, and a
     * whitespace-only value counts as content. A null stored through a setter makes this throw.
     */
    public boolean isEmpty() {
        return  Name.length()==0 && Description.length()==0 && Address.length()==0 &&
                Phone.length()==0 && Mobile.length()==0 && Fax.length()==0 &&
                Email.length()==0 && Website.length()==0;
    }

    public FuzContact convertToFuz4Contact() {

        // The name check trims, so a whitespace-only name also falls back to the localized
        // "NeuerKontakt"; any other name goes through CProject.toFuz4String.
        final String name = Name.trim().isEmpty() ? Localizer.localize("NeuerKontakt") : CProject.toFuz4String(Name);
        final FuzContact c = new FuzContact(name, false);
        // Each non-empty field adds exactly one item with a fixed type and label, e.g. Mobile
        // "0171" becomes PHONE/"CELL"/"0171"; these checks do not trim, so whitespace-only values
        // still produce items.
        if(!Phone.isEmpty())
            c.items.add(new ContactItem(ContactFieldType.PHONE, "HOME", Phone));
        if(!Mobile.isEmpty())
            c.items.add(new ContactItem(ContactFieldType.PHONE, "CELL", Mobile));
        if(!Fax.isEmpty())
            c.items.add(new ContactItem(ContactFieldType.PHONE, "FAX", Fax));
        if(!Email.isEmpty())
            c.items.add(new ContactItem(ContactFieldType.EMAIL, "HOME", Email));
        if(!Website.isEmpty())
            c.items.add(new ContactItem(ContactFieldType.URL, "WORK", Website));
        if(!Address.isEmpty())
            c.items.add(new ContactItem(ContactFieldType.ADDRESS, "HOME", Address));
        if(!Description.isEmpty())
            c.items.add(new ContactItem(ContactFieldType.NOTE, "OTHER", Description));
        return c;
    }

    @SettingKey(value = "Id")
    private int  Id = -1;
    @SettingKey(value = "Name")
    private String Name = "";
    @SettingKey(value = "Description")
    private String Description = "";
    @SettingKey(value = "Address")
    private String Address = "";
    @SettingKey(value = "Phone")
    private String Phone = "";
    @SettingKey(value = "Mobile")
    private String Mobile = "";
    @SettingKey(value = "Fax")
    private String Fax = "";
    @SettingKey(value = "Email")
    private String Email = "";
    @SettingKey(value = "Website")
    private String Website = "";

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getFax() {
        return Fax;
    }

    public void setFax(String fax) {
        Fax = fax;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getWebsite() {
        return Website;
    }

    public void setWebsite(String website) {
        Website = website;
    }


    public String getAsHtmlString() {
        // getAsText is evaluated twice here; line breaks become br tags, and empty text yields ""
        // instead of an empty html wrapper.
        if (this.getAsText().length() > 0) {
            return "<html><font size=2>" + this.getAsText().replace("\n", "<br>") + "</font></html>";
        } else
            return "";
    }

    @Override
    public String toString() {
        // Returns the first non-empty field in the order Name, Description, Address, Phone, Fax,
        // Mobile, Email, Website; the buffer is still empty before each append, so it holds only
        // that one field. Example: Name "" and Phone "123" gives "123"; all empty gives "".
        StringBuffer a = new StringBuffer();

        a.append(Name);
        if (a.length() > 0) {
            return a.toString();
        }

        a.append(Description);
        if (a.length() > 0) {
            return a.toString();
        }

        a.append(Address);
        if (a.length() > 0) {
            return a.toString();
        }

        a.append(Phone);
        if (a.length() > 0) {
            return a.toString();
        }

        a.append(Fax);
        if (a.length() > 0) {
            return a.toString();
        }

        a.append(Mobile);
        if (a.length() > 0) {
            return a.toString();
        }

        a.append(Email);
        if (a.length() > 0) {
            return a.toString();
        }

        a.append(Website);
        if (a.length() > 0) {
            return a.toString();
        }

        return a.toString();
    }


    /**
     * Name opens the text with no leading newline, and each later non-empty field adds one, so an
     * empty Name with a Description set yields text starting with a newline. Example: Name "Ann",
     * Phone "12" gives "Ann", newline, localized "Tel", ": 12". Phone comes before Fax and Mobile
     * here, unlike toString.
     */
    public String getAsText() {
        String a = "";

        a = (Name.length() > 0) ? Name : "";
        a += (Description.length() > 0) ? "\n" + Description : "";
        a += (Address.length() > 0) ? "\n" + Address : "";
        a += (Phone.length() > 0) ? "\n" + Localizer.localize("Tel") + ": " + Phone : "";
        a += (Fax.length() > 0) ? "\n" + Localizer.localize("Fax") + ": " + Fax : "";
        a += (Mobile.length() > 0) ? "\n" + Localizer.localize("Mobil") + ": " + Mobile : "";
        a += (Email.length() > 0) ? "\n" + Localizer.localize("Email") + ": " + Email : "";
        a += (Website.length() > 0) ? "\n" + Localizer.localize("Website") + ": " + Website : "";

        return a;
    }

    /**
     * Same pattern as getAsText, limited to name, phone and mobile with their localized labels.
     */
    public String getOnlyNameAndPhoneAsText() {
        String a = "";

        a = (Name.length() > 0) ? Name : "";
        a += (Phone.length() > 0) ? "\n" + Localizer.localize("Tel") + ": " + Phone : "";
        a += (Mobile.length() > 0) ? "\n" + Localizer.localize("Mobil") + ": " + Mobile : "";

        return a;
    }

    /**
     * Same pattern again: name, description and address, without labels.
     */
    public String getAlsTextNurAnschrift() {
        String a = "";

        a = (Name.length() > 0) ? Name : "";
        a += (Description.length() > 0) ? "\n" + Description : "";
        a += (Address.length() > 0) ? "\n" + Address : "";

        return a;
    }


    public boolean matchesSpotlightSearch(CharSequence searchText) {
        // Only the field values are lowercased, not searchText, so a caller must pass lowercase
        // text for a case-insensitive match; an empty searchText matches every contact.
        return (this.Name.toLowerCase().contains(searchText) ||
                this.Description.toLowerCase().contains(searchText) ||
                this.Address.toLowerCase().contains(searchText) ||
                this.Email.toLowerCase().contains(searchText) ||
                this.Phone.toLowerCase().contains(searchText) ||
                this.Fax.toLowerCase().contains(searchText) ||
                this.Website.toLowerCase().contains(searchText) ||
                this.Mobile.toLowerCase().contains(searchText));
    }


    public Element getXmlElement() {
        Element root = new Element("Contact");

        SettingsXmlHelper.saveSettings(root, this);

        return root;
    }


    public static CContact restoreFromXml(Element contactNode, int version) {
        final CContact c = new CContact();
        c.restoreSettingsFromXmlElement(contactNode, version);
        return c;
    }

    public void restoreSettingsFromXmlElement(Element element, int modelVersion) {
        SettingsXmlHelper.restoreSettings(element, this);
    }
}
