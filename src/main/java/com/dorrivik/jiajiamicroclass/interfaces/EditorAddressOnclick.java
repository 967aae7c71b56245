package com.dorrivik.jiajiamicroclass.interfaces;

/**
 * A tap on an address row's edit button.
 */
public interface EditorAddressOnclick {
    void setEditorOnclick(int position);
}
