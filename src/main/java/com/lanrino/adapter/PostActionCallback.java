package com.lanrino.adapter;

public interface PostActionCallback {
    void onResult(int position, String action, String extraValue, String response, String errorDetail);
}
