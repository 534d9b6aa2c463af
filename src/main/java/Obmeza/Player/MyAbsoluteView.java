/*
 * An AbsoluteLayout that can be inflated from XML and adds nothing beyond the attribute
 * constructor.
 */
package Obmeza.Player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

public class MyAbsoluteView extends AbsoluteLayout {

	public MyAbsoluteView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

}
