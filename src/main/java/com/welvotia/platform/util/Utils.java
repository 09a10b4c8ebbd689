/*
 * Static format checks for account name, password, phone number and ID number, each a whole-string
 * regex match through String.matches, plus a generator of random credentials.
 */
package com.welvotia.platform.util;

import java.util.Random;

/**
 * 账号、密码、手机号、身份证号的格式校验
 */
public class Utils {

    /**
     * 随机用户名或密码：3位小写字母加5位数字，同时满足注册用户名和密码的规则
     */
    public static String getRandomUserNameOrPassword() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            // The first three positions get a lowercase letter and the last five a digit, giving
            // for example "kqz40718".
            sb.append(i < 3 ? (char) ('a' + random.nextInt(26)) : (char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    /** 11位手机号 */
    public static boolean phoneValidation(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }

    /** 登录：5-20位字母或数字或特殊字符# */
    public static boolean usernameValidationForLogin(String userName) {
        return userName.matches("[A-Za-z0-9#]{5,20}");
    }

    /** 注册：5-20位字母与数字组合 */
    public static boolean usernameValidationForRegister(String userName) {
        // The two lookaheads require at least one letter and one digit somewhere, so "abcde" and
        // "12345" fail while "abc12" passes.
        return userName.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z0-9]{5,20}");
    }

    /** 6-20位字母或数字 */
    public static boolean passwordValidation(String password) {
        return password.matches("[A-Za-z0-9]{6,20}");
    }

    /** 18位身份证号，末位可为X */
    public static boolean idNumberValidation(String idNumber) {
        return idNumber.matches("\\d{17}[\\dXx]");
    }
}
