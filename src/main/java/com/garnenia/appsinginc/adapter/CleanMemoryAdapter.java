/*
 * Lists CleanItem entries with icon, name, formatted memory and a radio button for the checked
 * state, using item_app_info rows. What is shown depends on the Android version: from API 26
 * onward the memory text and radio are hidden. Row taps pass the current position to a
 * CleanMemoryItemListener. The list is shared with the caller and never changed here.
 */
package com.garnenia.appsinginc.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.model.CleanItem;
import com.garnenia.appsinginc.util.SizeFormatter;

import java.util.List;

public class CleanMemoryAdapter extends RecyclerView.Adapter<CleanMemoryAdapter.ViewHolder> {

    private List<CleanItem> items;
    private CleanMemoryItemListener listener;

    public CleanMemoryAdapter(List<CleanItem> apps) {
        items = apps;
    }

    public void setListener(CleanMemoryItemListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_app_info, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {
        CleanItem item = items.get(position);
        holder.appIcon.setImageDrawable(item.getIcon());
        holder.appName.setText(item.getName());
        // From Android 8.0 (API 26) the memory text and radio are hidden; on older versions the
        // memory is formatted and shown. The SDK version is fixed on a given device, so every row
        // takes the same branch, and a recycled holder never needs to be made visible again.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            holder.appMemory.setVisibility(View.INVISIBLE);
            holder.selected.setVisibility(View.INVISIBLE);
        }
        else {
            holder.appMemory.setText(SizeFormatter.formatSize(item.getMemory()));
        }

        // The checked state is set on every bind, even when the radio is hidden, so recycled rows
        // never keep another item's state.
        holder.selected.setChecked(item.isChecked());
        // The position is read at tap time so it stays correct after rows shift; without a
        // listener the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.app_icon)
        ImageView appIcon;

        @BindView(R.id.app_name)
        TextView appName;

        @BindView(R.id.app_memory)
        TextView appMemory;

        @BindView(R.id.app_selected)
        RadioButton selected;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public interface CleanMemoryItemListener {
        void onItemClick(int position);
    }
}
