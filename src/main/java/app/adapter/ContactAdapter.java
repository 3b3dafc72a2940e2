/*
 * Lists selectable contacts, showing each one's display name and an avatar loaded by Glide from
 * its URL. A tapped row's Contact is reported to the ContactListener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.R;
import app.chat.model.Contact;

import java.util.LinkedList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
    public interface ContactListener {
        void onContactClick(Contact contact);
    }

    /**
     * Elements must be Contact. This is the list last passed to setContacts, not a copy.
     */
    private List contacts = new LinkedList();
    private ContactListener listener;

    public ContactAdapter(ContactListener listener){
        this.listener = listener;
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView avatar;

        ContactViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.contact_tv);
            avatar = v.findViewById(R.id.avatar_iv);
        }
    }
    public void bindContact(ContactViewHolder holder,int position){
        holder.name.setText(((Contact)contacts.get(position)).getDisplayName());
        // Glide loads the avatar into the ImageView asynchronously, scoped to the row's context.
        Glide.with(holder.itemView.getContext())
                .load(((Contact)contacts.get(position)).getAvatarUrl())
                .into(holder.avatar);
        // The handler captures the bind-time position and looks the contact up again on click, so
        // it reports whatever the list holds at that index when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                listener.onContactClick((Contact)contacts.get(position));
            }
        });
    }
    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_contact,parent,false);
        return new ContactViewHolder(view);
    }

    public void setContacts(List contacts){
        // Keeps a reference to the caller's list, so later edits to it appear after the next
        // refresh.
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        bindContact(holder,position);
    }
}
