// Stand-in for the one-click phone sign-in SDK's UI config: there is no carrier page here, so the
// builder accepts every setting the sign-in dialog makes and keeps none of them.
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.netease.nis.quicklogin.utils.LoginUiHelper;

public class UnifyUiConfig {

    private UnifyUiConfig() {
    }

    public static class Builder {

        public Builder() {
        }

        /**
         * The view is never shown and its listener is never called here, whereas the SDK places
         * the view on its authorisation page and calls the listener on a click.
         */
        public Builder addCustomView(View view, String viewId, int type, LoginUiHelper.CustomViewListener listener) {
            return this;
        }

        public Builder setDialogMode(boolean isDialogMode, int width, int height, int x, int y, boolean isBottomDialog) {
            return this;
        }

        public Builder setProtocolDialogMode(boolean isProtocolDialogMode) {
            return this;
        }

        public Builder setLoginBtnBackgroundDrawable(Drawable drawable) {
            return this;
        }

        public Builder setLoginBtnTextColor(int color) {
            return this;
        }

        public Builder setLoginBtnBottomYOffset(int offset) {
            return this;
        }

        public Builder setMaskNumberTopYOffset(int offset) {
            return this;
        }

        public Builder setSloganTopYOffset(int offset) {
            return this;
        }

        public Builder setNavigationHeight(int height) {
            return this;
        }

        public Builder setProtocolPageNavHeight(int height) {
            return this;
        }

        public Builder setNavigationTitle(String title) {
            return this;
        }

        public Builder setNavigationIconGravity(int gravity) {
            return this;
        }

        public Builder setCheckedImageName(String name) {
            return this;
        }

        public Builder setUnCheckedImageName(String name) {
            return this;
        }

        public Builder setPrivacyCheckBoxWidth(int width) {
            return this;
        }

        public Builder setPrivacyCheckBoxHeight(int height) {
            return this;
        }

        public Builder setPrivacyMarginLeft(int margin) {
            return this;
        }

        public Builder setProtocolBackgroundImage(String name) {
            return this;
        }

        public Builder setBackgroundImage(String name) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig();
        }
    }
}
