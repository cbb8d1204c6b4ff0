/*
 * Holds one flash-card phrase: a main and a second text, an optional image file name and
 * pronunciation, and a flag that picks which text getDisplay shows. getPronunciation builds its
 * result on each call by passing mainPhrase through convertSpeech, which maps each lowercased
 * letter to Latin letters through a switch. The two boundary helpers test whether a position ends
 * a word.
 */
package com.solnodor.russian;

import android.util.Log;

public class Phrase {
	String mainPhrase;			// Russian
	String secondPhrase;		// English
	String imageFile;
	/**
	 * Chooses the text getDisplay returns: true gives mainPhrase, false gives secondPhrase; only
	 * the boolean constructor can start it false.
	 */
	boolean isMainDisplayed;
	/**
	 * Set only by the four-string constructor and printed by toString; the other constructors
	 * leave it null.
	 */
	private String pronunciation;
	
	public Phrase(String mainPhrase, String secondPhrase, String imageFile, String pronunciation) {
		this.mainPhrase = mainPhrase;
		this.secondPhrase = secondPhrase;
		this.imageFile = imageFile;
		isMainDisplayed = true;
		this.pronunciation = pronunciation;
	}
	
	public Phrase(String mainPhrase, String secondPhrase, String imageFile) {
		this.mainPhrase = mainPhrase;
		this.secondPhrase = secondPhrase;
		this.imageFile = imageFile;
		isMainDisplayed = true;
		pronunciation = null;
	}
	
	public Phrase(String mainPhrase, String secondPhrase) {
		this.mainPhrase = mainPhrase;
		this.secondPhrase = secondPhrase;
		this.imageFile = null;
		isMainDisplayed = true;
		pronunciation = null;
	}
	
	/**
	 * The only constructor that takes the display flag from the caller; it sets no image and no
	 * pronunciation.
	 */
	public Phrase(String mainPhrase, String secondPhrase, boolean isMainDisplayed) {
		this.mainPhrase = mainPhrase;
		this.secondPhrase = secondPhrase;
		this.imageFile = null;
		this.isMainDisplayed = isMainDisplayed;
		pronunciation = null;
	}
	
	public String getDisplay() {
		return (isMainDisplayed) ? mainPhrase : secondPhrase;
	}
	
	public String toString() {
		return mainPhrase + ", s" + secondPhrase + ", i " + imageFile +", is" + isMainDisplayed + ", p" + pronunciation;
	}
	
	/**
	 * Rebuilt from mainPhrase on every call, so it follows any later change to mainPhrase.
	 */
	String getPronunciation() {
		return convertSpeech(mainPhrase);
	}
	
	/**
	 * True when iii is the last index or the next character is a space, hyphen, !, ?, . or comma;
	 * iii must be below sb.length(), or charAt throws. For "да, нет" at index 1 the next character
	 * is a comma, so the result is true.
	 */
	public boolean isLastTrue(int iii, StringBuffer sb) {
		boolean lastPos = false;
		if ((iii == sb.length()-1) ||
				(sb.charAt(iii + 1) == ' ') ||
				(sb.charAt(iii + 1) == '-') ||
				(sb.charAt(iii + 1) == '!') ||
				(sb.charAt(iii + 1) == '?') ||
				(sb.charAt(iii + 1) == '.') ||
				(sb.charAt(iii + 1) == ',')) {
			lastPos = true;
		}
		return lastPos;
	}
	
	/**
	 * Same test as isLastTrue, but a following 'd' or apostrophe also counts as a word end.
	 */
	public boolean isLast(int iii, StringBuffer sb) {
		boolean lastPos = false;
		if ((iii == sb.length()-1) ||
				(sb.charAt(iii + 1) == ' ') ||
				(sb.charAt(iii + 1) == '-') ||
				(sb.charAt(iii + 1) == 'd') ||
				(sb.charAt(iii + 1) == '!') ||
				(sb.charAt(iii + 1) == '?') ||
				(sb.charAt(iii + 1) == '.') ||
				(sb.charAt(iii + 1) == ',') ||
				(sb.charAt(iii + 1) == '\'')) {
			lastPos = true;
		}
		return lastPos;
	}
	
	/**
	 * Transliterates letter by letter into lowercase Latin, e.g. "Привет" gives "preevyet" and
	 * "Да" gives "da". Any exception returns only what was built so far; a null value returns "".
	 */
	public String convertSpeech(String value) {
		String res = value;
		Log.d("Phrase", "convertSpeech(" + res + ")");
		StringBuffer sb_out = new StringBuffer();
		try {
			// Lowercasing first lets one case label cover both upper and lower forms; a null value
			// throws here, and the catch leaves sb_out empty.
			String lowerValue = value.toLowerCase();
			StringBuffer sbLower = new StringBuffer(lowerValue);
			StringBuffer sb = new StringBuffer(res);
			for (int iii=0; iii<lowerValue.length(); iii++)
			{
				
				char c = sbLower.charAt(iii);
				boolean isLastTrue = false;
				char ch = sb.charAt(iii);	// save original case 
				
				if (iii==0) {
					isLastTrue = (iii == lowerValue.length()-1);
				} else {
					boolean isFirstChar = (sbLower.charAt(iii-1) == ' ');
					isLastTrue = isLastTrue(iii, sbLower);
				}
				
				// Each Cyrillic letter maps to one or two Latin letters; anything else, such as
				// spaces, digits or Latin letters, reaches the default branch and passes through
				// lowercased.
				switch (c) {
				
					case 'б': sb_out.append('b'); break;		//B
					case 'в':sb_out.append('v'); break;		//V
					case 'г':sb_out.append('g'); break;		//G
					case 'д':sb_out.append('d'); break;		//D
					case 'ж': sb_out.append('z'); sb_out.append('h'); break;	//ZH
					case 'з':sb_out.append('z');
															break;		//Z
					case 'к':sb_out.append('k'); break;		//K
					case 'л':sb_out.append('l'); break;		//L
					case 'м':sb_out.append('m'); break;		//M
					case 'н':sb_out.append('n'); break;		//N
					case 'п':sb_out.append('p');  break;		//P
					case 'р':sb_out.append('r');  break;		//R
					case 'с':sb_out.append('s');  break;		//S
					case 'т':sb_out.append('t');  break;		//T
					case 'ф':sb_out.append('f'); break;		//F
					case 'х':sb_out.append('h');  break;		//H
					case 'ц':sb_out.append('t'); sb_out.append('s');  break;		//TS
					case 'ч':sb_out.append('c'); sb_out.append('h');  break;		//CH
					case 'ш':sb_out.append('s'); sb_out.append('h');  break;		//SH
					// Gives the same output as ш, so "щи" and "ши" both give "shee".
					case 'щ':sb_out.append('s'); sb_out.append('h');  break;		//SCH
					// Hard and soft signs add nothing, so "мать" gives "mat".
					case 'ъ':break;
					case 'ь':break;
					
					case 'а':sb_out.append('a');  break;	//A
					case 'е':sb_out.append('y');
												sb_out.append('e');  break;	//YE
					case 'ё':sb_out.append('y');
												sb_out.append('o');  break;		//YO
					case 'о':sb_out.append('o');  break;		//O
					case 'й':sb_out.append('y');  break;		//Y
					case 'у':sb_out.append('u'); break;		//U
					case 'э':sb_out.append('e');  break;		//E
					case 'ю':sb_out.append('y'); sb_out.append('u');  break;		//YU
					case 'я':sb_out.append('y'); sb_out.append('a');  break;		//YA
					
					// For example, "мир" gives "meer".
					case 'и':sb_out.append('e'); sb_out.append('e');  break;		//I
					
					// ы is spelled "ei", so "мы" gives "mei".
					case 'ы':sb_out.append('e');  sb_out.append('i');  break;
					default: sb_out.append(c);
							break;
				
				}	// case
			}
			
		}
		catch (Exception e)
		{

		}
		// Returns whatever was appended before any exception, so a failure part way still yields
		// the prefix built so far.
		res = sb_out.toString();
		return res;
	}
	
	
}
