/*
 * Lets the user pick up to maxSelect videos from the phone's media store, or record one, and
 * returns the picks to the caller. start passes through the log advice and then the permission
 * advice for the video read permission before start_aroundBody0 checks maxSelect and launches this
 * screen for a result. When the screen opens, run queries the video paths on a worker thread and
 * posts the list to the adapter. Taps toggle items in mSelectVideo within the limit, and the right
 * title button returns the selection.
 */
package com.selviro.fulunheadset.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseActivity;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.Log;
import com.selviro.fulunheadset.aop.LogAspect;
import com.selviro.fulunheadset.aop.Permissions;
import com.selviro.fulunheadset.aop.PermissionsAspect;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.app.AppAdapter;
import com.selviro.fulunheadset.manager.ThreadPoolManager;

import org.aspectj.lang.Aspects;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 选择视频：列出手机里的视频，最多选 mMaxSelect 个，也可以拍一个
 * <p>
 * start() 的切面（先 @Log，再 @Permissions）是手工织入的：外层通知 → StartVideoSelectPermissionsClosure
 * → start_aroundBody2 → 内层通知 → StartVideoSelectClosure → start_aroundBody0（方法体）。
 */
public final class VideoSelectActivity extends AppActivity implements Runnable {

    private static final String INTENT_KEY_IN_MAX_SELECT = "maxSelect";
    private static final String INTENT_KEY_OUT_VIDEO_LIST = "videoList";

    /** 读取视频的权限 */
    private static final String VIDEO_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Describes start's signature for the advice. It is built once in the static block and reused
     * by every call to start.
     */
    private static final JoinPoint.StaticPart START_JOIN_POINT;

    static {
        Factory factory = new Factory("VideoSelectActivity.java", VideoSelectActivity.class);
        START_JOIN_POINT = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("9", "start",
                "com.selviro.fulunheadset.ui.activity.VideoSelectActivity",
                "com.hjq.base.BaseActivity:int:com.selviro.fulunheadset.ui.activity.VideoSelectActivity$OnVideoSelectListener",
                "activity:maxSelect:listener", "", "void"), 0);
    }

    /**
     * Annotation instances built by hand and handed to the advice, carrying the values the advice
     * reads: the log tag AppLog here, and the video permission below.
     */
    private static final Log START_LOG = new Log() {
        @Override
        public String value() {
            return "AppLog";
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return Log.class;
        }
    };

    private static final Permissions START_PERMISSIONS = new Permissions() {
        @Override
        public String[] value() {
            // Builds a new array on each call, holding the single permission chosen by SDK level
            // when the class loaded: READ_MEDIA_VIDEO on TIRAMISU and later, READ_EXTERNAL_STORAGE
            // before.
            return new String[]{VIDEO_PERMISSION};
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return Permissions.class;
        }
    };

    /**
     * Builds the join point from the real arguments, boxing maxSelect. It then runs the log advice
     * with a closure that holds the same arguments plus the join point.
     */
    public static void start(BaseActivity activity, int maxSelect, OnVideoSelectListener listener) {
        JoinPoint joinPoint = Factory.makeJP(START_JOIN_POINT, null, null,
                new Object[]{activity, Conversions.intObject(maxSelect), listener});
        try {
            Aspects.aspectOf(LogAspect.class).aroundJoinPoint(new StartVideoSelectPermissionsClosure(
                    new Object[]{activity, Conversions.intObject(maxSelect), listener, joinPoint}).linkClosureAndJoinPoint(65536), START_LOG);
        } catch (Throwable e) {
            // The advice is declared to throw Throwable. A RuntimeException, such as the
            // IllegalArgumentException for a bad maxSelect, is rethrown unchanged; anything else,
            // including an Error, is wrapped in IllegalStateException.
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        }
    }

    /**
     * Second layer: runs the permission advice with the video permission, which proceeds through
     * StartVideoSelectClosure into the method body.
     */
    static void start_aroundBody2(BaseActivity activity, int maxSelect, OnVideoSelectListener listener, JoinPoint joinPoint) {
        Aspects.aspectOf(PermissionsAspect.class).aroundJoinPoint(new StartVideoSelectClosure(
                new Object[]{activity, Conversions.intObject(maxSelect), listener, joinPoint}).linkClosureAndJoinPoint(65536), START_PERMISSIONS);
    }

    static void start_aroundBody0(BaseActivity activity, int maxSelect, OnVideoSelectListener listener, JoinPoint joinPoint) {
        // This check runs only when both advices proceed into the body; for example, maxSelect 0
        // throws here.
        if (maxSelect < 1) {
            throw new IllegalArgumentException("maxSelect must be at least 1");
        }
        Intent intent = new Intent(activity, VideoSelectActivity.class);
        intent.putExtra(INTENT_KEY_IN_MAX_SELECT, maxSelect);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            // A missing result Intent or a missing extra counts as no selection. An empty list
            // returned with RESULT_OK is also reported as onCancel.
            ArrayList<VideoBean> list = data != null ? data.getParcelableArrayListExtra(INTENT_KEY_OUT_VIDEO_LIST) : null;
            if (resultCode == RESULT_OK && list != null && !list.isEmpty()) {
                listener.onSelected(list);
            } else {
                listener.onCancel();
            }
        });
    }

    /**
     * Stays 1 until initData reads the intent extra; start only launches the screen with a value
     * of at least 1.
     */
    int mMaxSelect = 1;
    /**
     * Holds the selection in tap order. onBindView reads it, run reads it on the worker thread,
     * and onRightClick returns it.
     */
    final ArrayList<VideoBean> mSelectVideo = new ArrayList<>();
    private VideoAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.video_select_activity;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_video_select_list);
        mAdapter = new VideoAdapter();
        // The item is looked up when tapped, so the position refers to the list currently shown.
        mAdapter.setOnItemClickListener((view, itemView, position) -> toggle(mAdapter.getItem(position)));
        recyclerView.setAdapter(mAdapter);
        setOnClickListener(R.id.tv_video_select_camera);
    }

    @Override
    protected void initData() {
        mMaxSelect = getInt(INTENT_KEY_IN_MAX_SELECT);
        // The media store query runs off the main thread, and run posts the results back.
        ThreadPoolManager.getInstance().execute(this);
    }

    private void toggle(VideoBean bean) {
        // Equality is by path, so a chosen video is removed even when the tap delivers a different
        // VideoBean instance. For example, with mMaxSelect 2 and two videos chosen, a third new
        // tap shows the max hint and changes nothing.
        if (mSelectVideo.contains(bean)) {
            mSelectVideo.remove(bean);
        } else if (mSelectVideo.size() < mMaxSelect) {
            mSelectVideo.add(bean);
        } else {
            toast(getString(R.string.video_select_max_hint, mMaxSelect));
            return;
        }
        // Full refresh, because each row draws its selected state from mSelectVideo in onBindView.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_video_select_camera) {
            // The recorded file goes to VideoSelectCameraListener, which is constructed with this
            // activity.
            CameraActivity.start(this, new VideoSelectCameraListener(this));
        }
    }

    @Override
    public void onRightClick(View view) {
        // An empty selection does not close the screen from here; the user gets a hint instead.
        if (mSelectVideo.isEmpty()) {
            toast(R.string.video_select_empty);
            return;
        }
        // The list keeps tap order, so the caller receives the picks in the order they were
        // chosen.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(INTENT_KEY_OUT_VIDEO_LIST, mSelectVideo));
        finish();
    }

    /**
     * 读取手机里的视频（在线程池中执行）
     */
    @Override
    public void run() {
        List<VideoBean> list = new ArrayList<>();
        // Reads only the DATA column, the file path, newest modified first. query can return null,
        // and the loop treats that as no rows.
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(VideoBean.newInstance(cursor.getString(0)));
            }
        } catch (RuntimeException e) {
            android.util.Log.w("VideoSelect", "cannot read videos", e);
        }
        // 拍摄的视频也列出
        for (VideoBean bean : mSelectVideo) {
            if (!list.contains(bean)) {
                list.add(0, bean);
            }
        }
        // The adapter is only updated on the main thread, through post.
        post(() -> mAdapter.setData(list));
    }

    private final class VideoAdapter extends AppAdapter<VideoBean> {

        VideoAdapter() {
            super(VideoSelectActivity.this);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final TextView mNameView;

            ViewHolder() {
                super(R.layout.video_select_item);
                mNameView = findViewById(R.id.tv_video_select_name);
            }

            @Override
            public void onBindView(int position) {
                VideoBean bean = getItem(position);
                // Shows only the file name; for example, /sdcard/DCIM/a.mp4 is shown as a.mp4.
                mNameView.setText(new File(bean.getPath()).getName());
                // Marks chosen rows through the item view's selected state, which the row layout
                // can style.
                getItemView().setSelected(mSelectVideo.contains(bean));
            }
        }
    }

    /**
     * 视频：路径
     */
    public static final class VideoBean implements Parcelable {

        /**
         * The only state. equals and hashCode both use it, so two beans with the same path count
         * as the same video for contains and remove.
         */
        private final String mPath;

        public static VideoBean newInstance(String path) {
            return new VideoBean(path);
        }

        private VideoBean(String path) {
            mPath = path;
        }

        public String getPath() {
            return mPath;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof VideoBean && mPath.equals(((VideoBean) o).mPath);
        }

        @Override
        public int hashCode() {
            return mPath.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only the path, and createFromParcel reads that single field back.
            dest.writeString(mPath);
        }

        public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
            @Override
            public VideoBean createFromParcel(Parcel source) {
                return new VideoBean(source.readString());
            }

            @Override
            public VideoBean[] newArray(int size) {
                return new VideoBean[size];
            }
        };
    }

    public interface OnVideoSelectListener {

        void onSelected(List<VideoBean> data);

        /**
         * Default no-op, called alike for a cancel, missing data or an empty selection.
         */
        default void onCancel() {
        }
    }
}
