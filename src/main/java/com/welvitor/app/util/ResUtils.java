/*
 * Looks up a drawable resource id by its field name in R.drawable using reflection, so a name
 * known only at run time can be mapped to an image.
 */
package com.welvitor.app.util;

import android.content.Context;
import android.util.Log;

import com.welvitor.app_yw.R;

import java.lang.reflect.Field;

/**
 * 资源工具类：通过名称获取drawable资源id
 */
public class ResUtils {
    /** 日志TAG */
    private static final String TAG = "ResUtils";

    private ResUtils() {
    }


    public static int getResIdFromStr(String name){
        // Returns -1 when no public field has that name or reading it fails, and the error is only
        // logged.
        int result = -1;
        try {
            Field f = R.drawable.class.getField(name);
            result = f.getInt(new R.drawable());
            Log.d(TAG, "Res ID of str: " + result);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    public static int getResIdFromStr(Context context,String name){
       int result = -1;
        try {
            Field f = R.drawable.class.getField(name);
            result = f.getInt(new R.drawable());
            Log.d(TAG, "Res ID of str: " + result);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }
}
