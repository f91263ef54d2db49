/*
 * Sends a failed-login event under actionname "login", adding result, account, code and message to
 * the collector's shared params map before the GET; a failed send caches the map. The message
 * stays in the map until LoginReportTask removes it.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;

class LoginFailReportTask implements Runnable {
	final int resCode;
	final String account;
	final int code;
	final String message;
	final DataCollector collector;

	LoginFailReportTask(DataCollector collector, int resCode, String account, int code, String message) {
		this.collector = collector;
		this.resCode = resCode;
		this.account = account;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run()
	{
		Uri.Builder uriBuilder = Uri.parse("http://stats.example/").buildUpon();
		collector.params.put("res", "" + resCode);
		// A null account keeps whatever account an earlier report left in the map.
		if (account != null) {
			collector.params.put("account", account);
		}
		// The "" + prefix turns the int into decimal text, e.g. code -3 becomes "-3".
		collector.params.put("code", "" + code);
		collector.params.put("message", message);
		collector.params.put("actionname", "login");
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
