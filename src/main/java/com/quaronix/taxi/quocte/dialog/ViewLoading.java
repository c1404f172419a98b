/*
 * Shows a non-cancelable, untitled Dialog over the given activity, with a Glide-loaded loading
 * image on a transparent background. Each showDialog call builds a new dialog and stores it in the
 * field. hideDialog dismisses whichever dialog was stored last.
 */
package com.quaronix.taxi.quocte.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quaronix.taxi.dieuhanhthanglong.R;

public class ViewLoading {

    Activity activity;
    Dialog dialog;

    public ViewLoading(Activity myactivity){
        this.activity =  myactivity;
    }

    public void showDialog(){

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.custom_loading_layout);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The loading drawable is loaded with disk caching turned off, and Glide ties the request
        // to the activity.
        Glide.with(activity)
                .load(R.drawable.loading)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into((ImageView) dialog.findViewById(R.id.custom_loading_imageView));

        dialog.show();
    }


    /**
     * Requires a prior showDialog, since the field is null until then. Only the most recently
     * created dialog is dismissed.
     */
    public void hideDialog(){
        dialog.dismiss();
    }

}
