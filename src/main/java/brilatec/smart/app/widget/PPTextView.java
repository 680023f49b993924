/*
 * A TextView subclass that adds no behaviour; the three constructors pass straight to TextView, so
 * layouts can inflate it.
 */
package brilatec.smart.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PPTextView extends TextView {

	public PPTextView(Context context) {
		super(context);
	}

	public PPTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PPTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
