/*
 * Base for list screens. Every setContentView variant looks up a list, progress bar and empty-text
 * view by fixed ids, throws if any is missing, then reapplies an adapter stored earlier.
 * Subclasses switch between three states, progress, list and empty text, each showing exactly one
 * of the views. An adapter set with hideEmptyMessage true gets an observer that shows the empty
 * text or the list after each data change, and item clicks are forwarded to the onListItemClick
 * hook.
 */
package com.elmeza.driverconnect.ui.activity;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmeza.driverconnect.R;

public abstract class ListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private ProgressBar mProgressBar;
    private TextView mEmptyTextView;
    private ListAdapter mListAdapter;
    /**
     * Remembered so the no-argument showEmptyText can reuse it and so text set before the views
     * exist is not lost.
     */
    private String mEmptyText;

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViews();
    }

    /**
     * Runs after every setContentView, so an adapter passed to setListAdapter before the layout
     * existed is attached here.
     */
    private void initViews() {
        mListView = (ListView) findViewById(R.id.list);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mEmptyTextView = (TextView) findViewById(R.id.empty_text);
        checkViews();
        setListAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Checked in order, so only the first missing view is reported.
     */
    private void checkViews() {
        if (mListView == null) {
            throw new RuntimeException("Your layout must have a ListView whose id attribute is 'list'");
        } else if (mProgressBar == null) {
            throw new RuntimeException("Your layout must have a ProgressBar whose id attribute is 'progress_bar'");
        } else if (mEmptyTextView == null) {
            throw new RuntimeException("Your layout must have a TextView whose id attribute is 'empty_text'");
        }
    }

    protected void showProgressBar() {
        checkViews();
        mListView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);
    }

    protected void showList() {
        checkViews();
        mListView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mEmptyTextView.setVisibility(View.GONE);
    }

    protected void setEmptyText(String emptyText) {
        mEmptyText = emptyText;
        // The empty text view may not be initialized yet, so only set the text if it exists.
        if (emptyText != null && mEmptyTextView != null) {
            mEmptyTextView.setText(emptyText);
        }
    }

    protected void showEmptyText() {
        showEmptyText(mEmptyText);
    }

    /**
     * A null text leaves whatever the view already shows, because setEmptyText skips null.
     */
    protected void showEmptyText(final String emptyText) {
        mEmptyText = emptyText;
        checkViews();
        mListView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        setEmptyText(emptyText);
        mEmptyTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        onListItemClick(adapterView, view, i, id);
    }

    /**
     * Empty by default; subclasses override it to react to taps.
     */
    protected void onListItemClick(AdapterView<?> adapterView, View view, int i, long id) {
    }

    protected ListView getListView() {
        checkViews();
        return mListView;
    }

    protected ProgressBar getProgressBar() {
        checkViews();
        return mProgressBar;
    }

    protected TextView getEmptyTextView() {
        checkViews();
        return mEmptyTextView;
    }

    protected void setListAdapter(final ListAdapter listAdapter) {
        setListAdapter(listAdapter, true);
    }

    /**
     * With hideEmptyMessage false no observer is added and switching between list and empty text
     * is left to the subclass; if the list view does not exist yet, the adapter is only stored
     * until initViews.
     */
    protected void setListAdapter(final ListAdapter listAdapter, final boolean hideEmptyMessage) {
        mListAdapter = listAdapter;
        if (mListView != null) {
            mListView.setAdapter(listAdapter);
        }
        if (hideEmptyMessage) {
            registerDataSetObserver();
        }
    }

    private void registerDataSetObserver() {
        if (mListAdapter != null) {
            // The observer reads mListAdapter when notified, so it acts on whichever adapter is
            // current at that moment.
            mListAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (mListAdapter != null) {
                        // For example, an adapter that becomes empty and calls
                        // notifyDataSetChanged switches the screen to the empty text.
                        if (mListAdapter.isEmpty()) {
                            showEmptyText();
                        } else {
                            showList();
                        }
                    }
                }
            });
        }
    }

    public ListAdapter getListAdapter() {
        checkViews();
        // Returns the view's adapter, which for a list with header views is the ListView's
        // wrapping adapter rather than mListAdapter.
        return (ListAdapter) mListView.getAdapter();
    }
}
