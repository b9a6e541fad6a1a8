/*
 * Wraps every method or constructor carrying Log: logs the short signature and arguments under the
 * annotation's tag, runs the call, then logs the elapsed time and the result and returns that
 * result unchanged.
 */
package com.selviro.fulunheadset.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import java.util.Arrays;

import timber.log.Timber;

/**
 * desc   : 方法调用日志切面
 */
@Aspect
public class LogAspect {

    @Around("(execution(@com.selviro.fulunheadset.aop.Log * *(..)) || execution(@com.selviro.fulunheadset.aop.Log *.new(..))) && @annotation(log)")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, Log log) throws Throwable {
        String method = joinPoint.getSignature().toShortString();
        Timber.tag(log.value()).d("⇢ %s %s", method, Arrays.toString(joinPoint.getArgs()));
        long start = System.nanoTime();
        // An exception thrown here passes on to the caller and skips the exit log.
        Object result = joinPoint.proceed();
        // Whole milliseconds by integer division: 2,700,000 ns of work logs as 2 ms.
        Timber.tag(log.value()).d("⇠ %s [%dms] = %s", method, (System.nanoTime() - start) / 1000000, result);
        return result;
    }
}
