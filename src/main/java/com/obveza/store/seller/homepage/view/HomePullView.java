/*
 * Vertical container that puts a hidden refresh header above a NestedScrollView child and lets the
 * user drag it down to trigger a refresh. Touches are taken from the scroll view only for mostly
 * vertical moves past the touch slop, when pulling down at the top or pushing up at the bottom.
 * While dragging, the header's negative top margin follows the finger at 30 percent and the label
 * switches between pull and release states. On release the margin is animated either to 0,
 * entering the refreshing state and calling the release listener, or back to the hidden position.
 */
package com.obveza.store.seller.homepage.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmerix.vicinity.res.R;

/**
 * 首页下拉刷新与滚动阻尼容器（NestedScrollView 带阻尼滑动）
 */
public class HomePullView extends LinearLayout {
	private Context context;
	private LayoutInflater inflater;

	// 下拉刷新
	private View headerView;				// 刷新布局
	private int headerHeight;				// 布局高度

	private ImageView logoImage;
	private TextView descriptionText;
	
	private AnimationDrawable refreshAnimation;

	/**
	 * Raw screen coordinates from the last ACTION_DOWN; lastTouchY is also advanced on each move
	 * in onTouchEvent, so offsets there are per event.
	 */
	private int lastTouchX;
	private int lastTouchY;
	private int touchSlop;
	private NestedScrollView scrollView;
	private int pullDirection;		// 0:上滑 1:下拉

	/*
	0：初始状态；
	2：pull_to_refresh（下拉刷新）；
	3：release_to_refresh（松手刷新）；
	4：refreshing（刷新中）；
	*/
	private int refreshState;
	
	private HeaderReleaseListener releaseListener;

	public HomePullView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		this.setOrientation(LinearLayout.VERTICAL);
		inflater = LayoutInflater.from(getContext());
		// 初始化刷新头部
		initHeader();
	}

	private void initHeader() {
		headerView = inflater.inflate(R.layout.init_home_top_scroll_bar, this, false);
		logoImage = (ImageView) headerView.findViewById(R.id.logo);
		refreshAnimation = (AnimationDrawable)logoImage.getDrawable();
		descriptionText = (TextView) headerView.findViewById(R.id.description);
		
		measureHeader(headerView);
		// The header is measured here because it has not been laid out yet, and its height is
		// needed for the hiding margin.
		headerHeight = headerView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
		// 设置topMargin的值为负的header View高度,即将其隐藏在最上方
		params.topMargin = - headerHeight;
		this.addView(headerView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findScrollView();
	}
	
	/**
	 * 遍历子控件查询出 NestedScrollView
	 */
	private void findScrollView() {
		// If several children are NestedScrollViews, the last one found is kept.
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i += 1) {
			View childView = this.getChildAt(i);
			if (childView instanceof NestedScrollView) {
				scrollView = (NestedScrollView) childView;
			}
		}
	}

	/**
	 * 测量 HeaderView 的宽高
	 *
	 * @param child 需要进行测量的 HeaderView
	 */
	private void measureHeader(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// With parent size 0 and an unspecified mode, MATCH_PARENT yields an unspecified width, so
		// the header takes its natural size; its height is exact only when the layout params give
		// a positive value.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int y = (int) ev.getRawY();
		int x = (int) ev.getRawX();
		boolean intercept = false;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = y;
				lastTouchX = x;
				// Touch slop is read on each down and sets how far a finger must move before any
				// direction is judged.
				touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
				break;
			case MotionEvent.ACTION_MOVE:
				// Offsets are measured from the down point, since the lastTouch fields are not
				// updated during interception.
				int offsetY = y - lastTouchY;
				int offsetX = x - lastTouchX;

				if (Math.abs(offsetX) > touchSlop || Math.abs(offsetY) > touchSlop) {
					if (Math.abs(offsetY) > Math.abs(offsetX)) {
						// Only a move that is more vertical than horizontal may be taken over;
						// horizontal moves stay with the children.
						intercept = shouldIntercept(offsetY);
					} else {
						intercept = false;
					}
				}
				break;
		}

		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int currTopMargin = getHeaderTopMargin();
				// A pull-down released with the header fully shown (margin 0 or more) starts a
				// refresh; any other release, including upward gestures, hides the header again.
				if (pullDirection == 1 && currTopMargin >= 0) {
					descriptionText.setText(R.string.refreshing);
					setHeaderTopMargin(0);
					refreshState = 4;
					refreshAnimation.start();
					releaseListener.onRelease();
				} else {
					// 还没有执行刷新
					setHeaderTopMargin(-headerHeight);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int offsetY = y - lastTouchY;
				if (pullDirection == 1) {
					updateHeaderPull(offsetY);
					
				}
				lastTouchY = y;
				break;
		}
		// Always consumes the event, so the rest of the gesture keeps arriving here once
		// intercepted.
		return true;
	}

	private boolean shouldIntercept(int offsetY) {

		boolean intercept = false;
		// While the state is 4 (refreshing), no gesture is intercepted.
		if (refreshState != 4) {

			if (scrollView != null) {
				View firstChildView = scrollView.getChildAt(0);
				
				int scrolly =scrollView.getScrollY();
				
				// Down moves are taken when the scroll view is at its top; up moves when the
				// content's measured height fits within this view's height plus the scroll offset,
				// that is, when the bottom has been reached.
				if (offsetY > 0 && scrolly <= 0) {
					// 向下滚动
					pullDirection = 1;	
					intercept = true;
				} else if(offsetY < 0 && firstChildView.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()){
					// 向上滑动
					pullDirection = 0;
					intercept = true;
				}
			}

		}

		return intercept;
	}

	private void updateHeaderPull(int offsetY) {
		
		// If the content is still scrolled, the drag first scrolls it back to the top instead of
		// moving the header.
		if(scrollView.getScrollY()>0){
			scrollView.smoothScrollTo(0, 0);
		}else {
			
			int topMargin = computeHeaderMargin(offsetY);
			
			// Crossing margin 0 switches between pull (2) and release (3); a partly visible header
			// in any other state becomes 2.
			if (topMargin >= 0 && refreshState == 2) {
				descriptionText.setText(R.string.release_to_refresh);
				refreshState = 3;
			} else if (topMargin < 0 && refreshState == 3) {
				descriptionText.setText(R.string.pull_to_refresh);
				refreshState = 2;
			} else if (topMargin < 0 && topMargin > -headerHeight) {
				descriptionText.setText(R.string.pull_to_refresh);
				refreshState = 2;
			}
		}
	}

	/**
	 * 下拉过程中，阻尼滑动
	 *
	 * @param offsetY 偏移值
	 * @return 当前的TopMargin
	 */
	private int computeHeaderMargin(int offsetY) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		// Example: a header 150 px high at margin -150, dragged 200 px down, moves by 0.3*200 = 60
		// and ends at -90.
		float tmpMargin = params.topMargin + 0.3f * offsetY;

		// The margin is held when a pull-down reverses while the header is fully hidden, so it
		// cannot move above its hidden position; it is also held for downward moves in upward mode
		// while within the header height.
		if (offsetY > 0 && pullDirection == 0 && Math.abs(params.topMargin) <=  headerHeight) {
			return params.topMargin;
		} else if (offsetY < 0 && pullDirection == 1 && Math.abs(params.topMargin) >= headerHeight) {
			return params.topMargin;
		}

		params.topMargin = (int) tmpMargin;
		headerView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	/**
	 * 下拉滚动结束之后，以动画将头部移动到指定位置。
	 *
	 * @param newTopMargin 目标 topMargin
	 */
	private void setHeaderTopMargin(int newTopMargin) {

		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		// Animates from the current margin to the target with ValueAnimator's default duration,
		// writing each value back into the layout params.
		ValueAnimator mAnimator = ValueAnimator.ofInt(params.topMargin, newTopMargin);
		mAnimator.start();
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int newtool = (Integer) animation.getAnimatedValue();
				LayoutParams params = (LayoutParams) headerView.getLayoutParams();
				params.topMargin = newtool;
				headerView.setLayoutParams(params);
				invalidate();
			}
		});
		mAnimator.addListener(new ValueAnimator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		return params.topMargin;
	}

	/**
	 * 下拉头部回弹的时候回调
	 */
	public interface HeaderReleaseListener {
		void onRelease();
	}
	
	/**
	 * 设置下拉回弹回调
	 * 
	 * @param listener OnHeaderReleaseListener 回弹回调
	 */
	public void setOnHeaderReleaseListener(HeaderReleaseListener listener) {
		this.releaseListener = listener;
	}
	
	/**
	 * 获取下拉头状态
	 * @return int
	 */
	public int getmHeaderState() {
		// Returns the raw state code described on refreshState.
		return refreshState;
	}
}
