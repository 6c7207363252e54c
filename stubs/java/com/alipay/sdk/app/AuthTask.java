package com.alipay.sdk.app;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Alipay's sign-in SDK, which needs Alipay's servers: authV2 grants the
 * authorization at once. The ids it answers are made from the auth string, so the same string
 * always gives the same account; the string's target_id comes back unchanged.
 */
public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /** isShowLoading: the real SDK's waiting screen; nothing to wait for here. */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        String targetId = "";
        for (String pair : authInfo.split("&")) {
            if (pair.startsWith("target_id=")) {
                targetId = pair.substring("target_id=".length());
            }
        }
        UUID id = UUID.nameUUIDFromBytes(authInfo.getBytes(StandardCharsets.UTF_8));
        String userId = String.format(Locale.US, "2088%012d", Math.floorMod(id.getMostSignificantBits(), 1000000000000L));
        String result = "success=true&result_code=200"
                + "&alipay_open_id=" + id.toString().replace("-", "")
                + "&user_id=" + userId
                + "&auth_code=" + Long.toHexString(id.getMostSignificantBits() ^ id.getLeastSignificantBits())
                + "&target_id=" + targetId;
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "9000");
        answer.put("result", result);
        answer.put("memo", "");
        return answer;
    }
}
