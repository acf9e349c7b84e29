/*
 * Lets a JSON file in external storage turn on a crash-trigger flag. startLoading checks read
 * permission and reads the file on a new thread. The parsed value is then applied on the main
 * thread, which is where triggerCrashSwitch is written. The flag stays unchanged when there is no
 * context, no permission, no file, empty content or invalid JSON.
 */
package app.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class DebugSwitch {
    /**
     * Public, mutable and not volatile. It is written only by parseSwitch, which runs on the main
     * thread.
     */
    public static boolean triggerCrashSwitch = false;

    public static void startLoading() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null || context.checkPermission("android.permission.READ_EXTERNAL_STORAGE", Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                readSwitchFile();
            }
        }.start();
    }

    // Reads the JSON switch file from external storage and applies it on the main thread
    private static void readSwitchFile() {
        try {
            String fileName = "ohayooSdkDebugSwitch";
            // The file sits at the root of external storage under a fixed name.
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            if (!file.exists()) {
                return;
            }
            FileInputStream fin = new FileInputStream(file);
            // available() is taken as the file size, and a single read call fills the buffer. The
            // bytes are decoded with the platform default charset.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            String res = new String(buffer);
            fin.close();
            if (!TextUtils.isEmpty(res)) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        parseSwitch(res);
                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    private static void parseSwitch(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // The current value is the fallback, so a missing key leaves the flag as it was. For
            // example, {"switch_trigger_crash":true} sets it to true.
            triggerCrashSwitch = object.optBoolean("switch_trigger_crash", triggerCrashSwitch);
        } catch (Throwable th) {
        }
    }
}
