/*
 * Wraps one integer diySuccess value, given at construction and changeable afterwards through its
 * setter.
 */
package com.ixvatra.moneu.event;

public class DiyEventMessage {
    private int diySuccess;

    public DiyEventMessage(int diySuccess){
        this.diySuccess = diySuccess;
    }

    public int getDiySuccess() {
        return diySuccess;
    }

    public void setDiySuccess(int diySuccess) {
        this.diySuccess = diySuccess;
    }
}
