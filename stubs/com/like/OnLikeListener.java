// Stand-in for the LikeButton widget's listener (com.like, served by no registry): told when a tap
// turns a LikeButton on or off.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
