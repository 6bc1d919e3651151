/*
 * Reports this device's push registration id to the app server in a blocking HTTP GET. The query
 * string carries the registration id, the Android ID and the app version code. It returns a status
 * text: a success message for any 2xx response, otherwise the status code or the protocol
 * exception.
 */
package com.dratevo.gcm;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Share the new Google Cloud Messaging regId with the Application Server.
 */
public class ShareExternalServer {
    /**
     * Does network I/O on the calling thread, so it must not run on Android's main thread. The
     * values are concatenated into the query without URL encoding.
     */
    public String shareRegIdWithAppServer(final Context context, final String regId) {
        URI serverUrl = null;
        // Find the unique Android ID of the device.
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Find the App version used by the client.
        String app_version = String.valueOf(GCMUtils.getAppVersion(context));

        try {
            serverUrl = new URI("http://vehicles.example/app/android/gcm_server.php?shareRegId=1&regId="+ regId +"&andId="+android_id+"&appVer="+app_version);
        } catch (URISyntaxException e1) {
            String s = "Invalid URL: http://vehicles.example/app/android/gcm_server.php?shareRegId=1&regId="+ regId +"&andId="+android_id;
        }

        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet();
        request.setURI(serverUrl);

        String postMsg = "Post Failure. Error in sharing with App Server.";

        try {
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // Consumes the response body before the status is read, so the connection is
                // released.
                entity.consumeContent();
            }
            int statusCode = response.getStatusLine().getStatusCode();
            // For example, a status of 204 yields the success text, while 404 yields "Post
            // Failure. Status: 404".
            if (statusCode >= 200 && statusCode < 300) {
                postMsg = "RegId shared with Application Server. RegId: " + regId;
            } else {
                postMsg = "Post Failure. Status: " + statusCode;
            }
        } catch (ClientProtocolException e) {
            // An IOException is caught below and leaves postMsg at its default failure text.
            postMsg = "Post Failure. Status: " + e;
        } catch (IOException e) {
        } finally {
            // Each call creates its own client, so its connection manager is shut down in finally
            // whether or not the request succeeded.
            httpclient.getConnectionManager().shutdown();
        }

        return postMsg;
    }
}
