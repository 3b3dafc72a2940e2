/*
 * A Contact subclass that adds nothing; both constructors defer to Contact.
 */
package app.chat.model;

public class SimpleContact extends Contact {

	public SimpleContact() {
	}

	public SimpleContact(String[] contactData) {
		super(contactData);

	}
}
