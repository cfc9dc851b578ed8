/*
 * Shows a filterable list of installed apps in a RecyclerView, one row per AppInfo with icon,
 * name, formatted size, install date, and open and uninstall buttons. It keeps two lists: allApps,
 * a private copy of every app, and visibleApps, which filter rebuilds in place from allApps.
 * getItemCount and bindItem read only visibleApps. Button taps report the row's current position
 * in visibleApps to an AppActionListener. replaceApps and removeApp update both lists and then
 * notify the RecyclerView.
 */
package com.garnenia.appsinginc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.model.AppInfo;
import com.garnenia.appsinginc.util.SizeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppManagerAdapter extends RecyclerView.Adapter<AppManagerAdapter.ViewHolder> {

    private List<AppInfo> allApps;

    private List<AppInfo> visibleApps;
    private AppActionListener listener;

    private SimpleDateFormat dateFormat;

    public AppManagerAdapter(List<AppInfo> apps) {
        // visibleApps is the caller's own list object, not a copy, so filter, replaceApps and
        // removeApp also change the list the caller passed in; allApps is a separate snapshot.
        visibleApps = apps;
        allApps = new ArrayList<>();
        allApps.addAll(apps);
        // One formatter is reused for every row and uses the device's default locale, so month
        // names follow the user's language.
        dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    }

    public void setListener(AppActionListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_app_manager, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {
        AppInfo appInfo = visibleApps.get(position);
        holder.appIcon.setImageDrawable(appInfo.icon);
        holder.appName.setText(appInfo.appName);

        holder.appSize.setText(SizeFormatter.formatSize(appInfo.size));
        String date = dateFormat.format(appInfo.installTime);
        holder.appDate.setText(date);

        // Listeners are set again on every bind, and they read getAdapterPosition at tap time
        // rather than capturing position. Rows that shifted after a removal therefore still report
        // the right index; RecyclerView reports NO_POSITION (-1) when the holder currently has no
        // position.
        holder.btnOpenApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap made before setListener has been called is ignored.
                if (listener != null) {
                    listener.openApp(holder.getAdapterPosition());
                }
            }
        });
        holder.btnUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.uninstallApp(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return visibleApps.size();
    }

    public void filter(String query) {
        // a single space leaves the current list unchanged
        if (query.equals(" ")) {
            return;
        }
        // An empty query is contained in every name, so it restores the full list. For example,
        // "CAL" lowercases to "cal" and keeps an app named "Calendar". A null query throws at the
        // equals check above.
        visibleApps.clear();
        query = query.toLowerCase();
        for (AppInfo appInfo : allApps) {
            if (appInfo.appName.toLowerCase().contains(query)) {
                visibleApps.add(appInfo);
            }
        }
        // The whole data set is reported as changed, because any number of rows may have appeared
        // or disappeared.
        notifyDataSetChanged();
    }

    public void replaceApps(List<AppInfo> newApps) {
        visibleApps.clear();
        visibleApps.addAll(newApps);
        allApps.clear();
        allApps.addAll(newApps);
        notifyDataSetChanged();
    }

    /**
     * position indexes visibleApps. The same object is then removed from allApps by equals, so it
     * does not return on the next filter. Rows after it move up by one, and notifyItemRemoved lets
     * RecyclerView animate that shift.
     */
    public void removeApp(int position) {
        AppInfo removed = visibleApps.remove(position);
        allApps.remove(removed);
        notifyItemRemoved(position);
    }

    /**
     * ButterKnife.bind fills the annotated fields from the row view through the matching generated
     * binding class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.app_icon)
        ImageView appIcon;

        @BindView(R.id.app_name)
        TextView appName;

        @BindView(R.id.app_size)
        TextView appSize;

        @BindView(R.id.btn_uninstall)
        ImageView btnUninstall;

        @BindView(R.id.btn_open_app)
        ImageView btnOpenApp;

        @BindView(R.id.app_date)
        TextView appDate;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Both callbacks receive positions in the currently visible, possibly filtered, list.
     */
    public interface AppActionListener {
        void openApp(int position);

        void uninstallApp(int position);
    }
}
