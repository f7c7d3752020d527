/*
 * Keeps the items of a purchase, remembering the lowest-priced one as items arrive, summing their
 * prices, and turning price text into a number.
 */
package shop;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a customer is about to buy.
 */
public class Cart {
    private List<Item> items = new ArrayList<>();
    private Item cheapest;

    public void add(Item item) {
        items.add(item);
        // A null cheapest means nothing was added yet; on a price tie the earlier item stays
        // cheapest.
        if (cheapest == null || item.compareTo(cheapest) < 0) {
            cheapest = item;
        }
    }

    public double total() {
        double sum = 0;
        for (Item item : items) {
            sum += item.getPrice();
        }
        return sum;
    }

    public double parse(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
