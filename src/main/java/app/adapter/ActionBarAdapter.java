/*
 * Shows a row of icon cells, one per string, and hands taps to a listener that must also be a
 * BaseFragment, which supplies the activity for drawable lookup and the localized strings. Binding
 * picks each icon by name, splits the screen width evenly across cells and highlights the cell
 * equal to the selected string.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalix.android.R;

import app.chat.BaseFragment;
import app.util.EmoticonManager;
import app.util.MiscUtils;

public class ActionBarAdapter extends RecyclerView.Adapter {

    /**
     * Four null entries until setItems replaces the array, so getItemCount reports 4 before then.
     */
    private String[] items = new String[4];
    private final ActionListener listener;
    /**
     * Holds the highlighted string; matching is by equals, so every cell with an equal string is
     * highlighted.
     */
    private String selected = "";

    public interface ActionListener {
        void onItemPicked(String item);
        void onRemove();

        void onClear();
    }

    public ActionBarAdapter(ActionListener listener) {
        this.listener = listener;
    }

    public void bindAction(ActionHolder item, int position) {

        String emoticon = EmoticonManager.getFirstEmoticonInCategory(items[position]);
        if (!emoticon.equals("")) {
            // Parentheses are stripped to form the drawable name, so an emoticon "(smile)" would
            // look up "smile"; with no emoticon the item string itself is the name.
            item.actionImage.setImageResource(MiscUtils.getDrawableId(((BaseFragment)listener).getMainActivity(), emoticon.replace("(","").replace(")", "")));
        }else {
            item.actionImage.setImageResource(MiscUtils.getDrawableId(((BaseFragment)listener).getMainActivity(), items[position]));

        }
        // Integer division of the screen width, e.g. 1080 px over 4 items gives 270 px per cell.
        item.itemView.getLayoutParams().width = (item.itemView.getContext().getResources().getDisplayMetrics().widthPixels / items.length);
        item.actionImage.setOnClickListener(v -> {

            // Compares against localized strings from the fragment, so the listener must be a
            // BaseFragment. Items matching remove or clear go to onRemove or onClear.
            if (items[position].equals(((BaseFragment)listener).getString(R.string.remove))) {
                listener.onRemove();
            } else if (items[position].equals(((BaseFragment)listener).getString(R.string.clear))||items[position].equals(((BaseFragment)listener).getString(R.string.clear_media))) {
                listener.onClear();
            }
                else {
                listener.onItemPicked(items[position]);
            }
            // The last item never becomes selected. No notify call follows, so the highlight
            // changes only at the next rebind.
            if (position != items.length - 1) {
                selected = items[position];
            }
        });
        item.actionImage.setBackgroundResource(selected.equals(items[position]) ?
                R.drawable.background_circle_yellow : R.drawable.background_circle);
        item.indicatorView.setVisibility((selected.equals(items[position])) ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public ActionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {


        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cell_action, viewGroup, false);
        return new ActionHolder(view);
    }

    /**
     * Neither this nor setSelected redraws; a caller must notify the adapter for the highlight to
     * move.
     */
    public void selectAt(int position) {
        selected = items[position];
    }

    public void setSelected(String name) {
        this.selected = name;
    }

    public void setItems(String[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ActionHolder item = (ActionHolder) viewHolder;

        bindAction(item, position);
    }

    public static class ActionHolder extends RecyclerView.ViewHolder {

        ImageView actionImage;
        View indicatorView;

        ActionHolder(@NonNull View itemView) {
            super(itemView);
            this.actionImage = (ImageView) itemView.findViewById(R.id.action_image);
            this.indicatorView = itemView.findViewById(R.id.width_indicator);
        }
    }
}
