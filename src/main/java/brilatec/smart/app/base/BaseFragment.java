/*
 * Requires every fragment subclass to report a name for itself.
 */
package brilatec.smart.app.base;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
		public abstract String getFragmentName();
}
