/*
 * Makes sure the bundled place database is unpacked into the app's databases folder before the
 * main screen opens. onCreate checks that the database file exists there and that the db_copied
 * preference is true. If both hold, it goes straight on; otherwise it shows a non-cancelable
 * progress dialog and runs a background task. That task copies the zipped asset into the folder,
 * unzips it, records the result in preferences and then goes on. Both paths end in showMainView,
 * which hands over to MainActivity after a short delay.
 */
package com.soltador.FindNearMe2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.soltador.FindNearMe2.utils.AppSharedPreference;
import com.soltador.common.utils.Decompress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashScreenActivity extends Activity {


    final String dbFileName = "FindNearMeDB_V3.db";
    final String zipFileName = "FindNearMeDB_V3.zip";
    final String zipAssetPath = "data/FindNearMeDB_V3.zip";
    final String logTag = "SPLASH SCREEN";
    String databasesPath = null;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        // getFilesDir() is the files folder inside the app's data directory, so its parent plus
        // "/databases/" is the sibling databases folder. The trailing slash matters because file
        // names are appended by plain concatenation.
        databasesPath = getFilesDir().getParent() + "/databases/";

        boolean dbExists = checkDBExists();


        // The preference is only read when the file is present. A file without db_copied set to
        // true still triggers a fresh copy.
        boolean isDbCopied = dbExists && checkDbIsCopied();

        if (dbExists && isDbCopied) {
            AppSharedPreference.putBoolean(this, "is_first_lauch", false);
            showMainView();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.initializing));
            progressDialog.setCancelable(false);
            progressDialog.show();

            CopyAndUnZipFile copyAndUnZipFile = new CopyAndUnZipFile();
            copyAndUnZipFile.execute();
        }


    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class CopyAndUnZipFile extends AsyncTask<Void, Void, Void> {

        /**
         * Stays false unless copyFile and the unzip both finish without an exception.
         */
        private boolean unzipped;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                copyFile();
                String zipFile = databasesPath + zipFileName;


                new Decompress(zipFile, databasesPath).unzip();
                unzipped = true;
                Log.i(logTag, "Started");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            Log.i(logTag, "Finished");
            // Runs on the main thread after doInBackground returns. A failed copy or unzip leaves
            // db_copied unset, so the next start copies again.
            AppSharedPreference.putBoolean(SplashScreenActivity.this,"db_copied",unzipped);
            // These two flags are set to true only on the copy path, marking this run as the first
            // launch; the fast path sets is_first_lauch to false instead.
            AppSharedPreference.putBoolean(SplashScreenActivity.this,"is_first_lauch",true);
            AppSharedPreference.putBoolean(SplashScreenActivity.this,"check_first_show_count",true);
            showMainView();
        }

        @Override
        protected void onPreExecute() {
            Log.i(logTag, "Started");
        }


        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i(logTag, "onProgressUpdate");
        }
    }

    private Boolean checkDBExists() {

        File file = new File(databasesPath + dbFileName);

        return file.exists();
    }

    private Boolean checkDbIsCopied() {

        return AppSharedPreference.getBoolean(this, "db_copied", false);
    }


    private void copyFile() throws IOException {

        try {
            createDataBaseFolder();
            InputStream in = null;
            OutputStream out = null;
            in = getAssets().open(zipAssetPath);
            out = new FileOutputStream(databasesPath + zipFileName);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at the end of the stream, which ends the loop. Each pass writes only
            // the bytes actually read, at most 1024.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown so doInBackground skips the unzip and unzipped stays false.
            throw e;
        }
    }


    private void createDataBaseFolder() {
        File databasePath = new File(databasesPath);
        if (!databasePath.exists()) {
            databasePath.mkdirs();
        }
    }

    private void showMainView() {

        // The Handler binds to the calling thread's looper. Both callers, onCreate and
        // onPostExecute, run on the main thread, so the runnable runs there too.
        Handler handler = new Handler();

        final Runnable endRunnable = new Runnable() {
            @Override
            public void run() {
                // The dialog is only created on the copy path, so it is null when the database was
                // already in place.
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
                Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        };

        handler.postDelayed(endRunnable, 200);
    }
}
