/*
 * Fetches a user's tag values from a remote tag service in the background and caches them as JSON.
 * queryTags() first lists all tag ids, then asks for this uuid's values for those ids, and keeps
 * the positive ones. onPostExecute() stores the result and the current time in the cache.
 */
package com.xxx.ad;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.xxx.util.AdCacheManager;

import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * AsyncTask that fetches the miaozhen tags for a uuid and caches the result.
 *
 */
public final class TagSyncTask extends AsyncTask {

    private JSONArray tags;

    private String queryTags(String... params) {
        try {
            tags = new JSONArray();
            String uuid = params[0];
            // Params are the uuid then the token; with fewer than two, the index throws inside the
            // try and the result is "[]".
            String token = params[1];
            // An empty or null token is replaced with a fixed default.
            if (TextUtils.isEmpty(token)) token = "YOUR_MIAOZHEN_TOKEN";
            InputStream in  = AdLayoutLoader.openStream(String.format("https://dmp-api.cn.miaozhen.com/v2/meta/sync?token=%s", token));
            String json = AdLayoutLoader.readText(in);
            JSONArray allTagsArray = new JSONArray(json);
            int count = allTagsArray.length();
            StringBuilder tids = new StringBuilder();
            for (int i=0; i<count; ++i) {
                JSONObject item = allTagsArray.getJSONObject(i);
                // Tag ids are joined with commas, for example "101,102".
                if (tids.length() > 0) tids.append(",");
                tids.append(item.getString("tid"));
            }
            in = AdLayoutLoader.openStream(String.format("https://dmp-api.cn.miaozhen.com/v2/tags/query?token=%s&uuid=%s&tid=%s", token, uuid, tids.toString()));
            json = AdLayoutLoader.readText(in);

            JSONObject tagsObj = new JSONObject(json);
            Iterator<String> keys = tagsObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                int v = tagsObj.getInt(key);
                // Only positive values are kept: {"101":3,"102":0} gives
                // [{"key":"_mz101","value":3}].
                if (v > 0) {
                    JSONObject tag = new JSONObject();
                    tag.put("key", "_mz" + key);
                    tag.put("value", v);
                    tags.put(tag);
                }
            }
        } catch (Exception e) {
        }
        // tags is reset on every call, so after an exception, only the tags added before it are
        // returned.
        return tags.toString();
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // The Object array is copied into a String array; a non-String element would throw here.
        return queryTags(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        String json = (String) result;
        AdCacheManager.getInstance().writeFile("miaozhen", "result", json);
        // cache time
        AdCacheManager.getInstance().writeFile("miaozhen", "cachetime", String.valueOf(System.currentTimeMillis()));
        super.onPostExecute(json);
    }

}
