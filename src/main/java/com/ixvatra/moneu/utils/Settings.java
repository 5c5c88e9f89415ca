/*
 * Keeps an in-memory list of SettingItem entries keyed by int id, each holding a type code and a
 * value. register adds or replaces by id, and the typed set methods update existing entries. The
 * typed getters fall back to a default when the id is missing or its stored type differs from the
 * one asked for. Items can also be updated by name, matched against the string resource text of
 * each id. Options values resolve to text either from a string-array resource or from the list
 * held in the Options object.
 */
package com.ixvatra.moneu.utils;

import android.content.Context;
import android.content.res.Resources;

import com.ixvatra.moneu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Settings {
    public List<SettingItem> configs = new ArrayList<>();

    public void register(SettingItem item){
        for(int i=0; i<configs.size(); i++){
            // Keeps at most one item per id: a duplicate id replaces the earlier entry in its
            // position rather than appending.
            if(configs.get(i).id == item.id){
                configs.set(i, item);
                return;
            }
        }

        configs.add(item);
    }

    public void register(List<SettingItem> items){
        for (SettingItem item : items) {
            register(item);
        }
    }

    private void set(String name, Object value, int type, Context context){
        for(int i=0; i<configs.size(); i++){
            SettingItem item = configs.get(i);
            // Matches by resolved resource text, so it needs a Context. Unlike the id version, it
            // overwrites the stored type and does nothing when no name matches.
            if(Objects.equals( context.getString(item.id), name )){
                item.type = type;
                item.value = value;
                configs.set(i, item);

                return;
            }
        }
    }

    private void set(int id, Object value, int type){
        for(int i=0; i<configs.size(); i++){
            SettingItem item = configs.get(i);
            if(item.id == id){
                // A value of a different type is ignored without notice, which keeps the getters'
                // casts consistent with what is stored.
                if(item.type != type) return;

                item.value = value;
                configs.set(i, item);

                return;
            }
        }

        // An unknown id is added as a new item with R.string.no_hint as its last argument.
        register(new SettingItem(type, id, value, R.string.no_hint));
    }

    // 类型: 1 布尔, 2 数字, 3 字符串, 4 选项
    public void set(int id, boolean d){
        set(id, d, 1);
    }

    public void set(String name, boolean d, Context context){
        set(name, d, 1, context);
    }

    public void set(int id, Number d){
        set(id, d, 2);
    }

    public void set(String name, Number d, Context context){
        set(name, d, 2, context);
    }

    public void set(int id, String d){
        set(id, d, 3);
    }

    public void set(String name, String d, Context context){
        set(name, d, 3, context);
    }

    public void set(int id, SettingItem.Options d){
        set(id, d, 4);
    }

    public void set(String name, SettingItem.Options d, Context context){
        set(name, d, 4, context);
    }

    private SettingItem get(int id, int type){
        for (SettingItem item : configs) {
            if (item.id == id) {
                if (item.type == type) {
                    return item;
                }
                // Ids are unique, so the first id match decides: a type mismatch yields null and
                // the callers return their default.
                return null;
            }
        }
        return null;
    }

    public boolean getBoolean(int id, boolean defaultValue){
        SettingItem item = get(id, 1);
        if(item != null) return  (boolean) item.value;

        return defaultValue;
    }

    public boolean getBoolean(int id){
        return getBoolean(id, false);
    }

    public Double getDouble(int id, Double defaultValue){
        SettingItem item = get(id, 2);
        // Type 2 values may be any Number subtype, so an Integer 3 reads here as 3.0. A null value
        // falls back to the default.
        if(item != null && item.value != null) return  ((Number) item.value).doubleValue();

        return defaultValue;
    }

    public Double getDouble(int id){
        return getDouble(id, 0D);
    }

    public int getInt(int id, int defaultValue){
        SettingItem item = get(id, 2);
        if(item != null && item.value != null) return  ((Number) item.value).intValue();

        return defaultValue;
    }

    public int getInt(int id){
        return getInt(id, 0);
    }

    public String getString(int id, String defaultValue){
        SettingItem item = get(id, 3);
        if(item != null) return  (String) item.value;

        return defaultValue;
    }

    public String getString(int id){
        return getString(id, "");
    }

    public SettingItem.Options getOptions(int id, SettingItem.Options defaultValue) {
        SettingItem item = get(id, 4);
        if (item != null) return (SettingItem.Options) item.value;

        return defaultValue;
    }

    public SettingItem.Options getOptions(int id){
        return getOptions(id, new SettingItem.Options(0, 0));
    }

    public String getOptionsValue(int id, Context context) {

        SettingItem.Options options = getOptions(id);
        try {
            String[] optionsArray = context.getResources().getStringArray(options.arrayId);

            // An index past the end gives an empty string, so chooseIdx 3 on a three-entry array
            // returns "".
            if (optionsArray == null || optionsArray.length <= options.chooseIdx) return "";
            return optionsArray[options.chooseIdx];
        } catch (Resources.NotFoundException ignore) {

        }

        return "";
    }

    /**
     * Reads from the list held in the Options object itself, so no Context or resources are
     * needed.
     */
    public String getOptionsValue(int id) {

        SettingItem.Options options = getOptions(id);
        List<String> optionsArray = options.arrayObj;

        if (optionsArray == null || optionsArray.size() <= options.chooseIdx) return "";
        return optionsArray.get(options.chooseIdx);
    }
}
