/*
 * Applies the same envelope checks as JSONConvert but parses the "result" value as a JSONArray, so
 * the outer body must still be an object while its payload is a list. Error envelopes throw
 * IllegalStateException before any array is built.
 */
package com.dorvanex.changyun.network;

import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayConvert implements Converter<JSONArray> {


    @Override
    public JSONArray convertResponse(Response response) throws Throwable {
        if (response.body() != null) {
            String string = response.body().string();
            JSONObject jsonObject = new JSONObject(string);
            LogUtils.d("json", jsonObject.toString());
            int success = -1;
            int status = -1;
            try {
                // This catch is broader than the status check below: any failure reading "success"
                // leaves the -1 sentinel.
                success = jsonObject.getInt("success");
            } catch (Exception ignore) {
            }
            try {
                status = jsonObject.getInt("status");
            } catch (JSONException e) {
            }
            if (success == 0) {
                String message = jsonObject.optString("message");
                throw new IllegalStateException(message);
            } else if (status == 0) {
                String errCode = jsonObject.optString("errCode");
                String errMsg = jsonObject.optString("errMsg");
                throw new IllegalStateException(errCode, new Throwable(errMsg));
            }

            // For {"success":1,"result":[1,2]} this returns [1,2]. A missing or empty result gives
            // an empty array, and a result that is not array text makes the JSONArray constructor
            // throw.
            if (!jsonObject.optString("result").equals("")) {
                return new JSONArray(jsonObject.optString("result"));
            }

            return new JSONArray();
        }

        return null;
    }
}
