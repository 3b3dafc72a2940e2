/*
 * Builds the dashboard list of conversations: each row shows the contact's avatar, status icon,
 * name, a preview of one chosen message with a sender prefix, a count badge and the update time.
 * setItems keeps only conversations that have a contact, and bindConversation derives every field
 * from the Conversation plus the application's current user and contact store. The preview takes a
 * form chosen by message kind, with formatted bodies passing through replaceUserTags and
 * FormattedTextParser. The listener is cast to BaseFragment for its activity, and the context
 * captured when a row is inflated is later used for the voice icon.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;
import com.bumptech.glide.Glide;

import app.chat.BaseFragment;
import app.chat.model.Contact;
import app.chat.model.Conversation;
import app.chat.model.Message;

import java.util.LinkedList;
import java.util.List;

import app.util.FormattedTextParser;
import app.util.MiscUtils;
import app.util.OptionResources;

public class ConversationAdapter extends RecyclerView.Adapter {

    /**
     * A LinkedList, so items.get(position) in binding walks the list; setItems fills it only with
     * conversations that have a contact.
     */
    private List items = new LinkedList();
    private ConversationListener listener;

    private Context context;
    public interface ConversationListener {

        void onConversationClick(Conversation conversation);
    }

    public ConversationAdapter(ConversationListener listener) {
        this.listener = listener;
    }

    /**
     * When the contact or the current user is missing nothing is set, so a recycled row keeps what
     * it showed before.
     */
    public void bindConversation(ConversationHolder item, int position) {
        Conversation conversation = (Conversation) items.get(position);

        if ((conversation.getContact() != null) && (MeldalixApplication.getInstance().getCurrentUser() != null)) {
            Glide.with(item.itemView.getContext()).load(conversation.getContact().getAvatarUrl()).into(item.avatarImage);

            // Status 0 hides the icon; any other status shows it, large when there are more than
            // two messages (e.g. 3), otherwise small.
            if (conversation.getContact().getStatus() != 0) {
                item.statusImage.setVisibility(View.VISIBLE);

                if (conversation.getMessages().size()> 2) {
                    item.statusImage.setImageResource(OptionResources.getStatusIconLarge(conversation.getContact().getStatus()));
                } else {
                    item.statusImage.setImageResource(OptionResources.getStatusIcon(conversation.getContact().getStatus()));
                }
            } else {
                item.statusImage.setVisibility(View.GONE);
            }

            // Preview, unread styling and time are only set when there is at least one message;
            // without one they are emptied and the badge hidden.
            if (conversation.getMembers().size() > 0) {



                // From API 24 the preview source is the first member that is not hidden, system or
                // service; below that it is simply element 0.
                Message lastMessage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? (Message)conversation.getMembers().stream().filter(message -> isRegularMessage((Message) message)).findFirst().orElse(null) : (Message)conversation.getMembers().get(0);
                // If every member is filtered out, element 0 is used anyway.
                if (lastMessage == null) {
                    lastMessage = (Message) conversation.getMembers().get(0);
                }
                String  senderPrefix = "";
                // A message sent by the current user is prefixed with the localized "you" string
                // and a space.
                if (lastMessage.getFromId() == MeldalixApplication.getInstance().getCurrentUser().getId()) {

                    senderPrefix = item.itemView.getContext().getString(R.string.you)+" ";
                }

                CharSequence mess = null;

                if (lastMessage.isVoice()) {

                    // Bounds must be set before an ImageSpan can draw the drawable; the span
                    // replaces the single space in ss2, giving prefix, mic icon, then the spaced
                    // voice text.
                    Drawable d = context.getResources().getDrawable(R.drawable.ic_mic_24dp2);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    SpannableString ss1 = new SpannableString(" "+context.getString(R.string.voice_message));
                    SpannableString ss2 = new SpannableString(" ");
                    ss2.setSpan(new ImageSpan(d), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mess = TextUtils.concat(senderPrefix, TextUtils.concat(ss2, ss1));

                } else if (lastMessage.isHtml()||lastMessage.getBody().contains("[@")) {
                    String messageText = lastMessage.getBody().replace("&nbsp;", " ");
                    messageText = replaceUserTags(messageText);
                    // Casting the listener means it must be a BaseFragment, or a
                    // ClassCastException is thrown here.
                    mess = TextUtils.concat(senderPrefix, FormattedTextParser.buildFormattedText(messageText, ((BaseFragment)listener).getMainActivity(), false, false, null, null, Integer.MAX_VALUE, false, lastMessage.getUniqueKey()));
                } else if ((!lastMessage.isImage()) && (conversation.getContact() != null) && !lastMessage.isFile()
                        && !lastMessage.isLocation() && !lastMessage.isCrosspost() && !lastMessage.isVoice()) {
                    // Plain text bodies of a conversation with a contact are formatted the same
                    // way, without tag replacement.
                    mess = TextUtils.concat(senderPrefix, FormattedTextParser.buildFormattedText(lastMessage.getBody(), ((BaseFragment)listener).getMainActivity(), false, false, null, null, Integer.MAX_VALUE, false, lastMessage.getUniqueKey()));
                } else if (lastMessage.isFile()) {

                    // File previews join the localized label, ": ", the file name, a space and the
                    // size.
                    String text = item.messageText.getResources().getString(R.string.file_message) + ": " + lastMessage.fileName + " " + lastMessage.getFileSize();
                    mess = TextUtils.concat(senderPrefix, text);
                } else if (lastMessage.isImage()) {
                    mess = TextUtils.concat(senderPrefix, item.messageText.getResources().getString(R.string.image_msg_title));
                } else if (lastMessage.isCrosspost()) {
                    mess = TextUtils.concat(senderPrefix, item.messageText.getResources().getString(R.string.user_crosspost_message));
                } else if (lastMessage.isLocation()) {
                    mess = TextUtils.concat(senderPrefix, item.messageText.getResources().getString(R.string.location_msg_title));
                } else if (lastMessage.isVoice()) {
                    mess = TextUtils.concat(senderPrefix, item.messageText.getResources().getString(R.string.audio_message_title));
                }
                // Other message kinds keep the text already shown
                if (mess != null) {
                    item.messageText.setText(mess);
                }
                // A positive message count shows the badge with the count and makes the preview
                // bold black; zero or below hides the badge and greys the text.
                if (conversation.getMessageCount() > 0) {
                    item.badgeBorder.setVisibility(View.VISIBLE);
                    item.badgeText.setText(Integer.toString(conversation.getMessageCount()));
                    item.messageText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    item.messageText.setTextColor(Color.BLACK);
                } else {
                    item.badgeBorder.setVisibility(View.GONE);
                    item.messageText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    item.messageText.setTextColor(item.messageText.getResources().getColor(R.color.colorLightGray));
                }
                // The time comes from the conversation's updatedAt, not from the chosen message.
                item.timeText.setText(MiscUtils.formatTimestamp(conversation.getUpdatedAt()));
            } else {
                item.messageText.setText("");
                item.badgeBorder.setVisibility(View.GONE);
                item.timeText.setText("");
            }
            item.nameText.setText(conversation.getContact().getDisplayName());
            // The listener captures this Conversation object, not the position.
            item.itemView.setOnClickListener(v -> listener.onConversationClick(conversation));

        }
    }

    // Replaces "[@id]" tags with the display name of the tagged contact
    private String replaceUserTags(String text) {
        // Each pass resolves the first "[@...]" tag and replaces every identical occurrence via
        // String.replace, e.g. "[@42] hi [@42]" gets both tags turned into the same name in one
        // pass.
        String mensaje = text;
        while (mensaje.contains("[@")) {
            String at = "[@";
            String closing = "]";

            int openingIndex = mensaje.indexOf(at);

            int closingIndex = mensaje.indexOf(closing, openingIndex + at.length());

            // Stops on a tag with no closing bracket (indexOf gives -1) or an empty tag such as
            // "[@]", leaving it and any later tags unresolved.
            if (closingIndex <= openingIndex + at.length() || closingIndex <= 0) {
                break;
            }

            String loginName = mensaje.substring(openingIndex + at.length(), closingIndex);

            Contact currentUser = MeldalixApplication.getInstance().getCurrentUser();

            Contact contact = MeldalixApplication.getInstance().getContactStore().findUser(loginName);
            Contact target = currentUser;

            String tagReplace = mensaje.substring(openingIndex, closingIndex + 1);

            // A found contact wins. If none is found and the id is the current user's, the current
            // user stays the target; otherwise target becomes null and the deleted-user label is
            // used.
            if (contact != null ||
                    !String.valueOf(currentUser.getId()).equals(loginName)) {
                target = contact;
            }

            if (target != null) {
                mensaje = mensaje.replace(tagReplace, target.getDisplayName());
            } else {
                mensaje = mensaje.replace(tagReplace, MeldalixApplication.getInstance().getResources().getString(R.string.deleted_user_name));
            }
        }
        return mensaje;
    }

    @NonNull
    @Override
    public ConversationHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {


        // Holds the context of the most recent parent; bindConversation uses it for the voice icon
        // and its label.
        context= viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cell_dashboard_item, viewGroup, false);
        return new ConversationHolder(view);

    }

    public void setItems(List items) {
        // Clearing, refilling and notifying happen under the list's lock; conversations without a
        // contact are dropped, so the list may be shorter than the input.
        synchronized (this.items) {
            this.items.clear();
            for (Object item : items) {
                Conversation conversation = (Conversation) item;
                if (conversation.getContact() != null) {

                    this.items.add(conversation);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ConversationHolder item = (ConversationHolder) viewHolder;

        bindConversation(item, position);
    }

    /**
     * Used only by the API 24 stream filter to pick the preview message.
     */
    static private boolean isRegularMessage(Message message) {
        return !(message.isHidden() || message.isSystemMessage() || message.isServiceMessage());
    }
    /**
     * Looks up the row's views once when the holder is created, so binding only sets values.
     */
    public static class ConversationHolder extends RecyclerView.ViewHolder {

        ImageView avatarImage;
        TextView nameText;
        TextView messageText;
        TextView timeText;
        TextView badgeText;
        View badgeBorder;
        ImageView statusImage;
        public ConversationHolder(@NonNull View itemView) {
            super(itemView);
            this.avatarImage = (ImageView) itemView.findViewById(2131296795);
            this.nameText = (TextView) itemView.findViewById(2131296787);
            this.messageText = (TextView) itemView.findViewById(2131296403);
            this.timeText = (TextView) itemView.findViewById(R.id.time_value);
            this.badgeText = (TextView) itemView.findViewById(R.id.badge);
            this.statusImage = (ImageView) itemView.findViewById(R.id.status_view);
            this.badgeBorder = itemView.findViewById(R.id.badge_border);
        }
    }
}
