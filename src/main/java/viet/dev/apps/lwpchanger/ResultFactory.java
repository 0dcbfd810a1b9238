/*
 * Formats a schedule into three strings when created and stores them in its arguments.
 * onViewCreated only reads them back, so no ResultData is kept and a recreated fragment shows the
 * same text.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

/**
 * Shows one lock-screen schedule (a ResultData row): its name, its time (hour:minute, with the
 * date when it has one) and the album it switches to.
 */
public class ResultFactory extends Fragment {
    public static final String EXTRA_NAME = "extraName";
    public static final String EXTRA_TIME = "extraTime";
    public static final String EXTRA_ALBUM = "extraAlbum";

    public static ResultFactory newInstance(ResultData result) {
        ResultFactory fragment = new ResultFactory();
        Bundle args = new Bundle();
        // A null schedule leaves the arguments empty, so each text view shows nothing.
        if (result != null) {
            args.putString(EXTRA_NAME, result.name);
            // Locale.US keeps ASCII digits in every locale. Example: hour 7 and minute 5 give
            // "07:05".
            String time = String.format(Locale.US, "%02d:%02d", result.hour, result.minute);
            // A schedule without a day runs every day.
            if (result.day > 0) {
                // Day and month are not padded. Example: day 5, month 3, yearly gives "07:05 5/3";
                // a one-off schedule adds a slash and the year.
                time += String.format(Locale.US, " %d/%d", result.day, result.month);
                if (!result.repeatEveryYear) {
                    time += "/" + result.year;
                }
            }
            args.putString(EXTRA_TIME, time);
            args.putString(EXTRA_ALBUM, result.albumNameOrUrl);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_schedule_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the texts stay as the layout sets them.
        if (args == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.scheduleName)).setText(args.getString(EXTRA_NAME));
        ((TextView) view.findViewById(R.id.scheduleTime)).setText(args.getString(EXTRA_TIME));
        ((TextView) view.findViewById(R.id.scheduleAlbum)).setText(args.getString(EXTRA_ALBUM));
    }
}
