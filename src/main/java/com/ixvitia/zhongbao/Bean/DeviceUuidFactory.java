/*
 * Derives a UUID for the device from its ANDROID_ID. The constructor computes it once, and
 * getDeviceUuid returns it.
 */
package com.ixvitia.zhongbao.Bean;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A UUID for this device, made from its ANDROID_ID.
 */
public class DeviceUuidFactory {

    private UUID uuid;

    public DeviceUuidFactory(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String.valueOf makes a null id into the text "null" instead of throwing.
        // nameUUIDFromBytes gives the same name-based UUID for the same bytes every time.
        uuid = UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
