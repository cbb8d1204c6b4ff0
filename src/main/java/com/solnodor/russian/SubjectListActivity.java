/*
 * Lists every subject found as a .txt asset, with its most recent score read through
 * app.scoresData, plus an overall progress bar, star rating and summary line. onCreate reads the
 * asset names into filenames once and builds the list. onResume rebuilds it on each return, so a
 * score saved by TestcardActivity shows at once. getAllLastSubjectScore leaves its totals in
 * totalTested and averageScorePercent, and createList reads them after the call. Tapping a row
 * opens TestcardActivity for that subject.
 */
package com.solnodor.russian;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.KukXWlKd.BadIAoMj122340.Airpush;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class SubjectListActivity extends ListActivity
{
	Cursor cursor;
	SimpleCursorAdapter adapter;
	private int totalTested = 0;
	private int averageScorePercent = 0;
    private String[] filenames;
    private boolean loadedFirstTime = true;
    private AppLearnLang app;
    private Airpush airpush;
    private final String TAG = "SubjectListActivity";

	/**
	 * The two totals must be zeroed before the call below, because getAllLastSubjectScore adds
	 * onto them. Otherwise each resume would pile counts on top of the previous ones.
	 */
	public void createList() {
		totalTested = 0;    		
		averageScorePercent = 0;    		

	    List<SubjectScore> values = getAllLastSubjectScore(filenames);
			
	    ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

	    // Share of subjects that have a score: 3 tested of 12 gives 0.25 * 100 = 25. With no
	    // subjects, 0.0/0 is NaN, and casting NaN to int gives 0.
	    int progress = (int) ((double)totalTested/values.size() * 100);
	    progressBar.setProgress(progress);  
	    progressBar.setMax(100);

	    RatingBar ratingBarAverageScore = (RatingBar) findViewById(R.id.ratingBarAverageScore); 
	    // Integer division maps the 0–100 average onto whole stars 0–5, so 87 becomes 4.
	    ratingBarAverageScore.setRating(averageScorePercent/20);

	    TextView textViewProgress = (TextView) findViewById(R.id.textViewProgress);
	    String testProgress = "Progress: "+totalTested+" of "+values.size()+" tested. Average score "+averageScorePercent+"%";
	    textViewProgress.setText(testProgress);

	    MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(this, values);

	    ListView listView = getListView();
	    // The scroll position is saved before the adapter is replaced and restored after. Without
	    // this, each rebuild in onResume would jump the list back to the top.
	    Parcelable state = listView.onSaveInstanceState(); 

	    setListAdapter(adapter);
		
		listView.onRestoreInstanceState(state);	    
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.subjectlist);

        app = (AppLearnLang) getApplication();    	

		 filenames = getFilenameAssets();

		 createList();

		 airpush = new Airpush(getApplicationContext());
		 airpush.startSmartWallAd();
		 airpush.startPushNotification(false); 
		 airpush.startIconAd();  

    }

		/**
		 * Shows the smart wall ad when the BACK key is first pressed,
		 * then lets the default key handling run.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// Only the first down event of a BACK press, with repeat count 0, triggers the ad, so
			// holding the key does not repeat it. The call to super still lets BACK close the
			// activity.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getRepeatCount() == 0)) {
				
				airpush.startSmartWallAd ();				
			}

			return super.onKeyDown(keyCode, event);
		}
		
	@Override
	protected void onResume()
	{
		super.onResume();  

		createList();		

	}
	
	/**
	 * Returns an array of filenames from the /assets directory.
	 */
	private String[] getFilenameAssets() {
		/*      To get access to the application assets, we used 
		        an instance of the AssetManager class. To obtain 
		        the AssetManager instance, were just call the 
		        getAssets() method of the Resource object that 
		        we obtained. 
		 */	
		Resources resources = getResources();
		AssetManager assetManager = resources.getAssets();

		String [] arrayFiles = null;
		try {
		   // list("") names the entries at the root of the assets folder. Two passes are made: the
		   // first counts the .txt names so the array can be sized exactly, and the second fills
		   // it.
		   String [] files = assetManager.list("");
		   int count = 0;
			for (String filename : files) {
				if (filename.endsWith(".txt") == true ) {
					count++;
				}
			}
			arrayFiles = new String[count];
			int i=0;
			for (String filename : files) {
				if (filename.endsWith(".txt") == true ) {
					//remove file extension
					String thisFile = filename.substring(0, filename.length() - ".txt".length());
					arrayFiles[i++] = thisFile;
				}
			}
	
		} catch (IOException e) {
		   // On failure the method returns null instead of an array.
		   System.err.println("Error: " + e);
		}
		return arrayFiles;
	}

	/**
	 * Override list item click event. 
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter's items are SubjectScore objects. The "subject" extra is the key
		// TestcardActivity reads in its onCreate.
		SubjectScore s = (SubjectScore) getListAdapter().getItem(position);
		Intent i = new Intent(this, TestcardActivity.class);
		i.putExtra("subject", s.getSubject());
		startActivity(i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}
	
	
    /**
     * One entry is added per name, in the same order as filenames. A null or empty percent counts
     * as untested. Any other value is parsed with new Integer, which throws NumberFormatException
     * if it is not a number. Scores 80 and 75 give 155 / 2 = 77, since the division truncates.
     */
    public List<SubjectScore> getAllLastSubjectScore(String [] filenames) {
	    List<SubjectScore> list = new ArrayList<SubjectScore>();
	    
	    String score_percent = "";
	    
	    for (String subject : filenames) {
	    		SubjectScore s = app.scoresData.queryLastSubjectScore(subject);
	    	  	list.add(s);

	    	  	score_percent = s.getScorePercent();
	    	  	if (score_percent == null || "".equals(score_percent)) {
					//no op
				} else {
					//accumulate scores tested
					totalTested++;
					averageScorePercent += new Integer(score_percent);
				}
       }
		
		if (totalTested != 0) {
			//calculate average score as percentage			
			averageScorePercent = averageScorePercent/totalTested;
		} else {
			averageScorePercent = 0;
		}			

	    Log.d(TAG, "getAllMaxSubjectScore size: "+list.size()); 

	    return list;
	  }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.itemPrefs:
	            // Both navigation items use REORDER_TO_FRONT and SINGLE_TOP, so an existing
	            // instance is brought forward instead of stacking a new one. The method returns
	            // true for every item, unknown ones included.
	            startActivity(new Intent(this, PrefsActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	            break;
	        case R.id.itemSubject:
	            startActivity(new Intent(this, SubjectListActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	            break;
	        case R.id.itemClose:
	            finish();
	            break;
	        case R.id.itemAbout:
	        		showAbout();
	        	break;
	    }
	    return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
	    return true;
	}

	public void showAbout() {
        Log.d("BaseActivity", "Show About");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle ("About This App");
		builder.setIcon(R.drawable.puppy);
	    // The dialog cannot be cancelled with BACK, so only OK closes it.
	    builder.setMessage("Learning Russian By Blue Heron Apps\n" +
	    		"All rights reserved. Not liable for any damage incurred from\n" +
	    		"use of this software including but not limited to: monetary loss\n" +  
	    		"Version 1.0\n" +
	    		"Copyright 2012")
	           .setCancelable(false)
	           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
	               }
	           });
	    AlertDialog alert = builder.create();
        alert.show();
    }
	
	 public void showException(Exception e) {
			 String error = "error: "+e.getMessage();
			 Log.d("BaseActivity", error);            
			 // The stack trace is printed into an in-memory buffer. The flush makes sure
			 // everything written is in the buffer before toString reads it.
			 ByteArrayOutputStream baos = new ByteArrayOutputStream();
			 PrintStream ps = new PrintStream(baos);
			 e.printStackTrace(ps);
			 ps.flush();
			 String stacktrace = baos.toString();              
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setTitle ("Error Occurred");
			 builder.setMessage(e.getClass().getName() + " " + e.getMessage() + " " + stacktrace)
				  .setCancelable(false)
				  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int id) {
						  dialog.cancel();
					  }
				  });
			 AlertDialog alert = builder.create();
			 alert.show();
	 }	
	
}
