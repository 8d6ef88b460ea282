/*
 * Looks up resource ids by name and type through Resources.getIdentifier in the context's own
 * package. Each typed getter supplies its fixed type string.
 */
package com.mz.libcommon.tools;

import android.content.Context;

/**
 * 按名称查找 context 所在包的资源 id,找不到时为 0
 */
public class ResourcesUtil {

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 for an unknown name, so an id must be checked before use.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getIdId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static String getString(Context context, int resId) {
        // An id of 0, or any id that is not found, makes getString throw
        // Resources.NotFoundException.
        return context.getResources().getString(resId);
    }
}
