/*
 * OkGo callback whose conversion step runs the inner JSONObjectConvert and then closes the
 * response, so subclasses receive the unwrapped "result" object. The converter checks the envelope
 * the same way as JSONConvert, with success checked before status. It closes the response itself
 * before each throw or return once the body has been parsed.
 */
package com.dorvanex.changyun.network;

import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONObjectCallback extends AbsCallback<JSONObject> {

    /**
     * Created in the constructor, so each callback instance has its own converter.
     */
    private JSONObjectConvert convert;

    public JSONObjectCallback() {
        convert = new JSONObjectConvert();
    }


    @Override
    public JSONObject convertResponse(Response response) throws Throwable {
        JSONObject jsonObject = convert.convertResponse(response);
        response.close();
        return jsonObject;
    }

    class JSONObjectConvert implements Converter<JSONObject> {

        @Override
        public JSONObject convertResponse(Response response) throws Throwable {
            ResponseBody body = response.body();
            // A missing body gives null without reading or closing anything; the callback-level
            // convertResponse still closes the response afterwards.
            if (body == null) return null;
            JSONObject jsonObject = new JSONObject(body.string());
            LogUtils.d("json", jsonObject.toString());

            int success = -1;
            int status = -1;
            try {
                success = jsonObject.getInt("success");
            } catch (JSONException ignore) {
            }
            try {
                status = jsonObject.getInt("status");
            } catch (JSONException ignore) {
            }
            if (success == 0) {
                response.close();
                String message = jsonObject.optString("message");
                throw new IllegalStateException(message);
            } else if (status == 0) {
                response.close();
                String errCode = jsonObject.optString("errCode");
                String errMsg = jsonObject.optString("errMsg");
                throw new IllegalStateException(errCode, new Throwable(errMsg));
            }

            response.close();
            // For example, {"status":1,"result":{"id":5}} returns {"id":5}, and {"status":1}
            // returns an empty object.
            if (!jsonObject.optString("result").equals("")) {
                return new JSONObject(jsonObject.optString("result"));
            }
            return new JSONObject();
        }
    }
}
