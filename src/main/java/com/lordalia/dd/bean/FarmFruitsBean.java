/*
 * Serializable holder of phone, name, String coordinates and a double distance.
 */
package com.lordalia.dd.bean;

import java.io.Serializable;

public class FarmFruitsBean implements Serializable {

    public String phone;
    public String name;
    public String lat;
    public String lng;
    public double distance;

}
