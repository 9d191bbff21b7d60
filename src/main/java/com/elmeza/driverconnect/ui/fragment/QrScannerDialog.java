/*
 * Dialog that displays a scanned QR code's contents, passed in as a ScanResult argument.
 * onCreateView reads the result, fills the text and shows the open button only for a web address.
 * onClick launches that address through IntentHelper when open was pressed, and either button
 * closes the dialog.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.ScanResult;
import com.elmeza.driverconnect.utils.IntentHelper;

/**
 * Shows the text of a scanned QR code; a web address can be opened from here.
 */
public class QrScannerDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String SCAN_RESULT_KEY = "scanResult";

    /**
     * Kept after onCreateView so the click handler can reach the contents.
     */
    private ScanResult mScanResult;

    public static QrScannerDialog newInstance(ScanResult scanResult) {
        Bundle args = new Bundle();
        args.putParcelable(SCAN_RESULT_KEY, scanResult);

        QrScannerDialog fragment = new QrScannerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScanResult = getArguments().getParcelable(SCAN_RESULT_KEY);
        View view = inflater.inflate(R.layout.qr_scanner_dialog, container, false);

        ((TextView) view.findViewById(R.id.scan_contents)).setText(mScanResult.getContents());

        View openButton = view.findViewById(R.id.btn_open);
        // URLUtil.isNetworkUrl accepts only http and https addresses, so plain text or a phone
        // number hides the button.
        openButton.setVisibility(URLUtil.isNetworkUrl(mScanResult.getContents()) ? View.VISIBLE : View.GONE);
        openButton.setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_open) {
            IntentHelper.launchUrlIntent(getActivity(), mScanResult.getContents());
        }
        // Runs for both buttons, so open launches the address and then closes the dialog as well.
        dismiss();
    }

    @Override
    public String getScreenName() {
        return "Tools - QR Code Reader";
    }
}
