/*
 * Loads one page of messages for a conversation on a background AsyncTask and publishes it as a
 * Pair of the caller's flag and the message list. The task looks up the conversation by key and
 * fetches the page from the message store. For each message it checks that a contact with its
 * getConversationId exists in the conversation's getMessages collection, then returns the page in
 * store order. setResult stores the value and getResult reads it.
 */
package data.loaders;

import android.os.AsyncTask;
import android.util.Pair;

import androidx.lifecycle.LiveData;

import com.meldalix.android.MeldalixApplication;

import app.chat.model.Contact;
import app.chat.model.Conversation;
import app.chat.model.Message;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.chat2.ConversationManager;

public class MessageLoadLiveData extends LiveData<Pair<Boolean, List<Message>>> {

    @Override
    protected void onActive(){
        super.onActive();
    }

    @Override
    protected void onInactive(){
        super.onInactive();
    }

    public Pair<Boolean, List<Message>> getResult(){
        return super.getValue();
    }

    public void load(int offset, String conversationId, long afterTimestamp, boolean flag){
        // Each call starts its own task and none is cancelled, so loads can overlap and the last
        // one to finish sets the value.
        MessageLoadTask task = new MessageLoadTask();
        // Argument order matters to doInBackground. params[0] is the offset, [1] the conversation
        // key, [2] must box to Long, and [3] is the flag.
        task.execute(offset, conversationId, afterTimestamp, flag);
    }

    /**
     * Runs on the main thread (from onPostExecute), so the value is set at once: a posted value
     * would be replaced by the next load's result if that finished before the post was handled.
     */
    protected void setResult(Pair<Boolean, List<Message>> result) {
        super.setValue(result);
    }

    class MessageLoadTask extends AsyncTask<Object, Integer, Pair<Boolean, List<Message>>>{

        @Override
        protected Pair<Boolean, List<Message>> doInBackground(Object... params) {
            // The key must contain a colon: for "c:42" the part after the first colon, 42, is
            // parsed as a long. A key with no colon, or with a non-numeric part, throws.
            long consId = Long.parseLong(((String)params[1]).split(":")[1]);
            Conversation conver = MeldalixApplication.getInstance().getMessageStore().getConversationByKey((String) params[1]);
            // A missing conversation or message collection yields false with an empty list,
            // whatever flag the caller passed.
            if(conver == null || conver.getMessages() == null) return new Pair<>(false, new LinkedList<Message>());

            boolean flagState = (Boolean) params[3];
            long time = (long)params[2];
            ConversationManager store = MeldalixApplication.getInstance().getMessageStore();
            List<Message> messageList = store.getMessagesPage((int)params[0], (String) params[1],
                    time);
            List<Message> list = new LinkedList<>();
            for (int i=0; i<messageList.size(); i++){
                boolean found = false;
                Iterator<Contact> iter = conver.getMessages().iterator();
                while (iter.hasNext()){
                    Contact temp = iter.next();
                    if (temp != null){
                        if (messageList.get(i).getConversationId() == temp.getId()){
                            found = true;
                            break;
                        }
                    }
                }
                // An id with no matching contact is looked up in the contact store by its decimal
                // string and appended, so later messages with the same id match on the next scan.
                if(!found){
                    Contact tempC = MeldalixApplication.getInstance().getContactStore().findUser(String.valueOf(messageList.get(i).getConversationId()));
                    conver.getMessages().add(tempC);
                }
                list.add(messageList.get(i));
            }
            MeldalixApplication.getInstance().getMessageStore().deleteConversationRecord(conver);
            return new Pair<Boolean, List<Message>>(flagState, list);
        }

        protected void deliverResult(Pair<Boolean, List<Message>> result) {
            super.onPostExecute(result);
            setResult(result);
        }

        @Override
        protected void onPostExecute(Pair<Boolean, List<Message>> result) {
            deliverResult(result);
        }
    }

}
