/*
 * Shows one car's details from the CarModelResponse given to the constructor, and lets the user
 * book that car or call its driver. onCreateView inflates the layout, fills in the taxi number,
 * average vote, model and driver name, and wires two buttons that pass that same car object to the
 * OnInfoWindowEventListener. It then calls getImageFromServer, which has Glide load the avatar URL
 * as a Bitmap into a hand-written Target. That Target writes the Bitmap into the imageViewAvatar
 * field, so the field must be set before the load starts.
 */
package com.quaronix.taxi.quocte.infowindow;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.networking.model.CarModelResponse;

@SuppressLint("ValidFragment")
public class FormInfoWindowFragment extends Fragment {

    /**
     * Assigned in onCreateView just before getImageFromServer runs, and read later from the Glide
     * callback.
     */
    ImageView imageViewAvatar;
    CarModelResponse mInfoCar;
    OnInfoWindowEventListener mOnInfoWindowEventListener;

    /**
     * Leaves mInfoCar null. A fragment the system recreates this way (after rotation) shows
     * nothing.
     */
    public FormInfoWindowFragment() {
    }

    /**
     * Both values are held only in fields, not in an arguments Bundle. The listener may be null,
     * in which case button taps do nothing.
     */
    public FormInfoWindowFragment(CarModelResponse infoCar, OnInfoWindowEventListener onInfoWindowEventListener) {
        this.mInfoCar = infoCar;
        this.mOnInfoWindowEventListener = onInfoWindowEventListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A Fragment may return a null view, which leaves its container empty instead of showing
        // blank labels.
        if (mInfoCar == null) {
            return null;
        }

        View infowindow = inflater.inflate(R.layout.info_window, container, false);

        ((TextView) infowindow.findViewById(R.id.InfoWinTaxiNo)).setText(mInfoCar.getTaxiNo());
        ((TextView) infowindow.findViewById(R.id.ratingValue)).setText(mInfoCar.getVoteAvg() + "");

        TextView carModel = (TextView) infowindow.findViewById(R.id.carModel);
        String taxiModel = mInfoCar.getTaxiModel();
        // Only the second piece of an underscore-separated model is shown, so "VN_Vios_2" displays
        // "Vios". A model without "_" is shown whole.
        if (mInfoCar.getTaxiModel().contains("_")) {
            String[] tmp = taxiModel.split("_");
            taxiModel = tmp[1];
        }
        carModel.setText(taxiModel);

        ((TextView) infowindow.findViewById(R.id.DriverName)).setText(mInfoCar.getName());
        Button btnCallDriver = (Button)infowindow.findViewById(R.id.InfoWinCallDriver);
        Button btnBookThisCar = (Button)infowindow.findViewById(R.id.InfoWinBookThisCar);
        RatingBar ratingBar = (RatingBar)infowindow.findViewById(R.id.InfoWinRating);
        imageViewAvatar = (ImageView)infowindow.findViewById(R.id.img_avatar);

        // The listener is checked when the user taps, not when the view is built, and receives the
        // same mInfoCar instance that filled the labels.
        btnBookThisCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnInfoWindowEventListener!=null)
                    mOnInfoWindowEventListener.onClickBookThisCar(mInfoCar);
            }
        });
        //handle user click event
        btnCallDriver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnInfoWindowEventListener != null)
                    mOnInfoWindowEventListener.onClickCallDriver(mInfoCar);
            }
        });

        String avatarURL = mInfoCar.getAvata();
        getImageFromServer(avatarURL);
        Log.e("infowindow", "URL avatar Image: " + avatarURL);

        // Forces the booking button visible whatever visibility the layout declares.
        btnBookThisCar.setVisibility(View.VISIBLE);

        return infowindow;
    }

    /**
     * Uses the application context, so Glide ties the request to the application's lifecycle
     * rather than this fragment's. Because this Target is not a ViewTarget, Glide neither measures
     * the ImageView nor clears the target when the view goes away, and the bitmap is requested at
     * its original size.
     */
    public void getImageFromServer(String url){
        Glide.with(getActivity().getApplicationContext())
                .asBitmap()
                .load(url)
                .into(new Target<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {

                    }

                    // On failure nothing changes, so the ImageView keeps whatever image the layout
                    // gave it.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Glide delivers the result on the main thread, so the ImageView can be
                        // updated directly here.
                        imageViewAvatar.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void getSize(@NonNull SizeReadyCallback cb) {
                        // Glide only starts loading once a size is reported
                        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    }

                    @Override
                    public void removeCallback(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void setRequest(@Nullable Request request) {

                    }

                    @Nullable
                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }
                });
    }
}
