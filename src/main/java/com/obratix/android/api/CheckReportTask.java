/*
 * Sends a "check" statistics event: it adds the result, local and server check values, method and
 * content to the collector's shared params map, encodes the whole map as query parameters and
 * issues a GET. A failed send stores the map through cacheFailedParams.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;

class CheckReportTask implements Runnable {
	final String resCode;
	final String localCheck;
	final String serverCheck;
	final String method;
	final String content;
	final DataCollector collector;

	CheckReportTask(DataCollector collector, String resCode, String localCheck, String serverCheck, String method, String content) {
		this.collector = collector;
		this.resCode = resCode;
		this.localCheck = localCheck;
		this.serverCheck = serverCheck;
		this.method = method;
		this.content = content;
	}

	@Override
	public void run()
	{
		Uri.Builder uriBuilder = Uri.parse("http://stats.example/").buildUpon();
		// The "" + prefix turns a null argument into the text "null", so all five keys are
		// present, e.g. a null serverCheck is sent as server_check=null.
		collector.params.put("res", "" + resCode);
		collector.params.put("local_check", "" + localCheck);
		collector.params.put("server_check", "" + serverCheck);
		collector.params.put("method", "" + method);
		collector.params.put("content", "" + content);
		collector.params.put("actionname", "check");
		// The logged map also holds fields left by earlier reports on the same collector.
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
