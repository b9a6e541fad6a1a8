// Stand-in for the outside library com.hjq.base (not served by any registry): written from its callers.
package com.hjq.base.action;

import android.os.Bundle;

import java.io.Serializable;

/** Reads the extras of an activity or the arguments of a fragment. */
public interface BundleAction {

    Bundle getBundle();

    default int getInt(String name) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return 0;
        }
        Object value = bundle.get(name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    @SuppressWarnings("unchecked")
    default <S extends Serializable> S getSerializable(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : (S) bundle.getSerializable(name);
    }
}
