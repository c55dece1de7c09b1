/*
 * Shows one product picture with a delete icon on top and turns taps on either image into listener
 * callbacks carrying the index set through setPosition. The host sets the index and listener and
 * supplies the image as a resource, Drawable or Bitmap; the URL field is only stored and returned
 * here.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.interfaces.OnProductPicHandlerListener;

public class MyProductPicView extends LinearLayout implements View.OnClickListener{

    private View root = null;
    private OnProductPicHandlerListener onProductPicListener;
    private ImageView iv_content,iv_delete;
    private String imageUrl;
    /**
     * Index reported to the listener; it stays 0 until setPosition is called.
     */
    private int position;
    public MyProductPicView(Context context) {
        super(context);
        root = LayoutInflater.from(context).inflate(R.layout.view_showimageview,
                this, true);
        initUI();
    }
    public MyProductPicView(Context context,AttributeSet attrs){
        super(context,attrs);
        root = LayoutInflater.from(context).inflate(R.layout.view_showimageview,
                this, true);
        initUI();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageResource(int resId){
        iv_content.setImageResource(resId);
    }
    /**
     * A null Drawable is ignored, so the previous image stays shown; the Bitmap overload behaves
     * the same way.
     */
    public void setImage(Drawable drawable){
        if(drawable !=null){
            iv_content.setImageDrawable(drawable);
        }
    }
    public void setImage(Bitmap bitmap){
        if(bitmap !=null){
            iv_content.setImageBitmap(bitmap);
        }
    }
    private void initUI() {
        if(root !=null){
            iv_content = (ImageView)root.findViewById(R.id.view_showimageview_iv_content);
            iv_content.setOnClickListener(this);
            // Center-crop fills the frame and trims the overflow instead of letterboxing the
            // picture.
            iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_content.setDrawingCacheEnabled(true);
            iv_delete = (ImageView)root.findViewById(R.id.view_showimageview_iv_delete);
            iv_delete.setOnClickListener(this);
        }
    }
    /**
     * Hides only the delete icon; its click listener stays attached, but an invisible view
     * receives no taps.
     */
    public void setYunProductMode(){
        iv_delete.setVisibility(GONE);
    }
    public void setPosition(int position){
        this.position = position;
    }
    public void setOnProductPicListener(OnProductPicHandlerListener onProductPicListener) {
        this.onProductPicListener = onProductPicListener;
    }

    public ImageView getClosePic(){
        return iv_delete;
    }
    public ImageView getContentPic(){
        return iv_content;
    }
    @Override
    public void onClick(View v) {
        // Both images share this handler, and the view id tells a show request from a delete
        // request; nothing fires while no listener is set.
        switch (v.getId()){
            case R.id.view_showimageview_iv_content:
                if(onProductPicListener !=null){
                    onProductPicListener.onShowPic(position);
                }
                break;
            case R.id.view_showimageview_iv_delete:
                if(onProductPicListener !=null){
                    onProductPicListener.onDeletePic(position);
                }
                break;
            default :break;
        }
    }
}
