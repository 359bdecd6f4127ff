/*
 * Runs one HTTP GET off the main thread and turns the answer into a small JSON string. It then
 * passes that string on the main thread to both result callbacks, in order.
 */
package com.rallerel.smarthdtvfire;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the weather service's answer for a place (metric units) and hands the listener a JSON
 * string with "location", "current_temp", "weather" (the felt temperature) and "imageCode".
 */
public class WeatherTask extends AsyncTask<String, Void, String> {

    public interface WeatherTaskListener {
        void onPreExecuteConcluded();

        void onPostExecuteConcluded(String result);

        void onAfterConcluded(String result);
    }

    private WeatherTaskListener listener;

    public void setListener(WeatherTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // The listener is called without a null check, so setListener must come before execute().
        listener.onPreExecuteConcluded();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            InputStream in = conn.getInputStream();
            // The \\A delimiter makes next() return the whole body as a single token; an empty
            // body throws and ends in the catch.
            JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            JSONObject main = answer.getJSONObject("main");
            JSONObject result = new JSONObject();
            result.put("location", answer.getString("name"));
            // Math.round rounds half up, so 8.5 becomes 9 and -7.5 becomes -7.
            result.put("current_temp", String.valueOf(Math.round(main.getDouble("temp"))));
            result.put("weather", Math.round(main.getDouble("feels_like")) + "\u00B0");
            result.put("imageCode", answer.getJSONArray("weather").getJSONObject(0).getString("icon"));
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // onPostExecuteConcluded always runs before onAfterConcluded, and both get the same
        // result.
        listener.onPostExecuteConcluded(result);
        listener.onAfterConcluded(result);
    }
}
