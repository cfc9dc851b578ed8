/*
 * Shows a fixed set of twelve wallpaper drawables, loading each into its row with Glide and
 * putting a check on the one whose index equals the saved background index. Taps are reported by
 * position to an optional ThemeClickListener. The adapter does not save the choice itself, so the
 * check moves only after the index is saved elsewhere and the rows are bound again.
 */
package com.garnenia.appsinginc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.util.AppInstallUtils;

public class ThemeAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * An index in this array is both the value compared with AppSettings.getBackgroundIndex and
     * the position passed to the listener.
     */
    private int[] wallpaperIds = new int[]{R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11, R.drawable.s12};
    private ThemeClickListener listener = null;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindThemeViewHolder((ThemeViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createThemeViewHolder(parent, viewType);
    }

    public ThemeAdapter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    public ThemeViewHolder createThemeViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_theme_wall, parent, false);
        int screenWidth = AppInstallUtils.getScreenSize(context)[0];
        // Each row is 0.8 times the screen width tall. For example, a width of 1080 px gives
        // (int)(540 * 1.6) = 864.
        int itemHeight = (int) ((screenWidth * 0.5) * 1.6);
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        return new ThemeViewHolder(v);
    }

    public void bindThemeViewHolder(@NonNull ThemeViewHolder holder, int position) {
        Glide.with(context).load(wallpaperIds[position]).into(holder.wallpaperImage);
        holder.itemView.setTag(position);
        if (AppSettings.getBackgroundIndex(context) == position) {
            holder.checkIcon.setImageResource(R.drawable.ic_check_triggger);
        } else {
            // Clearing the check is needed because holders are recycled; without it a reused row
            // would keep the check from an earlier position.
            holder.checkIcon.setImageBitmap(null);
        }
        holder.wallpaperImage.setOnClickListener(view -> {
            // The listener stays null until setOnThemeClickListener is called, and until then taps
            // do nothing.
            if (listener != null) {
                listener.onThemeSelected(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return wallpaperIds.length;
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView wallpaperImage;
        ImageView checkIcon;

        ThemeViewHolder(View view) {
            super(view);
            wallpaperImage = view.findViewById(R.id.image_content);
            checkIcon = view.findViewById(R.id.ic_close);
        }
    }

    /**
     * Returns this, so the call can be chained onto the constructor.
     */
    public ThemeAdapter setOnThemeClickListener(ThemeClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ThemeClickListener {
        void onThemeSelected(int position);
    }
}
