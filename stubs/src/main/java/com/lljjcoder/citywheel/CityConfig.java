package com.lljjcoder.citywheel;

/**
 * Stand-in for CityPickerView's CityConfig (com.lljjcoder): the picker's look and its preselected
 * province, city and district (by name). The plain NumberPicker dialog shows three rows and has no
 * divider colour or Hong Kong/Macau/Taiwan data, so visibleItemsCount, setLineColor and setShowGAT
 * are only stored.
 */
public class CityConfig {

    private final Builder b;

    private CityConfig(Builder builder) {
        b = builder;
    }

    public String getTitle() {
        return b.title;
    }

    public String getTitleBackgroundColor() {
        return b.titleBackgroundColor;
    }

    public String getConfirmTextColor() {
        return b.confirmTextColor;
    }

    public String getConfirmText() {
        return b.confirmText;
    }

    public int getConfirmTextSize() {
        return b.confirmTextSize;
    }

    public String getCancelTextColor() {
        return b.cancelTextColor;
    }

    public String getCancelText() {
        return b.cancelText;
    }

    public int getCancelTextSize() {
        return b.cancelTextSize;
    }

    public boolean isShowBackground() {
        return b.showBackground;
    }

    public String getDefaultProvinceName() {
        return b.province;
    }

    public String getDefaultCityName() {
        return b.city;
    }

    public String getDefaultDistrict() {
        return b.district;
    }

    public boolean isProvinceCyclic() {
        return b.provinceCyclic;
    }

    public boolean isCityCyclic() {
        return b.cityCyclic;
    }

    public boolean isDistrictCyclic() {
        return b.districtCyclic;
    }

    public int getLineHeigh() {
        return b.lineHeigh;
    }

    public static class Builder {
        private String title = "";
        private String titleBackgroundColor = "#FFFFFF";
        private String confirmTextColor = "#000000";
        private String confirmText = "确定";
        private int confirmTextSize = 16;
        private String cancelTextColor = "#000000";
        private String cancelText = "取消";
        private int cancelTextSize = 16;
        private boolean showBackground = true;
        private int visibleItemsCount = 5;
        private String province;
        private String city;
        private String district;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private String lineColor = "#C7C7C7";
        private int lineHeigh = 1;
        private boolean showGAT = true;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            titleBackgroundColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            confirmTextColor = color;
            return this;
        }

        public Builder confirmText(String text) {
            confirmText = text;
            return this;
        }

        public Builder confirmTextSize(int sp) {
            confirmTextSize = sp;
            return this;
        }

        public Builder cancelTextColor(String color) {
            cancelTextColor = color;
            return this;
        }

        public Builder cancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder cancelTextSize(int sp) {
            cancelTextSize = sp;
            return this;
        }

        public Builder showBackground(boolean show) {
            showBackground = show;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            visibleItemsCount = count;
            return this;
        }

        public Builder province(String name) {
            province = name;
            return this;
        }

        public Builder city(String name) {
            city = name;
            return this;
        }

        public Builder district(String name) {
            district = name;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        public Builder setLineColor(String color) {
            lineColor = color;
            return this;
        }

        public Builder setLineHeigh(int px) {
            lineHeigh = px;
            return this;
        }

        public Builder setShowGAT(boolean show) {
            showGAT = show;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
