/*
 * Displays an invitation image generated by a server and lets the user share it or save it. The
 * activity hosts the fragment and handles Up navigation. Its static helpers blur a bitmap with
 * RenderScript and look up a drawable id by field name. The fragment shows a blurred local
 * template as a placeholder, asks one service for a hash, then asks a second service for the image
 * with that hash. It retries the image call until a ten-second deadline. Once the image arrives it
 * replaces the placeholder and is written to the external cache for sharing, and downloadFinish
 * unlocks both menu actions.
 */
package com.belvovex.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belvovex.app.utils.ImageUtils;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.ImgHashInvitationRequest;
import com.belvovex.app.ws.ImgHashInvitationServices;
import com.belvovex.app.ws.ImgInvitationGenerateRequest;
import com.belvovex.app.ws.ImgInvitationGenerateWebService;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ImageTemplateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle("");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added only on first creation, so a restored instance is not duplicated.
        if (savedInstanceState == null)
            transaction.add(android.R.id.content, new PromotionImageFragment());
        transaction.commit();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed, which finishes the activity, so Up and Back behave the
        // same.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Converts the input to ARGB_8888 first, because the blur runs on U8_4 elements, four bytes
     * per pixel. If the conversion throws, the original bitmap is used as is. The result is a new
     * bitmap of the same size, and the input is not changed.
     */
    @SuppressLint("NewApi")
    public static Bitmap blurRenderScript(Context context, Bitmap smallBitmap, int radius) {
        try {

            smallBitmap = RGB565toARGB888(smallBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap bitmap = Bitmap.createBitmap(
                smallBitmap.getWidth(), smallBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        // A RenderScript context is created on each call and destroyed only after the result has
        // been copied out.
        RenderScript renderScript = RenderScript.create(context);

        Allocation blurInput = Allocation.createFromBitmap(renderScript, smallBitmap);
        Allocation blurOutput = Allocation.createFromBitmap(renderScript, bitmap);

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));
        blur.setInput(blurInput);
        blur.setRadius(radius); // radius must be 0 < r <= 25
        blur.forEach(blurOutput);

        // The blur writes into the output allocation, and copyTo moves those pixels into the
        // returned bitmap.
        blurOutput.copyTo(bitmap);
        renderScript.destroy();

        return bitmap;

    }

    /**
     * getPixels always returns ARGB ints whatever the source config, so writing them into an
     * ARGB_8888 bitmap converts any format. The buffer holds width times height ints: a 1080x1920
     * image needs 2,073,600 ints, about 8 MB.
     */
    private static Bitmap RGB565toARGB888(Bitmap img) throws Exception {
        int numPixels = img.getWidth() * img.getHeight();
        int[] pixels = new int[numPixels];

        //Get pixels.  Each int is the color values for one pixel.
        img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

        //Create a Bitmap of the appropriate format.
        Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);

        //Set RGB pixels.
        result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        return result;
    }

    /**
     * Looks up a static field of R.drawable by name with reflection, so "id_53" gives that
     * drawable's resource id. An unknown name or any other failure returns -1.
     */
    public static int getResId(String variableName) {
        try {
            Field idField = R.drawable.class.getField(variableName);
            return idField.getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }

    public static class PromotionImageFragment extends Fragment {
        private ImageView image;
        private ImageView imagePreview;
        private Uri promoUri;
        private ProgressBar progressBar;
        private String hash;
        /**
         * Becomes true once the generated image has been decoded. Both menu actions and the retry
         * check test it.
         */
        private boolean downloadFinish = false;
        private Bitmap promoBitmap;
        /**
         * Deadline in System.nanoTime units, set when the hash arrives. Image retries are allowed
         * only before it.
         */
        private long end;


        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without this call onCreateOptionsMenu is never invoked and the share and download
            // items do not appear.
            setHasOptionsMenu(true);
        }

        private View view;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.fragment_promotion_image, container, false);

            image = (ImageView) view.findViewById(R.id.promo_result);
            imagePreview = (ImageView) view.findViewById(R.id.promo_preview);
            progressBar = (ProgressBar) view.findViewById(R.id.loading);

            // The "ID" extra picks the drawable, so an ID of "53" loads "id_53". The same extra is
            // parsed as a number when the service is called.
            int id = getResId("id_" + getActivity().getIntent().getStringExtra("ID"));

            Bitmap template = BitmapFactory.decodeResource(getResources(), id);
            // If no drawable matches, there is no blurred placeholder, but the download still
            // proceeds.
            if (template != null) {
                Bitmap blurBitmap = ImageTemplateActivity.blurRenderScript(getActivity().getApplicationContext(), template, 25);

                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), blurBitmap);
                // setBackground exists only from API 16, so on older devices the placeholder is
                // skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    imagePreview.setBackground(bitmapDrawable);
            }
            // Only type 1 starts the download; a missing extra defaults to -1 and, like any other
            // value, shows an error and closes the screen.
            int type = getActivity().getIntent().getIntExtra(SelectorTemplate.TYPE, -1);
            if (type == 1) {
                callInvitationWebService();
            } else {
                Toast.makeText(getActivity().getApplicationContext(), "Error al descargar la imagen", Toast.LENGTH_LONG).show();
                getActivity().finish();
            }


            return view;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // Inflate the menu; this adds items to the action bar if it is present.
            inflater.inflate(R.menu.share_download_menu, menu);

            menu.findItem(R.id.share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    if (downloadFinish) {/********* Compartir *************/

                        PackageManager pManager = getActivity().getPackageManager();

                        Intent intentShare = new Intent(Intent.ACTION_SEND);
                        intentShare.setType("text/*");

                        List<ResolveInfo> rList = pManager.queryIntentActivities(intentShare, 0);
                        List<LabeledIntent> intentList = new ArrayList<>();

                        for (int i = 0; i < rList.size(); i++) {

                            String packageName = rList.get(i).activityInfo.packageName;
                            ResolveInfo res = rList.get(i);

                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, res.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, promoUri);
                            // The match is on substrings, so any package name containing one of
                            // these strings anywhere is offered.
                            if (packageName.contains("whatsapp") || packageName.contains("gm")
                                    || packageName.contains("mail")
                                    || packageName.contains("com.facebook.katana")
                                    || packageName.contains("com.facebook.orca")) {

                                // LabeledIntent keeps the label and icon of the resolved activity,
                                // so the chooser lists each app under its own name.
                                intentList.add(new LabeledIntent(intent,
                                        packageName, res.loadLabel(pManager), res
                                        .icon));

                            }
                        }
                        if (intentList.size() > 0) {
                            try {
                                // The first matching intent becomes the chooser's main target and
                                // the rest go in EXTRA_INITIAL_INTENTS. remove(0) stops the first
                                // app from being listed twice.
                                Intent openInChooser = Intent.createChooser(
                                        intentList.remove(0),
                                        getString(R.string.share));
                                // Política de VM sin restricciones para compartir URIs file://
                                StrictMode.VmPolicy.Builder builder =
                                        new StrictMode.VmPolicy.Builder();
                                StrictMode.setVmPolicy(
                                        builder.build());
                                // setFlags replaces any existing flags on the chooser intent with
                                // the read grant alone.
                                openInChooser.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                openInChooser
                                        .putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                                intentList
                                                        .toArray(new Parcelable[0]));
                                startActivity(openInChooser);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast toast = Toast.makeText(
                                    getActivity().getApplicationContext(),
                                    "Imposible compartir la promoción",
                                    Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else {
                        Toast toast = Toast
                                .makeText(
                                        getActivity().getApplicationContext(),
                                        "Por favor espere que la imagen termine de descargarse",
                                        Toast.LENGTH_LONG);
                        toast.show();
                    }
                    return true;
                }

            });


            menu.findItem(R.id.download).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (downloadFinish) {
                        // The permission is checked on any device from API 15; on older devices
                        // the save runs at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                                ImageUtils.imageDownload(getContext(), promoBitmap, view, getActivity(), false);
                            } else {

                                // After the request, the save runs only when the user taps
                                // download again.
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        SELECT_PICTURE);
                            }
                        } else {
                            ImageUtils.imageDownload(getContext(), promoBitmap, view, getActivity(), false);
                        }
                    } else {
                        Toast toast = Toast
                                .makeText(
                                        getActivity().getApplicationContext(),
                                        "Por favor espere que la imagen termine de descargarse",
                                        Toast.LENGTH_LONG);
                        toast.show();
                    }
                    return true;
                }

            });
        }

        /**
         * Used as the request code for the storage permission request.
         */
        private final static int SELECT_PICTURE = 1;

        private void setUri(Uri promoUri) {
            this.promoUri = promoUri;
        }

        /**
         * Follows one of three paths. With no hash yet, it asks the hash service. With a hash and
         * the deadline not reached, it retries the image. Otherwise it shows a blocking error
         * dialog that closes the screen.
         */
        private void callInvitationWebService() {
            //GET DATA FROM INTENT
            String day = getActivity().getIntent().getStringExtra(InvitationResumeActivity.DAY);
            String time = getActivity().getIntent().getStringExtra(InvitationResumeActivity.TIME);
            String address = getActivity().getIntent().getStringExtra(InvitationResumeActivity.ADDRESS);
            String eie = getActivity().getIntent().getStringExtra(InvitationResumeActivity.EIE);
            String idT = getActivity().getIntent().getStringExtra("ID");
            // A missing or non-numeric "ID" extra throws here, before any service call.
            int id = Integer.parseInt(idT);

            // Pads to two digits, so 7 becomes "07" and 53 stays "53".
            String formattedIdT = String.format("%02d", id);

            if (hash == null) {

                try {
                    ImgHashInvitationRequest request = new ImgHashInvitationRequest(getActivity().getApplicationContext(), formattedIdT, day, time, address, eie);
                    ImgHashInvitationServices service = new ImgHashInvitationServices(new DataEntityReadyInterface<String>() {
                        @Override
                        public void dataReady(String data) {
                            if (data != null) {
                                // The deadline starts when the hash arrives: now plus 10 ×
                                // 1,000,000,000 ns, which is ten seconds of image retries.
                                end = System.nanoTime() + (10 * 1000000000L);
                                hash = data;
                                requestImage(data);

                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {


                                        // The dialog cannot be cancelled, so its only button,
                                        // which finishes the activity, is the single way out.
                                        new AlertDialog.Builder(getActivity(), R.style.ThemeDialogCustom).setTitle("Error")
                                                .setMessage("Ha ocurrido un problema al descargar la imagen, por favor inténtelo de nuevo más tarde.")
                                                .setNegativeButton("Volver", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        getActivity().finish();
                                                    }
                                                }).setCancelable(false).show();
                                    }
                                });
                            }
                        }
                    });
                    service.Load(getActivity().getApplicationContext(), request);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (System.nanoTime() < end && !downloadFinish) {
                requestImage(hash);
            } else {
                // The deadline has passed or the image has already finished, so the same error
                // dialog is shown.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        new AlertDialog.Builder(getActivity(), R.style.ThemeDialogCustom).setTitle("Error")
                                .setMessage("Ha ocurrido un problema al descargar la imagen, por favor inténtelo de nuevo más tarde.")
                                .setNegativeButton("Volver", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        getActivity().finish();
                                    }
                                }).setCancelable(false).show();
                    }
                });
            }

        }

        /**
         * Asks the image service for the invitation matching the hash. The reply is a Base64
         * string that is decoded into promoBitmap, shown, and saved so it can be shared.
         */
        private void requestImage(final String hash) {
            try {
                ImgInvitationGenerateRequest request = new ImgInvitationGenerateRequest(getActivity().getApplicationContext(), hash);
                ImgInvitationGenerateWebService ws = new ImgInvitationGenerateWebService(getActivity(), new DataEntityReadyInterface<String>() {
                    @Override
                    public void dataReady(final String data) {

                        // A null or empty reply counts as a failure and goes back through
                        // callInvitationWebService. That repeats the request until the ten-second
                        // deadline and then shows the error dialog.
                        if (!StringUtils.isNullOrEmpty(data)) {
                            downloadFinish = true;
                            final byte[] decodedString = Base64.decode(data, Base64.DEFAULT);

                            promoBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            image.setImageBitmap(promoBitmap);
                            progressBar.setVisibility(View.GONE);
                            // Fades the blurred placeholder out over 1000 ms. An AlphaAnimation
                            // without fillAfter returns to full opacity when it ends, so the view
                            // is hidden in onAnimationEnd.
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1.00f, 0.0f);
                            alphaAnimation.setInterpolator(new AccelerateInterpolator());
                            alphaAnimation.setDuration(1000);
                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    imagePreview.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            imagePreview.startAnimation(alphaAnimation);
                            try {
                                // The file name is fixed, so each new image overwrites the
                                // previous one in the external cache.
                                File file = new File(getActivity().getExternalCacheDir(), "invitacion.png");

                                FileOutputStream out = new FileOutputStream(file);
                                // PNG is lossless, and Bitmap.compress ignores the quality value
                                // for this format.
                                promoBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                                out.flush();
                                out.close();
                                file.setReadable(true, false);
                                // promoUri is set only after a successful write. If the write
                                // throws, sharing sends whatever URI was set before, which is null
                                // on the first image.
                                setUri(Uri.fromFile(file));

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        } else {//SI el servicio se cae
                            callInvitationWebService();
                        }


                    }
                });
                ws.Load(getActivity(), request);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
