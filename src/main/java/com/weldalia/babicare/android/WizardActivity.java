/*
 * Shows a five-page help wizard in a view pager with a circle indicator. Unless it is opened in
 * help mode, a button lets the user finish the wizard by reporting first load to a web service.
 * The button checks connectivity, shows a progress dialog and starts ProfileSetUpTask, which posts
 * the username in the background. The task hands the parsed JSON reply, or null, to
 * profileSetUpProcess on the UI thread through the shared firstloginDataJsonObject field. On
 * success the wizard opens the timeline and finishes; otherwise an error dialog is shown.
 */
package com.weldalia.babicare.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.weldalia.android.babicare.timeline.TimeLineActivity;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WizardActivity extends SherlockFragmentActivity {

    final String TAG = "BabiCare forget password";
    /**
     * Written by ProfileSetUpTask.onPostExecute and read by profileSetUpProcess. Null means the
     * request failed or the reply could not be parsed.
     */
    protected JSONObject firstloginDataJsonObject;
    /**
     * Taken from the "username" extra. The value "help" switches to help mode, and any other value
     * is sent as the username in the POST.
     */
    public String userNameString;
    /**
     * The progress dialog shown while the request runs. profileSetUpProcess hides or dismisses it,
     * so it has to exist before the task finishes.
     */
    private ProgressDialog dialog;
    Button doneBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);

        ViewPager pager = (ViewPager) findViewById(R.id.viewpager_wizard);
        getSupportActionBar().setTitle(getResources().getString(R.string.Title_Help));
        doneBtn = (Button) findViewById(R.id.wizard_doneBtn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, isNetworkingAvailable shows a toast and nothing else happens.
                // The dialog is created before execute, so it is set when profileSetUpProcess
                // runs.
                if (isNetworkingAvailable()) {
                    dialog = ProgressDialog.show(WizardActivity.this, "", getResources().getString(R.string.Alert_Wait));
                    ProfileSetUpTask profileSetUpTask = new ProfileSetUpTask();
                    // doInBackground ignores this argument string.
                    profileSetUpTask.execute("Profile setup");
                }
            }
        });


        // The extra must be present, since the equals call below has no null check.
        userNameString = getIntent().getStringExtra("username");


        // Help mode: the action bar gets an up arrow, which onOptionsItemSelected turns into
        // finish, and the done button is hidden, so no request can be sent.
        if(userNameString.equals("help")){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            doneBtn.setVisibility(View.GONE);
            Log.d("login from timeline","call");
        }
        else{
            Log.d("login from timeline","call from profile setup");
        }
        List<SherlockFragment> fragments = getFragments();
        MypagerAdapter pagerAdapter = new MypagerAdapter(
                getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        PageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator_wizard);
        mIndicator.setViewPager(pager);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 4 is the fifth and last page from getFragments, so the button reads
                // Done there and Skip on every other page. Both labels trigger the same request.
                if (position == 4) {
                    doneBtn.setText("Done");


                } else {
                    doneBtn.setText("Skip");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Builds five ImageFragment pages numbered 1 to 5. The page count must stay in step with the
     * last-page check in onPageSelected.
     */
    private List<SherlockFragment> getFragments() {
        List<SherlockFragment> fList = new ArrayList<SherlockFragment>();
        fList.add(ImageFragment.newInstance(1));
        fList.add(ImageFragment.newInstance(2));
        fList.add(ImageFragment.newInstance(3));
        fList.add(ImageFragment.newInstance(4));
        fList.add(ImageFragment.newInstance(5));
        return fList;
    }

    /**
     * Any menu item, the up arrow included, closes the wizard.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when an active network exists and reports connected. Otherwise it also
     * shows a toast, so callers need not report the failure themselves.
     */
    private boolean isNetworkingAvailable() {

        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;

        }

        else{
            Toast.makeText(WizardActivity.this, getResources().getString(R.string.Alert_InternetNoTFound), Toast.LENGTH_LONG).show();
        }
        return isAvailable;
    }

    /**
     * Serves the prebuilt fragment list by position. Its size gives the pager's page count.
     */
    class MypagerAdapter extends FragmentPagerAdapter {
        private List<SherlockFragment> fragments;

        public MypagerAdapter(FragmentManager fm, List<SherlockFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    /**
     * A null response covers network errors, non-200 status and unparsable JSON alike, and shows
     * one generic error; so does a reply missing "success", "message" or "responseCode".
     */
    public void profileSetUpProcess() {

        // After this alert the wizard stays open, so the button can be pressed again.
        if (firstloginDataJsonObject == null) {

            this.dialog.hide();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.error_title));
            builder.setMessage(getString(R.string.error_message));
            builder.setPositiveButton(android.R.string.ok, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {

            try {
                boolean success = firstloginDataJsonObject.getBoolean("success");
                String errorString = firstloginDataJsonObject.getString("message");
                // The value is discarded; the call only checks that the key is present and is an
                // integer.
                firstloginDataJsonObject.getInt("responseCode");


                // The dialog is dismissed rather than hidden because the activity finishes right
                // after starting the timeline with Input=Wizard. overridePendingTransition(0, 0)
                // removes the switch animation.
                if (success == true) {
                    dialog.dismiss();
                    Intent intent = new Intent(getBaseContext(),
                            TimeLineActivity.class);
                    intent.putExtra("Input", "Wizard");
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();

                } else {
                    // A failure reported by the server shows the server's own message, and
                    // pressing Ok closes the wizard, unlike the generic error path.
                    dialog.hide();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Error");
                    builder.setMessage(errorString);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    AlertDialog dialog2 = builder.create();
                    dialog2.show();
                }

                Log.d(TAG, firstloginDataJsonObject.toString(2));
            } catch (JSONException e) {
                Log.e(TAG, "JSON exception:" + e);
                // Clearing the field and calling again reuses the null branch, so a malformed
                // reply gets the same generic dialog. The recursion goes only one level deep,
                // because the field is then null.
                firstloginDataJsonObject = null;
                profileSetUpProcess();

            }

        }
    }

    /**
     * Runs the POST off the UI thread. Each caught failure is logged and turns into a null result
     * rather than an exception.
     */
    private class ProfileSetUpTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject jsonResponse = null;
            HttpClient httpClient = new DefaultHttpClient();
            try {

                String urlString = "https://webservice.diaryapp.example/action.php";

                HttpPost httpPost = new HttpPost(urlString);
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                // The form body for username "abc" is action=first_load&username=abc.
                nameValuePair.add(new BasicNameValuePair("action", "first_load"));
                nameValuePair.add(new BasicNameValuePair("username", userNameString));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
                HttpResponse httpResponse = httpClient.execute(httpPost);

                int responseCode = httpResponse.getStatusLine().getStatusCode();
                Log.d(TAG, "post " + nameValuePair.toString());
                Log.d(TAG, "response code" + httpResponse.getStatusLine().getStatusCode());
                // A body is read only for status 200; any other status is logged and leaves
                // jsonResponse null.
                switch (responseCode) {
                    case HttpStatus.SC_OK:
                        BufferedReader in = new BufferedReader(new InputStreamReader(
                                httpResponse.getEntity().getContent()));
                        String line;
                        StringBuffer sb = new StringBuffer("");
                        // Lines are rejoined with the platform separator, and JSON parsing ignores
                        // the whitespace this adds.
                        String NL = System.getProperty("line.separator");
                        while ((line = in.readLine()) != null) {
                            sb.append(line + NL);
                        }
                        in.close();

                        String responseDataString = sb.toString();
                        Log.d(TAG, "response data" + responseDataString);
                        // A body that is not a JSON object throws JSONException, which the general
                        // catch below logs, so the task returns null.
                        jsonResponse = new JSONObject(responseDataString);
                        break;

                    default:
                        Log.i(TAG,
                                "Unsuceessful HTTP Response Code: " + responseCode);

                }
            } catch (UnsupportedEncodingException e) {

                Log.e(TAG, "Exception ", e);
            } catch (ClientProtocolException c) {
                Log.e(TAG, "Exception ", c);

            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException: ", e);
            } catch (IOException e) {
                Log.e(TAG, "IOException ", e);
            } catch (Exception ee) {
                Log.e(TAG, "Exception ", ee);
            } finally {
                // Releases the client's connections on every path, including after an exception.
                httpClient.getConnectionManager().shutdown();
            }
            return jsonResponse;

        }


        @Override
        protected void onPostExecute(JSONObject result) {
            // This runs on the UI thread, so profileSetUpProcess may touch the dialog and start
            // activities.
            firstloginDataJsonObject = result;
            profileSetUpProcess();


        }
    }
}
