/*
 * Dialog that loads the details for a list of invoice links and lets the user pick one invoice.
 * onCreateView reads the links and a vehicle from the arguments, then starts loader 103 on the
 * activity's loader manager. While the loader runs a progress bar is shown. When loading finishes
 * the invoices fill the list. If there are no responses, or any response fails or lacks an invoice
 * or service breakdown, the dialog closes instead. Tapping an invoice opens InvoiceActivity with
 * the vehicle and that invoice. The loader is destroyed with the view.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Invoice;
import com.elmeza.driverconnect.domainobjects.Link;
import com.elmeza.driverconnect.domainobjects.UserVehicle;
import com.elmeza.driverconnect.network.InvoiceDetailsResponse;
import com.elmeza.driverconnect.services.InvoiceDetailsLoader;
import com.elmeza.driverconnect.ui.activity.InvoiceActivity;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.selbetia.toolkit.views.iM3TextView;

import java.util.ArrayList;
import java.util.List;

public class SelectInvoiceDialog extends BaseDialogFragment {

	public static final String TAG = SelectInvoiceDialog.class.getSimpleName();

	// Argument Keys

	private static final String INVOICE_LINKS_KEY = "invoiceLinks";
	private static final String VEHICLE_KEY = "vehicle";

	private ListView mInvoiceList;
	private ProgressBar mProgressBar;

	/**
	 * The links come from the arguments; onCreateLoader passes this list to the loader, so it must
	 * be set before initLoader runs.
	 */
	private List<Link> mInvoiceDetailLinks;
	private UserVehicle mCar;

	public static SelectInvoiceDialog newInstance(ArrayList<Link> invoiceDetailLinks, UserVehicle car) {
		Bundle args = new Bundle();
		args.putParcelableArrayList(INVOICE_LINKS_KEY, invoiceDetailLinks);
		args.putParcelable(VEHICLE_KEY, car);

		SelectInvoiceDialog fragment = new SelectInvoiceDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both arguments are read before initLoader, because creating the loader reads
		// mInvoiceDetailLinks.
		mInvoiceDetailLinks = getArguments().getParcelableArrayList(INVOICE_LINKS_KEY);
		mCar = getArguments().getParcelable(VEHICLE_KEY);
		View v = inflater.inflate(R.layout.select_invoice_dialog_fragment, container, false);
		initComponents(v);
		initLoader();
		return v;
	}

	private void initComponents(View v) {
		mInvoiceList = (ListView) v.findViewById(R.id.list);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

		mInvoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Each list item is an Invoice because the list is filled only by InvoiceAdapter.
				Invoice invoice = (Invoice) adapterView.getItemAtPosition(i);
				launchInvoice(invoice);
				// The invoice activity is started while the dialog is still attached, and only
				// then is the dialog dismissed.
				dismiss();
			}
		});
	}

	private void initLoader() {
		// The loader belongs to the activity's manager, not to the dialog. If one with id 103
		// already exists it is restarted, which discards its old data and builds a new loader from
		// this dialog's links. Otherwise a new one is created.
		if (getActivity().getSupportLoaderManager().getLoader(103) != null) {
			getActivity().getSupportLoaderManager().restartLoader(103, null, mLoaderCallbacks);
		} else {
			getActivity().getSupportLoaderManager().initLoader(103, null, mLoaderCallbacks);
		}
		// onCreateLoader already shows the progress bar when it builds a loader. This check also
		// covers a loader that was not rebuilt but is still running.
		if (getActivity().getSupportLoaderManager().getLoader(103).isStarted()) {
			showProgressBar();
		}
	}

	private void showProgressBar() {
		mInvoiceList.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	private LoaderManager.LoaderCallbacks<List<InvoiceDetailsResponse>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<InvoiceDetailsResponse>>() {
		@Override
		public Loader<List<InvoiceDetailsResponse>> onCreateLoader(int i, Bundle bundle) {
			showProgressBar();
			return new InvoiceDetailsLoader(getActivity(), mInvoiceDetailLinks);
		}

		@Override
		public void onLoadFinished(Loader<List<InvoiceDetailsResponse>> loader,
				List<InvoiceDetailsResponse> invoiceDetailsResponses) {
			// When there are no responses, the dialog closes without a message.
			if (MiscUtils.isEmpty(invoiceDetailsResponses)) {
				dismiss();
				return;
			}
			// short-circuit - if any of the fetched invoices resulted in error then jump out
			for (InvoiceDetailsResponse response : invoiceDetailsResponses) {
				// One bad response rejects the whole batch. For example, with three responses
				// where the second has no service breakdown, the toast shows the second response's
				// error message, the dialog closes, and nothing is listed.
				if (!response.isSuccessful() || response.getInvoice() == null
                        || response.getInvoice().getServiceBreakdown() == null) {
					showToast(response.getErrorMessage());
					dismiss();
					return;
				}
			}

			// at this point, if we are still here - we are good
			List<Invoice> invoices = new ArrayList<>();
			for (InvoiceDetailsResponse response : invoiceDetailsResponses) {
				invoices.add(response.getInvoice());
			}
			// The load can finish after the dialog has lost its activity. The adapter needs a
			// context, so the list is only filled while the activity is present.
			if (getActivity() != null) {
				InvoiceAdapter adapter = new InvoiceAdapter(getActivity(), invoices);
				mInvoiceList.setAdapter(adapter);
				showContent();
			}
		}

		@Override
		public void onLoaderReset(Loader<List<InvoiceDetailsResponse>> loader) {
			// The loader's data is no longer valid after a reset, so the list is hidden behind the
			// progress bar.
			showProgressBar();
		}
	};

	private void showContent() {
		mProgressBar.setVisibility(View.GONE);
		mInvoiceList.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the view-holder pattern: a row layout is inflated only when no recycled view is
	 * offered, and its looked-up text views are kept in the view's tag.
	 */
	private static class InvoiceAdapter extends ArrayAdapter<Invoice> {

		public InvoiceAdapter(Context context, List<Invoice> invoiceList) {
			super(context, R.layout.invoice_item, invoiceList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InvoiceAdapter.ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.invoice_item, parent, false);
				holder = new InvoiceAdapter.ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Invoice invoice = getItem(position);
			// The invoice_number string is used as a format pattern that takes the provider's
			// invoice id.
			holder.invoiceNumber.setText(String.format(getContext().getString(R.string.invoice_number),
					invoice.getProviderInvoiceId()));
			// The amount is written only when the total has text.
			if (!TextUtils.isEmpty(invoice.getTotal())) {
				holder.amountDue.setText(invoice.getTotal());
			}

			return convertView;
		}

		private class ViewHolder {

			public iM3TextView invoiceNumber;
			public iM3TextView amountDue;

			public ViewHolder(View view) {
				invoiceNumber = (iM3TextView) view.findViewById(R.id.invoice_number);
				amountDue = (iM3TextView) view.findViewById(R.id.amount_due);
			}
		}
	}

	private void launchInvoice(Invoice invoice) {
		Intent intent = new Intent(getActivity(), InvoiceActivity.class);
		intent.putExtra("vehicle", mCar);
		intent.putExtra("invoice", invoice);
		startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		// The loader is destroyed together with the view, so its callbacks stop reaching this
		// dialog and the next dialog starts a fresh load.
		getActivity().getSupportLoaderManager().destroyLoader(103);
		super.onDestroyView();
	}

	@Override
	public String getScreenName() {
		return null;
	}
}
