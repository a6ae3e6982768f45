/*
 * An edit screen for one diary entry, passed in as the serializable "diary" extra, with the text
 * box starting from the entry's content. The button saves the typed text to the database, then
 * returns the entry to the caller with RESULT_OK. editDiary inserts when the content the entry
 * arrived with is empty or the default placeholder, and updates otherwise. Back returns the edited
 * entry unsaved with RESULT_CANCELED.
 */
package com.weldalia.babicare.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldalia.android.babicare.helpTools.AnyDBAdapter;
import com.weldalia.android.babicare.models.Diary;

public class WriteDiary extends Activity {

    EditText diaryContentEditText;
    Button doneButton;
    /**
     * Constructed with the activity object, before onCreate runs. editDiary opens its own adapter
     * from the view's context.
     */
    AnyDBAdapter dbTools =new AnyDBAdapter(this);
    public static String TAG = "WRITE DIARY";
    Diary diary;
    int weekNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_diary);

        diaryContentEditText = (EditText) findViewById(R.id.textView_writeDiary_content);
        doneButton = (Button) findViewById(R.id.btn_WriteDiary_edit);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Saving runs first so the database holds the new text before the result is sent
               // back. Both calls copy the same text box into the entry.
               editDiary(v);
               callBackActivity();
            }
        });

        // The extra is required: if it is missing, the toString call below throws.
        diary = (Diary) getIntent().getSerializableExtra("diary");
        Log.d(TAG, diary.toString());

        diaryContentEditText.setText(diary.get_content());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.write_diary, menu);
        return true;
    }

    /**
     * Returns true for an entry not yet stored, meaning its content equals the default diary
     * message or is empty.
     */
    private boolean checkNewDiary(Diary data){
        boolean checkRet=false;
        String diaryDefault =getResources().getString(R.string.Message_DiaryDefault);
        if(data.get_content().equals(diaryDefault)||data.get_content().equals("")){
            checkRet = true;
        }
        return checkRet;
    }

    private void callBackActivity(){

        Intent returnIntent = new Intent();
        diary.set_content(diaryContentEditText.getText().toString());
        returnIntent.putExtra("diary",diary);
        setResult(RESULT_OK,returnIntent);
        finish();
    }


    public void editDiary(View view) {
        AnyDBAdapter myDbHelper = new AnyDBAdapter(view.getContext());

        try {
            myDbHelper.open();

            // The check has to come before set_content, because it tests the content the entry
            // arrived with. Done after the copy, it would test what the user typed instead.
            if(checkNewDiary(diary)){
                Log.d(TAG,"ADD DIARY"+diary.get_content());

                diary.set_content( diaryContentEditText.getText().toString());
                myDbHelper.InsterDiary(diary);
            }
            else{

                Log.d(TAG,"UPDATE DIARY"+diary.get_content());

                diary.set_content( diaryContentEditText.getText().toString());
                myDbHelper.UpdateDiary(diary);
            }
        } catch (Exception e) {
            // Any failure, including one from open, becomes an Error, and the finally block still
            // closes the helper first.
            throw new Error("Unable to read database");
        } finally {
            myDbHelper.close();
        }

    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, since finishing
        // hands the result over. RESULT_CANCELED tells the caller the text was not saved.
        Intent returnIntent = new Intent();
        diary.set_content(diaryContentEditText.getText().toString());
        returnIntent.putExtra("diary",diary);
        setResult(RESULT_CANCELED ,returnIntent);
        super.onBackPressed();
    }
}
