/*
 * Response whose dataX holds the post-login dialog settings: the page url, whether to show it, the
 * delay, and how the back key is handled.
 */
package com.mz.channel.bean;

/**
 * 登录后提示弹窗的配置
 */
public class LoginDialogBean extends BaseBean {
    public DataBean dataX;

    public static class DataBean {
        public String url;
        /** 0 不显示 */
        public int state;
        /** 0 立即显示,大于 0 为延迟的分钟数 */
        public int interval;
        /** 0 时忽略返回键 */
        public int back;
    }
}
