/*
 * Wraps another RecyclerView adapter and inserts section header rows at given positions,
 * translating each outer position into either a header or a position in the wrapped adapter.
 * setSections computes the header positions and per-section ranges. isSectionHeader and
 * getWrappedPosition then drive view types, binding and item IDs. Header view type 0 and wrapped
 * view types shifted by one keep the two kinds of holders apart.
 */
package com.garvedor.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvedor.android.R;

import java.util.Hashtable;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ContactSections extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int headerLayout = R.layout.contact_list_section;
    private int labelId = R.id.label;
    RecyclerView.Adapter adapter;
    private final Context context;
    /**
     * Set only by the wrapped adapter's onChanged; while false, the whole list, headers included,
     * reports zero items.
     */
    boolean hasItems = true;
    public Hashtable<Integer, Integer> sectionIndexes = new Hashtable<>();
    public SparseArray<SectionHeader> sections = new SparseArray<>();

    public static final class SectionHeader {
        public int itemCount;
        int position;
        public String title;

        public SectionHeader(int i, String str) {
            this.itemCount = i;
            this.title = str;
        }
    }

    public static final class SectionHeaderHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public SectionHeaderHolder(View view, int i) {
            super(view);
            this.label = (TextView) view.findViewById(i);
        }
    }

    public ContactSections(Context context, RecyclerView.Adapter wrapped) {
        this.adapter = wrapped;
        this.context = context;
        // Only onChanged is overridden, so range notifications from the wrapped adapter neither
        // refresh hasItems nor reach this adapter's observers.
        this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onChanged() {
                ContactSections.this.hasItems = ContactSections.this.adapter.getItemCount() > 0;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            return new SectionHeaderHolder(LayoutInflater.from(this.context).inflate(this.headerLayout, viewGroup, false), this.labelId);
        }
        // Undoes the +1 shift from getItemViewType before asking the wrapped adapter.
        return this.adapter.onCreateViewHolder(viewGroup, i - 1);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (isSectionHeader(i)) {
            ((SectionHeaderHolder) holder).label.setText(this.sections.get(i).title);
        } else {
            this.adapter.onBindViewHolder(holder, getWrappedPosition(i));
        }
    }

    // View type 0 is the section header; wrapped view types are shifted by one.
    @Override
    public final int getItemViewType(int i) {
        if (isSectionHeader(i)) {
            return 0;
        }
        return this.adapter.getItemViewType(getWrappedPosition(i)) + 1;
    }

    public final void setSections(CopyOnWriteArrayList<SectionHeader> copyOnWriteArrayList) {
        this.sections.clear();
        this.sectionIndexes.clear();
        SectionHeader sectionHeader = null;
        int i = 0;
        for (SectionHeader next : copyOnWriteArrayList) {
            // itemCount is read as the number of wrapped items before this header, and adding i,
            // the count of earlier headers, gives its outer position. Example: itemCounts 0, 3 and
            // 5 give header positions 0, 4 and 7, and sectionIndexes entries 0→3 and 4→6.
            next.position = next.itemCount + i;
            this.sections.append(next.position, next);
            if (sectionHeader != null) {
                this.sectionIndexes.put(sectionHeader.position, next.position - 1);
            }
            i++;
            sectionHeader = next;
        }
        // The last section has no following header, so its end is recorded as its header position
        // plus 1000; in the example that gives 7→1007.
        if (sectionHeader != null && copyOnWriteArrayList.size() > 0) {
            this.sectionIndexes.put(sectionHeader.position, sectionHeader.position + 1000);
        }
        notifyDataSetChanged();
    }

    // Maps a position in this list to the wrapped adapter's position by skipping preceding headers.
    private int getWrappedPosition(int i) {
        if (isSectionHeader(i)) {
            return -1;
        }
        int offset = 0;
        // SparseArray keeps its keys in ascending order, so the loop counts headers at or before i
        // and stops at the first later one. Example: with headers at 0, 4 and 7, i = 5 gives 5 - 2
        // = 3.
        for (int index = 0; index < this.sections.size() && this.sections.valueAt(index).position <= i; index++) {
            offset--;
        }
        return i + offset;
    }

    private boolean isSectionHeader(int i) {
        return this.sections.get(i) != null;
    }

    @Override
    public final long getItemId(int i) {
        if (isSectionHeader(i)) {
            // The header at index k in key order gets ID 2147483647 - k, counting down from
            // Integer.MAX_VALUE; wrapped rows keep the wrapped adapter's own IDs.
            return 2147483647L - ((long) this.sections.indexOfKey(i));
        }
        return this.adapter.getItemId(getWrappedPosition(i));
    }

    @Override
    public final int getItemCount() {
        if (this.hasItems) {
            return this.adapter.getItemCount() + this.sections.size();
        }
        return 0;
    }
}
