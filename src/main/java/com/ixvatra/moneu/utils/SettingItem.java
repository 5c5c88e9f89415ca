package com.ixvatra.moneu.utils;

import java.util.List;

/**
 * One entry of Settings: its type (1 boolean, 2 number, 3 string, 4 options), the string resource
 * id that names it, its value, and the string resource of its hint.
 */
public class SettingItem {
    public int type;
    public int id;
    public Object value;
    public int hint;

    public SettingItem(int type, int id, Object value, int hint) {
        this.type = type;
        this.id = id;
        this.value = value;
        this.hint = hint;
    }

    /**
     * A choice among options: either a string-array resource (arrayId) or an in-memory list
     * (arrayObj), and the index of the chosen one.
     */
    public static class Options {
        public int arrayId;
        public int chooseIdx;
        public List<String> arrayObj;

        public Options(int arrayId, int chooseIdx) {
            this.arrayId = arrayId;
            this.chooseIdx = chooseIdx;
        }

        public Options(List<String> arrayObj, int chooseIdx) {
            this.arrayObj = arrayObj;
            this.chooseIdx = chooseIdx;
        }
    }
}
