/*
 * Sets up the shared scan screen and passes each scanned symbol on to subclasses. onCreate
 * inflates the layout, wires the back button and the scanner, then calls initView, initData and
 * initListener in that order. The scanner view's calls follow the activity's start, resume, stop
 * and destroy. a(Symbol) turns each result into a zxing Result for handleDecode.
 */
package com.talmerix.vicinity.commonlibrary.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.talmerix.vicinity.commonlibrary.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import net.sourceforge.zbar.Symbol;

/**
 * 扫码界面基类：扫码视图扫到的码以zxing的Result交给子类的handleDecode
 */
public abstract class BaseScanActivity extends BaseActivity implements QRCodeView.a {

	/** 标题 */
	protected TextView titleText;

	/** 扫码视图 */
	private ZBarView zbarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_scan);
		titleText = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zbarView = (ZBarView) findViewById(R.id.zbarview);
		zbarView.setDelegate(this);
		// The subclass hooks run after the layout is set and titleText is found, so they may use
		// both.
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		zbarView.c();
		zbarView.a();
	}

	@Override
	protected void onResume() {
		super.onResume();
		zbarView.e();
	}

	@Override
	protected void onStop() {
		zbarView.d();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		zbarView.j();
		super.onDestroy();
	}

	@Override
	public void a(Symbol symbol) {
		// Only QR codes keep their format; every other symbol type is reported as EAN_13.
		BarcodeFormat format = symbol.getType() == Symbol.QRCODE ? BarcodeFormat.QR_CODE : BarcodeFormat.EAN_13;
		// The Result carries no raw bytes or result points, and handleDecode always gets a null
		// bitmap here.
		handleDecode(new Result(symbol.getData(), null, null, format), null);
	}

	@Override
	public void d_() {
	}

	/**
	 * 扫码后等待delay毫秒再继续扫描
	 */
	public void restartPreviewAfterDelay(long delay) {
		// The long delay is narrowed to int before it is passed on.
		zbarView.b((int) delay);
	}

	public abstract void handleMessage(Message message);

	/**
	 * 处理扫描结果
	 */
	public abstract void handleDecode(Result rawResult, Bitmap barcode);

	public abstract void initData();

	public abstract void initView();

	public abstract void initListener();
}
