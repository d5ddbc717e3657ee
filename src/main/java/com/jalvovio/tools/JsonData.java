/*
 * Turns a JSON string into a VisionInfo with Gson, giving null for null or empty input and for
 * text Gson cannot parse.
 */
package com.jalvovio.tools;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalvovio.bean.VisionInfo;

public class JsonData {

    /**
     * 将JSON数据解析为VisionInfo
     */
    public static VisionInfo jsonUserInfo(String s) {
        VisionInfo logininfo = null;
        if (TextUtils.isEmpty(s)) {
            return logininfo;
        }

        Gson mGson = new Gson();
        // Parse errors are swallowed, so null also means malformed JSON.
        try {
            logininfo = mGson.fromJson(s, VisionInfo.class);
        } catch (JsonSyntaxException e) {
        } catch (IllegalStateException e) {
        }

        return logininfo;
    }

}
