package com.dratevo.include;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Database Utility to generate common database data.
 */
public class DatabaseUtil {
    // Fetches one page of list data from the server as a JSON array
    static public JSONArray getListData (int page, int totalItemsCount, String postURL){
        String result = "";
        JSONArray jArray = new JSONArray();

        HttpClient httpclient = new DefaultHttpClient();
        try{
            //Fetch the data from the server
            HttpPost httppost = new HttpPost("http://vehicles.example/"+postURL+"page="+page+"&limit="+totalItemsCount);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString( entity );
        } catch(Exception ignored){
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        try{
            //Convert to json array to do operations on it
            jArray = new JSONArray(result);
        } catch(Exception ignored){ }

        return jArray;
    }


}
