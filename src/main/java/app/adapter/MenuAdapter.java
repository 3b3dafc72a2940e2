/*
 * Binds a caller-supplied list of menu titles, choosing the view type by title, and adds an
 * invite-count badge on the Invites row. The switch's initial state comes from shared preferences
 * when its holder is created, and later changes are reported through onGroupsToggled.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;

import java.util.LinkedList;

/**
 * Menu list of titles. The "Settings" entry is drawn as the row that holds the groups switch and
 * every other title as a plain row; a tap on a row, outside the switch, reports its title. Items
 * are compared with equals against these literal titles.
 */
public class MenuAdapter extends RecyclerView.Adapter {



    /**
     * The caller's list is kept by reference; changes to it need a notify call to show.
     */
    private LinkedList items;
    private MenuListener listener;

    public interface MenuListener {
        void onMenuItemClick(String title);
        void onGroupsToggled(boolean isChecked);
    }
    /**
     * Read at bind time for the Invites badge; setInviteCount redraws every row.
     */
    private int inviteCount = 0;
    public void setInviteCount(int count) {
        this.inviteCount = count;
        notifyDataSetChanged();
    }
    public MenuAdapter(LinkedList items, MenuListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Type 2 inflates a plain row; any other type, which getItemViewType gives only for
        // Settings, inflates the switch row.
        if (viewType == 2) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.cell_menu_item, viewGroup, false);
            return new RowHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.cell_groups_row, viewGroup, false);
            return new SwitchHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return  (items.get(position).equals("Settings")) ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {


        if (viewHolder instanceof RowHolder) {
            RowHolder rowHolder = (RowHolder) viewHolder;
            rowHolder.title.setText((CharSequence) items.get(position));

            // Rows are reused, so the badge is hidden explicitly on every row except Invites with
            // a positive count, e.g. count 3 shows "3" and count 0 hides it.
            if (items.get(position).equals("Invites")) {
                if (inviteCount > 0) {
                    rowHolder.badge.setVisibility(View.VISIBLE);
                    rowHolder.badge.setText(String.valueOf(inviteCount));
                } else {
                    rowHolder.badge.setVisibility(View.GONE);
                }
            } else {
                rowHolder.badge.setVisibility(View.GONE);
            }
        } else {
            SwitchHolder switchHolder = (SwitchHolder) viewHolder;
            // The listener is attached after the constructor has restored the checked state, so
            // restoring does not report a toggle.
            switchHolder.toggle.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onGroupsToggled(isChecked));
        }
        // Reads the title at tap time using the position captured at bind time.
        viewHolder.itemView.setOnClickListener(v -> listener.onMenuItemClick((String) items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static public class SwitchHolder extends RecyclerView.ViewHolder {

        Switch toggle;

        SwitchHolder(@NonNull View view) {
            super(view);
            toggle = view.findViewById(R.id.toggle);
            // Defaults to false; setChecked is called only when the stored flag is true, otherwise
            // the layout's initial state stays.
            boolean isToggled =  MeldalixApplication.getInstance().getSharedPreferences().getBoolean("SHOULD_SHOW_GROUPS", false);
            if (isToggled) {
                toggle.setChecked(isToggled);
            }
        }
    }

    static public class RowHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView badge;
        RowHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.title);
            badge = view.findViewById(R.id.invites_badge);
        }
    }
}
