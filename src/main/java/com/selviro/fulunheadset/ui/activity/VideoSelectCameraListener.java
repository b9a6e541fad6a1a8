/*
 * Camera callback for VideoSelectActivity. It adds a captured file to the activity's selection
 * while under mMaxSelect, then after one second hands the activity to the shared thread pool as a
 * task. Errors become a toast.
 */
package com.selviro.fulunheadset.ui.activity;

import com.selviro.fulunheadset.manager.ThreadPoolManager;

import java.io.File;

class VideoSelectCameraListener implements CameraActivity.OnCameraListener {
    final VideoSelectActivity activity;

    VideoSelectCameraListener(VideoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(File file) {
        // With mMaxSelect 3 and three already selected, the new file is dropped, but the delayed
        // task below still runs.
        if (activity.mSelectVideo.size() < activity.mMaxSelect) {
            activity.mSelectVideo.add(VideoSelectActivity.VideoBean.newInstance(file.getPath()));
        }
        activity.postDelayed(() -> ThreadPoolManager.getInstance().execute(VideoSelectCameraListener.this.activity), 1000);
    }

    @Override
    public void onError(String error) {
        activity.toast(error);
    }
}
