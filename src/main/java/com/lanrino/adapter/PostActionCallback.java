/*
 * Callback that receives a row position together with a post's title, body, id and image.
 */
package com.lanrino.adapter;

public interface PostActionCallback {
    void onResult(int position, String title, String body, String postId, String image);
}
