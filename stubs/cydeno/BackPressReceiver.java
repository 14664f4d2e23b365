// Stand-in for the back dispatcher's entry point that androidx.activity.BackInvokedForwarder calls.
package cydeno;

public interface BackPressReceiver {
    void onBackPressed();
}
