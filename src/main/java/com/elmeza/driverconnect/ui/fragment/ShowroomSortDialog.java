/*
 * Presents a dialog of sort choices for showroom cars (price, distance, alphabetical) and reports
 * each choice to a registered listener. newInstance puts the starting order and direction in the
 * arguments, and onCreate reads them back, falling back to PRICE ascending. onCreateView wires the
 * three sort rows and the Done button to onClick and draws the starting state. onClick either
 * flips the direction or switches the order, then notifies the listener and redraws through
 * setCurrentSortOrder and showSortArrow. Each sort row must hold a TextView at child 0 and an
 * arrow ImageView at child 1, because the drawing code reaches them by index.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar.SortOrder;
import com.elmeza.driverconnect.utils.SortHelper.SortDirection;

/**
 * 
 * Dialog to handle the sort of showroom cars.
 * 
 */
public class ShowroomSortDialog extends BaseDialogFragment implements View.OnClickListener {

	public static final String TAG = "ShowroomSortDialogFragment";
	
	/**
	 * Argument keys shared by newInstance and onCreate; both must use the same strings.
	 */
	private static final String CURR_SORT_ORDER_KEY = "currentSortOrder";
	private static final String CURR_SORT_DIRECTION_KEY = "currentSortDirection";

	/**
	 * Current selection, changed by onClick and setCurrentSortOrder and read by showSortArrow when
	 * it picks and places the arrow.
	 */
	private ShowroomCar.SortOrder mCurrSortOrder;
	private SortDirection mCurrSortDirection;
	
	private EventListener mEventListener;

	private LinearLayout mBtnPriceSort;
	private LinearLayout mBtnDistanceSort;
	private LinearLayout mBtnAlphabeticalSort;
	private Button mBtnDone;

	// factory method
	public static ShowroomSortDialog newInstance(ShowroomCar.SortOrder selectedSort, SortDirection selectedDirection) {

		ShowroomSortDialog f = new ShowroomSortDialog();

		// Supply params as an argument.
		Bundle args = new Bundle();
		// The enums are stored as Serializable values; a null passed here comes back as null, and
		// onCreate replaces it with a default.
		args.putSerializable(CURR_SORT_ORDER_KEY, selectedSort);
		args.putSerializable(CURR_SORT_DIRECTION_KEY, selectedDirection);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A retained instance keeps the current order, direction and listener across configuration
		// changes, so onCreate does not re-read the arguments and does not undo the user's choice.
		setRetainInstance(true);
		
		mCurrSortOrder = (ShowroomCar.SortOrder) getArguments().getSerializable(CURR_SORT_ORDER_KEY);
		if (mCurrSortOrder == null) {
			mCurrSortOrder = ShowroomCar.SortOrder.PRICE;
		}
		
		mCurrSortDirection = (SortDirection) getArguments().getSerializable(CURR_SORT_DIRECTION_KEY);
		if (mCurrSortDirection == null) {
			mCurrSortDirection = SortDirection.ASCENDING;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.showroom_sort_dialog_fragment, container, false);

		mBtnPriceSort = (LinearLayout)view.findViewById(R.id.btn_price_sort);
		mBtnDistanceSort = (LinearLayout)view.findViewById(R.id.btn_distance_sort);
		mBtnAlphabeticalSort = (LinearLayout) view.findViewById(R.id.btn_alphabetical_sort);
		mBtnDone =  (Button) view.findViewById(R.id.btn_done);

		mBtnPriceSort.setOnClickListener(this);
		mBtnDistanceSort.setOnClickListener(this);
		mBtnAlphabeticalSort.setOnClickListener(this);
		mBtnDone.setOnClickListener(this);

		// The tags let onClick recover the SortOrder from whichever row was tapped; Done has no
		// tag, so onClick must handle it before the cast.
		mBtnPriceSort.setTag(SortOrder.PRICE);
		mBtnDistanceSort.setTag(SortOrder.DISTANCE);
		mBtnAlphabeticalSort.setTag(SortOrder.ALPHABETICAL);

		// Must run after all three rows are found, because showSortArrow updates the arrows on
		// every row.
		setCurrentSortOrder(mCurrSortOrder, mCurrSortDirection);
		
		// Only the row is hidden; a DISTANCE order passed in is still kept and drawn on the hidden
		// row.
		if (APP.isSingleStoreMode()) {
			mBtnDistanceSort.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onClick(View btn) {
		
		// Done dismisses the dialog but still falls through, so the listener is notified once more
		// with the unchanged order and direction.
		if (btn == mBtnDone) {
			// close dialog when Done button clicked
			dismiss();
		} else { 
			
			SortOrder sortOrder = (SortOrder) btn.getTag();
			// Tapping the active row flips the direction, for example PRICE ascending to PRICE
			// descending; tapping another row, for example DISTANCE, gives DISTANCE ascending.
			if (sortOrder == mCurrSortOrder) {
				// same button clicked, alter sort direction
				mCurrSortDirection = getOppositeSortDirection(mCurrSortDirection);
			} else {
				// different sort order, set to ascending sort
				mCurrSortOrder = sortOrder;
				mCurrSortDirection = SortDirection.ASCENDING;
			}
			
		}
		
		// notify of possible sort change
		onSortOrderSelected(mCurrSortOrder, mCurrSortDirection);
		
		// Redraws after the listener is notified, so the arrows match the order and direction just
		// reported.
		setCurrentSortOrder(mCurrSortOrder, mCurrSortDirection);
	}

	/**
	 * Stores the selection and then updates the UI; PRICE and any other unlisted order use the
	 * default branch. The alphabetical row also swaps its label text by direction, not only its
	 * arrow.
	 */
	private void setCurrentSortOrder(SortOrder currentSortOrder, SortDirection currentSortDirection) {
		
		mCurrSortOrder = currentSortOrder;
		mCurrSortDirection = currentSortDirection;
		
		switch(mCurrSortOrder) {
		case DISTANCE:
			showSortArrow(mBtnDistanceSort);
			break;
		case ALPHABETICAL:
			if (mCurrSortDirection == SortDirection.DESCENDING) {
				((TextView)mBtnAlphabeticalSort.getChildAt(0)).setText(R.string.showroom_sort_alphabetical_descending);
			} else {
				((TextView)mBtnAlphabeticalSort.getChildAt(0)).setText(R.string.showroom_sort_alphabetical_ascending);
			}
			showSortArrow(mBtnAlphabeticalSort);
			break;
		default:
			showSortArrow(mBtnPriceSort);
			break;
		}
	}
		
	/**
	 * Shows the given row's arrow, pointing down for DESCENDING and up otherwise, and hides the
	 * arrows on the rows that are not the current order. INVISIBLE rather than GONE keeps each
	 * row's layout width the same.
	 */
	private void showSortArrow(ViewGroup btn) {
		
		btn.getChildAt(1).setVisibility(View.VISIBLE);
		if (mCurrSortDirection == SortDirection.DESCENDING) {
			((ImageView)btn.getChildAt(1)).setImageResource(R.drawable.ic_arrow_down);
		} else {
			((ImageView)btn.getChildAt(1)).setImageResource(R.drawable.ic_arrow_up);
		}
		
		// hide other buttons
		if (mCurrSortOrder != SortOrder.PRICE) {
			mBtnPriceSort.getChildAt(1).setVisibility(View.INVISIBLE);
		}
		
		if (mCurrSortOrder != SortOrder.DISTANCE) {
			mBtnDistanceSort.getChildAt(1).setVisibility(View.INVISIBLE);
		}
		
		if (mCurrSortOrder != SortOrder.ALPHABETICAL) {
			mBtnAlphabeticalSort.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Any direction other than DESCENDING, including ASCENDING, maps to DESCENDING.
	 */
	private SortDirection getOppositeSortDirection(
			SortDirection currentSortDirection) {
		
		switch (currentSortDirection) {
		case DESCENDING:
			return SortDirection.ASCENDING;
		default:
			return SortDirection.DESCENDING;
		}
	}
	
	/**
	 * The listener is optional; onSortOrderSelected skips the callback when none is set. It is not
	 * stored in the arguments.
	 */
	public void setEventListener(EventListener eventListener) {
		mEventListener = eventListener;
	}
	
	private void onSortOrderSelected(SortOrder sortOrder, SortDirection sortDirection) {
		if (mEventListener != null) {
			mEventListener.onSortOrderSelected(sortOrder, sortDirection);
		}
	}
	
	public static interface EventListener {
		
		public void onSortOrderSelected(SortOrder sortOrder, SortDirection sortDirection);
	}

	@Override
	public String getScreenName() {
		return "Showroom Sort";
	}
	
}
