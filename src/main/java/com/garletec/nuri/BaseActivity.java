/*
 * Base activity holding the title-bar views and shared app identifiers for screens that extend it.
 * Subclasses call setupTitle after setContentView, then route clicks through handleClick.
 * handleClick closes the screen on the close button and opens a share chooser on the share button.
 * For any other view it returns false so the caller can handle it. It also adds one options-menu
 * item, id 2, that finishes the activity.
 */
package com.garletec.nuri;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseActivity extends Activity {
	protected ImageView closeButton;
	protected ImageView shareButton;
	protected ImageView homeButton;
	protected ImageView walkieButton;
	protected TextView titleView;
	
	protected String userId = "";
	protected String companyNo = "";
	protected String comSeq = "";
	protected String marketTel = "";
	protected String marketUrl = "";
	
	
	String type = "";
	String writeNo = "";
	String menuNo = "";
	String vestiNo = "";

	/**
	 * getLine1Number can return null or an empty string when the SIM does not report a number, and
	 * callers receive that as is.
	 */
	public final String getPhoneNumber() {
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getLine1Number();
	}
	
	/**
	 * findViewById finds these views only after a layout containing them is set; before that they
	 * are null and the setText call throws.
	 */
	public final void setupTitle(String title) {
		titleView = (TextView) findViewById(R.id.pageTitle);
		titleView.setText(title);
		closeButton = (ImageView) findViewById(R.id.btn_close);
		shareButton = (ImageView) findViewById(R.id.btn_share);
		homeButton = (ImageView) findViewById(R.id.btn_home);
		walkieButton = (ImageView) findViewById(R.id.inc_walkie);
	}
	
	public final boolean handleClick(View v) {
		boolean handled = true;
		
		if (v.getId() == R.id.btn_close) {
			finish();
		}
		else if (v.getId() == R.id.btn_share) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// The share text is built from marketUrl and userId, so both must be set before the
			// share button is clicked, or the text carries empty values.
			intent.putExtra(
					Intent.EXTRA_TEXT, 
					getString(R.string.app_name) + " 어플을 만나 보세요.!!! "+"\n어플다운로드"+ "  "+marketUrl+"\n"+"인터넷 바로가기 http://webapp.example/"+userId+".app"
			);
			intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
			intent.setType("text/plain");
			startActivity(Intent.createChooser(intent, getString(R.string.app_name) + " 공유"));
		}
		else {
			handled = false;
		}
		
		return handled;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 2, 0, "종료");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		switch(item.getItemId()) {
		case 2:
			finish();
			handled = true;
			break;
		default:
			break;
		}
		
		return handled || super.onOptionsItemSelected(item);
	}
	
}
