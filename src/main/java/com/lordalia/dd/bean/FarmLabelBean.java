/*
 * Wraps a total and a list of ActionItem nodes, reusing that tree type.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class FarmLabelBean {

    public int total;
    public List<ActionItem> list;
}
