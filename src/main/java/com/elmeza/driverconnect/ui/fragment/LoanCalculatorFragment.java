/*
 * Works out a monthly loan payment from an amount, a yearly interest rate in percent and a term in
 * months. The rate is parsed when its field loses focus and again when Calculate is pressed.
 * Amount and months are parsed again on each calculation. With a positive
 * rate it uses the amortization formula; with a zero rate it splits the amount evenly over the
 * months. The result is shown in the default locale's currency.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.driverconnect.R;
import com.selbetia.toolkit.ui.iM3CurrencyTextWatcher;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class LoanCalculatorFragment extends BaseFragment {
    private EditText mEtxLoanAmount;
    private EditText mEtxInterestRate;
    private EditText mEtxMonths;
    private TextView mTxtResult;
    private double mAmount;
    private double mMonths;
    /**
     * A fraction, not a percent: typing 6 or 6% gives 0.06.
     */
    private double mRate;
    private NumberFormat mCurrencyFormatter = NumberFormat.getCurrencyInstance();

    public static LoanCalculatorFragment newInstance() {
        return new LoanCalculatorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.loan_calculator_fragment, container, false);
        mTxtResult = (TextView) view.findViewById(R.id.result);
        mEtxLoanAmount = (EditText) view.findViewById(R.id.loan_amount);
        mEtxInterestRate = (EditText) view.findViewById(R.id.interest_rate);
        mEtxMonths = (EditText) view.findViewById(R.id.months);
        // Formats the amount as currency while the user types, which is why calculateLoan removes
        // the locale's separators and symbols before parsing.
        iM3CurrencyTextWatcher iM3CurrencyTextWatcher = new iM3CurrencyTextWatcher(
                mEtxLoanAmount, Locale.getDefault());
        mEtxLoanAmount.addTextChangedListener(iM3CurrencyTextWatcher);
        mEtxInterestRate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Reset on focus so a stale rate is not reused while the field is being
                    // edited.
                    mRate = 0;
                } else {
                    if (!TextUtils.isEmpty(mEtxInterestRate.getText())) {
                        // The "%" is removed before parsing and added back for display, so "6.5%"
                        // parses to 0.065 and shows as "6.5%" again.
                        String rateText = mEtxInterestRate.getText().toString().replace(
                                "%", "");
                        try {
                            mRate = Double.valueOf(rateText) / 100;
                        } catch (NumberFormatException e) {
                            return;
                        }
                        mEtxInterestRate.setText(rateText + "%");
                    }
                }
            }
        });
        mEtxMonths.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mMonths = 0;
                } else {
                    if (mEtxMonths.getText().toString().length() > 0) {
                        mMonths = Double.valueOf(mEtxMonths.getText().toString());
                    }
                }
            }
        });
        Button mBtnCalculate = (Button) view.findViewById(R.id.btn_calculate);
        mBtnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (areAllFieldsFilled()) {
                    try {
                        checkFormatting();
                        calculateLoan();
                    } catch (NumberFormatException e) {
                        showToast(getString(R.string.loan_missing_criteria));
                        return;
                    }
                    hideSoftKeyboard(view);
                } else {
                    showToast(getString(R.string.loan_missing_criteria));
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(APP.getModuleTitle("Calculator"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setActionBarTitle(APP.getModuleTitle("Tools"));
    }

    private boolean areAllFieldsFilled() {
        return mEtxLoanAmount.getText().length() > 0 &&
                mEtxInterestRate.getText().length() > 0 &&
                mEtxMonths.getText().length() > 0;
    }

    /**
     * Covers Calculate being pressed while the rate field still has focus, so its focus-loss parse
     * has not run yet; the text may or may not have a "%".
     */
    private void checkFormatting() {
        mRate = Double.valueOf(mEtxInterestRate.getText().toString().replace("%", "")) / 100;
        if (!mEtxInterestRate.getText().toString().contains("%")) {
            mEtxInterestRate.setText(mEtxInterestRate.getText() + "%");
        }
    }

    private void calculateLoan() {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        String amountText = mEtxLoanAmount.getText().toString()
                .replace(String.valueOf(symbols.getGroupingSeparator()), "")
                .replace(symbols.getMonetaryDecimalSeparator(), '.');
        mAmount =
                Double.parseDouble(amountText.replaceAll("[^\\d\\.]", ""));
        mMonths = Double.parseDouble(mEtxMonths.getText().toString());
        if (mMonths > 0 && mRate > 0 && mAmount > 0) {
            // Monthly rate i = rate / 12; payment = amount * i / (1 - (1 + i)^-months). For
            // example, 10000 at 6% over 12 months: i = 0.005, 1.005^-12 ≈ 0.941905, so 50 /
            // 0.058095 ≈ 860.66.
            double r = Math.pow(mRate / 12 + 1, -mMonths);
            double result = mAmount * (mRate/ 12) / (1 - r);
            String resultText = mCurrencyFormatter.format(result);
            mTxtResult.setText(resultText + " per month");
        } else if (mRate == 0 && mMonths > 0 && mAmount > 0) {
            // With no interest the payment is a plain share; for example, 12000 over 24 months
            // gives 500.
            double result = mAmount / mMonths;
            String resultText = mCurrencyFormatter.format(result);
            mTxtResult.setText(resultText + " per month");
        } else if (mAmount == 0) {
            showToast(getString(R.string.loan_amount_minimum_error), Toast.LENGTH_LONG);
        } else if (mMonths == 0) {
            showToast(getString(R.string.loan_amount_duration_error), Toast.LENGTH_LONG);
        }
    }

    @Override
    public String getScreenName() {
        return "Tools - Loan Calculator";
    }
}
