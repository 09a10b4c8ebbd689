/*
 * Turns the initialization data carried by a ResultInfo into typed values: floating-menu names, an
 * init notice, a login notice and three integer settings. parseJson always returns an object;
 * anything absent keeps its default of null or 0, and a parse failure midway keeps only what was
 * filled before it.
 */
package com.welvotia.platform.entry;


import android.text.TextUtils;

import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化数据，没有数据时各项为默认值，键：float_menus [{name}], init_notice {image, land_image, url, title, content, url_type}, login_notice {title, content}, reg_ui_cfg, phone_login_cfg, reg_auto_pwd_cfg
 */
public class InitResult {
    private List<FloatMenu> floatMenus;
    private InitNotice initNotice;
    private LoginNotice loginNotice;
    private int regUiCfg;
    private int phoneLoginCfg;
    private int regAutoPwdCfg;

    public static InitResult parseJson(ResultInfo resultInfo) {
        InitResult result = new InitResult();
        // Null or empty data skips parsing, so every getter then returns null or 0.
        if (resultInfo == null || TextUtils.isEmpty(resultInfo.data)) {
            return result;
        }
        try {
            JSONObject obj = new JSONObject(resultInfo.data);
            // A missing or non-array float_menus leaves floatMenus null rather than empty, so
            // callers must check for null.
            JSONArray menus = obj.optJSONArray("float_menus");
            if (menus != null) {
                result.floatMenus = new ArrayList<>();
                for (int i = 0; i < menus.length(); i++) {
                    // getJSONObject throws when an element is not an object; that ends parsing, so
                    // the notices and the three settings after it stay at their defaults.
                    result.floatMenus.add(new FloatMenu(menus.getJSONObject(i).optString("name")));
                }
            }
            JSONObject notice = obj.optJSONObject("init_notice");
            if (notice != null) {
                result.initNotice = new InitNotice(notice);
            }
            notice = obj.optJSONObject("login_notice");
            if (notice != null) {
                result.loginNotice = new LoginNotice(notice.optString("title"), notice.optString("content"));
            }
            // optInt gives 0 for a missing key and converts numeric strings, so both "1" and 1
            // read as 1.
            result.regUiCfg = obj.optInt("reg_ui_cfg");
            result.phoneLoginCfg = obj.optInt("phone_login_cfg");
            result.regAutoPwdCfg = obj.optInt("reg_auto_pwd_cfg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<FloatMenu> getFloatMenus() {
        return floatMenus;
    }

    public InitNotice getInitNotice() {
        return initNotice;
    }

    public LoginNotice getLoginNotice() {
        return loginNotice;
    }

    public int getRegUiCfg() {
        return regUiCfg;
    }

    public int getPhoneLoginCfg() {
        return phoneLoginCfg;
    }

    public int getRegAutoPwdCfg() {
        return regAutoPwdCfg;
    }
}
