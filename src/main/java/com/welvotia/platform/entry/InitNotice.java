/*
 * Immutable holder for the initialization notice, filled once from a JSON object by InitResult.
 */
package com.welvotia.platform.entry;

import org.json.JSONObject;

/**
 * 初始化公告
 */
public class InitNotice {
    private String image;
    private String landImage;
    private String url;
    private String title;
    private String content;
    private String urlType;

    /**
     * A missing key becomes an empty string rather than null, so these getters never return null
     * for absent keys.
     */
    InitNotice(JSONObject obj) {
        image = obj.optString("image");
        landImage = obj.optString("land_image");
        url = obj.optString("url");
        title = obj.optString("title");
        content = obj.optString("content");
        // url_type is kept as text, so the note on getUrlType compares it with the string "1", not
        // a number.
        urlType = obj.optString("url_type");
    }

    public String getImage() {
        return image;
    }

    public String getLandImage() {
        return landImage;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** "1" 用浏览器打开 url，其他在 WebviewPageActivity 中打开 */
    public String getUrlType() {
        return urlType;
    }
}
