/*
 * Sends the create-role report on its own thread. run builds a DataCollector on the SDK's activity
 * and passes the role name first, then the zone name; call start() so run does not block the
 * caller.
 */
package com.obratix.android;

import com.obratix.android.api.DataCollector;

/**
 * Reports the game's new role to the statistics. The zone name the game passes (its server id)
 * goes as the role's id; the report is sent once (CreateRoleReportTask keeps the marker).
 */
class CreateRoleTask extends Thread {
    final ObraTix sdk;
    final String zoneName;
    final String roleName;

    CreateRoleTask(ObraTix sdk, String zoneName, String roleName) {
        this.sdk = sdk;
        this.zoneName = zoneName;
        this.roleName = roleName;
    }

    @Override
    public void run() {
        new DataCollector(sdk.activity).reportCreateRole(roleName, zoneName);
    }
}
