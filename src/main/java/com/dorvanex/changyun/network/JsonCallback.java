/*
 * Generic OkGo callback that unwraps the envelope and maps the payload with Gson. Built with a
 * Type, it reads the result as an array through JsonArrayConvert; built with a Class, it reads it
 * as an object through JSONConvert.
 */
package com.dorvanex.changyun.network;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json 统一解析
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Type type;
    private Class<T>  clazz;
    private JsonArrayConvert jsonArrayConvert;
    private JSONConvert jsonConvert;
    public JsonCallback(Type type) {
        this.type = type;
    }
    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody responseBody = response.body();
        T data = null;
        // Checked here because both converters return null only for a missing body, so below they
        // hand back a non-null value or throw.
        if (responseBody == null){
            return null;
        }
        Gson gson = new Gson();
        if (type != null) {
            jsonArrayConvert = new JsonArrayConvert();
            JSONArray jsonArray = jsonArrayConvert.convertResponse(response);
            data = gson.fromJson(jsonArray.toString(), type);
        }
        if (clazz != null) {
            jsonConvert = new JSONConvert();
            JSONObject jsonObject = jsonConvert.convertResponse(response);
            data = gson.fromJson(jsonObject.toString(), clazz);
        }

        response.close();
        return data;
    }
}
