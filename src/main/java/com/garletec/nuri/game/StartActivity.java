package com.garletec.nuri.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garletec.nuri.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Start screen. It reads the score file, shows the best score and the round count, and handles
 * button clicks through haha.
 */
public class StartActivity extends Activity{
	String phoneNumber = "";
	String mode = "login"; 	 
	File scoreFile = null;
	/**
	 * Same path as in MyGameView, so both read one score file.
	 */
	private String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/sdcard/marinegame/";
	private String scoreFileName = "score.txt"; 
	String topScore;
	/**
	 * Set to 1 when the score file is absent, unreadable or has no comma.
	 */
	int fileMissing = 0;
	int loadFailed = 0;
	String roundCount = "";
	String userId = "";
	String companyNo = ""; 
	String comSeq = "";
	String pendingValue = ""; 
	String marketUrl = "";
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 

		setContentView(R.layout.start);
		  
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneNumber = tm.getLine1Number();
		// Keeps the last 10 characters and prefixes "0". A number shorter than 10 characters is
		// kept as it is, and a phone with no number sends an empty one.
		if (phoneNumber == null) {
			phoneNumber = "";
		}
		if (phoneNumber.length() >= 10) {
			phoneNumber = phoneNumber.substring( phoneNumber.length()-10, phoneNumber.length());
			phoneNumber = "0" + phoneNumber;
		}
		// mode is still "login" here; haha sets "start" before the next run.
		new SaveLogTask(this).execute();
		userId			= getString( R.string.app_user_id);
		companyNo	= getString( R.string.app_company_no);
		comSeq		=  getString( R.string.app_com_seq);
		marketUrl	=  getString( R.string.app_market_url);
		statusText = (TextView) findViewById(R.id.tv_file);
		
		try {
			scoreFile = new File(saveDir + scoreFileName);
			loadScore(scoreFile);
			// An empty file created below has no comma, so the next launch comes back here and
			// shows 0 again.
			if (fileMissing != 1) {
				statusText.setText("최고:"+topScore+", 횟수:"+roundCount);
		  	} else {
				String folderPath = saveDir;
				File dir = new File(folderPath);
				if (!dir.exists()) dir.mkdirs();
			
				StartActivity.createScoreFile(dir, saveDir+scoreFileName);
				statusText.setText("최고:0, 횟수:0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	/**
	 * Returns null if dir is not a directory. Otherwise it returns the File whether or not
	 * creation succeeded. An existing file is left untouched.
	 */
	private static File createScoreFile(File dir, String fileName) {
        File file = null;
        boolean isSuccess = false;
        if (dir.isDirectory()) {
            file = new File(fileName);
            if(!file.exists())
            {
                Log.i("StartActivity" , "!file.exists");
                try {
                    isSuccess = file.createNewFile();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                finally {
                    Log.i("StartActivity" , "파일생성 여부 = " + isSuccess);
                }
            }
            else
            {
                Log.i("StartActivity" , "file.exists");
            }
        }
 
        return file;
    }
	
	 /**
	  * Stores both parts as raw strings with no number check, e.g. "1200,7". The early return
	  * after close is the only path that can leave fileMissing unset. A missing file or any
	  * exception falls through to set it.
	  */
	 private void loadScore(File f) {
        if (f != null && f.exists()) {
            try {
                FileInputStream fIn = new FileInputStream(f);
                BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
                String aDataRow = "";
                String aBuffer = "";
 
                while ((aDataRow = myReader.readLine()) != null) {
                	aBuffer += aDataRow;
                }
                if( aBuffer.contains(","))
                {
	                String[] array = aBuffer.split(",");
	                topScore = array[0];
	                roundCount = array[1];
                }
                else
                {
                	fileMissing = 1;
                }
                
                fIn.close();
                return;
 
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fileMissing = 1;
    }
	TextView statusText;
	
	
	/**
	 * Click handler chosen by view id. bt_party and btn_share send the same share text, bt_jumsu
	 * only shows a toast, and button2 and btn_close just finish.
	 */
	public void haha(View view) {
		
		if (view.getId() == R.id.button1) {
			mode = "start";
			new SaveLogTask(this).execute();
			startActivity(new Intent(this, MainActivity.class));
			finish(); 
			// Called after startActivity and finish so that the fade replaces the default
			// transition.
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			
		} else if (view.getId() == R.id.bt_party) {
		    Intent intent = new Intent(Intent.ACTION_SEND);
		    intent.addCategory(Intent.CATEGORY_DEFAULT);
		    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " 어플을 만나 보세요.!!! \n어플다운로드  "+marketUrl+"\n인터넷 바로가기 http://apps.example/"+ userId + ".app");
		    intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
		    intent.setType("text/plain");
		    startActivity(Intent.createChooser(intent, getString(R.string.app_name)+" 공유"));
		    
		} else if (view.getId() == R.id.bt_jumsu) {
			Toast.makeText(this, "준비중입니다.!!!", Toast.LENGTH_SHORT).show();
			
		} else if (view.getId() == R.id.button2) {
			finish();
			
		} else if (view.getId() == R.id.btn_close) {
			finish();
		} else if (view.getId() == R.id.btn_share) {
		    Intent intent = new Intent(Intent.ACTION_SEND);
		    intent.addCategory(Intent.CATEGORY_DEFAULT);
		    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " 어플을 만나 보세요.!!! \n어플다운로드  "+marketUrl+"\n인터넷 바로가기 http://apps.example/"+ userId + ".app");
		    intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
		    intent.setType("text/plain");
		    startActivity(Intent.createChooser(intent, getString(R.string.app_name)+" 공유"));
		}
		 
	}
 
	


}
