package com.welvotia.platform.ui.stackview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvotia.platform.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    /** "ok" when the check passes, else the toast it showed. */
    private static String r(boolean ok) {
        shadowOf(Looper.getMainLooper()).idle();
        String toast = ok ? "ok" : ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return toast;
    }

    @Test
    public void checksAcceptAndRefuseAsTheirToastsSay() {
        BaseStackView v = new BaseStackView(RuntimeEnvironment.getApplication());
        String login = "用户名需为5-20位字母或数字或特殊字符#", reg = "用户名需为5-20位字母与数字组合";
        String pwd = "登录密码需为6-20位字母或数字";
        assertEquals("ok", r(v.userNameAndPasswordValidation(0, null, "abc#1", "abc123")));
        assertEquals("ok", r(v.userNameAndPasswordValidation(0, null, "abcdefghij", "12345678901234567890")));
        assertEquals(login, r(v.userNameAndPasswordValidation(0, null, "ab#1", "abc123")));
        assertEquals(login, r(v.userNameAndPasswordValidation(0, null, "abcdefghij12345678901", "abc123")));
        assertEquals("用户名不能以_开头", r(v.userNameAndPasswordValidation(0, null, "_abc12", "abc123")));
        assertEquals("用户名密码不能为空", r(v.userNameAndPasswordValidation(0, null, "abc12", "")));
        assertEquals(pwd, r(v.userNameAndPasswordValidation(0, null, "abc12", "abc12")));
        assertEquals(pwd, r(v.userNameAndPasswordValidation(0, null, "abc12", "abc12#")));
        assertEquals(pwd, r(v.userNameAndPasswordValidation(0, null, "abc12", "123456789012345678901")));
        assertEquals("ok", r(v.userNameAndPasswordValidation(4, null, "abc12", "abc123")));
        assertEquals(reg, r(v.userNameAndPasswordValidation(4, null, "abcdef", "abc123")));
        assertEquals(reg, r(v.userNameAndPasswordValidation(4, null, "123456", "abc123")));
        assertEquals(reg, r(v.userNameAndPasswordValidation(4, null, "abc#12", "abc123")));
        // the generated name and password of the register screens pass the register rules
        assertEquals("ok", r(v.userNameAndPasswordValidation(4, null, Utils.getRandomUserNameOrPassword(),
                Utils.getRandomUserNameOrPassword())));

        assertEquals("ok", r(v.phoneValidation(null, "13800138000")));
        assertEquals("手机号不能为空", r(v.phoneValidation(null, "")));
        assertEquals("手机号格式错误", r(v.phoneValidation(null, "1380013800")));
        assertEquals("手机号格式错误", r(v.phoneValidation(null, "23800138000")));
        assertEquals("ok", r(v.phoneAndCodeValidation(null, "13800138000", "1234")));
        assertEquals("验证码不能为空", r(v.phoneAndCodeValidation(null, "13800138000", "")));
        assertEquals("手机号格式错误", r(v.phoneAndCodeValidation(null, "138001380001", "1234")));

        assertEquals("ok", r(v.realNameAndIdNumberValidation(null, "张三", "11010119900307123X")));
        assertEquals("ok", r(v.realNameAndIdNumberValidation(null, "张三", "110101199003071234")));
        assertEquals("姓名不能为空", r(v.realNameAndIdNumberValidation(null, "", "110101199003071234")));
        assertEquals("身份证号不能为空", r(v.realNameAndIdNumberValidation(null, "张三", "")));
        assertEquals("身份证格式错误", r(v.realNameAndIdNumberValidation(null, "张三", "11010119900307123")));
        assertEquals("身份证格式错误", r(v.realNameAndIdNumberValidation(null, "张三", "1101011990030712X4")));
    }
}
