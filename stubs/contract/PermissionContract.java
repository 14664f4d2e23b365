// Stand-in for androidx's RequestPermission contract (minified, variant 0): one permission in,
// whether it was granted out.
package contract;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;

public final class PermissionContract extends ActivityResultContract {
    public final int variant;

    public PermissionContract(int variant) {
        this.variant = variant;
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        return new Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, new String[]{(String) input});
    }

    @Override
    public Object parseResult(int resultCode, Intent data) {
        // resultCode and null data go unchecked; androidx returns false for either.
        int[] results = data.getIntArrayExtra(EXTRA_GRANT_RESULTS);
        return results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED;
    }
}
