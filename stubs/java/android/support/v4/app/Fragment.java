// Stand-in for the support library's Fragment (android.support.v4.app): the platform's own
// android.app.Fragment, so the platform FragmentManager runs its lifecycle and user-visible hint.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {

    public Fragment() {
    }
}
