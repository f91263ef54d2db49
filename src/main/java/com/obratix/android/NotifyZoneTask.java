/*
 * Reports the chosen zone and server to the platform on a worker thread, using whichever session
 * is present. A regular login is checked first and takes precedence over a tourist login; with
 * neither, nothing is sent. Credentials come from LoginCache or TouristLoginCache and go to
 * SdkRegistry.authApi.reportPayment together with the zone and server fields.
 */
package com.obratix.android;

import com.obratix.android.api.SdkErrorException;
import com.obratix.android.cache.LoginCache;
import com.obratix.android.cache.TouristLoginCache;
import com.obratix.android.cache.TouristUser;
import com.obratix.android.cache.UserParcelable;

class NotifyZoneTask extends Thread {
    final ObraTix sdk;
    final String zoneId;
    final String zoneName;
    final String serverId;
    final String serverName;

    NotifyZoneTask(ObraTix sdk, String zoneId, String zoneName, String serverId, String serverName) {
        this.sdk = sdk;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    @Override
    public void run() {
        try {
            // 获取游客登录状态
            boolean isTouristLogined = SdkRegistry.utils
                    .checkIsTouristLogined(sdk.activity);
            if (SdkRegistry.utils.checkIsLogined(sdk.activity)) {
                // 获得用户信息
                LoginCache loginCache = new LoginCache(sdk.activity);
                UserParcelable user = loginCache.getUser();
                // String.valueOf turns the cached uid into the text form the API call takes, for
                // example 42 becomes "42".
                SdkRegistry.authApi.reportPayment(sdk.activity,
                        String.valueOf(user.uid),
                        user.accessToken, zoneId, zoneName,
                        serverId, serverName);

            } else if (isTouristLogined) {
                // 游客
                // 获得用户信息
                TouristLoginCache loginCache = new TouristLoginCache(sdk.activity);
                TouristUser user = loginCache.getTouristUser();
                SdkRegistry.authApi.reportPayment(sdk.activity,
                        String.valueOf(user.uid),
                        user.accessToken, zoneId, zoneName,
                        serverId, serverName);
            }
        } catch (SdkErrorException e) {
            // A failed report is only printed; the game that called notifyZone is not told, and
            // SdkConfig already holds the zone values regardless.
            e.printStackTrace();
        }

    }
}
