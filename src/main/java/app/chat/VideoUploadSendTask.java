/*
 * Saves the message held by a VideoUploadPostTask to the message store, off the main thread in the
 * offline branch of that task.
 */
package app.chat;

import com.meldalix.android.MeldalixApplication;

class VideoUploadSendTask implements Runnable {
    final VideoUploadPostTask postTask;

    VideoUploadSendTask(VideoUploadPostTask postTask) {
        this.postTask = postTask;
    }

    @Override
    public void run() {
        MeldalixApplication.getInstance().getMessageStore().saveMessage(postTask.message);
    }
}
