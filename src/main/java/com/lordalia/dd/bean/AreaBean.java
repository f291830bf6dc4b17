/*
 * Holds a total and a three-level nested list of area records, each level carrying level, pid and
 * code.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class AreaBean {

    public int total;
    public List<Area> lists;

    /**
     * Area is a non-static inner class, so building one by hand needs an enclosing AreaBean
     * instance.
     */
    public class Area {

        public String level;
        public String pid;
        public String code;
        public List<Children> children;

        class Children {
            public String level;
            public String pid;
            public String code;
            public List<ChildrenBean> children;

            class ChildrenBean {
                public String level;
                public String pid;
                public String code;
            }
        }
    }
}
