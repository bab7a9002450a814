/*
 * Shows a name field and a save button. Pressing the button returns the field's text as the result
 * under EXTRA_FILE_NAME and closes, with no other state kept.
 */
package com.bridetra.rearshockcoilcalculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks for the name to save the inputs under and hands it back to ActivityMain; back cancels.
 */
public class ActivitySaveFileDialog extends AppCompatActivity
{
    public static final String EXTRA_FILE_NAME = "file name";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_file_dialog);

        final EditText fileNameInput = findViewById(R.id.edt_file_name);
        findViewById(R.id.btn_save_file).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The text goes back as typed, untrimmed and unchecked, so an empty field returns
                // an empty name.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_NAME, fileNameInput.getText().toString()));
                finish();
            }
        });
    }
}
