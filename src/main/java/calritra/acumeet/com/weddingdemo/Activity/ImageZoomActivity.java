/*
 * Opens a full-screen window with no title and has Glide load the image named by the PATH extra
 * into the zoom view, scaled to fit.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.R;

/**
 * Shows the picture at the PATH extra whole, full screen.
 */
public class ImageZoomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_zoom);
        // The frame placeholder shows while the image loads and stays if the load fails.
        Glide.with(this).load(getIntent().getStringExtra(ConstantValues.PATH)).placeholder(R.drawable.frame_placeholder).error(R.drawable.frame_placeholder)
                .fitCenter().into((ImageView) findViewById(R.id.zoom_image));
    }
}
