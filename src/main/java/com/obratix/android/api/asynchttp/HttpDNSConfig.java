/*
 * Hands the statistics code a plain HttpGet for a URL, so these requests go through the same
 * HttpClient path as every other request.
 */
package com.obratix.android.api.asynchttp;

import org.apache.http.client.methods.HttpGet;

/**
 * Builds the GET requests of the statistics reports. With the provider's HTTP-DNS mode a request
 * would go to an address from its cache with the host name in the Host header; that mode stays off
 * (ServerConfig.isDnsEnabled is false), so every host is resolved by the system.
 */
public class HttpDNSConfig {

    public static HttpGet queryCacheGet(String url) {
        // The URL is used unchanged, and no Host header is added.
        return new HttpGet(url);
    }
}
