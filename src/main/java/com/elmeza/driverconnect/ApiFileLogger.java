/*
 * Appends a plain-text record of each API request or response to a per-day file on external
 * storage, doing the file work on a new background thread that the constructor starts. Each
 * constructor wraps its argument in a Runnable that first checks that external storage is mounted
 * and then calls the matching log method, which gets today's file from getOutputFile and appends a
 * timestamped block. Both log methods share the static date formats and separators, so request and
 * response blocks end up interleaved in the same daily file, in the order the threads write them.
 */
package com.elmeza.driverconnect;

import android.os.Build;
import android.os.Environment;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.network.BaseRequest;
import com.selbetia.toolkit.network.iM3HttpResponse;
import com.selbetia.toolkit.utils.iM3Logger;
import com.selbetia.toolkit.utils.iM3VersionHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Simple API request/response logging object that writes to a textfile.
 * Files are located in /Documents/Logs_<APP_NAME>/<SIMPLE_DATE>.txt
 */
public final class ApiFileLogger {

    /**
     * Computed once when the class is loaded, so MainApp.getInstance() must already return a live
     * application at that point; the app name resource becomes part of the folder name.
     */
    private static final String DEFAULT_DIRECTORY_NAME = "Logs_" + MainApp.getInstance().getString(R.string.app_name);
    /**
     * Names the daily file month-day-year, so every entry written on one calendar day goes to the
     * same .txt file and a new file starts when the date changes.
     */
    private static final SimpleDateFormat FILE_NAME_DATE_FORMAT = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
    private static final SimpleDateFormat TIMESTAMP_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private static final String VALUE_SEPARATOR = ": ";
    /**
     * Seven newlines end each entry, leaving six blank lines between consecutive request or
     * response blocks.
     */
    private static final String LOG_ENTRY_SEPARATOR = "\n\n\n\n\n\n\n";
    private static final String REQUEST_HEADING = "----REQUEST------------";
    private static final String RESPONSE_HEADING = "----RESPONSE----------";
    private static final String URL_HEADER = "URL";
    private static final String METHOD_HEADER = "METHOD";
    private static final String BODY_HEADER = "BODY";
    private static final String RESPONSE_BODY_HEADER = "RESPONSE DATA";

    /**
     * Logging starts at construction: each call spawns a new thread, so the caller never waits on
     * file IO and the object plays no further part.
     */
    public ApiFileLogger(BaseRequest request) {
        Runnable command = new RequestLogger(request);
        new Thread(command).start();
    }

    public ApiFileLogger(iM3HttpResponse response) {
        Runnable command = new ResponseLogger(response);
        new Thread(command).start();
    }

    /**
     * Writes one request block: timestamp, heading, URL, method name, one line per header (skipped
     * when the map is null), then the body followed by the entry separator. The FileWriter opens
     * in append mode so the day's earlier entries are kept; an IOException is only logged, leaving
     * whatever was already written in the file.
     */
    private void logRequestData(BaseRequest request) {
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(getOutputFile(), true));
            bufferedWriter.write(TIMESTAMP_DATE_FORMAT.format(new Date()) + "\n");
            bufferedWriter.write(REQUEST_HEADING + "\n");
            bufferedWriter.write(URL_HEADER + VALUE_SEPARATOR + request.getUrl() + "\n");
            bufferedWriter.write(METHOD_HEADER + VALUE_SEPARATOR + request.getMethod().name() + "\n");
            if (request.getHeaders() != null) {
                for (String key : request.getHeaders().keySet()) {
                    bufferedWriter.write(key + VALUE_SEPARATOR + request.getHeaders().get(key) + "\n");
                }
            }
            bufferedWriter.write(BODY_HEADER + VALUE_SEPARATOR + request.getBody() + LOG_ENTRY_SEPARATOR);
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (IOException e) {
            iM3Logger.d(e);
        } finally {
            // Runs on every path, including after an exception mid-write, so the file handle is
            // released even when the try block never reached its own close.
            closeQuietly(bufferedWriter);
        }

    }

    /**
     * Same layout as the request block but without URL or method: timestamp, response heading,
     * each header field with its value in string form, then the response body and separator.
     */
    private void logResponseData(iM3HttpResponse response) {
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(getOutputFile(), true));
            bufferedWriter.write(TIMESTAMP_DATE_FORMAT.format(new Date()) + "\n");
            bufferedWriter.write(RESPONSE_HEADING + "\n");
            if (response.getHeaderFields() != null) {
                for (String key : response.getHeaderFields().keySet()) {
                    bufferedWriter.write(key + VALUE_SEPARATOR + response.getHeaderFields().get(key) + "\n");
                }
            }
            bufferedWriter.write(RESPONSE_BODY_HEADER + VALUE_SEPARATOR + response.getBody() + LOG_ENTRY_SEPARATOR);
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (IOException e) {
            iM3Logger.d(e);
        } finally {
            closeQuietly(bufferedWriter);
        }

    }

    /**
     * Logs a close failure instead of letting it escape from a finally block and hide the original
     * outcome; a null writer means opening failed and there is nothing to close.
     */
    private void closeQuietly(BufferedWriter writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                iM3Logger.d(e);
            }
        }
    }

    /**
     * Uses the public Documents directory on KitKat and later, and builds the same Documents path
     * by hand under the external storage root on older versions. It then creates the log folder if
     * it is absent and returns the file for today's date inside it.
     */
    private File getOutputFile() {
        File file;
        if (iM3VersionHelper.isAtLeastSdkVersion(Build.VERSION_CODES.KITKAT)) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + DEFAULT_DIRECTORY_NAME);
        } else {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "Documents" + File.separator + DEFAULT_DIRECTORY_NAME);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        String todayFileName = FILE_NAME_DATE_FORMAT.format(new Date()) + ".txt";
        return new File(file, todayFileName);
    }

    /**
     * Only the MEDIA_MOUNTED state counts as writable; a read-only, unmounted or removed state
     * makes the runnables skip logging entirely.
     */
    private boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? true : false;
    }

    /**
     * Holds the request for the background thread; as an inner class it calls the enclosing
     * logger's private methods directly.
     */
    private class RequestLogger implements Runnable {

        private BaseRequest mRequest;

        public RequestLogger(BaseRequest baseRequest) {
            mRequest = baseRequest;
        }

        @Override
        public void run() {
            if (isExternalStorageWritable()) {
                logRequestData(mRequest);
            }
        }
    }

    private class ResponseLogger implements Runnable {

        private iM3HttpResponse mResponse;

        public ResponseLogger(iM3HttpResponse iM3HttpResponse) {
            mResponse = iM3HttpResponse;
        }

        @Override
        public void run() {
            if (isExternalStorageWritable()) {
                logResponseData(mResponse);
            }
        }
    }
}
