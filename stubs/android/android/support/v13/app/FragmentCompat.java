/*
 * Stand-in for support-v13's FragmentCompat, which no registry serves at a version: only the
 * nested callback interface that the welcome screen implements.
 */
package android.support.v13.app;

public class FragmentCompat {
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
