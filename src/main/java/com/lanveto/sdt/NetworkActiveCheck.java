/*
 * Runs network diagnostics against a fixed list of three hosts and reports the results as one JSON
 * object. requestCheckNetwork starts a background thread only when the static LIBRARY_SDT_LOAD_OK
 * flag is true. That thread builds the report in executeCheckNetwork and hands it to
 * StatisticsManager.reportNetCheck. For each host, the DNS, HTTP and ping helpers call native
 * probes, split each pipe-separated reply into two fields and merge them into that host's entry in
 * the result array.
 */
package com.lanveto.sdt;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;

public class NetworkActiveCheck {
    public static boolean LIBRARY_SDT_LOAD_OK = false;
    /**
     * A regex, because String.split takes one; an unescaped pipe would match the empty string and
     * split between every character.
     */
    private static final String cSplit = "\\|";


    void requestCheckNetwork(final String err, final String reqUrl, final String reqId) {
        // When the flag is false the request is dropped and nothing is reported.
        if (LIBRARY_SDT_LOAD_OK) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = executeCheckNetwork(err, reqUrl, reqId);
                    StatisticsManager.reportNetCheck(json);
                }
            }).start();
        }
    }

    private JSONObject executeCheckNetwork(String err, String reqUrl, String reqId) {
        String[] arr = new String[]{"api.video.example", "www.google.com", "www.yahoo.com"};
        JSONArray result = new JSONArray();
        for (String domain : arr) {
            Map<String, String> map = new HashMap<>();
            map.put("domain", domain);
            // Each helper returns an empty map when its probe gives nothing usable, so an entry
            // may hold only the domain key; the key prefixes differ, so putAll never overwrites.
            Map<String, String> dns = checkDns(domain);
            Map<String, String> http = checkHttp(domain);
            Map<String, String> ping = checkPing(domain);
            map.putAll(dns);
            map.putAll(http);
            map.putAll(ping);
            result.put(new JSONObject(map));
        }
        JSONObject obj = new JSONObject();
        // A JSONException is swallowed, so the returned object may lack the keys after the failing
        // put.
        try {
            obj.put("err", err == null ? "" : err);
            obj.put("reqUrl", reqUrl);
            obj.put("reqId", reqId);
            obj.put("result", result);
        } catch (JSONException e) {
        }

        return obj;
    }

    private Map<String, String> checkDns(String domain) {
        Map<String, String> map = new HashMap<>();
        // Only the DNS probe catches UnsatisfiedLinkError, leaving its map empty; the HTTP and
        // ping probes let it propagate to the worker thread.
        try {
            String dnsVal = CheckDNSStatus(domain);
            if (!TextUtils.isEmpty(dnsVal)) {
                String s[] = dnsVal.split(cSplit);
                if (s.length >= 2) {
                    map.put("dns_ip", s[0]);
                    map.put("dns_rtt", s[1]);
                }
            }
        } catch (UnsatisfiedLinkError err) {

        }
        return map;
    }

    private Map<String, String> checkHttp(String domain) {
        Map<String, String> map = new HashMap<>();
        String httpVal = CheckHttpStatus(domain);
        if (!TextUtils.isEmpty(httpVal)) {
            String s[] = httpVal.split(cSplit);
            if (s.length >= 2) {
                map.put("http_code", s[0]);
                map.put("http_rtt", s[1]);
            }
        }
        return map;
    }

    private Map<String, String> checkPing(String domain) {
        Map<String, String> map = new HashMap<>();
        String pingVal = CheckPingStatus(domain);
        if (!TextUtils.isEmpty(pingVal)) {
            String s[] = pingVal.split(cSplit);
            if (s.length >= 2) {
                map.put("ping_loss", s[0]);
                map.put("ping_rtt", s[1]);
            }
        }
        return map;
    }

    public native String CheckPingStatus(String domain);

    public native String CheckDNSStatus(String domain);

    public native String CheckHttpStatus(String domain);
}
