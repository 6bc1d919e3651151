/*
 * Shows a welcome screen whose image and HTML message come from a server list request, and offers
 * a button that shares a referral link. onCreate binds the views and starts LoadWelcomeMessage.
 * Its doInBackground fills the task's own fields from the response, and onPostExecute, on the UI
 * thread, reads them and fills photoView and messageView only when show_welcome_screen is 1. Share
 * combines parts of ANDROID_ID and the GCMUtils registration id into a link and opens a chooser,
 * and Close finishes the activity.
 */
package com.dratevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.dratevo.gcm.GCMUtils;
import com.dratevo.include.DatabaseUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends Activity implements View.OnClickListener {
    ImageView photoView;
    TextView messageView;
    Button btnShare;
    Button btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        photoView = (ImageView) findViewById(R.id.photo);
        messageView = (TextView) findViewById(R.id.message);
        btnShare = (Button) findViewById(R.id.btnShare);
        btnClose = (Button) findViewById(R.id.btnClose);

        // Running on THREAD_POOL_EXECUTOR lets this load run in parallel with other AsyncTasks.
        // The click listeners are attached right after, so both buttons work before the load
        // finishes.
        new LoadWelcomeMessage(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        btnShare.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnShare:
                // Referral id is the first 5 characters of ANDROID_ID plus the last 5 of the GCM
                // id. For example, "abcde…" and "…vwxyz" give refid "abcdevwxyz". A missing or
                // shorter id contributes only the characters it has.
                String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
                String gcm_id = GCMUtils.getRegistrationId(WelcomeActivity.this);
                // Null ids become "", so the substring calls below can never go out of range.
                if (android_id == null) android_id = "";
                if (gcm_id == null) gcm_id = "";
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                share.putExtra(Intent.EXTRA_SUBJECT, "Earn rewards when your friend downloads DemoMotors App by using this link");
                share.putExtra(Intent.EXTRA_TEXT,"http://www.demomotors.example/app/shareapp.php?refid="+android_id.substring(0, Math.min(5, android_id.length()))+gcm_id.substring(Math.max(0, gcm_id.length()-5), gcm_id.length()));
                startActivity(Intent.createChooser(share, "Share App for Rewards!"));
                break;
            case R.id.btnClose:
                WelcomeActivity.this.finish();
                break;
            default:
                break;
        }

    }

    /**
     * An inner class, so onPostExecute can reach photoView and messageView. Its fields are written
     * in the background and read only after AsyncTask hands the result back to the UI thread.
     */
    private class LoadWelcomeMessage extends AsyncTask<Void, Void, Void> {
        Context context;
        int settingsId = 0;
        int showWelcomeScreen = 0;
        String welcomeTitle="";
        String welcomeImage="";
        String welcomeMessage="";

        public LoadWelcomeMessage(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String gcm_id = GCMUtils.getRegistrationId(context);
                JSONArray jArray = DatabaseUtil.getListData(0, 1, "app/android/welcomemessage.php?gcmid="+gcm_id+"&");
                // Each object overwrites all five fields, so when the array has several rows the
                // last non-null one wins.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    if (json_data != null) {
                        settingsId = json_data.getInt("settings_id");
                        showWelcomeScreen = json_data.getInt("show_welcome_screen");
                        welcomeTitle = json_data.getString("welcome_title");
                        welcomeImage = json_data.getString("welcome_image");
                        welcomeMessage = json_data.getString("welcome_message");
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Only the exact value 1 fills the views. Any other value leaves the image and
                // message untouched.
                if (showWelcomeScreen == 1) {

                    String sURL = "http://demomotors.example//app/android/images/" + welcomeImage;
                    try {
                        UrlImageViewHelper.setUrlDrawable(photoView, sURL, null, new UrlImageViewCallback() {
                            public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                                // Cached images appear at once. Network loads scale up from 0 to
                                // full size around their centre over 300 ms, overshooting slightly
                                // before settling.
                                if (!loadedFromCache) {
                                    ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                                    scale.setDuration(300);
                                    scale.setInterpolator(new OvershootInterpolator());
                                    imageView.startAnimation(scale);
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                    // The message is rendered as HTML. It is set even if the image call threw,
                    // because that call has its own catch.
                    messageView.setText(Html.fromHtml(welcomeMessage));
                }
            } catch (Exception ex) {
            }

        }
    }
}
