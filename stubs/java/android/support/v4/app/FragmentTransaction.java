// Stand-in for the support library's FragmentTransaction (android.support.v4.app): wraps a
// platform android.app.FragmentTransaction.
package android.support.v4.app;

/**
 * Has only add and commitAllowingStateLoss of the library's transaction methods.
 */
public class FragmentTransaction {

    private final android.app.FragmentTransaction mTransaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        mTransaction = transaction;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        mTransaction.add(containerViewId, fragment);
        return this;
    }

    public int commitAllowingStateLoss() {
        return mTransaction.commitAllowingStateLoss();
    }
}
