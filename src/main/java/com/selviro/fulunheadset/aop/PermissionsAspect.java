/*
 * Wraps methods carrying Permissions: it finds an Activity, asks XXPermissions for the listed
 * permissions, and runs the method only from the granted callback, and only when every one was
 * granted. The advice returns nothing itself, so any value the method returns is dropped.
 */
package com.selviro.fulunheadset.aop;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.permissions.XXPermissions;
import com.selviro.fulunheadset.other.PermissionCallback;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import java.util.List;

import timber.log.Timber;

/**
 * desc   : 权限申请切面：全部授予后执行方法，被拒绝时由 PermissionCallback 提示
 */
@Aspect
public class PermissionsAspect {

    @Around("execution(@com.selviro.fulunheadset.aop.Permissions * *(..)) && @annotation(permissions)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, Permissions permissions) {
        Activity activity = null;
        // getThis is null for a static method, so neither branch matches and the arguments are
        // searched instead.
        Object target = joinPoint.getThis();
        if (target instanceof Activity) {
            activity = (Activity) target;
        } else if (target instanceof Fragment) {
            // getActivity can be null when the Fragment is detached; the check below then falls
            // back to the top Activity.
            activity = ((Fragment) target).getActivity();
        } else {
            // 静态方法：取参数里的 Activity
            for (Object arg : joinPoint.getArgs()) {
                if (arg instanceof Activity) {
                    activity = (Activity) arg;
                    break;
                }
            }
        }
        // An Activity that is finishing or destroyed is not used; the current top Activity from
        // ActivityUtils takes its place.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            activity = ActivityUtils.getTopActivity();
        }
        if (activity == null) {
            Timber.e("%s: no activity to ask for permissions", joinPoint.getSignature());
            // With no Activity at all the request is never made and the method does not run.
            return;
        }
        XXPermissions.with(activity)
                .permission(permissions.value())
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        // all is false when only some permissions were granted, and then the
                        // method is skipped.
                        if (all) {
                            try {
                                joinPoint.proceed();
                            } catch (Throwable e) {
                                // Errors from the method are logged here rather than thrown, since
                                // this callback runs outside the original call.
                                Timber.e(e);
                            }
                        }
                    }
                });
    }
}
