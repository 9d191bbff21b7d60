/*
 * Shows the details of one recall in five text views. The Recall is passed as a Parcelable
 * argument through newInstance and read back in onCreateView, so the fragment must be built with
 * newInstance. The action bar title is set on every resume.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.Recall;

public class RecallDetailsFragment extends BaseFragment {

	private static final String RECALL_KEY = "recall";

	public static RecallDetailsFragment newInstance(Recall recall) {
		RecallDetailsFragment fragment = new RecallDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(RECALL_KEY, recall);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.recall_details_fragment, container, false);

		TextView recallNumber = (TextView) v.findViewById(R.id.recall_number);
		TextView date = (TextView) v.findViewById(R.id.date);
		TextView description = (TextView) v.findViewById(R.id.description);
		TextView defect = (TextView) v.findViewById(R.id.defect);
		TextView correctiveAction = (TextView) v.findViewById(R.id.corrective_action);

		// Read from the arguments rather than a field, so the same recall is shown when the
		// fragment's view is recreated. The mapping does not follow the view ids: the title goes
		// to recall_number, the defect description to description, and the consequence to defect.
		Recall recall = getArguments().getParcelable(RECALL_KEY);
		recallNumber.setText(recall.getTitle());
		date.setText(recall.getDate());
		description.setText(recall.getDefectDescription());
		defect.setText(recall.getConsequenceDefect());
		correctiveAction.setText(recall.getCorrectiveAction());

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on each resume, so the title is restored whenever this fragment comes back to the
		// foreground.
		setActionBarTitle(getString(R.string.recall_details_title));
	}

	@Override
	public String getScreenName() {
		return "My Cars - Recall Details";
	}
}
