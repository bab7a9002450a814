/*
 * Runs the save and load dialogs the way the system would for ActivityMain. openDialog takes the
 * intent the activity started for a result and builds that dialog, and returnResult passes the
 * dialog's result code and intent back. save chains both for one name, and the tests then check
 * the file written and the inputs restored from it.
 */
package com.bridetra.rearshockcoilcalculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.bridetra.rearshockcoilcalculator.ActivityMainTest.click;
import static com.bridetra.rearshockcoilcalculator.ActivityMainTest.start;
import static com.bridetra.rearshockcoilcalculator.ActivityMainTest.text;
import static com.bridetra.rearshockcoilcalculator.ActivityMainTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileDialogsTest
{
    /** Starts the dialog that ActivityMain asked for, as the system would. */
    static <T extends Activity> T openDialog(ActivityMain main, Class<T> dialogClass)
    {
        // peek leaves the request queued, so returnResult can take it with get later.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(dialogClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(dialogClass, intent).setup().get();
    }

    /** Hands the finished dialog's result back to ActivityMain. */
    static void returnResult(ActivityMain main, Activity dialog)
    {
        // A dialog that has not called finish has no result to return.
        assertTrue(dialog.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // receiveResult calls the activity's onActivityResult with the request's intent, so the
        // result reaches the code that asked for it.
        shadowOf(main).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void save(ActivityMain main, String name)
    {
        click(main, R.id.btn_Save);
        ActivitySaveFileDialog dialog = openDialog(main, ActivitySaveFileDialog.class);
        ((EditText) dialog.findViewById(R.id.edt_file_name)).setText(name);
        dialog.findViewById(R.id.btn_save_file).performClick();
        returnResult(main, dialog);
    }

    @Test
    public void saveWritesTheInputsUnderTheName() throws Exception
    {
        ActivityMain main = start().get();
        click(main, R.id.rb_weight_lbs);
        save(main, "trail bike");

        File saved = new File(main.getFilesDir() + "/ My springs 2/trail bike");
        // One line per input in this order, then three unit flags; after choosing pounds, the
        // first flag reads false.
        assertEquals(Arrays.asList("70,0", "177,00", "70,00", "60,0", "20,0", "2,0", "false", "true", "true"),
                Files.readAllLines(saved.toPath()));
    }

    @Test
    public void loadListsSavedFilesAndRestoresThePickedOne()
    {
        ActivityMain main = start().get();
        type(main, R.id.tv_Weight, "90");
        save(main, "heavy");
        type(main, R.id.tv_Weight, "60");
        save(main, "light");
        // Reset before loading, so the restored values can only come from the file; Reset sets the
        // sag to 25, while the file holds 20,0.
        click(main, R.id.btn_Reset);

        click(main, R.id.btn_Load);
        ActivityLoadFileDialog dialog = openDialog(main, ActivityLoadFileDialog.class);
        ListView files = dialog.findViewById(R.id.lv_files);
        assertEquals(2, files.getCount());
        assertEquals("heavy", files.getItemAtPosition(0));
        assertEquals("light", files.getItemAtPosition(1));
        // performItemClick runs the dialog's item listener, which sets the result and finishes.
        files.performItemClick(null, 0, files.getItemIdAtPosition(0));
        returnResult(main, dialog);

        // Fields get the text as saved: 90 was typed, while 20,0 was the first-start format.
        assertEquals("90", text(main, R.id.tv_Weight));
        assertEquals("20,0", text(main, R.id.edt_PreferredSag));
        // 90 kg instead of 70: a load of 300.4 lbs over 0.598 in gives 501.
        assertEquals("501", text(main, R.id.tv_4bar_ccdb_rate));
    }
}
