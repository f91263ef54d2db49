/*
 * Sends the one-time "activate" statistics event through the collector's shared params map. A
 * non-empty value under collector.activateEvent skips the send, and that value is written only
 * after the GET returns, so a failed send is tried again on the next reportActivate while its
 * params are also cached through cacheFailedParams.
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

class ActivateReportTask implements Runnable {
	final DataCollector collector;

	ActivateReportTask(DataCollector collector) {
		this.collector = collector;
	}

	@Override
	public void run() {
		String str = ConfigStore.readValue(collector.context, collector.activateEvent);
		if (!TextUtils.isEmpty(str)) {
			return;
		}
		Uri.Builder uriBuilder = Uri.parse("http://stats.example/").buildUpon();
		// This key stays in the shared map and goes out with later reports from the same
		// collector.
		collector.params.put("actionname", "activate");
		DataCollector.appendParams(collector.params, uriBuilder);
		try {
			HttpGet httpGet = HttpDNSConfig.queryCacheGet(uriBuilder.build().toString() + "&");
			httpGet.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			HttpManager.executeForString(collector.context, httpGet);
			ConfigStore.writeValue(collector.context, collector.activateEvent, "activate");
		} catch (IOException e) {
			collector.cacheFailedParams(collector.context, collector.params);
		} catch (HttpException e) {
			collector.cacheFailedParams(collector.context, collector.params);
		}
	}
}
