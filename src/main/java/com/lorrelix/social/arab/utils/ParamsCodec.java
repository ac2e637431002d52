package com.lorrelix.social.arab.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** Reads the params of an app link (a JSON object) into a Bundle or an Intent's extras. */
public final class ParamsCodec {

    /** The Bundle the params are written to. */
    public static class ParamsBundle {
        public final Bundle bundle;

        public ParamsBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public void put(String key, Object value) {
            if (value instanceof Integer) bundle.putInt(key, (Integer) value);
            else if (value instanceof Long) bundle.putLong(key, (Long) value);
            else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
            else if (value instanceof Double) bundle.putDouble(key, (Double) value);
            else bundle.putString(key, String.valueOf(value));
        }
    }

    public static void fillParams(ParamsBundle target, String params) throws JSONException {
        if (TextUtils.isEmpty(params)) return;
        JSONObject json = new JSONObject(params);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            target.put(key, json.get(key));
        }
    }

    public static void fillIntent(Intent intent, String params) throws JSONException {
        Bundle bundle = new Bundle();
        fillParams(new ParamsBundle(bundle), params);
        intent.putExtras(bundle);
    }
}
