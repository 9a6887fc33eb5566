// Stand-in for com.like.OnLikeListener of LikeButton (not served by Maven Central): told when a tap
// likes or unlikes a LikeButton.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
