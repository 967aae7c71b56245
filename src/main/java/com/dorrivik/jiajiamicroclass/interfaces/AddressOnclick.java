package com.dorrivik.jiajiamicroclass.interfaces;

/**
 * A tap on an address row (the address is picked).
 */
public interface AddressOnclick {
    void setOnclick(int position);
}
