/*
 * ActionEvent posting a SyncVisitor, from which MainActivity.onContactList counts pending invites.
 */
package event;

import org.greenrobot.eventbus.EventBus;

public class SearchContactsEvent extends ActionEvent {

    public SearchContactsEvent(int count, EventBus bus) {
        super(count, bus);
    }
}
