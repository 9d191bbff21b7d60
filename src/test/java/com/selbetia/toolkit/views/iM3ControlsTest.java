/*
 * Exercises several toolkit widgets inside a real activity: the amount keypad, the month/year
 * dialog, the signature pad, the clearable edit text, views with fonts and tints, and form
 * validation. Helpers fake user input by clicking the first view with a given text or by sending
 * single-pointer motion events. show() stacks the views at 300x150 each and idles the looper, so
 * they have sizes before any touch coordinates are used. Callbacks append to mEvents, which is
 * compared as a list string.
 */
package com.selbetia.toolkit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbetia.toolkit.R;
import com.selbetia.toolkit.ui.form.iM3DigitsOnlyValidator;
import com.selbetia.toolkit.ui.form.iM3Form;
import com.selbetia.toolkit.ui.form.iM3FormEditText;
import com.selbetia.toolkit.ui.form.iM3SimpleFormSpinner;
import com.selbetia.toolkit.ui.form.iM3StateCodeValidator;
import com.selbetia.toolkit.ui.iM3FontCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Native graphics mode makes canvas drawing real, which the signature test needs in order to read
 * pixels back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class iM3ControlsTest {

    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> mEvents = new ArrayList<>();

    /**
     * Clicks only the first view whose text matches. It throws IndexOutOfBoundsException if
     * nothing matches, so labels must be unique and present.
     */
    private static void press(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Down time and event time are both now. The events are single-pointer with no meta state.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Each view gets a fixed 300x150 slot, so touch coordinates in the tests fall inside a known
     * area.
     */
    private void show(View... views) {
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) {
            root.addView(view, new LinearLayout.LayoutParams(300, 150));
        }
        mActivity.setContentView(root);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void keypadWritesFormattedAmountIntoOutputView() {
        TextView output = new TextView(mActivity);
        output.setId(android.R.id.text1);
        // The attributes link the output view by id and set two decimal places, a maximum of
        // 100000, and the labels of the two side buttons.
        iM3Keypad keypad = new iM3Keypad(mActivity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.outputView, "@android:id/text1").addAttribute(R.attr.decimalPlaces, "2")
                .addAttribute(R.attr.maximumValue, "100000").addAttribute(R.attr.leftButtonText, "Clear")
                .addAttribute(R.attr.rightButtonText, "Done").build());
        keypad.setKeypadListener(new iM3Keypad.KeypadListener() {
            @Override
            public void onAmountChanged(iM3Keypad keypad, BigDecimal amount, String keyPresses) {
            }

            @Override
            public void onLeftButtonPressed(iM3Keypad keypad) {
                keypad.clear();
            }

            @Override
            public void onRightButtonPressed(iM3Keypad keypad) {
                mEvents.add("done " + keypad.getValue());
            }
        });
        show(output, keypad);

        // split("") yields the single characters one to eight, and each is pressed by its label.
        for (String digit : "12345678".split("")) {
            press(keypad, digit);
        }
        assertEquals("12,345.67", output.getText().toString());   // 123,456.78 would pass the maximum
        press(keypad, "Done");
        assertEquals("[done 12345.67]", mEvents.toString());
        press(keypad, "Clear");
        assertEquals("0.00", output.getText().toString());
        // 12.35 rather than 12.34 shows the rounding is not half-even, which would keep the even
        // digit 4.
        keypad.setValue(new BigDecimal("12.345"));      // rounded to the keypad's two places
        assertEquals("12.35", output.getText().toString());
    }

    @Test
    public void monthYearPickerDialogReportsChosenMonth() {
        iM3MonthYearPickerDialog dialog = new iM3MonthYearPickerDialog(mActivity,
                (view, year, month) -> mEvents.add(year + "/" + month), 2027, Calendar.MARCH);
        dialog.show();
        ShadowLooper.idleMainLooper();
        // Child 0 of the picker is the month wheel.
        View months = dialog.getPicker().getChildAt(0);
        float x = months.getWidth() / 2f, y = months.getHeight() / 2f;
        // The drag moves 80 px up in 4 px steps and ends with the up event at that point. The
        // dialog title follows the wheel.
        touch(months, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 20; i++) {   // the user drags the month wheel up by one month
            touch(months, MotionEvent.ACTION_MOVE, x, y - i * 4);
        }
        touch(months, MotionEvent.ACTION_UP, x, y - 80);
        ShadowLooper.idleMainLooper();
        assertEquals("April 2027", shadowOf(dialog).getTitle().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Calendar months are zero-based, so APRIL is 3 and the list reads "[2027/3]".
        assertEquals("[2027/" + Calendar.APRIL + "]", mEvents.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void signatureKeepsStrokesDrawsThemAndClears() {
        iM3SignatureView signature = new iM3SignatureView(mActivity, null);
        signature.setBackgroundColor(Color.WHITE);
        show(signature);
        assertTrue(signature.isBlank());

        // The stroke runs horizontally along y = 50 from x = 10 to 190. Pixel (100, 50) lies on
        // the line, while (100, 80), 30 px below it, shows the white background.
        touch(signature, MotionEvent.ACTION_DOWN, 10, 50);
        touch(signature, MotionEvent.ACTION_MOVE, 100, 50);
        touch(signature, MotionEvent.ACTION_MOVE, 190, 50);
        touch(signature, MotionEvent.ACTION_UP, 190, 50);
        assertFalse(signature.isBlank());
        Bitmap drawn = signature.getBitmap();
        assertEquals(Color.BLACK, drawn.getPixel(100, 50));
        assertEquals(Color.WHITE, drawn.getPixel(100, 80));

        signature.clear();
        assertTrue(signature.isBlank());
        // After clear, the bitmap shows only the background where the stroke was.
        assertEquals(Color.WHITE, signature.getBitmap().getPixel(100, 50));
    }

    @Test
    public void clearButtonEmptiesEditText() {
        iM3ClearableEditText editText = new iM3ClearableEditText(mActivity);
        editText.setOnClearClickListener(view -> mEvents.add("cleared"));
        show(editText);
        // Index 2 is the right-hand drawable. The clear icon appears only while there is text.
        assertNull(editText.getCompoundDrawables()[2]);
        editText.setText("4T1B11HK5KU500101");
        assertTrue(editText.getCompoundDrawables()[2] != null);

        // A down and up pair 5 px from the right edge lands on the clear icon and forms a tap.
        touch(editText, MotionEvent.ACTION_DOWN, editText.getWidth() - 5, 20);
        touch(editText, MotionEvent.ACTION_UP, editText.getWidth() - 5, 20);
        assertEquals("", editText.getText().toString());
        assertEquals("[cleared]", mEvents.toString());
        assertNull(editText.getCompoundDrawables()[2]);
    }

    @Test
    public void textViewsTakeAssetFontsAndTintTheirDrawables() {   // fonts from assets/fonts
        iM3TextView textView = new iM3TextView(mActivity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iM3Font, "HelveticaBold.ttf").addAttribute(R.attr.drawableTint, "#ff0000").build());
        iM3Button button = new iM3Button(mActivity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iM3Font, "HelveticaMedium.ttf").build());
        iM3EditText editText = new iM3EditText(mActivity);
        editText.setFont("EurostileMedium.ttf");

        // assertSame shows that the cache hands out one Typeface instance per file name and that
        // each view uses that instance.
        assertSame(iM3FontCache.getFont(mActivity, "HelveticaBold.ttf"), textView.getTypeface());
        assertSame(iM3FontCache.getFont(mActivity, "HelveticaMedium.ttf"), button.getTypeface());
        assertSame(iM3FontCache.getFont(mActivity, "EurostileMedium.ttf"), editText.getTypeface());
        Drawable icon = new ColorDrawable(Color.GRAY);
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // The tint is applied to drawables set after construction, as a PorterDuff colour filter
        // of the attribute's colour.
        assertEquals(Color.RED, ((PorterDuffColorFilter) icon.getColorFilter()).getColor());
    }

    @Test
    public void tintImageViewTintsItsImage() {
        iM3TintImageView imageView = new iM3TintImageView(mActivity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tint, "#00ff00").build());
        imageView.setImageDrawable(new ColorDrawable(Color.GRAY));
        show(imageView);
        // The tint attribute reaches the image as a PorterDuff colour filter.
        assertEquals(Color.GREEN, ((PorterDuffColorFilter) imageView.getColorFilter()).getColor());
    }

    @Test
    public void formMarksDigitsAndStateFieldsUntilFixed() {
        iM3FormEditText phone = new iM3FormEditText(mActivity);
        iM3SimpleFormSpinner state = new iM3SimpleFormSpinner(mActivity);
        // "ZZ" comes first, so it is selected at the start and fails the US state check.
        state.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, new String[] {"ZZ", "TX"}));
        show(phone, state);
        iM3Form form = new iM3Form()
                .addItem(phone, new iM3DigitsOnlyValidator("Digits only"))
                .addItem(state, new iM3StateCodeValidator("Unknown state", Locale.US));

        phone.setValue("555-0100");
        // A single validateAll call marks every failing field, not just the first, so both errors
        // are set below.
        assertFalse(form.validateAll());
        assertEquals("Digits only", phone.getError().toString());
        assertEquals("Unknown state", ((TextView) state.getSelectedView()).getError().toString());

        phone.setValue("5550100");
        state.setValue("TX");
        // Idling delivers the spinner's selection change, and the error on the selected view is
        // gone before validateAll runs again.
        ShadowLooper.idleMainLooper();
        assertNull(((TextView) state.getSelectedView()).getError());
        assertTrue(form.validateAll());
    }
}
