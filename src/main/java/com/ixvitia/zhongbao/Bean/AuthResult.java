/*
 * Turns the raw map returned by an auth call into three strings. The constructor copies
 * resultStatus and result from the map, then splits result on '&' to pull out result_code.
 * Optionally, it strips surrounding double quotes from that code.
 */
package com.ixvitia.zhongbao.Bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * Reads the map AuthTask.authV2 answers: resultStatus and result, and result_code out of the
 * result string ("success=true&result_code=200&alipay_open_id=…&user_id=…&auth_code=…").
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String resultCode;

    /**
     * @param removeBrackets strip the double quotes some values come wrapped in
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // With a null map, every field stays null.
        if (rawResult == null) {
            return;
        }
        // Keys other than resultStatus and result are ignored.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
        if (result != null) {
            // For example, splitting "success=true&result_code=200" gives the part
            // "result_code=200", and the code becomes "200". If the key appears more than once,
            // the last one wins.
            for (String value : result.split("&")) {
                if (value.startsWith("result_code=")) {
                    resultCode = value.substring("result_code=".length());
                    if (removeBrackets) {
                        resultCode = removeBrackets(resultCode);
                    }
                }
            }
        }
    }

    private String removeBrackets(String str) {
        // Each side is stripped on its own. For example, "\"200\"" becomes "200", and "\"200"
        // becomes "200".
        if (str.startsWith("\"")) {
            str = str.substring(1);
        }
        if (str.endsWith("\"")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }
}
