/*
 * Sends the "create_role" statistics event once per stored flag: a non-empty value under
 * collector.createRoleEvent skips it, and the flag is written only after the GET returns. Role
 * name and id are added to the collector's shared params map, where they stay for later reports; a
 * failed send caches the map through cacheFailedParams.
 */
package com.obratix.android.api;

import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.utils.ConfigStore;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;

class CreateRoleReportTask implements Runnable {
	final String role;
	final String roleId;
	final DataCollector collector;

	CreateRoleReportTask(DataCollector collector, String roleName, String roleId) {
		this.collector = collector;
		this.role = roleName;
		this.roleId = roleId;
	}

	@Override
	public void run() {
		String str = ConfigStore.readValue(collector.context, collector.createRoleEvent);
		if (!TextUtils.isEmpty(str)) {
			return;
		}
		Uri.Builder uriBuilder = Uri.parse("http://stats.example/").buildUpon();
		collector.params.put("actionname", "create_role");
		// Values go in as given, so a null role or roleId stays null in the map.
		collector.params.put("role", role);
		collector.params.put("role_id", roleId);
		DataCollector.appendParams(collector.params, uriBuilder);
		try {
			HttpGet httpGet = HttpDNSConfig.queryCacheGet(uriBuilder.build().toString() + "&");
			httpGet.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			HttpManager.executeForString(collector.context, httpGet);
			ConfigStore.writeValue(collector.context, collector.createRoleEvent, "create_role");
		} catch (IOException e) {
			collector.cacheFailedParams(collector.context, collector.params);
		} catch (HttpException e) {
			collector.cacheFailedParams(collector.context, collector.params);
		}
	}
}
