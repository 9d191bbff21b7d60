/*
 * Lists the open recalls for one car, handed in as arguments together with the car id. The adapter
 * is built in onCreate from that list. A tap writes a viewed marker to preferences and swaps in
 * RecallDetailsFragment on the back stack. Each row's dismiss button runs DeleteRecallTask, which
 * deletes the recall on the server for mCarId and, on success, removes it from the adapter.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.Recall;
import com.elmeza.driverconnect.network.BaseResponseCompat;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.utils.PrefHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A car's open recalls. A tap shows the recall's details and remembers it as viewed (the key
 * SideNavFragment counts unviewed recalls by); a recall can be dismissed, which deletes it on the
 * server and takes it off the list.
 */
public class RecallsFragment extends ListFragment {

    private static final String CAR_ID_KEY = "carId";
    private static final String RECALLS_KEY = "recallList";

    /**
     * Read from the arguments in onCreate; DeleteRecallTask sends it along with the recall id.
     */
    private String mCarId;
    private RecallAdapter mAdapter;

    public static RecallsFragment newInstance(String carId, ArrayList<Recall> recalls) {
        RecallsFragment fragment = new RecallsFragment();

        Bundle args = new Bundle();
        args.putString(CAR_ID_KEY, carId);
        args.putParcelableArrayList(RECALLS_KEY, recalls);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCarId = getArguments().getString(CAR_ID_KEY);
        List<Recall> recalls = getArguments().getParcelableArrayList(RECALLS_KEY);
        // A missing list becomes an empty ArrayList, so the adapter always has a list it can
        // remove from.
        mAdapter = new RecallAdapter(getActivity(), recalls != null ? recalls : new ArrayList<Recall>());
        setListAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.recalls_empty));
        // Checked once, when the view is made: a list that starts out empty shows the
        // recalls_empty text set just above.
        if (mAdapter.isEmpty()) {
            showEmptyText();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // back from the details, which set their own title
        setActionBarTitle(getString(R.string.recalls_title));
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        Recall recall = mAdapter.getItem(position);
        // Stores "0" under the key SideNavFragment.readKey derives from the recall id. This
        // happens before the details open, so the recall counts as viewed even if the customer
        // goes straight back.
        PrefHelper.putString_Recalls(SideNavFragment.readKey(recall.getId()), "0");

        // The details replace the whole content frame and go on the back stack, so Back returns
        // here and onResume sets the list's title again.
        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, RecallDetailsFragment.newInstance(recall))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public String getScreenName() {
        return "My Cars - Recalls";
    }

    private class DeleteRecallTask extends BaseAsyncTask<Void, Void, BaseResponseCompat> {

        private final Recall mRecall;

        DeleteRecallTask(Recall recall) {
            mRecall = recall;
        }

        @Override
        protected BaseResponseCompat doInBackground(Void... params) {
            return WebServices.deleteRecall(mCarId, mRecall.getId());
        }

        @Override
        protected void onPostExecute(BaseResponseCompat response) {
            // The task can finish after the fragment has left its activity; there is then no
            // context for a toast, so the result is dropped.
            if (getActivity() == null) {
                return;
            }

            if (response.isSuccessful()) {
                // ArrayAdapter.remove also notifies the list, so the dismissed row disappears at
                // once.
                mAdapter.remove(mRecall);
                showToast(R.string.recalls_dismissed);
            } else {
                showToast(response.getErrorMessage());
            }
        }
    }

    private class RecallAdapter extends ArrayAdapter<Recall> {

        RecallAdapter(Context context, List<Recall> recalls) {
            super(context, R.layout.recall_item, recalls);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.recall_item, parent, false);
            }

            final Recall recall = getItem(position);
            ((TextView) convertView.findViewById(R.id.title)).setText(recall.getTitle());
            ((TextView) convertView.findViewById(R.id.date)).setText(recall.getDate());
            ((TextView) convertView.findViewById(R.id.description)).setText(recall.getDefectDescription());
            // The listener is set on every bind because rows are recycled; setting it only once
            // would make a reused row dismiss the recall it showed before.
            convertView.findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DeleteRecallTask(recall).execute(true);
                }
            });

            return convertView;
        }
    }
}
