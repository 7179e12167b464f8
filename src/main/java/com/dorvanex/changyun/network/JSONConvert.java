/*
 * Unwraps the server's JSON envelope into the JSONObject held under "result" and turns error
 * envelopes into exceptions. A 0 in "success" fails with "message" as the exception message.
 * Otherwise a 0 in "status" fails with "errCode" as the message and "errMsg" as the cause.
 */
package com.dorvanex.changyun.network;

import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带错误码验证的 JSONObject 转换
 */
public class JSONConvert implements Converter<JSONObject> {

    @Override
    public JSONObject convertResponse(Response response) throws Throwable {
        if (response.body() != null) {
            String string = response.body().string();
            JSONObject jsonObject = new JSONObject(string);
            LogUtils.d("json", jsonObject.toString());
            // -1 marks a flag that is absent or not an integer, so an envelope without it is never
            // treated as an error.
            int success = -1;
            int status = -1;
            try {
                success = jsonObject.getInt("success");
            } catch (JSONException ignore) {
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
            // A missing or empty "result" yields an empty object rather than null; null comes only
            // from a missing body.
            if (!jsonObject.optString("result").equals("")) {
                return new JSONObject(jsonObject.optString("result"));
            }
            return new JSONObject();
        }

        return null;
    }
}
