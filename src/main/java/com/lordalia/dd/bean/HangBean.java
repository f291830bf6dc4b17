/*
 * Serializable holder of cover, name and des, distinct from OrchardBean.HangBean.
 */
package com.lordalia.dd.bean;

import java.io.Serializable;

public class HangBean implements Serializable {

    public String cover;
    public String name;
    public String des;
}
