package shop;

/**
 * An article that a customer puts in the cart.
 */
public class Item implements Comparable<Item> {
    private String label;
    private double price;

    public Item(String label, double price) {
        this.label = label;
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public int compareTo(Item other) {
        return Double.compare(price, other.price);
    }
}
