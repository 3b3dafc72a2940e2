/*
 * Lists group members as rows showing a name and a Glide-loaded avatar. setMembers copies the
 * given Contacts into the adapter's own list and redraws. A tapped row hands its Contact to the
 * MemberListener, if one was supplied.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.R;
import app.chat.model.Contact;

import java.util.ArrayList;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {
    public interface MemberListener {
        void onMemberClick(Contact member);
    }

    /**
     * The adapter's own copy of the members. Entries are cast to Contact when bound.
     */
    private ArrayList members = new ArrayList();
    private MemberListener listener;
    private Context context;

    public MemberAdapter(MemberListener listener){
        this.listener = listener;
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;

        MemberViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.avatar_iv);
            name = v.findViewById(R.id.title_tv);
        }
    }

    public void bindMember(MemberViewHolder holder,int position){
        Contact member = (Contact)members.get(position);
        // Null entries get no text, image or click listener in this bind.
        if (member != null){
            holder.name.setText(member.getDisplayName());
            Glide.with(holder.itemView.getContext())
                    .load(member.getAvatarUrl())
                    .into(holder.avatar);
            // The handler holds the Contact object itself rather than its position, so it reports
            // the member that was bound even if the list changes later.
            holder.itemView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    // With no listener, taps do nothing.
                    if (listener != null){
                        listener.onMemberClick(member);
                    }
                }
            });
        }
    }
    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_search,parent,false);
        MemberViewHolder viewHolder = new MemberViewHolder(view);
        // Remembers the parent's context from the latest holder creation.
        context = parent.getContext();
        return viewHolder;
    }

    public void setMembers(ArrayList members){
        // Clearing first replaces the contents instead of appending to them. The caller's list is
        // only read.
        this.members.clear();
        Log.d("testChatMembers",String.valueOf(members.size()) + " adapter");
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        bindMember(holder,position);
    }
}
