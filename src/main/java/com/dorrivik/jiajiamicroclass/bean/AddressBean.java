/*
 * Holds one page of the user's receiving addresses from the addressList reply, with the page
 * count. Each entry is Serializable, so it can be put in an Intent or Bundle and passed between
 * screens.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of addressList: one page of the user's receiving addresses.
 */
public class AddressBean {

    private List<AddressListBean> addressList;
    private int toalPage;

    public List<AddressListBean> getAddressList() {
        return addressList;
    }

    /**
     * Only the list and isDefult have setters; every other field has a getter only.
     */
    public void setAddressList(List<AddressListBean> addressList) {
        this.addressList = addressList;
    }

    public int getToalPage() {
        return toalPage;
    }

    /**
     * One address: its id, the receiver's name and phone, the region and the detailed address
     * text.
     */
    public static class AddressListBean implements Serializable {
        private String addId;
        private String name;
        private String phoneNum;
        private String dateilsAdd;
        private String region;
        /** "0" is the default address. */
        private String isDefult;

        public String getAddId() {
            return addId;
        }

        public String getName() {
            return name;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getDateilsAdd() {
            return dateilsAdd;
        }

        public String getRegion() {
            return region;
        }

        public String getIsDefult() {
            return isDefult;
        }

        public void setIsDefult(String isDefult) {
            this.isDefult = isDefult;
        }
    }
}
