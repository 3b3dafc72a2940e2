/*
 * Holds one Contact beside the flag and error fields inherited from MessageBase.
 */
package model2;

import app.chat.model.Contact;

public class ContactVisitor extends MessageBase {
    private Contact contact;

    public Contact getContact() {
        return this.contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }
}
