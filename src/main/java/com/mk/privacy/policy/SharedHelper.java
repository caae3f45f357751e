package com.mk.privacy.policy;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the privacy consent in the app's SharedPreferences under "isConfirm".
 */
public class SharedHelper {
    private SharedPreferences sp;

    public SharedHelper(Context context) {
        sp = context.getSharedPreferences("mk_privacy_policy", Context.MODE_PRIVATE);
    }

    public void save(String isConfirm) {
        sp.edit().putString("isConfirm", isConfirm).apply();
    }

    /**
     * "isConfirm" is "" before any consent is saved, never null.
     */
    public Map<String, String> read() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("isConfirm", sp.getString("isConfirm", ""));
        return data;
    }
}
