/*
 * Holds one selectable, labelled node whose children list nests more nodes of the same type,
 * forming a tree of any depth.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class ActionItem {
    public String name;
    public boolean isSelect = false;

    public String id;
    public String code;
    public String level;
    public String pid;
    public String tt_id;
    public List<ActionItem> children;

    public ActionItem(String name, boolean isSelect) {
        this.name = name;
        this.isSelect = isSelect;
    }
}
