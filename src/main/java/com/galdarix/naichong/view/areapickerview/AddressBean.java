/*
 * Holds the three-level region tree as read from the JSON above: each level keeps a label to show
 * and a value, and the first two keep a children list, which may be null. AreaPickerView sets and
 * reads status on every level to mark the picked path.
 */
package com.galdarix.naichong.view.areapickerview;

import java.util.List;

/**
 * A province of the region tree (getReginCpInfo): its cities, and their districts. status marks
 * the row picked in the area picker; it is not in the JSON.
 * [{"label":"北京市","value":"110000","children":[{"label":"北京市","value":"110100",
 * "children":[{"label":"东城区","value":"110101"}]}]}]
 */
public class AddressBean {

    private String label;
    private String value;
    /**
     * This is the only field with a setter; the picker clears it on every row of a list it fills
     * before marking one.
     */
    private boolean status;
    private List<CityBean> children;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<CityBean> getChildren() {
        return children;
    }

    public static class CityBean {
        private String label;
        private String value;
        private boolean status;
        /**
         * Null when a city has no districts; the picker then reports the pick at city level.
         */
        private List<AreaBean> children;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public List<AreaBean> getChildren() {
            return children;
        }

        /**
         * Leaf of the tree: it has no children list, so a district is always the last level
         * picked.
         */
        public static class AreaBean {
            private String label;
            private String value;
            private boolean status;

            public String getLabel() {
                return label;
            }

            public String getValue() {
                return value;
            }

            public boolean isStatus() {
                return status;
            }

            public void setStatus(boolean status) {
                this.status = status;
            }
        }
    }
}
