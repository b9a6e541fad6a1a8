/*
 * Records a video with the system camera app and returns the result as a file. start launches this
 * layout-less activity for a result. initData immediately fires the capture intent, copies the
 * returned content URI into a file under the app's external files directory, and then finishes
 * with either a file path, an error message or a plain cancel. The callback in start maps these
 * three outcomes to onSelected, onError or onCancel.
 */
package com.selviro.fulunheadset.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.hjq.base.BaseActivity;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.app.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * desc   : 拍摄视频：交给系统相机录制，把录好的视频存为文件交回
 */
public final class CameraActivity extends AppActivity {

    private static final String INTENT_KEY_OUT_PATH = "path";
    private static final String INTENT_KEY_OUT_ERROR = "error";

    public static void start(BaseActivity activity, OnCameraListener listener) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class), (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            // A path takes priority over an error. A result that has neither extra, including a
            // cancelled capture with no data, falls through to onCancel.
            if (resultCode == RESULT_OK && data != null && data.getStringExtra(INTENT_KEY_OUT_PATH) != null) {
                listener.onSelected(new File(data.getStringExtra(INTENT_KEY_OUT_PATH)));
            } else if (data != null && data.getStringExtra(INTENT_KEY_OUT_ERROR) != null) {
                listener.onError(data.getStringExtra(INTENT_KEY_OUT_ERROR));
            } else {
                listener.onCancel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // When no app can handle the capture intent, the screen finishes with an error instead of
        // letting startActivityForResult throw.
        if (intent.resolveActivity(getPackageManager()) == null) {
            finishWithError(getString(R.string.camera_launch_fail));
            return;
        }
        startActivityForResult(intent, (resultCode, data) -> {
            Uri uri = data != null ? data.getData() : null;
            // A cancelled capture, or a result without a URI, finishes with RESULT_CANCELED and no
            // extras, which start reports as onCancel.
            if (resultCode != RESULT_OK || uri == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            // The file is named from the current time in milliseconds, as VID_<millis>.mp4, inside
            // a Camera subfolder that copy creates if it is missing.
            File file = new File(getExternalFilesDir(null), "Camera/VID_" + System.currentTimeMillis() + ".mp4");
            try (InputStream input = getContentResolver().openInputStream(uri)) {
                copy(input, file);
                setResult(RESULT_OK, new Intent().putExtra(INTENT_KEY_OUT_PATH, file.getPath()));
                finish();
            } catch (IOException | RuntimeException e) {
                finishWithError(e.getMessage());
            }
        });
    }

    private static void copy(InputStream input, File file) throws IOException {
        // openInputStream can return null, and the parent folder must either exist or be
        // creatable. Either failure becomes an IOException that names the target path.
        if (input == null || (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs())) {
            throw new IOException("cannot save " + file);
        }
        try (OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read returns -1 at end of stream. try-with-resources
            // closes the output here; the caller closes the input.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        }
    }

    /**
     * Cancels with the error text as an extra. A null message, such as from an exception that has
     * none, is stored as null, and start then reports onCancel rather than onError.
     */
    private void finishWithError(String error) {
        setResult(Activity.RESULT_CANCELED, new Intent().putExtra(INTENT_KEY_OUT_ERROR, error));
        finish();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    public interface OnCameraListener {

        void onSelected(File file);

        void onError(String error);

        /**
         * Default no-op, so a listener only has to handle selection and errors.
         */
        default void onCancel() {
        }
    }
}
