/*
 * Binds each SubjectScore to a subjectrow view, reusing a recycled row when the list offers one.
 * It picks the score and date text by whether the subject has a stored percent.
 */
package com.solnodor.russian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One subject row: its name, its latest score and when it was taken.
 */
public class MySimpleArrayAdapter extends ArrayAdapter<SubjectScore> {

	public MySimpleArrayAdapter(Context context, List<SubjectScore> values) {
		super(context, R.layout.subjectrow, values);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Every text view is set on each call, recycled or not, so no text from an earlier item
		// stays on a reused row.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.subjectrow, parent, false);
		}
		SubjectScore s = getItem(position);
		String score = s.getScorePercent();
		// Null and empty both count as untested; the store returns an empty percent for a row
		// saved without one.
		boolean tested = score != null && !"".equals(score);
		((TextView) row.findViewById(R.id.textSubject)).setText(s.getSubject());
		((TextView) row.findViewById(R.id.textScore)).setText(tested ? "Score: " + score + "%" : "Not tested");
		((TextView) row.findViewById(R.id.textCreatedAt)).setText(tested ? s.getCreatedDate() : "");
		return row;
	}
}
