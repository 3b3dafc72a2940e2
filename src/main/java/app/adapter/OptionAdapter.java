/*
 * Lists status codes, each with text and icon from OptionResources, and a check mark on the
 * selected one. Selection starts at the given user's status; a tap reports the code to the
 * listener, then moves the check and redraws every row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalix.android.R;

import app.chat.model.Contact;

import java.util.ArrayList;
import java.util.List;

import app.util.OptionResources;

public class OptionAdapter extends RecyclerView.Adapter {


    private List items = new ArrayList();
    private OptionListener listener;
    private Context context;
    private Contact user;
    /**
     * Status code that carries the check mark; read by every bind.
     */
    private int selectedId;

    public interface OptionListener {

        void onOptionSelected(int status);
    }

    public OptionAdapter(OptionListener listener, Context context, Contact user) {
        this.listener = listener;
        this.context = context;
        this.user = user;
        // Reads the status once; later changes to the user are not reflected here.
        selectedId = user.getStatus();
    }

    public void bindOption(OptionHolder item, int position) {
        item.labelText.setText(OptionResources.getStatusText((Integer) items.get(position)));
        item.iconImage.setImageResource(OptionResources.getStatusIcon((Integer) items.get(position)));
        // selectedId is an int, so the Integer item is unboxed and compared by value.
        item.checkImage.setVisibility((selectedId == (Integer) items.get(position)) ? View.VISIBLE : View.GONE);
        item.itemView.setOnClickListener(v -> {
            // The listener hears the new code before the local selection changes and the rows
            // redraw.
            listener.onOptionSelected((Integer)items.get(position));
            selectedId = (Integer) items.get(position);
            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {


        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cell_option, viewGroup, false);
        return new OptionHolder(view);
    }

    /**
     * Keeps the caller's list itself; entries must be Integers, or the casts in bindOption fail.
     */
    public void setItems(List list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        OptionHolder item = (OptionHolder) viewHolder;

        bindOption(item, position);
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter.
     */
    public class OptionHolder extends RecyclerView.ViewHolder {

        ImageView iconImage;
        TextView labelText;
        ImageView checkImage;

        public OptionHolder(@NonNull View itemView) {
            super(itemView);
            this.iconImage = itemView.findViewById(2131296953);
            this.labelText = itemView.findViewById(2131296954);
            this.checkImage = itemView.findViewById(2131296895);
        }
    }
}
