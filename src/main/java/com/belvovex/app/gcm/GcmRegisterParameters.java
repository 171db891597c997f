/*
 * Persists the GCM registration ID, together with the app version it was obtained under, in a JSON
 * store named "gcm" shared through one lazily created instance. getRegistrationID returns the ID
 * only while the stored version equals the installed versionCode, so an app update makes it read
 * as missing. setRegistrationID records both values, and the caller saves the store afterwards, as
 * GcmRegister does.
 */
package com.belvovex.app.gcm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.belvovex.libs.storage.JSONObjectStore;

import java.io.IOException;

import org.json.JSONException;

public class GcmRegisterParameters extends JSONObjectStore {
   public static final String PROPERTY_REG_ID = "registration_id";
   public static final String PROPERTY_REG_APPVER = "registration_id_version";
   private static final String STORE_GCM = "gcm";
   /**
    * Cached instance; stays null until a construction succeeds.
    */
   private static GcmRegisterParameters ini;

   private GcmRegisterParameters(Context context) throws JSONException, IOException {
      super(context, STORE_GCM);
   }

   /**
    * Returns the cached instance or builds it; if construction throws, the error is printed, null
    * is returned and the next call tries again.
    */
   public static GcmRegisterParameters Load(Context context) {
      if (ini != null)
         return ini;

      try {
         ini = new GcmRegisterParameters(context);
      } catch (JSONException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }
      return ini;
   }

   public String getRegistrationID() {
      String registrationId = super.optString(PROPERTY_REG_ID);

      if (registrationId.isEmpty()) {
         Log.i("GSM", "Registration not found.");
         return "";
      }

      // An ID registered under a different app version is treated as missing.
      final int registeredVersion = GcmRegisterParameters.Load(context).getRegistrationAppVersion();
      final int currentVersion = GcmRegisterParameters.getAppVersion(context);
      if (registeredVersion != currentVersion) {
         Log.i("GSM", "App version changed.");
         return "";
      }
      return registrationId;
   }

   private int getRegistrationAppVersion() {
      // A missing version reads as Integer.MIN_VALUE, so it won't equal a real versionCode.
      return super.optInt(PROPERTY_REG_APPVER, Integer.MIN_VALUE);
   }

   public void setRegistrationID(String regid) throws JSONException {
      super.put(PROPERTY_REG_ID, regid);
      // The ID and the version are written together, keeping the version check in
      // getRegistrationID consistent.
      setRegistrationAppVersion(getAppVersion(context));
   }

   private void setRegistrationAppVersion(int appVersion) throws JSONException {
      super.put(PROPERTY_REG_APPVER, appVersion);
   }

   /**
    * A NameNotFoundException for the app's own package is rethrown unchecked rather than returned
    * as a version.
    */
   private static int getAppVersion(Context context) {
      try {
         PackageInfo packageInfo = context.getPackageManager()
               .getPackageInfo(context.getPackageName(), 0);
         return packageInfo.versionCode;
      } catch (PackageManager.NameNotFoundException e) {
         throw new RuntimeException("Could not get package name: " + e);
      }
   }

}
