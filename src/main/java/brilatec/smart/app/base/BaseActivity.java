/*
 * Gives activities a helper that swaps a fragment into a container each subclass names, optionally
 * recording the swap on the back stack under the fragment's tag. It also gives two lookups against
 * that stack, and reuses the fragment manager captured once in the constructor for every
 * transaction.
 */
package brilatec.smart.app.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
	protected static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	FragmentManager mFragmentManager;

	public abstract int getFragmentContainerId();

	public BaseActivity() {
		mFragmentManager = getSupportFragmentManager();
	}

	public void replace(Fragment fragment, String tag, boolean add_to_backstack) {
		replace(getFragmentContainerId(), fragment, tag, add_to_backstack);
	}

	public void replace(int container_id, Fragment fragment, String tag, boolean add_to_backstack) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(container_id, fragment, tag);
		// Naming the back stack entry after the tag is what lets isFragmentTopInBackStack match it
		// later.
		if (add_to_backstack)
			transaction.addToBackStack(tag);
		transaction.commit();
	}


	/**
	 * True whenever the manager finds a fragment under this tag, wherever it sits; back stack
	 * entries are not consulted.
	 */
	protected boolean isInBackStack(String tag) {
		Fragment frag = mFragmentManager.findFragmentByTag(tag);
		return frag != null;
	}

	/**
	 * ตรวจสอบว่าต้อง {@code tag} อยู่ใน backstack entry ล่าสุดหรือไม่
	 *
	 * @param tag a tag of backstack entry
	 * @return true if the latest backstack entry has this name
	 */
	protected boolean isFragmentTopInBackStack(String tag) {
		int count = mFragmentManager.getBackStackEntryCount();
		if (count != 0) {
			// With three entries this compares the name at index 2, ignoring case.
			return mFragmentManager.getBackStackEntryAt(count - 1).getName().equalsIgnoreCase(tag);
		}
		return false;
	}
}
