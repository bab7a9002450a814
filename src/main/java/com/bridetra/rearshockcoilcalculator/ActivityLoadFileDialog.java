/*
 * Reads the saved-springs folder in the app's files directory once, when the activity is created,
 * and shows its file names as a list. The tapped name goes back as the activity result and the
 * activity closes. Files added while it is open don't appear.
 */
package com.bridetra.rearshockcoilcalculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the files ActivityMain saved and hands the one tapped back to it; back cancels.
 */
public class ActivityLoadFileDialog extends AppCompatActivity
{
    public static final String EXTRA_FILE_NAME = "file name";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_file_dialog);

        // The folder ActivityMain saves into, leading space included; null when nothing was saved.
        String[] names = new File(getFilesDir() + "/ My springs 2").list();
        if (names == null)
        {
            names = new String[0];
        }
        // Arrays.sort orders by String comparison, so uppercase names come before lowercase ones.
        // The list positions match this sorted array.
        Arrays.sort(names);

        final ListView fileList = findViewById(R.id.lv_files);
        fileList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The adapter holds the names themselves, so the item is the bare file name with
                // no path.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_NAME, (String) fileList.getItemAtPosition(position)));
                finish();
            }
        });
    }
}
