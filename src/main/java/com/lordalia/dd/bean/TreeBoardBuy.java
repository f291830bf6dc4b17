/*
 * Serializable holder for tree and board purchase details: prices, required energy amounts, the
 * user's energy and several identifiers, all as public fields.
 */
package com.lordalia.dd.bean;

import java.io.Serializable;

/**
 * 树木、木板购买信息
 */

public class TreeBoardBuy implements Serializable {
    public String boardEnergy;// 木板需要能量
    public long userEnergy;// 用户拥有能量
    public String hangId;
    public double boardPrice;
    public double treePrice;
    public String ttId;
    public String tsId;
    public String utID;
    public String foster;//品种培育量
    public long treeEnergy;// 树木需要能量
}
