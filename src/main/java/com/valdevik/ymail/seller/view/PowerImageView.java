/*
 * Loops the raw gif_progress animation with android.graphics.Movie and redraws on every frame. The
 * attribute-set constructor leaves mMovie null, so nothing is drawn until start() decodes it.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.valdevik.ymail.seller.R;

public class PowerImageView  extends View {  
    private Movie mMovie;  
    private long mMovieStart;
    public PowerImageView(Context context) {  
        super(context);  
        mMovie = Movie.decodeStream(getResources().openRawResource(R.raw.gif_progress));  
    }  
    public PowerImageView(Context context, AttributeSet attrs) {  
        super(context, attrs);   
    }  
    public void start(){
    	 mMovie = Movie.decodeStream(getResources().openRawResource(R.raw.gif_progress)); 
    }
    @Override  
    public void onDraw(Canvas canvas) {  
        long now = SystemClock.uptimeMillis();  
        if (mMovieStart == 0) {   
            mMovieStart = now;  
        }  
        if (mMovie != null) {  
            int dur = mMovie.duration();  
            // A zero duration falls back to 1000, so the modulo below never divides by zero.
            if (dur == 0) {  
                dur = 1000;  
            }  
            // Elapsed time wraps at the duration: with dur 1000 and 2500 ms elapsed, the frame
            // time is 500.
            int relTime = (int) ((now - mMovieStart) % dur);  
            mMovie.setTime(relTime);  
            mMovie.draw(canvas, 0, 0);  
            invalidate();  
        }  
    }  


}
