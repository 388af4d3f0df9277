package com.example.yiteng.util;

import android.os.AsyncTask;

/**
 * Base of the screens' data tasks: doInBackground runs off the UI thread, onPreExecute and
 * onPostExecute on it.
 */
public abstract class LeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
