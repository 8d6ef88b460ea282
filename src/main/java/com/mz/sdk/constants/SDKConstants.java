/*
 * Holds the string keys and codes shared across the SDK: names for the version key, the user
 * database, the token, user info and protocol state, plus grouped tags for real-name flows,
 * verification-code purposes and role events. The nested Codes class holds the one numeric value,
 * the response code that marks a successful call.
 */
package com.mz.sdk.constants;

public class SDKConstants {
    public static String SDK_VERSION = "mz_version";
    public static String USER_DATA_BASE = "mz_user.db";
    public static String token = "mz_userToken";
    public static String uinfo = "mz_uinfo";
    public static String Protocol_state = "mz_Protocol_state";
    /**
     * Each group is a set of plain string tags. Values that share a spelling across groups, such
     * as reg in RealnameConfig and CodeType, are equal strings and can't be told apart by value
     * alone.
     */
    public static class RealnameConfig {
        public static String login = "login";//登陆
        public static String reg = "reg";//注册
    }
    public static class CodeType {
        public static String findpwd = "findpwd";//找回密码验证码
        public static String reg = "reg";//注册验证码
        public static String unbind = "unbind";//手机号解绑
        public static String bind = "bind";//手机号绑定
        public static String change_bind = "change_bind";
        // 修改密码
        public static String up_pwd = "up_pwd";//修改密码
        public static String bind_confirm = "bind_confirm";//确认原手机号
        public static String reserve = "reserve";//预留手机号
        public static String quick_login = "quick_login";//手机快速登陆
        public static String certification = "certification";//实名认证绑定手机号
    }
    public static class RoleAction{
        public static String roleCreate = "roleCreate";//角色创建
        public static String enterGame = "enterGame";//进入游戏
        public static String roleUplevel = "roleUplevel";//角色升级
        public static String exitGame = "exitGame";//退出游戏
        public static String serverSeclet = "serverSeclet";//服务器选择
        public static String changeName = "changeName";//角色改名
    }

    public static class Codes{
        /**
         * AccountDialog.doinLogin compares a login response's getCode() against this value. Any
         * other code shows the server's message instead of closing the dialogs.
         */
        public static int success = 200;//接口返回成功码
    }
}
