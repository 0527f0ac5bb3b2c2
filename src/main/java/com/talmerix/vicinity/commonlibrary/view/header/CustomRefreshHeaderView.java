/*
 * Inflates a two-ball layout and loops a scale animation on each ball. The ball1 view pulses from
 * full to half size and back, and the ball2 view pulses from full to double size and back, in 300
 * ms steps. Each loop is a chain of two reusable ScaleAnimations whose end listeners start one
 * another, so it lasts only while those listeners are set. a() restores the listeners and starts
 * both chains, d() removes them and clears the views, and the remaining overrides are empty.
 */
package com.talmerix.vicinity.commonlibrary.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.aspsine.swipetoloadlayout.e;
import com.aspsine.swipetoloadlayout.f;
import com.talmerix.vicinity.commonlibrary.R;

public class CustomRefreshHeaderView extends FrameLayout implements e, f {

    /**
     * secondBall is bound to R.id.ball1 and firstBall to R.id.ball2, so the names do not follow
     * the id numbers.
     */
    private View secondBall;
    private View firstBall;

    private ScaleAnimation shrinkAnimation;
    private ScaleAnimation growAnimation;
    private ScaleAnimation enlargeAnimation;
    private ScaleAnimation shrinkBackAnimation;

    /**
     * The listeners are held in fields so a() can hand the very same instances back to the
     * animations after d() has set them to null.
     */
    private Animation.AnimationListener shrinkEndListener;
    private Animation.AnimationListener growEndListener;
    private Animation.AnimationListener enlargeEndListener;
    private Animation.AnimationListener shrinkBackEndListener;

    public CustomRefreshHeaderView(Context context) {
        this(context, null);
    }

    public CustomRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Because the inflate has no parent, addView below attaches the view with this
        // FrameLayout's default layout params instead of the root's XML ones.
        View view = LayoutInflater.from(context).inflate(R.layout.common_custom_loading_ball, null);
        secondBall = view.findViewById(R.id.ball1);
        firstBall = view.findViewById(R.id.ball2);

        initAnimations();
        addView(view);
    }

    // Each ball alternates between two scale animations that restart each other when they end.
    private void initAnimations() {
        shrinkAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnimation.setDuration(300);

        growAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        growAnimation.setDuration(300);

        // The only caller chain is constructor, then initView, then here, so every listener field
        // is null at this point and gets created once.
        if (shrinkEndListener == null) {
            createShrinkEndListener();
        }
        shrinkAnimation.setAnimationListener(shrinkEndListener);

        if (growEndListener == null) {
            createGrowEndListener();
        }
        growAnimation.setAnimationListener(growEndListener);

        // Like the half-size pair, this scales about the view's centre; a 40 px ball grows to 80
        // px over 300 ms, then shrinkBack returns it to 40 px.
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
                // Grow finishing starts shrink on the same view, and shrink finishing starts grow,
                // so the ball1 loop repeats every 600 ms while both listeners stay attached.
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
                // The ball2 view holds double size only for the instant between enlarge ending and
                // shrinkBack starting, since each step begins as the previous one ends.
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
        // These must be set again before starting, because after d() every animation has a null
        // listener and would not chain into its partner.
        shrinkAnimation.setAnimationListener(shrinkEndListener);
        growAnimation.setAnimationListener(growEndListener);
        enlargeAnimation.setAnimationListener(enlargeEndListener);
        shrinkBackAnimation.setAnimationListener(shrinkBackEndListener);
        // Both chains start here together; since all four steps last 300 ms, the two balls keep a
        // shared 600 ms rhythm.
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
        // Detaching before clearing matters because an end callback fired by clearAnimation would
        // otherwise restart the partner animation.
        shrinkAnimation.setAnimationListener(null);
        growAnimation.setAnimationListener(null);
        enlargeAnimation.setAnimationListener(null);
        shrinkBackAnimation.setAnimationListener(null);
        // With fill-after left at its default, clearing returns both balls to their unscaled size.
        secondBall.clearAnimation();
        firstBall.clearAnimation();
    }

    @Override
    public void e() {

    }
}
