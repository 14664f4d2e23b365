// Stand-in for the back dispatcher's entry point that androidx.activity.a0_2 calls.
package cydeno;

public interface BackPressReceiver {
    void onBackPressed();
}
