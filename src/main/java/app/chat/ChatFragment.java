package app.chat;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.adapter.MessageAdapter;
import app.adapter.ReceiptAdapter;
import app.chat.model.AlertStyle;
import app.chat.model.Contact;
import app.chat.model.Conversation;
import app.chat.model.Message;
import app.chat.model.ReadReceipt;
import app.chat.model.SyncRequest;
import app.chat2.ConversationManager;
import app.task.TaskHandler;
import app.util.AttachmentPicker;
import app.util.DownloadHelper;
import app.util.EmoticonManager;
import app.util.ImageUtils;
import app.util.MessageTagFormatter;
import app.util.MiscUtils;
import data.loaders.MessageLoadLiveData;
import event.SendMessageEvent;
import events.CallbackEvent;
import events.MediaEvent;
import events.MessageSentEvent;
import messaging.DeleteMessageTask;
import messaging.EditMessageTask;
import messaging.MessageEvent;
import messaging.MessageTask;
import messaging.ReceiveMessageTask;
import messaging.SendMessageTask;
import messaging.UpdateMessageTask;
import model2.UploadStatus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One conversation: its messages newest at the bottom, older pages as the list scrolls up, the
 * text input with send and voice, attachments and contact info in the menu, and the actions the
 * message rows report. Text and tags go out through MediaEvent; what arrives or changes in this
 * chat comes back as the messaging tasks on the event bus.
 */
public class ChatFragment extends BaseFragment implements MessageAdapter.MessageActionListener,
        LocationShareFragment.MessageSender, VoiceRecorder.VoiceRecorderListener, AttachmentPicker.Callback {

    public enum MessageType {
        IMAGE, THUMBNAIL, FILE, VOICE_MESSAGE, VIDEO_MESSAGE
    }

    static final String CHAT = "CHAT";
    static final String CONTACT = "CONTACT";
    static final String OPEN_KEYBOARD = "OPEN_KEYBOARD";
    /**
     * Preference key prefix; the chat key follows, the value is the pinned message's local id.
     */
    static final String PINNED = "PINNED_";
    /**
     * ConversationManager.getMessagesPage returns pages of this size.
     */
    static final int PAGE_SIZE = 50;
    static final int RECORD_AUDIO_REQUEST = 31;

    Conversation chat;
    MessageAdapter messageAdapter;
    Message lastSentMessage;

    private Contact contact;
    private MessageLoadLiveData messageLoader;
    private VoiceRecorder voiceRecorder;
    private AttachmentPicker attachmentPicker;
    private RecyclerView messageList;
    private EditText messageInput;
    private Button voiceButton;
    private TextView emptyView;
    private TextView pinnedText;
    private View replyingBox;
    private TextView replyingText;
    /**
     * The message the next text answers, or null.
     */
    private Message replyTo;
    private boolean recording;
    private boolean loadingOlder;
    private boolean allLoaded;

    public static ChatFragment newInstance(Conversation conversation) {
        Bundle args = new Bundle();
        args.putSerializable(CHAT, conversation);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the chat with a contact; openKeyboard puts the cursor in the input at once.
     */
    public static ChatFragment newInstance(Contact contact, boolean openKeyboard) {
        Bundle args = new Bundle();
        args.putSerializable(CONTACT, contact);
        args.putBoolean(OPEN_KEYBOARD, openKeyboard);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments().getSerializable(CHAT) != null) {
            chat = (Conversation) getArguments().getSerializable(CHAT);
        } else {
            // Stored at once: a chat started here is in the inbox before the contact answers.
            chat = store().getOrCreateConversation(((Contact) getArguments().getSerializable(CONTACT)).getId());
        }
        contact = chat.getContact();
        messageAdapter = new MessageAdapter(this, chat, getActivity());
        voiceRecorder = new VoiceRecorder(this, this, getActivity());
        attachmentPicker = new AttachmentPicker(this, this);
        messageLoader = new MessageLoadLiveData();
        messageLoader.observe(this, this::onMessagesLoaded);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initViews() {
        messageList = rootView.findViewById(R.id.chat_message_list);
        messageInput = rootView.findViewById(R.id.chat_input);
        voiceButton = rootView.findViewById(R.id.chat_voice_button);
        emptyView = rootView.findViewById(R.id.chat_empty_view);
        pinnedText = rootView.findViewById(R.id.chat_pinned_text);
        replyingBox = rootView.findViewById(R.id.chat_replying_box);
        replyingText = rootView.findViewById(R.id.chat_replying_text);

        // Index 0 is the newest message, drawn at the bottom.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, true);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(messageAdapter);
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The oldest row shown is on screen: the next page is wanted.
                if (messageAdapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() == messageAdapter.getItemCount() - 1) {
                    requestOlderMessages();
                }
            }
        });

        rootView.findViewById(R.id.chat_send_button).setOnClickListener(view -> sendTypedMessage());
        voiceButton.setOnClickListener(view -> toggleRecording());
        rootView.findViewById(R.id.chat_reply_cancel).setOnClickListener(view -> setReplyTo(null, null));
        setReplyTo(replyTo, replyTo == null ? null : replyTo.getBody());
        showPinned();
        updateEmptyState();

        if (getArguments().getBoolean(OPEN_KEYBOARD)) {
            messageInput.requestFocus();
            showKeyboard();
        }
    }

    @Override
    protected void setupActionBar() {
        getMainActivity().getSupportActionBar().setTitle(contact.getDisplayName());
        getMainActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        MeldalixApplication.getInstance().getTracker().register(this);
        // The poller polls this chat's messages at its faster pace while the chat is open.
        MeldalixApplication.getInstance().getSyncController().setUser(contact);
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        MeldalixApplication.getInstance().getTracker().unregister(this);
        MeldalixApplication.getInstance().getSyncController().setUser(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chat, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.chat_menu_contact_info) {
            openProfile(contact);
        } else if (id == R.id.chat_menu_photo) {
            attachmentPicker.openPhotoPicker(this);
        } else if (id == R.id.chat_menu_camera) {
            attachmentPicker.openCamera();
        } else if (id == R.id.chat_menu_file) {
            attachmentPicker.openDocumentPicker(this);
        } else if (id == R.id.chat_menu_location) {
            getMainActivity().replaceWithBackStack(LocationShareFragment.newInstance(this, chat));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        attachmentPicker.onActivityResult(requestCode, resultCode, data, getActivity());
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RECORD_AUDIO_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            toggleRecording();
        }
    }

    private ConversationManager store() {
        return MeldalixApplication.getInstance().getMessageStore();
    }

    private String contactId() {
        return String.valueOf(contact.getId());
    }

    private boolean isOfThisChat(Message message) {
        return message != null && chat.getConversationId().equals(message.getUniqueKey());
    }

    /**
     * Loads the newest page again; it also marks the chat read (MessageLoadLiveData).
     */
    private void refresh() {
        messageLoader.load(0, chat.getConversationId(), 0, false);
    }

    /**
     * Loads the page after the messages shown, unless one is on its way or none is left.
     */
    void requestOlderMessages() {
        if (loadingOlder || allLoaded) {
            return;
        }
        loadingOlder = true;
        messageLoader.load(messageAdapter.getItemCount(), chat.getConversationId(), 0, true);
    }

    /**
     * An older page (flag true) goes after the messages shown. The newest page (flag false)
     * takes the place of the rows it reaches back to; the older rows shown stay after it.
     */
    private void onMessagesLoaded(Pair<Boolean, List<Message>> page) {
        for (Message message : page.second) {
            showQuote(message);
        }
        if (page.first) {
            loadingOlder = false;
            allLoaded = page.second.size() < PAGE_SIZE;
            List messages = new ArrayList(messageAdapter.getMessages());
            messages.addAll(page.second);
            messageAdapter.setMessages(messages, chat);
        } else {
            List messages = new ArrayList(page.second);
            if (!page.second.isEmpty()) {
                long oldest = page.second.get(page.second.size() - 1).getCreatedTime();
                for (Object shown : messageAdapter.getMessages()) {
                    if (!messages.contains(shown) && ((Message) shown).getCreatedTime() <= oldest) {
                        messages.add(shown);
                    }
                }
            }
            messageAdapter.setMessages(messages, chat);
        }
        updateEmptyState();
    }

    void updateEmptyState() {
        emptyView.setVisibility(messageAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void sendTypedMessage() {
        String text = messageInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // Typed shortcodes such as ":)" go out as the emoticon codes the rows draw.
        text = EmoticonManager.expandEmoticonWords(text);
        if (replyTo != null) {
            text = "[reply " + replyTo.getRemoteId() + "]" + text;
            setReplyTo(null, null);
        }
        messageInput.setText("");
        send(text);
    }

    /**
     * Stores the message as pending (status 0) and shows it, then sends it under its local id;
     * the send stores the outcome (1 sent, 99 failed) on the same message.
     */
    @Override
    public void send(String text) {
        Message message = addPending(text);
        MediaEvent.postWithKey(text, contactId(), chat.getConversationId(), message.getMessageId());
    }

    /**
     * Stores the text as a pending message (status 0) of this chat and shows it.
     */
    private Message addPending(String text) {
        store().saveMessage(new Message(text, contactId(), 0));
        Message message = store().getMessageById(chat.getConversationId());
        lastSentMessage = message;
        showQuote(message);
        messageAdapter.addMessage(message);
        updateEmptyState();
        return message;
    }

    /**
     * An own reply that the server has not sent back reads as its copy will: its text under its
     * quote. The stored row keeps its tag, by which the server's copy finds it.
     */
    private void showQuote(Message message) {
        if (message.getRemoteId() == -1L && message.isReply()) {
            store().resolveReply(message);
        }
    }

    /**
     * Likes, labels and deletions go to the contact as tags; they are stored as new messages, which
     * the chat's lists leave out.
     */
    private void sendTag(String tag) {
        MediaEvent.postWithKey(tag, contactId(), chat.getConversationId(), 0);
    }

    private void setReplyTo(Message message, String quote) {
        replyTo = message;
        replyingBox.setVisibility(message == null ? View.GONE : View.VISIBLE);
        if (message != null) {
            replyingText.setText(getString(R.string.chat_replying_to, quote));
            messageInput.requestFocus();
        }
    }

    private void showPinned() {
        Message pinned = store().getMessage(MeldalixApplication.getInstance().getSharedPreferences()
                .getLong(PINNED + chat.getConversationId(), 0));
        pinnedText.setVisibility(pinned == null ? View.GONE : View.VISIBLE);
        if (pinned != null) {
            pinnedText.setText(getString(R.string.chat_pinned, pinned.getBody()));
        }
    }

    private Message findByRemoteId(long remoteId) {
        for (Object message : messageAdapter.getMessages()) {
            if (((Message) message).getRemoteId() == remoteId) {
                return (Message) message;
            }
        }
        return null;
    }

    /**
     * Stores a message changed here and redraws its row.
     */
    private void saveAndShow(Message message) {
        store().saveMessage(message);
        messageAdapter.updateMessage(message, message.getMessageId(), false);
    }

    private void showReceipts(String title, ArrayList receipts) {
        RecyclerView receiptList = new RecyclerView(getActivity());
        receiptList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ReceiptAdapter receiptAdapter = new ReceiptAdapter(null);
        receiptAdapter.setItems(receipts);
        receiptList.setAdapter(receiptAdapter);
        new AlertDialog.Builder(getActivity()).setTitle(title).setView(receiptList)
                .setPositiveButton(R.string.chat_ok, null).show();
    }

    private void openProfile(Contact user) {
        getMainActivity().replaceWithBackStack(ProfileFragment.createFromChat(user, true));
    }

    // ---------- voice ----------

    private void toggleRecording() {
        if (!recording) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST);
                return;
            }
            if (!voiceRecorder.startRecording()) {
                return;
            }
            recording = true;
            voiceButton.setText(R.string.chat_voice_stop);
        } else {
            sendVoice();
        }
    }

    /**
     * Ends the recording and hands the clip, with its length in seconds, to VoiceUploadTask.
     */
    private void sendVoice() {
        recording = false;
        voiceButton.setText(R.string.chat_voice);
        File file = voiceRecorder.finishRecording();
        int duration = voiceRecorder.getDuration() / 1000;
        Message message = new Message(MessageTagFormatter.voiceTag(file.getPath(), file.getName(), file.length(), duration, "audio/m4a"), contactId(), 0);
        message.parseVoiceInfo();
        MeldalixApplication.getInstance().getAuthManager().executeInOrder(new VoiceUploadTask(this, message, file.getPath(), file.getName(), file, duration));
    }

    @Override
    public void onMaxDurationReached() {
        sendVoice();
    }

    @Override
    public void onPlaybackStarted(int audioSessionId, int position) {
        messageAdapter.setPlayingSessionId(audioSessionId);
        messageAdapter.notifyItemChanged(position);
    }

    @Override
    public void onPlaybackCompleted(int index) {
        messageAdapter.resetPlayback();
        messageAdapter.notifyItemChanged(index);
    }

    // ---------- attachments ----------

    @Override
    public void onSelected(SyncRequest requestModel) {
        if (requestModel == null) {
            return;
        }
        // One item comes as the request's key, several as its items.
        List paths = requestModel.getItems().isEmpty() ? Collections.singletonList(requestModel.getKey()) : requestModel.getItems();
        for (Object path : paths) {
            if (path != null) {
                sendAttachment((String) path);
            }
        }
    }

    @Override
    public void onCancel() {
    }

    /**
     * A picture is shown at once from its file and uploaded as IMAGE; a video goes through
     * VideoUploadTask, any other file through FileUploadTask.
     */
    private void sendAttachment(String path) {
        File file = new File(path);
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        if (mimeType != null && mimeType.startsWith("image/")) {
            Message message = addPending(ImageUtils.picTag(path));
            MessageSentEvent.post(MessageType.IMAGE, path, "", message.getMessageId(), chat, file.getName(), file.length(), mimeType, 0, "", null);
        } else if (mimeType != null && mimeType.startsWith("video/")) {
            int duration = 0;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = length == null ? 0 : Integer.parseInt(length) / 1000;
            } catch (RuntimeException e) {
                // A video the retriever cannot read goes out with a length of 0.
            }
            Message message = new Message(MessageTagFormatter.videoTag(path, file.getName(), file.length(), duration, mimeType, ""), contactId(), 0);
            message.setVideo(true);
            message.parseVideoInfo();
            MeldalixApplication.getInstance().getAuthManager().executeInOrder(new VideoUploadTask(this, message, path, file.getName(), file, duration, ""));
        } else {
            Message message = new Message(MessageTagFormatter.fileTag(path, file.getName(), file.length(), mimeType), contactId(), 0);
            message.setFile(true);
            message.parseFileInfo();
            MeldalixApplication.getInstance().getAuthManager().executeInOrder(new FileUploadTask(this, message, path, file.getName(), file, mimeType, Uri.fromFile(file)));
        }
    }

    // ---------- MessageAdapter.MessageActionListener ----------

    @Override
    public void onDetailsClick(Message message) {
        ArrayList receipts = new ArrayList();
        for (Object entry : message.getReadTimes().entrySet()) {
            Map.Entry<Long, Long> readTime = (Map.Entry<Long, Long>) entry;
            if (readTime.getKey() != message.getFromId()) {
                receipts.add(new ReadReceipt(readTime.getKey(), readTime.getValue(), message.getRemoteId()));
            }
        }
        showReceipts(getString(R.string.chat_sent_at, MiscUtils.formatDateTime(message.getCreatedTime())), receipts);
    }

    @Override
    public void onShowReadReceipts(ArrayList receipts, String uniqueKey) {
        showReceipts(getString(R.string.chat_read_by), receipts);
    }

    @Override
    public void onMediaClick(Message message, int position) {
        // As with files: the body holds the server's URL, an own video's stored URL is its local path.
        message.parseVideoInfo();
        MiscUtils.openUrl(getMainActivity(), message.getFileUrl());
    }

    @Override
    public void onOpenFile(Message message) {
        // The body holds the server's URL; an own file's stored URL is its local path.
        message.parseFileInfo();
        new DownloadHelper().enqueueDownload(message.getFileUrl(), message.getFileName(),
                (DownloadManager) getMainActivity().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Override
    public void onItemClick(Message message) {
        MiscUtils.openUrl(getMainActivity(), "http://maps.google.com/maps/?q=" + message.getLatitude() + "," + message.getLongitude());
    }

    @Override
    public void onImageClick(Message message) {
        getMainActivity().replaceWithBackStack(ImageViewerFragment.newInstance(message, contact));
    }

    /**
     * The button of a message that was not sent (status 99): a picture or file is uploaded again
     * from its local file, a text is sent again as stored (a reply with its tag, though it carries
     * the flags of the picture or file it quotes), and so is the tag of a picture or file whose
     * upload ended, which holds the server's URL.
     */
    @Override
    public void onDownloadRequested(Message message) {
        String path = message.isImage() ? message.getImageSource() : message.getFileUrl();
        if (!message.isReply() && (message.isImage() || message.isFile() || message.isVoice() || message.isVideo()) && !path.startsWith("http")) {
            File file = new File(path);
            MessageType type = message.isImage() ? MessageType.IMAGE : message.isVoice() ? MessageType.VOICE_MESSAGE
                    : message.isVideo() ? MessageType.VIDEO_MESSAGE : MessageType.FILE;
            MessageSentEvent.post(type, path, "", message.getMessageId(), chat, file.getName(), file.length(), message.getMimeType(), message.getLength(), "", Uri.fromFile(file));
        } else {
            MediaEvent.postWithKey(store().getMessage(message.getMessageId()).getBody(), contactId(), chat.getConversationId(), message.getMessageId());
        }
    }

    /**
     * Pins the message in this chat's bar; pinning the pinned message again takes it off.
     */
    @Override
    public void onPinChanged(Message message, boolean isPinned) {
        SharedPreferences preferences = MeldalixApplication.getInstance().getSharedPreferences();
        String key = PINNED + chat.getConversationId();
        long pinnedId = preferences.getLong(key, 0) == message.getMessageId() ? 0 : message.getMessageId();
        preferences.edit().putLong(key, pinnedId).apply();
        showPinned();
    }

    @Override
    public void onReply(Message message, boolean isReply, String alternate) {
        setReplyTo(message, isReply ? alternate : message.getBody());
    }

    @Override
    public void onDelete(long id) {
        sendTag("[delete " + id + "]");
        Message message = findByRemoteId(id);
        if (message != null) {
            message.setHidden(true);
            store().saveMessage(message);
            messageAdapter.removeMessage(message);
            updateEmptyState();
        }
    }

    @Override
    public void onLabelsChanged(Message message, ArrayList labels) {
        StringBuilder tag = new StringBuilder("[label " + message.getRemoteId());
        for (Object label : labels) {
            tag.append(' ').append(((AlertStyle) label).getStyleName());
        }
        sendTag(tag.append(']').toString());
        message.setStyles(labels);
        saveAndShow(message);
    }

    /**
     * liked is the state before the tap: T adds the current user's like, F takes it back.
     */
    @Override
    public void onLikeToggled(long messageId, boolean liked) {
        sendTag("[like " + messageId + (liked ? " F]" : " T]"));
        Message message = findByRemoteId(messageId);
        if (message != null) {
            Long currentUserId = MeldalixApplication.getInstance().getCurrentUser().getId();
            if (liked) {
                message.removeRecipientId(currentUserId);
            } else {
                message.addRecipientId(currentUserId);
            }
            saveAndShow(message);
        }
    }

    /**
     * A tapped mention opens that contact's profile.
     */
    @Override
    public void onContactRename(Long id, String originalName) {
        Contact user = MeldalixApplication.getInstance().getContactStore().findUser(String.valueOf(id));
        if (user != null) {
            openProfile(user);
        }
    }

    @Override
    public void onPlayAudio(Message message, int position) {
        voiceRecorder.play(message.getFileUrl(), position);
    }

    @Override
    public void onPauseAudio(Message message, int position) {
        voiceRecorder.pausePlayback();
    }

    /**
     * Row 0, the newest message, waits to be sent again: it is scrolled into view.
     */
    @Override
    public void onTopReached() {
        messageList.scrollToPosition(0);
    }

    // ---------- event bus ----------

    /**
     * A send ended (sent or failed): the newest page shows its outcome. The poller, which the send
     * stopped, polls again. A reply is stored with its tag, shown with its quote (showQuote), until
     * the server's copy, read as received replies are, takes its place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSent(SendMessageEvent event) {
        MeldalixApplication.getInstance().getSyncController().register();
        refresh();
    }

    /** A push for this chat while it is open: fetch its message now. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlert(MessageEvent event) {
        CallbackEvent.post(false);
    }

    /**
     * A failed upload shows its retry button as it ends. A finished one waits for its send: till
     * then the store still holds the failed try's status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadDone(TaskHandler handler) {
        if (((UploadStatus) handler.getData()).isFlagged()) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(SendMessageTask task) {
        if (isOfThisChat(task.getMessage())) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEdited(EditMessageTask task) {
        updateRow(task);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUpdated(UpdateMessageTask task) {
        updateRow(task);
    }

    /** A [seen] marks every message it reaches read: the page is loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRead(ReceiveMessageTask task) {
        if (isOfThisChat(task.getMessage())) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageDeleted(DeleteMessageTask task) {
        if (isOfThisChat(task.getMessage())) {
            messageAdapter.removeMessage(task.getMessage());
            updateEmptyState();
        }
    }

    private void updateRow(MessageTask task) {
        if (isOfThisChat(task.getMessage())) {
            messageAdapter.updateMessage(task.getMessage(), task.getMessage().getMessageId(), false);
        }
    }
}
