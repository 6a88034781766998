/*
 * A TextView that sets the BlackToBlack font from assets when it is inflated from XML, through its
 * only constructor.
 */
package calritra.acumeet.com.weddingdemo.CoustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import calritra.acumeet.com.weddingdemo.Constant.C;

public class BlackToBlackFontTextView extends TextView {

    public BlackToBlackFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(C.getBlackToBlackFont(context));
    }
}
