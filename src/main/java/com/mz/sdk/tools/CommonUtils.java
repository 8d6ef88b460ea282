/*
 * Validates user input for login, registration and real-name checks: mobile numbers, account
 * names, passwords, real names and 18-character ID numbers. Each valid* method trims its input,
 * tests it in a fixed order and returns a Pair. The first value of the Pair says whether the input
 * passed, and the second is null on success or one entry of the error-message arrays on failure.
 * The regex and length constants are shared by these checks.
 */
package com.mz.sdk.tools;

import android.text.TextUtils;
import android.util.Pair;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
	/**
	 * 身份证号格式正则
	 */
	static final String IDREG_PATTERN = "^[1-9]\\d{5}[1-9]\\d{3}((0[1-9])|(1[0-2]))((0[1-9])|([1-2]\\d)|(3[0-1]))\\d{3}([0-9]|X|x)$";

	/**
	 * 数字正则表达式
	 */
	static final String NUMBER_PATTERN = "[0-9]*";

	/**
	 * 账号正则表达式(6-16位字母、数字、下划线组成)
	 */
	static final String ACCOUNT_PATTERN = "[a-zA-Z0-9_]{6,16}";

	/**
	 * 登录密码正则表达式(6-16位字母、数字、下划线组成)
	 */
	static final String PASSWORD_PATTERN = "[a-zA-Z0-9_]{6,16}";

	/**
	 * PASSWORD_MIN is checked by both password validators, while PASSWORD_MAX is checked only by
	 * validPassWord_Reg.
	 */
	static final int PASSWORD_MIN = 6;
	static final int PASSWORD_MAX = 16;

	static final int ACCOUNT_MIN = 6;
	static final int ACCOUNT_MAX = 16;

	/*
	 * 用户名/账号
	 */
	static final String[] ACCOUNT_ERROR = { "请输入登录账号", "账号应为“手机号/邮箱/用户名”", "请输入登录用户名",
			"用户名长度为%d~%d位", "登录账号以字母开头，6~16位字母、数字组成，不能包含特殊符号哦", "账号格式不正确，请重新输入", "用户名格式不正确，请重新输入" };

	/*
	 * 登陆密码/修改密码
	 */
	public static final String[] PASSWORD_ERROR = { "请输入登录密码", "密码长度应为%d~%d位",
			"密码长度为%d~%d位字母、数字组成，区分大小写", "请设置登录密码", "请输入原登录密码", "原登录密码长度应为%d~%d位",
			"原登录密码格式错误", "请设置新登录密码", "新密码长度应为%d~%d位", "新密码长度为%d~%d位字母、数字组成，区分大小写",
			"密码格式不正确，请重新输入", "原密码格式不正确，请重新输入", "新密码格式不正确，请重新输入" };

	public static final String[] REALNAME_ERROR = { "请填写真实有效的姓名", "请输入有效的身份证号",
			"抱歉，实名认证需要18岁以上", "身份证号不能为空" };

	/**
	 * 验证手机号码是否正确
	 */
	public static boolean isMobileNo(String mobiles) {
		// The default pattern takes exactly 11 digits starting with 11 to 19, so 13812345678
		// passes and the 10-digit 1381234567 fails.
		return isMobileNo(mobiles, "^((11)|(12)|(13)|(14)|(15)|(16)|(17)|(18)|(19))\\d{9}$");
	}

	/**
	 * 验证手机号码是否正确
	 */
	public static boolean isMobileNo(String mobiles, String pattern) {
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
		// An empty pattern skips the format check, so any non-empty number passes.
		if (TextUtils.isEmpty(pattern)) {
			return true;
		}
		try {
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(mobiles);
			return m.matches();
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * 验证用户输入是否合法
	 */
	public static Pair<Boolean, String> validUserName_Login(String user) {
		String des = null;
		boolean result = false;

		if (user != null)
			user = user.trim();

		// Login accepts any trimmed account of at least ACCOUNT_MIN characters with no character
		// set or upper limit, so "ab cd 12" (8 characters) passes.
		if (user == null || user.length() == 0) {
			des = ACCOUNT_ERROR[0];
		} else if (user.length() < ACCOUNT_MIN) {
			des = ACCOUNT_ERROR[5];
		} else {
			result = true;
		}

		return new Pair<Boolean, String>(result, des);
	}

	/**
	 * 校验输入密码是否合法
	 */
	public static Pair<Boolean, String> validPassWord_Reg(String pw) {
		String des = null;
		boolean result = false;

		if (pw != null)
			pw = pw.trim();

		if (pw == null || pw.length() == 0) {
			des = PASSWORD_ERROR[3];
		} else if (pw.length() < PASSWORD_MIN || pw.length() > PASSWORD_MAX) {
			des = PASSWORD_ERROR[10];
		} else if (pw.matches(NUMBER_PATTERN)
				|| (!pw.matches(PASSWORD_PATTERN))) {
			// Reached for lengths 6 to 16 that are all digits or contain anything besides letters,
			// digits and underscore, so "123456" and "abc-123" fail here while "abc_123" passes.
			des = PASSWORD_ERROR[10];
		} else {
			result = true;
		}

		return new Pair<Boolean, String>(result, des);
	}

	/**
	 * 登录验证密码是否合法
	 */
	public static Pair<Boolean, String> validPassWord(String pw) {
		String des = null;
		boolean result = false;

		if (pw != null)
			pw = pw.trim();

		// Login only checks that a password is present and has at least PASSWORD_MIN characters,
		// so any 6 or more characters pass.
		if (pw == null || pw.length() == 0) {
			des = PASSWORD_ERROR[0];
		} else if (pw.length() < PASSWORD_MIN) {
			des = PASSWORD_ERROR[10];
		} else {
			result = true;
		}

		return new Pair<Boolean, String>(result, des);
	}

	/*
	 * 检测输入真实姓名是否符合要求 2-10位，须含汉字
	 */
	public static Pair<Boolean, String> validRealname(String name) {
		String des = null;
		boolean result = false;

		if (name != null)
			name = name.trim();

		// After trimming, names of 2 to 10 characters with at least one CJK ideograph pass, so
		// "张三" passes while "Tom" fails.
		if (name == null || name.length() < 2 || name.length() > 10
				|| !getChinese(name)) {
			des = REALNAME_ERROR[0];
		} else {
			result = true;
		}

		return new Pair<Boolean, String>(result, des);
	}

	public static boolean getChinese(String str) {
		boolean HasChinese = false;
		if (str == null || "".equals(str.trim()))
			return false;

		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Each character is tested on its own against the range U+4E00 to U+9FA5, and the loop
			// stops at the first match.
			if (Pattern.matches("[\u4E00-\u9FA5]", String.valueOf(chars[i]))) {
				HasChinese = true;
				break;
			}
		}
		return HasChinese;
	}

	/**
	 * 校验身份证号是否合法
	 */
	public static Pair<Boolean, String> validId(String id) {
		String des = null;
		boolean result = false;

		if (id != null)
			id = id.trim();

		if (id == null || id.length() == 0) {
			des = REALNAME_ERROR[3];
		} else if (!id.matches(IDREG_PATTERN)) {
			des = REALNAME_ERROR[1];
		} else {
			result = true;
		}

		return new Pair<Boolean, String>(result, des);
	}

}
