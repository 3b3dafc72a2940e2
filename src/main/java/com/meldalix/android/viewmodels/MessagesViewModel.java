/*
 * Keeps one MessageManager per view model, built in the constructor, and hands message sends to
 * it.
 */
package com.meldalix.android.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.meldalix.android.managers.MessageManager;

public class MessagesViewModel extends AndroidViewModel {

    private MessageManager messageManager;

    public MessagesViewModel(Application application) {
        super(application);

        // The manager is built in the constructor and has no setter, so getMessageManager() never
        // returns null.
        messageManager = new MessageManager();
    }

    /**
     * Send message via the message manager
     */
    public void sendMessage(int messageKind, String data, long conversationId, boolean forwarded) {
        // The arguments go to the manager unchanged.
        messageManager.sendMessage(messageKind, data, conversationId, forwarded);
    }

    /**
     * Get the message manager
     *
     * @return MessageManager
     */
    public MessageManager getMessageManager() {
        return messageManager;
    }

}
