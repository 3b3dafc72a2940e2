/*
 * Shows a searchable contact list that can mix Contact rows with SectionHeader rows. setItems
 * filters the full list and, when no named headers remain, sorts it. The Filter from getFilter
 * asks ContactRepository for matches and stores them separately. The filtering flag decides which
 * of the two lists drives counts, view types and binding, and setFiltering(false) switches back to
 * the full list. Emptiness is reported to a SearchListListener: onEmpty or onNotEmpty after
 * setItems, and onNoResults or onNotEmpty after a search. When pinnedItem is set, it is removed
 * from both lists.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.R;
import app.chat.model.Contact;
import app.chat.model.SectionHeader;

import app.util.OptionResources;

import app.chat2.ContactRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable{
    private SearchListListener listener;
    /**
     * Full list after setItems: Contacts and, when headers are shown, named SectionHeaders.
     */
    List items;
    /**
     * Latest search results, used while filtering is true.
     */
    List filteredItems;

    private Contact pinnedItem;

    private boolean showHeaders;
    /**
     * Chooses between items and filteredItems in every list method.
     */
    private boolean filtering;
    /**
     * Last search text, cleared to empty when filtering is turned off.
     */
    private String query;
    private HashMap cache = new HashMap();
    private ContactRepository repository;

    public SearchListAdapter(SearchListListener listener,ContactRepository repository,boolean showHeaders){
        this.listener = listener;
        items = new ArrayList();
        filteredItems = new ArrayList();
        this.repository = repository;
        this.showHeaders = showHeaders;
    }

    public interface SearchListListener{
        void onItemClick(Contact contact);
        void onAvatarClick(Contact contact);
        void onNotEmpty();
        void onEmpty();
        void onNoResults();
    }
    public String getQuery(){return query;}

    public void setFiltering(boolean filtering){
        this.filtering = filtering;
        // Turning filtering off drops the query and shows the full list again. Turning it on
        // without a search shows whatever filteredItems last held.
        if (!filtering){
            query = "";
        }
        notifyDataSetChanged();
    }
    public void setItems(List items){
        if (pinnedItem != null){
            //exclude pinned item from the list
            items.remove(pinnedItem);
        }
        this.items.clear();
        boolean itemsHaveHeaders = false;
        Iterator iterator = items.iterator();
        // Without headers, only Contact elements are kept; SectionHeaders and any other types are
        // dropped.
        if (!showHeaders){
            //filter out headers
            while(iterator.hasNext()){
                Object item = iterator.next();
                if (item instanceof Contact){
                    this.items.add(item);
                }
            }
        }else{
            while(iterator.hasNext()){
                Object item = iterator.next();
                if (item instanceof SectionHeader){
                    // In this mode, headers with an empty name are dropped. A named header is kept
                    // and marks the list as having headers.
                    if (!((SectionHeader)item).getName().equals("")){
                        itemsHaveHeaders = true;
                        this.items.add(item);
                    }
                }else{
                    this.items.add(item);
                }
            }
        }

        // Counted after filtering, so input made only of unnamed headers reports onEmpty even
        // though it was not empty.
        if (this.items.size() == 0){
            listener.onEmpty();
        }else{
            listener.onNotEmpty();
        }

        // Every kept element is cast to Contact here, so this path expects only Contacts.
        // Collections.sort uses Contact's natural ordering. When named headers are present, the
        // incoming order is kept unchanged.
        if (!itemsHaveHeaders){
            //no headers were added: sort as a flat list of contacts
            List modifiableList = new LinkedList();
            Iterator listIterator = this.items.iterator();
            while (listIterator.hasNext()) {
                Contact element = (Contact) listIterator.next();
                modifiableList.add(element);
            }
            Collections.sort(modifiableList);
            this.items.clear();
            this.items.addAll(modifiableList);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        if (!filtering){
            return items.size();
        }else{
            return filteredItems.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is for Contact and type 0 for anything else, which onBindViewHolder treats as a
        // SectionHeader.
        if (!filtering){
            if (items.get(position) instanceof Contact){
                return 1;
            }
        }else{
            if (filteredItems.get(position) instanceof Contact){
                return 1;
            }
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence searchText) {
                FilterResults results = new FilterResults();
                results.values = repository.search(searchText.toString());
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread and switches the adapter into filtering
                // mode, even for an empty query.
                filtering = true;
                query = constraint.toString();
                // Keeps the repository's returned list itself, so removing the pinned item below
                // edits that list.
                filteredItems = (List) results.values;
                if (filteredItems.contains(pinnedItem)){
                    filteredItems.remove(pinnedItem);
                }
                // An empty search reports onNoResults, which is separate from the onEmpty used by
                // setItems.
                if (filteredItems.size() == 0){
                    listener.onNoResults();
                }else{
                    listener.onNotEmpty();
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item;
        // Reads from the same list that getItemCount and getItemViewType used, chosen by the
        // filtering flag.
        if (!filtering){
            item = items.get(position);
        }else{
            item = filteredItems.get(position);
        }
        // The holder's own view type decides the cast, matching the mapping in onCreateViewHolder.
        if (holder.getItemViewType() == 1){
            //contact item
            Contact contact = (Contact)item;
            SearchItemViewHolder siViewHolder = (SearchItemViewHolder)holder;
            siViewHolder.title.setText(contact.getDisplayName());
            // Row taps and avatar taps go to separate callbacks, and each is ignored when the
            // listener is null.
            siViewHolder.itemView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onItemClick(contact);
                    }
                }
            });
            Context context = holder.itemView.getContext();
            Glide.with(context)
                    .load(contact.getAvatarUrl())
                    .into(siViewHolder.avatar);
            siViewHolder.avatar.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onAvatarClick(contact);
                    }
                }
            });
            // Type 1 contacts show their description instead of a status. A null description
            // hides the subtitle.
            if (contact.getUserType() == 1){
                siViewHolder.statusIcon.setVisibility(View.GONE);
                siViewHolder.subtitle.setVisibility(contact.getPersonalMessage() != null ? View.VISIBLE : View.GONE);
                if (contact.getPersonalMessage() != null){
                    siViewHolder.subtitle.setText(contact.getPersonalMessage());
                }
            }else if (contact.getStatus() == 0){
                siViewHolder.statusIcon.setVisibility(View.GONE);
                siViewHolder.subtitle.setVisibility(View.GONE);
            }else{
                // A nonzero status shows the icon. The subtitle prefers a non-empty custom status
                // message and otherwise falls back to OptionResources' text for that status code.
                siViewHolder.statusIcon.setVisibility(View.VISIBLE);
                siViewHolder.subtitle.setVisibility(View.VISIBLE);
                if (contact.getUserType() ==1 ){
                    siViewHolder.statusIcon.setImageResource(OptionResources.getStatusIconLarge(contact.getStatus()));
                }else{
                    siViewHolder.statusIcon.setImageResource(OptionResources.getStatusIcon(contact.getStatus()));
                }
                if (contact.getStatusMessage() != null && !contact.getStatusMessage().isEmpty()){
                    siViewHolder.subtitle.setText(contact.getStatusMessage());
                }else{
                    siViewHolder.subtitle.setText(OptionResources.getStatusText(contact.getStatus()));
                }
            }
        }else{
            //section header
            SectionHeader sectionHeader = (SectionHeader)item;
            // An empty header name shows the placeholder string resource instead. setItems drops
            // such headers, so they can only arrive through search results.
            boolean placeholder = sectionHeader.getName().equals("");
            if (placeholder){
                ((SearchHeaderViewHolder)holder).label.setText(((SearchHeaderViewHolder)holder).label.getResources().getString(R.string.placeholder_header));
            }else{
                ((SearchHeaderViewHolder)holder).label.setText(sectionHeader.getName());
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 inflates the contact search row; every other type gets the header label layout.
        if (viewType == 1){
            //contact item
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_search,parent,false);
            holder = new SearchItemViewHolder(view);
        }else{
            //section header
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_label,parent,false);
            holder = new SearchHeaderViewHolder(view);
        }
        return holder;
    }

    public static class SearchItemViewHolder extends RecyclerView.ViewHolder{
        ImageView avatar;
        TextView title;
        TextView subtitle;
        ImageView statusIcon;

        public SearchItemViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.avatar_iv);
            title = v.findViewById(R.id.title_tv);
            subtitle = v.findViewById(R.id.sub_title_tv);
            statusIcon = v.findViewById(R.id.status_icon);
        }
    }
    public static class SearchHeaderViewHolder extends RecyclerView.ViewHolder{
        TextView label;

        public SearchHeaderViewHolder(View v) {
            super(v);
            label = v.findViewById(R.id.header_label);
        }
    }
}
