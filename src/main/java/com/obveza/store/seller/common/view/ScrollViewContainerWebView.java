/*
 * Shows two stacked children and pages between them by shifting both by offsetY, between 0 for the
 * top page and -maxScroll for the bottom page. dispatchTouchEvent drags offsetY when the child
 * touch listeners have flagged a page edge. On release it picks a direction, and ScrollTimer
 * messages the handler, which steps offsetY to the target and reports the new page. onMeasure must
 * run before onLayout, because it caches the children and attaches the listeners. Each offset
 * change goes through requestLayout to onLayout.
 */
package com.obveza.store.seller.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ScrollView与WebView垂直方向自动切换的容器控件<br/>
 * <b>注意：</b> 垂直方向只有两个子控件，第一个必须为ScrollView，第二个必须为内含WebView的LinearLayout<br/>
 * 第一个子控件视为首页视图，第二个子控件视为图文详情视图；<br/>
 * 调用setOnPageChange()可监听页面切换事件
 */
public class ScrollViewContainerWebView extends RelativeLayout {

	/**
	 * Obtained on the first down and cleared on later downs; the up branch uses it, so a down must
	 * come first.
	 */
	private VelocityTracker velocityTracker;

	/** 容器初始化标记 */
	private boolean initialized = false;

	/**
	 * Each move adds the difference to offsetY; a finger going from y=400 to y=380 moves both
	 * pages up by 20.
	 */
	private float lastTouchY;

	/** 容器里垂直空间中滚动的偏移量 */
	private float offsetY;
	/** 垂直方向可滚动的最大距离 */
	public int maxScroll;
	/** 容器宽度 */
	public int viewWidth;

	/** 首页视图 */
	private View topView;
	/** 图文详情视图 */
	private View bottomView;

	/** 翻转页面开关 */
	private boolean turnPageEnabled = true;

	/** 自动滚动方向：0向上翻到详情页，1向下回到首页，2停止 */
	private int state = 2;

	/**
	 * Created in every constructor, so it exists before any touch arrives.
	 */
	private ScrollTimer scroller;

	/**
	 * Each timer tick moves offsetY 6.5 px toward the page chosen by state; with maxScroll 1000
	 * and offsetY -600 under state 0, about 62 ticks reach -1000.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (offsetY != 0) {
				if (state == 0) {
					offsetY -= 6.5f;
					// Clamping lands exactly on -maxScroll, which the up branch treats as settled.
					if (offsetY <= -maxScroll) {
						offsetY = -maxScroll;
						state = 2;

						currentPage = 1;
						if (pageChangeListener != null)
							pageChangeListener.onPageChanged(currentPage);
					}
				} else if (state == 1) {
					offsetY += 6.5;
					if (offsetY >= 0) {
						offsetY = 0;
						state = 2;

						currentPage = 0;
						if (pageChangeListener != null)
							pageChangeListener.onPageChanged(currentPage);
					}
				} else {
					// State 2 has no direction, so the task is cancelled.
					scroller.stopTimer();
				}
			} else {
				scroller.stopTimer();
			}
			// Repositions both children through onLayout with the new offset.
			requestLayout();

		}

	};

	/** 当前页面 */
	private int currentPage = 0;

	/** 不参与翻页的滑动计数，多点触控时置为-1 */
	private int moveCount;

	/** 滑动监听器 */
	PageChangeListener pageChangeListener;

	/** contentScrollView是否在最底端 */
	private boolean scrollViewAtBottom;

	/** webView是否在最顶端 */
	private boolean contentAtTop;

	/** 上view底部滑动阀值监听 */
	private OnTouchListener scrollViewTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ScrollView scrollView = (ScrollView) v;
			// The ScrollView is at its bottom when scrollY equals content height minus viewport
			// height; this only counts on page 0.
			if (turnPageEnabled
					&& scrollView.getScrollY() == scrollView.getChildAt(0)
							.getMeasuredHeight() - scrollView.getMeasuredHeight()
					&& currentPage == 0)
				scrollViewAtBottom = true;
			else {
				// Content shorter than the viewport cannot scroll, so it counts as being at the
				// bottom.
				if (turnPageEnabled && scrollView.getChildAt(0).getMeasuredHeight()<scrollView.getMeasuredHeight())
					scrollViewAtBottom = true;
				else
					scrollViewAtBottom = false;
			}
			// Returning false lets the ScrollView still scroll normally.
			return false;
		}

	};

	/** 下view内容滑动区域 */
	private OnTouchListener webViewEdgeTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			WebView webView = (WebView) ((LinearLayout) ((LinearLayout) v)
					.getChildAt(0)).getChildAt(1);
			if (turnPageEnabled && v.getScrollY() == 0 && currentPage == 1) {
				contentAtTop = true;
			} else {
				contentAtTop = false;
			}
			return false;
		}
	};
	/** 下view顶部滑动阀值监听 */
	private OnTouchListener webViewTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (turnPageEnabled && v.getScrollY() == 0 && currentPage == 1) {
				contentAtTop = true;
			} else {
				contentAtTop = false;
			}
			return false;
		}
	};

	/**
	 * True when child i's first child is shorter than child i, meaning nothing inside can scroll;
	 * an out-of-range index gives false.
	 */
	public boolean isChildScrollable(int i) {
		if (i < getChildCount()) {
			ViewGroup scrollView = (ViewGroup) getChildAt(i);
			ViewGroup linearLayout = (ViewGroup) scrollView.getChildAt(0);
			return linearLayout.getMeasuredHeight() < scrollView
					.getMeasuredHeight();
		} else
			return false;
	}

	/** 设置是否允许滚动翻页 */
	public void setTurnPage(boolean turn) {
		turnPageEnabled = turn;
	}

	/**
	 * The timer posts to this handler, so the offset steps run on the handler's thread.
	 */
	private void initScroller() {
		scroller = new ScrollTimer(handler);
	}

	public ScrollViewContainerWebView(Context context) {
		super(context);
		initScroller();
	}

	public ScrollViewContainerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	public ScrollViewContainerWebView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initScroller();
	}

	public PageChangeListener getOnPageChange() {
		return this.pageChangeListener;
	}

	public void setOnPageChange(PageChangeListener onPageChangeListener) {
		this.pageChangeListener = onPageChangeListener;
	}

	/**
	 * 根据手指滑动调整两个子视图的偏移量，<br/>
	 * 抬起时按速度或已滑动距离决定自动翻到哪一页
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			} else
				velocityTracker.clear();
			lastTouchY = ev.getY();
			velocityTracker.addMovement(ev);
			// A new gesture may drive paging again.
			moveCount = 0;
			break;
		case MotionEvent.ACTION_UP:
			lastTouchY = ev.getY();
			velocityTracker.addMovement(ev);
			// Velocity is in pixels per 700 ms.
			velocityTracker.computeCurrentVelocity(700);
			float v = velocityTracker.getYVelocity();
			// Only a partial offset needs animating; at either page there is nothing to settle.
			if (offsetY != 0 && offsetY != -maxScroll) {
				// A slow release settles to the nearer page: with maxScroll 1000, -600 ≤ -500 goes
				// to the bottom page. A fast upward fling (negative v) always goes to the bottom
				// page.
				if (Math.abs(v) < 500) {
					if (offsetY <= -maxScroll / 2) {
						state = 0;
					} else if (offsetY > -maxScroll / 2)
						state = 1;
				} else if (v < 0)
					state = 0;
				else
					state = 1;

				scroller.startTimer(2);
			}

			break;
		case MotionEvent.ACTION_MOVE:
			velocityTracker.addMovement(ev);
			// Paging needs moveCount 0: no earlier move in this gesture went to the children, and
			// no second pointer.
			if (scrollViewAtBottom && currentPage == 0 && moveCount == 0) {
					offsetY += ev.getY() - lastTouchY;

				if (offsetY > 0) {
					offsetY = 0;
					currentPage = 0;
				} else if (offsetY < -maxScroll) {
					offsetY = -maxScroll;
					currentPage = 1;
				}

				// After an 8 px pull the children get a cancel, so the ScrollView stops scrolling
				// along with the finger.
				if (offsetY < -8) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			} else if ((isChildScrollable(1) || contentAtTop)
					&& currentPage == 1 && moveCount == 0) {
					offsetY += ev.getY() - lastTouchY;

				if (offsetY < -maxScroll) {
					offsetY = -maxScroll;
					currentPage = 1;
				} else if (offsetY > 0) {
					offsetY = 0;
					currentPage = 0;
				}

				// The bottom page has been pulled down more than 8 px from its rest.
				if (offsetY > 8 - maxScroll) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			} else {
				// A move the children handled blocks paging for the rest of the gesture.
				moveCount++;
			}
			lastTouchY = ev.getY();
			requestLayout();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// -1 blocks paging until the next down.
			moveCount = -1;
			break;
		default:
			break;
		}
		// The event, possibly changed to a cancel, always reaches the children.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 此方法会在{@link #onMeasure(int, int)}每次结束后运行<br>
	 * 换言之，在{@link #onDraw(android.graphics.Canvas)}前都运行
	 * <p>
	 * 对于该类而言，此方法主要负责manage各子View的边界范围
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The listener hears only non-zero offsets.
		if (pageChangeListener != null && offsetY != 0) {
			pageChangeListener.onOffsetChanged((int) offsetY);
		}
		// 设置首页视图范围
		topView.layout(0, (int) offsetY, viewWidth, topView.getMeasuredHeight()
				+ (int) offsetY);
		// 设置图文详情视图范围
		bottomView.layout(0, topView.getMeasuredHeight() + (int) offsetY,
				viewWidth, topView.getMeasuredHeight() + (int) offsetY
						+ bottomView.getMeasuredHeight());
	}

	/**
	 * Runs setup only on the first measure. maxScroll defaults to the measured height unless it
	 * was set earlier.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!this.initialized) {
			this.initialized = true;
			if (maxScroll == 0)
				maxScroll = getMeasuredHeight();
			viewWidth = getMeasuredWidth();

			topView = getChildAt(0);
			bottomView = getChildAt(1);
			// The second child must be a LinearLayout whose first child is a LinearLayout holding
			// the WebView at index 1.
			WebView webView = ((WebView) ((LinearLayout) ((LinearLayout) bottomView)
					.getChildAt(0)).getChildAt(1));
			webView.setOnTouchListener(webViewTouchListener);
			topView.setOnTouchListener(scrollViewTouchListener);

		}
	}

	/** 页面切换及偏移监听 */
	public interface PageChangeListener {
		abstract void onPageChanged(int pageNum);

		abstract void onOffsetChanged(int offset);
	}

	/**
	 * 定时器工具类<br>
	 */
	class ScrollTimer {
		private Timer timer;
		private ScrollTask task;

		private Handler handler;

		/**
		 * 定时器工具 类的handler必须与回调的handler相同
		 */
		public ScrollTimer(Handler handler) {
			this.handler = handler;
			timer = new Timer();
		}

		/**
		 * Cancels any running task so only one ticks; the new task fires at once and then every
		 * ms.
		 */
		public void startTimer(long ms) {
			if (task != null) {
				task.cancel();
				task = null;
			}
			task = new ScrollTask(handler);
			timer.schedule(task, 0, ms);
		}

		public void stopTimer() {
			if (task != null) {
				task.cancel();
				task = null;
			}
		}

		class ScrollTask extends TimerTask {

			private Handler handler;

			public ScrollTask(Handler handler) {
				super();
				this.handler = handler;
			}

			@Override
			public void run() {
				this.handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * Sets the downward direction and starts ticking; the handler stops at once if offsetY is
	 * already 0.
	 */
	public void startSlideDown() {
		state = 1;
		scroller.startTimer(2);
	}
}
