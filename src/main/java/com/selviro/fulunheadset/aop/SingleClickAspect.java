/*
 * Drops a repeated call of a method carrying SingleClick when it hits the same target within the
 * given interval. The aspect keeps only the last accepted call, so quick clicks on A, B, then A
 * all pass.
 */
package com.selviro.fulunheadset.aop;

import android.os.SystemClock;
import android.view.View;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import timber.log.Timber;

/**
 * desc   : 防重复点击切面
 */
@Aspect
public class SingleClickAspect {

    /** 上次点击的对象（View，没有 View 参数时为方法所在对象）及方法 */
    private Object mLastTarget;
    private String mLastMethod;
    private long mLastTime;

    @Around("execution(@com.selviro.fulunheadset.aop.SingleClick * *(..)) && @annotation(singleClick)")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, SingleClick singleClick) throws Throwable {
        // The first View argument is the target; without one, the object the method runs on (null
        // for a static method).
        Object target = joinPoint.getThis();
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                target = arg;
                break;
            }
        }
        String method = joinPoint.getSignature().toLongString();
        long now = SystemClock.uptimeMillis();
        // Targets are compared by identity. With value 1000, a click at 5000 ms then another at
        // 5600 ms: 600 < 1000, so the second is dropped.
        if (target == mLastTarget && method.equals(mLastMethod) && now - mLastTime < singleClick.value()) {
            Timber.i("%s: click dropped, within %d ms", method, singleClick.value());
            // A dropped click does not update mLastTime, so in the example a click at 6100 ms
            // passes, since 1100 is not below 1000.
            return null;
        }
        mLastTarget = target;
        mLastMethod = method;
        mLastTime = now;
        return joinPoint.proceed();
    }
}
