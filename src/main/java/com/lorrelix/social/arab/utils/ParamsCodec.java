package com.lorrelix.social.arab.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the params of an app link into a Bundle or an Intent's extras. */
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

    /** Params are a JSON array of {"type": int|long|boolean|double|string, "key", "val"}. */
    public static void fillParams(ParamsBundle target, String params) throws JSONException {
        if (TextUtils.isEmpty(params)) return;
        JSONArray json = new JSONArray(params);
        for (int i = 0; i < json.length(); i++) {
            JSONObject param = json.getJSONObject(i);
            String val = param.getString("val");
            switch (param.optString("type")) {
                case "int": target.put(param.getString("key"), Integer.parseInt(val)); break;
                case "long": target.put(param.getString("key"), Long.parseLong(val)); break;
                case "boolean": target.put(param.getString("key"), Boolean.parseBoolean(val)); break;
                case "double": target.put(param.getString("key"), Double.parseDouble(val)); break;
                default: target.put(param.getString("key"), val);
            }
        }
    }

    public static void fillIntent(Intent intent, String params) throws JSONException {
        Bundle bundle = new Bundle();
        fillParams(new ParamsBundle(bundle), params);
        intent.putExtras(bundle);
    }
}
