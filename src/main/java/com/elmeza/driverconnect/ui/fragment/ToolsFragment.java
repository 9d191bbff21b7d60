/*
 * Shows the tool sub-modules taken from APP's tools module as a list and opens the tapped tool by
 * its key. Some keys open a URL, some start an activity or the QR scanner, and the rest put a tool
 * fragment into a content pane. The switch in showToolModule, the TOOL_ICONS map and the
 * Spanish-name lookup in getModuleName are each keyed by the same tool keys, so they must agree.
 * The flashlight and car-finder tools first request camera or location permission on Android M and
 * later, and onRequestPermissionsResult then opens them. onCreateView also adds a version footer,
 * may open a tool named in the activity's intent, and creates the app indexing tracker that
 * onStart and onStop report with.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.driverconnect.AppIndexingTracker;
import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.ScanResult;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.ui.activity.TutorialActivity;
import com.elmeza.driverconnect.utils.ActivityHelper;
import com.elmeza.driverconnect.utils.AppIndexingHelper;
import com.elmeza.driverconnect.utils.IntentHelper;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.elmeza.driverconnect.utils.NewRelicUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentIntegratorSupportV4;
import com.google.zxing.integration.android.IntentResult;
import com.selbetia.toolkit.utils.iM3VersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own list's click listener and turns a tapped row into a tool key through mToolsList.
 */
public class ToolsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Maps a tool key to its list icon. Lookups are exact and case-sensitive, so a key that is
     * missing here or differs in case gets a hidden icon in ToolAdapter rather than an error.
     */
    private final static HashMap<String, Integer> TOOL_ICONS = new HashMap<>();

    static {
        TOOL_ICONS.put("GasStation", R.drawable.ic_find_gas);
        TOOL_ICONS.put("LocalParking", R.drawable.ic_find_parking);
        TOOL_ICONS.put("CarFinder", R.drawable.ic_find_car);
        TOOL_ICONS.put("ParkingMeter", R.drawable.ic_parking_meter);
        TOOL_ICONS.put("Flashlight", R.drawable.ic_flashlight);
        TOOL_ICONS.put("QRCodeReader", R.drawable.ic_qr_code);
        TOOL_ICONS.put("Calculator", R.drawable.ic_loan_calculator);
        TOOL_ICONS.put("View Terms", R.drawable.ic_terms_conditions);
        TOOL_ICONS.put("KelleyBlueBook", R.drawable.ic_kelley_blue_book);
        TOOL_ICONS.put("Tutorial", R.drawable.ic_tutorial);
    }

    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code goes to the superclass.
     */
    private final int REQUEST_CAMERA_PERMISSIONS = 123;
    private final int REQUEST_LOCATION_PERMISSIONS = 124;

    private ListView mListView;

    /**
     * Holds the rows in adapter order, and onItemClick indexes it with the list position. That
     * works because the list has no header and its footer is not selectable. It stays empty when
     * APP has no tools module.
     */
    private List<SubModule> mToolsList = new ArrayList<>();
    private AppIndexingTracker mAppIndexingTracker;

    public static ToolsFragment newInstance() {
        return new ToolsFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a completed scan started by the QRCodeReader tool is handled; a cancelled scan
        // comes back with a result code other than RESULT_OK and is ignored.
        if(requestCode == IntentIntegrator.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            IntentResult result = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, intent);
            if(result != null) {
                // The scanned text is wrapped in a ScanResult and shown in a dialog added without
                // a tag.
                QrScannerDialog.newInstance(new ScanResult(result.getContents())).show(getFragmentManager(), null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Example: tapping Flashlight on Android M without camera permission sends code 123. A
        // grant here opens FlashlightFragment. A denial, or an empty result array from an
        // interrupted request, shows a toast instead.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSIONS:
                // Show the tool if permission was granted
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showToolFragment(FlashlightFragment.newInstance());
                    return;
                }

                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
                break;

            case REQUEST_LOCATION_PERMISSIONS:
                // Show the tool if permission was granted
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showToolFragment(FindMyCarFragment.newInstance());
                    return;
                }

                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the sub-modules once per fragment creation, before onCreateView fills the adapter
        // from them.
        if (APP.getToolsModule() != null) {
            mToolsList = APP.getToolsModule().getSubModules();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NewRelicUtils.newRelic();

        View view = inflater.inflate(R.layout.common_two_pane_list_fragment, container, false);
        mListView = (ListView) view.findViewById(R.id.list);

        // The footer is added before setAdapter, because older ListView versions accept a footer
        // only before an adapter is set.
        addVersionFooter(inflater);

        ToolAdapter adapter = new ToolAdapter(getActivity());
        adapter.addAll(mToolsList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // Hide the progress spinner
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);

        // Go directly to Tool Module if Required
        Intent intent = getActivity().getIntent();
        // A caller can open one tool directly by putting its key in the activity intent under
        // toolToDisplay. The extra is removed after use so that a later onCreateView in the same
        // activity, such as when coming back to this list, does not open the tool again.
        if (intent.hasExtra("toolToDisplay")) {
            showToolModule(intent.getStringExtra("toolToDisplay"));
            intent.removeExtra("toolToDisplay");
        }

        // Created here, before onStart runs, so that the start and end reporting in onStart and
        // onStop has a tracker to use.
        mAppIndexingTracker = new AppIndexingTracker();
        mAppIndexingTracker.setPageTitle(getString(R.string.app_name) + " - Tools - Fun and useful ownership tools for car owners and truck owners, driver tools, find my car,parking meter, and more");
        mAppIndexingTracker.setAppContentUri(Uri.parse(AppIndexingHelper.ContentBaseUrl.MAIN + getString(R.string.app_indexing_path_tools)));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        setActionBarTitle(APP.getModuleTitle("Tools"));
        AppIndexingHelper.startContentViewing(APP.getApiClient(), mAppIndexingTracker);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndexingHelper.endContentViewing(APP.getApiClient(), mAppIndexingTracker);
    }

    private void addVersionFooter(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.tools_list_footer, mListView, false);

        String versionName;
        // Production builds show "v" plus the version name; other builds add further build details
        // on extra lines.
        if(MainApp.isProductionEnvironment()) {
            versionName = "v" + iM3VersionHelper.getAppVersionName(APP);
        } else {
            versionName = "v" + iM3VersionHelper.getAppVersionName(APP)
                    + " release" + "\n"
                    + "Build Date: 08/21/18 14:09" + "\n"
                    + "Commit SHA: 13d7bcde1";
        }
        TextView versionTextView = (TextView) view.findViewById(R.id.version);
        versionTextView.setText(versionName);

        // Null data and isSelectable false keep the footer out of item clicks, so the positions
        // onItemClick receives stay valid indexes into mToolsList.
        mListView.addFooterView(view, null, false);
        mListView.setFooterDividersEnabled(false);
    }

    /**
     * A key with no case here does nothing. URL tools go through IntentHelper, while fragment
     * tools go through showToolFragment, some of them after a permission check.
     */
    private void showToolModule(String toolName) {
        FragmentActivity context = getActivity();
        switch (toolName) {
            case "GasStation":
                IntentHelper.launchUrlIntent(context, getString(R.string.tools_find_gas_url));
                break;
            case "LocalParking":
                IntentHelper.launchUrlIntent(context, getString(R.string.tools_find_parking_url));
                break;
            case "CarFinder":
                // The runtime check applies only from Android M; older versions grant the
                // permission at install, so the fragment opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSIONS);
                } else {
                    showToolFragment(FindMyCarFragment.newInstance());
                }
                break;
            case "ParkingMeter":
                showToolFragment(ParkingMeterFragment.newInstance());
                break;
            case "Flashlight":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSIONS);
                } else {
                    showToolFragment(FlashlightFragment.newInstance());
                }
                break;
            case "QRCodeReader":
                // Started through the support-fragment integrator so the result comes back to this
                // fragment's onActivityResult with IntentIntegrator.REQUEST_CODE.
                new IntentIntegratorSupportV4(this).initiateScan(IntentIntegrator.QR_CODE_TYPES);
                break;
            case "Calculator":
                showToolFragment(LoanCalculatorFragment.newInstance());
                break;
            case "KelleyBlueBook":
                IntentHelper.launchUrlIntent(context, getString(R.string.tools_kelley_blue_book_url));
                break;
            case "View Terms":
                showToolFragment(PrivacyPolicyFragment.newInstance());
                break;
            case "Tutorial":
                ActivityHelper.startActivity(getActivity(), new Intent(getActivity(), TutorialActivity.class), ActivityHelper.ActivityTransition.DEFAULT);
                break;
        }
    }

    private void showToolFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // On a two-pane layout the tool replaces the detail pane with no back stack entry, so the
        // list stays visible. On one pane it replaces the whole content frame and is pushed on the
        // back stack under its simple class name, e.g. "ParkingMeterFragment", so Back returns to
        // this list.
        if (getBaseActivity().hasTwoPanes()) {
            fragmentTransaction.replace(R.id.detail_fragment_container, fragment);
        } else {
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SubModule module = mToolsList.get(position);
        showToolModule(module.getKey());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pane shadow is shown only in two-pane mode, and getView can be null, so that is
        // checked first.
        if (getBaseActivity().hasTwoPanes() && getView() != null) {
            getView().findViewById(R.id.pane_shadow).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only under a Spanish locale are known keys, compared ignoring case, mapped to local string
     * resources; e.g. key "carfinder" gives menu_item_tools_find_car. Any other locale or key uses
     * the name the module carries.
     */
    private String getModuleName(SubModule module) {
        if (MiscUtils.isLocale("es")) {
            if ("CarFinder".equalsIgnoreCase(module.getKey())) {
                return getString(R.string.menu_item_tools_find_car);
            } else if ("ParkingMeter".equalsIgnoreCase(module.getKey())) {
                return getString(R.string.menu_item_tools_parking_meter);
            } else if ("Flashlight".equalsIgnoreCase(module.getKey())) {
                return getString(R.string.menu_item_tools_flashlight);
            } else if ("Calculator".equalsIgnoreCase(module.getKey())) {
                return getString(R.string.menu_item_tools_loan_calculator);
            } else if ("KelleyBlueBook".equalsIgnoreCase(module.getKey())) {
                return getString(R.string.menu_item_tools_kelley_blue_book);
            } else if ("View Terms".equalsIgnoreCase(module.getKey())) {
                return getString(R.string.menu_item_tools_privacy_policy);
            } else if ("QRCodeReader".equalsIgnoreCase(module.getKey())) {
                return getString(R.string.menu_item_tools_qr_code_reader);
            } else if ("Tutorial".equalsIgnoreCase(module.getKey())) {
                return getString(R.string.menu_item_tools_tutorial);
            } else if ("GasStation".equalsIgnoreCase(module.getKey())) {
                return getString(R.string.menu_item_tools_local_gas_prices);
            } else if ("LocalParking".equalsIgnoreCase(module.getKey())) {
                return getString(R.string.menu_item_tools_local_parking);
            }
        }
        return module.getName();
    }

    @Override
    public String getScreenName() {
        return "Tools";
    }

    /**
     * Created with layout resource 0 because getView inflates tool_item itself and never uses
     * ArrayAdapter's default row.
     */
    private class ToolAdapter extends ArrayAdapter<SubModule> {
        ToolAdapter(Context context) {
            super(context, 0);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row inflates tool_item and keeps its looked-up views in a
            // ViewHolder tag, while a reused convertView takes them back from the tag, so
            // findViewById runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.tool_item, parent, false);

                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.text = (TextView) convertView.findViewById(R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SubModule tool = getItem(position);
            holder.text.setText(getModuleName(tool));
            if(tool == null || TOOL_ICONS.get(tool.getKey()) == null) {
                // INVISIBLE rather than GONE keeps the icon's space so the labels stay aligned.
                // Because rows are recycled, the other branch must set it back to VISIBLE.
                holder.icon.setVisibility(View.INVISIBLE);
            } else {
                holder.icon.setImageResource(TOOL_ICONS.get(tool.getKey()));
                holder.icon.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private class ViewHolder {
            public ImageView icon;
            public TextView text;
        }
    }
}
