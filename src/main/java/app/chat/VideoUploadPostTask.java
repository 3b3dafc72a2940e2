package app.chat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.chat.model.Message;
import app.util.NetworkUtils;
import events.MessageSentEvent;

/**
 * Main-thread step for videos. It shows the message, then either sends it with its duration and
 * extra value or keeps it locally when offline.
 */
class VideoUploadPostTask implements Runnable {
    final VideoUploadTask videoUploadTask;
    final Message message;

    VideoUploadPostTask(VideoUploadTask videoUploadTask, Message message) {
        this.videoUploadTask = videoUploadTask;
        this.message = message;
    }

    @Override
    public void run() {
        // A null activity means the fragment is no longer attached, so the adapter and views are
        // left alone.
        if (videoUploadTask.chatFragment.getMainActivity() == null) {
            return;
        }
        videoUploadTask.chatFragment.messageAdapter.addMessage(message);
        videoUploadTask.chatFragment.updateEmptyState();
        if (NetworkUtils.isNetworkAvailable()) {
            // The MIME type is fixed to video/mp4, and the file length is read at send time, with
            // a missing file reporting 0.
            MessageSentEvent.post(ChatFragment.MessageType.VIDEO_MESSAGE, videoUploadTask.filePath, "",
                    message.getMessageId(), videoUploadTask.chatFragment.chat,
                    videoUploadTask.fileName, videoUploadTask.file.length(),
                    "video/mp4", videoUploadTask.duration, videoUploadTask.extra, null);
        } else {
            // No network: mark the message with status 99 and store it locally
            message.setStatus(99);
            message.setFileUrl(videoUploadTask.filePath);
            videoUploadTask.chatFragment.lastSentMessage = message;
            // Each call gets a new executor, shut down once its save has run, and the adapter
            // refresh below does not wait for the save to finish.
            ExecutorService saver = Executors.newSingleThreadExecutor();
            saver.execute(new VideoUploadSendTask(this));
            saver.shutdown();

            videoUploadTask.chatFragment.lastSentMessage = message;
            videoUploadTask.chatFragment.messageAdapter.updateMessage(message, message.getMessageId(), true);
            videoUploadTask.chatFragment.requestOlderMessages();
        }
    }
}
