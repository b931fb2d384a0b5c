package com.belnora.zyj.Bean;

/**
 * One contact read from the phone's or the SIM card's address book.
 */
public class ContactsInfo {
    private String id;
    private String contactsName;
    private String contactsPhone;

    public void setId(String id) {
        this.id = id;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }
}
