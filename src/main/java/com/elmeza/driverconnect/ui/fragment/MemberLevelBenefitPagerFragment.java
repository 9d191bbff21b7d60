/*
 * Renders the page for one membership tier: its name, a tinted badge image and up to five benefit
 * lines. The tier data travels in the fragment arguments and is read back in onCreateView, which
 * picks the badge and text color and then calls PlaceTexts to pack the non-empty benefits into the
 * first of five text views. The Benefits list is shared state rebuilt on each PlaceTexts call, so
 * it must be created before that call, as onCreateView does.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.network.legacy.TierBenefits;
import com.elmeza.driverconnect.utils.HexaColorValidator;

import java.util.ArrayList;

public class MemberLevelBenefitPagerFragment extends BaseFragment {

    TextView TXT_TierName;
    TextView TXT_Tier;
    ImageView IMG_TierBatch;


    private static final String TIER_BENEFITS_KEY = "tierBenefits";

    /**
     * Reassigned from the arguments in onCreateView, not only in the constructor, so a fragment
     * recreated through the empty constructor still gets its data.
     */
    TierBenefits tierBenefits;
    TextView TXT_Benefits_1,TXT_Benefits_2,TXT_Benefits_3,TXT_Benefits_4,TXT_Benefits_5;

    ArrayList<String> Benefits;
    int first,last;


    /**
     * The framework uses this empty constructor when it recreates the fragment; the data then
     * comes only from the arguments saved earlier.
     */
    public MemberLevelBenefitPagerFragment() {
    }

    /**
     * Putting the tier into the arguments as well as the field is what lets it survive recreation.
     */
    public MemberLevelBenefitPagerFragment(TierBenefits tierBenefits) {
        this.tierBenefits=tierBenefits;
        Bundle args = new Bundle();
        args.putParcelable(TIER_BENEFITS_KEY, tierBenefits);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.member_level_benefit_pager_fragment, null);

        IMG_TierBatch = (ImageView) v.findViewById(R.id.IMG_TierBatch);

        TXT_TierName = (TextView) v.findViewById(R.id.TXT_TierName);
        TXT_Tier = (TextView) v.findViewById(R.id.TXT_Tier);
        TXT_Benefits_1 = (TextView) v.findViewById(R.id.TXT_Benefits_1);
        TXT_Benefits_2 = (TextView) v.findViewById(R.id.TXT_Benefits_2);
        TXT_Benefits_3 = (TextView) v.findViewById(R.id.TXT_Benefits_3);
        TXT_Benefits_4 = (TextView) v.findViewById(R.id.TXT_Benefits_4);
        TXT_Benefits_5 = (TextView) v.findViewById(R.id.TXT_Benefits_5);

        Benefits= new ArrayList<String>();

        // The arguments must hold the tier benefits; a fragment made with the empty constructor
        // and no arguments fails here.
        tierBenefits = getArguments().getParcelable(TIER_BENEFITS_KEY);

        TXT_TierName.setText(tierBenefits.getmTierName());


        // Everything below, including the badge, the colors and PlaceTexts, runs only for a
        // non-empty tier name; otherwise the badge keeps its inflated image and the benefit views
        // keep their layout state. Every tier gets the same badge drawable, and only the tint
        // differs.
        if (!TextUtils.isEmpty(tierBenefits.getmTierName())) {

            IMG_TierBatch.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                    R.drawable.ic_benefit_tier_platinum));




        // A value accepted by HexaColorValidator is parsed and applied to the badge tint and both
        // texts; any other value falls back to the tint_button_bg_normal color resource for all
        // three.
        if(new HexaColorValidator().validate(tierBenefits.getmTierColor())) {

            IMG_TierBatch.setColorFilter(Color.parseColor(tierBenefits.getmTierColor()));
            PlaceTexts();
            TXT_TierName.setTextColor(Color.parseColor(tierBenefits.getmTierColor()));
            TXT_Tier.setTextColor(Color.parseColor(tierBenefits.getmTierColor()));
            TXT_TierName.setText(tierBenefits.getmTierName());

        }
        else{

            IMG_TierBatch.setColorFilter(ContextCompat.getColor(getActivity(),
                    R.color.tint_button_bg_normal));
            PlaceTexts();
            TXT_TierName.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.tint_button_bg_normal));
            TXT_Tier.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.tint_button_bg_normal));
            TXT_TierName.setText(tierBenefits.getmTierName());

        }
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Clears and rebuilds Benefits on each call, so repeated calls never pile up entries. Null and
     * empty benefits are skipped and the rest keep their order with no gaps: with benefits 1 and 3
     * set and benefit 2 empty, the list is [b1, b3], which fills slots 1 and 2 and hides slots 3
     * to 5.
     */
    public void PlaceTexts(){

        if(!Benefits.isEmpty()){

            Benefits.clear();
        }

        if (!TextUtils.isEmpty(tierBenefits.getmBenefit1()) && tierBenefits.getmBenefit1() != null) {

            Benefits.add(tierBenefits.getmBenefit1());

        }
        if (!TextUtils.isEmpty(tierBenefits.getmBenefit2()) && tierBenefits.getmBenefit2() != null) {
            Benefits.add(tierBenefits.getmBenefit2());


        }
        if (!TextUtils.isEmpty(tierBenefits.getmBenefit3()) && tierBenefits.getmBenefit3() != null) {

            Benefits.add(tierBenefits.getmBenefit3());


        }
        if (!TextUtils.isEmpty(tierBenefits.getmBenefit4()) && tierBenefits.getmBenefit4() != null) {

            Benefits.add(tierBenefits.getmBenefit4());


        }
        if (!TextUtils.isEmpty(tierBenefits.getmBenefit5()) && tierBenefits.getmBenefit5() != null) {
            Benefits.add(tierBenefits.getmBenefit5());


        }
        Log.e("Benfits Size",Benefits.size()+"");
        // The size is always between 0 and 5. Each case shows the first n slots and hides the rest
        // with INVISIBLE, which keeps their space in the layout so rows don't shift. Zero lands in
        // default and hides all five, and hidden slots keep any earlier text.
        switch(Benefits.size()){
            case 1:
                TXT_Benefits_1.setVisibility(View.VISIBLE);
                TXT_Benefits_2.setVisibility(View.INVISIBLE);
                TXT_Benefits_3.setVisibility(View.INVISIBLE);
                TXT_Benefits_4.setVisibility(View.INVISIBLE);
                TXT_Benefits_5.setVisibility(View.INVISIBLE);
                TXT_Benefits_1.setText(Benefits.get(0));

                break;
            case 2:
                TXT_Benefits_1.setVisibility(View.VISIBLE);
                TXT_Benefits_2.setVisibility(View.VISIBLE);
                TXT_Benefits_3.setVisibility(View.INVISIBLE);
                TXT_Benefits_4.setVisibility(View.INVISIBLE);
                TXT_Benefits_5.setVisibility(View.INVISIBLE);
                TXT_Benefits_1.setText(Benefits.get(0));
                TXT_Benefits_2.setText(Benefits.get(1));
                break;
            case 3:
                TXT_Benefits_1.setVisibility(View.VISIBLE);
                TXT_Benefits_2.setVisibility(View.VISIBLE);
                TXT_Benefits_3.setVisibility(View.VISIBLE);
                TXT_Benefits_4.setVisibility(View.INVISIBLE);
                TXT_Benefits_5.setVisibility(View.INVISIBLE);
                TXT_Benefits_1.setText(Benefits.get(0));
                TXT_Benefits_2.setText(Benefits.get(1));
                TXT_Benefits_3.setText(Benefits.get(2));
                break;
            case 4:
                TXT_Benefits_1.setVisibility(View.VISIBLE);
                TXT_Benefits_2.setVisibility(View.VISIBLE);
                TXT_Benefits_3.setVisibility(View.VISIBLE);
                TXT_Benefits_4.setVisibility(View.VISIBLE);
                TXT_Benefits_5.setVisibility(View.INVISIBLE);
                TXT_Benefits_1.setText(Benefits.get(0));
                TXT_Benefits_2.setText(Benefits.get(1));
                TXT_Benefits_3.setText(Benefits.get(2));
                TXT_Benefits_4.setText(Benefits.get(3));

                break;
            case 5:
                TXT_Benefits_1.setVisibility(View.VISIBLE);
                TXT_Benefits_2.setVisibility(View.VISIBLE);
                TXT_Benefits_3.setVisibility(View.VISIBLE);
                TXT_Benefits_4.setVisibility(View.VISIBLE);
                TXT_Benefits_5.setVisibility(View.VISIBLE);
                TXT_Benefits_1.setText(Benefits.get(0));
                TXT_Benefits_2.setText(Benefits.get(1));
                TXT_Benefits_3.setText(Benefits.get(2));
                TXT_Benefits_4.setText(Benefits.get(3));
                TXT_Benefits_5.setText(Benefits.get(4));
                break;
            default:
                TXT_Benefits_1.setVisibility(View.INVISIBLE);
                TXT_Benefits_2.setVisibility(View.INVISIBLE);
                TXT_Benefits_3.setVisibility(View.INVISIBLE);
                TXT_Benefits_4.setVisibility(View.INVISIBLE);
                TXT_Benefits_5.setVisibility(View.INVISIBLE);

        }



    }

    @Override
    public String getScreenName() {
        return null;
    }

}
