/*
 * On creation shows the cart layout with an empty cart; checkout opens the checkout screen through
 * an explicit intent to CheckoutActivity.
 */
package shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the cart, and the checkout when asked.
 */
public class CartActivity extends Activity {
    private Cart cart = new Cart();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
    }

    public void checkout() {
        Intent i = new Intent(this, CheckoutActivity.class);
        startActivity(i);
    }
}
