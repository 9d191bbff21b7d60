/*
 * Base class for list screens whose layout must contain views with the ids list, progress_bar and
 * empty_text. onViewCreated finds and checks them, and then applies any adapter a subclass set
 * earlier, so setListAdapter can be called before the view exists. After that, showProgressBar,
 * showList and showEmptyText make exactly one of the three views visible. A DataSetObserver on the
 * adapter picks the list or the empty text each time the data changes.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmeza.driverconnect.R;

public abstract class ListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Set in onViewCreated just before checkViews runs; if a subclass overrides onViewCreated
     * without calling super, the check fails until onActivityCreated sets the flag.
     */
    private boolean mWasSuperOnViewCreatedCalled;
    private ListView mListView;
    private ListAdapter mListAdapter;
    private ProgressBar mProgressBar;
    private TextView mEmptyTextView;
    private String mEmptyText;
    private DataSetObserver mDataSetObserver;
    private ListAdapter mObservedListAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mWasSuperOnViewCreatedCalled = true;
        // Reapplies the stored adapter and the click listener; this needs onViewCreated to have
        // found mListView first.
        setListAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWasSuperOnViewCreatedCalled = true;
        if (getView() != null) {
            mListView = (ListView) view.findViewById(R.id.list);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            mEmptyTextView = (TextView) view.findViewById(R.id.empty_text);
            checkViews();
            setListAdapter(mListAdapter);
            mListView.setOnItemClickListener(this);
        }
    }

    /**
     * Throws at once when the layout lacks a required view, instead of failing later at a call
     * that dereferences a null view.
     */
    private void checkViews() {
        if (getView() == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        if (!mWasSuperOnViewCreatedCalled) {
            throw new IllegalStateException("super.onViewCreated() must be called. ");
        }
        if (mListView == null) {
            throw new RuntimeException("Your layout must have a ListView whose id attribute is 'list'");
        }
        if (mProgressBar == null) {
            throw new RuntimeException("Your layout must have a ProgressBar whose id attribute is 'progress_bar'");
        }
        if (mEmptyTextView == null) {
            throw new RuntimeException("Your layout must have a TextView whose id attribute is 'empty_text'");
        }
    }

    protected void showProgressBar() {
        // Without a view this does nothing, so a call made before the view exists or after it is
        // destroyed is ignored.
        if (getView() != null) {
            checkViews();
            mListView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
        }
    }

    protected void showList() {
        if (getView() != null) {
            checkViews();
            mListView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the text even when the view is missing, so showEmptyText() can show it later; a null
     * leaves the text already on screen in place.
     */
    protected void setEmptyText(String emptyText) {
        mEmptyText = emptyText;
        if (emptyText != null && mEmptyTextView != null) {
            mEmptyTextView.setText(emptyText);
        }
    }

    protected void showEmptyText() {
        showEmptyText(mEmptyText);
    }

    protected void showEmptyText(String emptyText) {
        mEmptyText = emptyText;
        if (getView() != null) {
            checkViews();
            mListView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            setEmptyText(emptyText);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onListItemClick(parent, view, position, id);
    }

    /**
     * Empty hook; subclasses override it to handle clicks forwarded from onItemClick.
     */
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    protected ListView getListView() {
        if (getView() != null) {
            checkViews();
        }
        return mListView;
    }

    protected ProgressBar getProgressBar() {
        if (getView() != null) {
            checkViews();
        }
        return mProgressBar;
    }

    protected TextView getEmptyTextView() {
        if (getView() != null) {
            checkViews();
        }
        return mEmptyTextView;
    }

    protected void setListAdapter(ListAdapter listAdapter) {
        setListAdapter(listAdapter, true);
    }

    protected void setListAdapter(ListAdapter listAdapter, boolean registerDataSetObserver) {
        this.mListAdapter = listAdapter;
        // Before the view exists, the adapter is only stored; onViewCreated applies it later.
        if (mListView != null) {
            mListView.setAdapter(listAdapter);
        }
        if (registerDataSetObserver) {
            registerDataSetObserver();
        }
    }

    private void registerDataSetObserver() {
        if (mObservedListAdapter != null) {
            mObservedListAdapter.unregisterDataSetObserver(mDataSetObserver);
            mObservedListAdapter = null;
        }
        if (mListAdapter != null) {
            // Any earlier observer is removed before a new one is added.
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (mListAdapter != null) {
                        // An adapter that is now empty shows the stored empty text, for example
                        // after a filter removes every row; any other count shows the list.
                        if (mListAdapter.isEmpty()) {
                            showEmptyText();
                        } else {
                            showList();
                        }
                    }
                }
            };
            mListAdapter.registerDataSetObserver(mDataSetObserver);
            mObservedListAdapter = mListAdapter;
        }
    }

    public ListAdapter getListAdapter() {
        return mListAdapter;
    }
}
