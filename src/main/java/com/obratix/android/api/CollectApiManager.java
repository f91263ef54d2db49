/*
 * init queues the replay on DataCollector.executor, then calls reportActivate on the caller's
 * thread. The replay reads the failed reports' params kept under "collectApi_params_cache",
 * empties that entry and passes each map to reportParams.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.utils.ConfigStore;
import com.obratix.android.utils.ObjectCodec;

import java.util.LinkedList;
import java.util.Map;

/**
 * Starts the statistics: re-sends the reports that failed before and reports the activation
 * (which ActivateReportTask sends only once per install).
 */
public class CollectApiManager {

	public static void init(final Context context) {
		final DataCollector collector = new DataCollector(context);
		// Runs on the reports' single worker, so no report can cache a failure between the read
		// and the clearing of the cache; the re-sends queue behind the activation report.
		DataCollector.executor.execute(new Runnable() {
			@Override
			public void run() {
				LinkedList<Map> caches = (LinkedList<Map>) ObjectCodec.deserialize(ConfigStore.readValue(context, "collectApi_params_cache"));
				// A null result is handled like an empty list, and the stored entry is then left
				// untouched.
				if (caches == null || caches.isEmpty()) {
					return;
				}
				// Cleared before the re-sends start, so a report that fails again is cached once,
				// fresh, rather than alongside its old copy.
				ConfigStore.writeValue(context, "collectApi_params_cache", ObjectCodec.serialize(new LinkedList<Map>()));
				for (Map params : caches) {
					collector.reportParams(context, params);
				}
			}
		});
		collector.reportActivate();
	}
}
