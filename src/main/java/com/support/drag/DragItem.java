/*
 * Item state: isDrag allows dragging (default true), and isEdit marks edit mode.
 */
package com.support.drag;

/**
 * 拖拽实体类
 */
public class DragItem {
    public boolean isDrag = true;
    public boolean isEdit;

}
