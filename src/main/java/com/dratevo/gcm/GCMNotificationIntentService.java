package com.dratevo.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dratevo.MainActivity;
import com.dratevo.R;
import com.dratevo.include.utility.Utils;

/**
 * This {@code IntentService} handles the GCM message and shows it as a notification.
 * When finished, it calls {@code completeWakefulIntent()} to release the wake lock.
 */
public class GCMNotificationIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    public static final String TAG = "GCMNotificationIntentService";
    private NotificationManager mNotificationManager;
    int notify_no = 0;

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try{
            int iID = 1;
            String sTitle = "Motor Finder", sMsg = "", sImage = "", sLargeIcon = "";

            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            // The getMessageType() intent parameter must be the intent you received
            // in your BroadcastReceiver.
            String messageType = gcm.getMessageType(intent);

            if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
                // Bundle of String Extra values are: "id" : Notification id, "t" : Title, "m" : Message, "img" : Image, "li" : LargeIcon

                if(!extras.get("id").toString().isEmpty())
                    iID = Integer.parseInt(extras.get("id").toString());

                if(!extras.get("t").toString().isEmpty())
                    sTitle = extras.get("t").toString();

                if(!extras.get("m").toString().isEmpty())
                    sMsg = extras.get("m").toString();

                if(!extras.get("img").toString().isEmpty())
                    sImage = extras.get("img").toString();

                if(!extras.get("li").toString().isEmpty())
                    sLargeIcon = extras.get("li").toString();

                // Notification content will be the send error
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    sendNotification(iID, sTitle, "Send error: " + extras.toString(), sImage, sLargeIcon);
                }
                // Notification content will be deleted messages on server
                else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    sendNotification(iID, sTitle, "Deleted messages on server: " + extras.toString(), sImage, sLargeIcon);
                }
                else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                    // Wait before showing the notification.
                    for (int i=0; i<3; i++) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException ignored) {
                        }
                    }

                    sendNotification(iID, sTitle, sMsg, sImage, sLargeIcon);
                }
            }
        } catch(Exception ignored){
        } finally {
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    // Build the notification with the message, optional large icon and picture, and open the main activity on click.
    private void sendNotification(int mid, String title, String msg, String img, String LargeIcon) {
        try{
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setDefaults(515)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setLights(Color.YELLOW, 3000, 5000);

            /************************* Large icon ********************************/
            if(LargeIcon != null && !LargeIcon.isEmpty()){
                Bitmap bmLiURL = Utils.getBitmapFromURL("http://vehicles.example/admcp/img/notificationicon/" + LargeIcon);
                if(bmLiURL != null){
                    float multiplier = Utils.getImageFactor(this.getResources());
                    bmLiURL = Bitmap.createScaledBitmap(bmLiURL, (int)(bmLiURL.getWidth()*multiplier), (int)(bmLiURL.getHeight()*multiplier), false);
                    mBuilder.setLargeIcon(bmLiURL);
                }
            }

            /**************************** Whole msg in BigPicture ****************************/
            if(img != null && !img.isEmpty()){
                Bitmap bmURL = Utils.getBitmapFromURL("http://vehicles.example/admcp/img/notificationimage/" + img);
                if(bmURL != null){
                    NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle();
                    bps.bigPicture(bmURL);
                    bps.setBigContentTitle(title);
                    bps.setSummaryText(msg);
                    mBuilder.setStyle(bps);
                }
            }
            else{
                /**************************** Whole msg in BigTextStyle ****************************/
                NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
                bts.setBigContentTitle(title);
                bts.bigText(msg);
                mBuilder.setStyle(bts);
            }

            Intent tNotificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pending_notification = PendingIntent.getActivity(this, mid, tNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pending_notification);
            mNotificationManager.notify(mid, mBuilder.build());
        } catch(Exception ignored){ }
    }
}
