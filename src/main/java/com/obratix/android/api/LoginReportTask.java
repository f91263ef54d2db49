/*
 * Sends a login event under actionname "login", with result, account and code added to the
 * collector's shared params map; a failed GET caches the map through cacheFailedParams.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;

class LoginReportTask implements Runnable {
		final int resCode;
		final String account;
		final int code;
		final DataCollector collector;

		LoginReportTask(DataCollector collector, int resCode, String account, int code) {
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
			// A null account leaves any account from an earlier report in place.
			if (account != null) {
				collector.params.put("account", account);
			}
			collector.params.put("code", "" + code);
			// A failed login's report leaves its message in the shared map; this report has none.
			collector.params.remove("message");
			// LoginFailReportTask uses the same action name; a login report from this task differs
			// by carrying no message key.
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
