/*
 * Lists read receipts with the reader's name, avatar and formatted read time, and reports taps
 * with the reader's contact. Each receipt's user id is looked up as a string in the application's
 * contact store, falling back to the current user when the id is theirs.
 */
package app.adapter;

import android.util.Log;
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

import app.chat.model.Contact;
import app.chat.model.ReadReceipt;

import java.util.ArrayList;

import app.util.MiscUtils;

public class ReceiptAdapter extends RecyclerView.Adapter {

    /**
     * Holds ReadReceipt entries; bindReceipt casts each one.
     */
    private ArrayList items = new ArrayList();
    private ReceiptListener listener;
    public interface ReceiptListener {
        void onReceiptClick(Contact contact);
    }

    public ReceiptAdapter(ReceiptListener listener) {
        this.listener = listener;
    }

    public void bindReceipt(ReceiptHolder item, int position) {
        ReadReceipt receipt = (ReadReceipt) items.get(position);
        Contact contact = MeldalixApplication.getInstance().getContactStore().findUser(String.valueOf(receipt.getUserId()));
        Contact currentUser = MeldalixApplication.getInstance().getCurrentUser();
        // The current user is chosen only when the store has no entry and the receipt's id is the
        // current user's.
        if (contact == null && currentUser.getId() == receipt.getUserId()) {
            contact = currentUser;
        }
        // A receipt whose user cannot be resolved gets empty fields and no click listener.
        if (contact != null) {
            item.nameText.setText(contact.getDisplayName());
            // Glide loads the avatar asynchronously; the else branch clears it because holders are
            // recycled.
            Glide.with(item.itemView.getContext()).load(contact.getAvatarUrl()).into(item.avatarImage);


            // The read time is formatted once and used for both the text and the log line below.
            String strDt = MiscUtils.formatDateTime(receipt.getReadTime());

            item.timeText.setText(strDt);
            Contact finalContact = contact;
            item.itemView.setOnClickListener(v -> {
                // A null listener is tolerated: taps then do nothing.
                if (listener != null) {
                    listener.onReceiptClick(finalContact);
                }
            });

            // Logs every resolved bind with the reader's name and read time.
            Log.d("testMsgReceived", " Local Date and Time: " + strDt +
                    " name "+contact.getDisplayName());
        } else {
            item.nameText.setText("");
            Glide.with(item.itemView.getContext()).clear(item.avatarImage);
            item.timeText.setText("");
            item.itemView.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public ReceiptHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cell_receipt_item, viewGroup, false);
        return new ReceiptHolder(view);
    }

    /**
     * Copies the entries, so the caller may reuse its list afterwards.
     */
    public void setItems(ArrayList items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ReceiptHolder item = (ReceiptHolder) viewHolder;

        bindReceipt(item, position);
    }

    /**
     * Views are found once per inflated row.
     */
    static public class ReceiptHolder extends RecyclerView.ViewHolder {

        ImageView avatarImage;
        TextView nameText;
        TextView timeText;

        ReceiptHolder(@NonNull View itemView) {
            super(itemView);
            this.avatarImage = (ImageView) itemView.findViewById(2131296796);
            this.nameText = (TextView) itemView.findViewById(2131296420);
            this.timeText = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
