/*
 * Publishes the conversation list as LiveData and builds it on a background task. load() cancels
 * any running task and starts a new LoadTask. The task reloads conversations from the
 * application's message store, sets each conversation's message count and returns the store's own
 * list. onPostExecute sets that list as the value unless the task was cancelled. Going inactive
 * cancels the current task, so a late result is dropped.
 */
package data.loaders;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.meldalix.android.MeldalixApplication;

import app.chat.model.Conversation;
import app.chat.model.Message;

import java.util.ArrayList;
import java.util.List;

import app.chat2.ConversationManager;

public class ConversationListLiveData extends LiveData<List<Conversation>> {
        LoadTask task = null;

        @Override
        protected void onInactive(){
            super.onInactive();
            if (task != null) task.cancel(true);
        }

        public void load(){
            if (task != null) task.cancel(true);
            task = new LoadTask();
            task.execute();
        }

        class LoadTask extends AsyncTask<Object, Integer, List<Conversation>>{

            @Override
            protected List<Conversation> doInBackground(Object... params) {
                ConversationManager store = MeldalixApplication.getInstance().getMessageStore();
                store.reloadConversations();
                List<Conversation> list = store.getConversationList();

                if(list == null)
                    return new ArrayList<Conversation>();

                // Holds the lock of the list the store returns while counts are written. The loop
                // stops early once the task is cancelled.
                synchronized (store.getConversationList()){
                    for (int i=0; i<list.size() && !isCancelled();i++){
                        if (list.size() > i) {
                            Conversation con = list.get(i);
                            List<Message> msg = con.getMembers();
                            // A conversation whose first member's getConversationId equals the
                            // current user's id has its record deleted through the store, and it
                            // still gets a count.
                            if(msg != null && msg.size() > 0 && msg.get(0).getConversationId() == MeldalixApplication.getInstance().getCurrentUser().getId()){
                                store.deleteConversationRecord(con);
                            }
                            con.setMessageCount(store.countMessages(con));
                        }
                    }
                }
                return list;
            }

            protected void deliverResult(List<Conversation> result) {
                super.onPostExecute(result);
                if(!isCancelled())
                    setValue(result);
            }

            @Override
            protected void onPostExecute(List<Conversation> result) {
                deliverResult(result);
            }
        }
    }
