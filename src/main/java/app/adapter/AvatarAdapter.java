/*
 * Shows one avatar per user id and reports taps with the resolved contact. Each id is looked up in
 * the application's contact store as a string, with the current user as fallback; ids that resolve
 * to nobody get a blank, untappable cell.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;
import com.bumptech.glide.Glide;

import app.chat.model.Contact;

import java.util.ArrayList;

public class AvatarAdapter extends RecyclerView.Adapter {

    /**
     * Holds Long user ids; bindAvatar casts each entry, so any other type throws
     * ClassCastException.
     */
    private ArrayList items = new ArrayList();
    private AvatarListener listener;
    public interface AvatarListener {
        void onAvatarClick(Contact contact);
    }

    public AvatarAdapter(AvatarListener listener) {
        this.listener = listener;
    }

    private Context context;

    public void bindAvatar(AvatarHolder item, int position) {
        Long userId = (Long)items.get(position);
        Contact contact = MeldalixApplication.getInstance().getContactStore().findUser(String.valueOf(userId));
        Contact currentUser = MeldalixApplication.getInstance().getCurrentUser();
        // The current user is used only when the store has no entry for the id and the id is the
        // current user's.
        if (contact == null &&
                currentUser.getId()== userId ) {
            contact = currentUser;
        }
        if (contact != null) {
            // Glide loads the avatar URL asynchronously into the recycled image view.
            Glide.with(item.itemView.getContext()).load(contact.getAvatarUrl()).into(item.avatarImage);
            Contact finalContact = contact;
            item.itemView.setOnClickListener(v -> {
                Log.d("showSeenDialog", "inside2");
                listener.onAvatarClick(finalContact);
            });
        } else {
            // Holders are recycled, so the image and listener from a previous binding are cleared
            // rather than left showing.
            Glide.with(item.itemView.getContext()).clear(item.avatarImage);
            item.itemView.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public AvatarHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cell_seen_avatar_group, viewGroup, false);
        context = viewGroup.getContext();
        return new AvatarHolder(view);
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the adapter.
     */
    public void setItems(ArrayList newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        AvatarHolder item = (AvatarHolder) viewHolder;

        bindAvatar(item, position);
    }

    static public class AvatarHolder extends RecyclerView.ViewHolder {

        ImageView avatarImage;


        AvatarHolder(@NonNull View itemView) {
            super(itemView);
            this.avatarImage = (ImageView) itemView.findViewById(R.id.avatar_grp);

        }
    }
}
