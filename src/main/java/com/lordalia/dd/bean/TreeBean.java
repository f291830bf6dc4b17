/*
 * Holds three Strings: ut_id, uh_id and pay_type.
 */
package com.lordalia.dd.bean;

public class TreeBean {


    /**
     * ut_id : 51
     * uh_id : 31
     * pay_type : 0
     */

    public String ut_id;
    public String uh_id;
    public String pay_type;
}
