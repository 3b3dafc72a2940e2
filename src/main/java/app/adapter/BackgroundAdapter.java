/*
 * Shows background previews in a RecyclerView. setBackgrounds copies AlertStyle entries into the
 * adapter's own list and asks for a full redraw. Each bound row then paints its preview with that
 * entry's icon resource.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.chat.model.AlertStyle;

import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    /**
     * Raw list owned by the adapter. bindBackground casts each element to AlertStyle, so any other
     * type fails at bind time.
     */
    private ArrayList backgrounds = new ArrayList<>();
    private Context context;

    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView preview;

        BackgroundViewHolder(View v) {
            super(v);
            preview = v.findViewById(R.id.alert_background);
        }
    }

    public void bindBackground(BackgroundViewHolder holder,int position){
        AlertStyle background = (AlertStyle)backgrounds.get(position);
        // Null entries are skipped, so no background resource is set for them.
        if (background != null){
            holder.preview.setBackgroundResource(background.getIconRes());
        }
    }
    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background_preview,parent,false);
        BackgroundViewHolder viewHolder = new BackgroundViewHolder(view);
        // Remembers the parent's context from the most recent holder creation.
        context = parent.getContext();
        return viewHolder;
    }

    public void setBackgrounds(ArrayList backgrounds){
        // Copies the caller's entries, so the caller's list is never emptied here.
        this.backgrounds.clear();
        this.backgrounds.addAll(backgrounds);
        // Redraws the whole list, since no per-item change ranges are tracked.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position) {
        bindBackground(holder,position);
    }
}
