// Stand-in for the Myket market app's billing service: its purchase screen. It asks MyketBilling
// for the outcome of buying the sku and returns it to the caller.
package stub.myket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MyketPurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shows no screen and returns at once, where the market's page waits for the user.
        super.onCreate(savedInstanceState);
        Intent in = getIntent(), out = new Intent();
        String[] p = null;
        try {
            p = MyketBilling.buy(in.getStringExtra("packageName"), in.getStringExtra("sku"), in.getStringExtra("payload"));
        } catch (Exception e) {
        }
        if (p == null) {
            setResult(RESULT_CANCELED, out.putExtra("RESPONSE_CODE", 1)); // user cancelled
        } else {
            setResult(RESULT_OK, out.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", p[0]).putExtra("INAPP_DATA_SIGNATURE", p[1]));
        }
        finish();
    }
}
