/*
 * Keeps one ChatManager per view model, built in the constructor and exposed to callers.
 */
package com.meldalix.android.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.meldalix.android.managers.ChatManager;

public class ChatViewModel extends AndroidViewModel {

    private ChatManager chatManager;

    public ChatViewModel(Application application) {
        super(application);

        chatManager = new ChatManager();
    }

    /**
     * Delegates straight to the manager, which is the same instance that getChatManager() returns.
     */
    public void refresh() {
        chatManager.refresh();
    }

    /**
     * Get the chat manager
     */
    public ChatManager getChatManager() {
        return chatManager;
    }

}
