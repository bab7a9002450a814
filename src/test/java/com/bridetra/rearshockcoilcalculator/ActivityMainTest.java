/*
 * Drives ActivityMain through Robolectric. The static helpers start it, read and type field text
 * and click views, and each test then checks the fields and result texts that the activity's
 * calculations leave. After a start or a click the main Looper is idled, so work the activity
 * posted, such as billing answers, has run before the asserts. The other test classes of the
 * package reuse these helpers.
 */
package com.bridetra.rearshockcoilcalculator;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest
{
    static ActivityController<ActivityMain> start()
    {
        // setup takes the activity through create, start and resume, as a launcher would.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static String text(ActivityMain main, int id)
    {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Only sets the text; nothing is calculated until a test clicks a button.
     */
    static void type(ActivityMain main, int id, String text)
    {
        ((EditText) main.findViewById(id)).setText(text);
    }

    static void click(ActivityMain main, int id)
    {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The number at the start of a result, read with either decimal mark. */
    static float number(ActivityMain main, int id)
    {
        // For example, 38.58 mm (21.80 %) gives 38.58, and 390 gives 390.
        return Float.parseFloat(text(main, id).split(" ")[0].replace(",", "."));
    }

    @Test
    public void firstStartShowsDefaultsAndTheirRates()
    {
        ActivityMain main = start().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        // A first start shows the inputs with a comma and one or two decimals, unlike Calculate
        // and Reset, which write plain numbers such as 70.
        assertEquals("70,0", text(main, R.id.tv_Weight));
        assertEquals("60,0", text(main, R.id.edt_WeightBias));
        assertEquals("20,0", text(main, R.id.edt_PreferredSag));
        assertEquals("70,00", text(main, R.id.edt_ShockStroke));
        assertEquals("177,00", text(main, R.id.edt_WheelTravel));
        assertEquals("2,0", text(main, R.id.edt_PreloadAdjust));
        assertEquals("350", text(main, R.id.edt_spring_user_has));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_weight_kg)).isChecked());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_wheel_travel_mm)).isChecked());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_shock_stroke_mm)).isChecked());

        // Rates are cut off, not rounded: with 390.5 for four-bar CCDB, 390.5 × 1.106 = 431.9
        // shows 431 and 390.5 / 1.09 = 358.3 shows 358.
        assertEquals("390", text(main, R.id.tv_4bar_ccdb_rate));
        assertEquals("431", text(main, R.id.tv_4bar_fox_rate));
        assertEquals("358", text(main, R.id.tv_single_ccdb_rate));
        assertEquals("399", text(main, R.id.tv_single_fox_rate));
        // 38.58 mm is 21.80 % of the 177 mm wheel travel.
        assertEquals("38.58 mm (21.80 %)", text(main, R.id.tv_wheel_sag));
    }

    @Test
    public void calculateFillsEmptyFieldsAndClampsToRanges()
    {
        ActivityMain main = start().get();
        type(main, R.id.tv_Weight, "");
        type(main, R.id.edt_WheelTravel, "900");
        type(main, R.id.edt_ShockStroke, "0,1");
        type(main, R.id.edt_WeightBias, "0");
        type(main, R.id.edt_PreferredSag, "150");
        type(main, R.id.edt_PreloadAdjust, "12");
        type(main, R.id.edt_spring_user_has, "20");

        // Each typed value is out of range or empty, and Calculate rewrites the field before
        // computing. A comma input such as 0,1 comes back with a dot, and an empty weight gets its
        // default rather than a bound.
        click(main, R.id.btn_Calculate);

        assertEquals("70", text(main, R.id.tv_Weight));
        assertEquals("400", text(main, R.id.edt_WheelTravel));
        assertEquals("0.7", text(main, R.id.edt_ShockStroke));
        assertEquals("1", text(main, R.id.edt_WeightBias));
        assertEquals("100", text(main, R.id.edt_PreferredSag));
        assertEquals("8", text(main, R.id.edt_PreloadAdjust));
        assertEquals("100", text(main, R.id.edt_spring_user_has));
        // 0.7 mm of stroke for 400 mm of travel: a leverage of 571, so a rate far above the default.
        assertTrue(number(main, R.id.tv_4bar_ccdb_rate) > 1000);

        // An empty preload gets its default of 2 mm, the value Reset and a first start give.
        type(main, R.id.edt_PreloadAdjust, "");
        click(main, R.id.btn_Calculate);
        assertEquals("2", text(main, R.id.edt_PreloadAdjust));
    }

    @Test
    public void calculateAppliesPoundsAndInches()
    {
        ActivityMain main = start().get();
        // The default 70 mm stroke and 177 mm travel, in inches, give the default rate.
        click(main, R.id.rb_shock_stroke_in);
        click(main, R.id.rb_wheel_travel_in);
        type(main, R.id.edt_ShockStroke, "2,7559");
        type(main, R.id.edt_WheelTravel, "6,9685");
        // This equals the millimetre result, which shows the inch values are converted before the
        // rate is worked out.
        click(main, R.id.btn_Calculate);
        assertEquals("390", text(main, R.id.tv_4bar_ccdb_rate));

        // 70 lbs is 70 × 0.453 kg, so the rate scales by 0.453: 390.5 × 0.453 = 176.9.
        click(main, R.id.rb_weight_lbs);
        click(main, R.id.btn_Calculate);
        assertEquals("176", text(main, R.id.tv_4bar_ccdb_rate));
    }

    @Test
    public void calculateSagWithTheSpringTheUserHas()
    {
        ActivityMain main = start().get();
        // This button computes sag from the spring typed in the last field, 350 by default,
        // instead of a rate.
        click(main, R.id.btn_Calculate_sag);

        float fourBarCcdb = number(main, R.id.tv_4bar_ccdb_sag);
        // 350 is softer than the 390 the defaults ask for, so sag rises above the preferred 20 %
        // to 22.5 %.
        assertEquals(22.5, fourBarCcdb, 0.05);
        assertEquals(fourBarCcdb / 1.09, number(main, R.id.tv_single_ccdb_sag), 0.01);
        assertEquals(fourBarCcdb / 1.09 * 1.116, number(main, R.id.tv_single_fox_sag), 0.01);
        assertEquals(fourBarCcdb * 1.106, number(main, R.id.tv_4bar_fox_sag), 0.01);
        assertEquals(43.4, number(main, R.id.tv_wheel_sag_with_given_spring), 0.05);
    }

    @Test
    public void resetPutsDefaultsBackAndClearsRates()
    {
        ActivityMain main = start().get();
        type(main, R.id.tv_Weight, "90");
        type(main, R.id.edt_PreloadAdjust, "5");
        // Reset's preferred sag is 25, not the 20 a first start shows, and the results go back to
        // 0 until Calculate runs again.
        click(main, R.id.btn_Reset);

        assertEquals("70", text(main, R.id.tv_Weight));
        assertEquals("177", text(main, R.id.edt_WheelTravel));
        assertEquals("70", text(main, R.id.edt_ShockStroke));
        assertEquals("60", text(main, R.id.edt_WeightBias));
        assertEquals("25", text(main, R.id.edt_PreferredSag));
        assertEquals("2", text(main, R.id.edt_PreloadAdjust));
        for (int id : new int[] {R.id.tv_4bar_ccdb_rate, R.id.tv_4bar_fox_rate, R.id.tv_single_ccdb_rate, R.id.tv_single_fox_rate, R.id.tv_wheel_sag})
        {
            assertEquals("0", text(main, id));
        }
    }

    @Test
    public void inputsAreRememberedBetweenStarts()
    {
        ActivityController<ActivityMain> first = start();
        ActivityMain main = first.get();
        type(main, R.id.tv_Weight, "80");
        click(main, R.id.rb_weight_lbs);
        click(main, R.id.btn_Calculate);
        // The second activity is built in the same test and application, so what the first stored
        // on its way down is there to read back.
        first.pause().stop().destroy();

        ActivityMain next = start().get();
        // The restored weight takes the first-start format again, and the spring field, never
        // typed, keeps 350.
        assertEquals("80,0", text(next, R.id.tv_Weight));
        assertTrue(((RadioButton) next.findViewById(R.id.rb_weight_lbs)).isChecked());
        assertEquals("350", text(next, R.id.edt_spring_user_has));
    }

    @Test
    public void tappingAFieldSelectsItsWholeText()
    {
        ActivityMain main = start().get();
        EditText weight = main.findViewById(R.id.tv_Weight);
        // A click on a field selects all its text, so typing replaces the value instead of adding
        // to it.
        weight.performClick();
        assertEquals(0, weight.getSelectionStart());
        assertEquals(weight.length(), weight.getSelectionEnd());
    }
}
