/*
 * Builds its screen in code: a multi-line editor filled from the config file, with a save button
 * below it. readConfig and saveConfig read and write the whole file as UTF-8 text in the app's
 * files folder. A successful save, like a back press, restarts the app through AppUtils.
 */
package viet.dev.apps.lwpchanger.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import viet.dev.apps.lwpchanger.AppUtils;
import viet.dev.apps.lwpchanger.R;

/**
 * Developer tool: shows the app's local config file (the data config "myDataConfig.json" in the
 * app's files folder, which the app reads instead of downloading it while "use local config" is
 * on) and saves the edited text back. The settings page closes the app before opening this
 * screen, so leaving it starts the app again, which then reads the saved config.
 */
public class EditLocalConfigActivity extends Activity {
    public static final String CONFIG_FILE_NAME = "myDataConfig.json";

    public EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lbl_edit_local_config);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(this);
        // Suggestions are off, so typed JSON is not changed by the keyboard.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setText(readConfig());
        // A height of 0 with weight 1 gives the editor all the height the button leaves.
        layout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button saveButton = new Button(this);
        saveButton.setText(R.string.lbl_save);
        saveButton.setOnClickListener(v -> onSaveClick());
        layout.addView(saveButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    public File getConfigFile() {
        // The file is in the app's internal files folder, so reading and writing it needs no
        // storage permission.
        return new File(getFilesDir(), CONFIG_FILE_NAME);
    }

    /**
     * The file's text, or an empty text when there is no file yet.
     */
    public String readConfig() {
        File file = getConfigFile();
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length at open; if the stream ends early, read
            // counts only the bytes actually filled.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // One read call may return fewer bytes than asked, so it repeats until the buffer is
            // full or the stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean saveConfig(String text) {
        // FileOutputStream replaces the file's whole content and creates the file when it is
        // missing.
        try (OutputStream out = new FileOutputStream(getConfigFile())) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private void onSaveClick() {
        // A failed write shows the error text and stays on this screen, keeping the edited text.
        if (saveConfig(editText.getText().toString())) {
            Toast.makeText(this, R.string.msg_local_config_saved, Toast.LENGTH_SHORT).show();
            // The restart happens only after a successful save, so the app reads the new config
            // when it comes back.
            restartApp();
        } else {
            Toast.makeText(this, R.string.msg_has_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back also restarts the app instead of simply closing the screen, so leaving without
        // saving starts the app with the file as last saved.
        restartApp();
    }

    /**
     * Starts the app anew through its launcher screen and closes this one.
     */
    public void restartApp() {
        AppUtils.restartApp(this);
    }
}
