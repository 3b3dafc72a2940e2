/*
 * Shows a map of icon keys to drawable resource ids as a grid of images. setIcons takes a snapshot
 * of the keys in the map's iteration order, and each row binds the resource for its key. A tap
 * reports that key through IconMapListener.onIconSelected. The same listener interface carries the
 * call-panel callbacks used by CallControlAdapter.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class IconMapAdapter extends RecyclerView.Adapter<IconMapAdapter.IconViewHolder> {
    public interface IconMapListener{
        void onCallStarted();
        void onRejectCall();
        void onAcceptCall();
        void onShareClick();
        void onCameraClick();
        void onMuteClick();
        void onSpeakerClick();
        void onHoldClick();
        void onVideoClick();
        void onIconSelected(String key);
    }

    /**
     * Positions index into this key list, taken from the map's key set in iteration order.
     */
    private List keys = new LinkedList();
    private Map icons = new LinkedHashMap();
    private final IconMapListener listener;

    public IconMapAdapter(IconMapListener l){
        listener = l;
    }

    public static class IconViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public IconViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.icon_iv);
        }
    }

    public void bindIcon(IconViewHolder holder,int position){
        // Map values are cast to Integer and used as drawable resource ids.
        holder.icon.setImageResource((Integer) icons.get(keys.get(position)));
        holder.icon.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Reports the key at the position captured when the row was bound.
                listener.onIconSelected((String)keys.get(position));
            }
        });
    }
    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon_map,parent,false);
        return new IconViewHolder(view);
    }

    public void setIcons(Map icons){
        // The map itself is kept, but its keys are copied. Keys added to the map later do not
        // appear until setIcons is called again.
        this.icons = icons;
        keys.clear();
        keys.addAll(this.icons.keySet());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        bindIcon(holder,position);
    }
}
