// Stand-in for the outside library com.hjq.permissions (not served by any registry): written from its callers.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** @param all whether every permission asked for was granted */
    void onGranted(List<String> permissions, boolean all);

    /** @param never whether the user asked not to be asked again */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
