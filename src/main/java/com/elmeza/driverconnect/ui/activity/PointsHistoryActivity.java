/*
 * Lists a points history passed in the "Data" parcelable list extra, newest first. onCreate sorts
 * the list ascending by its MM/dd/yyyy date, reverses it, and hands that same list to
 * PointsHistoryAdapter. The adapter renders each entry into a row showing points, expiration,
 * reward text and an alternating background.
 */
package com.elmeza.driverconnect.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.PointHistory;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PointsHistoryActivity extends BaseActivity{
    ListView LST_PointHistory;

    public List<PointHistory> ResponseForHistory;
    PointsHistoryAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pointshistoryactivity);


        setActionBarTitle("Points History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Bundle extras = getIntent().getExtras();
        Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat curFormater = new SimpleDateFormat("MM/dd/yyyy");
        curFormater.format(calendar.getTime());
        ArrayList<PointHistory> pointHistoryList = extras.getParcelableArrayList("Data");
        if (pointHistoryList != null) {
            ResponseForHistory = extras.getParcelableArrayList("Data");

        }

            // Dates are parsed with the MM/dd/yyyy format above; if either date fails to parse,
            // the pair compares as equal, so such entries are not reordered relative to each
            // other.
            Collections.sort(ResponseForHistory, new Comparator<PointHistory>() {
                @Override
                public int compare(PointHistory lhs, PointHistory rhs) {
                    try {
                        Date dateOne = curFormater.parse(lhs.getDate());
                        Date dataTwo = curFormater.parse(rhs.getDate());
                        return dateOne.compareTo(dataTwo);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return 0;
                    }

                }
            });

        // newest entries first
        Collections.reverse(ResponseForHistory);
        LST_PointHistory = (ListView) findViewById(R.id.LST_PointHistory);
        // The adapter keeps a reference to this list rather than its own ordering, so rows appear
        // in the sorted and reversed order.
        adapter = new PointsHistoryAdapter(this, ResponseForHistory);
        LST_PointHistory.setAdapter(adapter);
    }

    /**
     * Binds PointHistory entries to rows; getView sets every field on each call, so a reused view
     * never shows data from an earlier position.
     */
    public class PointsHistoryAdapter extends BaseAdapter {

        Activity activity;
        List<PointHistory> ResponseForHistory;
        LayoutInflater inflater;

        public PointsHistoryAdapter(PointsHistoryActivity activity, List<PointHistory> ValuesForPointHistory) {
            this.activity = activity;
            this.ResponseForHistory = ValuesForPointHistory;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return ResponseForHistory.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates only when no recycled view is offered; otherwise convertView is filled
            // again.
            if (view == null) {
                view = inflater.inflate(R.layout.pointshistoryitems, null);
            }


            LinearLayout PointsHistoryLayout;
            PointsHistoryLayout = (LinearLayout) view.findViewById(R.id.LL_PointHistoryItems);

            TextView POINTS;
            POINTS = (TextView) view.findViewById(R.id.TXT_History_Points);

            TextView POINTSDATE;
            POINTSDATE = (TextView) view.findViewById(R.id.TXT_History_Points_Date);

            TextView REWARDS;
            REWARDS = (TextView) view.findViewById(R.id.TXT_History_Points_Rewards);

            TextView REWARDSDATE;
            REWARDSDATE = (TextView) view.findViewById(R.id.TXT_History_Points_Rewards_Date);


            PointHistory values = ResponseForHistory.get((position));
            POINTS.setText(values.getPoints() + " pts");

            // Stays empty if the expiration date does not parse as yyyy-MM-dd'T'HH:mm:ss, in which
            // case the row shows just "EXP: "; a parsed value is reformatted as MM/dd/yyyy.
            String formattedDate="";
            if(values.getPointsExpirationDate()!=null){

                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(values.getPointsExpirationDate());
                    formattedDate = new SimpleDateFormat("MM/dd/yyyy").format(date);
                } catch (Exception ex) {


                }
            }


            // INVISIBLE rather than GONE keeps the row layout the same with or without an
            // expiration date; both branches set visibility because the view may be recycled.
            if(values.getPointsExpirationDate()!=null) {
                POINTSDATE.setVisibility(View.VISIBLE);
                Log.e("EXP",formattedDate);
                POINTSDATE.setText("EXP: " + formattedDate);
            }
            else
            {
                POINTSDATE.setVisibility(View.INVISIBLE);
            }

            REWARDSDATE.setText("" + values.getDate());
            // Type matching ignores case: Redeemed shows Reward Issued, Expired shows Expired,
            // Deal shows Sale with the amount, and any other type shows its own name with the
            // amount.
            if (values.getType().equalsIgnoreCase("Redeemed")) {
                REWARDS.setText("Reward Issued");

            } else if(values.getType().equalsIgnoreCase("Expired")){
            REWARDS.setText("Expired");

            }
            else{

                // Amounts get grouping and exactly two decimals, so 1234.5 becomes 1,234.50 and 0
                // becomes 0.00.
                DecimalFormat numberFormat = new DecimalFormat("#,##0.00");
                if(values.getType().equalsIgnoreCase("Deal")){
                    REWARDS.setText("Sale - $"+numberFormat.format(values.getAmount()));
                }
                else
                REWARDS.setText(values.getType() + " - $" +  numberFormat.format(values.getAmount()));

            }



            // alternate row background colors
            if (position % 2 == 1) {
                // Odd positions get white and even ones, starting with position 0, light gray;
                // both branches set a color, so a recycled row never keeps its previous one.
                PointsHistoryLayout.setBackgroundColor(Color.WHITE);

            } else {
                PointsHistoryLayout.setBackgroundColor(Color.LTGRAY);

            }

            return view;
        }
    }


}
