package app.chat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.chat.model.Message;
import app.util.NetworkUtils;
import events.MessageSentEvent;

/**
 * Main-thread step. It shows the message, then either sends it or keeps it locally when offline.
 */
class FileUploadPostTask implements Runnable {
    final FileUploadTask fileUploadTask;
    final Message message;

    FileUploadPostTask(FileUploadTask fileUploadTask, Message message) {
        this.fileUploadTask = fileUploadTask;
        this.message = message;
    }

    @Override
    public void run() {
        // A null activity means the fragment is no longer attached, so the adapter and views are
        // left alone.
        if (fileUploadTask.chatFragment.getMainActivity() == null) {
            return;
        }
        fileUploadTask.chatFragment.messageAdapter.addMessage(message);
        fileUploadTask.chatFragment.updateEmptyState();

        if (NetworkUtils.isNetworkAvailable()) {
            // The file length is read at send time. A missing file reports 0.
            MessageSentEvent.post(ChatFragment.MessageType.FILE, fileUploadTask.filePath, "", message.getMessageId(), fileUploadTask.chatFragment.chat, fileUploadTask.fileName, fileUploadTask.file.length(), fileUploadTask.mimeType, 0, "", fileUploadTask.uri);
        } else {
            // No network: mark the message with status 99 and store it locally
            message.setStatus(99);
            message.setFileUrl(fileUploadTask.filePath);
            fileUploadTask.chatFragment.lastSentMessage = message;
            // Each call gets a new single-thread executor, shut down once its save has run, and
            // the adapter is updated without waiting for the save to finish.
            ExecutorService saver = Executors.newSingleThreadExecutor();
            saver.execute(new FileUploadSendTask(this));
            saver.shutdown();
            fileUploadTask.chatFragment.messageAdapter.updateMessage(message, message.getMessageId(), true);
            fileUploadTask.chatFragment.requestOlderMessages();
        }
    }
}
