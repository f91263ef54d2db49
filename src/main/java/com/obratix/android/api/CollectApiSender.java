/*
 * Replays one cached report as a GET. appendParams puts the params into the query string of the
 * statistics base address, and the request goes through HttpDNSConfig.queryCacheGet. The reply is
 * read and dropped; only an IOException or HttpException counts as failure, which hands the same
 * params back to cacheFailedParams.
 */
package com.obratix.android.api;

import android.content.Context;
import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;

/**
 * Sends one report that failed before, with its params as they were cached; caches them again if
 * it fails once more.
 */
class CollectApiSender implements Runnable {
	final DataCollector collector;
	final Map params;
	final Context context;

	CollectApiSender(DataCollector collector, Map params, Context context) {
		this.collector = collector;
		this.params = params;
		this.context = context;
	}

	@Override
	public void run() {
		Uri.Builder uriBuilder = Uri.parse("http://stats.example/").buildUpon();
		DataCollector.appendParams(params, uriBuilder);
		try {
			HttpGet httpGet = HttpDNSConfig.queryCacheGet(uriBuilder.build().toString() + "&");
			httpGet.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			HttpManager.executeForString(context, httpGet);
		} catch (IOException e) {
			// The same Map is cached again, so CollectApiManager can replay it on a later start.
			collector.cacheFailedParams(context, params);
		} catch (HttpException e) {
			collector.cacheFailedParams(context, params);
		}
	}
}
