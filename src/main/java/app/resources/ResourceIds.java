/*
 * Looks up layout and view resource ids by name at runtime with Resources.getIdentifier, scoped to
 * the current activity's package; getIdentifier returns 0 when no resource of that name and type
 * exists.
 */
package app.resources;

import app.files.AndroidHelper;

public class ResourceIds {
    public static int getLayoutId(String layoutName) {
        return AndroidHelper.getCurrentActivity().getResources().getIdentifier(layoutName, "layout", AndroidHelper.getCurrentActivity().getPackageName());
    }

    public static int getViewId(String idName) {
        return AndroidHelper.getCurrentActivity().getResources().getIdentifier(idName, "id", AndroidHelper.getCurrentActivity().getPackageName());
    }
}
