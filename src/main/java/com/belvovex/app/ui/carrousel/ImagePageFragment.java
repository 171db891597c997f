/*
 * Fragment that shows one carousel picture, read from the app's assets by a path argument and
 * scaled by a stored factor. Tapping it opens the promotions strip at the fragment's own position.
 * newInstance packs the path, scale and position into the arguments bundle, and onCreateView and
 * onClick read them back, so the fragment must be created through newInstance.
 */
package com.belvovex.app.ui.carrousel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.PromotionStripe;
import com.belvovex.app.utils.ImageUtils;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.stripe.StripeItem;

/**
 * A fragment that shows one image page of the carrousel.
 *
 */
public class ImagePageFragment extends Fragment implements View.OnClickListener {

    /**
     * The values go into the arguments bundle so they survive when the framework recreates the
     * fragment.
     */
    public static Fragment newInstance(Context context, String path, float scale,int p) {
        Bundle b = new Bundle();
        b.putFloat("scale", scale);
        b.putString("path", path);
        b.putInt("pos",p);
        return Fragment.instantiate(context,
                ImagePageFragment.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent container, no view is built.
        if (container == null) {
            return null;
        }

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(
                R.layout.fragment_image_page, container, false);

        String path = getArguments().getString("path");
        ImageView imageView = (ImageView) linearLayout
                .findViewById(R.id.fragment_image);

        Bitmap bm = ImageUtils.getBitmapFromAssets(getActivity(), path);
        if (bm == null) {
            // Falls back to a default icon when the path cannot be read; this fallback path has no
            // context/ prefix, unlike the adapter's.
            bm = ImageUtils.getBitmapFromAssets(getActivity(),
                    "DEFAULT_IMAGES/icon_default.png");
        }
        imageView.setImageBitmap(bm);

        imageView.setOnClickListener(this);

        ScalableLinearLayout mFrame = (ScalableLinearLayout) linearLayout
                .findViewById(R.id.root);
        // The scale comes from the arguments, so each page can be shown at its own size.
        mFrame.setScaleBoth(getArguments().getFloat("scale"));

        return linearLayout;
    }

    @Override
    public void onClick(View v) {
        Log.d("pos","POSICION: "+getArguments().getInt("pos")+" EN "+ v.toString());
        // TODO:CAMBIAR POR OBTENER LOS DATOS DE LA PROMOCION DESDE LA IMAGEN
        Intent intent = new Intent(
                v.getContext(),
                PromotionStripe.class);
        // The extra holds the StripeItem class object itself, and currentItem is the position
        // given to newInstance.
        intent.putExtra("source_view", StripeItem.class);
        intent.putExtra("currentItem",getArguments().getInt("pos"));
       intent.putExtra("title", v.getResources()
                .getString(R.string.main_promotions_title));
        v.getContext().startActivity(intent);
    }
}
