// Stand-in for the LikeButton widget's listener (com.like, served by no registry): told when the
// animation of a LikeButton that a tap turned on is over.
package com.like;

public interface OnAnimationEndListener {
    void onAnimationEnd(LikeButton likeButton);
}
