/*
 * Holds an int status and a list of express company, number and time Strings.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class LogisticsBean {

    public int status;
    public List<ExpressBean> express;

    public static class ExpressBean {

        public String express_time;
        public String express_com;
        public String express_no;
    }
}
