/*
 * Closure that the log advice runs to proceed. It reads the activity, maxSelect, the listener and
 * the join point from state in that order, then calls start_aroundBody2, which applies the
 * permission advice.
 */
package com.selviro.fulunheadset.ui.activity;

import com.hjq.base.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class StartVideoSelectPermissionsClosure extends AroundClosure {

    public StartVideoSelectPermissionsClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        VideoSelectActivity.start_aroundBody2((BaseActivity) state[0], Conversions.intValue(state[1]), (VideoSelectActivity.OnVideoSelectListener) state[2], (JoinPoint) state[3]);
        return null;
    }
}
