package com.cs.statistic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cs.statistic.database.DataBaseProvider;
import com.cs.statistic.utiltool.UtilTool;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The class for managing Google Advertising ID and Go ID.
 */
class IdManager {

    /** The default Google Advertising ID. */
    public static final String DEFAULT_GOOGLE_ID = "UNABLE-TO-RETRIEVE";
    /** The default Go ID. */
    public static final String DEFAULT_GO_ID = "NOT-READY";

    /** The file name of Google Advertising ID stored in external storage. */
    private static final String GA_ID_FILE = "statistics_ga_id";
    /** The file name of Go ID stored in external storage. */
    private static final String GO_ID_FILE = "statistics_go_id";
    /** The cache directory to store data. */
    private static String CACHEDIR = Environment.getExternalStorageDirectory().getPath() + "/.csproduct/";

    /** The Google Advertising ID. */
    private static String sGoogleId;
    /** Check whether Google Advertising ID is initialized. */
    private static boolean sGoogleAdIdIsInited;
    /** The Go ID. */
    private static String sGoId;
    /** Locker for thread synchronized while getting GO ID. */
    private static byte[] sGoIdLock = new byte[0];
    /** Locker for thread synchronized while getting Google Advertising ID. */
    private static byte[] sGaIdLock = new byte[0];
    /** The AsyncTask to get Google Advertising ID. */
    private static AsyncTask<Context, Void, String> sGetGoogleAdsIDAsyncTask =
            new AsyncTask<Context, Void, String>() {
                @Override
                protected String doInBackground(Context... params) {
                    // Stays as the result when Play services throws or returns no info, so callers
                    // can tell a failed lookup from a real ID.
                    String googleId = DEFAULT_GOOGLE_ID;
                    AdvertisingIdClient.Info advertisingInfo = null;
                    try {
                        // Called only from doInBackground, so the blocking lookup never runs on
                        // the main thread.
                        advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(params[0]);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    if (advertisingInfo != null) {
                        googleId = advertisingInfo.getId();
                    }
                    return googleId;
                }
            };

    /**
     * Get Google Advertising ID.
     *
     * @param context The context.
     * @return Google Advertising ID.
     */
    static String getGoogleAdvertisingId(final Context context) {
        // get Google Advertising ID from memory
        String googleId;
        // A non-empty value held in memory is returned without touching the database, including
        // DEFAULT_GOOGLE_ID once the fetch thread has stored it there.
        if (!TextUtils.isEmpty(sGoogleId)) {
            googleId = sGoogleId;
        } else {
            // get Google Advertising ID from database
            DataBaseProvider provider = new DataBaseProvider(context);
            googleId = provider.getGoogleAdvertisingId();
            // if Google Advertising ID is empty, get or create it
            if (TextUtils.isEmpty(googleId)) {
                googleId = doGetGoogleAdvertisingId(context);
                // else if the value from database is not the default value, save it.
            } else if (!DEFAULT_GOOGLE_ID.equals(googleId)){
                sGoogleId = googleId;
            }
        }
        return googleId;
    }

    static String doGetGoogleAdvertisingId(final Context context) {
        if (sGoogleId == null) {
            // On the main thread, when values come from other apps, the lookup moves to a worker
            // thread and the caller gets DEFAULT_GOOGLE_ID at once. The worker's recursive call is
            // off the main thread, so it goes on to the locked init below.
            if (Looper.myLooper() == Looper.getMainLooper() && DataBaseProvider.checkIfGetValueFromOtherApps(context)) {
                //子线程去获取
                new Thread() {
                    @Override
                    public void run() {
                        doGetGoogleAdvertisingId(context);
                    }
                }.start();
                return DEFAULT_GOOGLE_ID;
            }

            // The flag is set even when no ID was found, so init runs at most once per process.
            // Later callers rely on the fetch thread started inside it.
            synchronized (sGaIdLock) {
                if (!sGoogleAdIdIsInited) {
                    initGoogleAdvertisingId(context);
                    sGoogleAdIdIsInited = true;
                }
            }
            // Until the fetch thread finishes, sGoogleId may still be empty, so the default is
            // returned.
            return TextUtils.isEmpty(sGoogleId) ? DEFAULT_GOOGLE_ID : sGoogleId;
        }
        return sGoogleId;
    }

    /**
     * Initialize Google Advertising ID.
     * Attempt to get Google Advertising ID from: database -> other apps ->
     * external storage, if it not exists, fetch it from Google Play services.
     *
     * @param context The context.
     */
    private static void initGoogleAdvertisingId(final Context context) {
        // writeIdToDb is true only when the own database lacks the ID. writeIdToFile is true only
        // when the external file does not exist. Sources are tried in order: own database, other
        // apps, external file.
        boolean writeIdToDb = false;
        boolean writeIdToFile = false;

        // first, get google id from own database
        final DataBaseProvider provider = new DataBaseProvider(context);
        sGoogleId = provider.queryValueByKey("ga_id");
        if (TextUtils.isEmpty(sGoogleId)) {
            writeIdToDb = true;
            // then, get google id from other process database
            sGoogleId = provider.getSharedValue(context, "ga_id");
            if (TextUtils.isEmpty(sGoogleId)) {
                // finally, get google id from external storage
                sGoogleId = readIdFromSdCard(context, GA_ID_FILE);
                if (TextUtils.isEmpty(sGoogleId)) {
                    writeIdToFile = true;
                } else {
                    writeIdToFile = false;
                }
            } else {
                if (!checkIdFromSdCard(GA_ID_FILE)){
                    writeIdToFile = true;
                }else{
                    writeIdToFile = false;
                }
            }
        } else {
            if (!checkIdFromSdCard(GA_ID_FILE)){
                writeIdToFile = true;
            }else{
                writeIdToFile = false;
            }
        }

        if (!TextUtils.isEmpty(sGoogleId)) {
            if (writeIdToFile) {
                saveIdToSdCard(context, GA_ID_FILE, sGoogleId);
            }
            if (writeIdToDb) {
                provider.insertKeyAndValue("ga_id", sGoogleId);
            }

        }

        // Nothing found locally: the fetch runs on a new thread because get() blocks for up to
        // 10000 ms, which is 10 seconds.
        if(TextUtils.isEmpty(sGoogleId)) {
            //子线程去获取
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Because of the once-only flag in doGetGoogleAdvertisingId, this shared
                        // task is executed at most once through this path.
                        sGoogleId = sGetGoogleAdsIDAsyncTask.execute(context).get(10000, TimeUnit.MILLISECONDS);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    // The lookup gives DEFAULT_GOOGLE_ID when it fails: that is not stored.
                    if (TextUtils.isEmpty(sGoogleId) || DEFAULT_GOOGLE_ID.equals(sGoogleId)) {
                        // From now on callers get DEFAULT_GOOGLE_ID from memory without a new
                        // fetch.
                        sGoogleId = DEFAULT_GOOGLE_ID;
                    }else{
                        // A real ID is written to both the database and the file, whichever of
                        // them already held it.
                        provider.insertKeyAndValue("ga_id", sGoogleId);
                        saveIdToSdCard(context, GA_ID_FILE, sGoogleId);
                    }
                }
            }.start();
        }

    }

    /**
     * Get GO ID. If GO ID is empty, get or create it.
     *
     * @param context The context.
     * @return GO ID.
     */
    static String getGOId(final Context context) {
        String goId;
        if(!TextUtils.isEmpty(sGoId)) {
            UtilTool.log("TestId", "sGoId: "+sGoId);
            goId = sGoId;
        } else {
            DataBaseProvider provider = new DataBaseProvider(context);
            goId = provider.getGOId();
            if (TextUtils.isEmpty(goId)) {
                goId = doGetGOId(context);
            }else if(DEFAULT_GO_ID.equals(goId)) {
            }else{
                sGoId = goId;
            }
            UtilTool.log("TestId", "goId: "+goId);

        }
        return goId;
    }

    static String doGetGOId(final Context context) {
        String goId;
        if(!TextUtils.isEmpty(sGoId)) {
            goId = sGoId;
        } else if(Looper.myLooper() == Looper.getMainLooper() && DataBaseProvider.checkIfGetValueFromOtherApps(context)) {
            //子线程去获取
            new Thread() {
                @Override
                public void run() {
                    doGetGOId(context);
                }
            }.start();
            return DEFAULT_GO_ID;
        }else{
            synchronized (sGoIdLock) {
                // Checked again under the lock, so threads that waited reuse the ID instead of
                // generating a second one.
                if(TextUtils.isEmpty(sGoId)) {
                    boolean writeIdToDb = false;
                    boolean writeIdToFile = false;
                    // first, get go id from own database
                    DataBaseProvider provider = new DataBaseProvider(context);
                    sGoId = provider.queryValueByKey("go_id");
                    if (TextUtils.isEmpty(sGoId)) {
                        writeIdToDb = true;
                        // then, get go id from other process database
                        sGoId = provider.getSharedValue(context, "go_id");
                        if (TextUtils.isEmpty(sGoId)) {
                            // finally, get go id from external storage
                            sGoId = readIdFromSdCard(context, GO_ID_FILE);
                            if (TextUtils.isEmpty(sGoId)) {
                                writeIdToFile = true;
                            } else {
                                writeIdToFile = false;
                            }
                        } else {
                            if (!checkIdFromSdCard(GO_ID_FILE)){
                                writeIdToFile = true;
                            }else{
                                writeIdToFile = false;
                            }
                        }
                    } else {
                        if (!checkIdFromSdCard(GO_ID_FILE)){
                            writeIdToFile = true;
                        }else{
                            writeIdToFile = false;
                        }
                    }

                    // A new ID is generated only when the own database, other apps and the
                    // external file all have none. It is then written to both stores.
                    if (TextUtils.isEmpty(sGoId)) {
                        // if not exists, create a new one
                        sGoId = generateGoId();
                    }

                    if (!TextUtils.isEmpty(sGoId)) {
                        if (writeIdToDb) {
                            provider.insertKeyAndValue("go_id", sGoId);
                        }

                        if (writeIdToFile) {
                            saveIdToSdCard(context, GO_ID_FILE, sGoId);
                        }
                    }
                }
            }
            return sGoId;
        }
        return goId;
    }

    /**
     * Create a new GO ID.
     *
     * @return The new created GO ID. In hexadecimal system.
     */
    private static String generateGoId() {
        // 32 calls to nextInt(16), each giving one hex digit 0 to f, yield a 32-character string.
        String id = randomHexString(new Random(), 32);
        return String.valueOf(id);
    }

    /**
     * Get a random hexadecimal string.
     *
     * @param random The Random instance.
     * @param length The character number of the string.
     * @return The hexadecimal string.
     */
    private static String randomHexString(Random random, int length) {
        String ret = null;
        try {
            StringBuilder ss = new StringBuilder();
            for (int i = 0; i < length; i++) {
                ss.append(Integer.toHexString(random.nextInt(16)));
            }
            ret = ss.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Whether ID exists in external storage.
     *
     * @param fileName The file name of the ID.
     * @return Whether ID exists.
     */
    private static boolean checkIdFromSdCard(String fileName) {
        File file = new File(CACHEDIR+fileName);
        return file.exists();
    }

    /**
     * Read ID from external storage.
     *
     * @param context The context.
     * @param fileName The file name.
     * @return The ID. If not exists, return null.
     */
    private static String readIdFromSdCard(Context context, String fileName) {
        String userInfo = null;
        String fileKey = "default";

        // The lock is the interned file-name constant, so a read and a save of the same file in
        // this process never overlap. Any other name shares the "default" lock.
        if(fileName.equals(GO_ID_FILE)){
            fileKey = GO_ID_FILE;
        }else if(fileName.equals(GA_ID_FILE)){
            fileKey = GA_ID_FILE;
        }

        synchronized(fileKey){
            File file = new File(CACHEDIR+fileName);
            if(file.exists()){

                FileInputStream inputStream = null;
                byte[] buffer = new byte[1024];
                try {
                    inputStream = new FileInputStream(file);
                    // One read of at most 1024 bytes. An empty file leaves the result null.
                    int count = inputStream.read(buffer);
                    if (count > 0) {
                        byte[] temp = new byte[count];
                        for (int i = 0;i<count;i++){
                            temp[i] = buffer[i];
                        }
                        userInfo = new String(temp, "utf-8");
                        userInfo.trim();
                        if (userInfo != null) {
                            // Line breaks are stripped so a file ending in a newline still yields
                            // the bare ID.
                            if(userInfo.contains("\r\n")){
                                userInfo = userInfo.replaceAll("\r\n","");
                            }
                            if(userInfo.contains("\n")){
                                userInfo = userInfo.replaceAll("\n","");
                            }
                        }
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        inputStream = null;
                    }
                }
            }
        }
        return userInfo;
    }

    /**
     * Save ID to external storage.
     *
     * @param fileName The file name.
     * @param writeStr The ID.
     */
    static void saveIdToSdCard(Context context, String fileName, String writeStr) {
	    UtilTool.logStatic("saveIdToSdCard fileName: "+fileName);
    	// Without WRITE_EXTERNAL_STORAGE nothing is written and no error is reported.
    	int permission = ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
	    UtilTool.logStatic("saveIdToSdCard status: "+permission);
    	if(permission == PackageManager.PERMISSION_GRANTED){
            FileOutputStream outputStream = null;
		    String fileKey = "default";
		    if(fileName.equals(GO_ID_FILE)){
			    fileKey = GO_ID_FILE;
		    }else if(fileName.equals(GA_ID_FILE)){
			    fileKey = GA_ID_FILE;
		    }

		    // Same lock object as readIdFromSdCard uses for this file name.
		    synchronized(fileKey) {
		        File file = new File(CACHEDIR + fileName);
		        UtilTool.createNewFile(file.getAbsolutePath(), false);
		        try {
			        // FileOutputStream truncates, so the ID replaces any earlier content.
			        outputStream = new FileOutputStream(file);
			        outputStream.write(writeStr.getBytes("utf-8"));
		        } catch (IOException e) {
			        e.printStackTrace();
		        } finally {
			        if (outputStream != null) {
				        try {
					        outputStream.close();
				        } catch (IOException e) {
					        e.printStackTrace();
				        }
				        outputStream = null;
			        }
		        }
	        }
        }
    }

}
