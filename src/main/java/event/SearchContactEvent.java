/*
 * ActionEvent subclass whose own type lets subscribers pick out single-search results.
 */
package event;

import org.greenrobot.eventbus.EventBus;

public class SearchContactEvent extends ActionEvent {

    public SearchContactEvent(int count, EventBus bus) {
        super(count, bus);
    }
}
