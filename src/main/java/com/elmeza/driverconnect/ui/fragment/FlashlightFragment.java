/*
 * Runs a flashlight screen: one button switches between a lit state, with the camera torch on and
 * a white, full-brightness, kept-awake screen, and an off state. A strobe switch picks a pulsing
 * torch with an alternating screen, and a seek bar sets screen brightness only while lit. On
 * Android M and later, the screen first sends the user to the write-settings screen, and
 * onActivityResult either sets up the screen controller or leaves. The flag mIlluminateEnvironment
 * is shared by the button and both listeners, and decides whether their input has any effect.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.ui.ScreenController;

import github.nisrulz.lantern.Lantern;

import java.util.concurrent.TimeUnit;

public class FlashlightFragment extends BaseFragment implements View.OnClickListener {
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    private CompoundButton mStrobeToggle;
    private SeekBar mFlashlightDimmer;
    private RelativeLayout mContentContainer;
    private ScreenController mScreenController;
    private Lantern mLantern;
    /**
     * True only between an "on" and the matching "off" in toggleFlash; the dimmer and strobe
     * listeners ignore input while it is false.
     */
    private boolean mIlluminateEnvironment;

    public static FlashlightFragment newInstance() {
        return new FlashlightFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Stays only when write-settings access is granted, the camera permission is
                // already held and the torch starts; otherwise the fragment is popped off the back
                // stack and the user goes back.
                if (android.provider.Settings.System.canWrite(getBaseActivity())
                        && ActivityCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && mLantern.initTorch()) {
                    mScreenController = ScreenController.getInstance(getBaseActivity());
                } else {
                    getBaseActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.flashlight_fragment, container, false);
        mContentContainer = (RelativeLayout) view.findViewById(R.id.flashlight_container);
        mStrobeToggle = (CompoundButton) view.findViewById(R.id.toggle_strobe_effect);
        mFlashlightDimmer = (SeekBar) view.findViewById(R.id.seekbar_flashlight_dimmer);
        ImageButton onOffToggle = (ImageButton) view.findViewById(R.id.btn_on_off);
        mFlashlightDimmer.setOnSeekBarChangeListener(mFlashlightDimmerListener);
        mStrobeToggle.setOnCheckedChangeListener(mStrobeToggleListener);
        onOffToggle.setOnClickListener(this);
        if (mLantern != null) {
            mLantern.cleanup();
        }
        mLantern = new Lantern(getBaseActivity());
        // Below M, write-settings access needs no runtime grant, so the controller and torch are
        // set up at once; the same happens on M and later when access is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!android.provider.Settings.System.canWrite(getBaseActivity())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getBaseActivity().getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_ASK_PERMISSIONS);
            } else {
                mScreenController = ScreenController.getInstance(getActivity());
                mLantern.initTorch();
            }
        } else {
            mScreenController = ScreenController.getInstance(getActivity());
            mLantern.initTorch();
        }
        return view;
    }

    @Override
    public void onPause() {
        // Leaving the screen shuts off the torch, any strobe and the screen brightness even if the
        // user left it lit.
        turnFlashOff();
        mIlluminateEnvironment = false;
        if (mScreenController != null) {
            mScreenController.stopStrobe(mContentContainer, Color.WHITE);
            mScreenController.setBrightness(-255);
            mScreenController.keepScreenOn(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setActionBarTitle(getString(R.string.tools_title));
    }

    @Override
    public void onDestroy() {
        mLantern.cleanup();
        super.onDestroy();
    }

    private void turnFlashOff() {
        mLantern.alwaysOnDisplay(false).autoBright(false).enableTorchMode(false).pulse(false);
    }

    /**
     * Lets the bar move freely while lit but snaps it back while off; for example, at 40 while
     * off, dragging to 200 and releasing resets it to 40.
     */
    private SeekBar.OnSeekBarChangeListener mFlashlightDimmerListener = new SeekBar.OnSeekBarChangeListener() {
        private int initialProgress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // While off, setProgress calls from toggleFlash and from dragging change nothing.
            if (mIlluminateEnvironment) {
                mScreenController.setBrightness(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            initialProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (!mIlluminateEnvironment) {
                seekBar.setProgress(initialProgress);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mStrobeToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Does nothing while off; the checked state is read later, when toggleFlash turns the
            // light on.
            if (mIlluminateEnvironment) {
                // Stops the current mode first so the torch and screen never run steady and strobe
                // at once.
                turnFlashOff();
                mScreenController.stopStrobe(mContentContainer, Color.TRANSPARENT);
                if (isChecked) {
                    turnStrobeOn();
                    mScreenController.startStrobe(mContentContainer, Color.BLACK, Color.WHITE);
                } else {
                    turnFlashOn();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {//Flashlight on/off button clicked
        toggleFlash();
    }

    private void toggleFlash() {
        if (!mIlluminateEnvironment) {
            // Set before setProgress below, so onProgressChanged sees true and passes the level
            // read back from the controller into setBrightness.
            mIlluminateEnvironment = true;
            if (mStrobeToggle.isChecked()) {
                turnStrobeOn();
                // The colour order differs from the one the strobe listener passes to startStrobe.
                mScreenController.startStrobe(mContentContainer, Color.WHITE, Color.BLACK);
            } else {
                turnFlashOn();
            }
            mScreenController.setBrightness(255);
            mScreenController.keepScreenOn(true);
            mFlashlightDimmer.setProgress(mScreenController.getCurrentBrightnessLevel());
            mContentContainer.setBackgroundColor(Color.WHITE);
        } else {
            // Cleared first so the setProgress call below goes through onProgressChanged without
            // changing brightness.
            mIlluminateEnvironment = false;
            turnFlashOff();
            mScreenController.stopStrobe(mContentContainer, Color.TRANSPARENT);
            mScreenController.setBrightness(-255);
            mScreenController.keepScreenOn(false);
            mFlashlightDimmer.setProgress(mScreenController.getCurrentBrightnessLevel());
            mContentContainer.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void turnStrobeOn() {
        // The same chain as turnFlashOn, with pulse on and a 100 ms delay between pulses.
        mLantern.alwaysOnDisplay(true).autoBright(true).enableTorchMode(true).pulse(true).withDelay(
                100, TimeUnit.MILLISECONDS);
    }

    private void turnFlashOn() {
        mLantern.alwaysOnDisplay(true).autoBright(true).enableTorchMode(true).pulse(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(APP.getModuleTitle("Flashlight"));
    }

    @Override
    public String getScreenName() {
        return  "Tools - Flashlight";
    }
}
