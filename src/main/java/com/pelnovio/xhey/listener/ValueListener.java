package com.pelnovio.xhey.listener;

public interface ValueListener {
    int CODE_FIRST = 100;
    int CODE_SECOND = 101;
    void setRatio(double ratio);
    void setIndex(int index);
    void setTitle(String title);
    void setCount(int count);
}
