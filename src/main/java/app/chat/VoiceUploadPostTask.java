package app.chat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.chat.model.Message;
import app.util.NetworkUtils;
import events.MessageSentEvent;

/**
 * Main-thread step for voice clips. It shows the message, then either sends it with its duration
 * or keeps it locally when offline.
 */
class VoiceUploadPostTask implements Runnable {
    final VoiceUploadTask voiceUploadTask;
    final Message message;

    VoiceUploadPostTask(VoiceUploadTask voiceUploadTask, Message message) {
        this.voiceUploadTask = voiceUploadTask;
        this.message = message;
    }

    @Override
    public void run() {
        // A null activity means the fragment is no longer attached, so the adapter and views are
        // left alone.
        if (voiceUploadTask.chatFragment.getMainActivity() == null) {
            return;
        }
        voiceUploadTask.chatFragment.messageAdapter.addMessage(message);
        voiceUploadTask.chatFragment.updateEmptyState();

        if (NetworkUtils.isNetworkAvailable()) {
            // The MIME type is fixed to audio/m4a, and the file length is read at send time, with
            // a missing file reporting 0.
            MessageSentEvent.post(ChatFragment.MessageType.VOICE_MESSAGE, voiceUploadTask.filePath, "", message.getMessageId(), voiceUploadTask.chatFragment.chat, voiceUploadTask.fileName, voiceUploadTask.file.length(), "audio/m4a", voiceUploadTask.duration, "", null);
        } else {
            // No network: mark the message with status 99 and store it locally
            message.setStatus(99);
            message.setFileUrl(voiceUploadTask.filePath);
            voiceUploadTask.chatFragment.lastSentMessage = message;
            // Each call gets a new executor, shut down once its save has run. Unlike the file and
            // video paths, this path does not refresh the message in the adapter.
            ExecutorService saver = Executors.newSingleThreadExecutor();
            saver.execute(new VoiceUploadSendTask(this));
            saver.shutdown();
            voiceUploadTask.chatFragment.requestOlderMessages();
        }
    }
}
