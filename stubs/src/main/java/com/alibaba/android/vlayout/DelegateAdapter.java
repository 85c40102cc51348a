// Stand-in for vlayout's DelegateAdapter (com.alibaba.android.vlayout, not served on Maven
// Central): chains sub-adapters one after another, each laid out by its own LayoutHelper.
package com.alibaba.android.vlayout;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A sub-adapter of a DelegateAdapter, giving the LayoutHelper for its items.
     */
    public static abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final VirtualLayoutManager layoutManager;
    private final boolean hasConsistItemType;
    private final List<Adapter> adapters = new ArrayList<>();
    private final List<LayoutHelper> helpers = new ArrayList<>();
    /** View type of this adapter → sub-adapter that creates the holders. */
    private final SparseArray<Adapter> typeOwners = new SparseArray<>();
    /** Without consistent item types: view type of this adapter = index here of {sub-adapter, its type}. */
    private final List<Object[]> ownTypes = new ArrayList<>();

    /**
     * @param hasConsistItemType true when equal view types of different sub-adapters share holders
     */
    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.layoutManager = layoutManager;
        this.hasConsistItemType = hasConsistItemType;
    }

    public void addAdapter(Adapter adapter) {
        adapters.add(adapter);
        helpers.add(adapter.onCreateLayoutHelper());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateRanges();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(helpers.get(adapters.indexOf(adapter)).start + positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });
        updateRanges();
        notifyDataSetChanged();
    }

    private void updateRanges() {
        int start = 0;
        for (int i = 0; i < adapters.size(); i++) {
            LayoutHelper helper = helpers.get(i);
            helper.start = start;
            helper.itemCount = adapters.get(i).getItemCount();
            start += helper.itemCount;
        }
        layoutManager.setLayoutHelpers(new ArrayList<>(helpers));
    }

    /** Index of the sub-adapter holding position. */
    private int findAdapter(int position) {
        for (int i = 0; i < helpers.size(); i++) {
            LayoutHelper helper = helpers.get(i);
            if (position >= helper.start && position < helper.start + helper.itemCount) {
                return i;
            }
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int index = findAdapter(position);
        Adapter adapter = adapters.get(index);
        int type = adapter.getItemViewType(position - helpers.get(index).start);
        if (hasConsistItemType) {
            typeOwners.put(type, adapter);
            return type;
        }
        for (int i = 0; i < ownTypes.size(); i++) {
            if (ownTypes.get(i)[0] == adapter && (Integer) ownTypes.get(i)[1] == type) {
                return i;
            }
        }
        ownTypes.add(new Object[]{adapter, type});
        return ownTypes.size() - 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (hasConsistItemType) {
            return typeOwners.get(viewType).onCreateViewHolder(parent, viewType);
        }
        Object[] own = ownTypes.get(viewType);
        return ((Adapter) own[0]).onCreateViewHolder(parent, (Integer) own[1]);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int index = findAdapter(position);
        adapters.get(index).onBindViewHolder(holder, position - helpers.get(index).start);
    }
}
