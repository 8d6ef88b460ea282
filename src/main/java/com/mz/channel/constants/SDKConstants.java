/*
 * Shared constants: storage key names, verification code types, real-name scene names, role action
 * names and the success code 200. All are public static non-final fields, so any code can reassign
 * them at runtime and every other reader will see the change.
 */
package com.mz.channel.constants;

public class SDKConstants {
    public static String SDK_VERSION = "mz_version";
    public static class Codes {
        public static int success = 200;
    }

    public static class CodeType {
        /**
         * Each code type's value is the string itself, not the field name. The trailing comments
         * give what each type is for.
         */
        public static String findpwd = "findpwd";           //找回密码 手机验证
        public static String reg = "reg";                    //注册
        public static String unbind = "unbind";             //解绑
        public static String bind = "bind";                  //绑定手机第一步
        public static String change_bind = "change_bind";    //绑定新手机
        public static String up_pwd = "up_pwd";          //修改|设置完成密码
        public static String bind_confirm = "bind_confirm";  //登录验证验证
        public static String reserve = "reserve";  //预留
        public static String quick_login = "quick_login"; //快速登录
        public static String certification = "certification"; //实名认证
    }

    /**
     * File name of the user database, alongside the token, uinfo, version and protocol-state key
     * names defined in this class.
     */
    public static String USER_DATA_BASE = "mz_user.db";  //数据库名称

    /**
     * Scene names for real-name configuration. The login and reg values repeat strings that
     * CodeType also uses.
     */
    public static class RealnameConfig {
        public static String login = "login";
        public static String reg = "reg";
    }

    public static String token = "mz_userToken";
    public static String uinfo = "mz_uinfo";

    /**
     * Role action names. Each value equals its field name.
     */
    public static class RoleAction{
        public static String roleCreate = "roleCreate";
        public static String enterGame = "enterGame";
        public static String roleUplevel = "roleUplevel";
        public static String exitGame = "exitGame";
        public static String serverSeclet = "serverSeclet";
        public static String changeName = "changeName";
    }
    public static  String  Protocol_state = "mz_Protocol_state";
}
