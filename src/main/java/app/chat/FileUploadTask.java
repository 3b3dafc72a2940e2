/*
 * First step in sending a file. It saves the message, reads a message back from the store by the
 * chat's conversation id, and records it as the fragment's last sent message. It then posts a
 * FileUploadPostTask to the main looper, which adds that message to the list and either posts the
 * send event or stores it offline.
 */
package app.chat;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.meldalix.android.MeldalixApplication;

import java.io.File;

import app.chat.model.Message;

class FileUploadTask implements Runnable {
    final ChatFragment chatFragment;
    final Message message;
    final String filePath;
    final String fileName;
    final File file;
    final String mimeType;
    final Uri uri;

    FileUploadTask(ChatFragment chatFragment, Message message, String filePath, String fileName, File file, String mimeType, Uri uri) {
        this.chatFragment = chatFragment;
        this.message = message;
        this.filePath = filePath;
        this.fileName = fileName;
        this.file = file;
        this.mimeType = mimeType;
        this.uri = uri;
    }

    @Override
    public void run() {
        MeldalixApplication.getInstance().getMessageStore().saveMessage(message);
        // From here on, this local message read back from the store, not the field passed to the
        // constructor, is what gets shown and sent.
        Message message = MeldalixApplication.getInstance().getMessageStore().getMessageById(chatFragment.chat.getConversationId());
        chatFragment.lastSentMessage = message;
        final FileUploadPostTask postTask = new FileUploadPostTask(this, message);
        new Handler(Looper.getMainLooper()).post(postTask);
    }

}
