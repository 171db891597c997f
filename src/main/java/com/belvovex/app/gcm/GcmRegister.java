/*
 * Registers the device with Google Cloud Messaging off the main thread and stores the resulting
 * ID, and separately checks whether Google Play services are usable. registerInBackground hands
 * the activity to an AsyncTask whose background step saves the ID through GcmRegisterParameters,
 * then runs the caller's callback when the task completes.
 */
package com.belvovex.app.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.belvovex.app.ws.Parameters;

import java.io.IOException;

import org.json.JSONException;

public class GcmRegister {

   public static void registerInBackground(final AppCompatActivity context, final Runnable run) {
      new AsyncTask() {
         @Override
         protected String doInBackground(Object... params) {
            String msg;
            try {
               // params[0] is the activity passed to execute.
               GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance((Context) params[0]);
               String regid = gcm.register(Parameters.SENDER_ID);
               GcmRegisterParameters grp = GcmRegisterParameters.Load((Context) params[0]);
               // A null store becomes an IOException so it is reported the same way as a
               // registration failure.
               if (grp == null)
                  throw new IOException("the registration store could not be read");
               grp.setRegistrationID(regid);
               grp.save();

               msg = "Device registered, registration ID=" + regid;
            } catch (IOException ex) {
               msg = "Error :" + ex.getMessage();
            } catch (JSONException e) {
               msg = "Error :" + e.getMessage();
            }
            return msg;
         }

         // The callback runs whether registration succeeded or failed; the message built above is
         // not passed on.
         @Override
         protected void onPostExecute(Object msg) {
            run.run();
         }
      }.execute(context);
   }

   /**
    * Returns true only when the services report SUCCESS. With showDialog set, a recoverable error
    * shows the library's error dialog with request code 9000, and any other error is only logged.
    */
   public static boolean checkPlayServices(AppCompatActivity activity, boolean showDialog) {
      int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext());
      if (resultCode != ConnectionResult.SUCCESS) {
         if (showDialog) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
               GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000).show();
            } else {
               Log.i("GSM", "This device is not supported.");
            }
         }
         return false;
      }
      return true;
   }
}
