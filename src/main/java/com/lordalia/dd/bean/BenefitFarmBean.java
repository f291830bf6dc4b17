package com.lordalia.dd.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Groups several lists: free, hang and fee share the FreeBean shape, sls holds CommonBean items
 * and ads holds AdsBean entries. FreeBean and CommonBean both implement MultiItemEntity, so a
 * multi-type adapter reads their TYPE through getItemType to pick a layout.
 */
public class BenefitFarmBean {

    public List<FreeBean> free;
    public List<FreeBean> hang;
    public List<CommonBean> sls;
    public List<FreeBean> fee;

    public List<AdsBean> ads;

    public static class FreeBean implements MultiItemEntity, Serializable {

        /**
         * TYPE stays 0 until setTYPE is called, and getItemType returns it unchanged, so items
         * left unset all report view type 0.
         */
        public int TYPE;
        public long balance_energy;
        public String cover;
        public String des;
        public String energy;
        public String hang_id;
        public String name;
        public String tt_id;
        public double price;
        public long use_energy;
        public String seed_icon;

        public void setTYPE(int TYPE) {
            this.TYPE = TYPE;
        }

        @Override
        public int getItemType() {
            return TYPE;
        }
    }

    public static class AdsBean {
        /**
         * ad_id : 5
         * data_id : 1
         * type : 1
         * title : 分行文字
         */
        public String ad_id;
        public String data_id;
        public String title;
        public int type;
        public String cover;

    }
}
