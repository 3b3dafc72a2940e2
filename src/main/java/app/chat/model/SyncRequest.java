/*
 * Holds a key, a title and a raw item list. The no-argument and key constructors start with an
 * empty list, while the list constructor keeps the caller's list, so changes made through getItems
 * reach that list.
 */
package app.chat.model;

import java.util.ArrayList;

public class SyncRequest {

	String key;
    String title;

    public ArrayList getItems() {
        return items;
    }

    ArrayList items = new ArrayList();

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public SyncRequest() {

    }
    public SyncRequest(String key) {
        this.key = key;
        items = new ArrayList();
    }
    public SyncRequest(ArrayList items) {
        this.items = items;
    }
}
