/*
 * Sends a GET to each address in the links list that the init response stored in Global.
 * specifyHttp copies the JSON array into linkList. startPost and httpPost then alternate:
 * startPost removes the first address, and httpPost requests it and calls startPost again until
 * the list is empty. Requests carry an empty parameter map and no callback, so their results are
 * not read here.
 */
package com.ralvenor.sdk.module.login;

import android.content.Context;

import com.ralvenor.sdk.base.http.client.TZHttpClient;
import com.ralvenor.sdk.module.Global;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class LinksRequest {

    private ArrayList<String> linkList;
    public static LinksRequest specifyDomain;

    public static LinksRequest getInstance() {
        if (specifyDomain == null) {
            synchronized (LinksRequest.class) {
                if (specifyDomain == null) {
                    specifyDomain = new LinksRequest();
                }
            }
        }
        return specifyDomain;
    }

    public void specifyHttp(Context context) {
        JSONArray jsonArray = Global.getInstance().getLinks();
        // A null or empty links array sends nothing and leaves linkList as it was.
        if (jsonArray == null) {
            return;
        }
        if (jsonArray.length() == 0) {
            return;
        }
        linkList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            linkList.add(jsonArray.optString(i));
        }
        startPost(context);
    }

    private void startPost(Context context) {
        if (linkList == null) {
            return;
        }
        if (linkList.size() == 0) {
            return;
        }
        String url = linkList.remove(0);
        httpPost(context, url);
    }

    public void httpPost(final Context context, String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        TZHttpClient.getInstance().get(context, url, map, null);
        startPost(context);
    }
}
