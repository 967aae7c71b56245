package com.dorrivik.jiajiamicroclass.interfaces;

/**
 * The edit button of a bank-card row was tapped.
 */
public interface EditorBankOnclick {
    void setEditorOnclick(int position);
}
