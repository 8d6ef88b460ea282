/*
 * Request codes for permission prompts and for the capture, album and crop activity flows, plus a
 * version tag. Two checks let callers tell which group a request code belongs to. Permission codes
 * run from 1150 to 1154 and activity codes from 1350 to 1352, so no code matches both checks.
 */
package com.pellalix.config;

/**
 * YY配置
 * */
public class YYConfig {
    /** 权限请求录音 */
    public static final int AUTHORITY_REQ_TAPE = 1150;
    /** 权限请求摄像头 */
    public static final int AUTHORITY_REQ_CAMERA = 1151;
    /** 权限请求内存卡 */
    public static final int AUTHORITY_REQ_IMG_STORAGE = 1152;
    /** 权限请求内存卡文件 */
    public static final int AUTHORITY_REQ_1_STORAGE = 1153;
    /** 权限请求内存卡文件 */
    public static final int AUTHORITY_REQ_2_STORAGE = 1154;
    /** 启动拍照流程  */
    public static final int AUTHORITY_ACT_CAPTURE = 1350;
    /** 启动从相册图片流程 */
    public static final int AUTHORITY_ACT_ALBUM = 1351;
    /** 启动图片剪切流程 */
    public static final int AUTHORITY_ACT_CROP = 1352;
    /** 版本 */
    public static final String YY_VERSION = "23100714v-loadSo";

    /**
     * 检查权限请求
     * */
    public static boolean isGPermissions(int requestCode) {
        // True only for the five permission codes; for example, 1153 matches, while 1155 and 1350
        // return false.
        return AUTHORITY_REQ_TAPE == requestCode
                || AUTHORITY_REQ_CAMERA == requestCode
                || AUTHORITY_REQ_IMG_STORAGE == requestCode
                || AUTHORITY_REQ_1_STORAGE == requestCode
                || AUTHORITY_REQ_2_STORAGE == requestCode;
    }

    /**
     * 检查ActivityResult
     * */
    public static boolean isGActivityResult(int requestCode) {
        // True only for 1350, 1351 or 1352; a permission code such as 1150 returns false, because
        // the two ranges do not overlap.
        return AUTHORITY_ACT_CAPTURE == requestCode
                || AUTHORITY_ACT_ALBUM == requestCode
                || AUTHORITY_ACT_CROP == requestCode;
    }
}
