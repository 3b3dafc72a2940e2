/*
 * Renders a chat conversation in a RecyclerView, turning each Message in the adapter's list into a
 * text-or-file, picture, audio or video row. getItemViewType picks the row type from the message
 * kind and from whether the message's conversation id equals the current user's id.
 * onBindViewHolder binds the read-receipt avatars first, then hands the row to the binder for its
 * holder class, then sets the details button and the like badge. User actions go to the host
 * through MessageActionListener, and long presses open an options dialog leading to copy, delete,
 * reply, label and pin. State that outlives a single bind includes loadedImageUrls (filled by
 * ImageLoadTarget so later binds reuse a URL), readReceipts (one receipt per reader) and
 * playbackState with playingSessionId, which the host drives through setPlayingMessage,
 * setPlayingSessionId and resetPlayback.
 */
package app.adapter;

import com.bumptech.glide.request.target.Target;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalix.android.MeldalixApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gauravk.audiovisualizer.visualizer.BarVisualizer;

import app.chat.BaseFragment;
import app.chat.model.AlertStyle;
import app.chat.model.Contact;
import app.chat.model.Conversation;
import app.chat.model.Message;
import app.chat.model.ReadReceipt;

import app.util.EmoticonManager;
import app.util.FormattedTextParser;
import app.util.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bumptech.glide.load.engine.GlideException;

/**
 * The adapter is untyped, so the message list, the maps and the ViewHolder parameters are cast at
 * each use. The list must hold only Message objects, and onBindViewHolder relies on every holder
 * created here extending BaseViewHolder when it casts.
 */
public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Display order of the rows. addMessage and a reloading updateMessage insert at index 0, and
     * setMessages and replaceMessages swap the whole contents in place. Positions passed to
     * onBindViewHolder and getItemViewType index straight into this list.
     */
    private List messages = new LinkedList();
    /**
     * Maps a message id to the URL string recorded by ImageLoadTarget.applyBitmap for message and
     * picture rows. A non-null entry switches the image binders from the placeholder-and-load path
     * to the cached path, which draws the recorded URL and reloads only when the message's current
     * URL differs. Nothing in this adapter removes entries.
     */
    private Map loadedImageUrls = new HashMap();
    private Context context;
    /**
     * Targets of image requests started by loadImage. A target removes itself in onLoadFailed, and
     * in applyBitmap when its holder is a message or picture row.
     */
    private LinkedList pendingLoads = new LinkedList();
    /**
     * Refers only to the adapter made by the most recent bind of a row with styles; each such bind
     * builds a fresh BackgroundAdapter for that row's label list.
     */
    private BackgroundAdapter labelAdapter;
    /**
     * Reassigned by each bindReadReceipts call that finds readers to show, so it refers to the
     * avatar adapter of the last such row.
     */
    private AvatarAdapter seenByAdapter;
    /**
     * Set by the constructor and replaced by setMessages and replaceMessages. The row binders walk
     * its getMessages() result as Contact objects to find a name and avatar for messages whose
     * sender id differs from their conversation id.
     */
    private Conversation conversation;
    /**
     * Mirror of playbackState.message kept by setPlayingMessage and resetPlayback; the binders
     * read playbackState instead of this field.
     */
    Message playingMessage = null;
    /**
     * Audio session id handed to the visualizer of the playing row. -1 means none, and both
     * resetPlayback and a pause tap set it back to -1.
     */
    int playingSessionId = -1;
    /**
     * The one audio message that counts as current. bindAudioMessage compares its message id with
     * each audio row's message id, and the playing flag chooses between the visualizer view and
     * the paused view for the matching row.
     */
    PlaybackState playbackState = new PlaybackState();
    /**
     * Set by setPlayingSessionId and cleared by the next bind of the playing row.
     */
    private boolean sessionChanged = false;
    /**
     * Width set by the host through setSideMargin. bindTextMessage uses a sixth of it as a bubble
     * or label margin, so 120 gives 20.
     */
    private int sideMargin;
    /**
     * Text shown in the time field of the matching audio row while playback is not running;
     * setDefaultTime replaces it.
     */
    private String defaultTime = "0";
    /**
     * Avatar drawn for messages whose sender id equals their conversation id. It is null until
     * setDefaultAvatar is called, and setImageDrawable with null leaves the ImageView empty.
     */
    private Drawable defaultAvatar;
    /**
     * Maps a reader id to the ReadReceipt for the message with the highest remote id that reader
     * has been seen reading among the rows bound so far. bindReadReceipts writes it,
     * showReadReceipts reads it and removeReadReceipt prunes it.
     */
    private final Map readReceipts = new HashMap();
    /**
     * Rebuilt by onBindViewHolder for each plain text or nudge row. bindClickListeners then
     * attaches it to several views of that row, so it targets the message being bound.
     */
    private View.OnLongClickListener longClickListener;
    private MessageActionListener listener;
    /**
     * Time field of the audio row last passed to setActiveAudioView. It starts null, so
     * setPlaybackTime and setDefaultTime must only be called after some audio row has been made
     * active, or they throw NullPointerException.
     */
    TextView timeView;

    /**
     * Only the listener and the conversation are stored. context stays null until
     * onCreateViewHolder runs, so resource lookups, dialogs and Glide calls depend on a holder
     * having been created.
     */
    public MessageAdapter(MessageActionListener messageActionListener, Conversation conv, Context context) {
        listener = messageActionListener;
        conversation = conv;
    }


    /**
     * Callbacks through which user actions on a row reach the host. The binders also cast the
     * listener to BaseFragment to reach its main activity for text formatting, and pass it to
     * FormattedTextParser for mention taps. Any implementation used with rows whose text is
     * formatted must therefore be a BaseFragment.
     */
    public interface MessageActionListener {
        void onDetailsClick(Message message);

        /**
         * Gets the position the row had when it was bound, not a fresh lookup at tap time.
         */
        void onMediaClick(Message message, int position);

        void onDownloadRequested(Message message);

        void onPinChanged(Message message, boolean isPinned);

        /**
         * onReplyClick passes true with the message body for messages that are themselves replies,
         * and false with an empty string otherwise.
         */
        void onReply(Message message, boolean isReply, String alternate);

        void onOpenFile(Message message);

        /**
         * Receives the message's remote id, not its local message id.
         */
        void onDelete(long id);

        /**
         * Receives the dialog's working copy of the styles after the user's toggles; the message's
         * own style list is not changed by the adapter.
         */
        void onLabelsChanged(Message message, ArrayList labels);

        void onItemClick(Message message);

        /**
         * Receives only the receipts from readReceipts whose message id equals this message's
         * remote id, together with the message's unique key.
         */
        void onShowReadReceipts(ArrayList receipts, String uniqueKey);

        void onContactRename(Long id, String originalName);

        /**
         * Called from the play button when its tag holds the play icon id. The adapter then marks
         * this message as playing in playbackState.
         */
        void onPlayAudio(Message message, int position);

        /**
         * Called after the adapter has reset its playing flag and session id and restored the play
         * icon. The row's visualizer is released right after this call returns.
         */
        void onPauseAudio(Message message, int position);

        void onImageClick(Message message);

        /**
         * Raised while binding the row at position 0 when that row's message has status 99.
         */
        void onTopReached();

        /**
         * The liked flag says whether the current user's id was in the message's recipient ids at
         * the moment of the tap, that is, the state before toggling.
         */
        void onLikeToggled(long messageId, boolean liked);
    }

    /**
     * Maps view types to layouts and holder classes: 1 and 2 give MessageViewHolder, 4 and 5
     * PictureViewHolder, 6 and 7 AudioViewHolder, 8 and 9 MediaViewHolder. Each type in a pair
     * inflates its own layout. getItemViewType returns no other value, so the last return is
     * reached only for types this adapter does not produce.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The adapter's only source of context. Every later resource lookup, dialog and Glide call
        // in this class uses the value saved here.
        context = parent.getContext();

        if (viewType == 1) {
            return new MessageViewHolder((LayoutInflater.from(parent.getContext()).inflate(2131493025, parent, false)));
        } else if (viewType == 2) {
            return new MessageViewHolder((LayoutInflater.from(parent.getContext()).inflate(2131493038, parent, false)));
        } else if (viewType == 5) {
            return new PictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131493021, parent, false));
        } else if (viewType == 4) {
            return new PictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131493037, parent, false));
        } else if (viewType == 6) {
            return new AudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131493040, parent, false));
        } else if (viewType == 7) {
            return new AudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131493023, parent, false));
        } else if (viewType == 8) {
            return new MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131493039, parent, false));
        } else if (viewType == 9) {
            return new MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131493022, parent, false));
        }

        return new MessageViewHolder(null);
    }

    /**
     * Binding runs in a fixed order: read receipts for every row, then the branch for the holder's
     * class, then the details button and the like badge and button. All holder classes share these
     * last parts through BaseViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        final Message message = (Message) messages.get(position);
        BaseViewHolder baseHolder = (BaseViewHolder) viewHolder;

        // Runs before the kind-specific binding, and updates the shared readReceipts map as a side
        // effect of showing this row.
        bindReadReceipts(message, baseHolder);

        if (viewHolder instanceof MessageViewHolder) {
            final MessageViewHolder holder = (MessageViewHolder) viewHolder;

            baseHolder = holder;
            // The image and file checks are independent. A message reporting both kinds runs both
            // binders, and the later one decides the visibility of the views they share.
            if (message.isImage()) {
                bindImageMessage(holder, message, position);
            }

            if (message.isFile()) {
                bindFileMessage(holder, message, position);
            }

            // Plain rows are those that are none of file, image, group, video or voice, and nudges
            // always qualify. The long-click listener must be assigned before bindTextMessage,
            // because bindClickListeners attaches whatever longClickListener holds at that moment.
            if (message.isNudge() || !message.isFile() && !message.isImage() && !message.isGroup() && !message.isVideo() && !message.isVoice()) {
                longClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        holder.bodyText.setMovementMethod(null);
                        holder.bodyText.setClickable(false);
                        holder.bodyText.setFocusable(false);
                        Log.d("clickOnMention", "long click");
                        return showMessageOptions(message, holder);
                    }
                };
                bindTextMessage(holder, message, position);
            }

            // A sender id different from the conversation id leads to a contact lookup for the
            // name and avatar. An equal id gets the default avatar and leaves the name view as it
            // was.
            if (message.getFromId() != message.getConversationId()) {
                Contact groupContact = null;

                // The first non-null entry whose id matches the message's conversation id is used.
                // When none matches, the name and avatar keep whatever this recycled holder showed
                // before.
                for (Contact contact : (Iterable<Contact>) conversation.getMessages()) {
                    if (contact != null && contact.getId() == message.getConversationId()) {
                        groupContact = contact;
                        break;
                    }
                }

                if (groupContact != null) {
                    if (baseHolder.contactName != null) {
                        baseHolder.contactName.setVisibility(View.VISIBLE);
                        baseHolder.contactName.setText(groupContact.getDisplayName());
                        if (baseHolder.avatar != null) {
                            Glide.with(context).load(groupContact.getAvatarUrl()).into(baseHolder.avatar);
                        }
                    }
                }
            } else {
                if (baseHolder.avatar != null) {
                    baseHolder.avatar.setImageDrawable(defaultAvatar);
                }
            }

            if (message.hasDetails()) {
                baseHolder.infoButton.setVisibility(View.VISIBLE);
                baseHolder.infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onDetailsClick(message);
                    }
                });
            } else {
                baseHolder.infoButton.setVisibility(View.GONE);
            }

            // Status 99 rows get the download cover only when the layout has one. Tapping the
            // button swaps it for the progress view before asking the host to download, so the row
            // shows progress until a rebind changes the status.
            if ((message.getStatus() == 99) && (baseHolder.downloadCover != null)) {
                baseHolder.downloadCover.setVisibility(View.VISIBLE);
                baseHolder.downloadButton.setVisibility(View.VISIBLE);
                // Reaching index 0 is reported to the host here, but only for rows in status 99.
                if (position == 0) {
                    listener.onTopReached();
                }

                baseHolder.progressView.setVisibility(View.GONE);
                // A final copy is needed because baseHolder is reassigned above, and the anonymous
                // listener can only capture effectively final locals.
                final BaseViewHolder finalBaseViewHolder = baseHolder;
                baseHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finalBaseViewHolder.downloadButton.setVisibility(View.GONE);
                        finalBaseViewHolder.progressView.setVisibility(View.VISIBLE);
                        listener.onDownloadRequested(message);

                    }
                });
            } else {
                if (baseHolder.downloadCover != null) {
                    baseHolder.downloadCover.setVisibility(View.GONE);
                }
            }
        } else if (viewHolder instanceof PictureViewHolder) {
            // getItemViewType gives types 4 and 5 only to group messages, so a holder of this
            // class is normally bound with one.
            if (message.isGroup()) {
                final PictureViewHolder holder = (PictureViewHolder) viewHolder;
                baseHolder = holder;
                bindPictureMessage(holder, message, position);
            }

        } else if (viewHolder instanceof AudioViewHolder) {
            final AudioViewHolder holder = (AudioViewHolder) viewHolder;
            baseHolder = holder;

            bindAudioMessage(holder, message, position);

        } else if (viewHolder instanceof MediaViewHolder) {
            final MediaViewHolder holder = (MediaViewHolder) viewHolder;
            baseHolder = holder;

            bindMediaMessage(holder, message, position);
        }

        // Runs for every holder class, so picture, audio and media rows get their details button
        // here.
        bindDetailsButton(message, baseHolder);

        // Recipient ids drive the like display. A null or empty list hides the badge and count,
        // and one id shows the badge without a number. More ids also show the count, so three ids
        // display "3".
        if (message.getRecipientIds() != null && message.getRecipientIds().size() > 0) {

            List recipientIds = message.getRecipientIds();
            baseHolder.likeBadge.setVisibility(View.VISIBLE);

            if (recipientIds.size() > 1) {
                baseHolder.likeCount.setVisibility(View.VISIBLE);
                baseHolder.likeCount.setText(String.valueOf(recipientIds.size()));
            } else {
                baseHolder.likeCount.setVisibility(View.GONE);
            }

            // The id is held as a Long and contains compares with equals, so it matches the
            // recipient ids by value.
            Long currentUserId = MeldalixApplication.getInstance().getCurrentUser().getId();

            if (message.getRecipientIds().contains(currentUserId)) {
                // One of two drawables is picked by whether the current user is among the
                // recipient ids.
                baseHolder.likeButton.setImageDrawable(context.getDrawable(2131231651));
            } else {
                baseHolder.likeButton.setImageDrawable(context.getDrawable(2131231650));
            }

        } else {

            baseHolder.likeButton.setImageDrawable(context.getDrawable(2131231650));
            baseHolder.likeCount.setVisibility(View.GONE);
            baseHolder.likeBadge.setVisibility(View.GONE);
        }

        Log.d("getMsgIndex", message.getBody() + " " + String.valueOf(message.getRemoteId()));
        // The liked state is read from the message when tapped, not at bind time, and is passed as
        // the state before toggling. The badge changes only when the row is rebound with new data.
        baseHolder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Long currentUserId = MeldalixApplication.getInstance().getCurrentUser().getId();

                boolean isLiked = message.getRecipientIds() != null && message.getRecipientIds().contains(currentUserId);
                listener.onLikeToggled(message.getRemoteId(), isLiked);
            }
        });
    }

    /**
     * Shows the info button and routes its tap to onDetailsClick only when the message has
     * details. Otherwise the button is hidden, so a recycled holder does not keep the button from
     * an earlier row.
     */
    private void bindDetailsButton(final Message message, BaseViewHolder holder) {
        if (message.hasDetails()) {
            holder.infoButton.setVisibility(View.VISIBLE);
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDetailsClick(message);
                }
            });
        } else {
            holder.infoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a group message row. Several Glide requests target pictureView in turn, and the last
     * one issued decides what is shown. The sender, click and download handling match the other
     * binders.
     */
    private void bindPictureMessage(final PictureViewHolder holder, final Message message, final int position) {

        holder.container.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        // Type 5 (conversation id not the current user's) picks one color pair and type 4 the
        // other. color is the link and mention color handed to FormattedTextParser.
        int viewType = getItemViewType(position);
        int color = context.getResources().getColor(2131100454);

        if (viewType == 5) {
            color = context.getResources().getColor(2131099690);
            holder.headerText.setTextColor(context.getResources().getColor(2131100428));
        } else {
            holder.headerText.setTextColor(context.getResources().getColor(2131100429));
        }

        if (message.isReply()) {

            // Bodies containing "[@" have their mention tokens replaced by names first. The
            // mention spans then need LinkMovementMethod on the TextView to respond to taps.
            if (message.getBody().contains("[@")) {
                String body = message.getBody();
                HashMap mentions = new HashMap();
                body = resolveMentions(body, mentions);

                holder.messageBody.setText(FormattedTextParser.buildFormattedText(
                        body, ((BaseFragment) listener).getMainActivity(), true, true, mentions, listener, color, false, message.getUniqueKey()));
                holder.messageBody.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                // Without mentions, the parser gets no mention map and no listener.
                holder.messageBody.setText(FormattedTextParser.buildFormattedText(
                        message.getBody(), ((BaseFragment) listener).getMainActivity(), true, false, null, null, color, false, message.getUniqueKey()));

            }

            holder.messageBody.setVisibility(View.VISIBLE);
            holder.replyBar.setVisibility(View.VISIBLE);
            holder.headerText.setVisibility(View.VISIBLE);
            holder.headerText.setText(message.getDisplayDate());
        } else {
            holder.replyBar.setVisibility(View.GONE);
            holder.messageBody.setVisibility(View.GONE);
            holder.headerText.setVisibility(View.GONE);
        }

        // Style labels get a fresh horizontal BackgroundAdapter on each bind. An empty style list
        // hides the label list, so a recycled row does not show labels from an earlier row.
        if (!message.getStyles().isEmpty()) {

            labelAdapter = new BackgroundAdapter();
            holder.labelList.setVisibility(View.VISIBLE);
            holder.labelList.setLayoutManager(layoutManager);
            holder.labelList.setAdapter(labelAdapter);
            labelAdapter.setBackgrounds(message.getStyles());
        } else {
            holder.labelList.setVisibility(View.GONE);
        }

        // Equal to message.getImageMap(), because message was read from the same position. It is
        // compared with the recorded URL below.
        final String imageUrl = ((Message) messages.get(position)).getImageMap();
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.centerInside();
        requestOptions = requestOptions.placeholder(2131231670);
        requestOptions = requestOptions.error(2131231670);
        holder.pictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // No recorded URL: the loading picture is shown and loadImage starts, and its target
        // records the URL once the bitmap arrives. The Glide call just after this loads the map
        // entry, which is still unset at that point unless the load has already finished.
        if (loadedImageUrls.get(message.getMessageId()) == null) {
            holder.pictureView.setImageResource(2131231635);
            loadImage(holder, requestOptions, message.getImageMap(), message);
            Glide.with(context).load((String) loadedImageUrls.get(message.getMessageId())).apply(requestOptions).into(holder.pictureView);

        } else {
            // A recorded URL is drawn at once. When the message's map URL has changed since,
            // loadImage runs again so that the new URL gets recorded.
            RequestOptions cachedOptions = new RequestOptions().centerInside();
            Glide.with(context).load((String) loadedImageUrls.get(message.getMessageId())).apply(cachedOptions).into(holder.pictureView);
            if (!((String) loadedImageUrls.get(message.getMessageId())).equals(imageUrl)) {
                loadImage(holder, cachedOptions, message.getImageMap(), message);
                Glide.with(context).load((String) loadedImageUrls.get(message.getMessageId())).apply(cachedOptions).into(holder.pictureView);

            }
        }

        // Glide cancels an earlier request into the same ImageView when a new one starts. This
        // final request, with the placeholder options, therefore decides what pictureView shows.
        Glide.with(context).load(message.getImageMap()).apply(requestOptions).into(holder.pictureView);


        // The caption text is the message's address field.
        holder.captionText.setText(message.getAddress());
        holder.timestampText.setText(MiscUtils.formatDateTime(message.getCreatedTime()));

        if (message.getFromId() != message.getConversationId()) {
            Contact groupContact = null;

            for (Contact contact : (Iterable<Contact>) conversation.getMessages()) {
                if (contact != null && contact.getId() == message.getConversationId()) {
                    groupContact = contact;
                    break;
                }
            }

            if (groupContact != null) {
                if (holder.contactName != null) {
                    holder.contactName.setVisibility(View.VISIBLE);
                    holder.contactName.setText(groupContact.getDisplayName());
                }

                if (holder.avatar != null) {

                    Glide.with(context).load(groupContact.getAvatarUrl()).into(holder.avatar);

                }

            } else if (holder.contactName != null) {
                holder.contactName.setVisibility(View.GONE);
            }

        } else {
            if (holder.avatar != null) {
                holder.avatar.setImageDrawable(defaultAvatar);

            }

        }

        // Taps on the picture container and on the action container both go to onItemClick.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(message);
            }
        });

        holder.actionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(message);
            }
        });

        // Long presses on the picture or its action area open the options dialog directly. A long
        // press on the body clears its movement method first, and the dialog's dismiss listener
        // sets LinkMovementMethod again.
        holder.container.setOnLongClickListener(view -> onPictureLongClick(message, holder, view));

        holder.actionContainer.setOnLongClickListener(view -> onCaptionLongClick(message, holder, view));

        holder.messageBody.setOnLongClickListener(view -> onPictureTextLongClick(holder, message, view));

        // For status 99 the method returns after wiring the download button, so the status 1 or 2
        // cover check below is skipped.
        if (message.getStatus() == 99 && (holder.downloadCover != null)) {
            holder.downloadCover.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.VISIBLE);

            if (position == 0) {
                listener.onTopReached();
            }

            holder.progressView.setVisibility(View.GONE);
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    listener.onDownloadRequested(message);

                }
            });
            return;
        }

        // Only statuses 1 and 2 hide the cover. Any status other than these and 99 leaves its
        // visibility as the recycled holder had it.
        if ((message.getStatus() == 1 || message.getStatus() == 2) && (holder.downloadCover != null)) {
            holder.downloadCover.setVisibility(View.GONE);
        }
    }


    /**
     * Binds a voice message row. Besides the shared reply, label, contact and download handling,
     * it uses playbackState to decide whether this row is the playing one. It also wires the play
     * button, whose tag records which icon is showing.
     */
    private void bindAudioMessage(final AudioViewHolder holder, final Message message, final int position) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        int viewType = getItemViewType(position);
        int color = context.getResources().getColor(2131100454);

        // Type 7 (conversation id not the current user's) picks one color pair and type 6 the
        // other.
        if (viewType == 7) {
            color = context.getResources().getColor(2131099690);
            holder.headerText.setTextColor(context.getResources().getColor(2131100428));
        } else {
            holder.headerText.setTextColor(context.getResources().getColor(2131100429));
        }

        if (message.isReply()) {

            if (message.getBody().contains("[@")) {
                String body = message.getBody();
                HashMap mentions = new HashMap();
                body = resolveMentions(body, mentions);

                holder.messageBody.setText(FormattedTextParser.buildFormattedText(
                        body, ((BaseFragment) listener).getMainActivity(), true, true, mentions, listener, color, false, message.getUniqueKey()));
                holder.messageBody.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                // Unlike the picture binder, a reply without mentions still passes the listener to
                // the parser.
                holder.messageBody.setText(FormattedTextParser.buildFormattedText(
                        message.getBody(), ((BaseFragment) listener).getMainActivity(), true, true, null, listener, color, false, message.getUniqueKey()));

            }

            holder.messageBody.setVisibility(View.VISIBLE);
            holder.replyBar.setVisibility(View.VISIBLE);
            holder.headerText.setVisibility(View.VISIBLE);
            holder.headerText.setText(message.getDisplayDate());
        } else {
            holder.replyBar.setVisibility(View.GONE);
            holder.messageBody.setVisibility(View.GONE);
            holder.headerText.setVisibility(View.GONE);
        }

        if (!message.getStyles().isEmpty()) {

            labelAdapter = new BackgroundAdapter();
            holder.labelList.setVisibility(View.VISIBLE);
            holder.labelList.setLayoutManager(layoutManager);
            holder.labelList.setAdapter(labelAdapter);
            labelAdapter.setBackgrounds(message.getStyles());
        } else {
            holder.labelList.setVisibility(View.GONE);
        }

        holder.timestampText.setText(MiscUtils.formatDateTime(message.getCreatedTime()));

        if (message.getFromId() != message.getConversationId()) {
            Contact groupContact = null;

            for (Contact contact : (Iterable<Contact>) conversation.getMessages()) {
                if (contact != null && contact.getId() == message.getConversationId()) {
                    groupContact = contact;
                    break;
                }
            }

            if (groupContact != null) {
                if (holder.contactName != null) {
                    holder.contactName.setVisibility(View.VISIBLE);
                    holder.contactName.setText(groupContact.getDisplayName());
                }

                if (holder.avatar != null) {

                    Glide.with(context).load(groupContact.getAvatarUrl()).into(holder.avatar);

                }

            } else if (holder.contactName != null) {
                holder.contactName.setVisibility(View.GONE);
            }

        } else {
            if (holder.avatar != null) {
                holder.avatar.setImageDrawable(defaultAvatar);

            }

        }

        // Status 99 shows the download cover and button. Tapping hides the button and shows
        // progress before the host is asked to download.
        if ((message.getStatus() == 99) && (holder.downloadCover != null)) {
            holder.downloadCover.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.VISIBLE);

            holder.progressView.setVisibility(View.GONE);
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    listener.onDownloadRequested(message);

                }
            });
        } else if (holder.downloadCover != null) {
            holder.downloadCover.setVisibility(View.GONE);
        }

        // A row counts as playing when playbackState.message has the same message id.
        // resetPlayback sets that message to null, after which no row matches.
        if (playbackState.message != null && playbackState.message.getMessageId() == message.getMessageId()) {
            if (playbackState.message != null && playbackState.message.getMessageId() == message.getMessageId()) {
                // While playing, the visualizer replaces the play icon and gets the session id if
                // one is known. The time field shows the full length, and the button gets the
                // other icon and tag.
                if (playbackState.playing) {

                    setActiveAudioView(holder);
                    if (playingSessionId != -1) {
                        holder.visualizer.setAudioSessionId(playingSessionId);
                    }

                    // A session change flagged by setPlayingSessionId is consumed by the first
                    // bind of the playing row. That bind passes getSizeBytes() to the visualizer
                    // as raw audio bytes and clears the flag, so later binds skip this until the
                    // id changes again.
                    if (sessionChanged) {
                        setActiveAudioView(holder);
                        Log.d("idsession", String.valueOf(playingSessionId));
                        holder.visualizer.setRawAudioBytes(message.getSizeBytes());

                        sessionChanged = false;
                        timeView = holder.timeText;
                        showPlaybackTime(holder, message.getLength());
                    }

                    showPlaybackTime(holder, message.getLength());

                    setActiveAudioView(holder);
                    // The tag mirrors the drawable resource, so the click handler can tell which
                    // icon is showing without inspecting the drawable.
                    holder.playPauseButton.setImageResource(2131231610);
                    holder.playPauseButton.setTag(Integer.valueOf(2131231610));

                } else {
                    // The matching row, while paused, shows defaultTime instead of the length,
                    // together with the play icon.
                    holder.timeText.setText(defaultTime);
                    showPlayIcon(holder);
                    holder.playPauseButton.setImageResource(2131231614);
                    holder.playPauseButton.setTag(Integer.valueOf(2131231614));
                }
            }
        } else {
            // Any other audio row shows its full length with the play icon; for example, 75
            // seconds shows as 01:15.
            showPlayIcon(holder);
            showPlaybackTime(holder, message.getLength());
            holder.playPauseButton.setImageResource(2131231614);
            holder.playPauseButton.setTag(Integer.valueOf(2131231614));

        }

        // The tap is decided by the button's tag. The play-icon tag starts playback through the
        // host and marks this message as playing. Any other tag pauses: it clears the flag and
        // session id, restores the play icon and tag, notifies the host, and then releases the
        // visualizer.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // Boxed, so equals compares it by value with the Integer tag that every bind sets.
               Integer playTag = 2131231614;
               if (holder.playPauseButton.getTag().equals(playTag)) {
                   // On play the button icon is not changed here; it switches when the row is
                   // rebound with playbackState marked as playing.
                   listener.onPlayAudio(message, position);
                   setActiveAudioView(holder);
                   playbackState.message = message;
                   playbackState.playing = true;

                } else {
                   playbackState.playing = false;
                   playingSessionId = -1;
                   showPlayIcon(holder);
                   holder.playPauseButton.setImageResource(2131231614);
                   holder.playPauseButton.setTag(playTag);
                   listener.onPauseAudio(message, position);
                   holder.visualizer.release();

               }

            }

        });

        // Status 1 or 2 hides the cover. Statuses other than 1, 2 and 99 leave it as the recycled
        // holder had it.
        if ((message.getStatus() == 99) && (holder.downloadCover != null)) {
            holder.downloadCover.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.VISIBLE);

            holder.progressView.setVisibility(View.GONE);
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    listener.onDownloadRequested(message);

                }
            });
        } else if (message.getStatus() == 1 || message.getStatus() == 2) {
            if (holder.downloadCover != null) {
                holder.downloadCover.setVisibility(View.GONE);
            }
        }

        // Long presses on the play area and on the reply text open the options dialog; the text
        // handler clears its movement method first.
        holder.playButton.setOnLongClickListener(view -> onAudioLongClick(message, holder, view));

        holder.messageBody.setOnLongClickListener(view -> onAudioTextLongClick(holder, message, view));

    }


    /**
     * Binds a video row. Several status checks run one after another, and later ones can override
     * earlier ones. The final overlay, progress and download state for a status therefore comes
     * from the last block that handles that status.
     */
    private void bindMediaMessage(final MediaViewHolder holder, final Message message, final int position) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        int viewType = getItemViewType(position);
        int color = context.getResources().getColor(2131100454);

        // Type 9 picks one color pair and type 8 the other.
        if (viewType == 9) {
            color = context.getResources().getColor(2131099690);
            holder.headerText.setTextColor(context.getResources().getColor(2131100428));
        } else {
            holder.headerText.setTextColor(context.getResources().getColor(2131100429));
        }

        if (message.isReply()) {

            if (message.getBody().contains("[@")) {
                String body = message.getBody();
                HashMap mentions = new HashMap();
                body = resolveMentions(body, mentions);

                holder.messageBody.setText(FormattedTextParser.buildFormattedText(
                        body, ((BaseFragment) listener).getMainActivity(), true, true, mentions, listener, color, false, message.getUniqueKey()));
                holder.messageBody.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                holder.messageBody.setText(FormattedTextParser.buildFormattedText(
                        message.getBody(), ((BaseFragment) listener).getMainActivity(), true, true, null, listener, color, false, message.getUniqueKey()));

            }

            holder.messageBody.setVisibility(View.VISIBLE);
            holder.replyBar.setVisibility(View.VISIBLE);
            holder.headerText.setVisibility(View.VISIBLE);
            holder.headerText.setText(message.getDisplayDate());
        } else {
            holder.replyBar.setVisibility(View.GONE);
            holder.messageBody.setVisibility(View.GONE);
            holder.headerText.setVisibility(View.GONE);
        }

        if (!message.getStyles().isEmpty()) {

            labelAdapter = new BackgroundAdapter();
            holder.labelList.setVisibility(View.VISIBLE);
            holder.labelList.setLayoutManager(layoutManager);
            holder.labelList.setAdapter(labelAdapter);
            labelAdapter.setBackgrounds(message.getStyles());
        } else {
            holder.labelList.setVisibility(View.GONE);
        }


        if (message.getFromId() != message.getConversationId()) {
            Contact groupContact = null;

            for (Contact contact : (Iterable<Contact>) conversation.getMessages()) {
                if (contact != null && contact.getId() == message.getConversationId()) {
                    groupContact = contact;
                    break;
                }
            }

            if (groupContact != null) {
                if (holder.avatar != null) {

                    Glide.with(context).load(groupContact.getAvatarUrl()).into(holder.avatar);

                }

                if (holder.contactName != null) {
                    holder.contactName.setVisibility(View.VISIBLE);
                    holder.contactName.setText(groupContact.getDisplayName());
                }

            } else if (holder.contactName != null) {
                holder.contactName.setVisibility(View.GONE);
            }

        } else {
            if (holder.avatar != null) {
                holder.avatar.setImageDrawable(defaultAvatar);

            }

        }

        // Formats the length as seconds after "00:", padding single digits: 7 gives "00:07" and 42
        // gives "00:42".
        if (message.getLength() < 10) {
            holder.durationText.setText("00:0" + message.getLength());
        } else {
            holder.durationText.setText("00:" + message.getLength());
        }

        holder.iconView.setVisibility(View.GONE);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.bubble.setVisibility(View.VISIBLE);

        Glide.with(context).load(message.getThumbnailUrl()).into(holder.imageView);

        // Statuses 1 and 2, and replies, hide the download button, overlay and progress bar. Other
        // statuses show the overlay, and status 0 also shows the progress bar.
        if (holder.overlay != null) {
            if (message.getStatus() == 1 || message.getStatus() == 2 || message.isReply()) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.overlay.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                if (message.getStatus() == 0) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
                holder.overlay.setVisibility(View.VISIBLE);
            }
        }
        holder.timestampText.setText(MiscUtils.formatDateTime(message.getCreatedTime()));
        holder.imageView.setVisibility(View.VISIBLE);
        // The file URL, not the thumbnail, is compared with the recorded URL and handed to
        // loadImage as the target's URL.
        final String imageUrl = ((Message) messages.get(position)).getFileUrl();
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.centerInside();
        requestOptions = requestOptions.placeholder(2131231635);
        requestOptions = requestOptions.error(2131231635);
        holder.downloadButton.setVisibility(View.GONE);

        // No recorded URL: non-replies get the progress bar and the loading picture, and replies
        // get the icon instead. loadImage then requests the message's image map for this
        // non-message holder.
        if (loadedImageUrls.get(message.getMessageId()) == null) {
            if (!message.isReply()) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(2131231635);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
            }
            loadImage(holder, requestOptions, imageUrl, message);
        } else {
            // Recorded URL: the thumbnail is drawn straight into the ImageView, and again through
            // a custom target that also picks the scale type.
            RequestOptions cachedOptions = new RequestOptions().centerInside();
            Glide.with(context).load(message.getThumbnailUrl()).into(holder.imageView);
            Glide.with(context).load(message.getThumbnailUrl()).into(new CustomTarget() {
                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    applyDrawable((Drawable) resource, transition);

                }

                // A drawable narrower than the view's fixed width is centred unscaled; otherwise
                // it is cropped to fill. For example, 200 px in a 300 px view is centred, while
                // 400 px is cropped.
                public void applyDrawable(Drawable resource, Transition transition) {
                    if (resource.getIntrinsicWidth() < holder.imageView.getLayoutParams().width) {
                        holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                    } else {
                        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    holder.imageView.setImageDrawable(resource);

                }

            });

            // Reloads only when the file URL differs from the recorded one.
            if (!((String) loadedImageUrls.get(message.getMessageId())).equals(imageUrl)) {
                loadImage(holder, cachedOptions, imageUrl, message);

            }

            // In the cached path, status 0 shows progress and overlay and any other status hides
            // both. The status 99 and status 1 or 2 blocks below can change this again.
            if (message.getStatus() == 0) {
                holder.progressBar.setVisibility(View.VISIBLE);
                if (holder.overlay != null) {
                    holder.overlay.setVisibility(View.VISIBLE);
                }
            } else {
                holder.progressBar.setVisibility(View.GONE);
                if (holder.overlay != null) {
                    holder.overlay.setVisibility(View.GONE);
                }
            }
            holder.downloadButton.setVisibility(View.GONE);

        }

        // The caption container's layout params class depends on its parent, so both
        // RelativeLayout and LinearLayout params are handled. Either way, both side margins become
        // 0.
        if (holder.captionContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) holder.captionContainer.getLayoutParams();
            leftParams.setMarginEnd(0);
            leftParams.setMarginStart(0);
            holder.captionContainer.setLayoutParams(leftParams);
        } else if (holder.captionContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) holder.captionContainer.getLayoutParams();
            leftParams.setMarginEnd(0);
            leftParams.setMarginStart(0);
            holder.captionContainer.setLayoutParams(leftParams);
        }

        if (message.getStatus() == 99 && holder.overlay != null) {
            holder.overlay.setVisibility(View.VISIBLE);

        }

        // Statuses 1 and 2 hide the progress bar. Where the layout has an overlay, they also hide
        // it and load the thumbnail again.
        if (message.getStatus() == 1 || message.getStatus() == 2) {
            holder.progressBar.setVisibility(View.GONE);
            if (holder.overlay != null) {
                Glide.with(context).load(message.getThumbnailUrl()).into(holder.imageView);
                holder.overlay.setVisibility(View.GONE);
            }
        }

        // A tap on the bubble reports the message with its bind-time position.
        holder.bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMediaClick(message, position);
            }
        });

        holder.bubble.setOnLongClickListener(view -> onMediaLongClick(message, holder, view));

        holder.messageBody.setOnLongClickListener(view -> onMediaTextLongClick(holder, message, view));

        // Status 99 shows the download button. Tapping hides it and asks the host to download,
        // without showing progress in this row.
        if (message.getStatus() == 99) {
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.VISIBLE);
            if (position == 0) {
                listener.onTopReached();
            }

            if (holder.overlay != null) {
                holder.overlay.setVisibility(View.VISIBLE);
            }

            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.downloadButton.setVisibility(View.GONE);
                    listener.onDownloadRequested(message);

                }
            });
        }

        if (holder.captionContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) holder.captionContainer.getLayoutParams();
            leftParams.setMarginEnd(0);
            leftParams.setMarginStart(0);
            holder.captionContainer.setLayoutParams(leftParams);
        } else if (holder.captionContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) holder.captionContainer.getLayoutParams();
            leftParams.setMarginEnd(0);
            leftParams.setMarginStart(0);
            holder.captionContainer.setLayoutParams(leftParams);
        }

        // Statuses 1 and 2 end with the icon shown and the thumbnail loaded again into the image
        // view.
        if (message.getStatus() == 2 || message.getStatus() == 1) {
            holder.progressBar.setVisibility(View.GONE);
            if (holder.overlay != null) {
                holder.overlay.setVisibility(View.GONE);
            }
            holder.iconView.setVisibility(View.VISIBLE);

            Glide.with(context).load(message.getThumbnailUrl()).into(holder.imageView);
        }

        if ( message.getStatus() == 99 ) {
            if (position == 0) {
                listener.onTopReached();
            }
        }
    }


    /**
     * Opens the label dialog. The checkboxes start from the message's styles, and each row's click
     * flips its checkbox and adds or removes that style in a working copy. Save hands the copy to
     * onLabelsChanged, and Cancel only closes the dialog.
     */
    private void showLabelsDialog(final Message message) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(2131492950);
        ConstraintLayout successLayout = (ConstraintLayout) dialog.findViewById(2131296961);
        ConstraintLayout warningLayout = (ConstraintLayout) dialog.findViewById(2131297068);
        ConstraintLayout dangerLayout = (ConstraintLayout) dialog.findViewById(2131296445);
        ConstraintLayout progressLayout = (ConstraintLayout) dialog.findViewById(2131296801);
        CheckBox successRadioButton = (CheckBox) dialog.findViewById(2131296960);
        CheckBox warningRadioButton = (CheckBox) dialog.findViewById(2131297067);
        CheckBox dangerRadioButton = (CheckBox) dialog.findViewById(2131296444);
        CheckBox progresRadioButton = (CheckBox) dialog.findViewById(2131296800);
        TextView cancelButton = (TextView) dialog.findViewById(2131296375);
        TextView saveButton = (TextView) dialog.findViewById(2131296480);

        // Widens the dialog window to the full width, with height wrapping its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A copy, so toggles leave message.getStyles() untouched; only the host can apply them
        // after Save.
        ArrayList backgrounds = new ArrayList();
        backgrounds.addAll(message.getStyles());

        successRadioButton.setChecked(backgrounds.contains(AlertStyle.SUCCESS));
        warningRadioButton.setChecked(backgrounds.contains(AlertStyle.WARNING));
        dangerRadioButton.setChecked(backgrounds.contains(AlertStyle.DANGER));
        progresRadioButton.setChecked(backgrounds.contains(AlertStyle.PROGRESS));
        successLayout.setOnClickListener(view -> toggleSuccessLabel(successRadioButton, backgrounds, view));
        warningLayout.setOnClickListener(view -> toggleWarningLabel(warningRadioButton, backgrounds, view));
        dangerLayout.setOnClickListener(view -> toggleDangerLabel(dangerRadioButton, backgrounds, view));
        progressLayout.setOnClickListener(view -> toggleProgressLabel(progresRadioButton, backgrounds, view));
        cancelButton.setOnClickListener(view -> closeDialog(dialog, view));
        saveButton.setOnClickListener(view -> saveLabels(message, backgrounds, dialog, view));
        dialog.show();

    }

    /**
     * Each toggle keeps the checkbox and the list in step: going from unchecked to checked adds
     * the style, and going from checked to unchecked removes one occurrence. For example, styles
     * [WARNING] plus a tap on the success row give [WARNING, SUCCESS].
     */
    private static void toggleSuccessLabel(final CheckBox radioButton, ArrayList backgrounds, View click) {

        if (radioButton.isChecked()) {
            radioButton.setChecked(false);
            backgrounds.remove(AlertStyle.SUCCESS);
        } else {
            radioButton.setChecked(true);
            backgrounds.add(AlertStyle.SUCCESS);
        }

    }

    /**
     * Same checkbox-and-list toggle as the success row, for DANGER.
     */
    private static void toggleDangerLabel(final CheckBox radioButton, ArrayList backgrounds, View click) {

        if (radioButton.isChecked()) {
            radioButton.setChecked(false);
            backgrounds.remove(AlertStyle.DANGER);
        } else {
            radioButton.setChecked(true);
            backgrounds.add(AlertStyle.DANGER);
        }

    }

    /**
     * Same checkbox-and-list toggle as the success row, for WARNING.
     */
    private static void toggleWarningLabel(final CheckBox radioButton, ArrayList backgrounds, View click) {

        if (radioButton.isChecked()) {
            radioButton.setChecked(false);
            backgrounds.remove(AlertStyle.WARNING);
        } else {
            radioButton.setChecked(true);
            backgrounds.add(AlertStyle.WARNING);
        }

    }

    /**
     * Same checkbox-and-list toggle as the success row, for PROGRESS.
     */
    private static void toggleProgressLabel(final CheckBox radioButton, ArrayList backgrounds, View click) {

        if (radioButton.isChecked()) {
            radioButton.setChecked(false);
            backgrounds.remove(AlertStyle.PROGRESS);
        } else {
            radioButton.setChecked(true);
            backgrounds.add(AlertStyle.PROGRESS);
        }

    }

    private static void closeDialog(final Dialog dialog, View click) {
        dialog.dismiss();
    }

    /**
     * The host receives the working list, and the dialog closes whether or not the host applies
     * it.
     */
    private void saveLabels(Message message, ArrayList backgrounds, final Dialog dialog, View click) {
        listener.onLabelsChanged(message, backgrounds);
        dialog.dismiss();

    }

    /**
     * Returns showMessageOptions' result, so a message whose remote id is -1 leaves the long press
     * unconsumed.
     */
    private boolean onPictureLongClick(Message message, PictureViewHolder holder, View click) {
        return showMessageOptions(message, holder);
    }

    private boolean onCaptionLongClick(Message message, PictureViewHolder holder, View click) {
        return showMessageOptions(message, holder);
    }

    /**
     * Clears the body's movement method before opening the dialog, so the long press is not also
     * handled as a link tap. The dialog's dismiss listener sets LinkMovementMethod again.
     */
    private boolean onPictureTextLongClick(PictureViewHolder holder, Message message, View click) {
        holder.messageBody.setMovementMethod(null);
        return showMessageOptions(message, holder);
    }

    private boolean onMediaLongClick(Message message, MediaViewHolder holder, View click) {
        return showMessageOptions(message, holder);
    }

    private boolean onMediaTextLongClick(MediaViewHolder holder, Message message, View click) {
        holder.messageBody.setMovementMethod(null);
        return showMessageOptions(message, holder);
    }

    private boolean onAudioLongClick(Message message, AudioViewHolder holder, View click) {
        return showMessageOptions(message, holder);
    }

    private boolean onAudioTextLongClick(AudioViewHolder holder, Message message, View click) {
        holder.messageBody.setMovementMethod(null);
        return showMessageOptions(message, holder);
    }

    /**
     * Starts a bitmap load into a fresh ImageLoadTarget that carries the holder, message, URL and
     * options. The target needs these to record the URL on success and to retry after a failure.
     * Message rows load the message's image source, and other rows load its image map.
     */
    private void loadImage(RecyclerView.ViewHolder holder, RequestOptions requestOptions, String url, Message message) {

        ImageLoadTarget target = new ImageLoadTarget();
        RequestBuilder builder;

        if (holder instanceof MessageViewHolder) {
            target.setHolder((MessageViewHolder) holder);
            target.setMessage(message);
            target.setImageUrl(url);
            target.setRequestOptions(requestOptions);

            builder = Glide.with(this.context).asBitmap().apply(requestOptions).load(message.getImageSource());
            // Both listener callbacks return false, which lets Glide go on to call the target's
            // onLoadFailed or onResourceReady; the failure is only logged here.
            builder.listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    Log.d("failed", "loadPicture");
                    e.printStackTrace();

                    return false;
                }

                public boolean handleResource(Bitmap bitmap, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return handleResource((Bitmap) resource, model, target, dataSource, isFirstResource);
                }
            }).into(target);

            // Queued after into() has started the request; the target takes itself off the queue
            // when it finishes.
            pendingLoads.add(target);

        } else if (holder instanceof RecyclerView.ViewHolder) {
            target.setHolder(holder);
            target.setMessage(message);
            target.setImageUrl(url);
            target.setRequestOptions(requestOptions);

            // A null image map ends here, with the target configured but no request started and
            // nothing queued.
            if (message.getImageMap() == null) {
                return;
            }

            builder = Glide.with(this.context).asBitmap().apply(requestOptions).load(message.getImageMap());
            builder.listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    Log.d("failed", "loadPicture");
                    e.printStackTrace();

                    return false;
                }

                public boolean handleResource(Bitmap bitmap, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return handleResource((Bitmap) resource, model, target, dataSource, isFirstResource);
                }
            }).into(target);

            pendingLoads.add(target);
        }
    }

    /**
     * Makes this row the one whose time field setPlaybackTime and setDefaultTime update, and swaps
     * the play icon for the visualizer.
     */
    private void setActiveAudioView(AudioViewHolder holder) {
        this.timeView = holder.timeText;
        holder.playIcon.setVisibility(View.GONE);
        holder.visualizer.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of setActiveAudioView's visibility swap. It does not change timeView.
     */
    private void showPlayIcon(AudioViewHolder holder) {
        holder.playIcon.setVisibility(View.VISIBLE);
        holder.visualizer.setVisibility(View.GONE);
    }

    /**
     * Formats a length in seconds for the time field: 120 gives "02:00" and 60 gives "01:00". 61
     * to 119 give "01:" plus the rest padded to two digits (65 gives "01:05", 95 gives "01:35"). 0
     * to 59 give "00:" plus two digits, so 7 gives "00:07".
     */
    private void showPlaybackTime(AudioViewHolder holder, int length) {

        if (length == 120) {
            holder.timeText.setText("02:00");
        } else if (length == 60) {
            holder.timeText.setText("01:00");

        } else if (length > 60) {
            if (length - 60 < 10) {
                holder.timeText.setText("01:0" + String.valueOf(length - 60));
            } else {
                holder.timeText.setText("01:" + String.valueOf(length - 60));
            }
        } else if (length < 10) {

            holder.timeText.setText("00:0" + String.valueOf(length));

        } else if (length < 60) {
            holder.timeText.setText("00:" + String.valueOf(length));

        }

    }

    /**
     * Opens the delete confirmation first and then closes the options dialog. The confirmation is
     * a separate Dialog, so closing this one leaves it open.
     */
    private void onDeleteClick(Message message, Dialog dialog, View click) {
        showDeleteDialog(message);
        dialog.dismiss();
    }

    /**
     * For quoting, a message that is itself a reply passes its body as the alternate text, and any
     * other message passes an empty string.
     */
    private void onReplyClick(Message message, Dialog dialog, View click) {

        if (message.isReply()) {

            listener.onReply(message, true, message.getBody());
        } else {
            listener.onReply(message, false, "");
        }

        dialog.dismiss();

    }

    private void onLabelsClick(Message message, Dialog dialog, View click) {
        showLabelsDialog(message);
        dialog.dismiss();

    }

    private void onCopyClick(Message message, Dialog dialog, View click) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(context.getResources().getString(2131886172), message.getBody());
        clipboard.setPrimaryClip(clipData);
        Toast.makeText(context, 2131886171, Toast.LENGTH_LONG).show();
        dialog.dismiss();

    }

    /**
     * The pinned flag is true when the message has alternate text, and false otherwise.
     */
    private void onPinClick(Message message, Dialog dialog, View click) {
        if (message.getAlternateText() != null) {
            listener.onPinChanged(message, true);
        } else {
            listener.onPinChanged(message, false);
        }

        dialog.dismiss();
    }

    /**
     * Picks the file icon by substring checks in a fixed order, so the first listed extension
     * found anywhere in the name wins. For example, "notes.docx" matches ".doc", and
     * "scan.pdf.txt" gets the ".pdf" icon because ".pdf" is checked before ".txt". Names that
     * match none of them get the fallback icon.
     */
    private void setFileIcon(Message message, MessageViewHolder holder) {

        // A null name returns before any icon is set, so a recycled holder keeps its previous
        // icon.
        if (message.fileName == null) {
            return;
        }

        if (message.fileName.contains(".doc")) {
            holder.fileIcon.setImageResource(2131231576);
        } else if (message.fileName.contains(".pdf")) {
            holder.fileIcon.setImageResource(2131231611);
        } else if (message.fileName.contains(".mp3")) {
            holder.fileIcon.setImageResource(2131231604);
        } else if (message.fileName.contains(".ppt")) {
            holder.fileIcon.setImageResource(2131231615);
        } else if (message.fileName.contains(".txt")) {
            holder.fileIcon.setImageResource(2131231623);
        } else if (message.fileName.contains(".xls")) {
            holder.fileIcon.setImageResource(2131231627);
        } else {
            holder.fileIcon.setImageResource(2131231574);
        }

    }

    /**
     * Opens the file only at status 1 or 2; taps at other statuses do nothing.
     */
    private void onBubbleClick(Message message, View v) {
        if (message.getStatus() == 1 || message.getStatus() == 2) {
            listener.onOpenFile(message);
        }
    }

    /**
     * Same status rule as onBubbleClick, for taps on the file name.
     */
    private void onAttachmentClick(Message message, View v) {
        if (message.getStatus() == 1 || message.getStatus() == 2) {
            listener.onOpenFile(message);
        }
    }

    private boolean onBubbleLongClick(Message message, MessageViewHolder holder, View v) {
        return showMessageOptions(message, holder);
    }

    private boolean onTextBubbleLongClick(Message message, MessageViewHolder holder, View view) {
        return showMessageOptions(message, holder);
    }

    /**
     * Like the other text long-press handlers, it clears the movement method that the options
     * dialog's dismiss listener later restores.
     */
    private boolean onFileReplyLongClick(MessageViewHolder holder, Message message, View view) {
        holder.fileReplyText.setMovementMethod(null);
        Log.d("clickOnMention", "long click");
        return showMessageOptions(message, holder);
    }

    private static void dismissDialog(final Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Deletion is requested by remote id. The row stays in the list until the host calls
     * removeMessage or replaces the data.
     */
    private void deleteMessage(Message message, final Dialog dialog, View view) {
        listener.onDelete(message.getRemoteId());
        dialog.dismiss();

    }

    /**
     * Confirmation dialog: the delete button runs deleteMessage, and the cancel button only closes
     * the dialog.
     */
    private void showDeleteDialog(Message message) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(2131492907);
        TextView deleteButton = (TextView) dialog.findViewById(2131296456);
        TextView cancelButton = (TextView) dialog.findViewById(2131296375);
        deleteButton.setOnClickListener(view -> deleteMessage(message, dialog, view));
        cancelButton.setOnClickListener(view -> dismissDialog(dialog, view));
        dialog.show();

    }

    // Replaces each "[@id]" mention with the contact's name and records id -> name in mentions
    private String resolveMentions(String body, HashMap mentions) {
        // The loop rescans from the start of the rewritten string after each replacement. It stops
        // at the first "[@" that has no "]" after it, or that has an empty id as in "[@]".
        String subString = body;

        while (subString.contains("[@")) {

            int mentionStart = subString.indexOf("[@");
            int startIndex = mentionStart + 2;
            int endIndex = subString.indexOf("]", startIndex);

            // For example, "hi [@42] ok" gives the id "42" and the token "[@42]". The token is
            // replaced by contact 42's display name, and mentions gets 42 mapped to that name.
            if (endIndex > startIndex && endIndex > 0) {

                String id = subString.substring(startIndex, endIndex);
                Contact contact = MeldalixApplication.getInstance().getCurrentUser();
                Contact found = MeldalixApplication.getInstance().getContactStore().findUser(id);
                String toReplace = subString.substring(mentionStart, endIndex + 1);

                // The current user stands in only when the store finds nobody and the id equals
                // the current user's id; in every other case found is used, even when it is null.
                // For example, with current user 5, an unfound "[@5]" shows the user's own name
                // and an unfound "[@9]" shows the unknown-contact text.
                if (found != null || !String.valueOf(contact.getId()).equals(id)) {
                    contact = found;
                }

                if (contact != null) {
                    mentions.put(contact.getId(), contact.getDisplayName());
                    // Pattern.quote and Matcher.quoteReplacement make replaceFirst treat the token
                    // and the name literally, so names containing "$" or "\" and ids with regex
                    // characters do not break the replacement.
                    subString = subString.replaceFirst(Pattern.quote(toReplace), Matcher.quoteReplacement(contact.getDisplayName()));
                } else {
                    String unknownContact = MeldalixApplication.getInstance().getResources().getString(2131886434);
                    // All unresolved mentions share the key -1, so the map holds a single entry
                    // for them however many there are.
                    mentions.put(-1L, unknownContact);
                    subString = subString.replaceFirst(Pattern.quote(toReplace), Matcher.quoteReplacement(unknownContact));
                }
            } else {
                break;
            }
        }

        return subString;
    }

    /**
     * Builds the "seen by" avatars for this row while keeping readReceipts at one receipt per
     * reader. The current user is skipped. A reader not stored before, or stored for this same
     * message, is listed. A reader stored on a lower remote id is moved here, and one already
     * placed on a higher id is left off this row.
     */
    private void bindReadReceipts(final Message message, BaseViewHolder holder) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        if (message.getReadTimes().isEmpty()) {
            holder.readReceiptList.setVisibility(View.GONE);
            holder.readReceiptContainer.setVisibility(View.GONE);

        } else {
            // Reader ids to show as avatars on this row.
            ArrayList<Long> affected = new ArrayList<Long>();

            // For example, with reader 3 stored at remote id 100, binding message 105 moves them
            // to 105, and a later bind of message 100 skips them.
            for (Map.Entry<Long, Long> entry : (Set<Map.Entry<Long, Long>>) message.getReadTimes().entrySet()) {

                boolean containsKey = readReceipts.containsKey(entry.getKey());
                Long currentId = MeldalixApplication.getInstance().getCurrentUser().getId();
                ReadReceipt receiptIn = null;

                // Objects.equals compares the boxed ids by value; == on two Long objects would
                // compare references.
                if (!Objects.equals(entry.getKey(), currentId)) {

                    if (containsKey) {
                        // Same message: the stored receipt is kept and the reader is listed again.
                        // Lower stored id: it is replaced by a receipt for this message. Higher
                        // stored id: continue skips the reader for this row.
                        if (((ReadReceipt) readReceipts.get(entry.getKey())).getMessageId() != message.getRemoteId()) {
                            if (((ReadReceipt) readReceipts.get(entry.getKey())).getMessageId() < message.getRemoteId()) {
                                receiptIn = new ReadReceipt(entry.getKey(), entry.getValue(), message.getRemoteId());
                                readReceipts.put(entry.getKey(), receiptIn);
                            } else {
                                continue;
                            }
                        }

                    } else {
                        receiptIn = new ReadReceipt(entry.getKey(), entry.getValue(), message.getRemoteId());
                        readReceipts.put(entry.getKey(), receiptIn);
                    }

                    affected.add(entry.getKey());
                }

            }
            // A new AvatarAdapter is built on each bind, and tapping any avatar shows the full
            // receipt list for this message.
            if (!affected.isEmpty()) {
                seenByAdapter = new AvatarAdapter(new AvatarAdapter.AvatarListener() {
                    @Override
                    public void onAvatarClick(Contact contact) {
                        showReadReceipts(message);
                    }
                });

                holder.readReceiptList.setVisibility(View.VISIBLE);
                holder.readReceiptList.setLayoutManager(layoutManager);
                holder.readReceiptList.setAdapter(seenByAdapter);

                // More than 7 readers collapses the row to the first 3 avatars plus the container
                // that opens the full list. 7 or fewer shows them all and hides the container, so
                // 8 readers show 3 and 7 readers show 7.
                if (affected.size() > 7) {
                    ArrayList<Long> subList = new ArrayList<Long>(affected.subList(0, 3));
                    seenByAdapter.setItems(subList);
                    holder.readReceiptContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.readReceiptContainer.setVisibility(View.GONE);
                    seenByAdapter.setItems(affected);
                }

                holder.readReceiptContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showReadReceipts(message);
                    }
                });
            } else {
                holder.readReceiptContainer.setVisibility(View.GONE);
                holder.readReceiptList.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Collects the receipts whose message id equals this message's remote id, which are the
     * readers whose newest known read is this message. It hands them to the host with the unique
     * key.
     */
    private void showReadReceipts(Message message) {

        ArrayList<ReadReceipt> readReceiptList = new ArrayList<ReadReceipt>();

        for (Map.Entry<Long, ReadReceipt> entry : (Set<Map.Entry<Long, ReadReceipt>>) readReceipts.entrySet()) {
            if (entry.getValue().getMessageId().longValue() == message.getRemoteId()) {
                readReceiptList.add(entry.getValue());
            }
        }

        listener.onShowReadReceipts(readReceiptList, message.getUniqueKey());

    }

    /**
     * Writes s into the active row's time field and clears the playing flag, so the next bind of
     * that row shows the paused state with defaultTime.
     */
    public void setPlaybackTime(String s) {
        timeView.setText(s);
        playbackState.playing = false;

    }

    /**
     * Clears every playback field, so no audio row matches playbackState on its next bind; all
     * rows then show the play icon and their full length.
     */
    public void resetPlayback() {
        playingMessage = null;
        playingSessionId = -1;
        playbackState.message = null;
        playbackState.playing = false;
        playbackState.sessionId = -1;
    }

    /**
     * The argument is a message id: every stored receipt pointing at that message is dropped,
     * whichever reader it belongs to. Long.equals compares by value, and removing through the
     * iterator avoids ConcurrentModificationException.
     */
    public void removeReadReceipt(Long id) {
        Iterator<Map.Entry<Long, ReadReceipt>> iter = readReceipts.entrySet().iterator();

        while (iter.hasNext()) {

            Map.Entry<Long, ReadReceipt> entry = iter.next();
            if (entry.getValue() != null && entry.getValue().getMessageId().equals(id)) {
                iter.remove();
            }
        }
    }

    /**
     * Removes the first element equal to the given message and redraws all rows.
     */
    public void removeMessage(Message message) {
        messages.remove(message);
        notifyDataSetChanged();

    }

    /**
     * The argument is an audio session id. sessionChanged is raised only when it differs from
     * playbackState.sessionId, so passing the same id again does not redo the visualizer setup.
     */
    public void setPlayingSessionId(int audioSessionId) {
        playingSessionId = audioSessionId;

        if (playbackState.sessionId != audioSessionId) {
            playingSessionId = audioSessionId;
            playbackState.sessionId = audioSessionId;
            sessionChanged = true;
        }
    }

    /**
     * Marks the message as playing. No notify call is made here, so rows change only when they are
     * rebound.
     */
    public void setPlayingMessage(Message message) {
        playingMessage = message;
        playbackState.message = message;
        playbackState.playing = true;

    }

    /**
     * Read during binding, so rows already on screen keep the old margin until they are rebound.
     */
    public void setSideMargin(int margin) {
        sideMargin = margin;
    }

    /**
     * Holder for voice rows. Views are looked up once here, and a view missing from the inflated
     * layout leaves its field null.
     */
    public static class AudioViewHolder extends BaseViewHolder {
        ImageView playPauseButton;
        LinearLayout playButton;
        TextView durationLabel;
        TextView timeText;
        BarVisualizer visualizer;
        View playIcon;
        TextView messageBody;

        public AudioViewHolder(View view) {
            super(view);

            playPauseButton = (ImageView) view.findViewById(2131296529);
            playButton = (LinearLayout) view.findViewById(2131297062);
            durationLabel = (TextView) view.findViewById(2131296899);
            timeText = (TextView) view.findViewById(2131297065);
            visualizer = (BarVisualizer) view.findViewById(2131296362);
            playIcon = view.findViewById(2131297064);
            messageBody = (TextView) view.findViewById(2131296842);

        }
    }

    /**
     * Views that every row type shares. avatar, contactName and downloadCover are null-checked
     * before use because a layout may lack them. infoButton, likeButton, likeBadge, likeCount,
     * labelList, readReceiptList and readReceiptContainer are used without checks, so every
     * inflated layout must contain them.
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar = null;
        ImageView infoButton;
        TextView contactName;
        View downloadCover;
        View downloadButton;
        View progressView;
        RecyclerView labelList;
        TextView messageText;
        LinearLayout replyContainer;
        TextView likeCount;
        ImageView likeBadge;
        LinearLayout likesContainer;
        ImageView likeButton;
        View replyBar;
        TextView headerText;
        TextView timestampText;
        RecyclerView readReceiptList;
        LinearLayout readReceiptContainer;

        public BaseViewHolder(View view) {
            super(view);

            avatar = (ImageView) view.findViewById(2131296796);
            infoButton = (ImageView) view.findViewById(2131296654);
            contactName = (TextView) view.findViewById(2131296909);
            downloadCover = view.findViewById(2131296525);
            downloadButton = view.findViewById(2131296594);
            progressView = view.findViewById(2131296805);
            labelList = (RecyclerView) view.findViewById(2131296615);
            messageText = (TextView) view.findViewById(2131296837);
            replyContainer = (LinearLayout) view.findViewById(2131296816);
            likeCount = (TextView) view.findViewById(2131296632);
            likeBadge = (ImageView) view.findViewById(2131296631);
            likesContainer = (LinearLayout) view.findViewById(2131296633);
            likeButton = (ImageView) view.findViewById(2131296630);
            replyBar = view.findViewById(2131296817);
            headerText = (TextView) view.findViewById(2131296829);
            timestampText = (TextView) view.findViewById(2131296695);
            readReceiptList = (RecyclerView) view.findViewById(2131296890);
            readReceiptContainer = (LinearLayout) view.findViewById(2131296712);

        }
    }

    /**
     * Holder for types 1 and 2, shared by text, file and image messages, so each of their binders
     * resets the views of the other kinds. Whether labelContainer is found tells the two layouts
     * apart in the binders' margin and background logic.
     */
    public static class MessageViewHolder extends BaseViewHolder {

        TextView bodyText;
        View retryButton;
        RelativeLayout bubble;
        RelativeLayout contentLayout;
        LinearLayout statusContainer;
        LinearLayout messageContainer;
        ImageView photoView;
        View overlay;
        ProgressBar loadingBar;
        private LinearLayout labelContainer;
        ImageView fileIcon;
        TextView fileSizeText;
        TextView messageTextView;
        TextView fileReplyText;
        LinearLayout quoteContainer;
        View imageReplyMarker;
        View fileReplyMarker;
        TextView imageReplyHeader;
        TextView senderText;
        LinearLayout fileLayout;
        LinearLayout footerLayout;

        public MessageViewHolder(View view) {
            super(view);

            bodyText = (TextView) view.findViewById(2131296899);
            retryButton = view.findViewById(2131296481);
            bubble = (RelativeLayout) view.findViewById(2131296602);
            contentLayout = (RelativeLayout) view.findViewById(2131296589);
            statusContainer = (LinearLayout) view.findViewById(2131296590);
            messageContainer = (LinearLayout) view.findViewById(2131296988);
            photoView = (ImageView) view.findViewById(2131296591);
            overlay = view.findViewById(2131297021);
            loadingBar = (ProgressBar) view.findViewById(2131296649);
            labelContainer = (LinearLayout) view.findViewById(2131296987);
            fileIcon = (ImageView) view.findViewById(2131296529);
            fileSizeText = (TextView) view.findViewById(2131296536);
            messageTextView = (TextView) view.findViewById(2131296839);
            fileReplyText = (TextView) view.findViewById(2131296838);
            quoteContainer = (LinearLayout) view.findViewById(2131296603);
            imageReplyMarker = view.findViewById(2131296819);
            fileReplyMarker = view.findViewById(2131296818);
            imageReplyHeader = (TextView) view.findViewById(2131296831);
            senderText = (TextView) view.findViewById(2131296830);
            fileLayout = (LinearLayout) view.findViewById(2131296526);
            footerLayout = (LinearLayout) view.findViewById(2131296691);

        }
    }

    /**
     * Opens the options dialog for messages with a remote id, and returns false for remote id -1
     * so that long press is not consumed. Visibility is decided in steps, and later steps win.
     * Delete and pin show only for messages sent by the current user. Copy and the pin handler
     * need alternate text or a plain message. Nudges always lose pin.
     */
    private boolean showMessageOptions(Message message, BaseViewHolder holder) {

        if (message.getRemoteId() != -1) {

            final Dialog dialog = new Dialog(context);
            dialog.setContentView(2131492905);
            LinearLayout copyLayout = (LinearLayout) dialog.findViewById(2131296431);
            LinearLayout deleteLayout = (LinearLayout) dialog.findViewById(2131296458);
            LinearLayout pinLayout = (LinearLayout) dialog.findViewById(2131296497);
            LinearLayout replyLayout = (LinearLayout) dialog.findViewById(2131296827);
            LinearLayout labelLayout = (LinearLayout) dialog.findViewById(2131296910);
            View separatorView = dialog.findViewById(2131296634);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // On any dismissal, including after an option runs, the text views whose movement
            // method a long-press handler cleared get LinkMovementMethod back, so links and
            // mentions respond again.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.d("dialogCancelEvent", "dismissed");
                    TextView textView = null;

                    if (holder instanceof MessageViewHolder) {
                        ((MessageViewHolder) holder).bodyText.setMovementMethod(LinkMovementMethod.getInstance());
                        ((MessageViewHolder) holder).fileReplyText.setMovementMethod(LinkMovementMethod.getInstance());
                        textView = ((MessageViewHolder) holder).messageTextView;

                    } else if (holder instanceof AudioViewHolder) {
                        textView = ((AudioViewHolder) holder).messageBody;

                    } else if (holder instanceof MediaViewHolder) {
                        textView = ((MediaViewHolder) holder).messageBody;

                    } else if (holder instanceof PictureViewHolder) {
                        textView = ((PictureViewHolder) holder).messageBody;
                    } else {
                        return;
                    }

                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            });

            if (message.getFromId() == MeldalixApplication.getInstance().getCurrentUser().getId()) {
                deleteLayout.setVisibility(View.VISIBLE);
                separatorView.setVisibility(View.VISIBLE);
                pinLayout.setVisibility(View.VISIBLE);
            } else {
                deleteLayout.setVisibility(View.GONE);
                separatorView.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);

            }

            deleteLayout.setOnClickListener(view -> onDeleteClick(message, dialog, view));
            replyLayout.setOnClickListener(view -> onReplyClick(message, dialog, view));
            labelLayout.setOnClickListener(view -> onLabelsClick(message, dialog, view));

            // Copy is offered for messages with alternate text and for plain messages. The pin tap
            // is wired only in this branch, and the else branch hides pin even for the sender.
            if (!(message.getAlternateText() == null) || (!message.isImage() && !message.isFile() && !message.isVoice() && !message.isVideo() && !message.isGroup())) {
                copyLayout.setVisibility(View.VISIBLE);
                copyLayout.setOnClickListener(view -> onCopyClick(message, dialog, view));
                pinLayout.setOnClickListener(view -> onPinClick(message, dialog, view));
            } else {
                copyLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);

            }

            // Runs last, so a nudge never shows pin, whatever was decided above.
            if (message.isNudge()) {
                pinLayout.setVisibility(View.GONE);

            }

            dialog.show();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Glide target with no view of its own. The fields set before the request tell it which row,
     * message and URL a result or failure belongs to, and what to reuse for a retry.
     */
    class ImageLoadTarget extends CustomTarget {
        private RecyclerView.ViewHolder holder;
        private Message message;
        private String url;
        private RequestOptions options;

        ImageLoadTarget() {
        }

        void setHolder(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        void setMessage(Message message) {
            this.message = message;
        }

        void setRequestOptions(RequestOptions options) {
            this.options = options;
        }

        void setImageUrl(String url) {
            this.url = url;
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }

        /**
         * The request was made with asBitmap, so the resource is a Bitmap.
         */
        @Override
        public void onResourceReady(Object resource, Transition transition) {
            applyBitmap((Bitmap) resource, transition);
        }

        /**
         * For MessageViewHolder rows: if a URL is already recorded for this message and the status
         * is 2, that URL is drawn. Otherwise the retry button shows, and tapping it reruns
         * loadImage with the same holder, options and url. Other holders are cast to
         * PictureViewHolder and are either drawn from the recorded URL or shown the map's error
         * picture.
         */
        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);

            if (!(holder instanceof MessageViewHolder)) {

                PictureViewHolder pictureHolder = (PictureViewHolder) holder;

                pendingLoads.remove(this);

                if (loadedImageUrls.get(message.getMessageId()) != null && message.getStatus() == 2) {
                    RequestOptions cachedOptions = new RequestOptions().centerInside();
                    Glide.with(context).load((String) loadedImageUrls.get(message.getMessageId())).apply(cachedOptions).into(pictureHolder.pictureView);

                } else {
                    pictureHolder.pictureView.setImageResource(2131231670);
                }

            } else {
                final MessageViewHolder messageHolder = (MessageViewHolder) holder;

                pendingLoads.remove(this);

                if (loadedImageUrls.get(message.getMessageId()) != null && message.getStatus() == 2) {
                    messageHolder.loadingBar.setVisibility(View.GONE);
                    messageHolder.retryButton.setVisibility(View.GONE);
                    RequestOptions cachedOptions = new RequestOptions().centerInside();
                    Glide.with(context).load((String) loadedImageUrls.get(message.getMessageId())).apply(cachedOptions).into(messageHolder.photoView);
                } else {
                    Log.d("failed", "onLoad`Failed");

                    messageHolder.retryButton.setVisibility(View.VISIBLE);
                    messageHolder.loadingBar.setVisibility(View.GONE);
                    messageHolder.photoView.setImageResource(2131231635);
                    messageHolder.retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageHolder.loadingBar.setVisibility(View.VISIBLE);
                            messageHolder.retryButton.setVisibility(View.GONE);
                            // The retry passes the same holder, options and URL the failed request
                            // used.
                            loadImage(holder, options, url, message);
                        }
                    });
                }
            }
        }

        /**
         * Message rows: the URL is recorded, and the bitmap is drawn only when no URL was recorded
         * before. On a reload after a URL change, the row keeps what the bind's cached request
         * drew. The loading bar hides unless the status is 0. Picture rows only record the URL,
         * and their ImageView is filled by the bind's own Glide requests.
         */
        public void applyBitmap(Bitmap bitmap, Transition transition) {

            if (holder instanceof MessageViewHolder) {
                final MessageViewHolder messageHolder = (MessageViewHolder) holder;

                pendingLoads.remove(this);
                // Read before the put, so the check reflects the state before this result.
                boolean contained = loadedImageUrls.get(message.getMessageId()) != null;
                loadedImageUrls.put(message.getMessageId(), url);

                if (!contained) {
                    // For example, a 150 px bitmap in a view 240 px wide is centred unscaled,
                    // while a 300 px one is cropped to fill.
                    if (bitmap.getWidth() < messageHolder.photoView.getLayoutParams().width) {
                        messageHolder.photoView.setScaleType(ImageView.ScaleType.CENTER);
                    } else {
                        messageHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    messageHolder.photoView.setVisibility(View.VISIBLE);
                    messageHolder.photoView.setImageBitmap(bitmap);
                }

                if (message.getStatus() != 0) {
                    Log.d("failed", "onResourceReady");
                    messageHolder.loadingBar.setVisibility(View.GONE);
                }

                messageHolder.retryButton.setVisibility(View.GONE);
            } else if (holder instanceof PictureViewHolder) {

                pendingLoads.remove(this);
                loadedImageUrls.put(message.getMessageId(), url);

            }
        }
    }

    /**
     * Shared, mutable playback record read by bindAudioMessage. The play button,
     * setPlayingMessage, setPlayingSessionId, setPlaybackTime and resetPlayback write to it. A
     * sessionId of -1 means no session.
     */
    public static class PlaybackState {
        public Message message = new Message();
        public boolean playing = false;
        public int sessionId = -1;
    }

    /**
     * Holder for types 4 and 5, which getItemViewType gives to group messages.
     */
    public static class PictureViewHolder extends BaseViewHolder {

        LinearLayout container;
        ImageView pictureView;
        TextView captionText;
        TextView messageBody;
        LinearLayout actionContainer;

        public PictureViewHolder(View view) {
            super(view);

            container = (LinearLayout) view.findViewById(2131296651);
            pictureView = (ImageView) view.findViewById(2131296659);
            captionText = (TextView) view.findViewById(2131296333);
            messageBody = (TextView) view.findViewById(2131296840);
            actionContainer = (LinearLayout) view.findViewById(2131296385);

        }
    }

    /**
     * Holder for types 8 and 9, which getItemViewType gives to video messages.
     */
    public static class MediaViewHolder extends BaseViewHolder {

        RelativeLayout bubble;
        ImageView imageView;
        ProgressBar progressBar;
        LinearLayout captionContainer;
        View overlay;
        ImageView iconView;
        TextView durationText;
        TextView messageBody;

        public MediaViewHolder(View view) {
            super(view);

            bubble = (RelativeLayout) view.findViewById(2131296589);
            imageView = (ImageView) view.findViewById(2131296591);
            progressBar = (ProgressBar) view.findViewById(2131296649);
            captionContainer = (LinearLayout) view.findViewById(2131296602);
            overlay = view.findViewById(2131297021);
            iconView = (ImageView) view.findViewById(2131296791);
            durationText = (TextView) view.findViewById(2131296491);
            messageBody = (TextView) view.findViewById(2131296841);
        }
    }

    /**
     * Stores the text for later paused binds and writes it to the active time field at once, which
     * needs timeView to be set.
     */
    public void setDefaultTime(String str) {
        this.defaultTime = str;
        timeView.setText(str);
    }

    public void setDefaultAvatar(Drawable avatar) {
        defaultAvatar = avatar;
    }

    /**
     * Checks run in a fixed order: group, voice, video, then anything else, so a message reporting
     * several kinds takes the first match. When the conversation id equals the current user's id
     * the result is 4, 6, 8 or 2; otherwise it is 5, 7, 9 or 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (((Message) messages.get(position)).isGroup()) {
            return ((Message) messages.get(position)).getConversationId() == MeldalixApplication.getInstance().getCurrentUser().getId() ? 4 : 5;

        }

        if (((Message) messages.get(position)).isVoice()) {
            return ((Message) messages.get(position)).getConversationId() == MeldalixApplication.getInstance().getCurrentUser().getId() ? 6 : 7;

        }

        if (((Message) messages.get(position)).isVideo()) {
            return ((Message) messages.get(position)).getConversationId() == MeldalixApplication.getInstance().getCurrentUser().getId() ? 8 : 9;

        }

        return ((Message) messages.get(position)).getConversationId() == MeldalixApplication.getInstance().getCurrentUser().getId() ? 2 : 1;
    }

    /**
     * List.indexOf uses equals, so a message equal to one already present is refused with false
     * and nothing is redrawn. Otherwise the message goes to index 0 and all rows redraw.
     */
    public boolean addMessage(Message message) {
        synchronized (messages) {
            if (messages.indexOf(message) != -1) {
                return false;
            } else {
                messages.add(0, message);
                notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * Refills the same list object instead of replacing it, so a reference taken from getMessages
     * keeps seeing the current rows. All rows are then redrawn.
     */
    public void setMessages(List messagesIn, Conversation conversation) {
        messages.clear();
        this.conversation = conversation;
        messages.addAll(messagesIn);
        notifyDataSetChanged();
    }

    /**
     * Same as setMessages but without notifying, so the caller must notify the adapter before the
     * RecyclerView next lays out these rows.
     */
    public void replaceMessages(List messagesIn, Conversation conversation) {
        messages.clear();
        this.conversation = conversation;
        messages.addAll(messagesIn);
    }

    /**
     * Finds the first row whose local message id equals localId. Without reload, the new message
     * replaces it in place; with reload, it moves to index 0, so id 12 at index 4 ends up at index
     * 0. With no match, a message that is neither deleted nor hidden goes through addMessage.
     * Every path ends in a full redraw.
     */
    public void updateMessage(Message message, long localId, boolean reload) {

        for (Object msg : messages) {

            if (msg instanceof Message && ((Message) msg).getMessageId() == localId) {
                int index = messages.indexOf(msg);

                if (!reload) {
                    Log.d(MessageAdapter.class.getName(), "Message updated " + localId);
                    messages.set(index, message);
                } else {
                    messages.remove(index);
                    messages.add(0, message);
                    Log.d(MessageAdapter.class.getName(), "Message readded " + localId);
                }

                notifyDataSetChanged();

                // Returning right after changing the list keeps the for-each iterator from
                // advancing over a list changed by remove and add, which would throw
                // ConcurrentModificationException.
                return;
            }
        }
        Log.d(MessageAdapter.class.getName(), "Message added " + localId);

        if (!message.isDelete() && !message.isHidden()) {
            Log.d("addSpecialMessages", message.getBody() + " adapter - update message");
            if (addMessage(message)) {
                return;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * The rows' messages, newest first: the adapter's own list, not a copy.
     */
    public List getMessages() {
        return messages;
    }

    /**
     * Binds an image message in a MessageViewHolder. It hides the text and file parts the holder
     * may still show from another row, shows the photo area, and either starts loadImage or draws
     * the URL recorded for this message.
     */
    private void bindImageMessage(final MessageViewHolder holder, final Message message, final int position) {

        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.statusContainer.setVisibility(View.VISIBLE);
        holder.replyContainer.setVisibility(View.GONE);
        holder.messageText.setVisibility(View.GONE);
        holder.fileReplyText.setVisibility(View.GONE);
        int viewType = getItemViewType(position);
        int color = context.getResources().getColor(2131100454);

        // Type 1 picks one color pair and type 2 the other. color is the mention color for the
        // reply text.
        if (viewType == 1) {
            color = context.getResources().getColor(2131099690);
            holder.imageReplyHeader.setTextColor(context.getResources().getColor(2131100428));
        } else {
            holder.imageReplyHeader.setTextColor(context.getResources().getColor(2131100429));

        }

        holder.replyBar.setVisibility(View.GONE);
        holder.fileReplyMarker.setVisibility(View.GONE);
        holder.headerText.setVisibility(View.GONE);
        holder.senderText.setVisibility(View.GONE);

        if (message.isReply()) {

            if (message.getBody().contains("[@")) {
                String body = message.getBody();
                HashMap mentions = new HashMap();
                body = resolveMentions(body, mentions);

                holder.messageTextView.setText(FormattedTextParser.buildFormattedText(
                        body, ((BaseFragment) listener).getMainActivity(), true, true, mentions, listener, color, false, message.getUniqueKey()));
                holder.messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                holder.messageTextView.setText(FormattedTextParser.buildFormattedText(
                        message.getBody(), ((BaseFragment) listener).getMainActivity(), true, true, null, listener, color, false, message.getUniqueKey()));

            }

            holder.messageTextView.setVisibility(View.VISIBLE);
            holder.imageReplyMarker.setVisibility(View.VISIBLE);
            holder.imageReplyHeader.setVisibility(View.VISIBLE);
            holder.imageReplyHeader.setText(message.getDisplayDate());

        } else {
            holder.imageReplyMarker.setVisibility(View.GONE);
            holder.messageTextView.setVisibility(View.GONE);
            holder.imageReplyHeader.setVisibility(View.GONE);

        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        Log.d("testLabelsImage", "all " + message.getBody());
        Log.d("testLabelsReloading", "labels size: " + String.valueOf(message.getStyles().size()) + " position: " + position + " dbId: " + message.getMessageId());
        if (!message.getStyles().isEmpty()) {

            labelAdapter = new BackgroundAdapter();
            holder.labelList.setVisibility(View.VISIBLE);
            holder.labelList.setLayoutManager(layoutManager);
            holder.labelList.setAdapter(labelAdapter);
            labelAdapter.setBackgrounds(message.getStyles());
            Log.d("testLabelsImage", String.valueOf(message.getStyles().size()));
        } else {
            holder.labelList.setVisibility(View.GONE);
        }

        // Type 2 sets a background on the status container and clears the quote container's. Type
        // 1 sets the bubble's background and clears the message container's.
        if (viewType == 2) {
            holder.statusContainer.setBackground(context.getDrawable(2131231446));
            holder.quoteContainer.setBackground(null);

        } else {
            holder.bubble.setBackground(context.getDrawable(2131231552));
            holder.messageContainer.setBackground(null);

        }

        // Pending images (status other than 1 or 2, and not a reply) show the overlay, plus the
        // loading bar at status 0. Statuses 1 and 2, and replies, hide the overlay, retry button
        // and loading bar.
        if (holder.overlay != null) {
            if (message.getStatus() != 1 && message.getStatus() != 2 && !message.isReply()) {
                if (message.getStatus() == 0) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                }
                holder.overlay.setVisibility(View.VISIBLE);
            } else {
                holder.retryButton.setVisibility(View.GONE);
                holder.overlay.setVisibility(View.GONE);
                holder.loadingBar.setVisibility(View.GONE);
            }
        }

        holder.timestampText.setText(MiscUtils.formatDateTime(message.getCreatedTime()));
        holder.photoView.setVisibility(View.VISIBLE);
        holder.messageContainer.setVisibility(View.GONE);
        // The image source URL is what loadImage loads for message rows and what the target
        // records, so it is the value compared with the recorded URL.
        final String imageUrl = ((Message) messages.get(position)).getImageSource();
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.centerInside();
        requestOptions = requestOptions.placeholder(2131231635);
        requestOptions = requestOptions.error(2131231635);
        holder.retryButton.setVisibility(View.GONE);

        // No recorded URL: the loading bar shows for non-replies, then the loading picture, then a
        // fresh load. Its target draws the bitmap and hides the bar.
        if (loadedImageUrls.get(message.getMessageId()) == null) {
            if (!message.isReply()) {
                holder.loadingBar.setVisibility(View.VISIBLE);
            }
            holder.photoView.setImageResource(2131231635);
            loadImage(holder, requestOptions, imageUrl, message);
        } else {

            RequestOptions cachedOptions = new RequestOptions().centerInside();
            // Recorded URL: it is drawn through a custom target that picks CENTER when the image
            // is narrower than the view's width, and CENTER_CROP otherwise.
            Glide.with(context).load((String) loadedImageUrls.get(message.getMessageId())).apply(cachedOptions).into(new CustomTarget() {
                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    applyDrawable((Drawable) resource, transition);

                }

                public void applyDrawable(Drawable resource, Transition transition) {
                    if (resource.getIntrinsicWidth() < holder.photoView.getLayoutParams().width) {
                        holder.photoView.setScaleType(ImageView.ScaleType.CENTER);
                    } else {
                        holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    holder.photoView.setImageDrawable(resource);

                }

            });

            // A changed image source starts a new load. applyBitmap then records the new URL but
            // leaves the drawn image alone, because an entry already existed.
            if (!((String) loadedImageUrls.get(message.getMessageId())).equals(imageUrl)) {
                loadImage(holder, cachedOptions, imageUrl, message);
            }

            if (message.getStatus() == 0) {
                holder.loadingBar.setVisibility(View.VISIBLE);
            } else {
                holder.loadingBar.setVisibility(View.GONE);
                if (holder.overlay != null) {
                    holder.overlay.setVisibility(View.GONE);
                }
            }
            holder.retryButton.setVisibility(View.GONE);
        }

        if (holder.photoView != null) {
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onImageClick(message);
                }
            });
        }

        holder.photoView.setOnLongClickListener(view -> onPhotoLongClick(message, holder, view));

        holder.messageTextView.setOnLongClickListener(view -> onTextLongClick(holder, message, view));
        // A text row's long click on the footer is not left on this recycled holder.
        holder.footerLayout.setOnLongClickListener(null);

        // The cast assumes labelContainer sits in a RelativeLayout. Both side margins are reset,
        // so margins set by bindTextMessage do not carry over to image rows.
        if (holder.labelContainer != null) {
            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) holder.labelContainer.getLayoutParams();
            labelParams.setMarginEnd(0);
            labelParams.setMarginStart(0);
            holder.labelContainer.setLayoutParams(labelParams);
        }

        // The bubble's params class depends on the layout, so both kinds are handled. Image rows
        // always get zero side margins here.
        if (holder.bubble.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) holder.bubble.getLayoutParams();
            leftParams.setMarginEnd(0);
            leftParams.setMarginStart(0);
            holder.bubble.setLayoutParams(leftParams);
        } else if (holder.bubble.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) holder.bubble.getLayoutParams();
            leftParams.setMarginEnd(0);
            leftParams.setMarginStart(0);
            holder.bubble.setLayoutParams(leftParams);
        }

        if (message.getStatus() == 99 && holder.overlay != null) {
            holder.overlay.setVisibility(View.VISIBLE);

        }

    }

    private boolean onPhotoLongClick(Message message, MessageViewHolder holder, View view) {
        return showMessageOptions(message, holder);
    }

    private boolean onTextLongClick(MessageViewHolder holder, Message message, View view) {
        holder.messageTextView.setMovementMethod(null);
        return showMessageOptions(message, holder);
    }

    /**
     * Binds a plain text or nudge message. It first hides every image and file view the recycled
     * holder might show. It then handles the reply quote, labels, padding and margins, the body
     * with mentions and links, and the emoticon background, and attaches the long-press listener
     * last.
     */
    private void bindTextMessage(MessageViewHolder holder, Message message, int position) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        Log.d("testSeenIds", "id: " + message.getRemoteId() + " dbId: " + message.getMessageId());
        holder.messageTextView.setVisibility(View.GONE);
        holder.fileReplyText.setVisibility(View.GONE);
        holder.fileReplyMarker.setVisibility(View.GONE);
        holder.imageReplyMarker.setVisibility(View.GONE);
        holder.imageReplyHeader.setVisibility(View.GONE);
        holder.senderText.setVisibility(View.GONE);
        Log.d("messageLocation", message.getBody());

        int viewType = getItemViewType(position);

        int color = context.getResources().getColor(2131100454);

        // Type 1 picks one color pair and type 2 the other, for the mention color and the header
        // text.
        if (viewType == 1) {
            color = context.getResources().getColor(2131099690);
            holder.headerText.setTextColor(context.getResources().getColor(2131100428));
        } else {
            holder.headerText.setTextColor(context.getResources().getColor(2131100429));
        }

        holder.messageContainer.setOrientation(LinearLayout.VERTICAL);

        if (viewType == 2) {
            holder.quoteContainer.setBackground(null);
        } else {
            holder.messageContainer.setBackground(null);
        }

        // A reply quote appears only when alternate text exists. Its text is the alternate text
        // with mentions resolved, or the nudge label when it contains "[nudge]", or the plain
        // formatted text otherwise.
        if (message.isReply() && message.getAlternateText() != null) {

            String body = message.getAlternateText();
            holder.headerText.setText(message.getDisplayDate());
            holder.headerText.setVisibility(View.VISIBLE);

            if (message.getAlternateText().contains("[@")) {
                String newBody = message.getAlternateText();
                HashMap mentions = new HashMap();
                newBody = resolveMentions(newBody, mentions);
                holder.messageText.setText(FormattedTextParser.buildFormattedText(
                        newBody, ((BaseFragment) listener).getMainActivity(), true, true, mentions, listener, color, false, message.getUniqueKey()));
                holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                if (body.contains("[nudge]")) {
                    holder.messageText.setText(buildNudgeLabel());
                } else {
                    holder.messageText.setText(FormattedTextParser.buildFormattedText(
                            body, ((BaseFragment) listener).getMainActivity(), true, false, null, null, color, false, message.getUniqueKey()));

                }
            }

            // Type 2 rows use one color for the quote text and bar, and type 1 rows use the other.
            if (viewType == 2) {
                holder.messageText.setTextColor(context.getResources().getColor(2131100429));
                holder.replyBar.setBackgroundColor(context.getResources().getColor(2131100429));
            } else {
                holder.messageText.setTextColor(context.getResources().getColor(2131100428));
                holder.replyBar.setBackgroundColor(context.getResources().getColor(2131100428));
            }

            holder.replyContainer.setVisibility(View.VISIBLE);
            holder.messageText.setVisibility(View.VISIBLE);
            holder.replyBar.setVisibility(View.VISIBLE);

        } else {
            holder.replyContainer.setVisibility(View.GONE);
            holder.replyBar.setVisibility(View.GONE);
            holder.headerText.setVisibility(View.GONE);

        }

        if (!message.getStyles().isEmpty()) {

            labelAdapter = new BackgroundAdapter();
            holder.labelList.setVisibility(View.VISIBLE);
            holder.labelList.setLayoutManager(layoutManager);
            holder.labelList.setAdapter(labelAdapter);
            labelAdapter.setBackgrounds(message.getStyles());
        } else {
            holder.labelList.setVisibility(View.GONE);
        }

        if (holder.photoView != null) {
            holder.photoView.setVisibility(View.GONE);
        }

        holder.fileIcon.setVisibility(View.GONE);
        holder.fileSizeText.setVisibility(View.GONE);

        // getDimension gives pixels as a float, and the cast drops the fraction.
        int edgeMargin = (int) context.getResources().getDimension(2131166008);

        // Short bodies from today get start padding only; older bodies, or bodies of 17 or more
        // characters, also get end and bottom padding. For example, with a margin of 16 px, a
        // 10-character message from today gets (16, 0, 0, 0) and a longer one gets (16, 0, 16, 8).
        if (MiscUtils.isSameDay(message.getCreatedTime(), System.currentTimeMillis()) && message.getBody().length() < 17) {

            holder.bodyText.setPadding(edgeMargin, 0, 0, 0);
        } else {
            holder.messageContainer.setOrientation(LinearLayout.VERTICAL);
            holder.bodyText.setPadding(edgeMargin, 0, edgeMargin, edgeMargin / 2);
        }

        holder.timestampText.setText(MiscUtils.formatDateTime(message.getCreatedTime()));
        holder.contentLayout.setVisibility(View.GONE);
        holder.statusContainer.setVisibility(View.GONE);
        holder.loadingBar.setVisibility(View.GONE);
        holder.retryButton.setVisibility(View.GONE);
        holder.photoView.setVisibility(View.GONE);
        holder.messageContainer.setVisibility(View.VISIBLE);

        // Layouts without labelContainer move the bubble: a sixth of sideMargin at the start for
        // non-images (600 gives 100) and none for images. Layouts with labelContainer use that
        // sixth as the label container's end margin instead.
        if (holder.labelContainer == null) {
            RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) holder.bubble.getLayoutParams();

            if (!message.isImage()) {
                bubbleParams.setMarginEnd(0);
                bubbleParams.setMarginStart(sideMargin / 6);
            } else {
                bubbleParams.setMarginEnd(0);
                bubbleParams.setMarginStart(0);
            }

            holder.bubble.setLayoutParams(bubbleParams);
        } else if (holder.labelContainer != null) {
            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) holder.labelContainer.getLayoutParams();

            labelParams.setMarginEnd(sideMargin / 6);
            labelParams.setMarginStart(0);
            holder.labelContainer.setLayoutParams(labelParams);

        }

        if (holder.overlay != null) {
            holder.overlay.setVisibility(View.GONE);
        }

        String body = message.getBody();

        // Nudges show the icon-and-text label instead of the body, and link detection still runs
        // over it.
        if (message.isNudge()) {

            holder.bodyText.setText(buildNudgeLabel());
            Linkify.addLinks(holder.bodyText, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

        } else {

            HashMap mentions = null;

            // Mentions, "[@" tokens and replies go through resolveMentions and get a mention map
            // with the listener. Other bodies are formatted without one.
            if (message.isMention() || message.getBody().contains("[@") || message.isReply()) {
                Log.d("testMentionName", body);
                // "&nbsp;" becomes a plain space before mention tokens are resolved.
                String newBody = message.getBody().replace("&nbsp;", " ");

                mentions = new HashMap();
                newBody = resolveMentions(newBody, mentions);

                holder.bodyText.setText(FormattedTextParser.buildFormattedText(
                        newBody, ((BaseFragment) listener).getMainActivity(), true, true, mentions, listener, color, false, message.getUniqueKey()));

            } else {
                Log.d("testMentionName", body + " no");
                holder.bodyText.setText(FormattedTextParser.buildFormattedText(
                        body, ((BaseFragment) listener).getMainActivity(), true, false, mentions, null, color, false, message.getUniqueKey()));

            }

            // Linkify adds URL and phone spans to the formatted text. LinkMovementMethod is what
            // makes those spans and the mention spans react to taps.
            Linkify.addLinks(holder.bodyText, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
            holder.bodyText.setMovementMethod(LinkMovementMethod.getInstance());

        }

        // A body that EmoticonManager recognises as an emoticon drops the bubble background.
        // Otherwise the background is set again, except on nudges, which keep whatever background
        // the view already has.
        if (EmoticonManager.isEmoticon(message.getBody())) {
            if (holder.labelContainer != null) {
                holder.bubble.setBackground(null);
            } else {
                holder.messageContainer.setBackground(null);
                holder.timestampText.setTextColor(holder.itemView.getResources().getColor(2131099777));
            }
        } else {
            if (holder.labelContainer != null) {
                if (!message.isNudge()) {
                    holder.bubble.setBackground(holder.itemView.getContext().getDrawable(2131231552));
                }
            } else {
                if (!message.isNudge()) {
                    holder.messageContainer.setBackground(holder.itemView.getContext().getDrawable(2131231446));
                }
                holder.timestampText.setTextColor(holder.itemView.getResources().getColor(2131099777));
            }

        }

        // Attaches longClickListener, which onBindViewHolder set to this row's message just before
        // calling this method.
        bindClickListeners(holder, message);
    }

    /**
     * Builds the nudge label: a one-character span whose space is drawn as the nudge drawable,
     * followed by a space and the nudge string. The bounds are set to the drawable's intrinsic
     * size because ImageSpan draws the drawable at its bounds.
     */
    private CharSequence buildNudgeLabel() {
        Drawable drawable = context.getResources().getDrawable(2131231443);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        SpannableString buzzString = new SpannableString(" " + context.getString(2131886383));
        SpannableString spanString = new SpannableString(" ");
        spanString.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return TextUtils.concat(spanString, buzzString);
    }

    /**
     * Binds file rows. bodyText shows the file name, fileSizeText shows the size, and the icon is
     * picked from the name.
     */
    private void bindFileMessage(MessageViewHolder holder, Message message, int position) {

        // Hides the image and reply views the recycled holder may still show from an image or text
        // row.
        holder.photoView.setVisibility(View.GONE);
        holder.messageTextView.setVisibility(View.GONE);
        holder.replyContainer.setVisibility(View.GONE);
        holder.messageText.setVisibility(View.GONE);
        holder.imageReplyMarker.setVisibility(View.GONE);
        holder.replyBar.setVisibility(View.GONE);
        holder.headerText.setVisibility(View.GONE);
        holder.imageReplyHeader.setVisibility(View.GONE);

        int viewType = getItemViewType(position);
        int color = context.getResources().getColor(2131100454);

        // Type 1 picks one color pair and type 2 the other, for the mention color and the sender
        // text.
        if (viewType == 1) {
            color = context.getResources().getColor(2131099690);
            holder.senderText.setTextColor(context.getResources().getColor(2131100428));
        } else {
            holder.senderText.setTextColor(context.getResources().getColor(2131100429));
        }

        // For replies the body goes into fileReplyText, with names resolved when it contains "[@".
        if (message.isReply()) {

            if (message.getBody().contains("[@")) {
                String body = message.getBody();
                HashMap mentions = new HashMap();
                body = resolveMentions(body, mentions);

                holder.fileReplyText.setText(FormattedTextParser.buildFormattedText(
                        body, ((BaseFragment) listener).getMainActivity(), true, true, mentions, listener, color, false, message.getUniqueKey()));
                holder.fileReplyText.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                holder.fileReplyText.setText(FormattedTextParser.buildFormattedText(
                        message.getBody(), ((BaseFragment) listener).getMainActivity(), true, true, null, listener, color, false, message.getUniqueKey()));

            }

            holder.fileReplyText.setVisibility(View.VISIBLE);
            holder.fileReplyMarker.setVisibility(View.VISIBLE);
            holder.senderText.setVisibility(View.VISIBLE);
            holder.senderText.setText(message.getDisplayDate());

        } else {
            holder.fileReplyMarker.setVisibility(View.GONE);
            holder.fileReplyText.setVisibility(View.GONE);
            holder.senderText.setVisibility(View.GONE);

        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        if (!message.getStyles().isEmpty()) {

            labelAdapter = new BackgroundAdapter();
            holder.labelList.setVisibility(View.VISIBLE);
            holder.labelList.setLayoutManager(layoutManager);
            holder.labelList.setAdapter(labelAdapter);
            labelAdapter.setBackgrounds(message.getStyles());
        } else {
            holder.labelList.setVisibility(View.GONE);
        }

        holder.messageContainer.setVisibility(View.VISIBLE);

        if (viewType == 2) {
            holder.quoteContainer.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            holder.messageContainer.setOrientation(LinearLayout.HORIZONTAL);
        }

        // Zero padding replaces the text padding that an earlier text bind may have set on
        // bodyText.
        holder.bodyText.setPadding(0, 0, 0, 0);
        holder.timestampText.setVisibility(View.VISIBLE);
        holder.timestampText.setText(MiscUtils.formatDateTime(message.getCreatedTime()));
        holder.contentLayout.setVisibility(View.GONE);
        holder.statusContainer.setVisibility(View.GONE);
        holder.loadingBar.setVisibility(View.GONE);
        holder.retryButton.setVisibility(View.GONE);
        holder.photoView.setVisibility(View.GONE);

        if (holder.overlay != null) {
            holder.overlay.setVisibility(View.GONE);
        }

        // The emoticon check looks at the body, not the file name; an emoticon body drops the
        // bubble background.
        if (EmoticonManager.isEmoticon(message.getBody())) {
            if (holder.labelContainer != null) {
                holder.bubble.setBackground(null);
            } else {
                holder.messageContainer.setBackground(null);
                holder.timestampText.setTextColor(holder.itemView.getResources().getColor(2131099777));
            }
        } else {

            if (holder.labelContainer != null) {
                holder.bubble.setBackground(holder.itemView.getContext().getDrawable(2131231552));
            } else {
                holder.messageContainer.setBackground(holder.itemView.getContext().getDrawable(2131231446));
                holder.timestampText.setTextColor(holder.itemView.getResources().getColor(2131099777));
            }

        }

        // The file name and size come straight from the message, and the size is shown as the
        // message gives it.
        holder.bodyText.setText(message.getFileName());
        holder.fileSizeText.setText(message.getFileSize());

        // The icon and size views are made visible here because bindTextMessage hides them on
        // recycled holders.
        setFileIcon(message, holder);
        holder.fileIcon.setVisibility(View.VISIBLE);
        holder.fileSizeText.setVisibility(View.VISIBLE);

        bindClickListeners(holder, message);

    }

    /**
     * Non-file rows share longClickListener and clear the taps a file row set. File rows open on
     * tap only at status 1 or 2. They clear the long click on messageContainer, footerLayout,
     * senderText and replyContainer so a listener from an earlier binding of this recycled holder
     * is not left behind.
     */
    private void bindClickListeners(MessageViewHolder holder, Message message) {

        if (!message.isFile()) {

            // Non-file rows reach this branch only from bindTextMessage. The same listener goes on
            // every text-bearing view, and plain taps on the name and file area are cleared.
            holder.bodyText.setOnLongClickListener(longClickListener);
            holder.fileReplyText.setOnLongClickListener(longClickListener);
            holder.messageContainer.setOnLongClickListener(longClickListener);
            holder.fileLayout.setOnLongClickListener(longClickListener);
            holder.footerLayout.setOnLongClickListener(longClickListener);
            holder.senderText.setOnLongClickListener(longClickListener);
            holder.replyContainer.setOnLongClickListener(longClickListener);
            holder.fileLayout.setOnClickListener(null);
            holder.bodyText.setOnClickListener(null);
        } else {
            // File rows open the file on tap only at status 1 or 2. A long press on the reply text
            // clears its movement method before the options dialog opens.
            holder.fileLayout.setOnClickListener(view -> onBubbleClick(message, view));
            holder.bodyText.setOnClickListener(view -> onAttachmentClick(message, view));
            holder.fileLayout.setOnLongClickListener(view -> onBubbleLongClick(message, holder, view));
            holder.bodyText.setOnLongClickListener(view -> onTextBubbleLongClick(message, holder, view));
            holder.fileReplyText.setOnLongClickListener(view -> onFileReplyLongClick(holder, message, view));
            holder.messageContainer.setOnLongClickListener(null);
            holder.footerLayout.setOnLongClickListener(null);
            holder.senderText.setOnLongClickListener(null);
            holder.replyContainer.setOnLongClickListener(null);
        }

    }

}
