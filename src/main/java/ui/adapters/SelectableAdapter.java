/*
 * Adapter base that tracks selection as a list of item paths, so an item counts as selected
 * whenever its getPath() is in selectedPaths. clearSelection, selectAll and updateData change the
 * data or selection and then call l(); toggleSelection only edits the list. The list passed in is
 * used and changed in place.
 */
package ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import collections.CollectionUtils;
import selection.SelectableItem;

public abstract class SelectableAdapter extends RecyclerView.Adapter {

    private static final String TAG;
    public static final Companion Companion = new Companion();

    static {
        TAG = "SelectableAdapter";
    }

    private List<? extends SelectableItem> items; private List<String> selectedPaths;

    public SelectableAdapter(List<? extends SelectableItem> items, List<String> selectedPaths) {
        super();
        this.items = items;
        this.selectedPaths = selectedPaths;
    }

    public void clearSelection() {
        this.selectedPaths.clear();
        this.l();
    }

    public final List<SelectableItem> getItems() {
        return (List) this.items;
    }

    public int getSelectedCount() {
        return this.selectedPaths.size();
    }

    public final List<String> getSelectedPaths() {
        return this.selectedPaths;
    }

    public boolean isSelected(SelectableItem item) {
        return this.selectedPaths.contains(item.getPath());
    }

    /**
     * Rebuilds the selection from scratch: the list is cleared, then every item's path is added in
     * item order. With three items of distinct paths and one already selected, it ends with
     * exactly three paths.
     */
    public final void selectAll() {
        this.selectedPaths.clear();
        List paths = this.selectedPaths;
        Iterable source = (Iterable)this.items;
        Collection collected = (Collection)(new ArrayList(CollectionUtils.collectionSizeOrDefault(source, 10)));
        Iterator iterator = source.iterator();

        while(iterator.hasNext()) {
            collected.add(((SelectableItem)iterator.next()).getPath());
        }

        paths.addAll((Collection)collected);
        this.l();
    }

    public final void updateData(List<? extends SelectableItem> items, List<String> selectedPaths) {
        this.items = (List) items;
        this.selectedPaths = (List) selectedPaths;
        this.l();
    }

    public void toggleSelection(SelectableItem item) {
        // remove(Object) drops only the first matching entry, so a duplicated path loses one copy
        // per toggle.
        if (this.selectedPaths.contains(item.getPath())) {
            this.selectedPaths.remove(item.getPath());
        } else {
            this.selectedPaths.add(item.getPath());
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
