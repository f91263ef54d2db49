/*
 * Sends a "pay" statistics event. Its fields are added to the collector's shared params map,
 * logged, encoded as query parameters and sent with a GET; if the GET fails, the map is cached
 * through cacheFailedParams. DataCollector.reportPay fills subject from its message argument and
 * username from its account argument.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;

class PayReportTask implements Runnable {
	final int resCode;
	final String totalFee;
	final String rechargeOrderNo;
	final String outTradeNo;
	final String username;
	final String role;
	final String subject;
	final String gameMoney;
	final int code;
	final DataCollector collector;

	PayReportTask(DataCollector collector, int resCode, String totalFee, String rechargeOrderNo,
			String outTradeNo, String username, String role, String subject,
			String gameMoney, int code) {
		this.collector = collector;
		this.resCode = resCode;
		this.totalFee = totalFee;
		this.rechargeOrderNo = rechargeOrderNo;
		this.outTradeNo = outTradeNo;
		this.username = username;
		this.role = role;
		this.subject = subject;
		this.gameMoney = gameMoney;
		this.code = code;
	}

	@Override
	public void run()
	{
		Uri.Builder uriBuilder = Uri.parse("http://stats.example/").buildUpon();
		// Keys whose values use the "" + prefix get the text "null" for a null argument, while
		// out_trade_no, username, role and subject are stored as given and may be null.
		collector.params.put("res", "" + resCode);
		collector.params.put("total_fee", "" + totalFee);
		collector.params.put("recharge_order_no", "" + rechargeOrderNo);
		collector.params.put("out_trade_no", outTradeNo);
		collector.params.put("username", username);
		collector.params.put("role", role);
		collector.params.put("subject", subject);
		collector.params.put("game_money", "" + gameMoney);
		collector.params.put("code", "" + code);
		collector.params.put("actionname", "pay");
		// The logged map can include fields from earlier events, such as account or message, left
		// by other tasks.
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
