/*
 * A dialog fragment that shows up to nine other apps in a grid, with yes and no buttons. When the
 * view is created, AppListLoader reads a JSON list on a pool thread. It takes the list from the
 * cache file if one exists, or else from the bundled raw resource, drops the running app and
 * installed apps, sorts by priority and trims the rest. Its result fills the list that the dialog
 * shares with AppGridAdapter, and only after that does downloadAppList fetch a fresh list into the
 * cache, so a download shows on the next opening. Tapping a tile posts the click through
 * ClickSubmitTask and then opens a store page, a page or a URL according to the entry's
 * bundleType.
 */
package com.torteren.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrossAppDialog extends AppCompatDialogFragment  {
    /**
     * Called after the dialog has dismissed itself on the yes button; may be null, in which case
     * yes only closes the dialog.
     */
    private OnConfirmListener confirmListener ;
    /**
     * Created in onViewCreated and handed to the adapter by reference; later loads change its
     * contents in place and never replace it, so the grid and the click handler index the same
     * entries.
     */
    private List<CrossApp> apps = null ;
    private AppGridAdapter adapter = null ;
    /**
     * Upper bound that trimToLimit applies after sorting.
     */
    private static final int MAX_APPS = 9 ;

    public static final String BASE_URL = "https://api.vendor.example/afc_game/index.php/" ;
    public static final String PREFIX_APP = "App_";
    public static final String PREFIX_FACEBOOK = "Facebook_";
    public static final String PREFIX_WEB = "Web_";

    /**
     * bundleType values: 0 opens a store page for bundleId, 1 goes through
     * IntentHelper.openFacebookPage, and any other value opens directLink as a URL.
     */
    public static final int TYPE_APP = 0 ;
    public static final int TYPE_APP_LINK = 1 ;

    /**
     * Loads and filters the app list off the main thread and hands it to its listener on the main
     * thread; the String result is always null and only the apps field carries data.
     */
    private static class AppListLoader extends AsyncTask<String, Void, String> {
        public interface OnAppsLoadedListener {
            void onAppsLoaded(List<CrossApp> apps) ;
        }
        List<CrossApp> apps = new ArrayList<>() ;
        String packageName = "" ;

        @SuppressLint("StaticFieldLeak")
        Context context ;
        OnAppsLoadedListener listener ;
        /**
         * The package name is read up front so the background pass can skip the running app's own
         * entry.
         */
        AppListLoader(OnAppsLoadedListener listener, Context context) {
            this.listener = listener ;
            this.context = context ;
            packageName = context.getPackageName();
        }

        /**
         * Finds a string resource by name in the app's package; when none exists getIdentifier
         * yields 0 and getString throws, which the caller catches so the JSON title stays.
         */
        @SuppressLint("DiscouragedApi")
        private static String getStringByName(Context context, String name) {
            String packageName = context.getPackageName();
            int resId = context.getResources().getIdentifier(name, "string", packageName);
            return context.getString(resId);
        }

        /**
         * Lines are joined with no separator, which JSON tolerates. Each item must carry all seven
         * keys; a missing key or bad JSON throws, ends the pass there and skips sorting and
         * trimming, yet onPostExecute still delivers whatever entries were already added.
         */
        @Override
        protected String doInBackground(String... params) {
            try {

                // prefer the downloaded list, fall back to the bundled one
                File cacheFile  = new File(context.getCacheDir(), "cross_apps.txt.replace") ;
                BufferedReader br ;
                if (cacheFile.exists()) {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile))) ;
                } else {
                    InputStream inputStream = context.getResources().openRawResource(R.raw.database) ;
                    br = new BufferedReader(new InputStreamReader(inputStream)) ;
                }
                StringBuilder builder = new StringBuilder();
                String line ;
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                br.close();
                JSONArray jsonArray = new JSONArray(builder.toString());
                for (int i=0; i<jsonArray.length();i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    CrossApp app = new CrossApp() ;
                    app.priority = item.getInt("priority");
                    app.title = item.getString("title");
                    app.bundleId = item.getString("bundle_id");
                    app.iconUrl = item.getString("icon_url");
                    app.directLink = item.getString("direct_link");
                    app.bundleType = item.getInt("bundle_type");
                    String resId = item.getString("res_id");

                    // Only store entries (type 0) take their title from a local string named by
                    // res_id; other types keep the JSON title.
                    if (app.bundleType == CrossAppDialog.TYPE_APP) {
                        try {
                            app.title = getStringByName(context, resId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Entries for the running app, compared ignoring case, and entries that
                    // IntentHelper.isAppInstalled accepts are left out of the grid.
                    if (app.bundleId.equalsIgnoreCase(packageName)) {
                        continue;
                    }
                    if (IntentHelper.isAppInstalled(app.bundleId, context)) {
                        continue;
                    }
                    apps.add(app) ;
                }

                // Sorting comes before trimming so the entries kept are the ones with the highest
                // priorities.
                sortByPriority(apps);

                trimToLimit();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Keeps the first MAX_APPS entries in their current order: with 12 sorted entries the loop
         * adds 9 and breaks, with 4 it copies all 4, and with none the list stays empty.
         */
        private void trimToLimit() {
            List<CrossApp> list = new ArrayList<>(apps) ;

            apps.clear();
            for (int i=0; i<list.size(); i++) {
                apps.add(list.get(i)) ;
                if (apps.size() >= MAX_APPS) break ;
            }
        }

        private void sortByPriority(List<CrossApp> list) {
            Collections.sort(list, (o1, o2) -> compareApps(o1, o2));
        }


        /**
         * Orders by descending priority: for priorities 5 and 2 it returns 2 - 5 = -3, so the
         * priority-5 app sorts first.
         */
        public int compareApps(CrossApp f1, CrossApp f2)
        {
            return f2.priority - f1.priority;
        }

        /**
         * Ignores result and passes the apps list itself to the listener.
         */
        public void deliverResult(String result) {
            if (listener != null) {
                listener.onAppsLoaded(this.apps);
            }
        }

        @Override
        public void onPostExecute(String result) {
            this.deliverResult(result) ;
        }
    }

    /**
     * Reports a tapped app to the click endpoint on a pool thread; only the first argument is
     * used, and a call with no arguments sends nothing.
     */
    private static class ClickSubmitTask extends AsyncTask<CrossApp, Void, Void> {
        @Override
        protected Void doInBackground(CrossApp... params) {
            return sendClick(params);
        }

        protected Void sendClick(CrossApp[] params) {
            if (params.length > 0) {
                CrossApp app = params[0] ;
                final String CLICK_SUBMIT_URL = BASE_URL + "AppRoom/ClickSubmit/API_KEY";
                try {
                    URL url = new URL(CLICK_SUBMIT_URL);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    // The body is a JSON object with the single key bundle_id; the response is
                    // only logged, and any failure is printed and dropped.
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("bundle_id", app.bundleId);
                    DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                    os.writeBytes(jsonParam.toString());
                    os.flush();
                    os.close();
                    Log.i("Response", conn.getResponseCode() + " - " + conn.getResponseMessage());

                    conn.disconnect();
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }

            }
            return null;
        }
    }
    /**
     * Backs the grid with the list it is given, by reference, so changes the dialog makes to that
     * list appear after notifyDataSetChanged.
     */
    private static class AppGridAdapter extends BaseAdapter {
        private List<CrossApp> apps = null ;
        private Context context = null ;
        private final RequestOptions options;

        AppGridAdapter(Context context, List<CrossApp> apps) {
            this.context = context ;
            this.apps = apps ;

            // The default app drawable fills a tile both while its icon downloads and when the
            // download fails.
            options = new RequestOptions()
                    .placeholder(R.drawable.lib_crs_default_app)
                    .error(R.drawable.lib_crs_default_app)
                    .optionalFitCenter()
                    ;
        }

        @Override
        public int getCount() {
            return this.apps.size();
        }

        @Override
        public Object getItem(int i) {
            return apps.get(i);
        }

        /**
         * Every item reports id 0; the click handler works by position instead.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder ;
            // Each row is inflated once and its views are cached in a ViewHolder tag; recycled
            // rows reuse that holder and only get new text and a new icon.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.lib_crs_app_item, null);
                viewHolder  = new ViewHolder();
                viewHolder.icon = view.findViewById(R.id.image);
                viewHolder.titleView = view.findViewById(R.id.name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            CrossApp app = apps.get(i);

            viewHolder.titleView.setText(app.title);

            Glide.with(context)
                    .load(app.iconUrl)
                    .apply(options)
                    .into(viewHolder.icon);

            return view;
        }

        class ViewHolder {
            ImageView icon;
            TextView titleView;
        }
    }

    /**
     * One grid entry as parsed from a JSON item; bundleType picks how a tap opens it.
     */
    private static class CrossApp  {
        public int priority = 0 ;
        public String title ;
        public String bundleId ;
        public String iconUrl ;
        public String directLink ;
        public int bundleType = 0 ;
    }

    public interface OnConfirmListener {
        void onConfirm() ;
    }

    /**
     * Returns this so the call can be chained when the dialog is built.
     */
    public CrossAppDialog setConfirmListener(OnConfirmListener listener) {
        confirmListener = listener ;
        return this ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title area, leaving only the inflated layout.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lib_crs_apps_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GridView gridView = view.findViewById(R.id.grid_view) ;

        // The list must exist before the adapter and the click listener use it; it stays empty
        // until the loader returns.
        apps = new ArrayList<>() ;
        adapter = new AppGridAdapter(getActivity(), apps) ;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CrossApp app = apps.get(position) ;
                // The click is sent on a background task first, so opening the target does not
                // wait for the network.
                recordClick(app);

                switch (app.bundleType) {
                    case TYPE_APP:
                        IntentHelper.openMarket(requireContext(), app.bundleId);
                        break;
                    case TYPE_APP_LINK:
                        IntentHelper.openFacebookPage(requireContext(), app.bundleId, app.directLink);
                        break;
                    default:
                        IntentHelper.openUrl(requireContext(), app.directLink);
                        break;
                }
            }
        });
        gridView.setAdapter(adapter);

        AppListLoader loader = new AppListLoader(new AppListLoader.OnAppsLoadedListener() {
            @Override
            public void onAppsLoaded(List<CrossApp> arrayOfApps) {
                // clear and addAll change the list shared with the adapter rather than replacing
                // it. downloadAppList then refreshes the cache, which this grid does not reload,
                // so new data appears on the next opening.
                apps.clear();
                apps.addAll(arrayOfApps) ;
                adapter.notifyDataSetChanged();
                downloadAppList(getContext());
            }
        }, requireActivity()) ;

        // Runs on the thread pool so the load does not queue behind other AsyncTasks on the
        // default serial executor.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "loc666666666screen");

        view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrossAppDialog.this.dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrossAppDialog.this.dismiss();
            }
        });

        // text_msg is shown only when the dialog cannot be cancelled.
        if (isCancelable()) {
            view.findViewById(R.id.text_msg).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.text_msg).setVisibility(View.VISIBLE);
        }
    }
    /**
     * A new ClickSubmitTask is made for each click because an AsyncTask instance can run only
     * once.
     */
    private void recordClick(CrossApp app) {
        ClickSubmitTask clickSubmitTask = new ClickSubmitTask()  ;
        clickSubmitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, app);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState) ;

        // A transparent window background leaves the inflated layout as the only thing that draws
        // behind the content.
        if (dialog.getWindow() != null) {
            ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(drawable);
        }

        return dialog ;
    }
    /**
     * Fetches the list on a new plain thread and returns at once; the result reaches AppListLoader
     * only through the cache file it reads on a later run.
     */
    public static void downloadAppList(Context context) {
        final String url = BASE_URL + "/AppRoom/getorderby/priority/18/API_KEY";
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL mUrl = new URL(url);
                    URLConnection con = mUrl.openConnection();
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String decodedString;

                    // Written beside the cache and moved over it only when complete, so a broken
                    // download keeps the last whole list.
                    File partFile = new File(context.getCacheDir(), "cross_apps.txt.part");
                    FileOutputStream outputStream = new FileOutputStream(partFile);

                    while ((decodedString = in.readLine()) != null) {
                        outputStream.write(decodedString.getBytes());
                        // System.lineSeparator exists only from API 19, so older systems write a
                        // plain newline; the loader joins lines without separators, so either
                        // choice works.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            outputStream.write(System.lineSeparator().getBytes());
                        } else {
                            String lineSeparator = "\n";
                            outputStream.write(lineSeparator.getBytes());
                        }
                    }

                    outputStream.flush();
                    outputStream.close();
                    in.close();
                    partFile.renameTo(new File(context.getCacheDir(), "cross_apps.txt.replace"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
