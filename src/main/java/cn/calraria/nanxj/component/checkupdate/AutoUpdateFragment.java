/*
 * Shows a progress dialog that cannot be cancelled while OkHttp fetches an APK into the external
 * cache directory, then opens the package installer on the file. Network and file work run on
 * OkHttp's thread and every UI change is posted through a main-looper Handler. The arguments carry
 * the URL and the app name, the name serving as both the dialog title and the file name.
 */
package cn.calraria.nanxj.component.checkupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new version with a progress dialog, then hands it to the installer.
 */
public class AutoUpdateFragment extends DialogFragment {
    private static final String ARG_URI = "uri";
    private static final String ARG_APP_NAME = "appName";

    /**
     * Bound to the main looper because the download callbacks run on a background thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built in onCreateDialog; the progress and failure runnables write to it.
     */
    private MaterialDialog dialog;

    public static void startAsDialog(Activity activity, String uri, String appName) {
        AutoUpdateFragment fragment = new AutoUpdateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URI, uri);
        args.putString(ARG_APP_NAME, appName);
        fragment.setArguments(args);
        // Not cancelable while downloading; showFailure turns cancelling back on so the user can
        // leave.
        fragment.setCancelable(false);
        fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "AutoUpdateFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A determinate bar with a maximum of 100, fed a percentage.
        dialog = new MaterialDialog.Builder(getActivity())
                .title(getArguments().getString(ARG_APP_NAME))
                .content("正在下载新版本")
                .progress(false, 100, true)
                .build();
        // Only the first creation starts the download, so a recreated dialog does not start a
        // second one.
        if (savedInstanceState == null) {
            // The application context lets the install intent start even after the fragment's
            // activity is gone.
            download(getActivity().getApplicationContext(), getArguments().getString(ARG_URI));
        }
        return dialog;
    }

    private void download(final Context context, String uri) {
        // For example, an app name X is saved as X.apk in the external cache, overwriting any
        // earlier file of that name.
        final File file = new File(context.getExternalCacheDir(), getArguments().getString(ARG_APP_NAME) + ".apk");
        new OkHttpClient().newCall(new Request.Builder().url(uri).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                showFailure();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    showFailure();
                    return;
                }
                // OkHttp gives -1 when the length is unknown, which the percentage below turns
                // into 0.
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                // Both streams close when the loop ends or a read or write throws.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Example: 4096 of 16384 bytes gives 4096 * 100 / 16384 = 25; multiplying
                        // in long keeps large files from overflowing int.
                        showProgress(total > 0 ? (int) (done * 100 / total) : 0);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Allowing state loss, because this can run after the activity has saved
                        // its state.
                        dismissAllowingStateLoss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        // NEW_TASK is needed because context is an application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    private void showProgress(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.setProgress(percent);
            }
        });
    }

    private void showFailure() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.setContent("下载失败，请稍后再试");
                setCancelable(true);
            }
        });
    }
}
