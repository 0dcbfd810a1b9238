/*
 * Shows the shared list of recommended apps in a ListView built in code, one two-line row per app,
 * and sends a tap to that app's store page. The list comes from RcmAppStore's singleton, and both
 * the inner adapter and the click handler index into the same field, so a row's position is its
 * index in that list.
 */
package viet.dev.apps.lwpchanger.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import viet.dev.apps.lwpchanger.R;
import viet.dev.apps.lwpchanger.RcmApp;
import viet.dev.apps.lwpchanger.RcmAppStore;

/**
 * Lists the recommended apps loaded for the settings page, marks the installed ones, and opens
 * an app's store page when tapped.
 */
public class RcmAppActivity extends Activity {
    public ArrayList<RcmApp> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lbl_rcm_apps);
        // The field refers to the store's own list, so the rows show whatever the store holds.
        apps = RcmAppStore.getInstance().apps;
        // A null store list becomes an empty one, so the adapter shows no rows instead of failing
        // on size().
        if (apps == null) {
            apps = new ArrayList<>();
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new AppAdapter());
        listView.setOnItemClickListener(this::onAppClick);
        setContentView(listView);
    }

    private void onAppClick(AdapterView<?> parent, View view, int position, long id) {
        String packageName = apps.get(position).packageName;
        try {
            // The market: link is tried first. When no installed app handles it, the web store
            // page is opened, and if that fails too the error is only printed.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    public class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public RcmApp getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; only a null one is inflated, and both text views are set
            // below either way.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // An app with an empty name shows its package name on the first line. The second line
            // shows the installed label, or the package name.
            RcmApp app = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(TextUtils.isEmpty(app.name) ? app.packageName : app.name);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(app.isInstalled ? getString(R.string.lbl_installed) : app.packageName);
            return convertView;
        }
    }
}
