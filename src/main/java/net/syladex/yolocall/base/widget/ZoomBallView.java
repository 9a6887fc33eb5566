/*
 * Animates five translucent white balls that grow from a random size, fade out, and respawn in the
 * lower half of the view. onMeasure sizes the view, derives a cell size from the width and places
 * every ball. onDraw paints all balls, advances each one through updateBall, and schedules the
 * next frame about 16 ms later. Each ball cycles through growing, shrinking and idle, and idle at
 * once re-randomizes the ball and returns it to growing.
 */
package net.syladex.yolocall.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class ZoomBallView extends View {

    /**
     * 球的个数
     */
    private int ballCount = 5;

    /**
     * 增长步长随机范围的下限
     */
    private int minGrowth = 5;
    /**
     * 增长步长随机范围的上限
     */
    private int maxGrowth = 20;

    /**
     * 球最小半径 px
     */
    private int minRadius;

    /**
     * 每个小方格 px
     */
    private int cellSize;

    private int viewWidth = 200;
    private int viewHeight = 200;


    private Random random = new Random();


    /**
     * Declared after ballCount, so the array already has 5 slots when fields initialize.
     */
    public Ball[] balls = new Ball[ballCount];


    public ZoomBallView(Context context, AttributeSet attrs) {
        super(context, attrs);

        for (int i = 0; i < ballCount; i++) {
            balls[i] = new Ball();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            String color = "#FFFFFF";
            paint.setColor(Color.parseColor(color));
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(100);
            paint.setStrokeWidth(0);
            balls[i].paint = paint;
            // nextInt(16) plus 7, divided by 10, gives a step between 0.7 and 2.2 px per frame.
            balls[i].growStep = (random.nextInt(maxGrowth - minGrowth + 1) + 7) / 10f;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // resolveSize treats the current field as the desired size, 200 px at first, and the
        // parent's spec can cap or override it.
        viewWidth = resolveSize(viewWidth, widthMeasureSpec);
        viewHeight = resolveSize(viewHeight, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);

        // 每个小方格
        cellSize = viewWidth / 6;

        minRadius = cellSize / 4;

        // Every measure pass re-randomizes all balls. With a 600 px width, cellSize is 100 and
        // minRadius is 25, so each radius is drawn from 25 to 50, maxRadius is twice that, and
        // centerX falls in [maxRadius, 600 - maxRadius).
        for (int i = 0; i < balls.length; i++) {
            resetBall(i);
        }
    }


    /**
     * 重置单个球的属性
     */
    private void resetBall(int i) {
        // 新的半径
        balls[i].radius = random.nextInt(cellSize / 2 + 1 - minRadius) + minRadius;
        // 最大值
        balls[i].maxRadius = balls[i].radius * 2;
        // 新位置
        balls[i].centerX = random.nextInt((int) (viewWidth - balls[i].maxRadius * 2)) + balls[i].maxRadius;
        // centerY falls in [h/2, h/2 + h/3), e.g. 300 to 499 for a 600 px height. nextInt needs a
        // positive bound, so the height must be at least 3 px.
        balls[i].centerY = random.nextInt(viewHeight / 3) + viewHeight / 2;
        balls[i].state = Ball.STATE_GROWING;
    }


    /**
     * 重新开始球的状态
     */
    private void restartBall(int i) {
        resetBall(i);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < ballCount; i++) {
            Ball ball = balls[i];
            canvas.drawCircle(ball.centerX, ball.centerY, ball.radius, ball.paint);
        }
        for (int i = 0; i < ballCount; i++) {
            updateBall(i);
        }
        //每秒60帧，计算下次需要刷新时间 = 16 - 上一帧消耗时间
        long nextFrameDelay = Math.abs(16 - (System.currentTimeMillis() - startTime));
        // abs keeps the delay non-negative. A 4 ms frame waits 12 ms, but a 20 ms frame waits 4
        // ms.
        postInvalidateDelayed(nextFrameDelay);
    }


    /**
     * 刷新球状态
     */
    private void updateBall(int i) {
        // 如果下次增长的空间不够且透明度不小于95，就从当前位置慢慢消失
        if (balls[i].state == Ball.STATE_GROWING) {
            // A ball shrinks only once it cannot take another full step and its alpha, derived
            // from radius/maxRadius, is at least 95, meaning its radius is at least 95% of the
            // maximum.
            if ((balls[i].maxRadius - balls[i].radius) < balls[i].growStep && balls[i].alpha >= 95) {
                balls[i].state = Ball.STATE_SHRINKING;
            }
        } else if (balls[i].state == Ball.STATE_SHRINKING) {
            if (balls[i].alpha < 20) {
                balls[i].state = Ball.STATE_IDLE;
            }
        }

        applyState(i);
    }


    /**
     * 刷新状态
     */
    private void applyState(int i) {
        switch (balls[i].state) {
            case Ball.STATE_IDLE:
                // Idle balls are re-randomized in the same frame and come back as growing.
                restartBall(i);
                break;
            case Ball.STATE_GROWING:
                growBall(i);
                break;
            case Ball.STATE_SHRINKING:
                fadeBall(i);
                break;
            default:
                break;
        }
    }


    /**
     * 生长
     */
    private void growBall(int i) {
        // Each ball starts at half its maximum radius, so it begins near alpha 50 and brightens
        // toward 100 as it grows.
        float proportion = balls[i].radius / balls[i].maxRadius;
        //设置透明度
        balls[i].alpha = (int) (100 * proportion);
        balls[i].paint.setAlpha(balls[i].alpha);
        // 增长半径
        balls[i].grow();
    }


    /**
     * 消失
     */
    private void fadeBall(int i) {
        //设置透明度
        balls[i].alpha -= (int) (balls[i].alpha * 0.2d);
        // Each frame the alpha loses a truncated 20 percent, e.g. 100, 80, 64, 52, 42, 34, 28, 23,
        // 19. Once it is below 20, updateBall marks the ball idle.
        balls[i].paint.setAlpha(balls[i].alpha);
    }


    private class Ball {
        static final int STATE_IDLE = 0;
        static final int STATE_GROWING = 1;
        static final int STATE_SHRINKING = 2;


        Paint paint;

        int alpha = 100;

        /**
         * 半径
         */
        float radius;
        /**
         * 最大半径
         */
        float maxRadius;

        /**
         * 中心点x
         */
        float centerX;
        /**
         * 中心点y
         */
        float centerY;

        /**
         * Starts idle, but onMeasure sets every ball to growing before the first draw.
         */
        int state = STATE_IDLE;

        /**
         * 比例
         */
        float scale;

        /**
         * 每次的增长步长
         */
        float growStep;


        /**
         * 增长，并做边界限制
         */
        void grow() {
            // One step can carry the radius past maxRadius by less than growStep, and the next
            // call clamps it back.
            if (radius < maxRadius) {
                radius = radius + growStep;
            } else {
                radius = maxRadius;
            }
        }
    }
}
