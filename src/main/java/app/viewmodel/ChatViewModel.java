package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.chat.model.Conversation;
import data.loaders.ConversationListLiveData;

import java.util.List;

/**
 * The inbox's conversation list, kept across its screens by the activity.
 */
public class ChatViewModel extends ViewModel {

    private final ConversationListLiveData chats = new ConversationListLiveData();

    public void loadChats() {
        chats.load();
    }

    public LiveData<List<Conversation>> getChats() {
        return chats;
    }
}
