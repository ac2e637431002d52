/*
 * Turns a JSON list of typed parameters into Bundle entries. fillParams walks the array and
 * ParamsBundle.put stores each value by its type. fillIntent runs this into a new Bundle and then
 * adds that Bundle to the intent.
 */
package com.lorrelix.social.arab.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the params of an app link (a JSON array of {type, key, val}) into a Bundle or an Intent's extras. */
public final class ParamsCodec {

    /** The Bundle the params are written to. */
    public static class ParamsBundle {
        public final Bundle bundle;

        public ParamsBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public void put(String type, String key, String value) {
            // Values typed int, long, boolean or double are parsed, and a bad number throws
            // NumberFormatException. Any other type, or an empty one, keeps the text as a String.
            if ("int".equals(type)) bundle.putInt(key, Integer.parseInt(value));
            else if ("long".equals(type)) bundle.putLong(key, Long.parseLong(value));
            else if ("boolean".equals(type)) bundle.putBoolean(key, Boolean.parseBoolean(value));
            else if ("double".equals(type)) bundle.putDouble(key, Double.parseDouble(value));
            else bundle.putString(key, value);
        }
    }

    public static void fillParams(ParamsBundle target, String params) throws JSONException {
        if (TextUtils.isEmpty(params)) return;
        JSONArray items = new JSONArray(params);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // key must be present, or JSONException is thrown; a missing type or val reads as
            // empty. For example, [{"type":"int","key":"uid","val":"42"}] stores the int 42 under
            // uid.
            target.put(item.optString("type"), item.getString("key"), item.optString("val"));
        }
    }

    public static void fillIntent(Intent intent, String params) throws JSONException {
        Bundle bundle = new Bundle();
        fillParams(new ParamsBundle(bundle), params);
        // The bundle is copied into the intent only after every item has parsed, so a throw leaves
        // the intent's extras untouched.
        intent.putExtras(bundle);
    }
}
