/*
 * Serializable group of ids, an int num and attribute text; every field except num is a String.
 */
package com.lordalia.dd.bean;

import java.io.Serializable;

public class FruitsPostBean implements Serializable{

    /**
     * fruits_id : 1
     * address_id : 2
     * num : 2
     * attr : 绿色;黄色;红色;1;2
     * fa_id : 1
     * coupon_id : 2
     */

    public String fruits_id;
    public String address_id;
    public int num;
    public String ak;
    /**
     * attr is one String; the sample above separates its values with semicolons.
     */
    public String attr;
    public String fa_id;
    public String coupon_id;
}
