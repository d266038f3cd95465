/*
 * Turns request parameters into the map AQuery uses for a POST whose body is raw JSON. Every
 * overload converts its input to a JSONObject and ends in the first overload. That overload stores
 * a StringEntity typed application/json under AQuery.POST_ENTITY. The overloads that take a url
 * also log the url and body at debug level.
 */
package com.welvitor.app.common;

import android.util.Log;

import com.androidquery.AQuery;
import com.welvitor.app.bean.base.AppStaffSignin;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装请求参数：以JSON为请求体（Content-Type: application/json）POST
 */
public class ParamHelper {

	private static final String TAG = ParamHelper.class.getSimpleName();

	private static final ObjectMapper objectMapper = new ObjectMapper();

	public static Map<String, Object> buildJSONParam(JSONObject json) throws JSONException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(AQuery.POST_ENTITY, new StringEntity(json.toString(), ContentType.APPLICATION_JSON));
		return params;
	}

	public static Map<String, Object> buildJSONParam(String url, JSONObject json) throws JSONException {
		Log.d(TAG, url + " : " + json);
		return buildJSONParam(json);
	}

	public static Map<String, Object> buildJSONParam(String url, Map<String, Object> paramMap) throws JSONException {
		return buildJSONParam(url, new JSONObject(paramMap));
	}

	public static Map<String, Object> buildJSONParam(String url, String json) throws JSONException {
		return buildJSONParam(url, new JSONObject(json));
	}

	public static Map<String, Object> buildJSONParam(String url, AppStaffSignin item) throws JSONException {
		try {
			// Jackson serializes the bean to JSON text, which is reparsed into a JSONObject.
			// Jackson's IOException is rethrown as JSONException with the same message, so callers
			// handle one exception type.
			return buildJSONParam(url, new JSONObject(objectMapper.writeValueAsString(item)));
		} catch (java.io.IOException e) {
			throw new JSONException(e.getMessage());
		}
	}
}
