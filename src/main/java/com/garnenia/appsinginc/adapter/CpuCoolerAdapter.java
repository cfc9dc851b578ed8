/*
 * Shows a display-only list of AppInfo2 entries, with only icon and name visible in item_app_info
 * rows. The memory text and radio button are both hidden, and no click listener is set, so rows do
 * nothing when tapped. The list is kept by reference, so the caller must notify the adapter after
 * changing it.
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

public class CpuCoolerAdapter extends RecyclerView.Adapter<CpuCoolerAdapter.ViewHolder> {

    private List<AppInfo2> items;

    public CpuCoolerAdapter(List<AppInfo2> items) {
        this.items = items;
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
        // The radio is hidden on every bind, although nothing here ever makes it visible again.
        holder.selected.setVisibility(View.INVISIBLE);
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
            // The memory text is hidden once, when the holder is created, because bindItem never
            // touches it afterwards.
            appMemory.setVisibility(View.INVISIBLE);
        }

    }

}
