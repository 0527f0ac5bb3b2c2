/*
 * Activity that only inflates the fragment_test_activity layout when created. It adds no behavior
 * beyond what that layout itself declares.
 */
package com.obveza.store.seller.common.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talmerix.vicinity.res.R;

/**
 * ClassName: FragmentTestActivity 
 */
public class FragmentTestActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_test_activity);
	}
	
}
