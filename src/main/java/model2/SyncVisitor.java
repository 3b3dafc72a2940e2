package model2;

import app.chat.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherits users and parseUsers from NameVisitor. The contact list of op 20 keeps in users both the
 * contacts and the users who asked to become one, told apart by contact type 1 (a request).
 */
public class SyncVisitor extends NameVisitor {

    public SyncVisitor() {
    }

    public List getContacts() {
        return select(false);
    }

    public List getInvites() {
        return select(true);
    }

    private List select(boolean invites) {
        List selected = new ArrayList();
        if (users != null) {
            for (Object user : users) {
                if ((((Contact) user).getContactType() == 1) == invites) {
                    selected.add(user);
                }
            }
        }
        return selected;
    }
}
