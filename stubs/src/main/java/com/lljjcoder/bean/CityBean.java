package com.lljjcoder.bean;

import java.util.List;

/** Stand-in for CityPickerView's CityBean (com.lljjcoder): a city with its districts. */
public class CityBean {

    private final String id;
    private final String name;
    private final List<DistrictBean> cityList;

    public CityBean(String id, String name, List<DistrictBean> cityList) {
        this.id = id;
        this.name = name;
        this.cityList = cityList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<DistrictBean> getCityList() {
        return cityList;
    }
}
