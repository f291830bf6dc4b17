/*
 * Wraps a single private SharedPreferences file, reading and writing strings, ints, longs and
 * booleans, and storing whole objects as Gson JSON under a key. The file name and the Context live
 * in static fields, so every instance and every static call uses the same file. getInstance or the
 * constructor must run before any read or write, because the context is set there.
 * beanToJsonWriteShare serializes an object and stores it through the static setValue;
 * beanFromJson reads the string back and parses it into the requested class.
 */
package com.lordalia.dd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lordalia.helpterlib.LogUtil;

public class XmlStorage {
    private static XmlStorage xmlStorage;
    public static Context context;
    private static  String xmlFileName= "DKCS";

    /**
     * Overwrites the static name and context, so creating another instance redirects all callers,
     * including the static setValue, to its file.
     */
    public XmlStorage(Context context, String xmlFileName) {
        XmlStorage.xmlFileName = xmlFileName;
        XmlStorage.context = context;
    }

    /**
     * Once the instance exists, the context passed to later calls is ignored.
     */
    public static XmlStorage getInstance(Context context){
        if (xmlStorage == null) {
            xmlStorage = new XmlStorage(context, xmlFileName);
        }
        return xmlStorage;
    }

    public static void setValue(String key, String strValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor shareEditor = sharedPreferences.edit();
        shareEditor.putString(key, strValue);
        // commit writes synchronously and returns only after the value is stored.
        shareEditor.commit();
    }

    public void setValue(String key, int iValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor shareEditor = sharedPreferences.edit();
        shareEditor.putInt(key, iValue);
        shareEditor.commit();
    }

    public void setValue(String key, long iValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor shareEditor = sharedPreferences.edit();
        shareEditor.putLong(key, iValue);
        shareEditor.commit();
    }

    public void setValue(String key, boolean bValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor shareEditor = sharedPreferences.edit();
        shareEditor.putBoolean(key, bValue);
        shareEditor.commit();
    }

    public String getSValue(String key, String sValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFileName,
                Context.MODE_PRIVATE);
        String tempValue = sharedPreferences.getString(key, sValue);
        if(tempValue != null && tempValue.equals(sValue)){
        }
        return tempValue;
    }

    public int getIValue(String key, int defaultValue) {
        int tempValue;
        SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFileName,
                Context.MODE_PRIVATE);
        tempValue = sharedPreferences.getInt(key, defaultValue);
        LogUtil.e("tempValue:"+tempValue);
        return tempValue;
    }

    public boolean getBValue(String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static <T> void beanToJsonWriteShare(Context activity, String keys, T t) {
        Gson gson = new Gson();
        String result = gson.toJson(t);
        // Called only so that the static context is set before the static setValue below uses it.
        XmlStorage.getInstance(activity);
        XmlStorage.setValue(keys, result);
    }

    public static <T> T beanFromJson(Context activity, String keys, Class<T> type) {
        T t = null;
        String result;
        XmlStorage content = XmlStorage.getInstance(activity);
        // A missing key reads back as the empty default, which Gson parses to null instead of
        // throwing.
        result = String.valueOf(content.getSValue(keys, ""));
        Gson gson = new Gson();
        t = gson.fromJson(result, type);
        return t;
    }

    /**
     * Removes every key in the file, including objects stored as JSON.
     */
    public void clearJson() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFileName,
                Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }
}
