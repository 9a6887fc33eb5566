// Stand-in for com.like.OnAnimationEndListener of LikeButton (not served by Maven Central): told when
// the animation of a tapped LikeButton ends.
package com.like;

public interface OnAnimationEndListener {
    void onAnimationEnd(LikeButton likeButton);
}
