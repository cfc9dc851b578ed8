/*
 * Lists AppInfo2 entries in the shared item_app_info row layout, showing icon, name and a radio
 * button that mirrors each item's isChecked. The memory text is hidden. A tap anywhere on a row
 * passes the row's current position to a BatterySaverItemListener. The adapter never changes
 * checked state itself, so the radio only changes once the item changes and the row is bound
 * again.
 */
package com.garnenia.appsinginc.adapter;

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
import com.garnenia.appsinginc.model.AppInfo2;

import java.util.List;

public class BatterySaverAdapter extends RecyclerView.Adapter<BatterySaverAdapter.ViewHolder> {

    private List<AppInfo2> items;
    private BatterySaverItemListener listener;

    public BatterySaverAdapter(List<AppInfo2> apps) {
        // The list is kept by reference, so any change the caller makes to it must be followed by
        // a notify call on this adapter.
        items = apps;
    }

    public void setListener(BatterySaverItemListener listener) {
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
        AppInfo2 item = items.get(position);
        holder.appIcon.setImageDrawable(item.getIcon());
        holder.appName.setText(item.getName());

        // The checked state is applied on every bind, because a recycled holder still shows the
        // state of the item it last displayed.
        holder.selected.setChecked(item.isChecked());
        // The position is read when the tap happens, so it stays correct after rows shift; a tap
        // before setListener is ignored.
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
            // INVISIBLE hides the memory text but keeps its space, so rows line up the same way as
            // in layouts where it is shown.
            appMemory.setVisibility(View.INVISIBLE);
        }

    }

    public interface BatterySaverItemListener {
        void onItemClick(int position);
    }
}
