package shop;

import android.app.Activity;

/**
 * Asks for the payment.
 */
public class CheckoutActivity extends Activity {
}
