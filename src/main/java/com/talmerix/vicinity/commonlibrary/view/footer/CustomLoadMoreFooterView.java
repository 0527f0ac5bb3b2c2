/*
 * Inflates a two-ball layout and keeps both balls pulsing with looping scale animations in 300 ms
 * steps. The ball1 view swings between full and half size, and the ball2 view swings between full
 * and double size. Four ScaleAnimation objects are built once, and each one's end listener starts
 * its partner on the same view, so a loop runs only while those listeners are attached. a()
 * reattaches the listeners and starts both loops, d() detaches them and clears the views, and the
 * other overrides do nothing.
 */
package com.talmerix.vicinity.commonlibrary.view.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.aspsine.swipetoloadlayout.d;
import com.aspsine.swipetoloadlayout.f;
import com.talmerix.vicinity.commonlibrary.R;

public class CustomLoadMoreFooterView extends FrameLayout implements d, f {

    /**
     * The field names cross the ids: secondBall holds ball1 and runs the shrink/grow pair, while
     * firstBall holds ball2 and runs the enlarge/shrinkBack pair.
     */
    private View secondBall;
    private View firstBall;

    /**
     * Each animation object is created once and reused, because the listeners restart these same
     * instances, so a duration changed here applies to every later cycle.
     */
    private ScaleAnimation shrinkAnimation;
    private ScaleAnimation growAnimation;
    private ScaleAnimation enlargeAnimation;
    private ScaleAnimation shrinkBackAnimation;

    private Animation.AnimationListener shrinkEndListener;
    private Animation.AnimationListener growEndListener;
    private Animation.AnimationListener enlargeEndListener;
    private Animation.AnimationListener shrinkBackEndListener;

    public CustomLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public CustomLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With a null parent the root's layout_ attributes are ignored, and addView below gives
        // the view this FrameLayout's default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.common_custom_loading_ball, null);
        secondBall = view.findViewById(R.id.ball1);
        firstBall = view.findViewById(R.id.ball2);

        initAnimations();
        addView(view);
    }

    // Each ball alternates between two scale animations that restart each other when they end.
    private void initAnimations() {
        // A pivot of 0.5 of the view's own size on both axes scales about the centre, so a 40 px
        // ball shrinks in place to 20 px over 300 ms.
        shrinkAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnimation.setDuration(300);

        growAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        growAnimation.setDuration(300);

        // initAnimations is called only from the constructor path, so this field is still null
        // here and the listener is created on this first pass.
        if (shrinkEndListener == null) {
            createShrinkEndListener();
        }
        shrinkAnimation.setAnimationListener(shrinkEndListener);

        if (growEndListener == null) {
            createGrowEndListener();
        }
        growAnimation.setAnimationListener(growEndListener);

        enlargeAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        enlargeAnimation.setDuration(300);

        shrinkBackAnimation = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkBackAnimation.setDuration(300);

        if (enlargeEndListener == null) {
            createEnlargeEndListener();
        }
        enlargeAnimation.setAnimationListener(enlargeEndListener);

        if (shrinkBackEndListener == null) {
            createShrinkBackEndListener();
        }
        shrinkBackAnimation.setAnimationListener(shrinkBackEndListener);
    }

    private void createShrinkEndListener() {
        shrinkEndListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When shrink ends, grow starts on the same ball, and grow's listener starts
                // shrink again, which gives a 600 ms cycle that repeats until the listener is
                // removed.
                secondBall.startAnimation(growAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    private void createGrowEndListener() {
        growEndListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                secondBall.startAnimation(shrinkAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    private void createEnlargeEndListener() {
        enlargeEndListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This mirrors the other loop: after reaching double size the ball scales back,
                // and shrinkBack's end restarts enlarge.
                firstBall.startAnimation(shrinkBackAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    private void createShrinkBackEndListener() {
        shrinkBackEndListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                firstBall.startAnimation(enlargeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    // Reattaches the listeners and starts the looping ball animations.
    @Override
    public void a() {
        // d() leaves these listeners null, so without restoring them each ball would play one 300
        // ms step and then stop.
        shrinkAnimation.setAnimationListener(shrinkEndListener);
        growAnimation.setAnimationListener(growEndListener);
        enlargeAnimation.setAnimationListener(enlargeEndListener);
        shrinkBackAnimation.setAnimationListener(shrinkBackEndListener);
        // Both loops are started back to back with equal 300 ms steps, so ball1 reaches half size
        // at about the moment ball2 reaches double.
        secondBall.startAnimation(shrinkAnimation);
        firstBall.startAnimation(enlargeAnimation);
    }

    @Override
    public void a(int i, boolean b, boolean b1) {

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    // Detaches the listeners so the loop ends, then stops both balls.
    @Override
    public void d() {
        // The listeners are removed first because clearing a running animation can report its end,
        // which would otherwise start the partner animation and keep the loop alive.
        shrinkAnimation.setAnimationListener(null);
        growAnimation.setAnimationListener(null);
        enlargeAnimation.setAnimationListener(null);
        shrinkBackAnimation.setAnimationListener(null);
        // No fill-after is set, so once their animations are cleared both balls draw at their
        // unscaled size.
        secondBall.clearAnimation();
        firstBall.clearAnimation();
    }

    @Override
    public void e() {

    }
}
