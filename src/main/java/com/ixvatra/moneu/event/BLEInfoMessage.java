/*
 * Carries a device status snapshot: an integer per value, a connection flag and a product number
 * string, all set by the constructor and replaceable through setters.
 */
package com.ixvatra.moneu.event;

public class BLEInfoMessage {
    private int per;
    private boolean isConnect;
    private String productNo;

    public BLEInfoMessage(int per, boolean isConnect, String productNo){
        this.per = per;
        this.isConnect = isConnect;
        this.productNo = productNo;
    }

    public int getPer() {
        return per;
    }

    public String getProductNo() {
        return productNo;
    }

    /**
     * Getter for the connection flag; its matching setter is named setConnect.
     */
    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public void setPer(int per) {
        this.per = per;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }
}
