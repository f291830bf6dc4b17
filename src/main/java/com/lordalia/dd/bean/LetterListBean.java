/*
 * Wraps a String total and a list of LetterBean entries.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class LetterListBean {

    public String total;
    public List<LetterBean> list;
}
