/*
 * A dialog that fills its layout from the constructor's values: the name in title case, the mobile
 * and team as given, and a picture loaded by Glide. An empty or null image shows the user
 * placeholder at once, and a failed load also ends on that placeholder. Tapping outside the dialog
 * closes it.
 */
package calritra.acumeet.com.weddingdemo.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.R;

/**
 * A user's picture, name, mobile and team; an unknown team shows nothing.
 */
public class UserProfile extends Dialog {

    public UserProfile(Context context, String name, String image, String mobile, String team, String userId) {
        super(context, R.style.Theme_Dialog);
        setContentView(R.layout.user_profile);
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.user_name)).setText(C.toTitleCase(name));
        ((TextView) findViewById(R.id.mobile)).setText(mobile);
        ((TextView) findViewById(R.id.team)).setText(team);
        ImageView userImage = (ImageView) findViewById(R.id.userimage);
        if (!TextUtils.isEmpty(image)) {
            Glide.with(context).load(image).placeholder(R.drawable.user_placeholder).error(R.drawable.user_placeholder).into(userImage);
        } else {
            userImage.setImageResource(R.drawable.user_placeholder);
        }
    }
}
