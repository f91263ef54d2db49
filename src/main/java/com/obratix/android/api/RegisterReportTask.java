/*
 * Sends a registration event under actionname "reg": result, account and code join the collector's
 * shared params map, which is logged and sent as query parameters with a GET; a failed send caches
 * the map.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;

class RegisterReportTask implements Runnable {
	final int resCode;
	final String account;
	final int code;
	final DataCollector collector;

	RegisterReportTask(DataCollector collector, int resCode, String account, int code) {
		this.collector = collector;
		this.resCode = resCode;
		this.account = account;
		this.code = code;
	}

	@Override
	public void run()
	{
		Uri.Builder uriBuilder = Uri.parse("http://stats.example/").buildUpon();
		collector.params.put("res", "" + resCode);
		// A null account keeps any account left by an earlier report.
		if (account != null) {
			collector.params.put("account", account);
		}
		// A message left by an earlier failed-login report is not removed here, so it is sent with
		// this event too.
		collector.params.put("code", "" + code);
		collector.params.put("actionname", "reg");
		LogUtils.d("params:" + collector.params.toString());
		DataCollector.appendParams(collector.params, uriBuilder);
		try {
			HttpGet httpGet = HttpDNSConfig.queryCacheGet(uriBuilder.build().toString() + "&");
			httpGet.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			HttpManager.executeForString(collector.context, httpGet);
		} catch (IOException e) {
			collector.cacheFailedParams(collector.context, collector.params);
		} catch (HttpException e) {
			collector.cacheFailedParams(collector.context, collector.params);
		}
	}
}
