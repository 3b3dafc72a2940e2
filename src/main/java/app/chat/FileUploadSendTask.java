/*
 * Saves the message held by a FileUploadPostTask to the message store, off the main thread in the
 * offline branch of that task.
 */
package app.chat;

import com.meldalix.android.MeldalixApplication;

class FileUploadSendTask implements Runnable {
    final FileUploadPostTask postTask;

    FileUploadSendTask(FileUploadPostTask postTask) {
        this.postTask = postTask;
    }

    @Override
    public void run() {
        MeldalixApplication.getInstance().getMessageStore().saveMessage(postTask.message);
    }
}
