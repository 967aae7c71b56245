package com.dorrivik.jiajiamicroclass.http;

/**
 * The server's reply body, handed over on the main thread.
 */
public abstract class MyCallBack {

    public abstract void onSuccess(String response);
}
