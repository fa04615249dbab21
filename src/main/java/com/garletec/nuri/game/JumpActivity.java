package com.garletec.nuri.game;

import android.app.Activity;
import android.os.Bundle;

import com.garletec.nuri.R;

/**
 * Only shows the start layout; it keeps no state of its own.
 */
public class JumpActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState);

		setContentView(R.layout.start);

	}

}
