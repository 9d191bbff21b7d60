/*
 * Builds the rows of a ListView that shows one showroom car: prices, a list of detail rows, a
 * collapsible technical-specs section, a collapsible features section, disclaimers and, for
 * certified used cars, a link row. setData turns a ShowroomCar into an ordered list of ListItem
 * entries, each tagged with a ViewType ordinal. getView dispatches on that ordinal to an init
 * method that inflates or recycles a layout and hands the data to a matching view holder.
 * Expandable rows keep their expanded or collapsed state in mRowStates, indexed by list position,
 * so a recycled view shows the right state. setData must run before the list is shown, because
 * mRowStates is only created there.
 */
package com.elmeza.driverconnect.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.StoreDetails;
import com.elmeza.driverconnect.domainobjects.StoreUrls;
import com.elmeza.driverconnect.domainobjects.legacy.CarCondition;
import com.elmeza.driverconnect.domainobjects.legacy.PricingGroup;
import com.elmeza.driverconnect.domainobjects.legacy.PricingItem;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.ui.fragment.ShowroomDetailsFragment;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.elmeza.driverconnect.views.ExpandableTextView;
import com.elmeza.driverconnect.views.HeaderView;
import com.selbetia.toolkit.views.iM3TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Provides the views for the list items of a showroom car's details.
 */
public class ShowroomDetailsAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * Rows in display order. Each entry carries its data object, the ViewType ordinal used by
     * getItemViewType, and a clickable flag.
     */
    private List<ListItem> mItems = new ArrayList<>();
    /**
     * Per-position expand state for price and section rows. A null slot counts as collapsed,
     * because initRowState only checks for EXPANDED.
     */
    private RowState[] mRowStates;
    public static StoreDetails mStoreDetails;

    public static StoreUrls mStore;

    /**
     * Ordinals are returned by getItemViewType, and the value count is returned by
     * getViewTypeCount. Adding or reordering constants therefore changes both, and getView's
     * switch must cover any new constant.
     */
    private enum ViewType {
        PRICE, HEADER, DETAIL, EXPANDABLE_DETAIL, FEATURE, DISCLAIMER, EXPANDABLE_SECTION
    }

    private enum RowState {
        EXPANDED, COLLAPSED
    }

    /**
     * Only the inflater is kept. Resources and strings are read through MainApp's instance instead
     * of this context.
     */
    public ShowroomDetailsAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    // region Formatting Data
    public void setData(ShowroomCar showroomCar) {
        // The call order fixes the row order: pricing, details, tech specs, features, disclaimers,
        // and the certified pre-owned rows last. Rows are appended to mItems, which is not cleared
        // here.
        addPricingItems(showroomCar);
        addDetailItems(showroomCar);
        addTechSpecItems(showroomCar);
        addFeatureItems(showroomCar);

        addDisclaimerItems(showroomCar);
        // Only certified used cars get the certified pre-owned header and link row.
        if (showroomCar.getCondition() == CarCondition.CERTIFIED_USED)
        {
            addCertifiedPreOwnedUrl(showroomCar);
        }
        // This must follow every add call, so the array length equals the final row count and
        // every position has a slot.
        mRowStates = new RowState[getCount()];
    }

    /**
     * Static so the static nested DetailRow can also resolve its title, which it does through the
     * application's resources.
     */
    private static String getString(@StringRes int resId) {
        Resources res = MainApp.getInstance().getResources();
        return res.getString(resId);
    }

    private void addListItem(Object data, ViewType type) {
        addListItem(data, type, false);
    }

    /**
     * A null data object is dropped silently, so no row is added for it. isClickable later drives
     * the row's focusable state in getView.
     */
    private void addListItem(Object data, ViewType type, boolean isClickable) {

        if (data != null) {
            mItems.add(new ListItem(data, type.ordinal(), isClickable));
        }
    }

    /**
     * A null collection adds nothing. Each element becomes its own row of the given type, and null
     * elements are skipped by addListItem.
     */
    private void addListItems(Collection<?> dataCollection, ViewType type) {
        if(dataCollection != null) {
            for(Object data : dataCollection) {
                addListItem(data, type);
            }
        }
    }

    /**
     * The row has no left icon (0) and a null value. DetailViewHolder renders it as an HTML link
     * only when the resolved title equals "Certified Pre-Owned Details", ignoring case. Otherwise
     * it shows as a plain detail row.
     */
    private void addCertifiedPreOwnedUrl(ShowroomCar showroomCar) {
        addListItem(getString(R.string.showroom_details_certified_preowned), ViewType.HEADER);
        addListItem(new DetailRow(0, R.string.showroom_details_certified_preowned_detail, null), ViewType.DETAIL);
    }

    private void addPricingItems(ShowroomCar showroomCar) {
        List<PricingGroup> pricingGroups = showroomCar.getPricingGroups();
        // Only the second pricing group (index 1) is shown. With zero or one group, no price rows
        // are added.
        if(pricingGroups != null && pricingGroups.size() >= 2) {
            List<PricingItem> pricingItems = pricingGroups.get(1).getItems();
            addListItems(pricingItems, ViewType.PRICE);
        }
    }

    private void addDetailItems(ShowroomCar showroomCar) {
        // photo gallery item
        if (!MiscUtils.isEmpty(showroomCar.getImageUrlList()))
        {
            // The count is passed twice to getQuantityString: once to pick the plural form and
            // once as the format argument. For example, 5 images selects the "other" form and
            // fills in 5.
            int photoCount = showroomCar.getImageUrlList().size();
            Resources res = MainApp.getInstance().getResources();
            String subTitle = res.getQuantityString(R.plurals.showroom_details_show_images, photoCount, photoCount);

            // With images present, the gallery row gets a right caret icon and the clickable flag.
            // Without images, it falls through to the plain row below, which has no caret, and its
            // null value shows as dashes.
            addListItem(new DetailRow(R.drawable.ic_image_gallery, R.string.showroom_details_image_gallery, subTitle,  R.drawable.list_item_caret_right), ViewType.DETAIL, true);
        }

        else {
            addListItem(new DetailRow(R.drawable.ic_image_gallery, R.string.showroom_details_image_gallery, null), ViewType.DETAIL);

        }

        // tagline
        if(!TextUtils.isEmpty(showroomCar.getTagline())) {
            // A non-empty tagline uses the expandable-detail layout. An empty one uses a plain
            // detail row whose null value is rendered as dashes.
            addListItem(new DetailRow(R.drawable.ic_tagline, R.string.showroom_details_tagline, showroomCar.getTagline()), ViewType.EXPANDABLE_DETAIL);
        }
        else {
            addListItem(new DetailRow(R.drawable.ic_tagline, R.string.showroom_details_tagline, null), ViewType.DETAIL);
        }

        // mileage
        if(showroomCar.getMileage() >= 0) {
            Resources res = MainApp.getInstance().getResources();
            // Uses the default locale's grouping, so 12345 becomes "12,345" in an English locale
            // before it goes into the miles string. A negative mileage takes the else branch and
            // shows dashes. Zero still shows as "0".
            String mileage = res.getString(R.string.common_num_miles, NumberFormat.getInstance().format(showroomCar.getMileage()));
            addListItem(new DetailRow(R.drawable.ic_mileage, R.string.showroom_details_mileage, mileage), ViewType.DETAIL);
        }
        else {
            addListItem(new DetailRow(R.drawable.ic_mileage, R.string.showroom_details_mileage, null), ViewType.DETAIL);
        }

        // mpg cities & highway
        if(showroomCar.getCondition() == CarCondition.NEW) {
            boolean hasDisclaimer = showroomCar.displayMpgDisclaimer();
            // 0 means no right icon: DetailViewHolder hides the right icon unless the id is
            // greater than 0. The same flag also marks the rows clickable.
            int disclaimerIconRes = hasDisclaimer ? R.drawable.ic_info_filled : 0;

            if(showroomCar.getMpgCity() >  0) {
                addListItem(new DetailRow(R.drawable.ic_mpg, R.string.showroom_details_mpg_city, showroomCar.getMpgCity(), disclaimerIconRes), ViewType.DETAIL, hasDisclaimer);
            }
            if(showroomCar.getMpgHighway() > 0) {
                addListItem(new DetailRow(R.drawable.ic_mpg, R.string.showroom_details_mpg_highway, showroomCar.getMpgHighway(), disclaimerIconRes), ViewType.DETAIL, hasDisclaimer);
            }
        }

        // trim level
        if(!TextUtils.isEmpty(showroomCar.getTrimLevel())) {
            addListItem(new DetailRow(R.drawable.ic_trim, R.string.showroom_details_trim_level, showroomCar.getTrimLevel()), ViewType.DETAIL);
        }
        if(!TextUtils.isEmpty(showroomCar.getSubTrimLevel())) {
            addListItem(new DetailRow(R.drawable.ic_trim, R.string.showroom_details_sub_trim_level, showroomCar.getSubTrimLevel()), ViewType.DETAIL);
        }

        // exterior color
        if(!TextUtils.isEmpty(showroomCar.getExteriorColor())) {
            addListItem(new DetailRow(R.drawable.ic_exterior_color, R.string.showroom_details_exterior_color, showroomCar.getExteriorColor()), ViewType.DETAIL);
        }
        // interior color
        if(!TextUtils.isEmpty(showroomCar.getInteriorColor())) {
            addListItem(new DetailRow(R.drawable.ic_interior_color, R.string.showroom_details_interior_color, showroomCar.getInteriorColor()), ViewType.DETAIL);
        }
        // interior description
        if(!TextUtils.isEmpty(showroomCar.getInteriorDescription())) {
            addListItem(new DetailRow(R.drawable.ic_interior_desc, R.string.showroom_details_interior_desc, showroomCar.getInteriorDescription()), ViewType.DETAIL);
        }
        // body description
        if(!TextUtils.isEmpty(showroomCar.getBodyDescription())) {
            addListItem(new DetailRow(R.drawable.ic_body_desc, R.string.showroom_details_body_desc, showroomCar.getBodyDescription()), ViewType.DETAIL);
        }
        // stock number
        if(!TextUtils.isEmpty(showroomCar.getStockNumber())) {
            addListItem(new DetailRow(R.drawable.ic_stock_number, R.string.showroom_details_stock_number, showroomCar.getStockNumber()), ViewType.DETAIL);
        }
        // vin
        if(!TextUtils.isEmpty(showroomCar.getVin())) {
            addListItem(new DetailRow(R.drawable.ic_vin, R.string.showroom_details_vin, showroomCar.getVin()), ViewType.DETAIL);
        }


    }

    /**
     * Each addDetail call skips an empty value, so only filled specs become sub-rows.
     */
    private void addTechSpecItems(ShowroomCar showroomCar) {
        ExpandableSection techSpecSection = new ExpandableSection(getString(R.string.showroom_details_technical_specs));

        techSpecSection.addDetail(R.drawable.ic_engine, R.string.showroom_details_engine_type, showroomCar.getEngine());
        techSpecSection.addDetail(R.drawable.ic_engine_desc, R.string.showroom_details_engine_desc, showroomCar.getEngineDescription());
        techSpecSection.addDetail(R.drawable.ic_engine, R.string.showroom_details_engine_size, showroomCar.getEngineSize());
        techSpecSection.addDetail(R.drawable.ic_transmission, R.string.showroom_details_transmission_type, showroomCar.getTransmission());
        techSpecSection.addDetail(R.drawable.ic_transmission_desc, R.string.showroom_details_transmission_desc, showroomCar.getTransmissionDesc());
        techSpecSection.addDetail(R.drawable.ic_payload, R.string.showroom_details_payload_capacity, showroomCar.getPayloadCapacity());
        techSpecSection.addDetail(R.drawable.ic_seating, R.string.showroom_details_seating_capacity, showroomCar.getSeatingCapacity());
        techSpecSection.addDetail(R.drawable.ic_wheelbase, R.string.showroom_details_wheelbase, showroomCar.getWheelBase());
        // Integer.toString never returns an empty string, so the door count is always added, even
        // when it is 0. This means the tech-spec section always has at least one sub-item and so
        // always shows its expand icon.
        techSpecSection.addDetail(R.drawable.ic_doorcount, R.string.showroom_details_doorcount, Integer.toString(showroomCar.getDoorCount()));
        techSpecSection.addDetail(R.drawable.ic_drivetrain, R.string.showroom_details_drivetrain, showroomCar.getDriveTrain());

        // The whole section is a single list row. Its sub-rows are inflated into that row's
        // container rather than becoming list items of their own.
        addListItem(techSpecSection, ViewType.EXPANDABLE_SECTION);
    }

    /**
     * The section is only added when at least one of the two feature lists is non-empty.
     */
    private void addFeatureItems(ShowroomCar showroomCar) {
        if(!MiscUtils.isEmpty(showroomCar.getDealerAddedFeatures()) || !MiscUtils.isEmpty(showroomCar.getStandardFeatures())) {
            ExpandableSection featureSection = new ExpandableSection(getString(R.string.showroom_details_features));

            if(!MiscUtils.isEmpty(showroomCar.getStandardFeatures())) {
                // The group label is stored as an ordinary string among the feature strings.
                // populateFeatureRow later tells labels apart from features by comparing each
                // string with these same resource strings.
                featureSection.addFeature(ShowroomDetailsAdapter.getString(R.string.showroom_details_standard_features));
                for(String feature : showroomCar.getStandardFeatures()) {
                    featureSection.addFeature(feature);
                }
            }

            if(!MiscUtils.isEmpty(showroomCar.getDealerAddedFeatures())) {
                featureSection.addFeature(ShowroomDetailsAdapter.getString(R.string.showroom_details_dealer_added_features));
                for(String feature : showroomCar.getDealerAddedFeatures()) {
                    featureSection.addFeature(feature);
                }
            }


            addListItem(featureSection, ViewType.EXPANDABLE_SECTION);
        }
    }

    /**
     * Each disclaimer adds a header row followed by a DisclaimerRow whose key is the same header
     * text. Only the mechanical disclaimer is flagged clickable.
     */
    private void addDisclaimerItems(ShowroomCar showroomCar) {
        // Mechanical
        if(!TextUtils.isEmpty(showroomCar.getMechanicalDescription())) {
            addListItem(getString(R.string.showroom_details_mechanical_standard_equipment), ViewType.HEADER);
            addListItem(new DisclaimerRow(getString(R.string.showroom_details_mechanical_standard_equipment), showroomCar.getMechanicalDescription()), ViewType.DISCLAIMER, true);
        }

        // MPG disclaimer
        if(!TextUtils.isEmpty(showroomCar.getMpgDisclaimer())) {
            addListItem(getString(R.string.showroom_details_mpg_disclaimer), ViewType.HEADER);
            addListItem(new DisclaimerRow(getString(R.string.showroom_details_mpg_disclaimer), showroomCar.getMpgDisclaimer()), ViewType.DISCLAIMER);
        }

        // pricing disclaimer
        if(!TextUtils.isEmpty(showroomCar.getPricingDisclaimer()) && showroomCar.displayPricingDisclaimer()) {
            addListItem(getString(R.string.showroom_details_price_disclaimer), ViewType.HEADER);
            addListItem(new DisclaimerRow(getString(R.string.showroom_details_price_disclaimer), showroomCar.getPricingDisclaimer()), ViewType.DISCLAIMER);
        }
    }
    // end region

    // region BaseAdapter overrides
    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the ViewType ordinal stored when the item was added.
        return getItem(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Tells the ListView to recycle views only between rows of the same type, so each init
        // method can cast the tag of convertView to its own holder type.
        return ViewType.values().length;
    }

    @Override
    public ListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so IDs are not stable if the item list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Maps the stored ordinal back to the enum. Any ordinal added by addListItem is valid
        // here.
        ViewType viewType = ViewType.values()[getItemViewType(position)];
        switch (viewType) {
            case PRICE:
                convertView = initPriceRow(position, convertView, parent);
                break;
            case HEADER:
                convertView = initHeaderRow(position, convertView);
                break;
            case DETAIL:
                convertView = initDetailRow(position, convertView, parent, false);
                break;
            case EXPANDABLE_DETAIL:
                convertView = initDetailRow(position, convertView, parent, true);
                break;
            case FEATURE:
                convertView = initFeatureRow(position, convertView);
                break;
            case EXPANDABLE_SECTION:
                convertView = initExpandableSectionRow(position, convertView, parent);
                break;
            case DISCLAIMER:
                convertView = initDisclaimerRow(position, convertView, parent);
                break;
        }

        // Handle setting focusable state of the view according to its clickability.
        convertView.setFocusable(!getItem(position).isClickable());
        // Only rows added with isClickable true end up non-focusable: the gallery row with images,
        // MPG rows that carry a disclaimer icon, and the mechanical disclaimer.
        convertView.setFocusableInTouchMode(!getItem(position).isClickable());

        return convertView;
    }

    /**
     * Follows the usual holder pattern. A new view gets its holder stored as the tag, and a
     * recycled one reuses that tag, so every field must be reset on each bind.
     */
    private View initPriceRow(int position, View convertView, ViewGroup parent) {
        PriceViewHolder vh;
        if(convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.showroom_details_price_item, parent, false);
            vh = new PriceViewHolder(convertView);
            convertView.setTag(vh);
        }
        else {
            vh = (PriceViewHolder) convertView.getTag();
        }

        PricingItem price = (PricingItem) getItem(position).getData();
        vh.populate(price, position);
        return convertView;
    }

    /**
     * The position is passed to the holder so it can read and write this row's slot in mRowStates.
     */
    private View initExpandableSectionRow(int position, View convertView, ViewGroup parent) {
        ExpandableFeatureSectionViewHolder vh;

        if(convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.showroom_details_expandible_section, parent, false);
            vh = new ExpandableFeatureSectionViewHolder(convertView);
            convertView.setTag(vh);
        }
        else {
            vh = (ExpandableFeatureSectionViewHolder)convertView.getTag();
        }

        ExpandableSection section = (ExpandableSection) getItem(position).getData();
        vh.populate(section, position);

        return convertView;
    }

    /**
     * Rebuilds the price sub-rows from scratch on each bind, so a recycled view does not keep old
     * children. The dividers are inflated straight into parent. With two sub-items the order is:
     * divider, item, divider, item, divider, so a divider also follows the last item.
     */
    public static void inflateSubItems(LayoutInflater inflater, LinearLayout parent, PricingItem price) {
        parent.removeAllViews();

        inflater.inflate(R.layout.horizontal_gray_divider, parent);

        for(PricingItem subItem : price.getItems()) {
            View subItemView = inflater.inflate(R.layout.showroom_details_price_sub_item, parent, false);

            TextView nameView = (TextView) subItemView.findViewById(R.id.name);
            nameView.setText(subItem.getName());

            TextView valueView = (TextView) subItemView.findViewById(R.id.value);
            valueView.setText(formatCurrency(subItem.getValue(), !subItem.isStyled()));

            parent.addView(subItemView);
            inflater.inflate(R.layout.horizontal_gray_divider, parent);
        }
    }

    /**
     * Values are rounded half up to whole units. For example, 1234.5 with addSign true becomes "+
     * $1,235", and -250 becomes "- $250", where "$" stands for the default locale's currency
     * symbol. With addSign false, the result is just the symbol and the number, and the sign text
     * is empty.
     */
    private static String formatCurrency(double currency, boolean addSign) {
        DecimalFormat currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();
        String currencySymbol = currencyFormat.getCurrency().getSymbol();

        // Edit negative prefix/suffix to only display one currency sign.
        String prefix = addSign ? "+ " : "";
        String negPrefix = addSign ? "- " : "";

        // The symbol is always put in the prefix, with any sign text before it, whatever side the
        // locale's own pattern puts it on.
        currencyFormat.setPositivePrefix(prefix + currencySymbol);
        currencyFormat.setNegativePrefix(negPrefix + currencySymbol);
        // Clears any suffix the locale uses for negatives, such as a closing parenthesis, so only
        // the prefix marks a negative value.
        currencyFormat.setNegativeSuffix("");

        // Zero fraction digits plus HALF_UP means 99.5 becomes 100 and 99.4 becomes 99.
        currencyFormat.setMaximumFractionDigits(0);
        currencyFormat.setRoundingMode(RoundingMode.HALF_UP);
        return currencyFormat.format(currency);
    }

    /**
     * Header rows are built in code as a HeaderView, not inflated. The data for these rows is the
     * header text itself.
     */
    private View initHeaderRow(int position, View convertView) {
        HeaderView.ViewHolder vh;
        if(convertView == null) {
            HeaderView header = new HeaderView(mLayoutInflater.getContext());
            convertView = header;
            vh = new HeaderView.ViewHolder(header);
            convertView.setTag(vh);
        }
        else {
            vh = (HeaderView.ViewHolder) convertView.getTag();
        }

        String headerText = (String) getItem(position).getData();
        vh.populate(headerText);

        return convertView;
    }

    /**
     * The ellipsis flag only picks which layout is inflated for a new view. Both layouts must
     * provide the ids that DetailViewHolder looks up. A recycled view already has the right
     * layout, because the two cases are separate view types.
     */
    private View initDetailRow(int position, View convertView, ViewGroup parent, boolean ellipsis) {
        DetailViewHolder vh;
        if(convertView == null) {
            if(ellipsis) {
                convertView = mLayoutInflater.inflate(R.layout.car_detail_expandable_list_item, parent, false);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.car_detail_list_item, parent, false);
            }
            vh = new DetailViewHolder(convertView);
            convertView.setTag(vh);
        }
        else {
            vh = (DetailViewHolder) convertView.getTag();
        }

        DetailRow detail = (DetailRow) getItem(position).getData();
        vh.populate(detail);

        return convertView;
    }

    /**
     * A FEATURE row's data is a plain string, which may be either a group label or a feature.
     */
    private View initFeatureRow(int position, View convertView) {
        FeatureViewHolder vh;

        if(convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.showroom_details_feature_item, null);
            vh = new FeatureViewHolder(convertView);
            convertView.setTag(vh);
        }
        else {
            vh = (FeatureViewHolder) convertView.getTag();
        }

        String feature = (String) getItem(position).getData();
        populateFeatureRow(vh, feature);
        return convertView;
    }

    /**
     * For a label, the title and icon are set and the value is null. For a feature, only the value
     * is set, and -1 means no icon.
     */
    private void populateFeatureRow(FeatureViewHolder vh, String feature) {
        // Here, we're distinguishing between the standard feature & dealer-added feature
        // labels and a feature value. If feature matches a subtitle label, add the respective
        // icon and display it in the title/sub-title (this is hacky... if the subtitle
        // strings change, we'll need change this).
        if(feature.equals(getString(R.string.showroom_details_dealer_added_features))) {
            vh.populate(null, feature, R.drawable.ic_dealer_feature);
        }
        else if(feature.equals(getString(R.string.showroom_details_standard_features))) {
            vh.populate(null, feature, R.drawable.ic_standard_feature);
        }
        else {
            vh.populate(feature, null, -1);
        }
    }

    /**
     * The disclaimer layout's root view is itself the ExpandableTextView that the holder casts.
     */
    private View initDisclaimerRow(int position, View convertView, ViewGroup parent) {
        DisclaimerViewHolder vh;
        if(convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.showroom_details_disclaimer_item, parent, false);
            vh = new DisclaimerViewHolder(convertView);
            convertView.setTag(vh);
        }
        else {
            vh = (DisclaimerViewHolder) convertView.getTag();
        }

        DisclaimerRow info = (DisclaimerRow) getItem(position).getData();
        vh.populate(info);

        return convertView;
    }
    // endregion

    // region Nested Classes
    public static class DetailRow {
        /**
         * When the int constructor is used, this holds the formatted number, or the dashes string
         * for negatives.
         */
        private String mValue;
        private String mTitle;
        @DrawableRes
        private int mLeftIconResId;
        @DrawableRes
        private int mRightIconResId;

        /**
         * Delegates with a right icon of 0, which means no right icon.
         */
        protected DetailRow(@DrawableRes int leftIconResId, @StringRes int titleResId, String value) {
            this(leftIconResId,titleResId, value, 0);
        }

        /**
         * The value is filled in after delegation, because a constructor cannot compute it before
         * calling this(...).
         */
        protected DetailRow (@DrawableRes int leftIconResId, @StringRes int titleResId, int intValue, int rightIconResId) {
            this(leftIconResId, titleResId, null, rightIconResId);
            mValue = formatIntegerValue(intValue);
        }

        /**
         * The title is resolved to text here. This is why DetailViewHolder can compare titles as
         * strings.
         */
        protected DetailRow(@DrawableRes int leftIconResId, @StringRes int titleResId, String value, int rightIconResId) {
            mLeftIconResId = leftIconResId;
            mTitle = getString(titleResId);
            mValue = value;
            mRightIconResId = rightIconResId;
        }
        /**
         * Zero and positive values print as digits, so 31 gives "31". Negative values give the
         * dashes string.
         */
        private String formatIntegerValue(int value) {
            if(value >= 0) {
                return Integer.toString(value);
            }
            return getString(R.string.common_dashes);
        }

        @DrawableRes
        public int getLeftIconResId() {
            return mLeftIconResId;
        }
        public String getTitle() {
            return mTitle;
        }
        public String getValue() {
            return mValue;
        }
        @DrawableRes
        public int getRightIconResId() {
            return mRightIconResId;
        }
    }

    /**
     * The key holds the header text. DisclaimerViewHolder only displays the value.
     */
    public static class DisclaimerRow {
        private String mValue;
        private String mKey;

        public DisclaimerRow(String key, String value) {
            mValue = value;
            mKey = key;
        }
        public String getValue() {
            return mValue;
        }
        public String getKey() {
            return mKey;
        }
    }

    /**
     * Holds a title and a mixed list of DetailRow and String sub-items, which
     * ExpandableFeatureSectionViewHolder renders by checking the type of each one.
     */
    private static class ExpandableSection {
        private List<Object> mSubItems;
        private String mTitle;

        public ExpandableSection(String title) {
            mTitle = title;
        }

        /**
         * The list is created on first access, so callers never receive null and an empty section
         * reports an empty list.
         */
        public List<Object> getSubItems() {
            if(mSubItems == null) {
                mSubItems = new ArrayList<>();
            }
            return mSubItems;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        /**
         * Returns false and adds nothing when the value is null or empty. Otherwise a DetailRow
         * with the resolved title is appended.
         */
        public boolean addDetail(@DrawableRes int iconResId, @StringRes int titleResId, String value) {
            if(TextUtils.isEmpty(value)) {
                return false;
            }
            getSubItems().add(new DetailRow(iconResId, titleResId, value));
            return true;
        }

        /**
         * Empty or null labels are skipped. Group labels and feature values share this single
         * list.
         */
        private boolean addFeature(String label) {
            if(TextUtils.isEmpty(label)) {
                return false;
            }
            getSubItems().add(label);
            return true;
        }
    }
    // endregion

    // region ViewHolder
    private static class DetailViewHolder {
        private ImageView mIconRight;
        private ImageView mIconLeft;
        private TextView mTitle;
        private TextView mValue;

        /**
         * Looks up both icons, the title and the value by id. It is used both for list rows and
         * for tech-spec sub-rows inflated from car_detail_list_item.
         */
        public DetailViewHolder(View layout) {
            mIconLeft = (ImageView) layout.findViewById(R.id.icon_left);
            mIconRight = (ImageView) layout.findViewById(R.id.icon_right);
            mTitle = (TextView) layout.findViewById(R.id.title);
            mValue = (TextView) layout.findViewById(R.id.value);

        }

        /**
         * Every visible property is set in both branches, because the holder is reused across rows
         * and sub-row views.
         */
        public void populate(DetailRow detail) {
            mIconLeft.setImageResource(detail.getLeftIconResId());

            // For the row with right icon (photo  Gallery)
            if(detail.getRightIconResId() > 0){
                // Only a resource id greater than 0 shows the right icon. Rows built with 0 hide
                // it.
                mIconRight.setImageResource(detail.getRightIconResId());
                mIconRight.setVisibility(View.VISIBLE);
            }
            else{
                mIconRight.setVisibility(View.GONE);
            }

            String sDetailTitle = detail.getTitle();

            if (sDetailTitle != null) {

                // Matches the resolved title text, not a resource id. On a match, the title
                // becomes a tappable link to the fragment's static sUrlText, and the left icon and
                // value are hidden.
                if (detail.getTitle().equalsIgnoreCase("Certified Pre-Owned Details"))
                {
                    String sUrlText = ShowroomDetailsFragment.sUrlText;
                    mTitle.setClickable(true);
                    // LinkMovementMethod is what makes the anchor in the HTML text respond to
                    // taps.
                    mTitle.setText(Html.fromHtml("<a href="+sUrlText+" >Certified Pre-Owned Details</a>"));
                    mTitle.setMovementMethod(LinkMovementMethod.getInstance());
                    mIconLeft.setVisibility(View.GONE);
                    mValue.setVisibility(View.GONE);
                }
                else
                {
                    // Restores visibility, because a recycled view may have been hidden by the
                    // link branch.
                    mTitle.setText(detail.getTitle());
                    mValue.setVisibility(View.VISIBLE);
                    mIconLeft.setVisibility(View.VISIBLE);
                }
            }
            // A null or empty value shows the dashes string, so rows built with a null value still
            // display a placeholder.
            if(!TextUtils.isEmpty(detail.getValue())) {
                mValue.setText(detail.getValue());
            }
            else {
                mValue.setText(R.string.common_dashes);
            }
        }
    }

    /**
     * Renders the tech-spec and feature sections. Its header shows the section title, and its
     * container holds one sub-view per sub-item.
     */
    private class ExpandableFeatureSectionViewHolder extends ExpandableSectionViewHolder {
        private HeaderView mHeader;

        public ExpandableFeatureSectionViewHolder(View layout) {
            super(layout);

            mHeader = (HeaderView) layout.findViewById(R.id.header);
        }

        /**
         * Sub-views are rebuilt and the click listener is replaced on every bind, so the listener
         * always refers to the current position. An empty section hides the expand icon and clears
         * the listener.
         */
        public void populate(ExpandableSection section, final int position) {
            mHeader.setText(section.getTitle());


            if(!MiscUtils.isEmpty(section.getSubItems())) {
                // Calls the overload in this class that takes a list of sub-items, not the outer
                // static one for PricingItem.
                inflateSubItems(mLayoutInflater, getSubItemsContainer(), section.getSubItems());

                // Expand / collapse sub-items
                initRowState(position);

                getExpandIcon().setVisibility(View.VISIBLE);
                getExpandIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleRowState(position);
                    }
                });
            }
            else {
                getExpandIcon().setVisibility(View.GONE);
                getExpandIcon().setOnClickListener(null);
            }
        }

        /**
         * Unlike the price version, a divider is placed only before the first item and between
         * items. For three items the order is: divider, A, divider, B, divider, C. Sub-items that
         * are neither DetailRow nor String are skipped.
         */
        private void inflateSubItems(LayoutInflater inflater, LinearLayout parent, List<Object> subItems) {
            parent.removeAllViews();

            inflater.inflate(R.layout.horizontal_gray_divider, parent);

            for(int i = 0 ; i < subItems.size() ; i++) {
                Object subItem = subItems.get(i);
                boolean lastSubItem = i == subItems.size() - 1;

                if(subItem instanceof DetailRow) {
                    inflateDetailSubItem(inflater, parent, (DetailRow) subItem, !lastSubItem);
                }
                else if(subItem instanceof String) {
                    inflateFeatureSubItem(inflater, parent, (String) subItem,  !lastSubItem);
                }
            }
        }

        /**
         * A new holder is created per sub-row, since these views are rebuilt rather than recycled.
         */
        private void inflateDetailSubItem(LayoutInflater inflater, LinearLayout parent, DetailRow detail, boolean addDivider) {
            View subItemView = inflater.inflate(R.layout.car_detail_list_item, parent, false);
            DetailViewHolder vh = new DetailViewHolder(subItemView);
            vh.populate(detail);

            parent.addView(subItemView);

            if(addDivider) {
                inflater.inflate(R.layout.horizontal_gray_divider, parent);
            }
        }

        /**
         * Uses the same label-or-value logic as list feature rows, so group labels show their icon
         * and title here as well.
         */
        private void inflateFeatureSubItem(LayoutInflater inflater, LinearLayout parent, String feature, boolean addDivider) {
            View subItemView = inflater.inflate(R.layout.showroom_details_feature_item, parent, false);
            FeatureViewHolder vh = new FeatureViewHolder(subItemView);
            populateFeatureRow(vh, feature);

            parent.addView(subItemView);

            if(addDivider) {
                inflater.inflate(R.layout.horizontal_gray_divider, parent);
            }
        }
    }

    /**
     * Inner class, so it can read and write the adapter's mRowStates. Subclasses call initRowState
     * during bind to apply the stored state to a recycled view.
     */
    private class ExpandableSectionViewHolder {
        private LinearLayout mSubItemsContainer;
        private ImageView mExpandIcon;

        public ExpandableSectionViewHolder(View layout) {
            mExpandIcon = (ImageView) layout.findViewById(R.id.expand_icon);
            mSubItemsContainer = (LinearLayout) layout.findViewById(R.id.sub_items_container);
        }

        /**
         * A slot that was never toggled is null, so the row shows collapsed by default.
         */
        protected void initRowState(int position) {
            if(mRowStates[position] == RowState.EXPANDED) {
                expandSubItems(position);
            }
            else {
                collapseSubItems(position);
            }
        }

        protected LinearLayout getSubItemsContainer() {
            return mSubItemsContainer;
        }

        protected ImageView getExpandIcon() {
            return mExpandIcon;
        }

        /**
         * Decides from the container's current visibility, then records the new state in
         * mRowStates through expand or collapse.
         */
        protected void toggleRowState(int position) {
            if(mSubItemsContainer.getVisibility() == View.VISIBLE) {
                collapseSubItems(position);
            }
            else {
                expandSubItems(position);
            }
        }

        /**
         * Sets the visibility, the icon and the stored state together, so the stored state matches
         * what is on screen.
         */
        protected void expandSubItems(int position) {
            mSubItemsContainer.setVisibility(View.VISIBLE);
            mExpandIcon.setImageResource(R.drawable.ic_collapse_item);
            mRowStates[position] = RowState.EXPANDED;
        }

        protected void collapseSubItems(int position) {
            mSubItemsContainer.setVisibility(View.GONE);
            mExpandIcon.setImageResource(R.drawable.ic_expand_item);
            mRowStates[position] = RowState.COLLAPSED;
        }
    }

    /**
     * The price layout must also contain the expand_icon and sub_items_container ids, because the
     * base constructor looks them up.
     */
    private class PriceViewHolder extends ExpandableSectionViewHolder {
        private View mRowView;
        private iM3TextView mName;
        private iM3TextView mValue;

        public PriceViewHolder(View layout) {
            super(layout);

            mRowView = layout;
            mName = (iM3TextView) layout.findViewById(R.id.name);
            mValue = (iM3TextView) layout.findViewById(R.id.value);
        }

        /**
         * Styled prices show the unsigned amount, and unstyled ones show a "+ " or "- " sign. Only
         * prices with sub-items can expand. The whole row, not just the icon, toggles them.
         */
        public void populate(PricingItem price, final int position) {
            mName.setText(price.getName());
            mValue.setText(formatCurrency(price.getValue(), !price.isStyled()));

            setStyled(price.isStyled());

            if(!MiscUtils.isEmpty(price.getItems())) {
                // Calls the outer static version, which builds PricingItem sub-rows with a
                // trailing divider.
                ShowroomDetailsAdapter.inflateSubItems(mLayoutInflater, getSubItemsContainer(), price);

                // Expand / collapse sub-items
                initRowState(position);

                getExpandIcon().setVisibility(View.VISIBLE);
                mRowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleRowState(position);
                    }
                });
            }
            else {
                getExpandIcon().setVisibility(View.GONE);
                mRowView.setOnClickListener(null);
            }
        }

        /**
         * Both branches set the size, color and font of both views, so a recycled row never keeps
         * the other style.
         */
        private void setStyled(boolean styled) {
            Resources res = MainApp.getInstance().getResources();

            if(styled) {
                mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                mName.setTextColor(res.getColor(R.color.dc_instance_text_light));
                mName.setFont(getString(R.string.font_helvetica_bold));

                mValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                mValue.setTextColor(res.getColor(R.color.dc_instance_text_light));
                mValue.setFont(getString(R.string.font_helvetica_bold));
            }
            else {
                mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                mName.setTextColor(res.getColor(R.color.secondary_text));
                mName.setFont(getString(R.string.font_eurostile_medium));

                mValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                mValue.setTextColor(res.getColor(R.color.secondary_text));
                mValue.setFont(getString(R.string.font_helvetica_medium));
            }
        }
    }

    /**
     * Shows a value, or a title with an icon, depending on which arguments are passed to populate.
     */
    private class FeatureViewHolder {
        private ImageView mIcon;
        private TextView mTitle;
        private TextView mValue;

        public FeatureViewHolder(View layout) {
            mIcon = (ImageView) layout.findViewById(R.id.icon);
            mTitle = (TextView) layout.findViewById(R.id.title);
            mValue = (TextView) layout.findViewById(R.id.value);
        }

        /**
         * The title and icon are reset first, because the holder may have shown a group label
         * before. A null or empty value or title leaves that view as it was reset.
         */
        public void populate(String value, String title, @DrawableRes int icon) {
            mIcon.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
            mIcon.setVisibility(View.INVISIBLE);

            // Display value, title, and icon if any are set
            if (!TextUtils.isEmpty(value)) {
                mValue.setText(value);
                mValue.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
                mTitle.setVisibility(View.VISIBLE);
            }
            // Only a positive id shows the icon. A feature value passes -1, which leaves the icon
            // invisible.
            if (icon > 0) {
                mIcon.setImageResource(icon);
                mIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private static class DisclaimerViewHolder {
        private ExpandableTextView mValue;

        /**
         * The cast assumes the root of showroom_details_disclaimer_item is an ExpandableTextView.
         */
        public DisclaimerViewHolder(View layout) {
            mValue = (ExpandableTextView) layout;
        }

        public void populate(DisclaimerRow disclaimer) {
            mValue.setText(disclaimer.getValue());
        }
    }
    // endregion

}
