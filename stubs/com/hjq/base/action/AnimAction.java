// Stand-in for the outside library com.hjq.base (not served by any registry): written from its callers.
package com.hjq.base.action;

/** Window animations of a dialog. */
public interface AnimAction {

    int ANIM_DEFAULT = -1;
    int ANIM_IOS = android.R.style.Animation_Dialog;
    int ANIM_BOTTOM = android.R.style.Animation_InputMethod;
}
