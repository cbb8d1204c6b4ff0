/*
 * Runs a two-choice quiz over one subject. Lines of the asset file "<subject>.txt" are read into
 * Phrase objects and asked in file order. Each question shows one side of the current phrase (pos)
 * and puts the matching side and a side taken from a random other phrase (pos2) on the two
 * buttons. isRightAnswerButton1 records which button is correct. onClick scores the choice against
 * it and advances. After the last phrase, handleTestEnd computes a percentage, stores it through
 * app.scoresData and refreshes the history list. The buttons then act as Yes to restart and No to
 * leave, for as long as isTestDone stays set.
 */
package com.solnodor.russian;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorAdapter.ViewBinder;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class TestcardActivity extends BaseActivity implements OnClickListener
{
	private TextView question;
    private TextView instruction;
    private TextView feedback;
    private TextView currentScore;
	ListView listScores;
	private RatingBar ratingScoreBar;

	private Button buttonAnswer1;
    private Button buttonAnswer2;

    private CheckBox checkBoxSecondLang;
    
	private ArrayList<Phrase> list;
	
	/**
	 * Index of the current phrase. It is -1 before the first question, because handleButtonNext
	 * increments it before use.
	 */
	private int pos;
	/**
	 * Index of the phrase whose text supplies the wrong answer.
	 */
	private int pos2;
	
	private int rightScore=0;
	private int wrongScore=0;
	
	private boolean isRightAnswerButton1=false;
    /**
     * While true, the two answer buttons mean restart and quit instead of answers.
     */
    private boolean isTestDone=false;	
	
    private String subject;
	
	/**
	 * rgen picks the distractor phrase; rgen2 picks which button holds the right answer.
	 */
	private Random rgen;
	private Random rgen2;

	Cursor cursor;
	SimpleCursorAdapter adapter;

	private final String TAG = "TestcardActivity";
	
	private SoundPool soundPool;
	/**
	 * Maps the SOUND_ constants to the sample IDs returned by SoundPool.load.
	 */
	private HashMap<Integer, Integer> soundPoolMap; 
	public static final int SOUND_GOOD_SCORE = 1;
	public static final int SOUND_BAD_SCORE = 2;
	public static final int SOUND_ZERO_SCORE = 3;
	public static final int SOUND_PERFECT_SCORE = 4;
	public static final int SOUND_WELL_DONE_SCORE = 5;
	public static final int SOUND_AVERAGE_SCORE = 6;
	public static final int SOUND_GOOD_ANSWER = 7;
	public static final int SOUND_BAD_ANSWER = 8;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
 		setContentView(R.layout.testcard);

 		question = (TextView) findViewById(R.id.textViewQuestion);
 		instruction = (TextView) findViewById(R.id.textViewInstruction);
 		feedback = (TextView) findViewById(R.id.textViewFeedback);
 		currentScore = (TextView) findViewById(R.id.textViewCurrentScore);
        buttonAnswer1 = (Button) findViewById(R.id.buttonAnswer1);
        buttonAnswer2 = (Button) findViewById(R.id.buttonAnswer2);

        checkBoxSecondLang = (CheckBox) findViewById(R.id.checkBoxSecondLang);
        
        listScores = (ListView) findViewById(R.id.listScores);        
        
        ratingScoreBar = (RatingBar) findViewById(R.id.ratingScoreBar);
        
        buttonAnswer1.setOnClickListener(this);
        buttonAnswer2.setOnClickListener(this);
        checkBoxSecondLang.setOnClickListener(this);
        
 		feedback.setText("");
 		currentScore.setText("Right: "+rightScore+", Wrong: "+wrongScore);
 		
 		initSounds();
        
		list = new ArrayList<Phrase>();
	
		// The "subject" extra put by SubjectListActivity is required here. It names both the asset
		// file and the score rows.
		subject = getIntent().getExtras().getString("subject");
		String subject_file = subject+".txt";
		
		setupList(subject);
		
		try {
			//read from asset folder
			String line; 
			
			Resources resources = getResources();
			AssetManager assetManager = resources.getAssets();

			InputStream inputStream = assetManager.open(subject_file);

			// The file is decoded explicitly as UTF-8 instead of with the platform default
			// charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8192);			
			
			while ((line = br.readLine()) != null) {
				Phrase p = parseLine(line);
				if (p != null)
					list.add(p);
			}
			br.close();

			Log.d(TAG, "read file: " + "UTF-8"+subject_file);
					
		} catch (IOException e) {
		   System.err.println("Error: " + e);
		}	
		
		rgen = new Random();
		rgen2 = new Random();

		// With pos at -1 the first advance lands on phrase 0. The checkbox starts checked, so the
		// second-language side is asked first.
		if (list.size() > 0) {
			pos = -1;
			checkBoxSecondLang.setChecked(true);			
			handleButtonNext(); //set first phrase
		} else {
	 		question.setText("Error empty file");		
	 		buttonAnswer1.setText("");		
	 		buttonAnswer2.setText("");					
		}
		
		
    }
        
	private void setupList(String subject) {
		String[] from = new String[] { "y_score_percent", "y_created_date" };
		cursor = app.scoresData.query(subject);
		startManagingCursor(cursor);

		adapter = new SimpleCursorAdapter(this, R.layout.row, cursor, from, new int[] {
				R.id.textUser, R.id.textCreatedAt });
		
		adapter.setViewBinder(VIEW_BINDER);

		listScores.setAdapter(adapter);
	}
	
	/**
	 * Formats two score columns. The created date, stored by updateScores as epoch milliseconds,
	 * becomes a relative phrase such as "5 minutes ago". The percent becomes "Score: 70%".
	 * Returning false for any other column leaves it to the adapter's default binding.
	 */
	static final ViewBinder VIEW_BINDER = new ViewBinder() {

		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

			boolean handled = false;

			if (cursor.getColumnIndex("y_created_date") == columnIndex) {	

				//Get the date from the cursor
				long date = cursor.getLong(columnIndex);

				String dateString = DateUtils.getRelativeTimeSpanString(date).toString();

				//Cast the view to a TextView and update the text
				 ((TextView) view).setText(dateString);

				//Set the binder as handled
				handled = true;

			} else if(cursor.getColumnIndex("y_score_percent") == columnIndex) {

				long score = cursor.getLong(columnIndex);

				((TextView) view).setText("Score: "+score+"%");

				handled = true;
			}

			return handled;
		}
	};	
			
	@Override
    public void onClick (View view)
	{
        // While a test runs, either button scores against isRightAnswerButton1 and moves on. After
        // the test, button 1 resets the colours, rating and counters and restarts from pos -1, and
        // button 2 closes the screen. Toggling the checkbox redraws the current pair with the
        // other side shown.
        switch(view.getId()) {
        	case R.id.buttonAnswer1:        
        		if (!isTestDone) {

        			if (isRightAnswerButton1) {
        				handlerRightScore();
        			} else {
        				handleWrongScore();
        			}
        			handleButtonNext();

        		} else {
        			buttonAnswer1.setTextColor(Color.BLACK);
        			buttonAnswer2.setTextColor(Color.BLACK);
        			
        			ratingScoreBar.setRating(0);

        			isTestDone=false;
        			rightScore = 0;
        			wrongScore = 0;
 				
         			instruction.setText("is which?");
 					feedback.setText("");
         	        currentScore.setText("Right: "+rightScore+", Wrong: "+wrongScore);
        			
        			pos = -1;
        			handleButtonNext();
        		}
        	    break;
        	case R.id.buttonAnswer2:
        		if (!isTestDone) {
        			
        			if (!isRightAnswerButton1) {
        				handlerRightScore();
        			} else {
        				handleWrongScore();
        			}
        			handleButtonNext();
        			
        		} else {
        			finish();   // return to subject list
        		}
        	    break;
        	case R.id.checkBoxSecondLang:
        		if (!isTestDone) {
        			setQuestion();
        		}
        	    break;
        }
	}
	
	/**
	 * Requires pos and pos2 to be valid list indexes. nextInt(2) yields 0 or 1, so the % 2 leaves
	 * it unchanged. A 0 puts the right answer on button 1.
	 */
	public void setQuestion() {
		Phrase p;
		Phrase p2;
		
		if (checkBoxSecondLang.isChecked()) {
			//Second language is question
			p = list.get(pos);
			p2 = list.get(pos2);
			
			question.setText(p.secondPhrase);
			String rightAnswer = p.mainPhrase;
			String wrongAnswer = p2.mainPhrase;

	        int result = rgen2.nextInt(2);
	        int even = result % 2;
			
	        if (even == 0) {
				isRightAnswerButton1 = true;
				buttonAnswer1.setText(rightAnswer);		
				buttonAnswer2.setText(wrongAnswer);				        	
	        } else {
	        	isRightAnswerButton1 = false;
				buttonAnswer1.setText(wrongAnswer);		
				buttonAnswer2.setText(rightAnswer);				        	
	        }
	        
		} else {
			//Main language is question
			p = list.get(pos);
			p2 = list.get(pos2);
			question.setText(p.mainPhrase);
			String rightAnswer = p.secondPhrase;
			String wrongAnswer = p2.secondPhrase;

	        int result = rgen2.nextInt(2);
	        int even = result % 2;
			
	        if (even == 0) {
				isRightAnswerButton1 = true;
				buttonAnswer1.setText(rightAnswer);		
				buttonAnswer2.setText(wrongAnswer);				        	
	        } else {
	        	isRightAnswerButton1 = false;
				buttonAnswer1.setText(wrongAnswer);		
				buttonAnswer2.setText(rightAnswer);				        	
	        }
		}						
	}
		
    /**
     * "hello;privet;1" gives mainPhrase "hello" and secondPhrase "privet". The third field goes
     * into chapter, and anything after it is ignored. A line with no ';' leaves secondPhrase null.
     * A line made only of ';' splits to an empty array and yields null, so the caller skips it.
     */
    public Phrase parseLine(String line) {
    	String mainPhrase = null;
    	String secondPhrase = null;
    	String chapter = null;
    	String delimiter = ";";
    	Phrase p = null;
    	
    	String [] temp = line.split(delimiter);
    	
    	for(int i = 0; i < temp.length ; i++){
    		if(i==0) {
    			mainPhrase = temp[i];
    		} else if (i==1) {
    			secondPhrase = temp[i];
    		} else if (i==2) {
    			chapter = temp[i];
    		}
    	}

    	if (mainPhrase != null) {
    		p = new Phrase(mainPhrase, secondPhrase);
    	}
    	
    	return p;
    }
	
    public void handleButtonNext() {
		if (pos < list.size()-1) {
			pos++;
			
			// A random index equal to pos is bumped by one, wrapping to 0 past the end. With 5
			// phrases, pos 4 and a pick of 4 gives 5, then 0. With a single phrase the pick ends
			// back at 0, so both buttons show the same text.
			pos2 = rgen.nextInt(list.size());
			if (pos2==pos)
				pos2++;
			if (pos2>list.size()-1) {
				pos2=0;
			}
			
			setQuestion();
		} else {
			handleTestEnd();
		}
	}

    public void handleTestEnd() 
    {
		question.setText("Test is done.");
        // The denominator is the number of answers given, which is at least one by the time this
        // runs. 7 right and 3 wrong give 700 / 10 = 70.
        int scorePercent = (rightScore*100)/(rightScore+wrongScore);
		currentScore.setText("Right: "+rightScore+", Wrong: "+wrongScore+", Score: "+scorePercent+"%");

		// Whole stars 0–5, so 70 becomes 3.
		ratingScoreBar.setRating(scorePercent/20);

		buttonAnswer1.setText("Yes");
		buttonAnswer1.setTextColor(Color.BLUE);
		buttonAnswer2.setText("No");
		buttonAnswer2.setTextColor(Color.RED);
		
		isTestDone = true;
		
        updateScores (scorePercent);
        
        String comment = null;
		// At most 50 counts as poor and exactly 70 counts as average, since those bounds are
		// strict.
		if (scorePercent>=85) {
			comment = "Fantastic score! Repeat test?";
			perfectScoreSound();
		} else if (scorePercent > 70) {
			comment = "Good score! Redo test?";
			wellDoneScoreSound();
		} else if (scorePercent > 50) {
			comment = "Average score. Try again?";
			averageScoreSound();
		} else {
			comment = "Poor score. Re-attempt test?";
			zeroScoreSound();
		}
		
		instruction.setText(comment);
    }
    
    public void handlerRightScore() 
    {
    	goodAnswerSound();
     	
    	// The text depends on the count before this answer is added. 0 and every even count give
    	// "Right!", 3 gives "True!", 5 gives "Good!", 7 gives "Perfect!", and 1 falls through to
    	// "Correct!".
    	if(rightScore%2==0) {
    		feedback.setText("Right!");    		
    	} else if(rightScore%3==0) {
    		feedback.setText("True!");	
    	} else if(rightScore%5==0) {
    		feedback.setText("Good!");	    		
    	} else if(rightScore%7==0) {
    		feedback.setText("Perfect!");	    		    		
    	} else {
    		feedback.setText("Correct!");
    	}
    	feedback.setTextColor(Color.GREEN);

		AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.0f ) ;

		fadeOut.setDuration(2000);
		// fillAfter keeps the text faded out after the 2-second animation ends, until the next
		// answer restarts it.
		fadeOut.setFillAfter(true);
		feedback.startAnimation(fadeOut);
		
    	rightScore++;
        currentScore.setText("Right: "+rightScore+", Wrong: "+wrongScore);
    }

    public void handleWrongScore() 
    {
    	badAnswerSound();

    	if(wrongScore%2==0) {
    		feedback.setText("Wrong!");
    	} else if(wrongScore%3==0) {
    		feedback.setText("False!");	
    	} else if(wrongScore%5==0) {
    		feedback.setText("Error!");	    		
    	} else if(wrongScore%7==0) {
    		feedback.setText("Mistake!");	    		    		
    	} else {
    		feedback.setText("Incorrect!");
    	}
    	feedback.setTextColor(Color.RED);
    	
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.0f ) ;

		fadeOut.setDuration(2000);
		fadeOut.setFillAfter(true);
		feedback.startAnimation(fadeOut);
		
    	wrongScore++;
        currentScore.setText("Right: "+rightScore+", Wrong: "+wrongScore);
    }
    
    public void updateScores(int scorePercent)
    {
		ContentValues values = new ContentValues();
		// The date is stored in epoch milliseconds, the unit VIEW_BINDER turns into relative time.
		values.put("y_created_date", new Date().getTime());
		values.put("y_subject", subject);
		values.put("y_score_percent", scorePercent);
		app.scoresData.insert(values);
		
		// Re-query so the new row shows. changeCursor closes the old cursor, so it leaves activity
		// management first, and the new one is put under it.
		stopManagingCursor(cursor);
		cursor = app.scoresData.query(subject);
		adapter.changeCursor(cursor);
		startManagingCursor(cursor);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Frees the loaded samples. After this, playSound must not be called.
    	soundPool.release();
    }

    private void initSounds() {
        // Up to 4 sounds can play at once on the music stream. load returns a sample ID right
        // away, while decoding finishes in the background.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
     	soundPoolMap = new HashMap<Integer, Integer>();
    	soundPoolMap.put(SOUND_GOOD_SCORE, soundPool.load(this, R.raw.magic_chime, 1));
    	soundPoolMap.put(SOUND_BAD_SCORE, soundPool.load(this, R.raw.pill_bottle, 1));
    	soundPoolMap.put(SOUND_ZERO_SCORE, soundPool.load(this, R.raw.fail_trombone, 1));
    	soundPoolMap.put(SOUND_PERFECT_SCORE, soundPool.load(this, R.raw.applause, 1));
     	soundPoolMap.put(SOUND_WELL_DONE_SCORE, soundPool.load(this, R.raw.trumpet_ta_da, 1));
     	soundPoolMap.put(SOUND_AVERAGE_SCORE, soundPool.load(this, R.raw.bell, 1));
     	soundPoolMap.put(SOUND_GOOD_ANSWER, soundPool.load(this, R.raw.good_click, 1));
     	soundPoolMap.put(SOUND_BAD_ANSWER, soundPool.load(this, R.raw.bad_click, 1));
    }
    
    public void playSound(int sound) {
         AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
         float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
         float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
         // Plays at the music stream's current level as a fraction, so volume 5 of 15 gives 0.33
         // on both channels. Only SOUND_ constants work as keys: any other key gets null from the
         // map, and unboxing it throws.
         float volume = streamVolumeCurrent / streamVolumeMax;

         soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);  
    }
    
    /**
     * Each of these wrappers plays one SOUND_ constant through playSound.
     */
    public void goodScoreSound () {
    	playSound(SOUND_GOOD_SCORE);
    }
    
    public void badScoreSound () {
    	playSound(SOUND_BAD_SCORE);
    }
    
    public void zeroScoreSound () {
    	playSound(SOUND_ZERO_SCORE);
    }

    public void perfectScoreSound () {
    	playSound(SOUND_PERFECT_SCORE);
    }

    public void wellDoneScoreSound () {
    	playSound(SOUND_WELL_DONE_SCORE);
    }

    public void averageScoreSound () {
    	playSound(SOUND_AVERAGE_SCORE);
    }

    public void badAnswerSound () {
    	playSound(SOUND_BAD_ANSWER);
    }
    
    public void goodAnswerSound () {
    	playSound(SOUND_GOOD_ANSWER);
    }
}
