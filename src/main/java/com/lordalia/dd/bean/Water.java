/*
 * Plain holder for one energy item: ids, icon, energy amount, name and expiry state.
 */
package com.lordalia.dd.bean;

public class Water {

    public String et_id;
    public String ue_id;
    public String icon;
    public int energy;
    public String name;
    public String expire_time;
    public int is_exp;
    public String is_bubble;
}
